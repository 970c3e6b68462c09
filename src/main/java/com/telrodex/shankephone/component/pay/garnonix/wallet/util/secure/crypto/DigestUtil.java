/*
 * Hashes a string's UTF-8 bytes with MessageDigest and returns the digest as lowercase hex. If the
 * algorithm or encoding is unavailable, it prints the stack trace and returns null.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.crypto;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {

    public static String digest2(String orig) {

        String str = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] digestBytes = digest.digest(orig.getBytes("UTF-8"));

            str = toHex(digestBytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        return str;
    }

    /**
     * Produces lowercase hex with two characters per byte. Masking with 0xff gives 0..255, and
     * values below 16 get a leading zero, so byte 0x0A becomes "0a".
     */
    private static String toHex(byte[] bytes) {
        final StringBuilder builder = new StringBuilder(2 * bytes.length);
        for (final byte b : bytes) {
            final int unsignedByte = b & 0xff;
            if (unsignedByte < 16) builder.append("0");
            builder.append(Integer.toHexString(unsignedByte));
        }
        return builder.toString();
    }
}
