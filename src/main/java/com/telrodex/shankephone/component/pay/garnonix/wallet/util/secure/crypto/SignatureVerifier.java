/*
 * Checks that a hex signature decrypts under a Base64 public key to exactly the expected text. An
 * empty signature or empty text returns false at once, before any key work. Otherwise the key is
 * decoded, the hex is decrypted through RsaUtil, and the result must both differ from the input
 * and equal originalTxt. Any exception from decoding the key is logged and yields false.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.crypto;

import android.text.TextUtils;

import com.telrodex.shankephone.component.pay.garnonix.wallet.util.LogUtils;

import java.security.PublicKey;

public class SignatureVerifier {
    private final static String TAG = "PayUtil";

    public static boolean verify(String encryptedHexTxt, String originalTxt, String encodedPublicKey) {
        LogUtils.error(TAG, "Sign data: "  + encryptedHexTxt);
        if(TextUtils.isEmpty(encryptedHexTxt)) {
            LogUtils.debug(TAG, "Signature verification quit, because the sign data is empty");
            return false;
        }

        if(TextUtils.isEmpty(originalTxt)) {
            LogUtils.debug(TAG, "Signature verification quit, because the data to verified is empty");
            return false;
        }

        LogUtils.error(TAG, "Text to be verified: "  + originalTxt);
        try {
            PublicKey publicKey = RsaUtil.decodePublicKey(encodedPublicKey);
            String decrypted = RsaUtil.decryptHexWithPublicKey(encryptedHexTxt, publicKey);
            LogUtils.error(TAG, "Source text:" + decrypted);
            // decryptHexWithPublicKey hands back its input unchanged when decryption fails
            if(!decrypted.equals(encryptedHexTxt) && decrypted.equals(originalTxt)) return true;
        } catch (Exception e) {
            LogUtils.error(TAG, "Signature verified error: " + e.getMessage());
        }

        return false;
    }
}
