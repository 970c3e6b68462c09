package com.telrodex.shankephone.component.pay.garnonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.telrodex.shankephone.component.login.R;
import com.telrodex.shankephone.component.login.mvp.LoginActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.framework.app.MApplication;
import com.telrodex.shankephone.component.pay.garnonix.wallet.http.HttpConstants;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.bankcard.PhoneCheckActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.mywallet.MyWalletMainActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.safe.tradepwd.PayPassSettingActivity;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.shankephone.componentservice.pay.model.GarnonixPayInfo;
import com.telrodex.shankephone.gateway.SpServiceGateway;
import com.telrodex.shankephone.gateway.model.spservice.GenerateCustomerorderRs;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

/** Test support of the pay tests: an SMS login on the login screen, a top-up order, and waiting for the gateway's answers. */
public final class PayTestSupport {

    public static final String PHONE = "13800138000";

    private PayTestSupport() {
    }

    /** Logs PHONE in by SMS code, as a user does; the app then holds the gateway token. */
    public static void logIn() throws Exception {
        logIn(PHONE);
    }

    /** Logs the phone in by SMS code. */
    public static void logIn(final String phone) throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_phone_number)).setText(phone);
        // The screen drops a click that comes soon after the last one (of an earlier test).
        Thread.sleep(600);
        activity.findViewById(R.id.tv_get_verify_code).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return StubServer.lastSmsCode(phone) != null;
            }
        });
        ((CheckBox) activity.findViewById(R.id.chk_user_tnc)).setChecked(true);
        ((EditText) activity.findViewById(R.id.edt_verify_code)).setText(StubServer.lastSmsCode(phone));
        Thread.sleep(600);
        activity.findViewById(R.id.btn_login).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** A top-up order of the given amount in cents, made as the top-up screens make one; gives its pay info. */
    public static GarnonixPayInfo newTopUpOrder(String cents) throws Exception {
        final List<GarnonixPayInfo> orders = new ArrayList<>();
        new SpServiceGateway(MApplication.getInstance()).generateCustomerOrder("3100000012345678", "100001", "127.0.0.1", cents, 0, "",
                new HttpCallback<GenerateCustomerorderRs>() {
                    public void onSuccess(GenerateCustomerorderRs data) {
                        orders.add(data.getGarnonixPayInfo());
                    }

                    public void onFailed(HttpResult result) {
                    }
                });
        return await(new Callable<GarnonixPayInfo>() {
            public GarnonixPayInfo call() {
                return orders.isEmpty() ? null : orders.get(0);
            }
        });
    }

    /** Opens the wallet home as the pay provider does for the logged-in user; the wallet then knows the account. */
    public static MyWalletMainActivity openWallet() throws Exception {
        return openWallet(PHONE);
    }

    /** Opens the wallet home of the logged-in phone. */
    public static MyWalletMainActivity openWallet(String phone) throws Exception {
        final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ((IPayService) ARouter.getInstance().build("/pay/service").navigation()).payWithWallet(caller, new HashMap<String, Integer>(), "", phone);
        Intent opened = await(new Callable<Intent>() {
            public Intent call() {
                return shadowOf(caller).getNextStartedActivity();
            }
        });
        return Robolectric.buildActivity(MyWalletMainActivity.class, opened).setup().get();
    }

    /** Sets the wallet's trade password on its setting screen. */
    public static void setTradePassword(String password) throws Exception {
        final PayPassSettingActivity setting = Robolectric.buildActivity(PayPassSettingActivity.class).setup().get();
        ((EditText) setting.findViewById(com.telrodex.shankephone.component.pay.R.id.passEdit)).setText(password);
        setting.findViewById(com.telrodex.shankephone.component.pay.R.id.next_btn).performClick();
        // it goes on to add a bank card: that start is taken here
        await(new Callable<Intent>() {
            public Intent call() {
                return setting.isFinishing() ? shadowOf(setting).getNextStartedActivity() : null;
            }
        });
    }

    /** Binds a bank card with the SMS code sent to its phone, as the card form's check screen does. */
    public static void bindCard() throws Exception {
        bindCard("ICBC", "工商银行", "6222020200000000006");
    }

    /** Binds the given bank card with the SMS code sent to its phone, as the card form's check screen does. */
    public static void bindCard(String bankCode, String bankName, String bankAccountNo) throws Exception {
        Intent check = new Intent(MApplication.getInstance(), PhoneCheckActivity.class).putExtra("what", "0").putExtra("phone", PHONE)
                .putExtra("bankCode", bankCode).putExtra("bankName", bankName).putExtra("bankAccountNo", bankAccountNo)
                .putExtra("bankAccountName", "张三").putExtra("certificateNo", "11010519491231002X").putExtra("certificateType", "1")
                .putExtra("agreementId", "").putExtra("agreementSign", "Y").putExtra("type", "");
        final PhoneCheckActivity phoneCheck = Robolectric.buildActivity(PhoneCheckActivity.class, check).setup().get();
        ((EditText) phoneCheck.findViewById(com.telrodex.shankephone.component.pay.R.id.codeEdit)).setText(await(new Callable<String>() {
            public String call() {
                return StubServer.lastSmsCode(PHONE);
            }
        }));
        phoneCheck.findViewById(com.telrodex.shankephone.component.pay.R.id.next_btn).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return phoneCheck.isFinishing();
            }
        });
        while (shadowOf(phoneCheck).getNextStartedActivity() != null) {
            // the screens it went on to are not followed here
        }
    }

    /** Lets the screens' delayed steps run, then waits for the message dialog that ends a step; gives its message. */
    public static String awaitDialog() throws Exception {
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        AlertDialog dialog = await(new Callable<AlertDialog>() {
            public AlertDialog call() {
                AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
                return latest != before && latest != null && latest.isShowing() ? latest : null;
            }
        });
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Runs the main looper until the condition gives an answer: the gateway answers on other threads. */
    public static <T> T await(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        T answer;
        while ((answer = condition.call()) == null || Boolean.FALSE.equals(answer)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer;
    }

    /** The page a web view gets at the url, which is on the wallet server this machine runs. */
    public static String pageAt(String url) throws Exception {
        assertTrue(url, url.startsWith(HttpConstants.BASE_URL) && HttpConstants.BASE_URL.startsWith("http://127.0.0.1:"));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        assertTrue(connection.getContentType().startsWith("text/html"));
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }
}
