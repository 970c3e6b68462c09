/*
 * Shows a paid single-ticket order and offers two follow-ups: taking the ticket or refunding it.
 * onCreate reads the order id and city code from the intent and attaches a shared detail fragment;
 * loadOrderInfo then fetches the order, and showOrderDetail fills the header views, hands the
 * order to the fragment and keeps the token, order number and category code that startRefund
 * forwards to STGetTicketActivity. The refund path first fetches the refund rate, shows it in a
 * confirm dialog and continues to STRefundTicketDetailActivity. Back navigation to STHomeActivity
 * reads purchaseOrder, which is set only when loadOrderInfo succeeds.
 */
package com.telrodex.shankephone.home.ticket.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.Logger;
import com.telrodex.framework.http.model.Result;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BaseActivity;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.app.ErrorHandler;
import com.telrodex.shankephone.dialog.ConfirmDialog;
import com.telrodex.shankephone.gateway.OrderGateway;
import com.telrodex.shankephone.gateway.GatewayCallbacks.ApiCallback;
import com.telrodex.shankephone.gateway.model.singleticket.GetRefundAmountRs;
import com.telrodex.shankephone.gateway.model.singleticket.GetTicketOrderInfoRs;
import com.telrodex.shankephone.componentservice.order.model.PurchaseOrder;
import com.telrodex.shankephone.home.ticket.common.STGetTicketActivity;
import com.telrodex.shankephone.home.ticket.STHomeActivity;
import com.telrodex.shankephone.home.ticket.TicketOrderHelper;
import com.telrodex.framework.view.TitleBarView;

import org.apache.http.Header;

public class STPayTicketCompleteActivity extends BaseActivity implements View.OnClickListener, TitleBarView.TitleBarClickListener {

    private static final String TAG = "STPayTicketCompleteActivity";

    /**
     * Assigned in onCreate to the most recently created instance of this activity.
     */
    public static STPayTicketCompleteActivity instance;

    private View payTimeLayout, statusLayout;
    private TextView amountText, orderStatusText, orderTimeText, payTimeText;
    private Button okButton, cancelButton;

    private FragmentManager fragmentManager;
    private STCommonDetailFragment detailFragment;

    private OrderGateway ticketApi;
    private TicketOrderHelper ticketSpanHelper;

    private PurchaseOrder purchaseOrder;

    /**
     * Filled by showOrderDetail from the loaded order and forwarded by startRefund; they stay null
     * until the order load succeeds.
     */
    private String takeTicketToken, orderNo, categoryCode, cityCode;
    /**
     * Order id from the launching intent; both gateway requests are keyed by it together with
     * cityCode.
     */
    private String orderId;

