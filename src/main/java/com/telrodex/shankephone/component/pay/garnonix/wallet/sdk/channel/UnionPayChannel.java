/*
 * Starts a UnionPay payment by passing the signed order to UPPayAssistEx.startPay in mode "00",
 * with "11" as the pay type code for signing. A return of -1 opens a confirm dialog whose button
 * installs the payment plugin and then dismisses the dialog.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.channel;

import android.app.Activity;
import android.content.DialogInterface;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.ConfirmDialog;
import com.unionpay.UPPayAssistEx;

/**
 * 银联资金渠道
 *
 */
public class UnionPayChannel extends PaymentChannel {

    private static final String START_MODE = "00";

    public UnionPayChannel(Activity activity) {
        super(activity);
    }

    @Override
    protected String getPayType() {
        return "11";
    }

    @Override
    protected void startPay(String orderInfo) {
        int ret = UPPayAssistEx.startPay(activity, null, null, orderInfo, START_MODE);

        // 检查并安装最新的银联支付插件
        if (ret == -1) {
            // Only -1 is acted on; any other return value is ignored here.
            showInstallDialog();
        }
    }

    private void showInstallDialog() {
        new ConfirmDialog(activity).showConfirm(activity.getString(R.string.payment_unionpay_not_installed), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                UPPayAssistEx.installUPPayPlugin(activity);
                dialog.dismiss();
            }
        });
    }
}
