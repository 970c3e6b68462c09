/*
 * Confirms the bank-reserved phone number with an SMS code before a bank card binding is
 * completed, then moves the user on according to the wallet flow state. onCreate collects the
 * card, certificate and agreement fields from saved state and the launching intent, builds the
 * views, and fires the code button once, so an SMS is sent and the 60-second resend countdown
 * starts at once. The next button reads the typed code and calls either the plain or the secure
 * verification API, chosen by flowType. On success, navigateNext records the bound status through
 * SessionUtil, starts the screen for the current AppSession flow and then clears that flow state.
 */
package com.garnonix.wallet.sdk.ui.activity.bankcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnonix.wallet.R;
import com.garnonix.wallet.api.http.ApiErrorHandler;
import com.garnonix.wallet.api.http.ApiRequest;
import com.garnonix.wallet.api.http.ResponseCallback;
import com.garnonix.wallet.api.BankCardApi;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.sdk.session.AppSession;
import com.garnonix.wallet.sdk.ui.activity.mywallet.MyWalletMainActivity;
import com.garnonix.wallet.sdk.ui.activity.recharge.CardPayActivity;
import com.garnonix.wallet.sdk.ui.activity.recharge.WalletBuyActivity;
import com.garnonix.wallet.sdk.ui.activity.recharge.WalletRedeemActivity;
import com.garnonix.wallet.sdk.widget.LoadingDialog;
import com.garnonix.wallet.sdk.widget.MessageDialog;
import com.garnonix.wallet.util.Logger;
import com.garnonix.wallet.util.SessionUtil;
import com.garnonix.wallet.util.secure.mask.PhoneMasker;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @Description: 発送確認コード
 */
public class PhoneCheckActivity extends BaseActionBarActivity {
    /**
     * Next button. It is disabled while a verification request is pending and re-enabled by either
     * verify callback.
     */
    private Button nextButton;

    private EditText codeInput;//確認コードテキストボックス

    private TextView countdownText;//カウントダウンテキスト

    /**
     * Resend button. It stays disabled while the countdown runs and is re-enabled by the timer's
     * onFinish.
     */
    private LinearLayout getCodeButton;

    /**
     * Used as the Context for dialogs, API calls and intents built inside the anonymous callbacks,
     * where this would refer to the callback object.
     */
    private Activity activity = this;

    //携帯番号
    private String phone = "";

    //保存するためのパラメータ
    private HashMap<String, String> params;

    /**
     * Purchase amount, forwarded unchanged to WalletBuyActivity or CardPayActivity in
     * navigateNext.
     */
    private String amount;

    private String bankCode;

    private String bankName;
    private String bankAccountNo;
    private String bankAccountName;
    private String certificateNo;
    private String certificateType;
    /**
     * Sent only with the SMS request.
     */
    private String type;

    /**
     * Flow selector, read from and saved under the "what" key.
     */
    private String flowType;

    /**
     * Trimmed code from the input box. onClick sets it before verification starts, and both verify
     * methods send it.
     */
    private String smsCode;

    /**
     * Both values are read from SessionUtil in onCreate. deviceId also keys the bound flags that
     * navigateNext saves, and sessionToken goes with every request made here.
     */
    private String deviceId;
    private String sessionToken;


    private TextView phoneText;
    private LinearLayout secondLayout;

    /**
     * Built in onCreate, once the activity has its context.
     */
    private LoadingDialog loadingDialog;

    /**
     * Agreement values received from the previous screen and passed through unchanged to
     * verification.
     */
    private String agreementId;
    private String agreementSign;

    /**
     * Latest resend countdown. It is cancelled in onDestroy so that its callbacks stop touching
     * views once the activity is gone.
     */
    private CountDownTimer countDownTimer;

    public PhoneCheckActivity() {
    }

