package com.ixtaro.bledev.tool;

/**
 * Byte helpers for the BLE frames: hex text for logs, the 4-byte length field and the
 * "no data" check on fixed-size fields.
 */
public class ByteUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private ByteUtil() {
    }

    /**
     * Upper-case hex with a space after every byte, e.g. {0x5A, 0x03} gives "5A 03 ";
     * null gives "null".
     */
    public static String bytes2HexStringWithSpace(byte[] data) {
        if (data == null) {
            return "null";
        }
        // Exact capacity: two hex digits and one space per byte.
        StringBuilder sb = new StringBuilder(data.length * 3);
        for (byte b : data) {
            appendHex(sb, b);
            sb.append(' ');
        }
        return sb.toString();
    }

    /**
     * Same as {@link #bytes2HexStringWithSpace(byte[])} for a boxed array; a null element is
     * shown as "null".
     */
    public static String bytes2HexStringWithSpace(Byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(data.length * 3);
        for (Byte b : data) {
            if (b == null) {
                sb.append("null");
            } else {
                appendHex(sb, b);
            }
            sb.append(' ');
        }
        return sb.toString();
    }

    /**
     * Upper-case hex with no separator, e.g. {0x5A, 0x03} gives "5A03"; null gives "null".
     */
    public static String byte2Hex(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            appendHex(sb, b);
        }
        return sb.toString();
    }

    /**
     * The int as 4 bytes, most significant first (the byte order the frames use for their other
     * multi-byte numbers), e.g. 0x01020304 gives {1, 2, 3, 4}.
     */
    public static byte[] intToByteArray(int value) {
        // The int shift is arithmetic, but each cast keeps only the low 8 bits, so -1 gives {0xFF,
        // 0xFF, 0xFF, 0xFF}.
        return new byte[]{
                (byte) ((value >> 24) & 0xFF),
                (byte) ((value >> 16) & 0xFF),
                (byte) ((value >> 8) & 0xFF),
                (byte) (value & 0xFF)
        };
    }

    /**
     * True for null, an empty array, or one holding only zero bytes: a fixed-size field the
     * device left unfilled.
     */
    public static boolean isEmpty(byte[] data) {
        if (data == null) {
            return true;
        }
        // Any non-zero byte means the field holds data. An all-zero field of any length counts as
        // empty, like a zero-length array.
        for (byte b : data) {
            if (b != 0) {
                return false;
            }
        }
        return true;
    }

    private static void appendHex(StringBuilder sb, byte b) {
        // After the shift the byte keeps its sign, so the mask is what keeps the index in 0..15.
        // For example 0xAF (-81) shifts to -6, masks to 0x0A and gives "A", and the low nibble
        // gives "F".
        sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
    }
}
