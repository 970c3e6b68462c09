package com.telrodex.shankephone.home.ticket;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.componentservice.pay.callback.PayStringCallback;
import com.telrodex.shankephone.componentservice.pay.model.GarnonixPayInfo;
import com.telrodex.shankephone.componentservice.order.model.PurchaseOrder;

/**
 * Pays an unpaid single-journey order, shows the order after payment, and marks the part of a
 * rule text that matters.
 */
public class TicketOrderHelper {

    private static final String TAG = "TicketOrderHelper";

    private final Activity activity;

    public TicketOrderHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The text with the first occurrence of highlight in the given colour.
     */
    public static SpannableString highlightText(int color, String text, String highlight) {
        SpannableString span = new SpannableString(text);
        int start = TextUtils.isEmpty(highlight) ? -1 : text.indexOf(highlight);
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(color), start, start + highlight.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * Pays an unpaid order with the pay service; the order is shown when the payment ends.
     */
    public void payOrder(final PurchaseOrder order, final Activity payActivity) {
        final GarnonixPayInfo payInfo = new GarnonixPayInfo();
        payInfo.orderNo = order.getOrderNo();
        payInfo.amount = String.valueOf(order.getTicketTotalAmount());
        ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
            @Override
            public void onServiceReady(IPayService service) {
                service.pay(payActivity, payInfo, "", new PayStringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        queryPayResult(0, order.getOrderNo(), order.getCityCode());
                    }

                    @Override
                    public void onResult(String type, String data) {
                        LogUtils.debug(TAG, "pay result " + type + " " + data);
                    }

                    @Override
                    public void onError(String msg) {
                        LogUtils.debug(TAG, "pay error " + msg);
                    }
                });
            }
        });
    }

    /**
     * After a payment: opens the order's detail, which reads the order's state from the server.
     */
    public void queryPayResult(int resultCode, String orderNo, String cityCode) {
        LogUtils.debug(TAG, "queryPayResult " + resultCode + " " + orderNo);
        if (!TextUtils.isEmpty(orderNo)) {
            TicketHelper.openTicketDetail(activity, orderNo, "", "", cityCode);
        }
    }
}
