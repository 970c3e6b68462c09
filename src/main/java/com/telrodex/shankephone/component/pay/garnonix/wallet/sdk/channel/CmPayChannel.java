/*
 * Pays through a service looked up by ARouter at "/cmpay/service". startPay wraps the order in
 * ORDERSESSION tags and hands it, with a message code and this Handler, to that service. The
 * service's string reply is passed to onPayResult as "CMPAY", and the pay type code for signing is
 * "1".
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.channel;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.CommonUtils;
import com.telrodex.shankephone.componentservice.pay.ICmPayService;

/**
 * 移动和包资金渠道
 */
public class CmPayChannel extends PaymentChannel {

    /**
     * The same code is given to the service and matched in handleMessage; other message codes are
     * ignored.
     */
    public static final int MSG_CMPAY_RESULT = 622890;
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CMPAY_RESULT:
                    String payData = (String) msg.obj;
                    onPayResult("CMPAY", payData);
                    break;
            }
        }
    };

    public CmPayChannel(Activity activity) {
        super(activity);
        // 实例化和包支付service
        payService = (ICmPayService) ARouter.getInstance().build("/cmpay/service").navigation();
    }

    @Override
    protected void startPay(final String orderInfo) {
        // Orders rejected by isValidString, and any exception from the service, end the attempt
        // with no call to onPayResult.
        if (CommonUtils.isValidString(orderInfo)) {
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("<ORDERSESSION>")
                        .append(orderInfo)
                        .append("</ORDERSESSION>");
                payService.pay(sb.toString(), MSG_CMPAY_RESULT, handler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected String getPayType() {
        return "1";
    }

    public void closePayService() {
        if (payService != null) {
            payService.release();
        }

    }

}
