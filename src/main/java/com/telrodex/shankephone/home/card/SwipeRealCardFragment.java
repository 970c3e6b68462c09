/*
 * Shows a card image sliding sideways on an endless loop to prompt the user to swipe a card. The
 * view and its animation are built once and cached in rootView. onResume starts the animation and
 * onPause cancels it, and startSwipeAnimation restarts it from the beginning on demand.
 * onDestroyView detaches the cached view from its parent, and onDestroy drops the cache.
 */
package com.telrodex.shankephone.home.card;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BaseFragment;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.home.ResultCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 刷真实卡引导
 */
public class SwipeRealCardFragment extends BaseFragment {

    private static final String LOG_TAG = "SwipeRealCardFragment";

    private View rootView;
    private ImageView cardImage;
    private ResultCallback listener;

    /**
     * Built once in onCreateView and null until then, which startSwipeAnimation checks for.
     */
    private TranslateAnimation swipeAnimation;
    private ExecutorService executor = Executors.newCachedThreadPool();

    public static SwipeRealCardFragment newInstance() {
        return new SwipeRealCardFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(LOG_TAG, "onCreate");

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.debug(LOG_TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug(LOG_TAG, "onCreateView");
        if (rootView == null) {
            LogUtils.debug(LOG_TAG, "newCreateView");
            rootView = inflater.inflate(R.layout.acitivity_nfc_discover, container, false);
            cardImage = (ImageView) rootView.findViewById(R.id.img_card);
            // Moves the image from 0 to 170 pixels to the right with no vertical change. Each pass
            // takes 2500 ms, and the animation jumps back to 0 on each repeat without end.
            swipeAnimation = new TranslateAnimation(0, 170, 0, 0);
            swipeAnimation.setDuration(2500);
            swipeAnimation.setRepeatCount(Animation.INFINITE);
            swipeAnimation.setRepeatMode(Animation.RESTART);
            swipeAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    LogUtils.debug(LOG_TAG, "onAnimationStart");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    LogUtils.debug(LOG_TAG, "onAnimationEnd");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    LogUtils.debug(LOG_TAG, "onAnimationRepeat");
                }
            });
        }
        // Attached on every view creation, including when the cached view is reused.
        cardImage.setAnimation(swipeAnimation);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug(LOG_TAG, "onResume");
        ShareManager.shareUrl(getString(R.string.statistic_SwipeRealCardFragment));
        // Started here and cancelled in onPause, so it only runs while the fragment is resumed.
        swipeAnimation.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.debug(LOG_TAG, "onPause");
        ShareManager.shareUrlFriends(getString(R.string.statistic_SwipeRealCardFragment));
        swipeAnimation.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug(LOG_TAG, "onDestroy");
        // Clearing the cache makes any later onCreateView inflate a fresh view and animation.
        rootView = null;
    }

    @Override
    public void onDestroyView() {
        ((ViewGroup) rootView.getParent()).removeView(rootView);
        // The cached view is removed from its parent first so the next onCreateView can attach it
        // to a new container.
        super.onDestroyView();
        LogUtils.debug(LOG_TAG, "onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    /**
     * 开始刷卡动画
     */
    public void startSwipeAnimation() {
        // Does nothing before onCreateView has built the image and animation. Cancelling first
        // makes start run the animation again from its first frame.
        if (swipeAnimation != null && cardImage != null) {
            cardImage.setAnimation(swipeAnimation);
            swipeAnimation.cancel();
            swipeAnimation.start();
        }
    }
}
