/*
 * Ticket panel that inflates one layout and offers setters for its parts: station fields with
 * delete icons and colored dots, a history strip, a shop banner, a guide image, and a
 * month-discount row with an animated progress bar. Taps pass onClick's fast-double-click guard
 * and go to the single ViewClickListener; history taps arrive from TicketHistoryView.
 * setTvMonthDiscount stores the progress target and the label offset per step. updateProgress then
 * runs a Timer whose ticks, posted to the UI thread, advance the bar one unit and slide the amount
 * label with it. The bar width behind that offset is read once, after the first layout.
 */
package com.telrodex.basicview.ticket;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrodex.basicview.R;
import com.telrodex.basicview.TicketHistoryView;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SelectStationView extends FrameLayout implements View.OnClickListener {


    private static final String TAG = "SelectStationView";
    private View rootView;


    private ImageView guideImage;

    private TextView startStationText;
    private ImageView delStartImage;
    private FrameLayout historyParent;
    private TextView endStationText;
    private ImageView delEndImage;
    private ImageView changeStationImage;

    private RelativeLayout stationInfoLayout;

    private ViewClickListener viewListener;
    private Activity activity;

    private TextView introText;
    private TicketHistoryView historyView;
    private ImageView startDot;
    private ImageView endDot;
    private RelativeLayout unusedLayout;
    private RelativeLayout baoPinLayout;
    private LinearLayout parentLayout;
    private LinearLayout stationInfoChild;
    private LinearLayout startStationLayout;
    private LinearLayout endStationLayout;
    private TextView shopNameText;
    private TextView timeText;
    private TextView distanceText;
    private ImageView shopImage;
    private LinearLayout saleInfoLayout;
    private TextView saleInfoText;
    private ProgressBar progressBar;
    private TextView monthText, cityDiscountText, moneyText;
    /**
     * Progress already drawn by the timer, and the value it is heading to; both are in
     * progress-bar units, not money.
     */
    private int currentProgress = 0;
    private int targetProgress = 0;
    private Timer scrollTimer;
    /**
     * Timer tick interval and first-tick delay, in milliseconds; with these values a climb from 0
     * to 100 takes about 50 + 99 × 40 ≈ 4 seconds.
     */
    private long scrollPeriod = 40;
    private long scrollDelay = 50;
    private float eachScrollDistance; //每轮动画一次金额文本view滚动的距离
    private int tvWidth; //金额文本view宽度
    private int progressWidth; //ProgressBar宽度
    /**
     * Fallback in pixels for tvWidth when the amount label has not been measured yet.
     */
    private int defaultWidth = 130; //默认充值产品价格view 宽度
    private int lastWidth;
    /**
     * Holds the list exactly as passed to setHistory, or a fresh empty list when that argument was
     * null or empty.
     */
    private List<Object> historyList;
    private boolean hasHistory;
    private RelativeLayout monthDiscountLayout;

    public interface ViewClickListener {
        void onStartStationClick();

        void onHistoryItemClick(Object object);

        void onEndStationClick();

        void onChangeStationClick();

        void onTicketTypeClick();

        void onGuideClick();

        void onRefreshClick();

        void onDelStartClick();

        void onDelEndClick();

        void onBaoPinClick();

        //月票折扣跳转
        void onMonthDiscountClick();

    }

    /**
     * Station picker actions as the home screen (HomeActivity) handles them.
     */
    public interface StationClickListener {
        void onStartStationClicked();

        void onEndStationClicked();

        void onExchangeClicked();

        void onBuyTicketClicked();

        void onJourneyClicked();

        void onHistoryItemClicked(Object o);

        void onHistoryClicked();

        void onCloseClicked();

        void onMoreClicked();

        void onRefreshClicked();

        void onHelpClicked();
    }

    public SelectStationView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SelectStationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException; runOnUiThread,
        // Glide and the string lookups use it later.
        activity = (Activity) context;
        // Inflates into this FrameLayout, so each findViewById below searches the attached layout.
        rootView = inflate(context, R.layout.basicview_layout_select_station, this);
        startStationText = (TextView) findViewById(R.id.tv_start_station);
        endStationText = (TextView) findViewById(R.id.tv_end_station);
        changeStationImage = (ImageView) findViewById(R.id.img_change_station);
        stationInfoLayout = (RelativeLayout) findViewById(R.id.rll_station_info);

        introText = (TextView) findViewById(R.id.tv_introduction);
        historyView = (TicketHistoryView) findViewById(R.id.history_view);
        historyView.setHistItemClickListener(historyClickListener);
        this.guideImage = (ImageView) findViewById(R.id.select_station_guide);
        Glide.with(activity).load(Integer.valueOf(R.drawable.basicview_guide)).asBitmap().centerCrop().into(guideImage);

        delStartImage = (ImageView) findViewById(R.id.iv_del_start);
        delEndImage = (ImageView) findViewById(R.id.iv_del_end);
        historyParent = (FrameLayout) this.findViewById(R.id.lly_his_parent);
        delStartImage.setOnClickListener(SelectStationView.this);
        delEndImage.setOnClickListener(SelectStationView.this);
        startStationText.setOnClickListener(SelectStationView.this);
        endStationText.setOnClickListener(SelectStationView.this);
        changeStationImage.setOnClickListener(SelectStationView.this);
        parentLayout = (LinearLayout) findViewById(R.id.lly_parent);
        stationInfoChild = (LinearLayout) findViewById(R.id.rly_station_info_child);
        startStationLayout = (LinearLayout) findViewById(R.id.lly_left);
        endStationLayout = (LinearLayout) findViewById(R.id.lly_right);
        baoPinLayout = (RelativeLayout) findViewById(R.id.lly_baopin);
        shopNameText = (TextView) findViewById(R.id.tv_shop_name);
        timeText = (TextView) findViewById(R.id.tv_time);
        distanceText = (TextView) findViewById(R.id.distance);
        shopImage = (ImageView) findViewById(R.id.img_shop);
        saleInfoLayout = (LinearLayout) findViewById(R.id.lly_sale_info);
        saleInfoText = (TextView) findViewById(R.id.sale_info);
        baoPinLayout.setOnClickListener(this);

        startDot = (ImageView) findViewById(R.id.img_start);
        endDot = (ImageView) findViewById(R.id.img_end);

        monthDiscountLayout = (RelativeLayout) findViewById(R.id.rl_month_discount);
        monthDiscountLayout.setOnClickListener(this);

        setUnSupportQRCode();
        monthText = (TextView) findViewById(R.id.select_view_month);
        cityDiscountText = (TextView) findViewById(R.id.select_view_city_discount);
        progressBar = (ProgressBar) findViewById(R.id.select_progress_bar);
        moneyText = (TextView) findViewById(R.id.select_progress_bar_money);
        // Only registers a listener; progressWidth stays 0 until the first layout pass completes.
        getProgressbarWidth();
        moneyText.setText("0.00 元");

        // Calendar.MONTH is zero-based, so adding 1 gives the calendar month, e.g. January's 0
        // becomes 1. progressWidth is still 0 here, so the step offset stored by this call is 0
        // until setTvMonthDiscount runs again after layout.
        setTvMonthDiscount((Calendar.getInstance().get(Calendar.MONTH) + 1) + "月为我节省 >",
                "9", 0);
    }

    /**
     * 获取当前ProgressBar宽度
     */
    private void getProgressbarWidth() {
        ViewTreeObserver vto = progressBar.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed on its first callback, so later size changes of the bar are not
                        // picked up.
                        progressBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        progressWidth = progressBar.getWidth();
                        Log.i("TAG", "-----------progress Bar " + progressBar.getWidth());
                    }
                });
    }

    public void setViewClickListener(ViewClickListener viewClickListener) {
        this.viewListener = viewClickListener;
    }


    @Override
    public void onClick(View v) {
        // Checked before the listener test, so rapid repeat taps on any of the registered views
        // are dropped.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (viewListener != null) {
            if (v.getId() == R.id.tv_start_station) {
                viewListener.onStartStationClick();
            } else if (v.getId() == R.id.tv_end_station) {
                viewListener.onEndStationClick();
            } else if (v.getId() == R.id.img_change_station) {
                viewListener.onChangeStationClick();
            } else if (v.getId() == R.id.iv_del_start) {
                viewListener.onDelStartClick();
            } else if (v.getId() == R.id.iv_del_end) {
                viewListener.onDelEndClick();
            } else if (v.getId() == R.id.lly_baopin) {
                viewListener.onBaoPinClick();
            } else if (v.getId() == R.id.rl_month_discount) {
                viewListener.onMonthDiscountClick();
            }
        }
    }


    /**
     * Empty names are ignored; clearStartStation is the way to blank the field.
     */
    public void setStartStation(@NonNull String startStation) {
        if (startStationText != null && !TextUtils.isEmpty(startStation)) {
            setStartStationText(startStation, true);
        }
    }

    /**
     * 设置终点站
     *
     * @param endStation
     */
    public void setEndStation(@NonNull String endStation) {
        if (endStationText != null && !TextUtils.isEmpty(endStation)) {
            setEndStationText(endStation, true);

        }
    }

    /**
     * false paints the start dot red and the end dot green, and true does the reverse;
     * setEndDot(x) gives the same result as setStartDot(!x), and selectStartDot equals
     * setStartDot(true).
     */
    public void setStartDot(boolean theBool) {
        LogUtils.debug(TAG, "isSwithc:" + theBool);
        if (!theBool) {
            startDot.setImageResource(R.drawable.basicview_ticket_circular_bg_red);
            endDot.setImageResource(R.drawable.basicview_ticket_circular_bg_green);
        } else {
            startDot.setImageResource(R.drawable.basicview_ticket_circular_bg_green);
            endDot.setImageResource(R.drawable.basicview_ticket_circular_bg_red);
        }
    }

    public void setEndDot(boolean theBool) {
        if (!theBool) {
            startDot.setImageResource(R.drawable.basicview_ticket_circular_bg_green);
            endDot.setImageResource(R.drawable.basicview_ticket_circular_bg_red);
        } else {
            startDot.setImageResource(R.drawable.basicview_ticket_circular_bg_red);
            endDot.setImageResource(R.drawable.basicview_ticket_circular_bg_green);
        }
    }

    public void selectStartDot() {
        startDot.setImageResource(R.drawable.basicview_ticket_circular_bg_green);
        endDot.setImageResource(R.drawable.basicview_ticket_circular_bg_red);
    }


    public void setStartDelVisiable(int visible) {
        delStartImage.setVisibility(visible);
    }

    public void setEndDelVisiable(int visible) {
        delEndImage.setVisibility(visible);
    }

    //显示车票信息

    public void showTicketInfo(int index, int code, int type) {
        // The arguments are not read; this only makes the ticket info block visible.
        findViewById(R.id.rrl_ticket_info).setVisibility(VISIBLE);
    }


    private void setEndStationText(@NonNull String endStation, boolean flag) {
        endStationText.setText(endStation);
        endStationText.getPaint();
    }

    public void clearStartStation() {
        if (startStationText != null) {
            setStartStationText("", false);
        }
    }

    private void setStartStationText(String startStation, boolean flag) {
        startStationText.setText(startStation);
        startStationText.getPaint();
    }

    public void clearEndStation() {
        LogUtils.debug(TAG, "clearEndStation");
        if (endStationText != null) {
            setEndStationText("", false);
        }
    }

    public void setOrderViewStatus(int visibility) {
        findViewById(R.id.rrl_ticket_info).setVisibility(visibility);
        // On API 16 or newer, this also switches the station info background to the ticket-type
        // color.
        if (Build.VERSION.SDK_INT >= 16) {
            LogUtils.debug(TAG, "setOrderViewStatus");
            findViewById(R.id.rll_station_info).setBackgroundColor(getResources().getColor(R.color.basicview_ticket_type_bg));
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Applies the color to the station info child instead of this FrameLayout, so this method
        // never changes the panel's own background.
        findViewById(R.id.rll_station_info).setBackgroundColor(color);
    }

    public void setQRCodeLabelSelected() {
        this.deselectQRCodeLabel();

    }

    public void setQRCodeText() {
        this.deselectQRCodeLabel();
        // Both this method and setSupportQRCode leave introText showing the QR-ticket
        // introduction.
        this.introText.setText(activity.getString(R.string.basicview_ticket_qr_ticket_introduction));
    }

    public void setCommonCodeLabelSelected() {
        this.deselectCommonCodeLabel();
    }

    public void setCommonText() {
        this.deselectCommonCodeLabel();
        this.introText.setText(activity.getString(R.string.basicview_ticket_common_ticket_introduction));
    }

    public void setSupportQRCode() {
        this.setQRCodeLabelSelected();
        this.deselectQRCodeLabel();
        this.introText.setText(activity.getString(R.string.basicview_ticket_qr_ticket_introduction));
    }

    private void deselectQRCodeLabel() {
    }

    private void deselectCommonCodeLabel() {
    }

    public View getStartStationView() {
        return this.startStationLayout;
    }

    public View getEndStationView() {
        return this.endStationLayout;
    }

    public View getStartStationEditView() {
        return this.startStationText;
    }

    public View getEndStationEditView() {
        return this.endStationText;
    }

    public void setUnSupportQRCode() {
        this.resetTicketTypeLabels();
    }

    public void setSupportCommonTicket() {
        this.resetTicketTypeLabels();
    }

    private void resetTicketTypeLabels() {
        this.deselectCommonCodeLabel();
    }


    public void setStationMode(int stationMode) {
    }


    public void setStationViewStatus(int visibility, int visible, boolean animation) {
        // visible applies to the station info block and visibility to the whole panel; animation
        // is not read.
        stationInfoLayout.setVisibility(visible);
        setVisibility(visibility);
    }


    public void setHistory(List<Object> data, List<String> code, List<String> name, boolean animation) {
        // On null or empty data the history view is not updated, so it keeps its previous list
        // while hasHistory becomes false.
        if (data == null || data.size() == 0) {
            hasHistory = false;
            historyList = new ArrayList<>();
        } else {
            hasHistory = true;
            historyList = new ArrayList<>();
            // Keeps a reference to the caller's list, so later changes to data show up in
            // hasHistoryItems().
            historyList = data;
            historyView.setHistoryList(data, code, name);
        }
    }

    public void setHisVisible(boolean theBool) {
        LogUtils.debug(TAG, "isShowHis:" + theBool);
        // Both hasHistory branches show the parent and the list in the same way.
        if (theBool) {
            if (hasHistory) {
                historyParent.setVisibility(VISIBLE);
                historyView.setVisibility(VISIBLE);
            } else {
                historyParent.setVisibility(VISIBLE);
                historyView.setVisibility(VISIBLE);
            }
        } else {
            this.historyParent.setVisibility(GONE);
            historyView.setVisibility(GONE);
        }
    }

    /**
     * Reads the kept list, so it is true only while that list is non-empty.
     */
    public boolean hasHistoryItems() {
        return historyList != null && historyList.size() > 0;
    }

    public void setLocationViewStatus(int visibility) {

    }

    public void setJourneryCount(int count) {
        LogUtils.debug(TAG, "count:" + count);
    }

    //显示宝拼广告栏
    public void setBaoPinVisible(int count) {
        // count is a View visibility constant: the banner and the station info child are shown in
        // turn, and either INVISIBLE or GONE brings the child back.
        baoPinLayout.setVisibility(count);
        if (count == VISIBLE) {
            stationInfoChild.setVisibility(GONE);
        } else {
            stationInfoChild.setVisibility(VISIBLE);
        }
    }


    TicketHistoryView.HistoryClickListener historyClickListener = new TicketHistoryView.HistoryClickListener() {
        @Override
        public void onItemClick(Object data) {
            LogUtils.debug(TAG, "onHistItemClick-------------");
            // Calls viewListener without a null check or the double-click guard, so
            // setViewClickListener must run before any history item can be tapped.
            viewListener.onHistoryItemClick(data);
        }
    };

    public void setBaoPinInfo(String image, String shopName, String startTime, String endTime, String distance, String discount) {
        if (!TextUtils.isEmpty(shopName)) {
            shopNameText.setText(shopName);
        }

        // Both times must be epoch-millisecond strings; formatTime throws NumberFormatException on
        // null or non-numeric input.
        String startTimeText = formatTime(startTime);
        String endTimeText = formatTime(endTime);

        timeText.setText(activity.getString(R.string.basicview_baopin_business_time) + startTimeText + "-" + endTimeText);

        if (!TextUtils.isEmpty(distance)) {
            distanceText.setText(activity.getString(R.string.basicview_baopin_distance) + formatDistance(distance));
        }
        //加载店铺图片
        Glide.with(activity).load(image).into(shopImage);


        // A null or empty discount hides the whole sale row.
        if (TextUtils.isEmpty(discount)) {
            saleInfoLayout.setVisibility(GONE);
        } else {
            LogUtils.debug(TAG, "details.getDiscount():" + discount);
            saleInfoLayout.setVisibility(VISIBLE);
            String content = activity.getString(R.string.basicview_baopin_discount)
                    + discount + activity.getString(R.string.basicview_baopin_discount_zhe);
            SpannableStringBuilder builder = new SpannableStringBuilder(content);

            ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.basicview_color_FD8109));
            // Colors from index 2 up to, but not including, the last character, so the first two
            // characters and the final one keep the default color; e.g. a 10-character content
            // colors indices 2 to 8.
            builder.setSpan(redSpan, 2, content.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            saleInfoText.setText(builder);
        }

    }

    /**
     * distance is in meters. Integer input of 1000 or more is shown in km with two decimals, e.g.
     * "1500" gives "1.50". Smaller values stay in whole meters, e.g. "850" and "850.5" give 850.
     * Empty input returns "", and non-numeric input throws
     * NumberFormatException.
     */
    public String formatDistance(String distance) {
        // Decimal input of 1000 or more is also shown in km, e.g. "1500.5" gives "1.50", and null
        // is handled like empty input.
        String mDistance = "";
        if (!TextUtils.isEmpty(distance)) {
            if (!distance.contains(".")) {
                int dis = Integer.parseInt(distance);
                if (dis - 1000 >= 0) {
                    LogUtils.debug(TAG, "distance:" + distance);
                    DecimalFormat df = new DecimalFormat("#.00");
                    // Divides the parsed string rather than dis, so the result matches the decimal
                    // branch; "#.00" rounds to two places, e.g. 1234 gives 1.23.
                    String doubleDistance = df.format(Double.parseDouble(distance) / 1000);
                    LogUtils.debug(TAG, "doubleDistance:" + doubleDistance);
                    mDistance = doubleDistance + activity.getString(R.string.basicview_baopin_distance_km);
                } else {
                    mDistance = String.valueOf(dis) + activity.getString(R.string.basicview_baopin_distance_m);
                }
            } else if (Double.parseDouble(distance) < 1000) {
                // The int cast truncates toward zero, e.g. "999.9" gives 999.
                mDistance = (int) Double.parseDouble(distance) + activity.getString(R.string.basicview_baopin_distance_m);
            } else {
                LogUtils.debug(TAG, "distance:" + distance);
                DecimalFormat df = new DecimalFormat("#.00");
                String doubleDistance = df.format(Double.parseDouble(distance) / 1000);
                LogUtils.debug(TAG, "doubleDistance:" + doubleDistance);
                mDistance = doubleDistance + activity.getString(R.string.basicview_baopin_distance_km);
            }
        }
        return mDistance;
    }

    public void setParentViewVisiable(int visiable) {
        parentLayout.setVisibility(visiable);
    }

    public static String formatTime(String time) {
        // Formats in the device's default time zone, so the same millis can show different hours
        // on different devices; e.g. "3600000" gives 01:00 in a UTC zone.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Long lt = new Long(time);
        Date date = new Date(lt);
        return sdf.format(date);
    }

    public void setViewMarginBottom() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Replaces the layout parameters from the XML with full width, wrapped height and a
        // 110-pixel bottom margin; setMargins takes raw pixels, not dp.
        params.setMargins(0, 0, 0, 110);
        parentLayout.setLayoutParams(params);
    }


    /**
     * 填充月票折扣控件
     *
     * @param month
     * @param discount
     */
    public void setTvMonthDiscount(String month, String discount, int progress) {

        monthText.setText(month + "");
        cityDiscountText.setText(discount + "");

        ForegroundColorSpan spanBrown = new ForegroundColorSpan(getResources().getColor(R.color.basicview_select_station_money));
        ForegroundColorSpan spanBlack = new ForegroundColorSpan(getResources().getColor(R.color.basicview_color_111111));
        cityDiscountText.setText(getContext().getString(R.string.basicview_discount_des)
                + discount);
        // The span ranges are fixed: black covers characters 0 to 6 and brown covers 8 to the end,
        // leaving index 7 uncolored; text shorter than 8 characters makes setSpan throw
        // IndexOutOfBoundsException.
        SpannableStringBuilder ssbSelectTicketType = new SpannableStringBuilder(cityDiscountText.getText().toString());
        ssbSelectTicketType.setSpan(spanBlack, 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssbSelectTicketType.setSpan(spanBrown, 8, cityDiscountText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        cityDiscountText.setText(ssbSelectTicketType);

        targetProgress = progress;
        // A lower target resets the bar to 0, so the next animation climbs from the start.
        if (targetProgress < currentProgress) {
            progressBar.setProgress(0);
            currentProgress = 0;
        }
        // Pixels the amount label moves per progress unit, progressWidth / max, e.g. 500 px and
        // max 100 give 5 px; it is 0 while progressWidth is unmeasured. This method only stores
        // state, and updateProgress starts the animation.
        eachScrollDistance = (float) (1.0 / (float) progressBar.getMax() * (float) progressWidth);

        LogUtils.debug(TAG, " --------------eachScrollDistance " + eachScrollDistance + " --------------tvWidth " + tvWidth);
    }

    public void setProgressMoneyShow(int payMode, String money) {
        // Only payMode 3 adds the currency suffix and refreshes tvWidth; other modes show money as
        // given and keep the old width.
        if (payMode == 3) {
            if (TextUtils.equals(money, "0") && !TextUtils.equals(money, "0.0")) {
            }
            moneyText.setText(ClickUtils.formatMoney(money) + getResources().getString(R.string.basicview_garnonix_yuan));
            // getMeasuredWidth reflects the last measure pass, not the text just set, and is 0
            // before the first pass, in which case defaultWidth is used.
            tvWidth = moneyText.getMeasuredWidth() == 0 ? defaultWidth : moneyText.getMeasuredWidth();
        } else {
            moneyText.setText(money);
        }
    }


    public void setStationInfoVisible(int visibility) {
        stationInfoLayout.setVisibility(visibility);
    }


    public void setGuideVisible(int visibility) {
        if (visibility == GONE) {
            // Only GONE stores the first-guide flag as false; hideGuide hides the image without
            // storing the flag and keeps its layout space.
            PreferenceUtil.putBoolean(activity, "KEY_IS_FIRST_GUIDE", false);
        }
        guideImage.setVisibility(visibility);
    }


    public void hideGuide() {
        guideImage.setVisibility(INVISIBLE);
    }

    public void setJourneyMarginBottom(boolean isBottom) {
    }

    public void setMarginBottom(boolean isBottom) {
    }

    /**
     * 通过定时器更新当前进度条进度
     */
    public void updateProgress() {
        LogUtils.debug(TAG, "newProgress----------" + targetProgress);
        LogUtils.debug(TAG, "currentProgress----------" + currentProgress);

        // A target of 0 snaps the bar and the label back to the start without changing
        // currentProgress.
        if (targetProgress == 0) {
            progressBar.setProgress(targetProgress);
            moneyText.setTranslationX(0);
        } else {
            if (targetProgress > currentProgress) {
                startScroll();
            } else if (targetProgress == currentProgress) {
                progressBar.setProgress(targetProgress);
            } else { //重置数据，重新计算
                // A target below current restarts from 0, the same reset that setTvMonthDiscount
                // applies when given a lower target.
                currentProgress = 0;
                moneyText.setTranslationX(0);
                startScroll();
            }
        }

    }

    /**
     * 设置定时器 同步textview 移动
     */
    public void startScroll() {
        // Cancels any earlier timer first, so only one timer advances currentProgress at a time.
        stopScroll();
        scrollTimer = new Timer();
        scrollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on a background thread while view changes must happen on the UI
                // thread, so each tick is posted there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (currentProgress < targetProgress) {
                            ++currentProgress;
                            progressBar.setProgress(currentProgress);
                            // Moves the label only while its current offset is at most
                            // progressWidth - tvWidth, so it stops about one step past that limit;
                            // e.g. width 500, tvWidth 130 and 5 px steps stop it at 375.
                            if (moneyText.getTranslationX() <= (progressWidth - tvWidth)) {
                                moneyText.setTranslationX(eachScrollDistance * currentProgress);
                            }
                        } else {
                            // Reaching the target cancels the timer from inside its own tick.
                            stopScroll();
                        }
                    }
                });
            }
        }, scrollDelay, scrollPeriod);
    }


    private void stopScroll() {
        if (scrollTimer != null) {//防止currentProgress>=targetProgress时重复停止
            scrollTimer.cancel();
            scrollTimer = null;
        }
    }

    /**
     * 设置折扣条显示/隐藏
     * @param visiable
     */
    public void setProgressbarVisible(int visiable) {
        if (progressBar != null) {
            // Shows or hides the whole month-discount row, not only the bar.
            monthDiscountLayout.setVisibility(visiable);
        }

    }
}
