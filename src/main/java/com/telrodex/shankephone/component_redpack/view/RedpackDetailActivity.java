/*
 * Runs an on-screen countdown to a target time passed in the launching intent, showing it as
 * HH:MM:SS across six single-digit views and showing a 3, 2, 1 image during the last seconds.
 * onCreate reads the intent extras, and initViews starts the countdown only when a target time is
 * present. When the countdown ends, the login service is fetched, its onLogout callback triggers
 * the red packet status check, and the screen closes once that check returns. The presenter is
 * injected through setPresenter while RedPackPresenter is being constructed, and onDestroy
 * releases every timer.
 */
package com.telrodex.shankephone.component_redpack.view;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.http.model.Result;
import com.telrodex.framework.util.Logger;
import com.telrodex.framework.view.dialog.NoticeDialog;
import com.telrodex.shankephone.component_redpack.R;
import com.telrodex.shankephone.componentservice.redpack.RedpackDialog;
import com.telrodex.shankephone.component_redpack.model.SendEnvelopeActivityRs;
import com.telrodex.shankephone.component_redpack.presenter.RedPackContract;
import com.telrodex.shankephone.component_redpack.presenter.RedPackPresenter;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.common.PayCallback;
import com.telrodex.shankephone.componentservice.login.ILoginService;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.redpack.IRedPackService;
import com.telrodex.shankephone.componentservice.redpack.model.CheckEnvelopeStatusRs;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

@Route(path = "/redpack/RedpackDetailActivity")
public class RedpackDetailActivity extends BaseBizActivity implements View.OnClickListener,RedPackContract.RedPackView {
    private static final String TAG = "RedpackDetailActivity";
    /**
     * Each view holds one digit: the tens and units of hours, minutes and seconds, in that order.
     */
    private TextView hourTens, hourUnits, minuteTens, minuteUnits, secondTens, secondUnits;// 显示：时、分、秒

    /**
     * Created eagerly; releaseTimers cancels it and sets it to null, so it cannot be scheduled
     * again afterwards.
     */
    private Timer timer = new Timer();
    private int errorCode;
    private int loadState;
    private int pendingRequests, retryCount;
    private RedpackRefreshTask refreshTask;
    private RedPackContract.Presenter presenter;
    private CountDownTimer countDownTimer;
    private ImageView backButton;
    private TextView backText;
    private ImageView countdownImage;

