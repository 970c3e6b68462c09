/*
 * Shows the user's coupon list and sends taps on it to other screens. onCreate sets up the layout,
 * binds the views and an adapter over the shared coupons list, attaches click handlers and
 * registers a refresh receiver, then fetches the list. The receiver fetches again whenever a
 * refreshCouponAction broadcast arrives. loadCoupons gets the pay service asynchronously and
 * refills the same list instance the adapter holds before notifying it. Each header click and each
 * handled coupon tap first logs an event through ShareManager and then opens another screen, and
 * onDestroy unregisters the receiver.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.coupon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.adapter.MyCouponAdapter;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.order.model.GetCouponHisRs;
import com.telrodex.shankephone.componentservice.order.model.M3Coupon;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.componentservice.share.ShareManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券
 */
@Route(path = "/needlogin/MyCouponActivity")
public class MyCouponActivity extends BaseActionBarActivity {
    private static final String logTag = "MyCouponActivity";
    /**
     * Public so other code can broadcast this action to make an open instance reload; the receiver
     * registered in onCreate is filtered on exactly this action.
     */
    public static final String refreshCouponAction = "refrsh_coupon";
    private Context context;
    private RelativeLayout instructionsLayout;
    private TextView getMoreCouponView;
    private TextView lookCanNotUseView;
    private RecyclerView couponList;
    private LinearLayout canNotUseLayout;
    private MyCouponAdapter couponAdapter;
    /**
     * The adapter holds this same instance, so loadCoupons changes it in place instead of
     * reassigning it; a new list would leave the adapter showing stale data.
     */
    private List<M3Coupon> coupons = new ArrayList<>();
    private int pageNo = 1;
    private RefreshMyCouponReceiver refreshReceiver;

    /**
     * Opened through Class.forName in openActivityByName, so this module needs no compile-time
     * reference to these screens, and a class that is not present is only logged.
     */
    private final String eventActivityClassName = "com.telrodex.shankephone.home.event.EventActivity";
    private final String homeActivityClassName = "com.telrodex.shankephone.home.main.mvp.view.HomeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_my_coupon);
        initActionBarWithBackAndRight(getString(R.string.title_avtivity_my_coupon), getString(R.string.text_exchange_coupon));
        initStatusBar();
        // Must come after initStatusBar, which assigns the views that setListeners attaches
        // handlers to; in the other order those calls would throw NullPointerException.
        setListeners();

