/*
 * Shows a list of payment channels for one order and runs the chosen payment through the pay
 * service. onCreate binds the views, reads the order fields from the Intent and sets up the list,
 * then fetches the partner's channels in the background. Tapping a channel requests pay data for
 * the order and passes it to payByChannel. Outcomes, from that listener or from onActivityResult,
 * go to a static PayStringCallback that callers register with setPayCallback before starting the
 * activity. The callback is shared by all instances and cleared in onDestroy, and the
 * GarnoNixManager payment channel is released after each outcome.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrodex.framework.app.ToastUtils;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.util.AppUtils2;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.component.pay.GarnoNixManager;
import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.adapter.SupportChannelAdapter;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.channel.PaymentChannel;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.DividerItemDecoration;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.componentservice.pay.callback.PayEventListener;
import com.telrodex.shankephone.componentservice.pay.callback.PayStringCallback;
import com.telrodex.shankephone.componentservice.pay.model.GetS3PayDataRs;
import com.telrodex.shankephone.componentservice.pay.model.GarnonixPayInfo;
import com.telrodex.shankephone.componentservice.pay.model.S3SupportChannelRs;
import com.telrodex.shankephone.componentservice.pay.model.SupportChannel;
import com.telrodex.shankephone.componentservice.share.ShareManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择支付渠道
 */
@Route(path = "/panchandetail/SelectedPayWaysActivity")
public class SelectedPayWaysActivity extends BaseBizActivity implements TitleBarView.TitleBarClickListener, SupportChannelAdapter.OnChannelClickListener {

    private static final String TAG = "SelectedPayWaysActivity";

    private TextView totalAmountView;
    private String totalAmount;

    private String partnerNo;
    private RecyclerView recyclerView;

    private SupportChannelAdapter adapter;
    /**
     * The same list object is handed to the adapter, and the channel response clears and refills
     * it in place.
     */
    private List<SupportChannel> channels = new ArrayList<>();
    private String orderNumber;
    private String orderSceneNo;
    private String cityCode;

