/*
 * Countdown display built on Chronometer. The Chronometer tick runs only between start() and
 * stop() and serves as a once-per-second clock. On each tick remainingSeconds drops by one and the
 * shown text is replaced with its HH:MM:SS form. setTotalSeconds and startCountDownHms load a
 * duration and draw it without starting. startCountDown loads a duration and starts, and
 * restartCountDown replays the last loaded total. pause and resume only stop and start the
 * ticking. When the count reaches zero the view stops itself and calls the TimeCompleteListener.
 */
package com.telrodex.shankephone.componentservice.redpack;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Chronometer;

import java.text.SimpleDateFormat;

//继承自Chronometer控件
public class CountDownView extends Chronometer {
    private long totalSeconds;//定义一个计时器的总时间
    private long remainingSeconds;//定义一个剩余的时间
    private TimeCompleteListener completeListener;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss");//用于时间的主要格式的转化

    public static String getTimeStringH() {
        return timeString;
    }

    /**
     * Static, so it holds the text last drawn by any instance rather than one value per view.
     */
    public static String timeString;

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnChronometerTickListener(tickListener);//设置计时器滴答监听
    }

    public CountDownView(Context context) {
        super(context);
        this.setOnChronometerTickListener(tickListener);//设置计时器滴答监听
    }

    OnChronometerTickListener tickListener = new OnChronometerTickListener() {
        @Override
        public void onChronometerTick(Chronometer cArg) {
            // The listener fires one tick after 00:00:00 is shown. With 3 seconds loaded, the
            // first three ticks show 2, 1 and 0, and the fourth tick stops and notifies. A
            // negative value is only clamped to 0, without notifying.
            if (remainingSeconds <= 0) {//当剩余为小于等于0的时候，也就是时间到了
                if (remainingSeconds == 0) {//当剩余时间为0的时候
                    stop();//将计时器停止
                    if (completeListener != null)
                        completeListener.onTimeComplete();//触发监听事件onTimeComplete
                }
                remainingSeconds = 0;//将剩余时间设置为0
                updateDisplay();//更新剩余时间
            } else {
                remainingSeconds--;//每次滴答，剩余时间-1
                updateDisplay();//更新剩余时间
            }
        }
    };

    //开始倒计时方法
    public void startCountDown(long seconds) {
        // -1 is the marker for reusing totalSeconds. Any other value, including 0, becomes the new
        // total.
        if (seconds == -1) {
            this.remainingSeconds = this.totalSeconds;
        } else {
            this.remainingSeconds = seconds;
            this.totalSeconds = seconds;
        }
        start();
    }

    //开始倒计时方法，他实际调用的上面的startCountDown方法，但是参数为-1,表示从头开始计时
    public void restartCountDown(){
        startCountDown(-1);
    }

    //开始计时，实际调用的是计时器自带的方法
    public void resume(){
        start();
    }

    //暂停计时，同理实际调用的是计时器的暂停方法
    public void pause(){
        stop();
    }

    //设置时间格式，并且进行了转化
    public void setTimeFormat(String format){
        timeFormat = new SimpleDateFormat(format);
    }

    //设置倒计时完成监听者
    public void setOnTimeCompleteListener(TimeCompleteListener listener) {
        this.completeListener = listener;
    }

    //倒计时完成监听者接口，用于在完成的时候做一些处理
    public static interface TimeCompleteListener {
        void onTimeComplete();
    }

    //设置总共的倒计时时间
    public void setTotalSeconds(long totalSeconds) {
        this.remainingSeconds = totalSeconds;
        this.totalSeconds = totalSeconds;
        updateDisplay();
    }

    //按时、分、秒设置总共的倒计时时间
    public void startCountDownHms(long hour, long min, long second) {
        // Example: 1 h, 2 min and 5 s gives 3600 + 120 + 5 = 3725 seconds. This only loads the
        // time; ticking begins when start, resume or startCountDown is called.
        long total = hour * 60 * 60 + min * 60 + second;
        setTotalSeconds(total);
    }

    private void updateDisplay() {
        // set to textview

        timeString = formatSeconds(remainingSeconds);
        setText(formatSeconds(remainingSeconds));

    }

    /**
     * Each part is zero-padded to two digits when below 10, so 3725 gives 01:02:05. Hours are not
     * capped, so 100 hours or more print three or more digits.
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
}
