/*
 * Builds the search row entirely in code, with no layout file. The two shorter constructors chain
 * to the three-argument one, which creates the field and the button and wires both to the private
 * search step. That step hides the keyboard and then calls the single registered callback, which
 * reads the text through searchKey. Setting a new callback replaces the old one; with none set, a
 * search only hides the keyboard.
 */
package com.ixtaro.etcommon;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A one-line search box: a text field and a "搜索" button. The keyboard's search (or enter) key and
 * the button both run the OnSearchCall; the list screens then read searchKey() for their query.
 */
public class SearchTextView extends LinearLayout {

    /**
     * Takes no arguments, so the listener must pull the query from searchKey itself.
     */
    public interface OnSearchCall {
        void onSearch();
    }

    private final EditText edtSearch;
    private final TextView tvSearch;
    private OnSearchCall searchCall;

    public SearchTextView(@NonNull Context context) {
        this(context, null);
    }

    public SearchTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Eight dp in pixels for this screen, e.g. 24 at density 3; the row gets half of that
        // above and below.
        int pad = dp(8);
        setPadding(pad, pad / 2, pad, pad / 2);

        edtSearch = new EditText(context);
        edtSearch.setSingleLine(true);
        edtSearch.setInputType(InputType.TYPE_CLASS_TEXT);
        edtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        edtSearch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        edtSearch.setHint("搜索");
        edtSearch.setOnEditorActionListener((v, actionId, event) -> {
            // The event is null for plain IME actions. Only ACTION_DOWN counts, so a physical
            // enter press that also sends ACTION_UP searches once, not twice.
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                search();
                // Returning true consumes the action, so the keyboard does not run its own default
                // handling for it.
                return true;
            }
            return false;
        });
        // Zero width with weight 1 gives the field all the width the button leaves over.
        addView(edtSearch, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        tvSearch = new TextView(context);
        tvSearch.setText("搜索");
        tvSearch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // No right padding, because the row's own right padding already spaces the button from the
        // edge.
        tvSearch.setPadding(pad, pad, 0, pad);
        tvSearch.setOnClickListener(v -> search());
        addView(tvSearch, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setSearchHint(String hint) {
        edtSearch.setHint(hint);
    }

    public void setSearchCall(OnSearchCall searchCall) {
        this.searchCall = searchCall;
    }

    /**
     * The typed text without surrounding spaces; "" when nothing is typed.
     */
    public String searchKey() {
        return edtSearch.getText() == null ? "" : edtSearch.getText().toString().trim();
    }

    /**
     * Hides the keyboard and runs the search callback, if one is set.
     */
    private void search() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
        }
        if (searchCall != null) {
            searchCall.onSearch();
        }
    }

    private int dp(int value) {
        // The float result is truncated by the cast, e.g. 8 dp at density 1.5 gives 12.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
