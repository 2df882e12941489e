package com.dalnolin.fitkit.format;

/**
 * Formats bytes as lower-case hexadecimal, two digits a byte.
 */
public final class ByteFormatter {

    public static String format(byte[] bytes) {
        if (bytes == null) return "null";
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The & 0xf drops sign bits: byte -1 (0xff) gives "ff", and 0x0a gives "0a".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
