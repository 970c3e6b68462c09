/*
 * Starts each carrier wallet entry screen with an AppID and an AID. handOff checks that the screen
 * finishes, that the app now holds that id and the launched-by-CU flag, and that the next screen
 * started is CUPluginActivity. The tests then open the plug-in page from that intent and check
 * that it holds NfcTopUpFragment, and that a recreated page still holds exactly one of them.
 */
package com.telrodex.shankephone.home.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.telrodex.shankephone.MainActivity;
import com.telrodex.shankephone.ProvisioningActivity;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The carrier wallet starts MainActivity (or ProvisioningActivity to open the
 * service) with its AppID; both keep the id for the CU service accessor and hand on to the plug-in
 * page, which shows the NFC top-up.
 */
@RunWith(RobolectricTestRunner.class)
public class CUPluginHandOffTest {

    private static Intent handOff(Class<? extends Activity> entry, String appId) {
        Intent intent = new Intent(BizApplication.getInstance(), entry).putExtra("AppID", appId).putExtra("AID", "A00000033301");
        // Only create runs, so the entry screen must store the id and hand off during onCreate.
        Activity activity = Robolectric.buildActivity(entry, intent).create().get();
        assertTrue(activity.isFinishing());
        // After both calls in the first test, the stored id is "CU-TOPUP-2", because the second
        // hand-off overwrites the first one's value.
        assertEquals(appId, BizApplication.getInstance().getCuServiceId());
        assertTrue(BizApplication.getInstance().isLaunchByCU());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CUPluginActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void theWalletEntriesHandTheAppIdToThePlugIn() {
        handOff(ProvisioningActivity.class, "CU-OPEN-1");
        Intent plugin = handOff(MainActivity.class, "CU-TOPUP-2");

        CUPluginActivity activity = Robolectric.buildActivity(CUPluginActivity.class, plugin).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.lly_common_fragment) instanceof NfcTopUpFragment);
    }

    @Test
    public void theRecreatedPlugInShowsOneTopUp() {
        Intent plugin = handOff(MainActivity.class, "CU-TOPUP-2");
        // recreate rebuilds the activity, and the count below finds a duplicate if the fragment
        // gets added a second time.
        CUPluginActivity activity = Robolectric.buildActivity(CUPluginActivity.class, plugin).setup().recreate().get();
        int topUps = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            topUps += fragment instanceof NfcTopUpFragment ? 1 : 0;
        }
        assertEquals(1, topUps);
    }
}
