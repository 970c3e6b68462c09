/*
 * Builds the ticket order-confirmation panel and relays each user tap to an OrderViewListener. It
 * inflates one layout and wires the station fields, swap icon, count buttons, ticket tabs and
 * submit button to a single click handler. The display switches between two states: a QR mode,
 * where the count shows as right-aligned text with an introduction, and a common mode, where the
 * common count layout and add block are shown instead. showQrCodeMode and showCommonCodeMode set
 * these two states. Construction ends in the common-only state. Coupon, coin and pay-amount
 * settings are passed on to the embedded CouponSelectedView.
 */
package com.telrodex.basicview.ticket;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrodex.basicview.R;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.util.MoneyFormatter;

/**
 * 确认订单页
 */

public class ConfirmOrderView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "ConfirmOrderView";

    /**
     * Ticket type codes that dealBuyAgain compares against its argument to decide which single tab
     * stays visible.
     */
    public static final String TYPE_QR_TICKET = "100030";
    public static final String TYPE_COMMON_TICKET = "100008";

    private TextView tvCommonCount;

    /**
     * Callbacks raised by onClick, one per tappable control. None fires while no listener is set
     * or when a click is rejected as too fast.
     */
    public interface OrderViewListener {
        void onStartStationClick();

        void onEndStationClick();

        void onChangeStationClick();

        void onSubmitClick();

        void onAddClick();

        void onMinusClick();

        void onQrTicketClick();

        void onCommonTicketClick();
    }

    private View rootView;
    private Context context;

    private CouponSelectedView couponView;
    private TextView payAmountView;
    private LinearLayout ticketTypeLayout;

    /**
     * Both constructors run initViews, so every child view field is filled before any public
     * setter can be called.
     */
    public ConfirmOrderView(Context context) {
        super(context);
        initViews(context);
    }

    public ConfirmOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private EditText startStationView;
    private EditText endStationView;
    private ImageView changeStationView;
    private TextView unitPriceView;
    private TextView submitView;
    private TextView ticketCountView;
    private ImageView addImageView;
    private ImageView minusImageView;
    private TextView qrCodeTicketView;
    private TextView commonTicketView;
     private TextView ticketTypeView;
    private TextView introductionView;
    private LinearLayout tabLayout;
    private RelativeLayout commonCodeLayout;
    private TextView countLabelView;
    private ImageView line3View;
    private RelativeLayout minLayout;
    private RelativeLayout addLayout;
    private RelativeLayout stationInfoLayout;
    private LinearLayout commonAddLayout;

    /**
     * 初始化页面控件
     *
     * @param context
     */
    private void initViews(final Context context) {
        // With this as the root, inflate attaches the layout to this view and returns this, so
        // rootView.findViewById and the plain findViewById calls below search the same tree.
        rootView = inflate(context, R.layout.basicview_ticket_layout_confirm_order, this);

        this.context = context;
        couponView = (CouponSelectedView) rootView.findViewById(R.id.couponView);
        startStationView = (EditText) rootView.findViewById(R.id.tv_start_station);
        endStationView = (EditText) rootView.findViewById(R.id.tv_end_station);
        changeStationView = (ImageView) rootView.findViewById(R.id.img_change_station);
        unitPriceView = (TextView) rootView.findViewById(R.id.tv_unit_price);
        payAmountView = (TextView) rootView.findViewById(R.id.tv_pay_amount);
        submitView = (TextView) rootView.findViewById(R.id.tv_submit);
        ticketCountView = (TextView) rootView.findViewById(R.id.tv_ticket_count);
        addImageView = (ImageView) rootView.findViewById(R.id.img_add_new);
        minusImageView = (ImageView) rootView.findViewById(R.id.img_minus_new);
        qrCodeTicketView = (TextView) findViewById(R.id.tv_qrcode_ticket);
        commonTicketView = (TextView) findViewById(R.id.tv_common_ticket);

        introductionView = (TextView) rootView.findViewById(R.id.tv_introduction);
        commonCodeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_commoncode_layout);
        countLabelView = (TextView) rootView.findViewById(R.id.tv_count_label);
        line3View = (ImageView) rootView.findViewById(R.id.img_line3);
        minLayout = (RelativeLayout) rootView.findViewById(R.id.rl_min);
        addLayout = (RelativeLayout) rootView.findViewById(R.id.rl_add);
        tvCommonCount = (TextView) rootView.findViewById(R.id.tv_common_count);
        tabLayout = (LinearLayout) rootView.findViewById(R.id.lly_tab);
        ticketTypeView = (TextView) rootView.findViewById(R.id.tv_ticket_type);
        ticketTypeLayout = (LinearLayout) rootView.findViewById(R.id.ll_ticket_type);
        stationInfoLayout = (RelativeLayout) rootView.findViewById(R.id.rll_station_info);
        commonAddLayout = (LinearLayout) rootView.findViewById(R.id.lly_common_add);


        // The listeners are attached before setUnSupportQRCode runs. setOnClickListener makes a
        // view clickable again, so running it later would undo the setClickable(false) that
        // setUnSupportQRCode applies to the common tab.
        commonTicketView.setOnClickListener(this);
        qrCodeTicketView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        startStationView.setOnClickListener(this);
        endStationView.setOnClickListener(this);
        changeStationView.setOnClickListener(this);
        minLayout.setOnClickListener(this);
        addLayout.setOnClickListener(this);

        // Starts in the common-only state: the QR tab is hidden, and the common tab is styled as
        // selected and not clickable.
        setUnSupportQRCode();
    }

    /**
     * 页面事件监听
     */
    @Override
    public void onClick(View view) {
        // Taps that ClickUtils reports as too fast are dropped before any listener call or label
        // change.
        if (ClickUtils.isFastClick()) {
            return;
        }
        // With no listener set, taps do nothing at all, including the QR tab's restyling and the
        // introduction text change.
        if (null != listener) {
            if (view.getId() == R.id.tv_start_station) {
                listener.onStartStationClick();
            } else if (view.getId() == R.id.tv_end_station) {
                listener.onEndStationClick();
            } else if (view.getId() == R.id.tv_submit) {
                listener.onSubmitClick();
            } else if (view.getId() == R.id.rl_add) {
                listener.onAddClick();
            } else if (view.getId() == R.id.rl_min) {
                listener.onMinusClick();
            } else if (view.getId() == R.id.img_change_station) {
                listener.onChangeStationClick();
            }  else if (view.getId() == R.id.tv_qrcode_ticket) {
                // The QR tab is restyled before the listener is told, so the listener sees QR mode
                // already shown. The introduction text set afterwards overwrites any text the
                // listener wrote.
                setQRCodeLabelSelected();
                listener.onQrTicketClick();
                introductionView.setText(context.getString(R.string.basicview_ticket_qr_ticket_introduction));
            } else if (view.getId() == R.id.tv_common_ticket) {
                // Unlike the QR branch, this branch does not restyle the tabs;
                // setCommonCodeLabelSelected does that.
                listener.onCommonTicketClick();
                introductionView.setText(context.getString(R.string.basicview_ticket_common_ticket_introduction));
            }
        }

    }

    /**
     * showCommonCodeMode hides the introduction, so the text set here only appears once
     * showQrCodeMode makes the introduction visible again.
     */
    private void resetToCommon() {
        showCommonCodeMode();
        introductionView.setText(context.getString(R.string.basicview_ticket_common_ticket_introduction));
    }


    public void setUnSupportQRCode() {
        tabLayout.setVisibility(VISIBLE);
        qrCodeTicketView.setVisibility(View.GONE);
        // The common tab gets black text on the selection drawable. Clickable false stops taps
        // from reaching onClick until setSupportQRCode turns it back on.
        commonTicketView.setBackgroundResource(R.drawable.basicview_shape_selecte_common);
        commonTicketView.setTextColor(context.getResources().getColor(R.color.basiclib_black));
        commonTicketView.setClickable(false);

        resetToCommon();
    }

    public void setOrderViewStatus(int mode) {
        if (Build.VERSION.SDK_INT >= 16) {
            LogUtils.debug(TAG, "setOrderViewStatus");
        }
    }

    /**
     * Null or empty names are ignored, leaving the previous text in the field.
     */
    public void setStartStation(@NonNull String startStation) {
        if (null != startStationView && !TextUtils.isEmpty(startStation)) {
            fillStartStation(startStation, true);
        }
    }

    public void setEndStation(@NonNull String endStation) {
        if (null != endStationView && !TextUtils.isEmpty(endStation)) {
            fillEndStation(endStation, true);
        }
    }

    private void fillEndStation(@NonNull String endStationName, boolean end) {
        endStationView.setText(endStationName);
        endStationView.getPaint();
    }

    /**
     * Shows the ticket block and fills the unit price, the pay amount and both count displays.
     * When the free amount is used, the pay amount is totalPrice minus freeAmountParams, floored
     * at zero and truncated to int. For example, a total of 500 with a free amount of 600 gives 0,
     * and with 120.5 gives (int) 379.5 = 379. Otherwise the free row is hidden by passing 0, and
     * totalPrice is shown as is. The count goes to ticketCountView with a suffix and to
     * tvCommonCount as a bare number, so both modes have it.
     */
    public void showTicketInfo(int priceDiscount, int count, int totalPrice, boolean isUsedFreeAmount, double freeAmountParams) {

        findViewById(R.id.rrl_ticket_info).setVisibility(View.VISIBLE);
        unitPriceView.setText(MoneyFormatter.format(priceDiscount,
                2));
        if (isUsedFreeAmount) {
            couponView.setFreeAmount(freeAmountParams);
            if (totalPrice - freeAmountParams < 0) {
                payAmountView.setText(getResources().getString(R.string.basicview_ticket_renminbi) + MoneyFormatter.format(0,
                        2));
            } else {
                payAmountView.setText(getResources().getString(R.string.basicview_ticket_renminbi) + MoneyFormatter.format((int) (totalPrice - freeAmountParams),
                        2));
            }
            StringBuffer ticketCount = new StringBuffer(String.valueOf(count));
            ticketCountView.setText(ticketCount.append(getResources().getString(R.string.basicview_single_num)));
            tvCommonCount.setText(String.valueOf(count));
        } else {
            couponView.setFreeAmount(0);
            payAmountView.setText(getResources().getString(R.string.basicview_ticket_renminbi) + MoneyFormatter.format(totalPrice,
                    2));
            StringBuffer ticketCount = new StringBuffer(String.valueOf(count));
            ticketCountView.setText(ticketCount.append(getResources().getString(R.string.basicview_single_num)));
            tvCommonCount.setText(String.valueOf(count));
        }

    }

    public void setFreeAmount(double freeAmount) {
        couponView.setFreeAmount(freeAmount);
    }

    private void fillStartStation(String startStationName, boolean start) {
        startStationView.setText(startStationName);
        startStationView.getPaint();
    }

    private OrderViewListener listener;

    public void setViewClickListener(OrderViewListener listener) {
        this.listener = listener;
    }

    /**
     * Overridden so the colour goes to the station info block rather than to this layout's own
     * background.
     */
    @Override
    public void setBackgroundColor(int color) {
        findViewById(R.id.rll_station_info).setBackgroundColor(color);
    }

    /**
     * The double is cast to int before formatting, so 12.9 becomes 12.
     */
    public void setmTvTotalPrice(double totalPrice) {
        payAmountView.setText(getResources().getString(R.string.basicview_ticket_renminbi) + MoneyFormatter.format((int) totalPrice,
                        2));
    }

    /**
     * Internal keys used only by setViewSelected, separate from the ticket type codes above.
     */
    private static final String TYPE_QR_CODE = "Type_Qr_Code";
    private static final String TYPE_COMMON_CODE = "Type_CommonCode";

    public void setQRCodeLabelSelected() {
        showQrCodeMode();
        setViewSelected(TYPE_QR_CODE);
    }

    /**
     * Any value other than TYPE_QR_CODE, null included, styles the common tab as selected. The
     * other tab loses its background drawable and takes the history text colour.
     */
    private void setViewSelected(String selectedType) {
        if (TextUtils.equals(selectedType, TYPE_QR_CODE)) {
            qrCodeTicketView.setTextColor(context.getResources().getColor(R.color.basiclib_white));
            qrCodeTicketView.setBackgroundResource(R.drawable.basicview_shape_selecte_type);
            commonTicketView.setTextColor(context.getResources().getColor(R.color.basicview_ticket_history_txt_color));
            commonTicketView.setBackground(null);
        } else {
            commonTicketView.setBackgroundResource(R.drawable.basicview_shape_selecte_type);
            commonTicketView.setTextColor(context.getResources().getColor(R.color.basiclib_white));
            qrCodeTicketView.setBackground(null);
            qrCodeTicketView.setTextColor(context.getResources().getColor(R.color.basicview_ticket_history_txt_color));
        }
    }

    /**
     * Switches the layout and introduction to QR mode without restyling the tabs.
     * setQRCodeLabelSelected does the reverse: it restyles the tabs but sets no introduction text.
     */
    public void setQRCodeText() {
        showQrCodeMode();
        introductionView.setText(context.getString(R.string.basicview_ticket_qr_ticket_introduction));
    }

    public void setCommonCodeLabelSelected() {
        showCommonCodeMode();
        setViewSelected(TYPE_COMMON_CODE);
    }

    public void setCommonText() {
        showCommonCodeMode();
        introductionView.setText(context.getString(R.string.basicview_ticket_common_ticket_introduction));
    }

    /**
     * Reverses setUnSupportQRCode. It shows the QR tab, lets the common tab take taps again, and
     * selects QR together with its introduction.
     */
    public void setSupportQRCode() {
        qrCodeTicketView.setVisibility(VISIBLE);
        commonTicketView.setClickable(true);
        setQRCodeLabelSelected();
        tabLayout.setVisibility(VISIBLE);
        showQrCodeMode();
        introductionView.setText(context.getString(R.string.basicview_ticket_qr_ticket_introduction));
    }

    public View getStartStationView() {
        return startStationView;
    }

    public View getEndStationView() {
        return endStationView;
    }

    public void setGarnonixBiInfo(boolean enable, String coins) {
    }

    /**
     * This and the following coupon and coin setters forward their argument to CouponSelectedView
     * unchanged.
     */
    public void setCouponInfo(boolean isHaveCoupon, int couponSize) {
        couponView.setHaveCoupon(isHaveCoupon, couponSize);
    }

    public void setTotalAmount() {

    }

    public void setIsUsedCoupon(boolean isUsedCoupon) {
        couponView.setIsUsedCoupon(isUsedCoupon);
    }

    public void setCouponAmount(String couponString) {
        couponView.setUsedCouponAMount(couponString);
    }

    public void setSwitchButtonEnable(boolean enable) {
        couponView.setSwitchButtonEnable(enable);
    }

    public void setCouponSelectedListener(CouponSelectedView.CouponSelectListener listener) {
        couponView.setOnCouponAndCoinClickListener(listener);
    }

    public void setCouponVisiable(int visiable) {
        couponView.setViewVisiable(visiable);
    }

    public void setGarnonixTipVisiable(int garnonixTipVisiable) {
        couponView.setGarnonixTipVisiable(garnonixTipVisiable);
    }

    public void setGarnonixVisiable(int visiable) {
        couponView.setGarnonixVisiable(visiable);
    }

    public void setSwitchButtonCheckable(boolean enable) {
        couponView.setSwitchButtonCheckable(enable);
    }

    public void setGarnonixBiInfo(String garnonixBiInfo) {
        couponView.setGarnonixBiInfo(garnonixBiInfo);
    }

    /**
     * Prepares a repeat purchase. The stations are locked by disabling both fields and hiding the
     * swap icon, the ticket type row is hidden, and only the tab matching type stays visible and
     * styled as selected. A type matching neither code leaves the tabs and mode as they were, but
     * the stations are still locked and the submit text still changes.
     */
    public void dealBuyAgain(String type) {
        LogUtils.debug(TAG, "dealBuyAgain");
        tabLayout.setVisibility(VISIBLE);
        changeStationView.setVisibility(GONE);
        ticketTypeLayout.setVisibility(GONE);
        startStationView.setEnabled(false);
        endStationView.setEnabled(false);

        if (TextUtils.equals(type, TYPE_QR_TICKET)) {
            ticketTypeView.setText(context.getString(R.string.basicview_ticket_qrcode_ticket));
            qrCodeTicketView.setVisibility(VISIBLE);
            qrCodeTicketView.setTextColor(context.getResources().getColor(R.color.basiclib_white));
            commonTicketView.setVisibility(GONE);
            qrCodeTicketView.setBackgroundResource(R.drawable.basicview_shape_selecte_type);
            showQrCodeMode();
            introductionView.setText(context.getString(R.string.basicview_ticket_qr_ticket_introduction));
        } else if (TextUtils.equals(type, TYPE_COMMON_TICKET)) {
            // This branch sets no introduction text, because showCommonCodeMode hides the
            // introduction anyway.
            ticketTypeView.setText(context.getString(R.string.basicview_ticket_comon_ticket));
            qrCodeTicketView.setVisibility(GONE);
            commonTicketView.setVisibility(VISIBLE);
            commonTicketView.setTextColor(context.getResources().getColor(R.color.basiclib_white));
            commonTicketView.setBackgroundResource(R.drawable.basicview_shape_selecte_type);
            showCommonCodeMode();
        }

        submitView.setText(context.getString(R.string.basicview_confirm_pay));
    }

    /**
     * Shows the count as right-aligned text with the introduction and hides the common count
     * layout and add block. The count label and line stay visible in both modes.
     */
    private void showQrCodeMode() {
        commonCodeLayout.setVisibility(GONE);
        ticketCountView.setGravity(Gravity.RIGHT);
        introductionView.setVisibility(VISIBLE);
        countLabelView.setVisibility(VISIBLE);
        line3View.setVisibility(VISIBLE);
        ticketCountView.setVisibility(VISIBLE);

        commonAddLayout.setVisibility(GONE);

    }

    /**
     * The common count layout and add block replace the text count and introduction, the inverse
     * of showQrCodeMode.
     */
    private void showCommonCodeMode() {
        commonCodeLayout.setVisibility(VISIBLE);
        introductionView.setVisibility(GONE);
        ticketCountView.setGravity(Gravity.CENTER);
        countLabelView.setVisibility(VISIBLE);
        line3View.setVisibility(VISIBLE);
        ticketCountView.setVisibility(GONE);
        commonAddLayout.setVisibility(VISIBLE);
    }

    /**
     * Hides both the ticket type tabs and the station info block.
     */
    public void setZhuHaiView() {
        tabLayout.setVisibility(GONE);
        stationInfoLayout.setVisibility(GONE);
    }

    /**
     * The price string goes through MoneyFormatter.formatPrice, whereas showTicketInfo formats an
     * int price.
     */
    public void setSinglePrice(String singlePrice) {
        unitPriceView.setText(MoneyFormatter.formatPrice(singlePrice));
    }

    /**
     * Only the common count changes; ticketCountView keeps its old text until showTicketInfo runs.
     */
    public void setCount(String count) {
        tvCommonCount.setText(count);
    }

    /**
     * Shows the introduction in place of the common count layout, with exp inserted as a string,
     * so 30 is formatted in as "30".
     */
    public void setDesc(int exp) {
        commonCodeLayout.setVisibility(GONE);
        introductionView.setVisibility(VISIBLE);
        introductionView.setText(String.format(context.getString(R.string.basicview_trams_ticket), String.valueOf(exp)));
    }

    public void setRlFreeVisiable(int visiable) {
        couponView.setRlFreeVisiable(visiable);
    }

    public void setTotalPrice(String payment) {
        couponView.setTotalPrice(payment);
    }
}
