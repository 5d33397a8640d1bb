package com.ixtaro.lib.toolslib;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Builders for styled text shown in TextViews.
 */
public class TextTool {

    /**
     * Colours every occurrence of highlight inside text. A null or empty highlight leaves the text
     * plain; a null text gives an empty string.
     */
    public static SpannableString formatStr(String text, String highlight, int color) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        if (text == null || TextUtils.isEmpty(highlight)) {
            return span;
        }
        int from = 0;
        int index;
        // The search goes on from the end of each match, so matches never overlap: "aa" in "aaa"
        // colours only the first two characters.
        while ((index = text.indexOf(highlight, from)) >= 0) {
            // A fresh span per occurrence, since setting the same span object again would move it
            // instead of adding one.
            span.setSpan(new ForegroundColorSpan(color), index, index + highlight.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = index + highlight.length();
        }
        return span;
    }

    /**
     * A label followed by a number, each with its own colour ("#RRGGBB") and text size in dp, e.g.
     * formatNumber("待删除门卡数量：", "#666666", 13, "4", "#FE4232", 13).
     */
    public static SpannableStringBuilder formatNumber(String label, String labelColor, int labelSize,
                                                      String number, String numberColor, int numberSize) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        append(builder, label, labelColor, labelSize);
        append(builder, number, numberColor, numberSize);
        return builder;
    }

    private static void append(SpannableStringBuilder builder, String text, String color, int size) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int start = builder.length();
        builder.append(text);
        int end = builder.length();
        if (!TextUtils.isEmpty(color)) {
            // Color.parseColor throws IllegalArgumentException for text that is not a valid
            // colour.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (size > 0) {
            // true reads size as dp, so it scales with density. A size of 0 or less keeps the
            // TextView's own size.
            builder.setSpan(new AbsoluteSizeSpan(size, true), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
