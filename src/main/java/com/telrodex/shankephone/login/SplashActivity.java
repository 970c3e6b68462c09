/*
 * Shows the launch screen. It closes recreated or brought-to-front instances and sends relogin
 * launches straight to login. Otherwise it hands startup to SplashPresenter only after the views,
 * runnables and main-thread Handler exist, because the presenter can call showAdvertisement
 * synchronously from onStart. When an ad is shown, both outcomes of the image load start a
 * countdown on a Timer thread. Each tick posts to the Handler, and the last tick posts JumpTask,
 * which routes through the presenter the same way the skip button does. Taps on skip or on the ad
 * cancel the Timer first, and onDestroy cancels it and removes any pending runnables.
 */
package com.telrodex.shankephone.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.telrodex.framework.http.model.Result;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.event.model.Event;
import com.telrodex.shankephone.componentservice.share.ShareManager;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * 首次启动页
 */
public class SplashActivity extends FragmentActivity implements SplashContract.SplashViewApi {
    private static final String TAG = "SplashActivity";
    private Button skipButton;

    /**
     * Null once cancelled; both cancelCountdown and startCountdown check for null, so a second
     * cancel or a late start does nothing.
     */
    private Timer timer = new Timer();

    /**
     * Ticks left, decremented on the Timer thread after each tick; when it reads 1 the tick posts
     * JumpTask instead of the label refresh.
     */
    private int countdown = 3;

