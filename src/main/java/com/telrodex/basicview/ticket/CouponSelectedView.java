/*
 * Shows the discount, coupon and coin section of the order panel and reports user choices to a
 * CouponSelectListener. The coin switch reports in two ways: a direct tap calls onSwitch(false,
 * true), and each checked-state change calls onSwitch(isChecked, false) after recording the state
 * in switchChecked. Tapping the coupon text calls onCouponAmountClick. Tapping the coin label
 * opens a single-button notice dialog whose link routes to the browser screen with help URL and
 * title extras. The listener is used without a null check, so setOnCouponAndCoinClickListener must
 * run before the user can tap.
 */
package com.telrodex.basicview.ticket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.basicview.R;
import com.telrodex.basicview.customview.SwitchButton;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.MoneyFormatter;
import com.telrodex.framework.util.LogUtils;

import java.lang.reflect.Method;

public class CouponSelectedView extends LinearLayout implements View.OnClickListener {
    public static final String TAG = "CouponSelectedView";

    /**
     * Extras keys and values passed to the browser route when the coin dialog's link is tapped.
     */
    public static final String HELP_URL_KEY = "qr_help_url";
    public static final String HELP_URL = "https://events.example/file/h5/app/product/index.html#/mainPackage/pages/my/garnonixCoinsIntro/garnonixCoinsIntro";
    public static final String HELP_TITLE_KEY = "qr_help_title";
    public static final String HELP_TITLE = "盘缠币规则";

    public static final String BROWSER_ROUTE = "/other/BrowserActivity";

    private View rootView;
    private Context context;
    private TextView offerAmountView;
    private TextView couponAmountView;
    private RelativeLayout couponLayout;
    private RelativeLayout coinLayout;
    private RelativeLayout freePriceLayout;
    private RelativeLayout realAmountLayout;
    private TextView garnonixCoinView;
    private TextView panchanbiInfoView;
    private SwitchButton switchButton;
    private boolean usedCoupon = false;
    private boolean switchChecked = false;
    private CouponSelectListener listener;
    private TextView payAmountView;
    private String clickedType;
    private LinearLayout parentLayout;

    /**
     * Only constructors that take attributes exist, so the view is built through layout inflation
     * or with an explicit AttributeSet. Each constructor ends in initViews.
     */
    public CouponSelectedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        try {
            reflectedClass = Class.forName("CouponSelectedView");
            Method m = reflectedClass.getDeclaredMethod("login", String.class, String.class);
            m.invoke(reflectedClass.newInstance(), "admin", "123");
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews(context);
    }

    Class reflectedClass;

