/*
 * Walks the security questions flow under Robolectric against the local StubServer, after setUp
 * has logged in, opened the wallet and set trade password 135790. The first test chains the
 * screens in order: an SMS and password check opens the question setting, the questions are
 * answered with their own text, then the forgotten-password path answers them again, sets a new
 * trade password and proves the change with the change-password screen. The second test checks
 * only that the service phone confirmation closes on an outside touch. awaitLoaded and pick are
 * the shared waits and taps.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.safe.securutyqustions;

import static com.telrodex.shankephone.component.pay.garnonix.PayTestSupport.await;
import static com.telrodex.shankephone.component.pay.garnonix.PayTestSupport.awaitDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.PayTestSupport;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.safe.tradepwd.ChangeTradePwdActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.safe.tradepwd.SecurityWaysSelectActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.safe.tradepwd.SettingNewTradePwdActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

/**
 * Security questions are set after an SMS and trade-password check; a forgotten
 * trade password is then reset by answering them, and the new one changes it again.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityQuestionsTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        PayTestSupport.logIn();
        PayTestSupport.openWallet();
        PayTestSupport.setTradePassword("135790");
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void questionsSetBySmsFindTheTradePassword() throws Exception {
        // Building the check screen is enough to send the SMS; the await polls
        // StubServer.lastSmsCode until a code for the test phone exists.
        final PresetCheckActivity check = Robolectric.buildActivity(PresetCheckActivity.class).setup().get();
        String code = await(new Callable<String>() {
            public String call() {
                return StubServer.lastSmsCode(PayTestSupport.PHONE);
            }
        });
        ((EditText) check.findViewById(R.id.codeEdit)).setText(code);
        ((EditText) check.findViewById(R.id.trade_pwd)).setText("135790");
        // The check goes through the server, so the next started intent is polled for rather than
        // read at once.
        check.findViewById(R.id.next_btn).performClick();
        Intent next = await(new Callable<Intent>() {
            public Intent call() {
                return shadowOf(check).getNextStartedActivity();
            }
        });
        // The question list loads behind a loading dialog; awaitLoaded waits for it before any row
        // is tapped.
        SettingQuestionsActivity setting = Robolectric.buildActivity(SettingQuestionsActivity.class, next).setup().get();
        awaitLoaded();
        // All three rows take the first offered question and an answer equal to the question's
        // text, which is what the reset below types back.
        pick(setting, R.id.question_one, R.id.answer_one, R.id.question_one_edit);
        pick(setting, R.id.question_two, R.id.answer_two, R.id.question_two_edit);
        pick(setting, R.id.question_three, R.id.answer_three, R.id.question_three_edit);
        setting.findViewById(R.id.question_submit).performClick();
        assertEquals(setting.getString(R.string.set_question_success), awaitDialog());

        // Forgotten password: the wallet's safety menu offers the questions now that they are set.
        SecurityWaysSelectActivity ways = Robolectric.buildActivity(SecurityWaysSelectActivity.class,
                new Intent().putExtra("from", "find_trade_password")).setup().get();
        // The service phone, once confirmed, opens in the dialer with its number.
        ways.findViewById(R.id.call_phone).performClick();
        // Presses the confirmation's positive button; idling the main looper then runs the posted
        // work before the started intent is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(ways).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent's data is "tel:" followed by the service_phone resource.
        assertEquals("tel:" + ways.getString(R.string.service_phone), dial.getDataString());
        // With the questions now set, this entry opens the answer screen.
        ways.findViewById(R.id.check_questions).performClick();
        final ByQuestionsResetActivity answer = Robolectric.buildActivity(ByQuestionsResetActivity.class,
                shadowOf(ways).getNextStartedActivity()).setup().get();
        final TextView first = answer.findViewById(R.id.question_one_edit);
        // The questions come from the server, so the first one is awaited before any answer is
        // typed.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return first.getText().length() > 0;
            }
        });
        ((EditText) answer.findViewById(R.id.answer_one)).setText(first.getText());
        ((EditText) answer.findViewById(R.id.answer_two)).setText(((TextView) answer.findViewById(R.id.question_two_edit)).getText());
        // Only answers one and two are filled, each with its question's own text, matching how
        // pick answered them.
        answer.findViewById(R.id.question_save).performClick();
        // Advances the looper clock by 200 ms so delayed posts after the save run; the reset
        // screen's intent is then polled for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent reset = await(new Callable<Intent>() {
            public Intent call() {
                return shadowOf(answer).getNextStartedActivity();
            }
        });
        SettingNewTradePwdActivity newPwd = Robolectric.buildActivity(SettingNewTradePwdActivity.class, reset).setup().get();
        ((EditText) newPwd.findViewById(R.id.newPassEdit)).setText("246801");
        newPwd.findViewById(R.id.next_btn).performClick();
        // The new trade password 246801 is accepted once the success dialog shows the reset
        // message.
        assertEquals(newPwd.getString(R.string.reset_tradepwd_success), awaitDialog());

        // The found password is the one the wallet now takes.
        ChangeTradePwdActivity change = Robolectric.buildActivity(ChangeTradePwdActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.oldPassEdit)).setText("135790");
        ((EditText) change.findViewById(R.id.newPassEdit)).setText("112233");
        // Cleared so the await below only matches the toast raised by this attempt.
        ShadowToast.reset();
        change.findViewById(R.id.next_btn).performClick();
        // The old password 135790 is now refused; the text is a literal, not a resource.
        assertEquals("wrong trade password", await(new Callable<String>() {
            public String call() {
                return ShadowToast.getTextOfLatestToast();
            }
        }));
        ((EditText) change.findViewById(R.id.oldPassEdit)).setText("246801");
        change.findViewById(R.id.next_btn).performClick();
        assertEquals(change.getString(R.string.modify_success), awaitDialog());
    }

    @Test
    public void theServicePhoneConfirmationClosesOnATouchOutsideIt() {
        SecurityWaysSelectActivity ways = Robolectric.buildActivity(SecurityWaysSelectActivity.class,
                new Intent().putExtra("from", "find_trade_password")).setup().get();
        ways.findViewById(R.id.call_phone).performClick();
        Dialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // obtain(downTime 0, eventTime 0, ACTION_OUTSIDE, x 0, y 0, metaState 0);
        // Dialog.onTouchEvent cancels on such an event only when the dialog is set to close on
        // outside touches.
        confirm.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertFalse(confirm.isShowing());
    }

    private static void awaitLoaded() throws Exception {
        // Delayed posts run first, so the latest dialog picked up is the one the screen has shown
        // by then, not an earlier one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        final Dialog loading = ShadowDialog.getLatestDialog();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !loading.isShowing();
            }
        });
    }

    /** Picks the first offered question and answers it with its own text. */
    private static void pick(Activity screen, int row, int answer, int question) {
        screen.findViewById(row).performClick();
        ((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.order_time_list)).performItemClick(null, 0, 0);
        TextView chosen = screen.findViewById(question);
        // A filled question ends with the full-width question mark, so an empty or unchanged label
        // fails here.
        assertTrue(chosen.getText().toString().endsWith("？"));
        ((EditText) screen.findViewById(answer)).setText(chosen.getText());
    }
}
