/*
 * Creates AES keys, encrypts strings with AES-GCM and handles Base64. encrypt draws a fresh
 * 12-byte IV, puts it before the ciphertext and tag, and Base64-encodes the whole array. decrypt
 * reads the first 12 decoded bytes back as the IV, so both sides depend on that layout and on the
 * same raw key bytes. Keys can come from generateKey or from deriveKey, which derives a key from a
 * password and salt.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.crypto;

import android.util.Base64;

import com.telrodex.shankephone.component.pay.garnonix.wallet.util.LogUtils;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密解密工具类, AES算法是一种分组密码算法
 * 
 */
public class AesUtil {
	
    public static SecretKey deriveKey(char[] password, byte[] salt)
            throws InvalidKeySpecException, NoSuchAlgorithmException {
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("");
        // Asks for 1000 iterations and a 256-bit derived key from the password and salt.
        KeySpec keySpec = new PBEKeySpec(password, salt, 1000, 256);

        return keyFactory.generateSecret(keySpec);
    }

    public static SecretKey generateKey() throws NoSuchAlgorithmException {
        SecureRandom rand = new SecureRandom();

        // Use 32-byte (256-bit) for AES key
        KeyGenerator kgen = KeyGenerator.getInstance("AES");

        // Tries a 256-bit key first and falls back to 192 bits, then 128 bits, if the provider
        // rejects the larger size. The key length therefore depends on the platform, so callers
        // must not assume 32 bytes.
        try {
            kgen.init(256, rand);
        } catch (Exception e) {
            try {
                kgen.init(192, rand);
            } catch (Exception loe) {
                kgen.init(128, rand);
            }

        }

        return kgen.generateKey();

    }
    
    public static String encodeBase64(byte[] str) {
        // Drops '=' padding and line breaks. decodeBase64 uses the same flags, so output from this
        // method decodes back to the same bytes.
        return Base64.encodeToString(str, Base64.NO_PADDING | Base64.NO_WRAP);
    }

    public static byte[] decodeBase64(String str) {
        return Base64.decode(str, Base64.NO_PADDING | Base64.NO_WRAP);
    }

    public static String encrypt(String content, byte[] key) {
        String str = content;
        // Null or empty content is returned unchanged without encryption. Any failure inside
        // returns null instead of throwing.
        if (content != null && content.length() != 0) {
            try {
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");

                // GCM needs an IV that is never reused under one key, so each call draws a fresh
                // random 12-byte IV.
                byte[] iv = new byte[12];
                new SecureRandom().nextBytes(iv);
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));

                // With a 128-bit tag, GCM output is the plaintext length plus 16 bytes. For
                // example, 5 UTF-8 bytes give 21 bytes, and adding the IV makes the stored array
                // 33 bytes.
                byte[] bytes = cipher.doFinal(content.getBytes("UTF-8"));
                byte[] ivAndBytes = new byte[iv.length + bytes.length];
                System.arraycopy(iv, 0, ivAndBytes, 0, iv.length);
                System.arraycopy(bytes, 0, ivAndBytes, iv.length, bytes.length);

                str = encodeBase64(ivAndBytes);
            } catch (Exception e) {
                LogUtils.debug(AesUtil.class.getName(), "encrypt", e);
                str = null;
            }
        }

        return str;
    }

    public static String decrypt(String enstr, byte[] key) {

        String str = enstr;

        if (enstr != null && enstr.length() != 0) {
            try {
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                byte[] ivAndBytes = decodeBase64(enstr);
                // The IV is read from the first 12 decoded bytes, and the remainder (ciphertext
                // plus tag) is decrypted. A wrong key or altered data makes doFinal fail
                // authentication, which lands in the catch and returns null.
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, ivAndBytes, 0, 12));
                str = new String(cipher.doFinal(ivAndBytes, 12, ivAndBytes.length - 12), "UTF-8");
            } catch (Exception e) {
                LogUtils.debug(AesUtil.class.getName(), "decrypt", e);
                str = null;
            }
        }

        return str;

    }


}
