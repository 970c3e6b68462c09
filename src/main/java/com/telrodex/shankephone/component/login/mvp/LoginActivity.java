/*
 * Sign-in screen that takes a phone number and SMS code, or one of three third-party sign-in
 * buttons, and hands each action to a LoginPresenter, which answers through the LoginView
 * callbacks below. onCreate wires the views, fills in a stored phone number, builds a 60-second
 * countdown and then runs onNewIntent on the launching intent. Asking for a code goes through
 * isValidPhone to presenter.requestVerifyCode; onRealMapClicked then starts the countdown and
 * locks the button until onFinish unlocks it. On success, onMetroMapClicked routes to an optional
 * navigation_path and closes the screen. The activity is registered with MApplication in onCreate
 * and removed in onDestroy.
 */
package com.telrodex.shankephone.component.login.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.framework.app.ExceptionManager;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.ToastUtils;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.ClearEditText;
import com.telrodex.shankephone.component.login.R;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.componentservice.login.model.UserDeviceChangeInfo;

@Route(path = "/login/LoginActivity")
public class LoginActivity extends BaseBizActivity implements OnClickListener, LoginContract.LoginView {

    private static final String TAG = "LoginActivity";

    /**
     * Built in onCreate with this activity as both context and view; every click, activity result
     * and permission result is forwarded to it.
     */
    private LoginContract.LoginPresenter presenter;

    private ClearEditText phoneEdit;
    private ClearEditText codeEdit;
    private TextView verifyCodeText;
    private LinearLayout clauseLayout;
    private CheckBox tncCheckBox;
    /**
     * Built once in onCreate; started by onRealMapClicked, cancelled by resetVerifyButton(true)
     * and by onDestroy.
     */
    private CountDownTimer countDownTimer;

    private static final String DEFAULT_TYPE = "1";

    /**
     * Request code passed when opening ClauseActivity; onActivityResult does not compare against
     * it before ticking the terms box.
     */
    private static final int REQUEST_CLAUSE = 101;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setWindowBackground(R.color.basiclib_white);
        setContentView(R.layout.login_activity_login);


        LogUtils.debug(TAG, "onCreate");

        MApplication.getInstance().addActivity(this);

        // Must be created before any listener below can fire, since onClick and onActivityResult
        // call it without a null check.
        presenter = new LoginPresenter(this, this);

