package com.telrodex.framework.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 刷新图标的旋转动画
 */
public class ViewAnimator {
    private static final long DEFAULT_DURATION = 1000;

    public static void startRotate(View view) {
        startRotate(view, DEFAULT_DURATION);
    }

    /** 绕中心旋转一圈 */
    public static void startRotate(View view, long duration) {
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(duration);
        rotate.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotate);
    }
}
