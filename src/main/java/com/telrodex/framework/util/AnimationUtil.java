/*
 * Slides a view to a vertical offset over the given duration and applies the requested visibility
 * only once the slide has ended.
 */
package com.telrodex.framework.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * 纵向平移动画，结束后设置可见性
 */
public class AnimationUtil {

    public static void animateTranslationY(float translationY, final View view, final int visibility, long duration) {
        // Showing must happen before the slide so the view is seen while it moves; hiding waits
        // for the end callback.
        if (visibility == View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        view.animate().translationY(translationY).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(visibility);
            }
        }).start();
    }
}
