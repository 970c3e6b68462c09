/*
 * Encrypts and decrypts strings with Triple DES and carries the ciphertext as hex text, with a key
 * that can be derived from the app signature. Callers such as the session store pass
 * getKeyBytes(context) to both methods. Stored values therefore decrypt only under the same
 * signature. Both methods print any exception and return null instead of throwing, so a caller
 * must handle a null result.
 */
package com.telrodex.framework.security;

import android.content.Context;
import android.text.TextUtils;

import com.telrodex.framework.util.AppUtils2;
import com.telrodex.framework.util.HexUtils;

import java.security.NoSuchAlgorithmException;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DesCrypto {

    private static final String ALGORITHM = "DESede";

    /**
     * 加密
     *
     * @param context 上下文
     * @param keyBytes 密钥
     * @param value 原文
     *
     * @return 密文
     */
    public static String encrypt(Context context, byte[] keyBytes, String value){
        byte[] cipherBytes = null;
        String result = null;
        // Null or empty input skips encryption and returns null, not an empty string.
        if (!TextUtils.isEmpty(value)) {
            try {
                // addProvider returns -1 and changes nothing when the provider is already
                // installed, so calling it on every use adds no duplicate.
                Security.addProvider(new com.sun.crypto.provider.SunJCE());
                SecretKeySpec sks = new javax.crypto.spec.SecretKeySpec(keyBytes, ALGORITHM);
                // The bare algorithm name leaves mode and padding to the provider's defaults;
                // decrypt uses the same name, so the two match.
                Cipher cipher = Cipher.getInstance(ALGORITHM);
                cipher.init(Cipher.ENCRYPT_MODE, sks);
                cipherBytes = cipher.doFinal(value.getBytes());
                result = HexUtils.encode(cipherBytes);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 解密
     *
     * @param context 上下文
     * @param keyBytes 密钥
     * @param value 密文
     *
     * @return 原文
     */
    public static String decrypt(Context context, byte[] keyBytes, String value) {
        byte[] byteSrc;
        String byteDest = null;
        // Unlike encrypt, this has no empty-input check; any failure, such as input that will not
        // decode, ends in a null return.
        try {
            Security.addProvider(new com.sun.crypto.provider.SunJCE());
            SecretKeySpec sks = new SecretKeySpec(keyBytes, ALGORITHM);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, sks);
            byteSrc = HexUtils.decode(value);
            byteDest = new String(cipher.doFinal(byteSrc));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return byteDest;
    }

    /**
     * 取 AppUtils2.getSignature 结果的前 24 个字符作为密钥
     *
     * @param context 上下文
     *
     * @return 密钥的字节数组
     */
    public static byte[] getKeyBytes(Context context) {
        // Example: for a 40-character signature, the first 24 characters become 24 bytes when they
        // are single-byte characters, which is the Triple DES key length. A signature shorter than
        // 24 characters throws.
        return AppUtils2.getSignature(context).substring(0, 24).getBytes();
    }
}
