// Stand-in for the Newland device SDK's ISOUtils (com.newland.mtype, not served on Maven Central): hex
// text to bytes and back.
package com.newland.mtype.util;

public class ISOUtils {

    private ISOUtils() {
    }

    /**
     * Upper-case hex of the bytes.
     */
    public static String hexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }

    /**
     * The bytes that pairs of hex digits stand for; a last odd digit is ignored.
     */
    public static byte[] hex2byte(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
