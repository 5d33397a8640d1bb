/*
 * Wraps a native library that supplies a key and byte-level cipher routines, and exposes two
 * static helpers that turn a string into hex ciphertext and back. Each helper gets the key from
 * the lazily created singleton, passes it to PxDes.PxDes, then runs PxDes.Encrypt or PxDes.Decrypt
 * and converts between bytes and hex. Both helpers are synchronized on the class, so a key setup
 * and the PxDes call after it run as one step relative to other callers.
 */
package com.ixtaro.encryptlib;

public class EncryptXS {
    /**
     * Volatile is needed for the double-checked locking in get: it ensures another thread never
     * sees a reference to a half-constructed instance.
     */
    static volatile EncryptXS instance = null;
    public static EncryptXS get(){
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if(instance==null){
            synchronized (EncryptXS.class){
                if(instance==null)
                   instance = new EncryptXS();
            }
        }
        return instance;
    }
    static {
        // Runs when the class is initialized, so the native methods are bound before any call; a
        // missing library raises UnsatisfiedLinkError here.
        System.loadLibrary("EncryptXS");
    }
    public native byte[] encryptKey();
    public native byte[] encryptSelf(String skey,byte[] src, int len);
    public native byte[] decryptSelf(String skey,byte[] dest, int len);

    public native byte[] encryptDes(String skey,byte[] src, int len);
    public native byte[] decryptDes(String skey,byte[] dest, int len);

    public native byte[] encryptDes(byte[] src, int len);
    public native byte[] decryptDes(byte[] dest, int len);

    public static synchronized String decrypt(String str) {
        PxDes.PxDes(EncryptXS.get().encryptKey());//开启初始化设置
        byte[] src = hexStringToBytes(str);
        byte[] dest = PxDes.Decrypt(src, src.length);//解密
        // new String uses the platform default charset, matching getBytes in encrypt; trim strips
        // characters up to U+0020 from both ends, so trailing NUL bytes in the decrypted data do
        // not reach the caller.
        String str_dest = new String(dest).trim();
        return str_dest;
    }

    public static synchronized String encrypt(String str) {
        PxDes.PxDes(EncryptXS.get().encryptKey());//开启初始化设置
        byte[] src = str.getBytes();
        byte[] dest = PxDes.Encrypt(src, src.length);//加密
        String str_dest = bytesToHexString(dest);
        return str_dest;
    }

    /**
     * Reads two characters per byte and drops an odd trailing character, since length is half the
     * string length; upper-casing first lets lowercase input, as produced by bytesToHexString,
     * match the alphabet.
     */
    private static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || "".equals(hexString)) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The high nibble is shifted up and ORed with the low one: "7F" gives 7<<4 | 15 =
            // 0x7F, and "FF" casts to byte -1.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    private static String bytesToHexString(byte[] src) {
        if (src == null || src.length <= 0) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder("");
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF maps a signed byte to 0–255, so (byte)-1 prints "ff", not
            // "ffffffff"; a value like 5 prints "5" and gets a leading 0.
            String hv = Integer.toHexString(src[i] & 0xFF);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }
}
