/*
 * Lets the user enter a phone number and an SMS code and hands both to a UserInfoPresenter.
 * Tapping the code link passes the trimmed number to saveAvatar. Tapping next passes number and
 * code to showPicker, with this activity as the ConfirmCallback. When the presenter reports
 * onVerifyCodeSent, the link is disabled and a 60-second countdown runs in its text; when the
 * countdown finishes, the link is re-enabled. The activity registers with BizApplication in
 * onCreate and unregisters in onDestroy, where it also cancels the timer and destroys the
 * presenter.
 */
package com.telrodex.shankephone.login.register;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.home.userinfo.BaseUserInfoActivity;
import com.telrodex.shankephone.home.userinfo.UserInfoContract;
import com.telrodex.shankephone.home.userinfo.UserInfoPresenter;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.ClearEditText;

/**
 * Screen for binding a phone number with an SMS verification code. The presenter reports back
 * through UserInfoView.onVerifyCodeSent and ConfirmCallback.onMetroMapClicked (bound).
 */
@Route(path = "/settings/BindPhoneNumberActivity")
public class BindPhoneNumberActivity extends BaseUserInfoActivity implements View.OnClickListener,
        TitleBarView.TitleBarClickListener, UserInfoContract.ConfirmCallback {
    private static final String TAG = "BindPhoneNumberActivity";

    private ClearEditText phoneNumberEdit;
    private ClearEditText verifyCodeEdit;
    private TextView verifyCodeText;
    /**
     * Built once in onCreate and started again on each successful code send; onDestroy cancels it
     * so no further ticks touch the label after the activity is gone.
     */
    private CountDownTimer countDownTimer;
    private UserInfoPresenter bindPhonePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_third_user);

        BizApplication.getInstance().addActivity(this);

        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setOnTitleBarClickListener(this);
        titleBarView.setTitle(getString(R.string.register_number));

        phoneNumberEdit = (ClearEditText) findViewById(R.id.edt_phone_number);
        verifyCodeEdit = (ClearEditText) findViewById(R.id.edt_verify_code);
        Button nextStepButton = (Button) findViewById(R.id.btn_next);
        verifyCodeText = (TextView) findViewById(R.id.tv_get_verify_code);
        nextStepButton.setOnClickListener(this);
        verifyCodeText.setOnClickListener(this);
        // Counts 60 000 ms in 1 000 ms steps; integer division shows whole seconds, e.g. 42 300 ms
        // left gives "( 42s )".
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                verifyCodeText.setText("( " + millisUntilFinished / 1000 + "s )");
            }

            @Override
            public void onFinish() {
                // Re-enabling also cancels the timer and puts the normal label back in place of
                // the countdown text.
                setVerifyButtonEnabled(true);
            }
        };
        bindPhonePresenter = new UserInfoPresenter(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume");
        // Reports this screen to ShareManager under the statistic_RegisterUserActivity label;
        // onPause sends the matching shareFriends call with the same label.
        ShareManager.sharePlatform(this, getString(R.string.statistic_RegisterUserActivity));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.debug(TAG, "onPause");
        ShareManager.shareFriends(this, getString(R.string.statistic_RegisterUserActivity));
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so a pending tick cannot run against a destroyed view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
        BizApplication.getInstance().removeActivity(this);
        bindPhonePresenter.onDestroy();
    }

    @Override
    public void onBackClicked(View v) {
        finish();
    }

    @Override
    public void onMenuClicked(View v) {

    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils treats as a fast repeat are dropped, so a rapid second tap does not
        // send a second request.
        if (!ClickUtils.isFastDoubleClick()) {
            // The keyboard is hidden before the request is sent, so it does not cover the screen
            // while the presenter works.
            ClickUtils.hideSoftInput(getApplicationContext(), v);
            switch (v.getId()) {
                case R.id.btn_next:
                    // Both fields are trimmed before sending; passing this activity routes the
                    // presenter's confirmation to onMetroMapClicked below.
                    bindPhonePresenter.showPicker(phoneNumberEdit.getText().toString().trim(),
                            verifyCodeEdit.getText().toString().trim(), this);
                    break;
                case R.id.tv_get_verify_code:
                    // Only the number is sent here; the link is disabled later, in
                    // onVerifyCodeSent, so a send that is never confirmed leaves the link
                    // tappable.
                    bindPhonePresenter.saveAvatar(phoneNumberEdit.getText().toString().trim());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onVerifyCodeSent() {
        // The link is made unclickable before the countdown starts, so it cannot be tapped again
        // during the 60 seconds.
        setVerifyButtonEnabled(false);
        countDownTimer.start();
    }

    @Override
    public void setLoading(boolean pullToRefresh) {
        // Loading state from the presenter is ignored; this screen shows no progress indicator.
        doNothing();
    }


    /**
     * true cancels the timer and restores clickability, the selector background and the label
     * text; false only blocks clicks and greys the background, leaving the text to onTick.
     */
    private void setVerifyButtonEnabled(boolean enabled) {
        if (enabled) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            verifyCodeText.setClickable(true);
            verifyCodeText.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_login_btn));
            verifyCodeText.setText(getString(R.string.get_verify_code));
        } else {
            verifyCodeText.setClickable(false);
            verifyCodeText.setBackgroundColor(getResources().getColor(R.color.get_verify_code_gray));
        }
    }

    private void doNothing() {
    }

    private boolean isValidPhone(String phoneNumber) {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go straight to the presenter, which owns any permission request
        // started from this screen.
        bindPhonePresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onMetroMapClicked() {
        // Navigates only when the launching intent carries a non-empty navigation_path; otherwise
        // nothing happens and this screen stays open. All extras, including navigation_path
        // itself, are forwarded to the ARouter target.
        Intent intent = getIntent();
        if (intent != null) {
            String navigationPath = intent.getStringExtra("navigation_path");
            if(!TextUtils.isEmpty(navigationPath)) {
                Uri navigationUri = Uri.parse(navigationPath);
                ARouter.getInstance().build(navigationUri).with(getIntent().getExtras()).navigation();
            }
        }
    }
}
