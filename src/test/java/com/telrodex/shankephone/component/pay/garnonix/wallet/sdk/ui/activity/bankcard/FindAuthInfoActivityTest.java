/*
 * Robolectric test of recovering a card's earlier wallet account. setUp builds two accounts on the
 * stub server in a fixed order: it signs in the old mobile, opens its wallet and sets its trade
 * password, then signs in the default phone and opens its wallet, so the default phone is the
 * signed-in user. The test opens the recovery screen with the extras the card form would send. It
 * tries a wrong trade password, then the right one, and checks the success screen and the identity
 * now stored for the signed-in mobile.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.bankcard;

import static com.telrodex.shankephone.component.pay.garnonix.PayTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.PayTestSupport;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubs.server.StubServer;

/**
 * A user whose card belongs to an earlier wallet account recovers it by that account's
 * mobile and trade password; the earlier identity then moves to the signed-in mobile.
 */
@RunWith(RobolectricTestRunner.class)
public class FindAuthInfoActivityTest {

    /**
     * The earlier account's mobile, kept apart from PayTestSupport.PHONE, which is the account
     * signed in when the test runs.
     */
    private static final String OLD_PHONE = "13900139001";

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        PayTestSupport.logIn(OLD_PHONE);
        PayTestSupport.openWallet(OLD_PHONE);
        // Set while the old mobile is signed in, so the password belongs to the earlier account.
        PayTestSupport.setTradePassword("135790");
        // Signing in the default phone last makes it the current user for the test.
        PayTestSupport.logIn();
        PayTestSupport.openWallet();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void theEarlierAccountIsRecoveredWithItsTradePassword() throws Exception {
        // Opened as the card form opens it when the card's owner is the earlier account.
        Intent intent = new Intent().putExtra("type", "all_match").putExtra("oldMobile", OLD_PHONE).putExtra("oldUserId", "")
                .putExtra("oldCertId", "11010519491231002X").putExtra("oldRealName", "张三").putExtra("oldBankNo", "6222020200000000006")
                .putExtra("oldBankName", "工商银行").putExtra("oldBindFlag", "1").putExtra("newBankMobile", PayTestSupport.PHONE)
                .putExtra("newBankNo", "").putExtra("newBankName", "").putExtra("newBankCode", "");
        // Built straight from the intent above; both fields below are filled in by hand.
        final FindAuthInfoActivity find = Robolectric.buildActivity(FindAuthInfoActivity.class, intent).setup().get();
        ((EditText) find.findViewById(R.id.et_old_mobile)).setText(OLD_PHONE);
        ((EditText) find.findViewById(R.id.et_old_password)).setText("000000");
        // Clears earlier toasts so the awaited text comes from this click.
        ShadowToast.reset();
        // The typed password 000000 is not the one set in setUp, so the server refuses it.
        find.findViewById(R.id.btn_next).performClick();
        // The refusal text shown is the server's message.
        assertEquals("wrong trade password", await(new Callable<String>() {
            public String call() {
                return ShadowToast.getTextOfLatestToast();
            }
        }));

        ((EditText) find.findViewById(R.id.et_old_password)).setText("135790");
        // Same screen, now with the password set in setUp.
        find.findViewById(R.id.btn_next).performClick();
        // Recovery goes through the stub server, so the started success screen is awaited.
        assertEquals(MobileChangeSuccessActivity.class.getName(), await(new Callable<Intent>() {
            public Intent call() {
                return shadowOf(find).getNextStartedActivity();
            }
        }).getComponent().getClassName());
        // WalletPrefs keeps the cert id per mobile; the oldCertId extra must now be stored under
        // the signed-in phone.
        assertEquals("11010519491231002X", WalletPrefs.getAuthCertId(find, PayTestSupport.PHONE));
    }
}
