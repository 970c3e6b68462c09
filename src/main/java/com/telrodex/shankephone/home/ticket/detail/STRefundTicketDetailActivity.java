/*
 * Reads the order number and city code from the extras and asks the gateway for the refund amount,
 * then shows that amount. The refund button sends a refund request carrying the order's total and
 * refund amounts. The order from the first answer is shared between the two steps: until it
 * arrives, taps do nothing, so the amounts sent are always the ones the server returned. Failures
 * of either call write the same message into resultText.
 */
package com.telrodex.shankephone.home.ticket.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.order.model.PurchaseOrder;
import com.telrodex.shankephone.gateway.GatewayClient;
import com.telrodex.shankephone.gateway.model.singleticket.GetRefundAmountRs;
import com.telrodex.shankephone.componentservice.order.model.RequestRefundTicketRs;

/**
 * Shows what a paid single-journey order refunds and asks for the refund.
 */
public class STRefundTicketDetailActivity extends BaseBizActivity implements TitleBarView.TitleBarClickListener, View.OnClickListener {

    private GatewayClient gatewayClient;
    private String orderNo;
    private String cityCode;
    /**
     * Set only by a successful amount answer that contains an order; after a failure it stays null
     * and the button does nothing.
     */
    private PurchaseOrder order;
    private TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_activity_refund_ticket_detail);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(this);
        // Both extras go unchanged into both gateway calls.
        orderNo = getIntent().getStringExtra("single_ticket_orderId");
        cityCode = getIntent().getStringExtra("cityCode");
        ((TextView) findViewById(R.id.tv_order_no)).setText(orderNo);
        resultText = (TextView) findViewById(R.id.tv_refund_result);
        findViewById(R.id.btn_refund).setOnClickListener(this);
        gatewayClient = new GatewayClient(this);
        gatewayClient.getRefundAmount(orderNo, cityCode, new HttpCallback<GetRefundAmountRs>() {
            @Override
            public void onSuccess(GetRefundAmountRs rs) {
                order = rs.getPurchaseOrder();
                if (order != null) {
                    ((TextView) findViewById(R.id.tv_refund_amount)).setText(ClickUtils.formatAmount(order.getRefundAmount()));
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                // The amount field keeps its layout text; only the result line tells that loading
                // failed.
                resultText.setText(R.string.ticket_refund_failed);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ignores taps made before the amount has loaded or after loading failed.
        if (order == null) {
            return;
        }
        gatewayClient.requestRefundTicket(orderNo, order.getTicketTotalAmount(), order.getRefundAmount(), cityCode, new HttpCallback<RequestRefundTicketRs>() {
            @Override
            public void onSuccess(RequestRefundTicketRs rs) {
                // The screen stays open; only the result text changes.
                resultText.setText(R.string.ticket_refund_requested);
            }

            @Override
            public void onFailed(HttpResult result) {
                resultText.setText(R.string.ticket_refund_failed);
            }
        });
    }

    @Override
    public void onBackClicked(View v) {
        finish();
    }

    @Override
    public void onMenuClicked(View v) {
    }
}
