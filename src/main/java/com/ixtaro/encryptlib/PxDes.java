package com.ixtaro.encryptlib;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES with a key set beforehand, used like PxSelf: {@code PxDes.PxDes(key)} then
 * {@code Encrypt}/{@code Decrypt} with the same key.
 * <p>
 * Mode and padding: DES/ECB with zero padding (done here, the cipher runs with NoPadding).
 * The callers give only a key and no IV, so there is no chaining state (ECB); the frames they
 * build are concatenated fixed-size fields (e.g. an 8-byte connect id plus 8 hex chars of time)
 * that are often, but not always, whole 8-byte blocks, and the decrypted results are read back by
 * fixed offsets or trimmed of trailing zero bytes ({@code new String(dest).trim()} in EncryptXS),
 * so the last block is filled with zero bytes rather than PKCS#5 bytes, which would be read as
 * data.
 * <p>
 * The key is held per thread, so a thread's PxDes(key) call is not overwritten by another thread
 * working with another device between its PxDes and Encrypt/Decrypt calls.
 */
public class PxDes {

    private static final int BLOCK = 8;

    /**
     * Each thread sees only its own key. A thread that never called PxDes(key) gets null here, and
     * run throws.
     */
    private static final ThreadLocal<byte[]> KEY = new ThreadLocal<>();

    private PxDes() {
    }

    /**
     * Sets the key for this thread: its first 8 bytes, zero-filled when shorter (DES ignores the
     * low bit of each key byte, the parity bit).
     */
    public static void PxDes(byte[] key) {
        if (key == null) {
            throw new IllegalArgumentException("DES key is null");
        }
        byte[] k = new byte[BLOCK];
        // The key is copied into a fresh 8-byte array, so later changes to the caller's array
        // leave the stored key alone. Bytes past the eighth are ignored.
        System.arraycopy(key, 0, k, 0, Math.min(BLOCK, key.length));
        KEY.set(k);
    }

    /**
     * Encrypts the first len bytes of src, zero-padded to a whole number of 8-byte blocks; the
     * result is that padded length. src itself is not changed.
     */
    public static byte[] Encrypt(byte[] src, int len) {
        if (src == null) {
            return null;
        }
        // Clamped to 0..src.length, so a negative or too large len neither throws nor reads past
        // src.
        len = Math.max(0, Math.min(len, src.length));
        // Rounded up to a multiple of 8: len 12 gives 16, len 16 stays 16, and len 0 gives an
        // empty array.
        byte[] padded = new byte[(len + BLOCK - 1) / BLOCK * BLOCK];
        System.arraycopy(src, 0, padded, 0, len);
        return run(Cipher.ENCRYPT_MODE, padded);
    }

    /**
     * Decrypts the first len bytes of src. A ciphertext from Encrypt is whole 8-byte blocks; a
     * trailing part block cannot be decrypted and is dropped. The zero padding Encrypt added is
     * left in the result for the caller to ignore or trim.
     */
    public static byte[] Decrypt(byte[] src, int len) {
        if (src == null) {
            return null;
        }
        len = Math.max(0, Math.min(len, src.length));
        // Rounded down: len 20 keeps 16 bytes.
        byte[] blocks = new byte[len / BLOCK * BLOCK];
        System.arraycopy(src, 0, blocks, 0, blocks.length);
        return run(Cipher.DECRYPT_MODE, blocks);
    }

    private static byte[] run(int mode, byte[] data) {
        byte[] key = KEY.get();
        if (key == null) {
            throw new IllegalStateException("PxDes(key) must be called before Encrypt/Decrypt");
        }
        // Empty input skips the cipher and comes back as the same array, but only after the key
        // check above.
        if (data.length == 0) {
            return data;
        }
        try {
            // NoPadding fits because the data is already whole blocks, so doFinal returns exactly
            // as many bytes as it gets.
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "DES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("DES failed", e);
        }
    }
}