    /**
     * Used when the intent carries no red_pack_restnum extra; restNum is later forwarded to
     * RedpackActivity in openRedpackActivity.
     */
    private static final int DEFAULT_REST_NUM = 10;
    private int restNum = 0;
    /**
     * Target time string, parsed by the same helper as a current time formatted as yyyyMMddHHmmss.
     */
    private String midTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redpack_activity_detail);
        // the presenter registers itself through setPresenter
        new RedPackPresenter(this, this);

        restNum = getIntent().getIntExtra("red_pack_restnum", DEFAULT_REST_NUM);
        midTime = getIntent().getStringExtra("red_pack_midtime");
        Logger.log(TAG, "传递来的midTime = " + midTime);
        initViews();
    }

    private void initViews(){
        initTitleBar();
        hourTens = (TextView) findViewById((com.telrodex.resource.R.id.redpack_time_one));
        hourUnits = (TextView) findViewById(com.telrodex.resource.R.id.redpack_time_two);
        minuteTens = (TextView) findViewById(com.telrodex.resource.R.id.redpack_time_three);
        minuteUnits = (TextView) findViewById(com.telrodex.resource.R.id.redpack_time_four);
        secondTens = (TextView) findViewById(com.telrodex.resource.R.id.redpack_time_five);
        secondUnits = (TextView) findViewById(com.telrodex.resource.R.id.redpack_time_six);

        countdownImage = (ImageView) findViewById(R.id.redpack_countdown);
        // Stays hidden until the countdown reaches its last three whole seconds.
        countdownImage.setVisibility(View.GONE);
        // Without a target time no countdown starts, and the digit views keep whatever the layout
        // gives them.
        if(!TextUtils.isEmpty(midTime)){
            initCountdown();
        }
    }

    private void initTitleBar(){
        backButton = (ImageView) findViewById(R.id.redpack_title_btn_back);
        backText = (TextView) findViewById(R.id.redpack_title_back_text);
        backButton.setOnClickListener(this);
        backText.setOnClickListener(this);
    }
    private void initListeners(){
    }

    /**
     * 对应的time是存储剩余时间的时间单位,time = min_time - cur_time;
     */
    private void initCountdown(){
        //min_time
        String minTime = midTime;
        //cur_time
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        // The current time is formatted in the same pattern so that both strings go through one
        // parser and their difference is in milliseconds.
        String currentTime = simpleDateFormat.format(System.currentTimeMillis());
        // Example: a target of 20:00:10 with the clock at 20:00:00 on the same day gives 10000 ms.
        long time = RedpackDialog.parseTimeToMillis(minTime) - RedpackDialog.parseTimeToMillis(currentTime);
        startCountdown(time);
    }

    /**
     * 启动倒计时
     *
     * @param time
     */
    public void startCountdown(final long time) {

        // A running timer is cancelled first so that two timers never write to the same digit
        // views.
        if (countDownTimer != null) {
            cancelCountdown();
            countDownTimer = null;
        }

        // Ticks every 1000 ms; integer division truncates the remaining time, so 2999 ms counts as
        // 2 seconds.
        countDownTimer = new CountDownTimer(time, 1000) {
            public void onTick(long millisUntilFinished) {
                String countdownTime = formatTime(millisUntilFinished / 1000).toString();
                // Each of the last three seconds swaps in its own image; the image stays visible
                // until onFinish hides it.
                if(millisUntilFinished / 1000 == 3){
                    countdownImage.setImageResource(com.telrodex.resource.R.drawable.redpack_num3);
                    countdownImage.setVisibility(View.VISIBLE);
                }
                if(millisUntilFinished / 1000 == 2){
                    countdownImage.setImageResource(com.telrodex.resource.R.drawable.redpack_num2);
                    countdownImage.setVisibility(View.VISIBLE);
                }
                if(millisUntilFinished / 1000 == 1){
                    countdownImage.setImageResource(com.telrodex.resource.R.drawable.redpack_num1);
                    countdownImage.setVisibility(View.VISIBLE);
                }
                // These indices depend on formatTime's fixed HH:MM:SS layout, skipping the colons
                // at positions 2 and 5; for example, 3725 seconds gives "01:02:05".
                hourTens.setText(countdownTime.substring(0, 1));
                hourUnits.setText(countdownTime.substring(1, 2));
                minuteTens.setText(countdownTime.substring(3, 4));
                minuteUnits.setText(countdownTime.substring(4, 5));
                secondTens.setText(countdownTime.substring(6, 7));
                secondUnits.setText(countdownTime.substring(7, 8));
            }
            public void onFinish() {
                // The last tick can leave a nonzero seconds digit, so onFinish sets it to 0
                // directly.
                secondUnits.setText("0");
                countdownImage.setVisibility(View.GONE);

                checkLoginAndStatus();
            }
        }.start();
    }

    /**
     * The login service arrives asynchronously. Only onLogout goes on to checkStatus. onCancel
     * starts login and closes the screen, onRegister logs out and closes it, and onLogin and
     * onExit leave it open.
     */
    private void checkLoginAndStatus(){
        ServiceLocator.getLoginService(new ServiceLocator.ServiceCallback<ILoginService>() {
            @Override
            public void onServiceReady(final ILoginService loginService) {
                loginService.loginWithListener(RedpackDetailActivity.this, new LoginListener() {
                    @Override
                    public void onLogin() {
                    }

                    @Override
                    public void onLogout() {
                        Logger.log(TAG, "登录成功 === onLoginAndBindPhone ");
                        checkStatus();
                    }

                    @Override
                    public void onCancel() {
                        //绑定手机号
                        loginService.startLogin(RedpackDetailActivity.this);
                        finish();
                    }

                    @Override
                    public void onRegister() {
                        loginService.logout();
                        finish();
                    }

                    @Override
                    public void onExit() {

                    }
                });
            }
        });
    }

    /**
     * The loading indicator opens in onStart and is hidden in both outcomes, and the activity
     * finishes after either success or failure.
     */
    private void checkStatus(){
        ServiceLocator.getRedPackService(new ServiceLocator.ServiceCallback<IRedPackService>() {
            @Override
            public void onServiceReady(IRedPackService service) {
                service.checkEnvelopeStatus(RedpackDetailActivity.this, new PayCallback<CheckEnvelopeStatusRs>() {
                    @Override
                    public void onStart() {
                        showLoading("");
                    }

                    @Override
                    public void onSuccess(CheckEnvelopeStatusRs resultData) {
                        Logger.log(TAG, "登录成功 === onSuccess ");
                        hideLoading();
                        finish();
                    }

                    @Override
                    public void onFailed(int errorCode, @Nullable String message) {
                        // The error is shown before the activity finishes, so the status code is
                        // reported before the screen closes.
                        showStatusError(errorCode);
                        hideLoading();
                        finish();
                    }
                });
            }
        });
    }

    /**
     * 将秒转化成小时/分钟/秒
     */
    public String formatTime(long time) {
        String hour = null;
        String minute = null;
        String second = null;
        if ((time / 3600) > 9) {
            hour = "" + (time / 3600);
        } else
            hour = "0" + time / 3600;

        if ((time % 3600) / 60 > 9) {
            minute = "" + (time % 3600) / 60;
        } else
            minute = "0" + (time % 3600) / 60;

        if ((time % 3600) % 60 > 9) {
            second = "" + (time % 3600) % 60;
        } else
            second = "0" + (time % 3600) % 60;
        return hour + ":" + minute + ":" + second;
    }

    /**
     * Requires countDownTimer to be non-null; startCountdown calls this only after a null check.
     */
    public void cancelCountdown(){
        countDownTimer.cancel();
    }

    /**
     * CountDownTimer.start begins again from the full duration the timer was built with, not from
     * where it was cancelled.
     */
    public void resumeCountdown(){
        countDownTimer.start();
    }

    /**
     * Uses the synchronous service lookup. onLogout opens RedpackActivity with restNum and then
     * stops all timers, onRegister goes to login, and onCancel asks the user to bind a phone
     * number.
     */
    private void openRedpackActivity(){
        ServiceLocator.getLoginService().loginWithListener(RedpackDetailActivity.this, new LoginListener() {
            @Override
            public void onLogin() {
            }

            @Override
            public void onLogout() {
                ARouter.getInstance().build("/redpack/RedpackActivity").withInt("red_pack_restnum", restNum).navigation();
                releaseTimers();
            }
            @Override
            public void onRegister() {
                ActivityNavigator.navigateToLogin();
            }
            @Override
            public void onCancel() {
                showBindPhoneDialog();
            }
            @Override
            public void onExit() {}
        });

    }

    private void loadDetail() {
        // Relies on presenter having been set through setPresenter during onCreate; before that it
        // is null.
        presenter.load("1");
    }

    public void onPageReady() {

    }

    /**
     * The left button opens the bind-phone settings screen by route path; the right button adds no
     * action of its own.
     */
    private void showBindPhoneDialog(){
        NoticeDialog dialog = new NoticeDialog(this, NoticeDialog.TYPE_TWO_BUTTON);
        dialog.setButtonTexts(getString(R.string.redpack_bind), getString(R.string.basiclib_cancel));
        dialog.setListener(new NoticeDialog.ButtonListener() {
            @Override
            public void onLeftClick(View v) {
                ARouter.getInstance().build("/settings/BindPhoneNumberActivity").navigation();
            }

            @Override
            public void onRightClick(View v) {
            }
        });
        dialog.showMessage(getString(R.string.redpack_need_register_phone));
    }

    @Override
    public void onResultReceived(Result result) {

    }

    @Override
    public void setPresenter(RedPackContract.Presenter presenter) {
        // Called from the RedPackPresenter constructor in onCreate, which is how this view obtains
        // its presenter.
        this.presenter = presenter;
    }

    @Override
    public void onCheckStatusResult(CheckEnvelopeStatusRs data) {}

    @Override
    public void onSendResult(SendEnvelopeActivityRs data) {}

    @Override
    public void onClick(View view) {
        // The back arrow and the back text both close the screen.
        if(view.getId() == R.id.redpack_title_btn_back || view.getId() == R.id.redpack_title_back_text){
            finish();
        }
    }

    /**
     * The null checks and resets let this run more than once, as it does from openRedpackActivity
     * and then from onDestroy.
     */
    private void releaseTimers() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops further ticks, so onFinish cannot start the login flow after the
        // activity is destroyed.
        releaseTimers();
    }

    /**
     * TimerTask runs on the Timer's background thread, so the work is posted with runOnUiThread
     * before touching views.
     */
    class RedpackRefreshTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

}