    private int orderStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");
        setContentView(R.layout.activity_st_refund_detail);
        // Registers with the application's activity list; onDestroy removes it again.
        BizApplication.getInstance().addActivity(this);
        instance = this;
        fragmentManager = getSupportFragmentManager();
        ticketApi = new OrderGateway(this);
        ticketSpanHelper = new TicketOrderHelper(this);
        orderId = getIntent().getStringExtra("single_ticket_orderId");
        cityCode = getIntent().getStringExtra("cityCode");
        initViews();
        // On first creation a new fragment is added under the tag "common_fragment"; after
        // recreation the fragment manager has already restored it, so it is looked up by the same
        // tag instead of adding a second copy.
        if (savedInstanceState == null) {
            detailFragment = STCommonDetailFragment.newInstance();//初始化fragment
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.lly_content, detailFragment, "common_fragment");
            // commitAllowingStateLoss does not throw if the activity state has already been saved.
            transaction.commitAllowingStateLoss();
        } else {
            detailFragment = (STCommonDetailFragment) fragmentManager.findFragmentByTag("common_fragment");
        }
        // Runs on every creation, including recreation, so the order is always fetched again.
        loadOrderInfo();
    }



    private void initViews() {
        TitleBarView rlTitle = (TitleBarView) findViewById(R.id.title_bar);
        rlTitle.setOnTitleBarClickListener(this);
        rlTitle.setTitle(getString(R.string.st_order_pay_complete));
        amountText = (TextView) findViewById(R.id.tv_real_amount);
        orderStatusText = (TextView) findViewById(R.id.tv_order_status);
        orderTimeText = (TextView) findViewById(R.id.tv_order_time);
        payTimeText = (TextView) findViewById(R.id.tv_pay_time);
        payTimeLayout = findViewById(R.id.rll_pay_time);
        statusLayout = findViewById(R.id.rly_status);

        okButton = (Button) findViewById(R.id.btn_ok);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Removes the detail fragment before the superclass tears down the activity.
        fragmentManager.beginTransaction().remove(detailFragment).commitAllowingStateLoss();
        super.onDestroy();
        BizApplication.getInstance().removeActivity(this);
    }

    public void showLoading() {
        BizApplication.getInstance().createLoadingDialog(this, true).show();
    }

    public void hideLoading() {
        BizApplication.getInstance().dismissLoadingDialog();
    }

    @Override
    public void onBackClicked(View v) {
        goToHome();
    }

    @Override
    public void onMenuClicked(View v) {

    }

    /**
     * Each button acts only when ClickUtils.isFastClick returns false. okButton, labelled
     * st_getticket in showOrderDetail, goes to startRefund, which opens STGetTicketActivity;
     * cancelButton, labelled st_refund_ticket, goes to goToGetTicket, which starts the refund-fee
     * request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                if (!ClickUtils.isFastClick()) {
                    startRefund();
                }
                break;
            case R.id.btn_cancel:
                if (!ClickUtils.isFastClick()) {
                    goToGetTicket();
                }
                break;
        }
    }



    private void loadOrderInfo() {
        // With no order id or city code it only logs and returns, so no loading dialog appears,
        // the views keep their layout defaults and the fragment never receives an order.
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(cityCode)) {
            Logger.error(TAG, "orderId is null or CityCode is null");
            return;
        }
        showLoading();
        // Every callback hides the loading dialog first. Result, network and HTTP errors are
        // reported and close the screen; business errors and timeouts go to BaseActivity's
        // handleResult and handleErrorCode and leave it open.
        ticketApi.getTicketOrderInfo(orderId, cityCode, new ApiCallback<GetTicketOrderInfoRs>() {
            @Override
            public void onSuccess(GetTicketOrderInfoRs data) {
                hideLoading();
                purchaseOrder = data.getPurchaseOrder();
                showOrderDetail(purchaseOrder);
            }

            @Override
            public void onResultError(Result result) {
                hideLoading();
                ErrorHandler.handleResultError(STPayTicketCompleteActivity.this, result);
                finish();
            }

            @Override
            public void onBusinessError(Result result) {
                hideLoading();
                STPayTicketCompleteActivity.this.handleResult(result);
            }

            @Override
            public void onNetworkError() {
                hideLoading();
                ErrorHandler.handleNetworkError(STPayTicketCompleteActivity.this);
                finish();
            }

            @Override
            public void onRetry() {
                // Issues the same request again, which shows a new loading dialog.
                hideLoading();
                loadOrderInfo();
            }

            @Override
            public void onHttpError(int statusCode, Header[] headers) {
                hideLoading();
                ErrorHandler.handleHttpError(STPayTicketCompleteActivity.this);
                finish();
            }

            @Override
            public void onTimeout() {
                hideLoading();
                STPayTicketCompleteActivity.this.handleErrorCode(0);
            }
        });
    }


    /**
     * 显示订单的概要信息(基础信息)
     */
    private void showOrderDetail(final PurchaseOrder order) {
        Logger.debug(TAG, "orderType = " + order.getSingleTicketType());
        Logger.debug(TAG, "endLine info = " + order.getGetoffLineCode() + "  " + order.getGetoffStationNameZH());
        // Defers the fragment calls by 150 ms so they run after this method returns, giving the
        // fragment transaction queued in onCreate time to execute.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                detailFragment.setPaid(true);
                detailFragment.setOrder(order);
            }
        }, 150);
        // Currency symbol followed by the formatted total from ClickUtils.formatAmount.
        amountText.setText(new StringBuffer(10).append(getString(R.string.st_renminbi)).append(ClickUtils.formatAmount(order.getTicketTotalAmount())).toString());
        orderTimeText.setText(order.getOrderDate());
        payTimeText.setText(order.getPaymentDate());
        // Status code copied from the loaded order.
        orderStatus = order.getOrderStatus();
        // Restyles and relabels the buttons for the paid state; until the load succeeds the
        // layout's own styling and text apply.
        cancelButton.setBackgroundResource(R.drawable.selector_btn_gray_line_confirm);
        okButton.setBackgroundResource(R.drawable.selector_btn_orange_line_confirm);
        okButton.setTextColor(getResources().getColor(R.color.FF9605));
        // Paid orders hide the status row and show the payment-time row instead.
        statusLayout.setVisibility(View.GONE);//已支付的隐藏
        payTimeLayout.setVisibility(View.VISIBLE);
        cancelButton.setText(getString(R.string.st_refund_ticket));
        okButton.setText(getString(R.string.st_getticket));
        // Until this runs, startRefund forwards null extras.
        takeTicketToken = order.getTakeTicketToken();
        orderNo = order.getOrderNo();
        categoryCode = order.getCategoryCode();
    }



    /**
     * Only starts the refund-fee request; navigation happens later from the confirm dialog.
     */
    private void goToGetTicket() {
        requestRefundAmount();
    }

    private void startRefund() {
        Intent intent = new Intent(this, STGetTicketActivity.class);
        intent.putExtra("st_get_ticket_token", takeTicketToken);
        // Passes the order number from the loaded order under the same key this activity read its
        // order id from.
        intent.putExtra("single_ticket_orderId", orderNo);
        intent.putExtra("categorycode", categoryCode);
        intent.putExtra("cityCode", cityCode);
        startActivity(intent);
    }

    /**
     * 请求退票手续费
     */
    private void requestRefundAmount() {
        showLoading();
        // Same callback pattern as loadOrderInfo, but no failure closes the screen, so the user
        // can tap again; onRetry reissues this request.
        ticketApi.getRefundAmount(orderId, cityCode, new ApiCallback<GetRefundAmountRs>() {
            @Override
            public void onSuccess(GetRefundAmountRs data) {
                hideLoading();
                showRefundConfirm(data);
            }

            @Override
            public void onResultError(Result result) {
                hideLoading();
                ErrorHandler.handleResultError(STPayTicketCompleteActivity.this, result);
            }

            @Override
            public void onBusinessError(Result result) {
                hideLoading();
                STPayTicketCompleteActivity.this.handleResult(result);
            }

            @Override
            public void onNetworkError() {
                hideLoading();
                ErrorHandler.handleNetworkError(STPayTicketCompleteActivity.this);
            }

            @Override
            public void onRetry() {
                hideLoading();
                requestRefundAmount();
            }

            @Override
            public void onHttpError(int statusCode, Header[] headers) {
                hideLoading();
                ErrorHandler.handleHttpError(STPayTicketCompleteActivity.this);
            }

            @Override
            public void onTimeout() {
                hideLoading();
                STPayTicketCompleteActivity.this.handleErrorCode(0);
            }
        });
    }

    /**
     * 退票手续提示
     */
    private void showRefundConfirm(final GetRefundAmountRs rs) {
        int color = getResources().getColor(R.color.FD0001);
        // Uses the order returned with the refund-fee response, not this activity's purchaseOrder.
        final PurchaseOrder order = rs.getPurchaseOrder();
        // String.valueOf turns a rate of 5 into "5", which format places into the refund rule text
        // and highlightText then receives as the text to mark in the given color.
        String rate = String.valueOf(order.getRefundRate());
        String allText = String.format(getString(R.string.st_refund_ticket_rule), rate);
        SpannableString str = ticketSpanHelper.highlightText(color, allText, rate);
        ConfirmDialog dialog = new ConfirmDialog(this, 2);
        dialog.setButtonText(getString(R.string.str_continue), getString(R.string.cancel));
        dialog.setSpannableContent(str);
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            // The left button, labelled str_continue, opens the refund detail screen with the
            // order number and city code from the refund-fee response; the right button, labelled
            // cancel, adds no action of its own in this listener.
            @Override
            public void onLeftButtonClicked(View v) {
                Intent intent = new Intent(STPayTicketCompleteActivity.this, STRefundTicketDetailActivity.class);
                intent.putExtra("single_ticket_orderId", order.getOrderNo());
                intent.putExtra("cityCode", order.getCityCode());
                startActivity(intent);
            }

            @Override
            public void onRightButtonClicked(View v) {
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes the activity, and goToHome then starts the home screen and
        // calls finish again.
        super.onBackPressed();
        goToHome();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP with FLAG_ACTIVITY_SINGLE_TOP means that if STHomeActivity is
     * already in the task, the activities above it are cleared and the existing instance receives
     * this intent instead of a new one being created. The category, title and city extras come
     * from purchaseOrder.
     */
    private void goToHome() {
        Intent intent = new Intent(getApplicationContext(), STHomeActivity.class);
        intent.setAction("singleticket");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("categorycode", purchaseOrder.getCategoryCode());
        intent.putExtra("tickettitle", purchaseOrder.getCategoryName());
        intent.putExtra("cityCode", purchaseOrder.getCityCode());
        intent.putExtra("cityName", purchaseOrder.getCityName());
        startActivity(intent);
        finish();
    }
}
