/*
 * Shows the payment-success screen for a coffee order. onCreate reads the order id and two flags
 * from the intent, asks CoffeePaySuccessPresenterImpl for the order detail and loads an
 * advertisement. The presenter later calls showOrder, which prints the paid amount, or zero when
 * the free-payment flag is set. The OK button finishes the screen, first sending a local broadcast
 * when the screen was opened from the order list; the check-order link goes to the coffee order
 * list. Both buttons and onResume send events through ShareManager.sharePcEventFull.
 */
package com.telrodex.shankephone.coffee.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.telrodex.framework.http.model.Result;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.coffee.app.CoffeeBaseActivity;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.order.model.TTasteOrder;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.home.advertisement.presenter.AdvertisementPresenterImpl;
import com.telrodex.shankephone.home.advertisement.view.AdvertiseView;

/**
 * 支付完成后的界面
 */
public class CoffeePaySuccessActivity extends CoffeeBaseActivity implements View.OnClickListener,TitleBarView.TitleBarClickListener,
        CoffeePaySuccessContract.CoffeePaySuccessView {
    private static final String TAG = "CoffeePaySuccessActivity";
    private CoffeePaySuccessPresenterImpl presenter;
    private AdvertisementPresenterImpl advertisePresenter;

    private TextView amountView;
    private AdvertiseView advertiseView;
    /**
     * Read from the coffee_order_pay_00 extra; when true, showOrder shows zero instead of the
     * order total.
     */
    private boolean isFreeCoffeePay;//是否是0元购买的免费支付界面
    /**
     * Read from the coffee_from_order_list_pay extra; it decides whether the OK button sends the
     * back-to-store broadcast.
     */
    private boolean fromOrderList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coffee_activity_pay_success);
        // Registers with BizApplication's activity list. onDestroy removes it again, so the two
        // calls must stay paired.
        BizApplication.getInstance().addActivity(this);
        initViews();
        presenter = new CoffeePaySuccessPresenterImpl(this, this);
        // initViews must already have found advertiseView, since both this presenter and
        // setPresenter use it.
        advertisePresenter = new AdvertisementPresenterImpl(this, advertiseView);
        advertiseView.setPresenter(advertisePresenter);

        // 加载订单详情
        String orderId = getIntent().getStringExtra("coffee_order_id");
        // The order detail comes back through showOrder, which reads isFreeCoffeePay, set just
        // below.
        presenter.loadOrderDetail(orderId);
        advertisePresenter.loadAdvertisement(4);

        isFreeCoffeePay = getIntent().getBooleanExtra("coffee_order_pay_00",false);
        fromOrderList = getIntent().getBooleanExtra("coffee_from_order_list_pay",false);

        LogUtils.debug(TAG,"mCoffeePayFree : " + isFreeCoffeePay);
    }
    private void initViews() {
        amountView = (TextView) findViewById(R.id.tv_pay_amount);
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setTitle(R.string.coffee_pay_success_title);
        titleBarView.setOnTitleBarClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.tv_check_order).setOnClickListener(this);
        advertiseView = (AdvertiseView) this.findViewById(R.id.advertisement_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                ShareManager.sharePcEventFull(CoffeePaySuccessActivity.this, "04_08",
                        "22", "02","","","","");
                if (fromOrderList){
                    // A LocalBroadcastManager broadcast reaches only receivers registered inside
                    // this app's process.
                    Intent intent = new Intent("action_coffee_pay_success_back_to_store");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
                finish();
                break;
            case R.id.tv_check_order:
                ShareManager.sharePcEventFull(CoffeePaySuccessActivity.this, "04_17",
                        "22", "02","","","","");
                // Passes COFFEE to ActivityNavigator and, unlike the OK button, leaves this screen
                // open.
                ActivityNavigator.navigateToOrderList("COFFEE");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BizApplication.getInstance().removeActivity(this);
        // Both presenters are released here. The order presenter also clears its view, so an
        // answer that arrives late is not shown.
        advertisePresenter.onDestroy();
        presenter.onDestroy();
    }

    /**
     * These BaseView loading and error callbacks do nothing on this screen.
     */
    @Override
    public void onLoadingStart(String msg) {
    }

    @Override
    public void onLoadingFinished() {

    }

    @Override
    public void onLoadingDialogShow(String message, boolean cancelable) {

    }

    @Override
    public void onBackClicked(View v) {
        // Back finishes the screen without the broadcast that the OK button may send.
        finish();
    }

    @Override
    public void onMenuClicked(View v) {
    }

    @Override
    public void onRequestError(Result result) {

    }

    @Override
    public void onLoginRequired() {

    }

    @Override
    public void onRequestComplete(Result result) {

    }

    @Override
    public void onErrorMessage(String errorMsg) {

    }

    @Override
    public void showOrder(TTasteOrder order) {
        // Sets the order total first, then overwrites it with the formatted 0.0 when
        // isFreeCoffeePay is true; for example, an order total of 12 displays as zero for a free
        // order. A null order leaves the text as laid out.
        if (order != null) {
            amountView.setText(getString(R.string.st_renminbi) +" "+ ClickUtils.formatAmount(order.orderTotalAmount));
            if (isFreeCoffeePay){
                amountView.setText(getString(R.string.st_renminbi) +" "+ ClickUtils.formatAmount(0.0));
                LogUtils.debug(TAG,"mCoffeePayFree-mPayTotal----"+amountView.getText().toString());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(TAG,"onResume");
        // Sends its event on every resume, not only on the first display.
        ShareManager.sharePcEventFull(CoffeePaySuccessActivity.this, "05_01",
                "22", "02","","","","");
    }
}
