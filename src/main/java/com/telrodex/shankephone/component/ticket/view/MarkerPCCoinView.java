/*
 * A map marker shows a coin image that can bob up and down forever and reports taps to a
 * MarkerClickListener. The listener can be set at any time after construction, and taps before
 * that are ignored.
 */
package com.telrodex.shankephone.component.ticket.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrodex.framework.util.ClickUtils;
import com.telrodex.shankephone.component.ticket.R;

public class MarkerPCCoinView extends LinearLayout {
    View coinView;
    ImageView coinImage;
    private MarkerClickListener markerListener;

    public MarkerPCCoinView(Context context) {
        super(context);
        coinView = inflate(context, R.layout.ticket_map_garnonix_coin_image, this);
        coinImage = (ImageView) coinView.findViewById(R.id.img_garnonix_coin);
        coinImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps that ClickUtils reports as too quick after the previous one are dropped, as
                // are taps made while no listener is set.
                if (!ClickUtils.isFastClick() && markerListener != null) {
                    markerListener.onCoinClick();
                }
            }
        });
    }

    public void setMarkerClickListener(MarkerClickListener listener) {
        markerListener = listener;
    }

    /**
     *  金币上下往复跳动动画
     */
    public void animateCoin(Activity activity) {
        ObjectAnimator coinAnim;
        // translationY moves between getY() and getY() + 15 pixels. For example, a coin whose
        // getY() is 0 moves from 0 to 15 px down and back.
        coinAnim = ObjectAnimator.ofFloat(coinImage, "translationY", coinImage.getY(), coinImage.getY() + 15);
        // With INFINITE and REVERSE, each leg takes 250 ms, so one full down-and-up cycle takes
        // 500 ms and never stops on its own.
        coinAnim.setRepeatCount(ObjectAnimator.INFINITE);
        coinAnim.setRepeatMode(ObjectAnimator.REVERSE);
        // A null interpolator gives linear motion, so the coin moves at a constant speed on each
        // leg.
        coinAnim.setInterpolator(null);
        coinAnim.setDuration(250);
        coinAnim.start();
    }


    public interface MarkerClickListener {
        void onCoinClick();
    }
}
