package com.telrodex.shankephone.home.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.util.AppUtils2;
import com.telrodex.shankephone.MainActivity;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.component.fengmai.di.AppComponentHolder;
import com.telrodex.shankephone.home.card.seservice.SeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import stubs.server.StubServer;

/**
 * On a phone with NFC, applying for the transit card checks eligibility and runs the
 * server's personalisation script on the SIM's transit applet (Open Mobile API), after which the
 * top-up page reads the card and its PIN check passes; the SE top-up asks for an amount and a card
 * that was read first.
 */
@RunWith(RobolectricTestRunner.class)
public class NfcServiceTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        AppComponentHolder.getInstance(RuntimeEnvironment.getApplication());
        RealCardTopUpTest.logIn("13800000091");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static View openTab(String tab, String tag) throws Exception {
        ARouter.getInstance().build("/other/NFCHomeActivity").withString("all_alow", tab).navigation(MApplication.getInstance());
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(MApplication.getInstance()).getNextStartedActivity();
        }
        NFCHomeActivity activity = Robolectric.buildActivity(NFCHomeActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static boolean toasted(final int text) throws Exception {
        return RealCardTopUpTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void theCarrierWalletsUserPersonalisesTheSimAppletAndSeesTheCard() throws Exception {
        // the carrier (CU) wallet hands the user over, and the splash has found the Open Mobile API
        Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("AppID", "CU-1")).create();
        BizApplication.getInstance().setOMApiAvailable(AppUtils2.isOMApiAvailable());
        final View page = openTab("2", "addService");
        View window = page.getRootView();
        assertTrue(RealCardTopUpTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return "羊城通".equals(((TextView) page.findViewById(R.id.tvInfo)).getText().toString());
            }
        }));
        Thread.sleep(1100);
        page.findViewById(R.id.btnOk).performClick();
        assertTrue(toasted(R.string.agree_clause));

        ((CheckBox) page.findViewById(R.id.chk_user_tnc)).setChecked(true);
        Thread.sleep(1100);
        page.findViewById(R.id.btnOk).performClick();
        assertTrue(toasted(R.string.nfc_service_activate_success));

        // the NFC home turns to the top-up, which reads the personalised card from the SIM
        final TextView number = (TextView) window.findViewById(R.id.tv_cardnumber);
        assertTrue(RealCardTopUpTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return "7300000138000000".equals(number.getText().toString());
            }
        }));

        // the top-up's lock check: the card takes the PIN VERIFY as the accessor sends it, with Le
        final BlockingQueue<Object> verified = new LinkedBlockingQueue<>();
        BizApplication.getInstance().getSeManager().asyncVerifyApplet("A00000000386980700", new SeManager.EmptyCallback() {
            @Override
            public void onCancelled(boolean ok) {
                verified.add(ok);
            }
        });
        assertEquals(Boolean.TRUE, RealCardTopUpTest.await(verified));
    }

    /** With no SE connected the applet check fails at once, and answers as soon as it has. */
    @Test
    public void theAppletCheckAnswersWhenItsCheckEnds() {
        long start = System.currentTimeMillis();
        assertFalse(BizApplication.getInstance().getSeManager().isAppletExist("A00000000386980700"));
        assertTrue(System.currentTimeMillis() - start < 1000);
    }

    @Test
    public void theSeTopUpNeedsAnAmountAndACardRead() throws Exception {
        View page = openTab("1", "nfcRecharge");
        Thread.sleep(1100);
        page.findViewById(R.id.btnSubmit).performClick();
        assertTrue(toasted(R.string.choose_amount));

        ((GridView) page.findViewById(R.id.gv_ticket_amount)).performItemClick(null, 0, 0);
        Thread.sleep(1100);
        page.findViewById(R.id.btnSubmit).performClick();
        assertTrue(toasted(R.string.cardNumber_invalid));
    }
}
