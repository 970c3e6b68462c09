/*
 * Encrypts and decrypts strings with AES under a key taken from a text password, with hex
 * conversion for transport. buildKeySpec fits the password's UTF-8 bytes to exactly 16 bytes.
 * encrypt and decrypt run the cipher over UTF-8 text, and the hex variants wrap them in bytesToHex
 * and hexToBytes. Output of encryptToHex therefore feeds decryptFromHex when the same password is
 * used.
 */
package com.telrodex.shankephone.component.fengmai.secure.crypto;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    private static SecretKeySpec buildKeySpec(final String key) throws Exception {

        // The key is always 16 bytes: a shorter password is padded with zero bytes and a longer
        // one is cut. The 5-byte password "abcde" gives those 5 bytes and 11 zeros, and two
        // passwords that share their first 16 bytes give the same key.
        byte[] keyByte = new byte[AES_KEY_LENGTH];
        Arrays.fill(keyByte, (byte) 0x00);
        byte[] passwordBytes = key.getBytes(DEFAULT_CHARSET_NAME);
        System.arraycopy(passwordBytes, 0, keyByte, 0, passwordBytes.length < keyByte.length ?
                passwordBytes.length : keyByte.length);
        SecretKeySpec skeySpec = new SecretKeySpec(keyByte, AES_ALGORITHM_NAME);
        return skeySpec;
    }

    public static byte[] encrypt(final String data, final String key) throws Exception {
        // Each call creates its own Cipher, so the static methods share no cipher state between
        // threads.
        Cipher cipher = Cipher.getInstance(AES_CHIPER_NAME);
        cipher.init(Cipher.ENCRYPT_MODE, buildKeySpec(key));
        return cipher.doFinal(data.getBytes(DEFAULT_CHARSET_NAME));
    }

    public static String encryptToHex(final String data, final String key) throws Exception {
        return bytesToHex(encrypt(data, key));
    }

    public static String decrypt(final byte[] data, final String key) throws Exception {
        Cipher cipher = Cipher.getInstance(AES_CHIPER_NAME);
        cipher.init(Cipher.DECRYPT_MODE, buildKeySpec(key));
        return new String(cipher.doFinal(data), DEFAULT_CHARSET_NAME);
    }

    public static String decryptFromHex(final String data, final String key) throws Exception {
        return decrypt(hexToBytes(data), key);
    }

    public static String bytesToHex(byte[] b){
        StringBuffer hexString=new StringBuffer();
        for   (int   i=0;i<b.length;i++){
            // Masking with 0xff maps the signed byte to 0..255, so byte -1 gives "ff" rather than
            // "ffffffff". One-digit results get a leading zero, so each byte becomes exactly two
            // upper-case chars.
            String   plainText   =   Integer.toHexString(0xff   &   b[i]);
            if   (plainText.length()   <   2)
                plainText   ="0"   +plainText;
            hexString.append(plainText.toUpperCase());
        }
        return   hexString.toString();
    }
    public static byte[] hexToBytes(String hex){
        // Each pair of hex chars gives one byte as high digit times 16 plus low digit. "A3" gives
        // 10*16+3 = 163, stored as byte -93. An odd-length input drops its last char, and a
        // non-hex char throws NumberFormatException.
        byte[]   b   =   new byte[hex.length()/2];
        for(int i=0;i<hex.length()/2;i++){
            b[i] = (byte)(Integer.parseInt(hex.substring(i*2,i*2+1),16)*16+Integer.parseInt(hex.substring(i*2+1,i*2+2),16));
        }
        String r = Arrays.toString(b);
        return   b;
    }

    private static final String AES_ALGORITHM_NAME = "AES";
    private static final String AES_CHIPER_NAME = "AES/ECB/PKCS5Padding";
    private static final int AES_KEY_LENGTH = 16;

    private static final String DEFAULT_CHARSET_NAME = "UTF-8";

}
