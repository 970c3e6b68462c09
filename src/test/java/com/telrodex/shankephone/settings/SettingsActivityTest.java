/*
 * Opens SettingsActivity with no user logged in and follows the intents it records instead of real
 * navigation. Each page named by such an intent is built from that intent, so any extras reach it.
 * The second test walks from settings to the privacy agreement page to the policy page, and checks
 * the URL last loaded into the WebView.
 */
package com.telrodex.shankephone.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.telrodex.shankephone.R;
import com.telrodex.shankephone.home.inbox.AgreementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings page offers logout only to a logged-in user and leads to the customer
 * service and privacy pages.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void loggedOutUserSeesNoLogoutAndReachesCustomerService() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // No login happens in this test, so the logout button must be hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_logout).getVisibility());

        activity.findViewById(R.id.tv_customer_service).performClick();
        // getNextStartedActivity only reads the recorded intent; the customer service page is
        // never launched.
        assertEquals(CustomerServiceActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyPagesShowTheAgreements() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Taps closer than half a second to the last one are dropped as repeats.
        Thread.sleep(600);
        settings.findViewById(R.id.tv_privacy_agreement).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(PrivacyAgreementActivity.class.getName(), next.getComponent().getClassName());
        PrivacyAgreementActivity privacy = Robolectric.buildActivity(PrivacyAgreementActivity.class, next).setup().get();

        // The same half-second window applies on the new page.
        Thread.sleep(600);
        privacy.findViewById(R.id.layout_privacy_policy).performClick();
        Intent policy = shadowOf(privacy).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), policy.getComponent().getClassName());
        AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class, policy).setup().get();
        assertEquals("https://agreements.example/file/h5/help/userProtocol/privacy.html",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
