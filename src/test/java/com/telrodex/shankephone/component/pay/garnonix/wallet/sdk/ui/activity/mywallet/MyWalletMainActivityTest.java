/*
 * Runs the wallet home against a local StubServer with a logged-in user. The home is reached the
 * way the pay service does it, through ARouter's /pay/service and payWithWallet, in the shared
 * openWallet helper. setUp starts the server and logs in before each test, and tearDown stops it.
 * The tests follow the trade-password setting on to adding a card, the SMS-code check that binds a
 * card, the page's card balances across recreation, and the setting menu's card list once a card
 * is bound.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.mywallet;

import static com.telrodex.shankephone.component.pay.garnonix.PayTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.PayTestSupport;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.bankcard.MyPayActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.bankcard.MyPayAddBankActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.bankcard.PhoneCheckActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.safe.tradepwd.PayPassSettingActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.testing.ViewTexts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

/**
 * The pay provider opens the wallet home for the logged-in user;
 * buying without a trade password asks for one first, then goes on to add a bank card, which is
 * bound with the SMS code sent to its phone.
 */
@RunWith(RobolectricTestRunner.class)
public class MyWalletMainActivityTest {

    @Before
    public void setUp() throws Exception {
        // Started before each test and stopped in tearDown, so no test leaves the server running
        // for the next one.
        StubServer.start(StubServer.DEFAULT_PORT);
        PayTestSupport.logIn();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void walletHomeLeadsAnAccountWithoutTradePasswordToSetOne() throws Exception {
        MyWalletMainActivity home = openWallet();
        // ViewTexts.spelledIds collects ids from the home's view tree; an empty list means it
        // found none.
        assertEquals(Collections.emptyList(), ViewTexts.spelledIds(home.getWindow().getDecorView()));
        // A new account has no trade password saved for PayTestSupport.PHONE, which is why the buy
        // menu below leads to the setting screen.
        assertFalse(WalletPrefs.isTradePwdSet(home, PayTestSupport.PHONE));
        String page = shadowOf((WebView) home.findViewById(R.id.webview).findViewById(R.id.wv)).getLastLoadedUrl();
        // The URL is passed as the assert message, so a failure shows the address that was
        // actually loaded.
        assertTrue(page, page.contains("forwardMyGarnoNix.do?") && page.contains("token="));
        // the wallet's pages load from this machine: its home, and the about page of its right menu
        assertTrue(PayTestSupport.pageAt(page).contains(PayTestSupport.PHONE));
        // The right menu starts a screen carrying the about page's address in its url extra, which
        // is then fetched and checked for a closing html tag.
        home.onRightMenuClick();
        assertTrue(PayTestSupport.pageAt(shadowOf(home).getNextStartedActivity().getStringExtra("url")).contains("</html>"));

        home.findViewById(R.id.menu_buy).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // With no trade password, buy starts PayPassSettingActivity rather than a purchase screen.
        assertEquals(PayPassSettingActivity.class.getName(), next.getComponent().getClassName());
        final PayPassSettingActivity setting = Robolectric.buildActivity(PayPassSettingActivity.class, next).setup().get();

        // With the password field empty, the screen only toasts trade_is_not_null and stays open.
        setting.findViewById(R.id.next_btn).performClick();
        assertEquals(setting.getString(R.string.trade_is_not_null), ShadowToast.getTextOfLatestToast());
        assertFalse(setting.isFinishing());

        ((EditText) setting.findViewById(R.id.passEdit)).setText("135790");
        setting.findViewById(R.id.next_btn).performClick();
        // The callable gives null until the setting screen is finishing and has started its next
        // screen; await keeps polling until then.
        Intent addBank = await(new Callable<Intent>() {
            public Intent call() {
                return setting.isFinishing() ? shadowOf(setting).getNextStartedActivity() : null;
            }
        });
        assertEquals(MyPayAddBankActivity.class.getName(), addBank.getComponent().getClassName());
        // The password is now recorded per phone, so the same check that failed at the start
        // passes.
        assertTrue(WalletPrefs.isTradePwdSet(setting, PayTestSupport.PHONE));
    }

    @Test
    public void aBankCardIsBoundWithTheSmsCodeSentToItsPhone() throws Exception {
        // The wallet is opened first so that its account is set up before the bank check screen is
        // built by hand.
        MyWalletMainActivity home = openWallet();
        // The card form opens this check with the card it has verified (the form itself stays out:
        // its ID-number filter hides its characters and loops on every change).
        Intent check = new Intent(home, PhoneCheckActivity.class).putExtra("what", "0").putExtra("phone", PayTestSupport.PHONE)
                .putExtra("bankCode", "ICBC").putExtra("bankName", "工商银行").putExtra("bankAccountNo", "6222020200000000006")
                .putExtra("bankAccountName", "张三").putExtra("certificateNo", "11010519491231002X").putExtra("certificateType", "1")
                .putExtra("agreementId", "").putExtra("agreementSign", "Y").putExtra("type", "");
        // Creating the screen has a code sent for the phone; the test reads that code from
        // StubServer rather than from an SMS.
        final PhoneCheckActivity phoneCheck = Robolectric.buildActivity(PhoneCheckActivity.class, check).setup().get();
        final String code = await(new Callable<String>() {
            public String call() {
                return StubServer.lastSmsCode(PayTestSupport.PHONE);
            }
        });
        ((EditText) phoneCheck.findViewById(R.id.codeEdit)).setText("000000".equals(code) ? "111111" : "000000");
        // Clears earlier toasts so that the await below can only see the toast from this click.
        ShadowToast.reset();
        phoneCheck.findViewById(R.id.next_btn).performClick();
        assertEquals("wrong code", await(new Callable<String>() {
            public String call() {
                return ShadowToast.getTextOfLatestToast();
            }
        }));
        // A wrong code leaves the screen open for another try.
        assertFalse(phoneCheck.isFinishing());

        ((EditText) phoneCheck.findViewById(R.id.codeEdit)).setText(code);
        Thread.sleep(1100); // past the button's fast-click window
        phoneCheck.findViewById(R.id.next_btn).performClick();
        // With the right code, the check binds the card and the screen finishes; the test waits
        // for that.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return phoneCheck.isFinishing();
            }
        });
        // The screens it went on to are not followed here: started screens are queued app-wide,
        // and openWallet takes the next one.
        while (shadowOf(phoneCheck).getNextStartedActivity() != null) {
        }
        // The wallet's account check now reads the card as bound on the server.
        WalletPrefs.setBindFlag(home, "0", PayTestSupport.PHONE);
        // The saved flag is reset to 0 first, so reading 1 after openWallet shows that the account
        // check set it from the server.
        assertEquals("1", WalletPrefs.getBindFlag(openWallet(), PayTestSupport.PHONE));
    }

    @Test
    public void theCardBalancesStillReachThePageWhenTheWalletHomeIsRecreated() throws Exception {
        // A second home is built from the same intent under a controller, so it can be recreated
        // later.
        ActivityController<MyWalletMainActivity> home = Robolectric.buildActivity(MyWalletMainActivity.class, openWallet().getIntent()).setup();
        String page = shadowOf((WebView) home.get().findViewById(R.id.webview).findViewById(R.id.wv)).getLastLoadedUrl();
        // The cards map from openWallet, card 4100, shows up in the page URL's city parameter as
        // 4100_0.01.
        assertTrue(page, page.contains("&city=4100_0.01&"));
        // a rotation, or the system ending and restoring the app
        home.recreate();
        page = shadowOf((WebView) home.get().findViewById(R.id.webview).findViewById(R.id.wv)).getLastLoadedUrl();
        // The same parameter after recreate shows the cards survived the new instance instead of
        // being lost with the first one.
        assertTrue(page, page.contains("&city=4100_0.01&"));
    }

    @Test
    public void aUserWithABoundCardOpensTheCardsFromTheSettingMenu() throws Exception {
        // Opened once so the account exists for bindCard, then opened again so the home reads the
        // bound card.
        openWallet();
        PayTestSupport.bindCard();
        final MyWalletMainActivity home = openWallet();
        home.findViewById(R.id.menu_setting).performClick();
        // The setting menu shows a popup window; its myCard entry is clicked inside the popup's
        // content view.
        shadowOf(home.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.myCard).performClick();
        // The card list is started asynchronously, so the test polls for the next started
        // activity.
        assertEquals(MyPayActivity.class.getName(), await(new Callable<Intent>() {
            public Intent call() {
                return shadowOf(home).getNextStartedActivity();
            }
        }).getComponent().getClassName());
    }

    /** Opens the wallet home as the pay provider does for the logged-in user, with no wallet token yet. */
    private static MyWalletMainActivity openWallet() throws Exception {
        // A bare Activity acts as the caller, and the screens it starts are read back from it.
        final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, Integer> cards = new HashMap<>();
        // A single card, 4100 with the value 1, which the balance test later finds in the page
        // URL.
        cards.put("4100", 1);
        ((IPayService) ARouter.getInstance().build("/pay/service").navigation()).payWithWallet(caller, cards, "", PayTestSupport.PHONE);
        Intent opened = await(new Callable<Intent>() {
            public Intent call() {
                return shadowOf(caller).getNextStartedActivity();
            }
        });
        // payWithWallet saves the phone as the wallet account name before the home is opened.
        assertEquals(PayTestSupport.PHONE, WalletPrefs.getAccountName(caller));
        return Robolectric.buildActivity(MyWalletMainActivity.class, opened).setup().get();
    }
}
