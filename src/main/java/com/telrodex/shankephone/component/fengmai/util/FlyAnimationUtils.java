/*
 * Adds a temporary ImageView to the activity's decor view and animates it from a window point to
 * the centre of a target view, then removes it. A ValueAnimator with a PointEvaluator built from
 * one control point produces each Point, and the update listener copies it onto the icon's X and
 * Y.
 */
package com.telrodex.shankephone.component.fengmai.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telrodex.shankephone.component.fengmai.R;

/**
 * Flies a small goods icon from a screen point to the cart icon along a curve (PointEvaluator).
 */
public class FlyAnimationUtils {

    /**
     * start needs at least two entries, x then y, in the same window coordinates that
     * getLocationInWindow gives for target.
     */
    public static void flyToTarget(Activity activity, int[] start, View target) {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final ImageView icon = new ImageView(activity);
        icon.setImageResource(R.drawable.fm_icon_add_unclick);
        icon.setScaleType(ImageView.ScaleType.MATRIX);
        decor.addView(icon);
        int[] end = new int[2];
        target.getLocationInWindow(end);
        Point from = new Point(start[0], start[1]);
        // The end point is the target's centre in window coordinates: a target at (300, 1000)
        // sized 60x60 gives (330, 1030).
        Point to = new Point(end[0] + target.getWidth() / 2, end[1] + target.getHeight() / 2);
        // The control point is midway in x and 200 pixels above the higher endpoint: from (100,
        // 800) to (330, 1030) gives (215, 600).
        Point control = new Point((from.x + to.x) / 2, Math.min(from.y, to.y) - 200);
        ValueAnimator animator = ValueAnimator.ofObject(new PointEvaluator(control), from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();
                icon.setX(point.x);
                icon.setY(point.y);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the icon at the end keeps repeated calls from leaving icons behind in
                // the decor view.
                decor.removeView(icon);
            }
        });
        animator.start();
    }
}
