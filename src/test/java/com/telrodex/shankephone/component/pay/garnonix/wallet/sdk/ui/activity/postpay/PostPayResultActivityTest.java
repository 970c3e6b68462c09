/*
 * Sends the wallet's return address as a browsable VIEW intent and checks that the package manager
 * resolves it to PostPayResultActivity. It then builds that screen and reads the static
 * SignatureResult.lastResult after the screen finishes. A return with code 10000 must record the
 * success result, and one with 40004 the unconfirmed result.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.postpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.telrodex.framework.app.MApplication;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.SignatureResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The withhold signing comes back through the wallet's return address of the sign-up
 * screen; the app's result screen records a signed agreement only for the success code.
 */
@RunWith(RobolectricTestRunner.class)
public class PostPayResultActivityTest {

    @Test
    public void theReturnAddressRecordsTheSigningResult() {
        assertEquals(SignatureResult.successResult(), resultOf("exampleapp://wallet/postpay?app_id=2019&code=10000&msg=Success"));
        assertEquals(SignatureResult.unconfirmedResult(), resultOf("exampleapp://wallet/postpay?app_id=2019&code=40004&msg=Failed"));
    }

    private static String resultOf(String address) {
        // CATEGORY_BROWSABLE is added as a browser does, so only an intent filter that accepts
        // browsable links can match the address.
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(address)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(PostPayResultActivity.class.getName(),
                MApplication.getInstance().getPackageManager().resolveActivity(back, 0).activityInfo.name);
        PostPayResultActivity result = Robolectric.buildActivity(PostPayResultActivity.class, back).setup().get();
        // The screen finishes during setup; the result it recorded is then read from the static
        // field.
        assertTrue(result.isFinishing());
        return SignatureResult.lastResult;
    }
}
