/*
 * Checks a payment notification. It decrypts the hex signature with an RSA public key through
 * RsaCipher and compares the trimmed plain text to the notification string exactly.
 */
package com.telrodex.shankephone.component.fengmai.secure.crypto;

import android.text.TextUtils;

import com.telrodex.shankephone.component.fengmai.log.LogFacade;

public class PaySignature {

    private static final String TAG = "PayUtil";

    /**
     * 签名验证方法
     * 设计：公钥验证非对称加密后的报文
     *
     * @param signData 签名数据
     * @param notifyStr 通知数据
     * @param publicKey 公钥
     * @return 签名是否正确
     */
    public static boolean verifySignature(String signData, String notifyStr, String publicKey) {
        // Starts false, so every early return and every caught exception reports a failed check.
        boolean isCorrect = false;
        LogFacade.error(TAG, "Sign data: " + signData);
        if (TextUtils.isEmpty(signData)) {
            LogFacade.warn(TAG, "Signature verification quit, because the sign data is empty");
            return isCorrect;
        }
        if (TextUtils.isEmpty(notifyStr)) {
            LogFacade.warn(TAG, "Signature verification quit, because the data to verified is empty");
            return isCorrect;
        }
        LogFacade.error(TAG, "Text to be verified: " + notifyStr);
        // The key text is parsed as Base64 of an X.509 key. A bad key, bad hex or a wrong key
        // lands in the catch below.
        try {
            // 得到公钥
            // 公钥解密
            String decryptStr = RsaCipher.decryptWithPublicKey(RsaCipher.hexToBytes(signData), RsaCipher.parsePublicKey(publicKey)).trim();
            // 原始数据
            LogFacade.error(TAG, "Source text:" + decryptStr);
            // The comparison is case- and whitespace-sensitive apart from the trim applied to the
            // decrypted text.
            isCorrect = decryptStr.equals(notifyStr);
        } catch (Exception e1) {
            LogFacade.error(TAG, "Signature verified error: " + e1.getMessage());
        }
        return isCorrect;
    }
}