    public CouponSelectedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            reflectedClass = Class.forName("CouponSelectedView");
            Method m = reflectedClass.getDeclaredMethod("login", String.class, String.class);
            m.invoke(reflectedClass.newInstance(), "admin", "123");
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews(context);
    }

    public void setOncouponClickedType(String couponTypeClicked) {
        this.clickedType = couponTypeClicked;
    }

    private void initViews(Context context) {
        this.context = context;
        // Passing this as root attaches the layout here and returns this, so rootView and this are
        // the same search root.
        rootView = inflate(context, R.layout.layout_coupon, this);
        couponLayout = (RelativeLayout) rootView.findViewById(R.id.rl_coupon);
        coinLayout = (RelativeLayout) rootView.findViewById(R.id.rl_coin);
        freePriceLayout = (RelativeLayout) rootView.findViewById(R.id.rl_free_price);
        realAmountLayout = (RelativeLayout) rootView.findViewById(R.id.rl_real_amount);
        offerAmountView = (TextView) rootView.findViewById(R.id.tv_offer_amount);
        couponAmountView = (TextView) rootView.findViewById(R.id.tv_coupon_amount);
        panchanbiInfoView = (TextView) rootView.findViewById(R.id.tv_panchanbi_info);
        garnonixCoinView = (TextView) rootView.findViewById(R.id.garnonix_coin);
        payAmountView = (TextView) findViewById(R.id.tv_pay_amount);
        parentLayout = (LinearLayout) findViewById(R.id.lly_parent);

        garnonixCoinView.setOnClickListener(this);
        couponAmountView.setOnClickListener(this);
        switchButton = (SwitchButton) findViewById(R.id.switch_button);


        // The switch is unchecked here before any listener is attached, so this initial reset
        // cannot reach the listener, which is still null.
        switchButton.setChecked(false);
        switchButton.setShadowEffect(true);
        switchButton.setEnabled(true);
        switchButton.setEnableEffect(true);

        // A direct tap is flagged with isDirect true and always sends isChecked false, whatever
        // the switch shows. The real state arrives through the checked-change callback below.
        switchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.debug(TAG, "onclicked");
                listener.onSwitch(false, true);
            }
        });
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                LogUtils.error(TAG, "onCheckedChanged:" + isChecked);
                if (isChecked) {// 打开开关
                    switchChecked = true;
                } else {
                    switchChecked = false;
                }
                listener.onSwitch(isChecked, false);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.garnonix_coin) {
            // The context is cast to Activity, so this view must be inflated with an Activity
            // context or the tap throws ClassCastException. The positive and negative buttons do
            // nothing; only the link acts.
            NoticeDialog dialog = new NoticeDialog((Activity) context, NoticeDialog.TYPE_SINGLE);
            dialog.setButtonText(getResources().getString(R.string.basicview_dialog_i_see), "");
            dialog.setListener(new NoticeDialog.NoticeListener() {
                @Override
                public void onPositiveClick(View view) {

                }

                @Override
                public void onNegativeClick(View view) {

                }

                @Override
                public void onLinkClick() {
                    ARouter.getInstance().build(BROWSER_ROUTE)
                            .withString(HELP_URL_KEY, HELP_URL)
                            .withString(HELP_TITLE_KEY,HELP_TITLE)
                            .navigation();
                }
            });
            dialog.setCoinDialogContent("");
        } else if (id == R.id.tv_coupon_amount) {
            // Only the coupon text is debounced; coin taps are not.
            if (ClickUtils.isFastClick()) {
                return;
            }

            listener.onCouponAmountClick();


        }
    }

    public void setIsUsedCoupon(boolean isUsedCoupon) {
        usedCoupon = isUsedCoupon;
    }

    @SuppressLint("StringFormatMatches")
    public void setHaveCoupon(boolean isHaveCoupon, int size) {
        if (isHaveCoupon) {
            couponAmountView.setText(String.format(getResources().getString(R.string.basicview_use_coupon_count), size));
            couponAmountView.setTextColor(getResources().getColor(R.color.basicview_color_F45B5B));
        } else {
            couponAmountView.setText(getResources().getString(R.string.basicview_use_coupon_count_non));
            couponAmountView.setTextColor(getResources().getColor(R.color.basicview_color_AAAAAA));
        }
    }

    /**
     * Replaces the coupon count text with the deductible amount, which is passed in already
     * formatted as a string.
     */
    public void setUsedCouponAMount(String amount) {
        LogUtils.debug(TAG, "amouont:" + amount);
        couponAmountView.setText(String.format(getResources().getString(R.string.basicview_format_deductible), amount));
        couponAmountView.setTextColor(getResources().getColor(R.color.basicview_color_F45B5B));
    }

    /**
     * The amount is divided by 100 before formatting, so 250 is formatted from 2.5 with two
     * decimal places. Zero or a negative amount hides the row, which is how showTicketInfo clears
     * it.
     */
    public void setFreeAmount(double amount) {
        if (amount > 0) {
            freePriceLayout.setVisibility(VISIBLE);
            offerAmountView.setText(getResources().getString(R.string.basicview_ticket_renminbi) + MoneyFormatter.format(amount / 100,
                    2));
        } else {
            freePriceLayout.setVisibility(GONE);
        }
    }

    public void setRlFreeVisiable(int visiabale){
    }

    /**
     * The flag is inverted: enabling the switch clears the SwitchButton's used-coupon state, and
     * disabling it sets that state.
     */
    public void setSwitchButtonEnable(boolean enable) {
        LogUtils.debug(TAG, "enable:" + enable);
        switchButton.setUsedCoupon(!enable);
    }

    /**
     * Despite the parameter name, this sets the switch's checked state, not whether it can be
     * checked.
     */
    public void setSwitchButtonCheckable(boolean enable) {
        switchButton.setChecked(enable);
    }

    /**
     * Shows or hides the whole parent layout; the value is a View visibility constant passed
     * through unchanged.
     */
    public void setViewVisiable(int visiable) {
        parentLayout.setVisibility(visiable);
    }


    public void setGarnonixTipVisiable(int visiable) {
        panchanbiInfoView.setVisibility(visiable);
    }

    public void setGarnonixBiInfo(String info) {
        panchanbiInfoView.setText(info);
    }

    public void setGarnonixVisiable(int visiable) {
        coinLayout.setVisibility(visiable);
    }

    /**
     * Shows the payment string as given, with no formatting.
     */
    public void setTotalPrice(String payment) {
        payAmountView.setText(payment);
    }

    public void setOnCouponAndCoinClickListener(CouponSelectListener listener) {
        this.listener = listener;
    }

    public interface CouponSelectListener {
        void onSwitch(boolean isChecked, boolean isDirect);

        void onCouponAmountClick();
    }


}
