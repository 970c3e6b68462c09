/*
 * Moves a floating window by touch. Down records the start point. Each move clamps the finger
 * position between the screen sides, below the status bar and above the navigation bar, and writes
 * it into the shared window layout params. Up either reports a tap or settles the view: it stays
 * where dropped, or with auto-dock on, slides to the nearer side edge and reports its final
 * position.
 */
package com.telrodex.shankephone.component.xmly.ui.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;

import com.telrodex.framework.util.AppUtils2;
import com.telrodex.framework.util.LogUtils;

import java.lang.reflect.Field;

public class FloatWindowDragListener implements View.OnTouchListener {

    private static final String TAG = "OnDragTouchWindowListener";

    private DragCallback callback;
    private boolean autoDock = true;

    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private FloatWindowSmallView floatView;

    public static int dragState;

    private int offsetX = 0;
    private int offsetY = 0;

    private float downX;
    private float downY;
    private float downRawX;
    private float downRawY;
    private float spareX;
    private float spareY;
    private float spareRawX;
    private float spareRawY;
    /**
     * Last finger position in screen coordinates after clamping; written on down and move, and
     * read by autoPullToEdge on release.
     */
    private float rawX;
    private float rawY;
    private int leftPosition;
    private int topPosition;

    private int screenHeight;
    private int screenWidth;
    private static int cachedStatusBarHeight;
    private int navigationBarHeight;

    public interface DragCallback {
        void onPositionChanged(View v, int x, int y);

        void onClick(View v);
    }

