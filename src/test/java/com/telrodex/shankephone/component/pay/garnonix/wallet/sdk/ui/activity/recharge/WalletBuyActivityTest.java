/*
 * Drives the wallet's fund purchase, redemption, bank cards and purchase confirmation screens
 * under Robolectric against the local StubServer. setUp starts the server, logs in, sets the trade
 * password and binds one card, then opens the wallet again and keeps that home screen, and every
 * test starts from it; tearDown stops the server. Each screen is built from the intent that the
 * previous screen's shadow recorded, so a test's taps must run in the order the screens open. The
 * helpers wait for asynchronously loaded text, answer the card chooser, press the unbind dialog's
 * buttons and open the rules pages, each asserting where the next screen leads.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge;

import static com.telrodex.shankephone.component.pay.garnonix.PayTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.PayTestSupport;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.bankcard.MyPayActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.mywallet.MyWalletMainActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.safe.tradepwd.SecurityWaysSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubs.server.StubServer;

/**
 * With a card bound, the wallet home opens the fund purchase and the redemption
 * screens with the bound card, the next earnings date and their rules pages; both stop at the card
 * choice, since the card id they read is a literal left blank in the source. The purchase's bank row
 * opens the bank cards screen, whose unbind dialog leads to the security check or the redemption.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletBuyActivityTest {

    /**
     * Wallet home from the second openWallet call, made after the card is bound; the tests open
     * every purchase and redemption screen by clicking its menu entries.
     */
    private MyWalletMainActivity home;

    @Before
    public void setUp() throws Exception {
        // Started before any PayTestSupport call, so the login, wallet, password and card steps
        // below all run against it.
        StubServer.start(StubServer.DEFAULT_PORT);
        PayTestSupport.logIn();
        PayTestSupport.openWallet();
        // The same six digits are typed into passEdit on the purchase and redemption screens, so
        // both get past the password and on to the card check.
        PayTestSupport.setTradePassword("135790");
        PayTestSupport.bindCard();
        // Kept as home because it is opened after binding; its screens are expected to show the
        // bound card's bank, 工商银行.
        home = PayTestSupport.openWallet();
    }

    @After
    public void tearDown() {
        // Stopped after each test so the next setUp can start it again on the same port.
        StubServer.stop();
    }

    @Test
    public void buyAndRedeemShowTheCardAndRulesButStopAtTheCardChoice() throws Exception {
        // The click is only recorded on home's shadow; getNextStartedActivity takes that intent,
        // and setup() runs create, start and resume on the new screen.
        home.findViewById(R.id.menu_buy).performClick();
        WalletBuyActivity buy = Robolectric.buildActivity(WalletBuyActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The bank name arrives after setup returns, so awaitText keeps polling the view until it
        // reads 工商银行.
        awaitText(buy, R.id.bank_name, "工商银行");
        final TextView income = buy.findViewById(R.id.pre_income_time);
        // Passes once the earnings date text contains four digits, a dash, two digits, a dash and
        // two digits anywhere in it.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return income.getText().toString().matches(".*\\d{4}-\\d{2}-\\d{2}.*");
            }
        });
        buy.findViewById(R.id.income_rule).performClick();
        // rulePage asserts that the tap started IncomeRuleActivity and that the page it loaded is
        // a rules page; the URL must also name the income rules type.
        assertTrue(rulePage(IncomeRuleActivity.class, buy).contains("type=incomeRules"));

        ((EditText) buy.findViewById(R.id.buyAmount)).setText("100");
        ((EditText) buy.findViewById(R.id.passEdit)).setText("135790");
        // Plain wall-clock pause before the submit tap; the main looper is not run during it.
        Thread.sleep(1000);
        buy.findViewById(R.id.btnSure).performClick();
        // Read right after the click with no wait, so the missing-card toast is raised inside the
        // click itself.
        assertEquals(buy.getString(R.string.buy_method_is_null), ShadowToast.getTextOfLatestToast());

        // The same home opens the redemption screen; its menu entry starts WalletRedeemActivity.
        home.findViewById(R.id.menu_withdrawals).performClick();
        WalletRedeemActivity redeem = Robolectric.buildActivity(WalletRedeemActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        awaitText(redeem, R.id.bank_name, "工商银行");
        // Called directly in place of the title bar's right menu tap; it opens the redemption
        // rules screen.
        redeem.onRightMenuClick();
        assertTrue(rulePage(RedeemRuleActivity.class, redeem).contains("type=redemptionRules"));

        ((EditText) redeem.findViewById(R.id.redeemAmount)).setText("1");
        ((EditText) redeem.findViewById(R.id.passEdit)).setText("135790");
        Thread.sleep(1000);
        // Clears earlier toasts, so the await below sees null until this submit's own toast
        // appears.
        ShadowToast.reset();
        redeem.findViewById(R.id.btn_submit).performClick();
        // Unlike the purchase, the redemption's missing-card toast comes after asynchronous work,
        // so it is polled for.
        assertEquals(redeem.getString(R.string.redeem_bank_is_null), await(new Callable<String>() {
            public String call() {
                return ShadowToast.getTextOfLatestToast();
            }
        }));
    }

    /**
     * Each unbindDialogButton call taps the unbind row again and gets a fresh dialog, so the three
     * buttons are checked one at a time in any order.
     */
    @Test
    public void theBankRowOpensTheCardsWhoseUnbindDialogGivesItsThreeWays() throws Exception {
        home.findViewById(R.id.menu_buy).performClick();
        WalletBuyActivity buy = Robolectric.buildActivity(WalletBuyActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The bank row of the purchase screen is the entry to the bank cards screen.
        buy.findViewById(R.id.select_bank_layout).performClick();
        MyPayActivity cards = Robolectric.buildActivity(MyPayActivity.class, shadowOf(buy).getNextStartedActivity()).setup().get();

        // The button with the unbind label leads to the security-ways choice, tagged with
        // from=unbind_bank_card so that screen knows where it came from.
        Intent check = unbindDialogButton(cards, R.id.change_paypwd_zdjs, R.string.unbind_bank_card);
        assertEquals(SecurityWaysSelectActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("unbind_bank_card", check.getStringExtra("from"));
        // The redeem button opens the redemption screen.
        assertEquals(WalletRedeemActivity.class.getName(), unbindDialogButton(cards, R.id.change_paypwd_zhmm, R.string.pay_mybank_change_btn_redeem).getComponent().getClassName());
        // Cancel only dismisses the dialog; nothing is started, so the shadow has no next intent
        // and returns null.
        assertEquals(null, unbindDialogButton(cards, R.id.change_paypwd_bdrx, R.string.button_cancel));
    }

    @Test
    public void theCardPickedInTheChooserStaysWhenThePurchaseOrTheRedemptionComesBack() throws Exception {
        // A second card is bound after setUp, so the chooser's result for it names a card the
        // server knows about.
        PayTestSupport.bindCard("CCB", "建设银行", "6217000000000000004");
        home.findViewById(R.id.menu_buy).performClick();
        // The purchase and the redemption are each checked by the same helper: the name shown
        // after coming back must be the picked card's.
        assertEquals("建设银行", pickTheSecondCardAndComeBack(Robolectric.buildActivity(WalletBuyActivity.class, shadowOf(home).getNextStartedActivity()).setup()));
        home.findViewById(R.id.menu_withdrawals).performClick();
        assertEquals("建设银行", pickTheSecondCardAndComeBack(Robolectric.buildActivity(WalletRedeemActivity.class, shadowOf(home).getNextStartedActivity()).setup()));
    }

    @Test
    public void theFundPurchaseConfirmationShowsTheSumItIsOpenedWith() throws Exception {
        // Opened directly with its extras and no server call; amount "100" must come out as
        // "100.00 yuan", two decimals plus the unit.
        Intent confirm = new Intent(home, WalletBuyConfirmActivity.class).putExtra("ways", "buyWallet").putExtra("amount", "100")
                .putExtra("bankName", "工商银行").putExtra("bandCardNo", "6222020200000000006");
        Activity screen = Robolectric.buildActivity(WalletBuyConfirmActivity.class, confirm).setup().get();
        assertEquals("100.00 yuan", ((TextView) screen.findViewById(R.id.bank_pay_amount)).getText().toString());
    }

    /** Picks the second card in the screen's card chooser and comes back to the screen; gives the card the screen then shows. */
    private static String pickTheSecondCardAndComeBack(ActivityController<? extends Activity> screen) throws Exception {
        // Waits for the first card first, so the later read cannot be the screen's initial load.
        awaitText(screen.get(), R.id.bank_name, "工商银行");
        screen.get().findViewById(R.id.select_bank_layout).performClick();
        Intent chooser = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(MyPayActivity.class.getName(), chooser.getComponent().getClassName());
        // Moves the screen to the background, as the chooser covering it would, so the result and
        // the restart below follow the real lifecycle order.
        screen.pause().stop();

        // the chooser's answer for the second card, as its list hands it back
        shadowOf(screen.get()).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("bankName", "建设银行").putExtra("bankCode", "CCB")
                .putExtra("bankAccountNo", "6217000000000000004").putExtra("bankid", "").putExtra("payMethod", "bank"));
        // Brought back to the front; the result has already been delivered, and the screen shows a
        // loading dialog while it reloads the card list.
        screen.restart().resume();
        // The newest dialog at this point is taken to be that loading dialog; the wait ends when
        // it is hidden.
        final Dialog loading = ShadowDialog.getLatestDialog();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !loading.isShowing();
            }
        });
        // the card list the screen reloads on its return answers from this machine within this time
        long end = System.currentTimeMillis() + 1000;
        // Sleeps and runs the main looper in 20 ms steps for one second, so results posted by the
        // reload get applied before the name is read.
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((TextView) screen.get().findViewById(R.id.bank_name)).getText().toString();
    }

    /** Taps the cards screen's unbind row, then the dialog's button with the given word; gives the screen it opened. */
    private static Intent unbindDialogButton(MyPayActivity cards, int button, int word) {
        cards.findViewById(R.id.unBindLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Every press first checks that the dialog is the unbind question by its message text.
        assertEquals(cards.getString(R.string.unbind_bank_card_msg), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        Button tapped = dialog.findViewById(button);
        // Matching the label to the expected word catches a button id tied to a different action.
        assertEquals(cards.getString(word), tapped.getText().toString());
        tapped.performClick();
        // Every button, including the two that open screens, closes the dialog.
        assertFalse(dialog.isShowing());
        // Null when the button started nothing, as with cancel.
        return shadowOf(cards).getNextStartedActivity();
    }

    /**
     * The view is looked up once; the callable then re-reads its text on every poll until it
     * equals the expected string.
     */
    private static void awaitText(Activity screen, int id, final String text) throws Exception {
        final TextView view = screen.findViewById(id);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        });
    }

    /** Opens the rules screen that the given screen started; gives the page it loads (from this machine). */
    private static String rulePage(Class<? extends Activity> type, Activity from) throws Exception {
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), opened.getComponent().getClassName());
        Activity rules = Robolectric.buildActivity(type, opened).setup().get();
        // The rules screen holds a WebView with id wv inside its webview layout; the shadow
        // reports the URL it was last asked to load.
        String page = shadowOf((WebView) rules.findViewById(R.id.webview).findViewById(R.id.wv)).getLastLoadedUrl();
        // Whatever PayTestSupport.pageAt gives for that URL must contain 规则, so the page really is
        // a rules page.
        assertTrue(PayTestSupport.pageAt(page).contains("规则"));
        return page;
    }
}
