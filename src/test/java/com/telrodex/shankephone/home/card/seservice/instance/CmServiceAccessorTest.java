/*
 * Runs the China Mobile wallet accessor on a plain activity where the wallet app is absent and
 * records each callback as a short string. Verifying the applet AID and then installing the card
 * must produce exactly two events: one wallet-missing report and one unknown status with result
 * code 10002 and command id 0. The response callback is registered before the calls, and after the
 * check it is unregistered and the instance destroyed.
 */
package com.telrodex.shankephone.home.card.seservice.instance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Installing the transit applet through the China Mobile wallet (AddServiceFragment's CM path):
 * the accessor verifies the app with the wallet SDK first, and a phone without the wallet app is
 * reported as such, so the screen offers its download.
 */
@RunWith(RobolectricTestRunner.class)
public class CmServiceAccessorTest {

    /**
     * Callback outcomes in the order they arrive; the final assertion compares the whole list, so
     * an extra, missing or reordered event fails.
     */
    private final List<String> events = new ArrayList<>();

    private final CmServiceAccessor.CmServiceCallback callback = new CmServiceAccessor.CmServiceCallback() {
        @Override public void onInstallSuccess() { events.add("installed"); }
        @Override public void onInstallFailed(int resultCode, String msg, int commandId, String data) { events.add("install failed"); }
        @Override public void onUninstallSuccess(String msg) { events.add("uninstalled"); }
        @Override public void onUninstallFailed(int resultCode, String msg, int commandId, String data) { events.add("uninstall failed"); }
        @Override public void onRegMacSuccess() { events.add("registered"); }
        @Override public void onRegMacFailed(int resultCode, String msg, int commandId, String data) { events.add("register failed"); }
        @Override public void onVerifySuccess() { events.add("verified"); }
        @Override public void onVerifyFailed(int resultCode, String msg, int commandId, String data) { events.add("verify failed"); }
        @Override public void onCmAppUninstalled() { events.add("wallet missing"); }
        // Unknown statuses are recorded as result code and command id, for example "10002/0".
        @Override public void onUnknowenStatus(int resultCode, String msg, int commandId, String data) { events.add(resultCode + "/" + commandId); }
    };

    @Test
    public void withoutTheWalletAppVerifyAndInstallReportItMissing() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CmServiceAccessor accessor = new CmServiceAccessor(activity, callback);
        // Registered before verifying and installing, so their responses can reach the callback.
        accessor.registerResponseCallback();

        accessor.doVerify("A0000000038698070001");
        accessor.doInstallCard(activity, "A00000000386980700", false);
        // Runs anything the accessor posted to the main looper, so callbacks delivered that way
        // are in the list before it is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("wallet missing", "10002/0"), events);
        accessor.unRegisterResponseCallback();
        accessor.destoryInstance();
    }
}