        phoneEdit = (ClearEditText) findViewById(R.id.edt_phone_number);
        // Sends event 00_01 only when the field gains focus; losing focus sends nothing. The code
        // field below does the same with 00_03.
        phoneEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    ShareManager.sharePcEvent(getApplicationContext(),
                            "00_01", "01");
                }
            }
        });

        codeEdit = (ClearEditText) findViewById(R.id.edt_verify_code);
        codeEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    ShareManager.sharePcEvent(getApplicationContext(),
                            "00_03", "01");
                }
            }
        });
        phoneEdit.setOnClickListener(this);
        codeEdit.setOnClickListener(this);

        Button loginButton = (Button) findViewById(R.id.btn_login);

        ImageView cancelIcon = (ImageView) findViewById(R.id.iv_cancle);
        verifyCodeText = (TextView) findViewById(R.id.tv_get_verify_code);
        verifyCodeText.setOnClickListener(this);

        findViewById(R.id.login_qq).setOnClickListener(this);
        findViewById(R.id.login_wx).setOnClickListener(this);
        findViewById(R.id.login_sina).setOnClickListener(this);

        clauseLayout = (LinearLayout)findViewById(R.id.lly_clause);
        tncCheckBox = (CheckBox) findViewById(R.id.chk_user_tnc);
        clauseLayout.setOnClickListener(this);

        loginButton.setOnClickListener(this);
        cancelIcon.setOnClickListener(this);

        String phoneNumber = PreferenceUtil.getPhoneNumber(getApplicationContext());
        // The numeric input type is set before any text goes in; a stored number is shown with the
        // cursor at its end, and a null or empty one leaves the field blank.
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneEdit.setText(phoneNumber);
            phoneEdit.setSelection(phoneNumber.length());
        }

        // Runs 60,000 ms with a tick every 1,000 ms; each tick shows whole seconds left by integer
        // division, so 59,400 ms shows 59. onFinish unlocks the button and restores its label.
        countDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                verifyCodeText.setText(getString(R.string.login_second_time) + millisUntilFinished / 1000 + getString(R.string.login_second_time_end));
            }

            @Override
            public void onFinish() {
                resetVerifyButton(true);
            }
        };

       // Routes the launching intent through the same handler as an intent delivered later, so the
       // device-change notice appears in both cases.
       onNewIntent(getIntent());
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // When the user_change_device_info extra is present, a one-button dialog shows the prompt
        // text followed by that record's login date and device on separate lines.
        UserDeviceChangeInfo userChangeInfo = (UserDeviceChangeInfo) intent.getSerializableExtra("user_change_device_info");
        if (userChangeInfo != null) {

            NoticeDialog dialog = new NoticeDialog(this, NoticeDialog.TYPE_ONE_BUTTON);
            dialog.showWithContent(getString(R.string.login_prompt1)
                    + "\n" + getString(R.string.login_date) + ":" + userChangeInfo.getLoginDate()
                    + "\n" + getString(R.string.login_device) + ":" + userChangeInfo.getLoginDevice());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        LogUtils.debug(TAG, "onResume");
        ShareManager.sharePcEvent(getApplicationContext(), "05_01", "01");
        ShareManager.sharePlatform(this, getString(R.string.login_statistic_LoginActivity));
    }

    @Override
    protected void onPause() {
        super.onPause();

        LogUtils.debug(TAG, "onPause");
        ShareManager.shareFriends(this,getString(R.string.login_statistic_LoginActivity));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelled before the activity goes away so a pending tick cannot write to verifyCodeText
        // afterwards; removeActivity pairs with addActivity in onCreate.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        MApplication.getInstance().removeActivity(this);
        hideLoading();
    }

    /**
     * Every button on the screen comes through here, and the fast-click check drops a repeated tap
     * before any branch runs.
     */
    @Override
    public void onClick(View v) {

        //prevent continuous click
        if (ClickUtils.isFastClick())
            return;

        if (v.getId() == R.id.btn_login) {

            // Both values are trimmed but not checked here; once the terms box is ticked they go
            // to presenter.login as they are, even when empty.
            String phoneNumber = phoneEdit.getText().toString().trim();
            String verifyCode = codeEdit.getText().toString().trim();

            if (!tncCheckBox.isChecked()){

                Toast.makeText(getApplicationContext(), getString(R.string.login_agree_clause), Toast.LENGTH_SHORT).show();
                return;

            } else {

                presenter.login(phoneNumber, verifyCode);
            }

        } else if (v.getId() == R.id.login_wx) {
            // Each third-party button sends its own events and then a fixed type to
            // loginThirdParty: login_wx gives 1, login_qq gives 2, login_sina gives 3.
            ShareManager.sharePcEvent(getApplicationContext(), "00_06", "01");
            ShareManager.countPcEvent((Context) this, "event_02_02_01");
            presenter.loginThirdParty(1);

        } else if (v.getId() == R.id.login_qq) {
            ShareManager.sharePcEvent(getApplicationContext(), "00_07", "01");
            ShareManager.countPcEvent((Context) this, "event_02_02_02");
            presenter.loginThirdParty(2);

        } else if (v.getId() == R.id.login_sina) {
            ShareManager.sharePcEvent(getApplicationContext(), "00_08", "01");
            ShareManager.countPcEvent((Context) this, "event_02_02_03");
            presenter.loginThirdParty(3); // SINA

        } else if (v.getId() == R.id.iv_cancle) {
            finish();

        } else if (v.getId() == R.id.tv_get_verify_code) {
            ShareManager.sharePcEvent(getApplicationContext(), "00_02", "01");

            // A code is requested only when isValidPhone passes; otherwise a toast asks for a
            // valid number and the presenter is not called.
            if (isValidPhone()) {
                presenter.requestVerifyCode(phoneEdit.getText().toString().trim());
            } else {
                ToastUtils.showMessage(this, getResources().getString(R.string.login_input_valid_phone_number));
            }


        } else if (v.getId() == R.id.lly_clause) {
            // Opened for a result so that onActivityResult can tick the terms box when the clause
            // screen returns RESULT_OK.
            ARouter
                    .getInstance()
                    .build("/settings/ClauseActivity")
                    .navigation(this, REQUEST_CLAUSE);
        }
    }


    private boolean isValidPhone(){
        return isValidPhone(phoneEdit.getText().toString().trim());
    }

    /**
     * true cancels the countdown, makes the text clickable and restores its label; false only
     * makes it unclickable, leaving the running countdown to overwrite the label each second.
     */
    private void resetVerifyButton(boolean enable) {

        if (enable) {

            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            verifyCodeText.setClickable(true);
            verifyCodeText.setText(getString(R.string.login_get_verify_code));
        } else {

            verifyCodeText.setClickable(false);
        }
    }

    /**
     * The result depends only on length: any 11-character string passes, so 13800000000 is valid
     * while a 10-digit entry or an empty or null string gives false.
     */
    private boolean isValidPhone(String contactPhone) {

        boolean bIsValid = false;
        if(!TextUtils.isEmpty(contactPhone)) {
            String prefix = contactPhone.charAt(0) + "";

            if(contactPhone.length() == 11) {
                bIsValid = true;
            } else if(!prefix.startsWith("1")) {
            }
        }

        return bIsValid;
    }

    public void setPresenter(LoginContract.LoginPresenter presenter) {
    }

    /**
     * A RESULT_OK from any request ticks the terms box; the result is then passed to the presenter
     * whether or not it came from the clause request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.debug(TAG, "onActivityResult: requestCode = " + requestCode + " resultCode = " + resultCode);

        if (resultCode == Activity.RESULT_OK) {
            tncCheckBox.setChecked(true);
        }

        presenter.handleActivityResult(requestCode, resultCode, data);
    }


    /**
     * Closes the screen directly instead of calling super, and hides any loading indicator still
     * showing.
     */
    @Override
    public void onBackPressed() {

        LogUtils.debug(TAG, "onBackPressed");

        finish();
        hideLoading();
    }

    /**
     * Called on successful sign-in. With no navigation_path extra it just closes. With a path and
     * an empty stored THIRD_RIGESTER_PHONENUMBER, it opens BindPhoneNumberActivity and hands the
     * original path on. Otherwise it opens the path with all the original extras. The screen
     * closes in every case.
     */
    @Override
    public void onMetroMapClicked() {

        hideLoading();

        ToastUtils.showMessage(this, getString(R.string.login_success));
        Intent intent = getIntent();
        if (intent !=null){
            String path = intent.getStringExtra("navigation_path");
            if (!TextUtils.isEmpty(path)){
                String phoneNo = PreferenceUtil.getString(this, "THIRD_RIGESTER_PHONENUMBER");
                if (TextUtils.isEmpty(phoneNo)){
                    path = "/settings/BindPhoneNumberActivity";
                    ARouter.getInstance().build(Uri.parse(path)).withString("navigation_path",intent.getStringExtra("navigation_path")).navigation();
                }else{
                    ARouter.getInstance().build(Uri.parse(path)).with(getIntent().getExtras()).navigation();
                }
            }
        }
        finish();
    }

    /**
     * Passes the code and message to ExceptionManager, which decides how to show them.
     */
    @Override
    public void onVerifyRequired(String code, String msg) {

        hideLoading();

        ExceptionManager.showErrorMessage(this, this, code, msg);
    }

    @Override
    public void showErrorToast(String message) {

        hideLoading();

        ToastUtils.showAppMessage(message);
    }

    /**
     * An empty or null message falls back to the generic login_auth_login_fail string.
     */
    @Override
    public void onLoginFailed(String message) {
        hideLoading();

        if (TextUtils.isEmpty(message)) {

            ToastUtils.showAppMessage(getString(R.string.login_auth_login_fail));
        } else {

            ToastUtils.showMessage(getApplicationContext(), message);
        }
    }

    /**
     * Starts the 60-second countdown and locks the button, so the user cannot ask for another code
     * until onFinish.
     */
    @Override
    public void onRealMapClicked() {

        countDownTimer.start();

        resetVerifyButton(false);
        hideLoading();

        ToastUtils.showMessage(getApplicationContext(), getString(R.string.login_send_success));
    }


    /**
     * Passes permission results to the presenter without calling super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