    /**
     * Created in onCreate on the main thread, so runnables posted from the Timer thread run on the
     * UI thread; it stays null on the early-finish paths and after releaseResources.
     */
    private Handler handler;
    private SkipTextTask skipTextTask;
    private JumpTask jumpTask;
    private ImageView adImageView;
    private SplashPresenter presenter;
    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "## onCreate");

        presenter = new SplashPresenter(this, this);

        // A non-null state means the system recreated this screen, so it closes instead of running
        // startup a second time.
        if (savedInstanceState != null) {
            LogUtils.debug(TAG, "savedInstanceState is not null");
            finish();
        } else {
            BizApplication.getInstance().addActivity(this);
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                // 如果是从原有的任务
                LogUtils.debug(TAG, "flag = " + getIntent().getFlags());
                finish();
                return;
            }
            setContentView(R.layout.activity_splash);

            String action = getIntent().getAction();
            LogUtils.debug(TAG, "action = " + action);
            // A relogin action skips the ad and city routing entirely and opens login.
            if (!TextUtils.isEmpty(action) && action.equals("com.telrodex.shankephone.ACTION_RELOGIN_APP")) {
                ActivityNavigator.navigateToLogin();
                finish();
            } else {
                // Views, tasks and the Handler must exist before presenter.onStart, because with
                // permissions granted and network up it calls showAdvertisement at once, which
                // touches adImageView and later starts the countdown.
                initViews();

                jumpTask = new JumpTask(this);
                skipTextTask = new SkipTextTask(this);

                handler = new Handler();

                presenter.onStart();
                presenter.handleIntent(getIntent());
            }
        }
    }

    private void initViews() {
        skipButton = findViewById(R.id.skip_btn);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipSplash();

                // PC事件统计
                ShareManager.countPcEvent((Context) SplashActivity.this, "event_02_01_01");
                ShareManager.sharePcEvent((Context) SplashActivity.this, "00_10", "00");
            }
        });

        adImageView = findViewById(R.id.img_advertisement);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.debug(TAG, "onPause");
    }

    @Override
    protected void onDestroy() {
        LogUtils.debug(TAG, "onDestroy");
        destroyed = true;
        super.onDestroy();
        BizApplication.getInstance().removeActivity(this);
        if (presenter != null) {
            presenter.onDestroy();
        }
        // Runs after presenter.onDestroy; it cancels the Timer and removes posted runnables so no
        // tick or jump reaches a destroyed screen.
        releaseResources();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An exit action closes this screen, and a relogin action opens login without closing it.
        // Other non-empty actions only reach the superclass, and an empty action returns before
        // the superclass call.
        String action = intent.getAction();
        LogUtils.debug(TAG, "onNewIntent :: action = " + action);
        if (TextUtils.isEmpty(action)) {
            return;
        } else if (action.equals("com.telrodex.shankephone.ACTION_EXIT_APP")) {
            finish();
        } else if (action.equals("com.telrodex.shankephone.ACTION_RELOGIN_APP")) {
            ActivityNavigator.navigateToLogin();
        }
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        if (destroyed) {
            destroyed = true;
        }
        super.onBackPressed();
    }

    /**
     * These BaseView callbacks take no action on this screen.
     */
    @Override
    public void onLoginRequired() {

    }

    @Override
    public void onRequestError(Result result) {

    }

    @Override
    public void onRequestComplete(Result result) {

    }

    @Override
    public void onLoadingStart(String msg) {

    }

    @Override
    public void onLoadingFinished() {

    }

    @Override
    public void onLoadingDialogShow(String msg, boolean cancelable) {

    }

    @Override
    public void onErrorMessage(String msg) {

    }

    /**
     * Shared by the skip button and JumpTask: it stops the countdown first, so a pending tick
     * cannot route a second time, then lets the presenter choose the next screen.
     */
    private void skipSplash() {
        cancelCountdown();

        if (presenter != null) {
            presenter.checkCityAndRoute();
        }
    }

    private void cancelCountdown() {
        if (timer != null) {
            timer.cancel();
            // A later image result then finds no timer and schedules nothing.
            timer = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int code, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LogUtils.debug(TAG, "code = " + code);

        // Forwards every request code; the presenter acts only on its own code 101.
        presenter.onRequestPermissionsResult(code, permissions, grantResults);
    }

    @Override
    public void showAdvertisement(final Event event) {
        adImageView.setVisibility(View.VISIBLE);

        Glide.with(this)
                .load(event.getEventImageUrl())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // A failed image still starts the countdown, so the splash does not wait
                        // on a broken image.
                        startCountdown();

                        // Returning false lets Glide continue with its default handling of the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        startCountdown();

                        return false;
                    }
                })
                .into(adImageView);

        adImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // PC事件统计
                        ShareManager.sharePcEvent((Context) SplashActivity.this, "00_09", "00");

                        // Stops the countdown before the presenter handles the ad, so JumpTask
                        // cannot route at the same time.
                        cancelCountdown();

                        presenter.onAdvertisementClick(event);
                    }
                }
        );

    }

    /**
     * Runs on the Timer's background thread every 1000 ms, starting immediately. With countdown at
     * 3 it posts label refreshes at 0 ms and 1000 ms and JumpTask at 2000 ms, so the ad stays up
     * for about two seconds after its image result.
     */
    TimerTask countdownTask = new TimerTask() {

        @Override
        public void run() {
            // Read once into a local because releaseResources can null the field from the main
            // thread; a null means the screen is gone and the tick does nothing.
            Handler h = handler;
            if (h == null) {
                return;
            }
            if (countdown == 1) {
                h.post(jumpTask);
            } else {
                h.post(skipTextTask);
            }

            countdown--;
        }

    };

    /**
     * Shows the skip button and schedules countdownTask with zero delay and a 1000 ms period; if a
     * skip or ad tap already cancelled the timer, nothing is scheduled.
     */
    private void startCountdown() {
        skipButton.setText(getString(R.string.skip));
        skipButton.setVisibility(View.VISIBLE);
        if (timer != null) {
            timer.schedule(countdownTask, 0, 1000);
        }
    }

    /**
     * Holds the activity weakly so a posted runnable does not keep a finished screen in memory; it
     * resets the button label to the skip string.
     */
    private static class SkipTextTask implements Runnable {

        WeakReference<SplashActivity> activityRef;

        SkipTextTask(SplashActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            SplashActivity activity = activityRef.get();
            if (activity != null) {
                activity.skipButton.setText(activity.getString(R.string.skip));
            }
        }
    }

    /**
     * Weakly held like SkipTextTask; it is posted on the last countdown tick and routes through
     * skipSplash.
     */
    private static class JumpTask implements Runnable {

        WeakReference<SplashActivity> activityRef;

        JumpTask(SplashActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            SplashActivity activity = activityRef.get();
            if (activity != null) {
                activity.skipSplash();
            }
        }

    }

    /**
     * Called from onDestroy; it clears the view, task, timer and presenter references, so a late
     * Timer tick finds no Handler and returns.
     */
    private void releaseResources() {
        cancelCountdown();

        if (handler != null) {
            handler.removeCallbacks(skipTextTask);
            handler.removeCallbacks(jumpTask);
        }

        skipTextTask = null;
        jumpTask = null;
        handler = null;
        timer = null;
        countdownTask = null;
        skipButton = null;
        adImageView = null;
        presenter = null;
    }
}
