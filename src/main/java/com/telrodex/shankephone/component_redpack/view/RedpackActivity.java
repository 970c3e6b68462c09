/*
 * Runs the red-packet rain screen and stops it either when the chances run out or when the
 * countdown to the event's end reaches zero. onCreate reads the chance count and end time from the
 * intent, then starts the falling packets and the countdown. Each tap on an active packet lowers
 * restNum and refreshes its label. The tap that uses the last chance opens
 * RedpackAwardOverActivity with the office and period extras, then finishes. onDestroy stops both
 * the animation and the countdown.
 */
package com.telrodex.shankephone.component_redpack.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.shankephone.component_redpack.R;
import com.telrodex.shankephone.componentservice.redpack.CountDownView;
import com.telrodex.shankephone.componentservice.redpack.RedPacket;
import com.telrodex.shankephone.componentservice.redpack.RedPacketView;
import com.telrodex.shankephone.componentservice.redpack.RedpackDialog;

/**
 * The red-packet rain of an office's event: each packet caught uses one of the user's chances
 * (extra red_pack_restnum) until none are left or the event ends (red_pack_endtime, yyyyMMddHHmmss).
 */
@Route(path = "/redpack/RedpackActivity")
public class RedpackActivity extends BaseBizActivity implements View.OnClickListener {

    private RedPacketView rainView;
    private CountDownView countDownView;
    private TextView restNumText;
    /**
     * Chances left. It starts from the extra, defaulting to 0, and only goes down, never below 0.
     */
    private int restNum;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redpack_activity_rain);
        restNum = getIntent().getIntExtra("red_pack_restnum", 0);
        long endTime = getIntent().getLongExtra("red_pack_endtime", 0);

        findViewById(R.id.redpack_title_btn_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.redpack_office_name)).setText(getIntent().getStringExtra("officeName"));
        restNumText = (TextView) findViewById(R.id.redpack_rest_num);
        showRestNum();

        rainView = (RedPacketView) findViewById(R.id.redpack_rain_view);
        rainView.setOnRedPacketClickListener(new RedPacketView.RedPacketClickListener() {
            @Override
            public void onRedPacketClick(RedPacket redPacket) {
                // Taps on inactive packets, and taps after the chances reach 0, are ignored, so
                // restNum cannot go negative. With a starting count of 3, the third valid tap
                // brings it to 0 and opens the award-over screen.
                if (redPacket.active && restNum > 0) {
                    restNum--;
                    showRestNum();
                    if (restNum == 0) {
                        openAwardOver();
                    }
                }
            }
        });
        rainView.startAnimation();

        countDownView = (CountDownView) findViewById(R.id.redpack_rain_countdown);
        countDownView.setOnTimeCompleteListener(new CountDownView.TimeCompleteListener() {
            @Override
            public void onTimeComplete() {
                // Reaching the end of the countdown closes the screen, whatever chances remain.
                finish();
            }
        });
        long now = System.currentTimeMillis();
        // The end time arrives as a long and is turned back into a string for parseTimeToMillis.
        // Its difference from now is cut to whole seconds, so an end 30500 ms ahead gives 30. An
        // event already over is clamped to 0 by the max.
        long left = (RedpackDialog.parseTimeToMillis(String.valueOf(endTime)) - now) / 1000;
        countDownView.startCountDown(Math.max(left, 0));
    }

    private void showRestNum() {
        restNumText.setText(getString(R.string.redpack_rest_num, restNum));
    }

    private void openAwardOver() {
        // Passes the office, location and period extras on as strings; any extra missing from this
        // intent is read as null.
        ARouter.getInstance().build("/redpack/RedpackAwardOverActivity")
                .withString("longitude", getIntent().getStringExtra("longitude"))
                .withString("latitude", getIntent().getStringExtra("latitude"))
                .withString("officeCode", getIntent().getStringExtra("officeCode"))
                .withString("startTime", getIntent().getStringExtra("startTime"))
                .withString("endTime", getIntent().getStringExtra("endTime"))
                .withString("officeName", getIntent().getStringExtra("officeName"))
                .navigation();
        // Finishing leads to onDestroy, which stops the rain animation and the countdown.
        finish();
    }

    @Override
    public void onClick(View view) {
        // The back button is the only view given this listener, so its click closes the screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rainView.stopAnimation();
        countDownView.stop();
    }
}