    private LinearLayout payChannelLayout;
    private GarnonixPayInfo payInfo;
    /**
     * Set by onChannelClick just before requestPay reads it, so it always holds the last tapped
     * channel's type.
     */
    private String channelType;
    /**
     * Static, so it outlives any one instance and must be set before launch; onDestroy sets it
     * back to null.
     */
    private static PayStringCallback payCallback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_pay_ways);
        // The order of these calls matters. onCityClicked finds totalAmountView and
        // payChannelLayout, which the next two steps use. onRealMapClicked reads partnerNo and
        // builds adapter before onRightClicked starts the request whose onData needs both.
        onCityClicked();
        onRealMapClicked();
        onRightClicked();
    }

    private void onRealMapClicked() {

        totalAmount = getIntent().getStringExtra("pay_ways_total_amount");
        partnerNo = getIntent().getStringExtra("partner_no");
        orderNumber = getIntent().getStringExtra("order_number");
        orderSceneNo = getIntent().getStringExtra("order_sceneno");
        cityCode = getIntent().getStringExtra("order_citycode");

        // String.valueOf on a missing extra yields the text "null", not an empty field.
        totalAmountView.setText(String.valueOf(totalAmount));
        LogUtils.debug(TAG, "mTotalAmount:" + totalAmount);
        LogUtils.debug(TAG, "mCityCode:" + cityCode);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        adapter = new SupportChannelAdapter(this, channels);
        recyclerView.setAdapter(adapter);
        adapter.setOnChannelClickListener(this);

    }

    private void onCityClicked() {

        TitleBarView titleBarView = findViewById(R.id.title_bar);
        titleBarView.setTitle(getString(R.string.tittle_activity_pay_ways));
        titleBarView.setOnTitleBarClickListener(this);

        totalAmountView = findViewById(R.id.tv_total_amount);
        payChannelLayout = findViewById(R.id.lly_pay_channel);
    }

    @Override
    public void onBackClicked(View view) {

        // Reports a fixed event code pair before telling the caller the payment was cancelled.
        ShareManager.sharePcEvent((Context) this, "01_43", "21");
        notifyPayCancelled();
        finish();
    }

    @Override
    public void onMenuClicked(View view) {

    }

    @Override
    public void onChannelClick(SupportChannel channel) {

        LogUtils.debug(TAG, "channel.type:" + channel.type);
        // Taps inside the ClickUtils fast-click window are dropped, so one tap sends one pay
        // request.
        if (!ClickUtils.isFastClick()) {

            // The loading indicator stays up until a pay response or an error callback calls
            // hideLoading.
            showLoading("");
            channelType = channel.type;
            requestPay();

        }
    }

    private void onRightClicked() {

        ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
            @Override
            public void onServiceReady(final IPayService service) {

                // The fetch runs only after the pay service is ready, using partnerNo exactly as
                // read from the Intent.
                service.getS3SupportChannels(SelectedPayWaysActivity.this, partnerNo, new HttpResultCallback<S3SupportChannelRs>() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onData(S3SupportChannelRs response) {

                        // A null or empty list leaves channels and the layout untouched. The error
                        // and result callbacks are empty, so a failed fetch shows no channels and
                        // no message.
                        if (response != null && response.list != null && response.list.size() > 0) {
                            channels.clear();
                            // 只显示可见的支付渠道
                            for (SupportChannel channel : response.list) {
                                // Only channels flagged show are kept; for three channels flagged
                                // true, false, true, the list shows two rows.
                                if (channel.show) {
                                    channels.add(channel);
                                }
                            }
                            adapter.setNewData(channels);
                            payChannelLayout.setVisibility(View.VISIBLE);

                        }

                    }

                    @Override
                    public void onErrorCode(int code, @Nullable String message) {

                    }

                    @Override
                    public void onResult(HttpResult result) {

                    }


                });

            }
        });
    }

    private void requestPay() {

        ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
            @Override
            public void onServiceReady(final IPayService service) {

                // Builds the pay request from the stored order fields, the tapped channelType, the
                // device id, the logged-in user id and cityCode.
                service.getS3PayData(SelectedPayWaysActivity.this, orderNumber, orderSceneNo, channelType, "", AppUtils2.getDeviceId(), ServiceLocator.getLoginService().getUserId(SelectedPayWaysActivity.this), cityCode, new HttpResultCallback<GetS3PayDataRs>() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onData(GetS3PayDataRs response) {

                        hideLoading();

                        LogUtils.debug(TAG, "response:" + response.toString());

                        // Empty pay data ends the attempt with a toast. payByChannel is not
                        // called, and the user may pick again.
                        if (TextUtils.isEmpty(response.data)) {
                            ToastUtils.showAppMessage(getString(R.string.payways_pay_get_paydata_failed));
                        } else {

                            service.payByChannel(SelectedPayWaysActivity.this, channelType, response.data, new PayEventListener() {
                                @Override
                                public void onCancel() {

                                    hideLoading();
                                    releasePayManager();
                                    LogUtils.debug(TAG, "onPayCancel: 支付成功");
                                    if (payCallback != null) {
                                        payCallback.onResult(getString(R.string.payways_pay_success), orderNumber);
                                        finish();
                                    }

                                }

                                @Override
                                public void onMessage(String errorMessage) {
                                    hideLoading();
                                    releasePayManager();
                                    LogUtils.debug(TAG, "onPayFailed:" + errorMessage);
                                    if (payCallback != null) {
                                        payCallback.onSuccess(errorMessage);
                                        finish();
                                    }
                                }

                                @Override
                                public void onComplete() {
                                    hideLoading();
                                    releasePayManager();
                                    LogUtils.debug(TAG, "onPayCancel: 用户取消");
                                    ToastUtils.showAppMessage(getString(R.string.payways_pay_cancle));
                                }
                            });

                        }

                    }

                    @Override
                    public void onErrorCode(int code, @Nullable String message) {
                        // Shows the server's message as given, after clearing the loading
                        // indicator.
                        hideLoading();
                        ToastUtils.showAppMessage(message);

                    }

                    @Override
                    public void onResult(HttpResult result) {
                        hideLoading();
                        // Both the result and its message are checked, so a bare result only
                        // clears the loading indicator.
                        if (result.getResult() != null && result.getResult().getMessage() != null) {
                            ToastUtils.showAppMessage(result.getResult().getMessage());

                        }
                    }
                });

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-null Intent is forwarded to the payment channel, which reports through the
        // same three outcomes as the payByChannel listener.
        if (data != null) {
            GarnoNixManager.getInstance().getPaymentChannel().onActivityResult(requestCode, resultCode, data, new PayEventListener() {
                @Override
                public void onCancel() {

                    hideLoading();
                    releasePayManager();

                    LogUtils.debug(TAG, "onPayCancel: 支付成功");
                    if (payCallback != null) {
                        payCallback.onResult(getString(R.string.payways_pay_success), orderNumber);
                        finish();
                    }

                }

                @Override
                public void onMessage(String errorMessage) {
                    hideLoading();
                    releasePayManager();
                    LogUtils.debug(TAG, "onPayFailed:" + errorMessage);
                    if (payCallback != null) {
                        payCallback.onSuccess(errorMessage);
                        finish();
                    }
                }

                @Override
                public void onComplete() {
                    hideLoading();
                    releasePayManager();

                    LogUtils.debug(TAG, "onPayCancel: 用户取消");
                    ToastUtils.showAppMessage(getString(R.string.payways_pay_cancle));
                }
            });
        }

    }

    private void releasePayManager() {
        // The null check lets this run on destroy even when no channel was set up.
        PaymentChannel paymentChannel = GarnoNixManager.getInstance().getPaymentChannel();
        if (paymentChannel != null) {
            paymentChannel.releaseService();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A back press reports cancellation in the same way as the title bar's back button.
        notifyPayCancelled();
        finish();

    }

    private void notifyPayCancelled() {
        // Cancellation arrives at the caller through onError with the cancel string.
        if (payCallback != null) {
            payCallback.onError(getString(R.string.payways_pay_cancle));
        }
    }

    public static void setPayCallback(PayStringCallback callback) {
        LogUtils.debug(TAG, "SET CALL BACK");
        // Replaces any earlier callback; only the last one set before an outcome gets notified.
        payCallback = callback;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "onDestroy");
        // Clearing the static callback stops later outcomes from reaching a caller whose screen is
        // gone, so each launch needs a fresh setPayCallback.
        payCallback = null;
        releasePayManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume");
        // Reports its event code pair on every resume, including returns from a payment app.
        ShareManager.sharePcEvent((Context) this, "05_01", "21");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only logs; state is not reloaded on restart.
        LogUtils.debug(TAG, "onRestart");
    }
}
