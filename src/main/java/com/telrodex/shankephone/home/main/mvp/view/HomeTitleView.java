/*
 * Builds the home title bar by inflating layout_home_title into this FrameLayout. The my, message
 * and city-info views share one click handler, which drops fast repeat taps and passes the rest to
 * a HomeTitleClickListener that the owner sets. Setters update the city name, the arrow on the
 * city selector and the message icon.
 */
package com.telrodex.shankephone.home.main.mvp.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrodex.framework.util.ClickUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.view.TouchAreaHelper;

public class HomeTitleView extends FrameLayout implements View.OnClickListener {

    private Context context;

    private View inflatedView;

    private ImageView selectCityIcon;
    private ImageView myImageView;

    private ImageView messageImageView;

    private TextView cityNameView;

    private View cityInfoView;


    private HomeTitleClickListener clickListener;

    public HomeTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * inflate attaches the layout to this view itself. The my and city-info views get their touch
     * areas widened by 40 on each side, and selectCityIcon is looked up only for
     * setDownLoadImgResource.
     */
    private void initView(Context context) {
        this.context = context;
        inflatedView = inflate(context, R.layout.layout_home_title, this);

        myImageView = (ImageView) findViewById(R.id.img_my);
        TouchAreaHelper.expandTouchArea(myImageView, 40, 40, 40, 40);

        messageImageView = (ImageView) findViewById(R.id.img_message);

        cityInfoView = findViewById(R.id.lly_city_info);
        TouchAreaHelper.expandTouchArea(cityInfoView, 40, 40, 40, 40);

        cityNameView = (TextView) findViewById(R.id.tv_city_name);
        cityInfoView.setOnClickListener(this);
        messageImageView.setOnClickListener(this);
        myImageView.setOnClickListener(this);
        selectCityIcon = (ImageView) findViewById(R.id.img_select_city);


    }

    @Override
    public void onClick(View v) {
        // Clicks are swallowed when they come too fast or when no listener has been set yet.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (clickListener == null) {
            return;
        }
        if (v.getId() == R.id.img_my) {
            clickListener.onMyClicked();
        } else if (v.getId() == R.id.img_message) {
            clickListener.onMessageClicked();
        } else if (v.getId() == R.id.lly_city_info) {
            clickListener.onCityInfoClicked();
        }
    }

    public void setCityName(String cityName) {
        // A null or empty name is ignored, so the previous name stays on screen.
        if (!TextUtils.isEmpty(cityName)) {
            cityNameView.setText(cityName);
        }
    }

    public void setHomeTitleClickListener(HomeTitleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setDownLoadImgResource(boolean isDownload){
        if(isDownload){
            selectCityIcon.setImageResource(R.drawable.home_icon_select_city_up);
        }else {
            selectCityIcon.setImageResource(R.drawable.home_icon_select_city_down);
        }
    }

    public void setMessageIcon(boolean hasNewMessage) {
        // Below API 16 neither branch changes the icon, so the layout's default image remains.
        if (hasNewMessage) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                messageImageView.setImageResource(R.drawable.home_icon_msg_new);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                messageImageView.setImageResource(R.drawable.home_icon_msg_nor);
            }
        }
    }

    /**
     * Package-private, so only classes in this package, such as HomeActivity, can implement it.
     */
    interface HomeTitleClickListener {
        void onMyClicked();

        void onMessageClicked();

        void onCityInfoClicked();
    }

}