    /**
     * view initialize
     *
     */
    private void initViews() {
        nextButton = (Button) findViewById(R.id.next_btn);
        //購入フローでは購入用の文言を表示する
        AppSession.WalletFlowState state = AppSession.getInstance()
                .getFlowState();
        // Both the buy flow and the GarnonixNotOpen flow show the buy wording; navigateNext sends
        // both to WalletBuyActivity.
        if (state != null
                && (state.equals(AppSession.WalletFlowState.WalletBuy) || state
                .equals(AppSession.WalletFlowState.GarnonixNotOpen))) {
            nextButton.setText(this.getResources().getString(
                    R.string.next_step_buy));
        }
        // Clicks on the next button go to this activity's onClick, which also checks for an empty
        // code.
        nextButton.setOnClickListener(this);

        codeInput = (EditText) findViewById(R.id.codeEdit);
        countdownText = (TextView) findViewById(R.id.countNum);
        getCodeButton = (LinearLayout) findViewById(R.id.getCodeBtn);
        secondLayout = (LinearLayout) findViewById(R.id.second_layout);

        // Starts disabled. The click that onCreate fires through performClick still runs the
        // listener, because performClick calls the listener whatever the enabled state.
        getCodeButton.setEnabled(false);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first, so a second tap cannot send another SMS or start a second timer
                // before this countdown ends.
                getCodeButton.setEnabled(false);
                //SMSを送信する
                sendSmsCode();
                //カウントダウンを開始する
                startCountdown();
            }
        });

        phoneText = (TextView) findViewById(R.id.phoneText);
        // The tips text is formatted with the number as masked by PhoneMasker, not the raw phone.
        String textContent = String.format(
                getResources().getString(R.string.check_sms_code_tips),
                PhoneMasker.mask(phone));
        phoneText.setText(textContent);
        SpannableStringBuilder style = new SpannableStringBuilder(phoneText
                .getText().toString());
        // The red span covers the fixed character indices 5 to 9 of the formatted text (the end
        // index 10 is exclusive), whatever that text contains. The text must be at least 10
        // characters long, or setSpan throws.
        style.setSpan(new ForegroundColorSpan(Color.RED), 5, 10,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        phoneText.setText(style);
    }

    private void startCountdown() {
        // 60000 ms in total with a tick every 1000 ms, so the resend button comes back after about
        // a minute. Ticks keep the countdown layout visible, and onFinish hides it.
        countDownTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                secondLayout.setVisibility(View.VISIBLE);
                // Shows whole seconds by integer division; for example, 45300 ms left shows 45.
                countdownText.setText("" + millisUntilFinished / 1000);
            }

            public void onFinish() {
                getCodeButton.setEnabled(true);
                secondLayout.setVisibility(View.GONE);
            }
        }.start();
    }

    private void sendSmsCode() {
        // The smsContent resource text goes with the request, together with the session token,
        // phone and type.
        String smsContent = activity.getResources().getString(
                R.string.smsContent);
        ResponseCallback<JSONObject> callback = new ResponseCallback<JSONObject>() {

            @Override
            public void onFailure(Throwable ex) {
                ApiErrorHandler.handleError(ex, activity);
            }

            @Override
            public void onSuccess(JSONObject response) {
                // A successful response still shows the server's resMsg to the user in a dialog.
                String resMsg = response.optString("resMsg");
                MessageDialog dialog = new MessageDialog(activity);
                dialog.showMessage(resMsg, false);
            }
        };
        BankCardApi.sendSmsCode(activity, sessionToken, phone, smsContent, this.type, new ApiRequest(callback));
    }

    /**
     * 検証コードを確認しに行く
     */
    private void verifyCode() {
        ResponseCallback<JSONObject> callback = new ResponseCallback<JSONObject>() {

            @Override
            public void onFailure(Throwable ex) {
                // Either outcome dismisses the loading dialog shown in onClick and re-enables the
                // next button.
                loadingDialog.dismissLoading();
                nextButton.setEnabled(true);
                ApiErrorHandler.handleError(ex, activity);
            }

            @Override
            public void onSuccess(JSONObject response) {
                loadingDialog.dismissLoading();
                navigateNext();
                nextButton.setEnabled(true);
            }
        };

        BankCardApi.verifyCode(activity, sessionToken, bankCode, bankName,
                bankAccountNo, bankAccountName, certificateNo, certificateType, phone,
                smsCode, agreementId, agreementSign, deviceId, new ApiRequest(callback));
        // Disabled right after the call is made. Both callbacks turn it back on, so taps in
        // between cannot start a second verification.
        nextButton.setEnabled(false);
    }

    /**
     * 検証コードを確認しに行く（セキュア）
     */
    private void verifyCodeSecure() {
        ResponseCallback<JSONObject> callback = new ResponseCallback<JSONObject>() {

            @Override
            public void onFailure(Throwable ex) {
                loadingDialog.dismissLoading();
                nextButton.setEnabled(true);
                ApiErrorHandler.handleError(ex, activity);
            }

            @Override
            public void onSuccess(JSONObject response) {
                loadingDialog.dismissLoading();
                navigateNext();
                nextButton.setEnabled(true);
            }
        };

        // Same parameters and callback handling as verifyCode, but sent through
        // BankCardApi.verifyCodeSecure.
        BankCardApi.verifyCodeSecure(activity, sessionToken, bankCode, bankName,
                bankAccountNo, bankAccountName, certificateNo, certificateType,
                phone, smsCode, agreementId, agreementSign, deviceId,
                new ApiRequest(callback));
        nextButton.setEnabled(false);
    }

    /**
     * Before leaving, records the card as bound for this device: bound flag true, bound status "1"
     * and the certificate number, each keyed by deviceId.
     */
    private void navigateNext() {
        SessionUtil.saveBoundFlag(activity, true, deviceId);
        SessionUtil.saveBoundStatus(activity, "1", deviceId);
        SessionUtil.saveCertificateNo(activity, certificateNo, deviceId);
        // 現在のフローに応じて遷移先を決める
        AppSession.WalletFlowState state = AppSession.getInstance().getFlowState();
        // Each branch starts one screen and finishes this one. The WalletBuy and CardPay branches
        // also forward params and amount, and WalletBuy sets the session's activity target to
        // PayConfirmActivity.
        if (state != null && state.equals(AppSession.WalletFlowState.WalletBuy)) {
            AppSession.getInstance().setActivityTarget(
                    AppSession.ActivityTarget.PayConfirmActivity);
            Intent intent = new Intent(activity, WalletBuyActivity.class);
            intent.putExtra("params", params);
            intent.putExtra("amount", amount);
            activity.startActivity(intent);
            activity.finish();
        } else if (state != null
                && state.equals(AppSession.WalletFlowState.CardPay)) {
            Intent intent = new Intent(activity, CardPayActivity.class);
            intent.putExtra("params", params);
            intent.putExtra("amount", amount);
            activity.startActivity(intent);
            activity.finish();
        } else if (state != null
                && state.equals(AppSession.WalletFlowState.GarnonixNotOpen)) {
            // GarnonixNotOpen also opens WalletBuyActivity, but with MyWalletMainActivity as the
            // session's activity target and without the params or amount extras.
            AppSession.getInstance().setActivityTarget(
                    AppSession.ActivityTarget.MyWalletMainActivity);
            Intent intent = new Intent(activity, WalletBuyActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } else if (state != null
                && state.equals(AppSession.WalletFlowState.RedeemWallet)) {
            Intent intent = new Intent(activity,
                    WalletRedeemActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } else if (state != null
                && state.equals(AppSession.WalletFlowState.ReBindBankCard)) {
            Intent intent = new Intent(activity, MyPayActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP brings forward an instance already in the task and removes
            // the activities above it, instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
        } else if (state != null
                && state.equals(AppSession.WalletFlowState.MyBank)) {
            Intent intent = new Intent(activity,
                    MyWalletMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
        } else {
            // A null or unmatched flow state falls back to MyPayActivity in the same way.
            Intent intent = new Intent(activity, MyPayActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
        }
        // Cleared only after a branch has been chosen, because every branch reads it. Screens
        // opened later see a null state.
        AppSession.getInstance().setFlowState((AppSession.WalletFlowState) null);
    }

    /**
     * onClickイベントの処理
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The empty check below runs for any view routed here. A blank input ends the click with a
        // hint toast before the view id is looked at.
        smsCode = codeInput.getText().toString();
        //確認コードが入力されていない
        if (TextUtils.isEmpty(smsCode)) {
            showToastRes(R.string.check_sms_code_input_hint);
            return;
        }

        // isEmpty tests the untrimmed text, so input made only of whitespace passes the check and
        // becomes an empty code after trimming.
        smsCode = smsCode.trim();
        //「次のステップ」ボタンをクリックした場合の処理
        if (id == R.id.next_btn) {
            loadingDialog.showLoading();
            // Any flowType other than "0", including null when no "what" extra was given, takes
            // the secure path.
            if (!"0".equals(flowType)) {
                verifyCodeSecure();
            } else {
                verifyCode();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the layout is set, so onClick and the verify callbacks can always use it.
        loadingDialog = new LoadingDialog(activity);
        // レイアウトを設定します。
        setContentView(R.layout.activity_register_code);
        initActionBarWithBack(getString(R.string.title_activity_register_code));

        if (savedInstanceState != null) {
            // 保存していたデータを復元します
            params = (HashMap<String, String>) savedInstanceState
                    .getSerializable("params");
            // amount comes from the params map's "amount" entry, defaulting to "0", rather than
            // from the saved "amount" key. params must be non-null for this lookup.
            amount = params.get("amount") == null ? "0" : params.get("amount");
            bankCode = savedInstanceState.getString("bankCode");
            phone = savedInstanceState.getString("phone");
            flowType = savedInstanceState.getString("what");

            bankName = savedInstanceState.getString("bankName");
            bankAccountNo = savedInstanceState.getString("bankAccountNo");
            bankAccountName = savedInstanceState.getString("bankAccountName");
            certificateNo = savedInstanceState.getString("certificateNo");
            certificateType = savedInstanceState.getString("certificateType");

            agreementId = savedInstanceState.getString("agreementId");
            agreementSign = savedInstanceState.getString("agreementSign");

            type = savedInstanceState.getString("type");
        }
        // Device id and session token are read fresh on every creation, never from saved state.
        deviceId = SessionUtil.getDeviceId(activity);
        sessionToken = SessionUtil.getSessionToken(activity);
        Intent intent = getIntent();
        // Runs after the restore, so whenever getIntent() returns an intent its extras replace the
        // restored values. Extras that are absent become null.
        if (intent != null) {
            bankCode = intent.getStringExtra("bankCode");
            phone = intent.getStringExtra("phone");
            flowType = intent.getStringExtra("what");

            bankName = intent.getStringExtra("bankName");
            bankAccountNo = intent.getStringExtra("bankAccountNo");
            bankAccountName = intent.getStringExtra("bankAccountName");
            certificateNo = intent.getStringExtra("certificateNo");
            certificateType = intent.getStringExtra("certificateType");

            agreementId = intent.getStringExtra("agreementId");
            agreementSign = intent.getStringExtra("agreementSign");

            type = intent.getStringExtra("type");

            params = (HashMap<String, String>) intent
                    .getSerializableExtra("params");
            amount = intent.getStringExtra("amount");
        }
        initViews();
        // Sends the first SMS and starts the countdown automatically on every creation,
        // re-creation included.
        getCodeButton.performClick();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // パラメータを保存します
        savedInstanceState.putSerializable("params", params);
        savedInstanceState.putString("amount", amount);

        savedInstanceState.putString("bankCode", bankCode);
        savedInstanceState.putString("phone", phone);
        // flowType is stored under "what", the key that onCreate reads from both the bundle and
        // the intent.
        savedInstanceState.putString("what", flowType);

        savedInstanceState.putString("bankName", bankName);
        savedInstanceState.putString("bankAccountNo", bankAccountNo);
        savedInstanceState.putString("bankAccountName", bankAccountName);
        savedInstanceState.putString("certificateNo", certificateNo);
        savedInstanceState.putString("certificateType", certificateType);

        savedInstanceState.putString("agreementId", agreementId);
        savedInstanceState.putString("agreementSign", agreementSign);

        savedInstanceState.putString("type", type);

        super.onSaveInstanceState(savedInstanceState);
        // Logged at error level only to record that state was saved.
        Logger.error("PhoneCheckActivity", "onSaveInstanceState");
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
