/*
 * Text view that, when exactly one horizontal compound drawable is set, draws the drawable and the
 * text as one block centred in the view. It picks start or end gravity and shifts the canvas
 * toward the middle before normal drawing. With both drawables or neither, it falls back to plain
 * centre gravity.
 */
package com.ixtaro.lib.uilib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CenterDrawTextView extends AppCompatTextView {
    public CenterDrawTextView(Context context) {
        super(context);
    }

    public CenterDrawTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterDrawTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            Drawable drawableRight = drawables[2];
            float textWidth = getPaint().measureText(getText().toString());
            if (drawableLeft != null && drawableRight == null) {
                setGravity(android.view.Gravity.START | android.view.Gravity.CENTER_VERTICAL);
                float bodyWidth = getCompoundDrawablePadding() + textWidth + drawableLeft.getIntrinsicWidth();
                if (getWidth() - bodyWidth > 0) {
                    // Example: width 300, body 100 and paddings of 10 and 10 move the canvas (300
                    // - 100 - 20) / 2 = 90 pixels right.
                    canvas.translate((getWidth() - bodyWidth - getPaddingRight() - getPaddingLeft()) / 2, 0);
                }
            }
            if (drawableRight != null && drawableLeft == null) {
                setGravity(android.view.Gravity.END | android.view.Gravity.CENTER_VERTICAL);
                float bodyWidth = textWidth + getCompoundDrawablePadding() + drawableRight.getIntrinsicWidth();
                if (getWidth() - bodyWidth > 0) {
                    // The negative shift mirrors the left case, pulling end-aligned content back
                    // toward the middle.
                    canvas.translate(-(getWidth() - bodyWidth - getPaddingRight() - getPaddingLeft()) / 2, 0);
                }
            }
            if ((drawableRight == null) == (drawableLeft == null)) {
                setGravity(android.view.Gravity.CENTER);
            }

        }
        super.onDraw(canvas);
    }
}
