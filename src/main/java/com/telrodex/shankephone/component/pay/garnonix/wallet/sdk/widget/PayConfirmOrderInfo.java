/*
 * Compound view that inflates the pay-confirm order layout into itself. The caller then fills its
 * account name, order info, amount and available balance text views in one setText call.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.CommonUtils;

/**
 * 功能：订单信息页
 */
public class PayConfirmOrderInfo extends LinearLayout {
    private TextView accountNameView;
    private TextView orderInfoView;
    private TextView orderAmountView;
    private TextView availableBalanceView;

    /**
     * Two-argument constructor, the one used when inflating from XML. It inflates the layout with
     * this view as the root and caches the four TextViews for setText.
     */
    public PayConfirmOrderInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_pay_confirm_order_info, this);
        accountNameView = (TextView) findViewById(R.id.account_name);
        orderInfoView = (TextView) findViewById(R.id.order_info);
        orderAmountView = (TextView) findViewById(R.id.order_amount);
        availableBalanceView = (TextView) findViewById(R.id.available_balance);
    }

    /**
     * Each value is written only if CommonUtils.isValidString accepts it. A rejected value leaves
     * that view's current text unchanged, so one call can update some fields and keep the rest.
     */
    public void setText(String accountName, String orderInfo, String orderAmount, String availableBalance) {
        if (CommonUtils.isValidString(accountName)) {
            accountNameView.setText(accountName);
        }

        if (CommonUtils.isValidString(orderInfo)) {
            orderInfoView.setText(orderInfo);
        }

        if (CommonUtils.isValidString(orderAmount)) {
            orderAmountView.setText(orderAmount);
        }

        if (CommonUtils.isValidString(availableBalance)) {
            availableBalanceView.setText(availableBalance);
        }
    }
}
