/*
 * Collects a new trade password and submits the reset through one of two backends, chosen by the
 * "find_trade_way" extra. "questions" sends two question ids and their replies through
 * QuestionService. "by_sms" sends the mobile, auth code, cert id and bank card id through
 * SmsVerifyService. onCreate copies every extra into fields before binding views, so both branches
 * read the same state. A tap on the next button posts a delayed message whose handler calls
 * submitReset. On success, a dialog returns the user to the activity stored in AppNavigation, or
 * to the wallet home.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.safe.tradepwd;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.QuestionService;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.SmsVerifyService;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.BaseJsonResponseHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.EmptyResponseCallback;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.ErrorHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.bean.AppNavigation;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.mywallet.MyWalletMainActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.DialogHelper;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.LoadingWidget;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;

import org.json.JSONObject;

/**
 * @description:设置新的交易密码
 */
public class SettingNewTradePwdActivity extends BaseActionBarActivity {
    private Activity activity = this;
    private CheckBox showPwdCheckBox;
    private EditText newPwdEdit;
    private Button nextButton;
    /**
     * Filled from WalletPrefs.getAccountName and sent as the user identifier in both reset calls.
     */
    String userId;
    String deviceId;

    /**
     * Expected to be "questions" or "by_sms"; submitReset sends a request only for these two
     * values.
     */
    private String findTradeWay;
    /**
     * First and second question with the user's replies, used only by the "questions" branch.
     */
    private String questionId, reply;
    private String questionId1, reply1;

    /**
     * Used only by the "by_sms" branch.
     */
    private String authCertId, mobile, bankCardId, authCode;

    /**
     * Built during field initialisation; activity is already set because field initialisers run in
     * declaration order and it is declared above.
     */
    private LoadingWidget loadingDialog = new LoadingWidget(activity);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_new_trade_pwd);

        initActionBarWithBack(getString(R.string.find_trade_pwd));
        Intent intent = getIntent();
        if (intent != null) {
            findTradeWay = intent.getStringExtra("find_trade_way");

            questionId = intent.getStringExtra("questionId");
            reply = intent.getStringExtra("reply");
            // This key is "questionID1", cased differently from "questionId"; extra keys are
            // case-sensitive, so the sending screen must use this exact spelling.
            questionId1 = intent.getStringExtra("questionID1");
            reply1 = intent.getStringExtra("reply1");

            authCertId = intent.getStringExtra("authCertId");
            mobile = intent.getStringExtra("mobile");
            bankCardId = intent.getStringExtra("bankCardId");
            authCode = intent.getStringExtra("authCode");
        }
        deviceId = WalletPrefs.getUserId(activity);
        userId = WalletPrefs.getAccountName(activity);

        initStatusBar();

        // The listeners attach to the views found by initStatusBar, so that call must come first.
        initListeners();
    }

    private void initStatusBar() {
        showPwdCheckBox = (CheckBox) findViewById(R.id.checkbox);
        newPwdEdit = (EditText) findViewById(R.id.newPassEdit);
        nextButton = (Button) findViewById(R.id.next_btn);



    }


    private void initListeners() {

//显示密码
        showPwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示
                    // Moves the cursor to the end of the current text after the swap, in both the
                    // shown and masked cases.
                    newPwdEdit.setSelection(newPwdEdit.getText().toString().length());
                } else {
                    newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏
                    newPwdEdit.setSelection(newPwdEdit.getText().toString().length());
                }
            }
        });
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.next_btn) {
            // Only an empty field is rejected here; no length or format rule is applied before
            // sending.
            if (TextUtils.isEmpty(newPwdEdit.getText().toString())) {
                showToastRes(R.string.newpassword_is_not_null);
                newPwdEdit.requestFocus();
            } else {

                // Dropping any pending message before posting a new one turns taps less than 100
                // ms apart into a single submit; e.g. taps at 0 ms and 60 ms give one submitReset
                // at about 160 ms.
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 100);

            }
        }

    }

    /**
     * Created without a Looper argument, so it binds to the thread that constructs the activity
     * and handleMessage runs there; what 0 is the only message used.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Passes the field, so the branch is decided by the extra read in onCreate.
                    submitReset(findTradeWay);
                    break;
            }
        }
    };


    private void submitReset(String findTradeWay) {
        // Shown before the branch checks; the callbacks of each request dismiss it on success or
        // error.
        loadingDialog.show();
        if ("questions".equals(findTradeWay)) {

            // The password is read when the delayed message runs, not at the tap, so any edit made
            // in those 100 ms is what gets sent.
            String newTradePwd = newPwdEdit.getText().toString();
            BaseJsonResponseHandler responseHandler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
                @Override
                public void onSuccess(JSONObject resp) {
                   loadingDialog.dismiss();
                    showSuccessDialog();
                    nextButton.setEnabled(true);
                }

                @Override
                public void onError(Throwable error) {
                   loadingDialog.dismiss();
                    nextButton.setEnabled(true);
                    ErrorHandler.showError(error, activity);
                }
            });
            QuestionService.findUserTradePwdByQuestion(activity, userId, questionId, reply, questionId1, reply1, newTradePwd, responseHandler);
            // Disabled right after the request is issued and re-enabled by both callbacks, so no
            // further tap can start a second request while one is pending.
            nextButton.setEnabled(false);
        }

        // A separate if rather than else-if, but the two literals differ, so at most one request
        // is sent per call.
        if ("by_sms".equals(findTradeWay)) {

            String newTradePwd = newPwdEdit.getText().toString();

            BaseJsonResponseHandler responseHandler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
                @Override
                public void onSuccess(JSONObject resp) {
                    loadingDialog.dismiss();
                    showSuccessDialog();
                    nextButton.setEnabled(true);
                }

                @Override
                public void onError(Throwable error) {
                    loadingDialog.dismiss();
                    nextButton.setEnabled(true);
                    ErrorHandler.showError(error, activity);
                }
            });

            // userId from prefs and mobile from the extra are sent as separate arguments alongside
            // the SMS auth code.
            SmsVerifyService.findUserTradePwd(activity, mobile, authCode, userId, authCertId, bankCardId, newTradePwd, responseHandler);
            nextButton.setEnabled(false);
        }

    }

    /**
     * Called only from the two success callbacks; navigation happens only once the user confirms
     * the message.
     */
    private void showSuccessDialog() {
        new DialogHelper(activity).showMessage(getString(R.string.reset_tradepwd_success), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //获取消息源Activity
                Class aClass = AppNavigation.getInstance().getTargetActivity();
                // Falls back to MyWalletMainActivity when no target activity has been stored.
                Intent intent = new Intent(activity,
                        aClass == null ? MyWalletMainActivity.class : aClass);
                //避免重复创建实例
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // With CLEAR_TOP, if the target is already in this task, the activities above it,
                // this screen included, are closed and the target comes to the front.
                startActivity(intent);
                //释放用完的实例
                AppNavigation.getInstance().setTargetActivity(null);
            }
        });
    }

}
