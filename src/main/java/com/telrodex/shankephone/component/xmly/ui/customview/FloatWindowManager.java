/*
 * Keeps one floating mini-player window over an activity, with all state in static fields. show
 * builds a fresh FloatWindowSmallView, reuses or creates the layout params, binds them to the
 * activity's window token, attaches the shared drag listener and adds the view. updateSmallWindow,
 * updateProgress and updateCover then refresh its progress ring, cover and play icon. remove takes
 * the view out, and refreshWindowToken moves it to another activity's window.
 */
package com.telrodex.shankephone.component.xmly.ui.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.bumptech.glide.Glide;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.xmly.R;
import com.telrodex.shankephone.component.xmly.player.XmlyMusicControl;
import com.telrodex.shankephone.componentservice.share.ShareManager;

public class FloatWindowManager {
    private static final String TAG = "MyWindowManager";

    /**
     * 小悬浮窗View的实例
     */
    private static FloatWindowSmallView floatView;

    /**
     * 系统窗口管理器
     */
    private static WindowManager windowManager;

    /**
     * 悬浮窗参数
     */
    private static WindowManager.LayoutParams layoutParams;

    private static float progress;

    /**
     * Created on the first show and reused afterwards; each show attaches it again to the current
     * window manager, params and view.
     */
    private static FloatWindowDragListener touchListener;

