/*
 * Returns the MD5 digest of a byte array as two hex characters per digest byte, so the 16-byte
 * digest gives 32 characters; null input gives null.
 */
package com.ixtaro.lib.toolslib;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lowercase hex characters.
 */
public class MD5Util {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String md5(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The mask drops the sign bits that shifting a negative byte carries in; byte 0xA7
                // gives 'a' then '7'.
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0F];
                out[i * 2 + 1] = HEX[digest[i] & 0x0F];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // Every Java runtime ships MD5.
            throw new IllegalStateException(e);
        }
    }
}
