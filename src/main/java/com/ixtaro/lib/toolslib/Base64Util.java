package com.ixtaro.lib.toolslib;

import android.util.Base64;

/**
 * Base64 encoding of files for upload.
 */
public class Base64Util {

    /**
     * The file at path as one line of Base64 (no line breaks), or null when it cannot be read.
     */
    public static String imageToBase64(String path) {
        byte[] data = FileUtil.readFileToByteArray(path);
        if (data == null) {
            return null;
        }
        // NO_WRAP leaves out the line breaks Base64 otherwise inserts every 76 characters.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
