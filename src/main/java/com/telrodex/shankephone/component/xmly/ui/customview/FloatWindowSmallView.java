/*
 * Builds a floating player control with play/pause, close and cover buttons, wired to a music
 * control object and the SDK's player manager. The constructor inflates the layout, sets the first
 * icon from the playing state and attaches one click listener per button. Playback may only start
 * on Wi-Fi, when the application allows it, or when the "allow_all" preference is true; the same
 * check runs at construction and on each play click. Touch interception records the raw press
 * point and takes over the gesture once the finger drifts 5 px, so plain taps still reach the
 * buttons.
 */
package com.telrodex.shankephone.component.xmly.ui.customview;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.telrodex.framework.app.MApplication;
import com.telrodex.shankephone.component.xmly.R;
import com.telrodex.shankephone.component.xmly.player.NetworkUtils;
import com.telrodex.shankephone.component.xmly.player.XmlyMusicControl;
import com.telrodex.shankephone.component.xmly.ui.activity.PlayerActivity;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;

import java.lang.reflect.Field;

/**
 * 定制非系统浮窗的大小窗口，这里本浮窗是一个悬浮按钮
 */
public class FloatWindowSmallView extends LinearLayout {
    private static final String TAG = "FloatWindowSmallView";
    /**
     * 记录当前显示的状态
     */
    public static int displayState;
    /**
     * 记录状态栏的高度
     */
    private static int statusBarHeight;

    /**
     * 用于更新小悬浮窗的位置
     */
    private WindowManager windowManager;
    /**
     * 小悬浮窗的参数
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * 记录当前手指位置在屏幕上的横坐标值
     */
    private float xOnScreen;
    /**
     * 记录当前手指位置在屏幕上的纵坐标值
     */
    private float yOnScreen;
    /**
     * 记录手指按下时在屏幕上的横坐标的值
     */
    private float lastTouchX;
    /**
     * 记录手指按下时在屏幕上的纵坐标的值
     */
    private float lastTouchY;
    /**
     * Raw screen coordinates of the last ACTION_DOWN seen in onInterceptTouchEvent, used as the
     * origin for move distances.
     */
    float downX, downY;
    /**
     * 记录手指按下时在小悬浮窗的View上的横坐标的值
     */
    private float xInView;
    /**
     * 记录手指按下时在小悬浮窗的View上的纵坐标的值
     */
    private float yInView;


    /**
     * If musicControl is null, the icon keeps its layout default and the play/pause click does
     * nothing.
     */
    public FloatWindowSmallView(final Context context, final XmlyMusicControl musicControl, float percent) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        mLayoutInflater.inflate(R.layout.view_suspension_player, this);  //获取浮动播放按钮布局
        final ImageButton playOrPause = (ImageButton) findViewById(R.id.iv_play_or_pause);
        final ImageButton iv_close = (ImageButton) findViewById(R.id.iv_close);
        final CircularMusicProgressBar iv_cover = (CircularMusicProgressBar) findViewById(R.id.iv_cover);
        //根据音乐是否暂停显示播放暂停图标
        if (musicControl != null) {
            // The inner if/else is unbraced, so the last else belongs to this outer test: when all
            // three conditions fail, the play icon shows even if music is playing.
            if (NetworkUtils.isWifi(context) || MApplication.getInstance().isAllow() || SharedPreferencesUtil.getInstance(context).getBoolean("allow_all"))
                if (musicControl.isPlaying()) {
                    playOrPause.setImageResource(R.drawable.xmly_suspension_pause);
                } else {
                    playOrPause.setImageResource(R.drawable.xmly_suspension_play);
                }
            else {
                playOrPause.setImageResource(R.drawable.xmly_suspension_play);
            }
        }
        /**
         * 	播放暂停按钮
         */
        playOrPause.setOnClickListener(new OnClickListener() {

            // Swaps to the pause icon before resuming, then starts both the control's playlist and
            // the player manager, then reports the event; it is reached only after the network
            // check passes.
            private void play() {
                playOrPause.setImageResource(R.drawable.xmly_suspension_pause);
                musicControl.resumePlayList();
                XmPlayerManager.getInstance(context).play();
                ShareManager.sharePcEvent(context, "06_20", "151");
            }

            @Override
            public void onClick(View v) {
                // Pausing is never gated; when not playing and the network check fails, the click
                // changes nothing, not even the icon.
                if (musicControl != null) {
                    if (musicControl.isPlaying()) {
                        playOrPause.setImageResource(R.drawable.xmly_suspension_play);
                        musicControl.pause();
                        XmPlayerManager.getInstance(context).pause();
                        ShareManager.sharePcEvent(context, "06_26", "151");

                    } else {
                        if (NetworkUtils.isWifi(context) || MApplication.getInstance().isAllow() || SharedPreferencesUtil.getInstance(context).getBoolean("allow_all")) {
                            play();
                        }
                    }
                }
            }
        });
        /**
         * 	关闭按钮
         */
        iv_close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empties and hides this view; the control is destroyed first and bufferMode is
                // set to 2 afterwards.
                removeAllViews();
                setVisibility(View.GONE);
                if (null != musicControl) {
                    musicControl.destroy();
                    //判断是否需要缓存歌曲列表
                    musicControl.bufferMode = 2;
                }
                ShareManager.sharePcEvent(context, "06_27", "151");
            }
        });
        /**
         * 	切换到全屏页面
         */
        iv_cover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full-screen player with no extras.
                Intent intent = new Intent(context,PlayerActivity.class);
                context.startActivity(intent);
            }
        });
    }


    /**
     * Keeps the window layout parameters supplied by whoever adds this view to the window manager.
     */
    public void setParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }

    /**
     * 用于获取状态栏的高度。
     *
     * @return 返回状态栏高度的像素值。
     */
    private int getStatusBarHeight() {
        // The result is cached in a static, so the reflection runs once per process; if it throws,
        // the value stays 0 and the lookup is retried on the next call. The internal dimension id
        // is read from a field, then converted to pixels through this view's resources.
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }


    @Override
    // 事件拦截，当超出了距离之后,将事件拦截,进行移动
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean isIntercept = true;
        // Masking drops the pointer index bits, so the cases match the bare action code.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // After recording the press point, ACTION_DOWN falls through to default, so the
                // parent class decides.
                downX = event.getRawX();
                downY = event.getRawY();
                Log.d(TAG, "onInterceptTouchEvent   MotionEvent.ACTION_DOWN");
                // 继续交给默认处理

            default:
                // The parent method runs twice here, once only for the log.
                Log.d(TAG, "onInterceptTouchEvent" + super.onInterceptTouchEvent(event));
                isIntercept = super.onInterceptTouchEvent(event);
                break;

            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX();
                float dy = event.getRawY();

                float x2 = Math.abs(dx - downX);
                float y2 = Math.abs(dy - downY);
                Log.d(TAG, "dx：" + x2 + "    dy：" + y2);
                // Intercepts when either axis moved at least 5 px, and isIntercept then stays
                // true. A press at (100, 200) moved to (106, 203) gives 6 and 3, so the window
                // takes the event.
                if ((y2 >= 5) || (x2 >= 5)) {
                    Log.d(TAG, "onInterceptTouchEvent   MotionEvent.ACTION_MOVE");
                    break;
                }
                // Under the 5 px threshold the parent class decides, so small jitters still count
                // as taps on the child buttons.
                isIntercept = super.onInterceptTouchEvent(event);
                break;
        }

        // Returning true sends the rest of the gesture to this view's onTouchEvent, and the child
        // that had it receives a cancel.
        return isIntercept;
    }

}