        refreshReceiver = new RefreshMyCouponReceiver();
        // Registered dynamically and paired with unregisterReceiver in onDestroy; as an inner
        // class the receiver keeps a reference to this activity until then.
        registerReceiver(refreshReceiver, new IntentFilter(refreshCouponAction));
        loadCoupons();
    }

    /**
     * 接收刷新优惠券广播
     */
    public class RefreshMyCouponReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rechecks the action even though the filter admits only refreshCouponAction, so a
            // direct onReceive call with another action does nothing.
            if (refreshCouponAction.equals(intent.getAction())) {
                loadCoupons();
            }
        }
    }

    private void initStatusBar() {
        instructionsLayout = (RelativeLayout) findViewById(R.id.rl_instructions);
        // Alpha runs from 0 to 255, so 25 leaves the instructions background about 10% opaque.
        instructionsLayout.getBackground().setAlpha(25);
        getMoreCouponView = (TextView) findViewById(R.id.tv_get_more_coupon);
        lookCanNotUseView = (TextView) findViewById(R.id.tv_look_can_not_use_coupon);
        couponList = (RecyclerView) findViewById(R.id.list_view_coupon);
        canNotUseLayout = (LinearLayout) findViewById(R.id.ll_can_not_use_coupon);
        couponList.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is given the coupons list itself, which is why loadCoupons only has to
        // notify it after refilling that list.
        couponAdapter = new MyCouponAdapter(context, coupons, 1);
        couponList.setAdapter(couponAdapter);
        couponAdapter.setOnCouponClickListener(new CouponItemClickListener());
    }

    private void setListeners() {
        instructionsLayout.setOnClickListener(this);
        getMoreCouponView.setOnClickListener(this);
        canNotUseLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id through the activity-wide listener set in
        // setListeners; an id that matches none of the branches is ignored.
        int i = v.getId();
        if (i == R.id.tv_get_more_coupon) {
            ShareManager.sharePcEvent(this, "99_21", "34");
            openActivityByName(eventActivityClassName);
        } else if (i == R.id.ll_can_not_use_coupon) {
            ShareManager.sharePcEvent(this, "99_22", "34");
            openExpireCoupons();
        } else if (i == R.id.rl_instructions) {
            ShareManager.sharePcEvent(this, "99_23", "34");
            startActivity(new Intent(context, CouponUsageActivity.class));
        }
    }

    class CouponItemClickListener implements MyCouponAdapter.OnCouponClickListener {
        @Override
        public void onCouponClick(int position, M3Coupon coupon) {
            // Routing uses the sceneNo of the first sceneInfo entry of the tapped coupon, for
            // example "1002" logs an event with "02" and opens the coffee route with type 0; a
            // sceneNo other than the three listed does nothing.
            if (coupons.size() > 0) {
                // Requires sceneInfo to be non-null with at least one entry, otherwise this line
                // throws; the item is looked up by position in the shared list rather than taken
                // from the coupon argument.
                String sceneNo = coupons.get(position).sceneInfo.get(0).sceneNo;
                if ("1001".equals(sceneNo)) {
                    ShareManager.sharePcEventFull(context, "99_87", "34", "03", "", "", "", "");
                    openActivityByName(homeActivityClassName);
                } else if ("1002".equals(sceneNo)) {
                    ShareManager.sharePcEventFull(context, "99_87", "34", "02", "", "", "", "");
                    ARouter.getInstance().build("/coffee/coffeehomeActivity")
                            .withInt("type", 0).navigation();
                } else if ("1003".equals(sceneNo)) {
                    ShareManager.sharePcEventFull(context, "99_87", "34", "01", "", "", "", "");
                    ARouter.getInstance().build("/fengmai/BaoPinListActivity").navigation();
                }
            }
        }
    }

    /**
     * 加载数据
     */
    private void loadCoupons() {
        ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
            @Override
            public void onServiceReady(IPayService payService) {
                payService.getCouponHistory(MyCouponActivity.this, "1", "", new HttpResultCallback<GetCouponHisRs>() {
                    // Error codes get no handling of their own here; the user only sees a failure
                    // through the toast in onResult.
                    @Override
                    public void onErrorCode(int code, @Nullable String message) {
                    }

                    @Override
                    public void onData(GetCouponHisRs response) {
                        LogUtils.debug(logTag, "response:" + response);
                        // The list is emptied before the response is checked, so a null or empty
                        // resultSet leaves no coupons; the adapter is refreshed only when the
                        // response itself is non-null.
                        coupons.clear();
                        if (response != null) {
                            if (response.resultSet != null && response.resultSet.size() > 0) {
                                coupons.addAll(response.resultSet);
                            }
                            if (couponAdapter != null) {
                                couponAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onResult(HttpResult result) {
                        // Any non-zero code is treated as a failure and its message is shown,
                        // while code 0 shows nothing.
                        if (result != null && result.getCode() != 0) {
                            Toast.makeText(MyCouponActivity.this, result.getResult().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * 按类名打开界面
     */
    private void openActivityByName(String className) {
        // Catches any failure from the class lookup or from starting the screen and only logs it,
        // so the tap does nothing instead of crashing.
        try {
            Class<?> mClass = Class.forName(className);
            Intent intent = new Intent(this, mClass);
            // Only the home screen gets a custom action set on the intent, so it can tell that it
            // was opened from here; the event screen is started plainly.
            if (homeActivityClassName.equals(className)) {
                intent.setAction("com.telrodex.shankephone.ACTION_SWITCH_HOME_TICKET_FRAGMENT_COUPON");
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(logTag, "class not found");
        }
    }

    @Override
    public void onRightMenuClick() {
        // The right action bar item opens the exchange screen after logging its event.
        ShareManager.sharePcEvent(this, "99_20", "34");
        startActivity(new Intent(context, ExchangeCouponActivity.class));
    }

    @Override
    protected void hideKeyboardAndGoBack() {
        super.hideKeyboardAndGoBack();
        // The event is logged after the base class has handled going back.
        ShareManager.sharePcEvent(this, "01_43", "34");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void openExpireCoupons() {
        startActivity(new Intent(context, ExpireCouponActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registerReceiver call in onCreate; without it the registration would outlive
        // this activity.
        unregisterReceiver(refreshReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(logTag, "onResume");
        // Runs on every resume, including a return from any screen opened here, so the event is
        // logged each time the list is shown again.
        ShareManager.sharePcEvent(this, "05_01", "34");
    }

}