    public FloatWindowDragListener(Context context, boolean autoDock, DragCallback callback) {
        this.autoDock = autoDock;
        this.callback = callback;
        this.context = context;

        // Screen size and navigation bar height are read once here and serve as the clamping
        // bounds for every later drag.
        navigationBarHeight = AppUtils2.getNavigationBarHeight(this.context);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenHeight = outMetrics.heightPixels;
        screenWidth = outMetrics.widthPixels;
        LogUtils.debug(TAG, "screenHeight:" + screenHeight);
        LogUtils.debug(TAG, "screenWidth:" + screenWidth);
        LogUtils.debug(TAG, "statusBarHeight:" + getStatusBarHeight());
        LogUtils.debug(TAG, "navigationBarHeight:" + navigationBarHeight);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                LogUtils.debug(TAG, "ACTION_UP");
                // A release within 5 px of the down point on both axes counts as a tap. Down at
                // (100, 200) and up at (103, 198) give deltas 3 and 2, so onClick fires and the
                // view is not moved.
                if (Math.abs(event.getRawX() - downRawX) < 5 && Math.abs(event.getRawY() - downRawY) < 5) {
                    LogUtils.debug(TAG, "判断是点击");
                    if (callback != null) {
                        LogUtils.debug(TAG, "触发点击");
                        callback.onClick(v);
                    }
                } else {
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    autoPullToEdge(v, params);
                }
                // Runs for taps and drags alike, so click handling set on the view itself also
                // sees each release.
                v.performClick();
                break;

            case MotionEvent.ACTION_DOWN:
                LogUtils.debug(TAG, "ACTION_DOWN");
                downX = event.getX();
                downY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                rawX = event.getRawX();
                rawY = event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                LogUtils.debug(TAG, "ACTION_MOVE");
                rawX = event.getRawX();
                rawY = event.getRawY();

                // Keeps x between 0 and the screen width so the view cannot be dragged past the
                // side edges.
                if (rawX > screenWidth) {
                    rawX = screenWidth;
                } else if (rawX < 0) {
                    rawX = 0;
                }
                LogUtils.debug(TAG, "xInScreen:" + rawX);

                // Keeps y above the navigation bar, while a finger over the status bar snaps
                // lower. With a 60 px status bar and a 150 px tall view, rawY 20 becomes 60 + 50 =
                // 110.
                if (rawY > (screenHeight - navigationBarHeight)) {
                    rawY = screenHeight - navigationBarHeight;
                } else if (rawY < getStatusBarHeight()) {
                    rawY = getStatusBarHeight() + v.getMeasuredHeight() / 3;
                }
                LogUtils.debug(TAG, "最终值：xInScreen:" + rawX);
                // With TOP|LEFT gravity, x and y are top-left offsets. Example: rawX 500 and width
                // 150 give x = 425, so the finger stays inside the view.
                layoutParams.x = (int) ((rawX) - v.getMeasuredWidth() / 2);
                layoutParams.y = (int) rawY;
                LogUtils.debug(TAG, "updateViewPosition");
                updateViewPosition();
                break;
        }
        // Consuming every event keeps the down, move and up sequence coming to this listener.
        return true;
    }


    /**
     * Must be called before the first move or release, since both write the window position into
     * layoutParams and push it through windowManager.
     */
    public void attach(WindowManager windowManager, WindowManager.LayoutParams layoutParams, FloatWindowSmallView floatView) {
        this.windowManager = windowManager;
        this.layoutParams = layoutParams;
        this.floatView = floatView;
    }

    private void updateViewPosition() {
        try {
            // Skips the update until attach has supplied a view and params. It logs instead of
            // throwing when the window manager rejects the update, such as when the view is no
            // longer added.
            if (floatView != null && layoutParams != null) {
                windowManager.updateViewLayout(floatView, layoutParams);
            }
        } catch (IllegalArgumentException e) {
            LogUtils.debug(TAG, "更新悬浮窗位置异常");
        }
    }

    private int getStatusBarHeight() {
        // Finds the platform's internal status_bar_height dimension id by reflection and resolves
        // it through the float view's resources. If that fails, 30 is returned but not stored, so
        // the lookup is tried again on the next call.
        if (cachedStatusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                cachedStatusBarHeight = floatView.getResources().getDimensionPixelSize(x);
                return cachedStatusBarHeight;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (cachedStatusBarHeight != 0) {
            return cachedStatusBarHeight;
        }
        return 30;
    }

    public DragCallback getCallback() {
        return callback;
    }

    public void setCallback(DragCallback callback) {
        this.callback = callback;
    }

    public boolean getAutoDock() {
        return autoDock;
    }

    public void setAutoDock(boolean autoDock) {
        this.autoDock = autoDock;
    }

    private void autoPullToEdge(View v, WindowManager.LayoutParams params) {
        LogUtils.debug(TAG, "startAutoPull");
        // Applies the same vertical clamp as the move handler, then turns the finger point into a
        // left edge by subtracting half the view width.
        if (rawY > (screenHeight - navigationBarHeight)) {
            rawY = screenHeight - navigationBarHeight;
        } else if (rawY < getStatusBarHeight()) {
            rawY = getStatusBarHeight() + v.getMeasuredHeight() / 3;
        }
        LogUtils.debug(TAG, "xInScreen:" + rawX);
        leftPosition = (int) (rawX - v.getMeasuredWidth() / 2);
        LogUtils.debug(TAG, "left:" + leftPosition);
        topPosition = (int) rawY;
        LogUtils.debug(TAG, "top:" + topPosition);
        if (!autoDock) {
            layoutParams.x = leftPosition;
            layoutParams.y = topPosition;
            LogUtils.debug(TAG, "updateViewPosition");
            updateViewPosition();
            v.setLayoutParams(params);

            if (callback != null) {
                callback.onPositionChanged(v, leftPosition, topPosition);
            }

        } else {
            // Docks to whichever side holds the view's centre. On a 1080 px screen, left 300 and
            // width 150 put the centre at 375, below 540, so the target is 0; a centre at 600
            // gives 1080 - 150 = 930.
            final float finalX = (leftPosition + v.getWidth() / 2) < (screenWidth / 2) ? 0 : screenWidth - v.getWidth();

            ValueAnimator anim = ValueAnimator.ofFloat(leftPosition, finalX);
            anim.setInterpolator(new DecelerateInterpolator());

            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animated value is a boxed Float, unboxed and then truncated to whole
                    // pixels. y stays at topPosition throughout, so only x moves.
                    int value = (int)(float)animation.getAnimatedValue();
                    layoutParams.x = value;
                    layoutParams.y = topPosition;

                    LogUtils.debug(TAG, "mParams.x:" + value);
                    LogUtils.debug(TAG, "mParams.y:" + topPosition);

                    updateViewPosition();
                    v.setLayoutParams(params);
                }
            });

            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The position is reported once, when the 400 ms slide ends, using the target
                    // x.
                    if (callback != null) {
                        callback.onPositionChanged(v, (int) finalX, topPosition);
                    }
                }
            });
            anim.setDuration(400);
            anim.start();
        }
    }


}
