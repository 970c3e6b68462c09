/*
 * Helpers for AES-GCM string encryption with Base64 text output, plus key creation from a password
 * or at random. encryptAes puts a fresh random 12-byte IV in front of the ciphertext and tag, then
 * Base64-encodes the whole. decryptAes splits that same layout back, so both sides must use the
 * same raw key bytes. Both return null or empty input unchanged. On a cipher failure they log a
 * warning and return null instead of throwing.
 */
package com.telrodex.shankephone.component.fengmai.secure.crypto;

import android.util.Base64;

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

import com.telrodex.shankephone.component.fengmai.log.LogFacade;

public class AesHelper {

    private static final String TAG = AesHelper.class.getSimpleName();

    public static SecretKey deriveKey(char[] password, byte[] salt) throws InvalidKeySpecException, NoSuchAlgorithmException {
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(RANDOM_ALGORITHM);
        // 1000 iterations with a 256-bit key length; the same password and salt always yield the
        // same key.
        KeySpec keySpec = new PBEKeySpec(password, salt, 1000, 256);
        return keyFactory.generateSecret(keySpec);
    }

    public static SecretKey generateAesKey() throws NoSuchAlgorithmException {
        SecureRandom secureRandom = new SecureRandom();

        // Tries 256, then 192, then 128 bits, dropping to a smaller size when the provider rejects
        // the larger one. Only a failure at 128 bits propagates to the caller.
        KeyGenerator keyGenerator = KeyGenerator.getInstance(AES);
        try {
            keyGenerator.init(256, secureRandom);
        } catch (Exception e) {
            try {
                keyGenerator.init(192, secureRandom);
            } catch (Exception ee) {
                keyGenerator.init(128, secureRandom);
            }
        }

        return keyGenerator.generateKey();
    }

    public static String encodeBase64(final byte[] data) {
        // No padding and no line wrapping; decodeBase64 uses the same flags, so the two
        // round-trip.
        return Base64.encodeToString(data, Base64.NO_PADDING | Base64.NO_WRAP);
    }

    public static byte[] decodeBase64(final String data) {
        return Base64.decode(data, Base64.NO_PADDING | Base64.NO_WRAP);
    }

    public static String encryptAes(final String content, final byte[] raw) {
        if (content == null || content.length() == 0) {
            return content;
        }

        try{
            Cipher cipher = Cipher.getInstance(AES_GCM);
            // raw must be 16, 24 or 32 bytes for AES; any other length fails in init and leads to
            // the null return.
            SecretKeySpec secretKeySpec = new SecretKeySpec(raw, AES);
            byte[] iv = new byte[GCM_IV_LENGTH];
            // A new random IV on every call means encrypting the same text twice gives different
            // output. GCM needs an IV that is never reused with the same key.
            new SecureRandom().nextBytes(iv);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new GCMParameterSpec(GCM_TAG_BITS, iv));
            byte[] cipherBytes = cipher.doFinal(content.getBytes("UTF-8"));
            // The layout is 12 IV bytes, then the ciphertext with the 16-byte tag appended. A
            // 5-byte UTF-8 text gives 12+5+16 = 33 bytes before Base64.
            byte[] ivAndCipherBytes = new byte[iv.length + cipherBytes.length];
            System.arraycopy(iv, 0, ivAndCipherBytes, 0, iv.length);
            System.arraycopy(cipherBytes, 0, ivAndCipherBytes, iv.length, cipherBytes.length);
            String cipherText = encodeBase64(ivAndCipherBytes);
            return cipherText;
        }catch(Exception e){
            LogFacade.warn(TAG, "encrypt", e);
        }
        return null;
    }

    public static String decryptAes(final String content, final byte[] raw) {

        if (content == null || content.length() == 0) {
            return content;
        }

        try {
            Cipher cipher = Cipher.getInstance(AES_GCM);
            SecretKeySpec secretKeySpec = new SecretKeySpec(raw, AES);
            byte[] ivAndCipherBytes = decodeBase64(content);
            // The IV is read from the first 12 decoded bytes and the rest is decrypted. A wrong
            // key, altered data or input shorter than 12 bytes throws here and yields null.
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new GCMParameterSpec(GCM_TAG_BITS, ivAndCipherBytes, 0, GCM_IV_LENGTH));
            byte[] clearBytes = cipher.doFinal(ivAndCipherBytes, GCM_IV_LENGTH, ivAndCipherBytes.length - GCM_IV_LENGTH);
            String clearText = new String(clearBytes, "UTF-8");
            return clearText;
        } catch (Exception e) {
            LogFacade.warn(TAG, "decrypt", e);
        }
        return null;
    }


    private static final String AES = "AES";

    private static final String AES_GCM = "AES/GCM/NoPadding";

    private static final int GCM_IV_LENGTH = 12;

    private static final int GCM_TAG_BITS = 128;

    private static final String RANDOM_ALGORITHM = "";

}
