/*
 * Builds a title bar inflated into this FrameLayout by either constructor. It holds a two-button
 * metro map / real map switch, a city selector, a right text button and a back button. All five
 * tap targets go to onClick, which drops fast repeat taps and forwards to the one
 * TitleClickListener set through setViewClickListener. Most methods are setters that change text,
 * colors and visibility on the inflated children. setDismissAnimation slides the title parent up
 * out of view or back to 0. A real map tap passes two gates: the isRealMapEnabled flag, and the
 * button's enabled state, which the slide turns off while it runs.
 */
package com.telrodex.basicview.ticket;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrodex.basicview.R;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;

public class HomeTitleViewTwo extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "HomeTitleView";
    private Context context;

    private View rootView;

    private TextView metroMapText;
    private TextView realMapText;
    private LinearLayout cityLayout;
    private TextView cityText;
    private TextView rightText;
    private ImageView cityTagIcon;
    private TitleClickListener clickListener;
    private LinearLayout titleTagLayout;
    private TextView discoveryTitleText;
    private RelativeLayout titleParent;
    private ImageView backButton;
    /**
     * Gate checked in onClick for the real map tap; starts true and is changed only by
     * setisBottomClicked.
     */
    private boolean isRealMapEnabled = true;

    public HomeTitleViewTwo(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public HomeTitleViewTwo(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflating with this view as root adds the layout as children, so the lookups below search
     * it; every later method relies on these fields being set.
     */
    private void initView(Context context) {
        this.context = context;

        rootView = inflate(context, R.layout.basicview_layout_home_title, this);

        metroMapText = (TextView) findViewById(R.id.tv_metro_map);
        realMapText = (TextView) findViewById(R.id.tv_real_map);
        cityLayout = (LinearLayout) findViewById(R.id.lly_city);
        cityText = (TextView) findViewById(R.id.tv_city);
        rightText = (TextView) findViewById(R.id.tv_right);
        titleTagLayout = (LinearLayout) findViewById(R.id.lly_title_tag);
        discoveryTitleText = (TextView) findViewById(R.id.tv_discovery_title);
        titleParent = (RelativeLayout) findViewById(R.id.rl_title_parent);
        backButton = (ImageView) findViewById(R.id.iv_back);
        cityTagIcon = (ImageView) findViewById(R.id.iv_tag_city);
        metroMapText.setOnClickListener(this);
        realMapText.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        rightText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * 设置左侧按钮名字
     *
     * @param leftText
     */
    public void setTitleLeftText(String leftText) {
        metroMapText.setText(leftText);
    }

    /**
     * 设置右侧按钮文字
     *
     * @param rightText
     */
    public void setTitleRightText(String rightText) {
        realMapText.setText(rightText);
    }

    /**
     * 设置城市名字
     *
     * @param cityNames
     */
    public void setCityName(String cityNames) {
        // Null or empty names are ignored, so the last city stays shown.
        if(!TextUtils.isEmpty(cityNames)){
            cityText.setText(cityNames);
        }
    }

    /**
     * 隐藏返回按钮
     *
     * @param visiable
     */
    public void setBackImaVisiable(int visiable) {
        backButton.setVisibility(visiable);
    }

    /**
     * 隐藏/显示城市
     *
     * @param visiable
     */
    public void setCityVisiable(int visiable) {
        cityLayout.setVisibility(visiable);
    }

    /**
     * 设置导航栏右侧按钮文字
     *
     * @param rightBname
     */
    public void setRightTagName(String rightBname) {
        // Same rule as setCityName: empty or null text keeps the current label.
        if(!TextUtils.isEmpty(rightBname)){
            rightText.setText(rightBname);
        }
    }


    /**
     * 隐藏/现实地图 title
     *
     * @param visiables
     */
    public void setParentVisiable(int visiables) {
        titleParent.setVisibility(visiables);
    }


    /**
     * 隐藏显示‘发现 / 地铁图’title
     *
     */
    public void setTitleTagVisiable(int titleTagVisiables, int discoveryTitleVisiables, int titleParentVisiables) {
        LogUtils.debug(TAG, "visiable:" + titleTagVisiables);
        LogUtils.debug(TAG, "disvisiable:" + discoveryTitleVisiables);
        LogUtils.debug(TAG, "titleVisiable:" + titleParentVisiables);
        // 0 is View.VISIBLE. While the discovery title is shown, the bar uses white text, the
        // discovery city icon and the discovery background. Any other value gives the title text
        // color, the plain city icon and a white background. The three visibilities are applied
        // after this styling.
        if(discoveryTitleVisiables == 0){
            cityText.setTextColor(getResources().getColor(R.color.basiclib_white));
            discoveryTitleText.setTextColor(getResources().getColor(R.color.basiclib_white));
            cityTagIcon.setImageResource(R.drawable.basicview_icon_city_discovery);
            titleParent.setBackgroundResource(R.color.basiclib_title_bar_dis_bg);
        }else {
            cityText.setTextColor(getResources().getColor(R.color.basiclib_title_bar_title));
            cityTagIcon.setImageResource(R.drawable.basicview_icon_city);
            titleParent.setBackgroundResource(R.color.basiclib_white);
        }
        titleTagLayout.setVisibility(titleTagVisiables);
        discoveryTitleText.setVisibility(discoveryTitleVisiables);
        titleParent.setVisibility(titleParentVisiables);
    }
 /**
     * 设置title背景颜色为白色
     *
     */
    public void setBackgroundColors(){
        titleParent.setBackgroundResource(R.color.basiclib_white);
    }

    /**
     * 设置title颜色、整体导航栏风格
     *
     * @param isMetroMap true-地铁图 false-实景图
     */
    public void setTitleColor(boolean isMetroMap) {

        // The selected side gets FD820C text and its selected background, and the other side gets
        // 485465 text and its unselected background. The 14,8,14,8 padding is in pixels and is set
        // after the backgrounds, because a new background drawable can replace a view's padding
        // with its own.
        if (isMetroMap) {
            metroMapText.setTextColor(getResources().getColor(R.color.basicview_color_FD820C));
            metroMapText.setBackgroundResource(R.drawable.basicview_home_title_left_bg);
            realMapText.setTextColor(getResources().getColor(R.color.basiclib_color_485465));
            realMapText.setBackgroundResource(R.drawable.basicview_home_title_right_un_bg);
            metroMapText.setPadding(14,8,14,8);
            realMapText.setPadding(14,8,14,8);

        } else {
            metroMapText.setTextColor(getResources().getColor(R.color.basiclib_color_485465));
            metroMapText.setBackgroundResource(R.drawable.basicview_home_title_left_un_bg);
            realMapText.setTextColor(getResources().getColor(R.color.basicview_color_FD820C));
            realMapText.setBackgroundResource(R.drawable.basicview_home_title_right_bg);
            realMapText.setPadding(14,8,14,8);
            metroMapText.setPadding(14,8,14,8);

        }

    }


    /**
     * 隐藏显示 右键
     *
     * @param rightVisiable
     */
    public void setRightVisiable(int rightVisiable) {
        rightText.setVisibility(rightVisiable);
    }

    /**
     * 设置点击事件回调
     *
     * @param listener
     */
    public void setViewClickListener(TitleClickListener listener) {
        clickListener = listener;
    }


    /**
     * 就否显示 地图title标签
     */
    public int getParentVisiable() {
        return titleParent.getVisibility();
    }

    /**
     * 设置实景图按钮是否可点击
     */
    public void setEnable(boolean enable){
        // Affects only the real map button. The slide animation sets it false at start and true at
        // end, overriding any value set earlier.
        realMapText.setEnabled(enable);
    }

    @Override
    public void onClick(View v) {
        // Fast repeat taps are dropped before any callback; clickListener must be set before the
        // first tap.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.tv_metro_map) {
            clickListener.onMetroMapClicked();

        } else if (v.getId() == R.id.tv_real_map) {
            // Real map is forwarded only while isRealMapEnabled is true; the other four targets
            // always forward.
            if (isRealMapEnabled) {
                clickListener.onRealMapClicked();
            }

        } else if (v.getId() == R.id.lly_city) {
            clickListener.onCityClicked();

        } else if (v.getId() == R.id.tv_right) {
            clickListener.onRightClicked();

        } else if(v.getId() == R.id.iv_back){
            clickListener.onBackClicked();
        }
    }

    /**
     * Sets the real map gate read in onClick; passing false makes onClick drop real map taps.
     */
    public void setisBottomClicked(boolean isNeedClicked) {
        this.isRealMapEnabled = isNeedClicked;
    }
    /**
     * isTrak 1 moves the title up by its own height. For example, a 96 px title gets translationY
     * -96, which puts it fully above its laid-out spot. Any other isTrak value returns it to 0.
     * isDismiss is the visibility applied when the slide ends.
     */
    public void setDismissAnimation(int isDismiss,int isTrak){
        int hightHeight = titleParent.getHeight();
        if(isTrak == 1){
            animateTitleTranslation(-hightHeight,titleParent,isDismiss,300);
        }else {
            animateTitleTranslation(0,titleParent,isDismiss,300);
        }
    }

    private void animateTitleTranslation(int hightHeight, final View view, final int visiable, int duration) {
        LogUtils.debug(TAG, "initAnimation");
        LogUtils.debug(TAG, "rlTopShareHeight:" + hightHeight);
        // A view being shown (0 is VISIBLE) is made visible first so the slide can be seen; a view
        // being hidden stays visible until the end.
        if(visiable == 0){
            view.setVisibility(visiable);
        }

        // Targets an absolute translationY starting from the current value. No interpolator is
        // set, so the animator's default easing applies.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view,"translationY",hightHeight);
        animator.setDuration(duration);
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Disabling the real map button for the 300 ms slide means a real map tap cannot
                // switch the map while the title moves.
                setEnable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The requested visibility is applied only after motion stops. The button is then
                // re-enabled even if it was disabled before the animation began.
                view.setVisibility(visiable);
                LogUtils.debug(TAG, "onAnimationEnd");
                setEnable(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }


    public interface TitleClickListener {
        void onMetroMapClicked();

        void onRealMapClicked();

        void onCityClicked();

        void onRightClicked();

        void onBackClicked();

    }

}
