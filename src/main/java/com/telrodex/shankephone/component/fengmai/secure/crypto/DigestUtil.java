/*
 * Hashes a string's UTF-8 bytes with the configured MessageDigest algorithm and returns lowercase
 * hex. If the algorithm or charset is missing, it prints the stack trace and returns null.
 */
package com.telrodex.shankephone.component.fengmai.secure.crypto;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {

    public static String digestToHex(final String source) {
        String target = null;
        try {
            MessageDigest md = MessageDigest.getInstance(MessageDigestAlgorithm);
            byte[] digest = md.digest(source.getBytes(DEFAULT_CHARSET_NAME));
            target = bytesToHex(digest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return target;
    }


    private static String bytesToHex(byte[] bytes) {
        // Two hex chars per byte, with a leading zero for values under 16, so 0x0A gives "0a".
        StringBuilder sb = new StringBuilder( bytes.length * 2);
        for (byte d : bytes) {
            if ((d & 0xFF) < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(d & 0xFF));
        }
        return sb.toString();
    }

    private static final String MessageDigestAlgorithm = "";

    private static final String DEFAULT_CHARSET_NAME = "UTF-8";
}
