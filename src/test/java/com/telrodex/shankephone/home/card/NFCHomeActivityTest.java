/*
 * Opens the NFC home through ARouter with a given all_alow value and reports which of its four
 * tagged pages are attached. Value "2" must show addService until a personalise-success local
 * broadcast turns the page to nfcRecharge, and value "3" must show the error page.
 */
package com.telrodex.shankephone.home.card;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.framework.app.MApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The NFC home (/other/NFCHomeActivity) shows the page its all_alow extra asks for, the
 * top-up page once a card is personalised, and the error page for a faulty service.
 */
@RunWith(RobolectricTestRunner.class)
public class NFCHomeActivityTest {

    private static NFCHomeActivity open(String tab) throws InterruptedException {
        // Navigation goes through the router, so the started intent has to be collected from the
        // application and not built by hand.
        ARouter.getInstance().build("/other/NFCHomeActivity").withString("all_alow", tab).navigation(MApplication.getInstance());
        Intent started = null;
        // The router may start the activity later, so the looper is idled and the started
        // activities are polled up to 100 times, 50 ms apart.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(MApplication.getInstance()).getNextStartedActivity();
        }
        NFCHomeActivity activity = Robolectric.buildActivity(NFCHomeActivity.class, started).setup().get();
        // Idling once more lets the page's fragment transactions finish before the tags are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Joins the tags of the pages that are not detached, in a fixed order. With one page showing,
     * the result is just that tag, such as "nfcRecharge". All four tags must be present in the
     * manager, because a missing tag gives null here.
     */
    private static String shown(NFCHomeActivity activity) {
        String shown = "";
        for (String tag : new String[] {"nfcRecharge", "bracelet", "addService", "error"}) {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (!fragment.isDetached()) {
                shown += tag;
            }
        }
        return shown;
    }

    @Test
    public void opensAddServiceAndTurnsToTopUpOncePersonalised() throws Exception {
        NFCHomeActivity activity = open("2");
        assertEquals("addService", shown(activity));

        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.telrodex.shankephone.ACTION_NFC_CARD_PERSONALLISE_SUCCESS"));
        // The broadcast is handled on the main looper, so the looper is idled before the shown
        // page is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("nfcRecharge", shown(activity));
    }

    @Test
    public void aFaultyServiceShowsTheErrorPage() throws Exception {
        assertEquals("error", shown(open("3")));
    }
}
