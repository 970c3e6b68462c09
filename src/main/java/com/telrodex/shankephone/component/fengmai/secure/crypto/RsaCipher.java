/*
 * RSA utilities: generating key pairs and parsing Base64 key strings into key objects. They
 * encrypt and decrypt UTF-8 text with PKCS#1 v1.5 padding using either key, and convert bytes to
 * and from upper-case hex. The hex encrypt methods pair with the hex decrypt methods. Text
 * encrypted with one key of a pair is decrypted with the other, which PaySignature uses to read
 * signatures. main runs that round trip on a fresh key pair.
 */
package com.telrodex.shankephone.component.fengmai.secure.crypto;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;

public class RsaCipher {

    public static KeyPair generateKeyPair() throws NoSuchAlgorithmException {
        KeyPairGenerator keyPairGen = null;
        keyPairGen = KeyPairGenerator.getInstance(RSA_ALGORITHM_NAME);
        // 1024-bit keys. With PKCS1 padding one block holds at most 128-11 = 117 bytes of plain
        // text, so longer UTF-8 input makes doFinal throw.
        int initializeParams = 1024;
        keyPairGen.initialize(initializeParams);
        KeyPair keyPair = keyPairGen.generateKeyPair();
        return keyPair;
    }

    public static PrivateKey parsePrivateKey(String privateKey) throws Exception {
        byte[] keyBytes;
        // Expects Base64 text of a PKCS#8-encoded private key, such as main builds from
        // getEncoded().
        keyBytes = Base64.decode(privateKey, Base64.NO_WRAP);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM_NAME);
        PrivateKey key = keyFactory.generatePrivate(keySpec);
        return key;
    }

    public static PublicKey parsePublicKey(String publicKey) throws Exception {
        // Expects Base64 text of an X.509-encoded public key, the form PublicKey.getEncoded()
        // returns.
        byte[] keyBytes = Base64.decode(publicKey, Base64.NO_WRAP);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM_NAME);
        PublicKey key = keyFactory.generatePublic(keySpec);
        return key;
    }

    public static byte[] encryptWithPublicKey(final String data, final PublicKey key) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM_NAME);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data.getBytes(DEFAULT_CHARSET_NAME));
    }

    public static byte[] encryptWithPrivateKey(final String data, final PrivateKey key) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM_NAME);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data.getBytes(DEFAULT_CHARSET_NAME));
    }

    public static String encryptToHexWithPublicKey(final String data, final PublicKey key) throws Exception {
        return bytesToHex(encryptWithPublicKey(data, key));
    }

    public static String encryptToHexWithPrivateKey(final String data, final PrivateKey key) throws Exception {
        return bytesToHex(encryptWithPrivateKey(data, key));
    }

    public static String decryptWithPrivateKey(final byte[] data, final PrivateKey key) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM_NAME);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(data), DEFAULT_CHARSET_NAME);
    }

    public static String decryptWithPublicKey(final byte[] data, final PublicKey key) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM_NAME);
        // Decrypting with the public key reverses encryptWithPrivateKey.
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(data), DEFAULT_CHARSET_NAME);
    }

    // On failure the input is returned unchanged
    public static String decryptFromHexWithPrivateKey(final String data, final PrivateKey key) {
        // Callers that must tell a failure apart have to compare the result with the input, or
        // call decryptWithPrivateKey, which throws.
        String target = data;
        try {
        target = decryptWithPrivateKey(hexToBytes(data), key).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return target;
    }

    // On failure the input is returned unchanged
    public static String decryptFromHexWithPublicKey(final String data, final PublicKey key) {
        String target = data;
        try {
            target = decryptWithPublicKey(hexToBytes(data), key).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return target;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuffer out = new StringBuffer();
        String temp = null;
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps the signed byte to 0..255, so -16 gives "f0", which is then
            // upper-cased.
            temp = Integer.toHexString(bytes[i] & 0xFF);
            if (temp.length() == 1) {
                //得到一位的进行补0操作
                out.append("0");
            }
            out.append(temp.toUpperCase());
        }
        return out.toString();
    }

    public static byte[] hexToBytes(String hexString) {
        // Each char pair becomes one byte, so "0F" gives 0*16+15 = 15. An odd-length input drops
        // its last char, and a non-hex char throws NumberFormatException.
        byte[] b = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length() / 2; i++) {
            b[i] = (byte) (Integer.parseInt(hexString.substring(i * 2, i * 2 + 1), 16) * 16 + Integer.parseInt(hexString.substring(i * 2 + 1, i * 2 + 2), 16));
        }
        String r = Arrays.toString(b);
        return b;
    }

    private static final String RSA_ALGORITHM_NAME = "RSA";

    private static final String CIPHER_ALGORITHM_NAME = "RSA/ECB/PKCS1Padding";

    private static final String DEFAULT_CHARSET_NAME = "UTF-8";

    public static void main(String[] args) throws Exception {

        // Keys are encoded to Base64 and parsed back below, so the round trip also exercises
        // parsePublicKey and parsePrivateKey.
        KeyPair aPair = RsaCipher.generateKeyPair();

        PublicKey publicKey = aPair.getPublic();
        PrivateKey privateKey = aPair.getPrivate();
        PublicKey publicKeyExt = RsaCipher.parsePublicKey(android.util.Base64.encodeToString(publicKey.getEncoded(), android.util.Base64.NO_WRAP));
        PrivateKey privateKeyExt = RsaCipher.parsePrivateKey(android.util.Base64.encodeToString(privateKey.getEncoded(), android.util.Base64.NO_WRAP));

        // The sample text includes non-ASCII chars, so its UTF-8 form is longer than its char
        // count but still within the 117-byte block limit.
        String encodedStr = RsaCipher.encryptToHexWithPublicKey("asfasf989#*&￥（￥*", publicKeyExt);
        System.out.println(encodedStr);
        String decodedStr = RsaCipher.decryptFromHexWithPrivateKey(encodedStr, privateKeyExt);
        System.out.println(decodedStr);
    }
}
