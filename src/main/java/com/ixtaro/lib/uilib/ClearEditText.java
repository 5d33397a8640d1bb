/*
 * Edit text with a clear button. The right compound drawable set in the layout is captured and
 * hidden at construction, then shown only while the field has focus and contains text. A tap whose
 * press and release both land in the right padding zone within 100 ms empties the text. The touch
 * is still passed on for normal editing.
 */
package com.ixtaro.lib.uilib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

public class ClearEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {
    private Drawable right, left;
    private boolean hasFocus = false;
    /**
     * Time of the last ACTION_DOWN in the clear zone. 0 means none is pending, which makes the
     * elapsed time on release far above 100 ms.
     */
    long clickDel = 0;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWedgits();
    }

    private void initWedgits() {
        try {
            left = getCompoundDrawables()[0];
            right = getCompoundDrawables()[2];
            setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
            setOnFocusChangeListener(this);
            addTextChangedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (hasFocus) {
            if (TextUtils.isEmpty(s)) {
                setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
            } else {
                // Falls back to whatever right drawable is currently set when none was captured at
                // construction.
                if (this.right == null)
                    this.right = getCompoundDrawables()[2];
                setCompoundDrawablesWithIntrinsicBounds(left, null, right, null);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Hides the icon on empty text even without focus, which covers a setText call made while
        // unfocused.
        if (editable.length() == 0)
            setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
    }

    @Override
    public void beforeTextChanged(CharSequence s,
                                  int start, int count, int after) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // A quick tap on the right drawable area clears the text
                    if (System.currentTimeMillis() - clickDel < 100) {
                        int i = (int) event.getX();
                        if (getCompoundDrawables()[2] != null && getWidth() - i <= getCompoundPaddingRight()) {
                            this.setText("");
                        }
                        clickDel = 0;
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    int i = (int) event.getX();
                    if (getWidth() - i <= getCompoundPaddingRight()) {
                        clickDel = System.currentTimeMillis();
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onTouchEvent(event);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus && !TextUtils.isEmpty(getEditableText())) {
            if (right == null)
                right = getCompoundDrawables()[2];
            setCompoundDrawablesWithIntrinsicBounds(left, null, right, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
        }
    }

}
