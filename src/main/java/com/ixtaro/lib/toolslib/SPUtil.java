package com.ixtaro.lib.toolslib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in SharedPreferences. The three-argument forms use the default file
 * DEFAULT_FILE; the four-argument forms name their own file.
 */
public class SPUtil {

    /**
     * File behind saveData(ctx, key, value), getData(ctx, key, def) and clear(ctx).
     */
    public static final String DEFAULT_FILE = "SPUtil";

    private static SharedPreferences sp(Context context, String fileName) {
        // Either context reads the same named file. The application context is used when there is
        // one.
        return context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE)
                : context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Writes synchronously; returns true once the value is on disk.
     */
    public static boolean saveData(Context context, String fileName, String key, String value) {
        // commit blocks the calling thread until the write ends and returns false when it fails.
        // apply would return at once.
        return sp(context, fileName).edit().putString(key, value).commit();
    }

    public static boolean saveData(Context context, String key, String value) {
        return saveData(context, DEFAULT_FILE, key, value);
    }

    /**
     * Returns defValue when the key is absent.
     */
    public static String getData(Context context, String fileName, String key, String defValue) {
        return sp(context, fileName).getString(key, defValue);
    }

    public static String getData(Context context, String key, String defValue) {
        return getData(context, DEFAULT_FILE, key, defValue);
    }

    /**
     * Empties the default file only. Files named by callers (server address, privacy consent)
     * are kept.
     */
    public static boolean clear(Context context) {
        // This is also synchronous, and it returns true once the emptied file is written.
        return sp(context, DEFAULT_FILE).edit().clear().commit();
    }
}
