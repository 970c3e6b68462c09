/*
 * Lists the user's coupons that can no longer be used, fetched from the pay service with
 * getCouponHistory using type "2". The coupons list is handed to MyCouponAdapter in mode 2. Each
 * response is then cleared and refilled in place, followed by notifyDataSetChanged. A shared click
 * handler opens either an event page, looked up by class name, or the usage instructions. The
 * right menu opens ExchangeCouponActivity. Analytics events tagged "36" are sent on resume, back
 * navigation and the right-menu tap.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.coupon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.adapter.MyCouponAdapter;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.order.model.GetCouponHisRs;
import com.telrodex.shankephone.componentservice.order.model.M3Coupon;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.componentservice.share.ShareManager;

import java.util.ArrayList;
import java.util.List;

public class ExpireCouponActivity extends BaseActionBarActivity {

    private static final String TAG = "MyCouponActivity";
    private Activity activity = this;
    private String userId;
    private RelativeLayout instructionsLayout;

    private RecyclerView couponList;
    private MyCouponAdapter couponAdapter;
    private TextView getMoreButton;
    private final String eventClassName = "com.telrodex.shankephone.home.event.EventActivity";

    private List<M3Coupon> coupons =  new ArrayList<>();


    private int pageNo =1;

    private int pageSize = 30;// 一页显示多少条
    private TextView emptyHintText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_expire_coupon);

        initActionBarWithBackAndRight(getString(R.string.title_activity_can_not_use_coupon), getString(R.string.text_exchange_coupon));

        userId = WalletPrefs.getUserId(activity);

        initStatusBar();

        bindListeners();

        loadCoupons();
    }

    private void initStatusBar() {
        instructionsLayout = (RelativeLayout) findViewById(R.id.rl_instructions);
        // An alpha of 25 out of 255 makes the instructions background about 10% opaque.
        instructionsLayout.getBackground().setAlpha(25);
        instructionsLayout.setOnClickListener(this);
        getMoreButton = (TextView) findViewById(R.id.tv_get_more_coupon);
        couponList = (RecyclerView) findViewById(R.id.list_view_coupon);
        couponList.setLayoutManager(new LinearLayoutManager(activity));
        // This is the same list object that loadCoupons clears and refills before it notifies the
        // adapter.
        couponAdapter = new MyCouponAdapter(activity, coupons, 2);

        couponList.setAdapter(couponAdapter);
    }

    private void loadCoupons() {

        ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
            @Override
            public void onServiceReady(IPayService mService) {
                mService.getCouponHistory(ExpireCouponActivity.this, "2", "", new HttpResultCallback<GetCouponHisRs>() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onData(GetCouponHisRs getCouponHisRs) {

                        LogUtils.debug(TAG, "response:"+getCouponHisRs);
                        // The list is cleared on every data callback, so a response with a null or
                        // empty resultSet leaves no coupons.
                        coupons.clear();

                        if (getCouponHisRs != null)
                        {
                            if(getCouponHisRs.resultSet!=null && getCouponHisRs.resultSet.size()>0)
                            {
                                coupons.addAll(getCouponHisRs.resultSet);
                            }

                            if(couponAdapter!=null)
                            {
                                couponAdapter.notifyDataSetChanged();
                            }
                        }

                    }

                    @Override
                    public void onErrorCode(int errorCode, @Nullable String errorMessage) {

                    }

                    @Override
                    public void onResult(HttpResult successResult) {
                        // A toast is shown only for a non-zero code that has a result object to
                        // supply the message.
                        if (successResult != null && successResult.getCode()!=0 && successResult.getResult() != null) {
                            Toast.makeText(getApplicationContext(), successResult.getResult().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    private void bindListeners() {
        getMoreButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Both the get-more text and the instructions layout use this activity as their listener,
        // and this method tells them apart by view id.
        if (i == R.id.tv_get_more_coupon) {
            openEventPage();
        } else if (i == R.id.rl_instructions) {
            startActivity(new Intent(activity, CouponUsageActivity.class));
        }
    }

    /**
     * 打开活动页
     */
    private void openEventPage() {
        try {
            // The event page is resolved by name at runtime. If the class is absent, the exception
            // is caught and logged, and no page opens.
            Class<?> clz = Class.forName(eventClassName);
            Intent intent = new Intent(this, clz);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            com.telrodex.shankephone.component.pay.garnonix.wallet.util.LogUtils.info(TAG, "class not found");
        }
    }

    @Override
    public void onRightMenuClick() {

        // The analytics event is sent before the exchange page is started.
        ShareManager.sharePcEvent((Context) this,"99_20", "36");

        startActivity(new Intent(activity, ExchangeCouponActivity.class));
    }

    @Override
    protected void hideKeyboardAndGoBack() {
        super.hideKeyboardAndGoBack();

        ShareManager.sharePcEvent((Context) this,"01_43", "36");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void onEmptyPlaceholder() {
    }

    @Override
    protected void onResume() {
        super.onResume();

        LogUtils.debug(TAG, "onResume");

        // This page reports page views with the same event id as the exchange page, but with tag
        // "36".
        ShareManager.sharePcEvent((Context) this,"05_01", "36");
    }
}
