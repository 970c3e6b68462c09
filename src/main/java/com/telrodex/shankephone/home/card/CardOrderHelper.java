package com.telrodex.shankephone.home.card;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.componentservice.pay.callback.PayStringCallback;
import com.telrodex.shankephone.componentservice.pay.model.GarnonixPayInfo;

/**
 * Pays a card or ticket order through the pay service and reports the outcome to its listener.
 * Each outcome carries a Message whose obj is the pay service's result text.
 */
public class CardOrderHelper {

    public interface CardTopupListener {
        /** Paid, signature checked and order status confirmed. */
        void onPaySuccess(Message message, String orderNum);

        void onPayFailed(Message message);

        void onSignatureInvalid();

        /** The payment could not be started, for example when no pay token could be had. */
        void onPayError(Message message, String orderNum);
    }

    private final Activity activity;
    private final CardTopupListener listener;

    public CardOrderHelper(Activity activity, CardTopupListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void pay(final GarnonixPayInfo payInfo, final String token) {
        ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
            @Override
            public void onServiceReady(IPayService service) {
                service.pay(activity, payInfo, token, new PayStringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        if (TextUtils.equals(data, activity.getString(R.string.pay_signature_invalid))) {
                            listener.onSignatureInvalid();
                        } else {
                            listener.onPayFailed(message(data));
                        }
                    }

                    @Override
                    public void onResult(String payResult, String orderNum) {
                        listener.onPaySuccess(message(payResult), orderNum);
                    }

                    @Override
                    public void onError(String msg) {
                        listener.onPayError(message(msg), payInfo.getOrderNo());
                    }
                });
            }
        });
    }

    /** Shows the "memo" of a failed payment's result, or the generic failure text. */
    public void handlePayFailed(final Message message) {
        ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
            @Override
            public void onServiceReady(IPayService service) {
                service.showPayResult(activity, String.valueOf(message.obj));
            }
        });
    }

    public void handleSignatureInvalid() {
        Toast.makeText(activity, activity.getString(R.string.pay_signature_invalid), Toast.LENGTH_SHORT).show();
    }

    private static Message message(String text) {
        Message message = Message.obtain();
        message.obj = text;
        return message;
    }
}
