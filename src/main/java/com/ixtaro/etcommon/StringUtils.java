package com.ixtaro.etcommon;

/**
 * Null-safe string checks shared by both layers. Server fields often arrive as the literal text
 * "null", so isNotEmptyAndNull treats that text like a missing value.
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null and for "" only; blank text such as " " counts as not empty.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * True when s holds text that is neither empty nor the word "null" (in any case).
     */
    public static boolean isNotEmptyAndNull(String s) {
        // Trimmed only for the comparison, so " NULL " counts as missing, while blank text such as
        // "  " still counts as text.
        return !isEmpty(s) && !"null".equalsIgnoreCase(s.trim());
    }

    /**
     * Returns "" for null or the text "null", otherwise s unchanged, so it can be joined to other
     * text without printing "null".
     */
    public static String removeNull(String s) {
        // A kept value is returned as given, not trimmed.
        return isNotEmptyAndNull(s) ? s : "";
    }
}
