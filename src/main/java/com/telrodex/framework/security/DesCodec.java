/*
 * Encrypts and decrypts strings with Triple DES in ECB mode with PKCS5 padding, carrying the
 * ciphertext as single-line Base64 text. Both methods build the key the same way from the UTF-8
 * bytes of the key string, so a value decrypts only with the key string used to encrypt it.
 */
package com.telrodex.framework.security;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class DesCodec {

    public static final String DEFAULT_KEY = "<DESEDE_KEY_PLACEHOLDER>";

    public static String encrypt(String src, String keyAscii) throws Exception {
        // DESedeKeySpec needs at least 24 key bytes and uses only the first 24; a shorter key
        // string throws here.
        DESedeKeySpec dks = new DESedeKeySpec(keyAscii.getBytes("UTF-8"));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
        SecretKey key = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // The plaintext is encoded with the platform default charset, and decrypt rebuilds the
        // string with that same default.
        byte[] data = cipher.doFinal(src.getBytes());
        org.apache.commons.net.util.Base64 codec = new org.apache.commons.net.util.Base64();
        // The commons-net Base64 encoder breaks long output into lines, so carriage returns and
        // line feeds are stripped to keep one line.
        return codec.encodeToString(data).replaceAll("\r", "").replaceAll("\n", "");
    }

    public static String decrypt(String src, String keyAscii) throws Exception {
        org.apache.commons.net.util.Base64 codec = new org.apache.commons.net.util.Base64();
        byte[] srcBytes = codec.decode(src);
        DESedeKeySpec dks = new DESedeKeySpec(keyAscii.getBytes("UTF-8"));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
        SecretKey key = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] dstBytes = cipher.doFinal(srcBytes);
        return new String(dstBytes);
    }
}