    /**
     * 创建悬浮窗
     *
     * @param context
     */
    public static void show(final Activity context, XmlyMusicControl control, float progress) {
        LogUtils.debug(TAG, "createSmallWindow");
        try {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int screenWidth = windowManager.getDefaultDisplay().getWidth();
            int screenHeight = windowManager.getDefaultDisplay().getHeight();
            floatView = new FloatWindowSmallView(context, control, progress);
            // Params are built only on the first show or after remove(true), so a view shown again
            // keeps the position of the last drag. The share event is sent only in this case.
            if (layoutParams == null) {
                layoutParams = new WindowManager.LayoutParams();
                // A panel type is attached to the host activity window through the token set
                // below.
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
                layoutParams.format = PixelFormat.RGBA_8888;
                // Touches outside the small view go on to the activity, and the view never takes
                // key focus.
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // The window first appears at the left edge, half way down the screen, e.g. y =
                // 960 on a 1920 px tall display.
                layoutParams.x = 0;
                layoutParams.y = screenHeight / 2;
                ShareManager.sharePcEvent((Context) context, "05_01", "151");
            }
            // The token is set again on every show because each call may come from a different
            // activity.
            layoutParams.token = context.getWindow().getDecorView().getWindowToken();
            floatView.setParams(layoutParams);

            //拖动和点击事件处理

            if (touchListener == null) {
                touchListener = new FloatWindowDragListener(context, true, new FloatWindowDragListener.DragCallback() {
                    @Override
                    public void onPositionChanged(View v, int x, int y) {
                    }

                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            // The drag listener writes into the same layoutParams object that addView uses, so its
            // updates move this window.
            touchListener.attach(windowManager, layoutParams, floatView);
            floatView.setOnTouchListener(touchListener);
            if (floatView != null) {
                windowManager.addView(floatView, layoutParams);
                // Runs only after adding, so the new view gets progress, cover and play state at
                // once.
                updateSmallWindow(context, control, progress);
            }

        } catch (IllegalArgumentException e) {
            LogUtils.debug(TAG, "创建悬浮窗报错");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除悬浮窗
     */
    public static void remove(boolean release) {
        try {
            if (floatView != null) {
                LogUtils.debug(TAG, "smallWindow--to--GONE");
                // The view is hidden before removal, and removeViewImmediate detaches it at once
                // rather than on a later frame.
                floatView.setVisibility(View.GONE);
            }
            if (windowManager != null) {
                LogUtils.debug(TAG, "removeSmallWindow");
                windowManager.removeViewImmediate(floatView);
                floatView = null;
            }
            // release also drops the params, so the next show starts again at the default position
            // and sends the share event again.
            if (release) {
                layoutParams = null;
            }
        } catch (IllegalArgumentException e) {
            LogUtils.debug(TAG, "移除悬浮窗报错");
        }

    }

    /**更新悬浮窗
     * @param context
     */
    public static void updateSmallWindow(Context context, XmlyMusicControl control, float progress) {
        // Does nothing until show has created a view. The progress ring is always set, while cover
        // and play icon change only when the control has a current track with an album.
        if (floatView != null) {
            CircularMusicProgressBar cmpb = (CircularMusicProgressBar) floatView.findViewById(R.id.iv_cover);
            cmpb.setValue(progress, true);
            ImageButton playBtn = (ImageButton) floatView.findViewById(R.id.iv_play_or_pause);
            // 根据控制器对象刷新数据
            if (control != null && control.getCurrentTrack() != null && control.getCurrentTrack().getAlbum() != null) {
                String coverUrl = control.getCurrentTrack().getAlbum().getCoverUrlSmall();
                if (!TextUtils.isEmpty(coverUrl)) {
                    // Glide is bound to the application rather than the activity. The result goes
                    // through CircleCropTransformation into the progress bar's image, with the
                    // default float image shown while loading and on error.
                    Glide
                            .with(MApplication.getInstance())
                            .load(coverUrl)
                            .error(R.drawable.xmly_float_default)
                            .fallback(R.drawable.xmly_float_default)
                            .placeholder(R.drawable.xmly_float_default)
                            .transform(new CircleCropTransformation(context))
                            .into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {

                                @Override
                                public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                        com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                                    cmpb.setImageDrawable(resource);
                                }
                            });
                }
                if (control.isPlaying()) {
                    playBtn.setImageResource(R.drawable.xmly_suspension_pause);
                } else {
                    playBtn.setImageResource(R.drawable.xmly_suspension_play);
                }
            }
        }
    }

    /**
     * 更新播放进度
     */
    public static void updateProgress(float progress){
        if (floatView != null) {
            CircularMusicProgressBar cmpb = (CircularMusicProgressBar) floatView.findViewById(R.id.iv_cover);
            cmpb.setValue(progress, true);
        }
    }

    /**
     * 判断浮循窗是否显示
     * @return
     */
    public static boolean isShowing() {
        // Reports only whether a view reference is held, not whether the window manager currently
        // has it added.
        return floatView != null;
    }

    /**
     * 重新设置window token并重新添加悬浮窗
     */
    public static void refreshWindowToken(Activity context) {
        // The view is removed and added again so the new activity's token takes effect. Nothing
        // happens unless show has run and params are still held.
        try {
            if (floatView != null) {
                if (layoutParams != null) {
                    windowManager.removeViewImmediate(floatView);
                    layoutParams.token = context.getWindow().getDecorView().getWindowToken();
                    windowManager.addView(floatView, layoutParams);
                }
            }
        } catch (IllegalArgumentException e) {
            LogUtils.debug(TAG, "更新悬浮窗报错");
        }
    }

    /**
     * 切换封面
     *
     */
    public static void updateCover(Context context, String cover_url, float progress) {
        if (floatView != null) {
            CircularMusicProgressBar cmpb = (CircularMusicProgressBar) floatView.findViewById(R.id.iv_cover);
            cmpb.setValue(progress, true);
            if (!TextUtils.isEmpty(cover_url)) {
                // Unlike updateSmallWindow, this uses the suspension logo as placeholder and sets
                // no error or fallback image.
                Glide
                        .with(MApplication.getInstance())
                        .load(cover_url)
                        .placeholder(R.drawable.xmly_suspension_logo)
                        .transform(new CircleCropTransformation(context))
                        .into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                            @Override
                            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                    com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                                cmpb.setImageDrawable(resource);
                            }
                        });
            }
        }
    }
}
