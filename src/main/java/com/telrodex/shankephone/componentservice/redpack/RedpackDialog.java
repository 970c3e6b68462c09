/*
 * Non-cancelable dialog that counts down to an event start time, given as a yyyyMMddHHmmss string,
 * and then offers a grab button. The constructor loads the background image and, when a time is
 * given, compares it with the current time. A past time shows the grab button at once. Otherwise a
 * CountDownTimer fills six digit views each second, shows 3, 2 and 1 images in the last seconds,
 * and switches the buttons when done. Every button click stops the timer and closes the dialog. It
 * then reports to the RedpackActionListener and either opens the detail screen or signals the
 * grab.
 */
package com.telrodex.shankephone.componentservice.redpack;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telrodex.config.R;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimerTask;

/**
 * 弹出的大dialog
 */
public class RedpackDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "RedpackDialog";
    private TextView hourTensView;
    private TextView hourOnesView;
    private TextView minTensView;
    private TextView minOnesView;
    private TextView secTensView;
    private TextView secOnesView;
    private ImageView closeView;
    private View dialogView;
    private CountDownTimer countDownTimer;
    private String eventTime;
    private Button startButton;
    private Button kqlButton;
    /**
     * Extra key under which the event time string is passed to the detail screen.
     */
    private String midTimeKey="red_pack_midtime";
    private SimpleCallback callback;
    private Activity activity;
    private int delay,flag=0,step,count=0;
    private RedpackActionListener actionListener;
    private ImageView countdownImage;
    private ImageView backgroundImage;
    private static final int maxCount=10;

    public interface RedpackActionListener {
        void onClicked();

        void onTimeFinished();

        void onKqlClicked();
    }

    public interface SimpleCallback {
        void onAction();
    }

    /**
     * Parse errors and any other exception are logged and give -1.
     */
    public static long parseTimeToMillis(@NonNull String time) {
        LogUtils.debug(TAG, "parseDateToLong : " + time);
        long millis = -1;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            Date date = format.parse(time);
            millis = date.getTime();
        } catch (Exception e) {
            LogUtils.debugWithThrowable(TAG, "parseDateToLong occur error:", e);
        }
        return millis;
    }

    public RedpackDialog(@NonNull Activity context, String eventTime, String eventImageUrl, SimpleCallback callback) {
        super(context, R.style.RedpackDialogStyle);// Activity 的 Context 对象
        // Neither an outside touch nor the back key dismisses it; only the buttons close it.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        activity = context;
        dialogView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.redpack_time_dialog, null);
        setContentView(dialogView);

        backgroundImage = (ImageView) dialogView.findViewById(R.id.redpack_iv_bg);
        loadEventImage(eventImageUrl);
        startButton = (Button) findViewById(R.id.btn_redpack_start);
        kqlButton = (Button) findViewById(R.id.btn_redpack_kql);
        kqlButton.setOnClickListener(this);
        closeView = (ImageView) findViewById(R.id.iv_close);
        startButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
        this.callback = callback;

        hourTensView = (TextView) findViewById(R.id.redpack_time_one);
        hourOnesView = (TextView) findViewById(R.id.redpack_time_two);
        minTensView = (TextView) findViewById(R.id.redpack_time_three);
        minOnesView = (TextView) findViewById(R.id.redpack_time_four);
        secTensView = (TextView) findViewById(R.id.redpack_time_five);
        secOnesView = (TextView) findViewById(R.id.redpack_time_six);
        countdownImage = (ImageView) findViewById(R.id.redpack_countdown);
        countdownImage.setVisibility(View.GONE);
        this.eventTime = eventTime;

        // Without an event time, no timer runs and the buttons keep their layout visibility.
        if (!TextUtils.isEmpty(eventTime)) {
            checkEventTime();
        }
    }

    private void loadEventImage(String eventImageUrl) {
        LogUtils.debug(TAG, "mEventImageUrl 传递来的=mEventImageUrl============ " + eventImageUrl);
        if (!TextUtils.isEmpty(eventImageUrl)) {
            Glide.with(activity).load(eventImageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(backgroundImage);
        }
    }

    private void checkEventTime() {
        // The current time is formatted and parsed back with the same pattern, so both sides drop
        // milliseconds and the difference is in whole seconds.
        String nowTimeStr = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(System.currentTimeMillis());
        long eventMillis = parseTimeToMillis(eventTime);
        long nowMillis = parseTimeToMillis(nowTimeStr);
        long subDate = eventMillis - nowMillis;
        // Example: an event 90 s ahead gives 90000 ms and starts a countdown. An event time that
        // does not parse gives -1 minus now, which is negative, so the grab button shows at once.
        // A difference of exactly 0 still starts a timer.
        if (subDate < 0) {
            showExpiredState();

        } else {
            startCountDown(subDate);
        }
    }

    private void showExpiredState() {
        kqlButton.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.GONE);
        countdownImage.setVisibility(View.GONE);
        releaseTimer();
    }

    public void startCountDown(final long time) {

        // Any running timer is cancelled first, so two timers never write the digit views at the
        // same time.
        if (countDownTimer != null) {
            cancelCountDown();
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer(time, 1000) {
            public void onTick(long millisUntilFinished) {
                // 格式化时间显示
                String timeStr = formatSeconds(millisUntilFinished / 1000).toString();
                // In the last three seconds a large 3, 2 or 1 image is shown over the digits.
                if (millisUntilFinished / 1000 == 3) {
                    countdownImage.setImageResource(R.drawable.redpack_num3);
                    countdownImage.setVisibility(View.VISIBLE);
                }
                if (millisUntilFinished / 1000 == 2) {
                    countdownImage.setImageResource(R.drawable.redpack_num2);
                    countdownImage.setVisibility(View.VISIBLE);
                }
                if (millisUntilFinished / 1000 == 1) {
                    countdownImage.setImageResource(R.drawable.redpack_num1);
                    countdownImage.setVisibility(View.VISIBLE);
                }
                hourTensView.setText(timeStr.substring(0, 1));
                hourOnesView.setText(timeStr.substring(1, 2));
                minTensView.setText(timeStr.substring(3, 4));
                minOnesView.setText(timeStr.substring(4, 5));
                secTensView.setText(timeStr.substring(6, 7));
                secOnesView.setText(timeStr.substring(7, 8));

            }

            public void onFinish() {
                // Sets the seconds ones digit to 0 so the display ends at zero, whatever the last
                // tick showed.
                secOnesView.setText("0");
                kqlButton.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.GONE);
                countdownImage.setVisibility(View.GONE);
                /**倒计时结束*/
                PreferenceUtil.putBoolean(activity, "is_red_pack_large_dialog_has_show", true);
                releaseTimer();
                if (actionListener != null) {
                    actionListener.onTimeFinished();
                }
            }
        };
        countDownTimer.start();

    }

    /**
     * Zero-pads each part below 10, so 59 gives 00:00:59.
     */
    public String formatSeconds(long seconds) {
        String hstr = "";
        String mstr = "";
        String sstr = "";
        if (seconds / 3600 > 9) {
            hstr = seconds / 3600 + "";

        } else {
            hstr = "0" + seconds / 3600;
        }
        if ((seconds % 3600 / 60) > 9) {
            mstr = (seconds % 3600 / 60) + "";
        } else {
            mstr = "0" + seconds % 3600 / 60;
        }
        if ((seconds % 3600 % 60) > 9) {
            sstr = seconds % 3600 % 60 + "";
        } else {
            sstr = "0" + seconds % 3600 % 60;
        }
        return hstr + ":" + mstr + ":" + sstr;
    }

    /**
     * Dereferences countDownTimer directly, so call it only while a timer exists; startCountDown
     * checks this first.
     */
    public void cancelCountDown() {
        countDownTimer.cancel();
    }

    public void resumeCountDown() {
        // The remaining time is computed again from eventTime, since CountDownTimer.start() would
        // restart from the full original duration.
        checkEventTime();
    }

    private void releaseTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void showDialog() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Measuring with 0, 0 (unspecified) yields the content's natural height, which becomes
            // the window height.
            dialogView.measure(0, 0);
            lp.height = dialogView.getMeasuredHeight();
            dialogWindow.setAttributes(lp);
        }
        // A second show is skipped, so showDialog can be called repeatedly.
        if (isShowing() == false) {
            show();
        }
    }

    /**
     * 功能简述:
     * 1. 根据 actionListener 判空，决定activity的操作
     * 2. 根据点击，点击用户，activity的处理
     */
    @Override
    public void onClick(View v) {
        // The timer is released and the dialog closed before the fast-click check, so even a click
        // filtered as too fast still closes it.
        releaseTimer();
        dismiss();


        if(ClickUtils.isFastClick()){
            return;
        }


        // Unless the click was filtered, onClicked fires for each of the three buttons, before any
        // button-specific action.
        if(actionListener!=null){
             actionListener.onClicked();
        }

        // The detail screen receives the event time and is started for a result with request code
        // 100. The close button gets no further action.
        if (v.getId() == R.id.btn_redpack_start) {
            //红包
            ARouter.getInstance().build("/redpack/RedpackDetailActivity").withString(midTimeKey,eventTime).navigation(activity,100);
        } else if (v.getId() != R.id.iv_close && v.getId() == R.id.btn_redpack_kql) {
            if (actionListener != null) {
                actionListener.onKqlClicked();
            }
        }

    }

    public void setActionListener(RedpackActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Unlike releaseTimer, this keeps the reference; resumeCountDown counts on from eventTime.
     */
    public void cancelTimer(){
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
    }
    class UiTimerTask extends TimerTask {
        @Override
        public void run() {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }


}
