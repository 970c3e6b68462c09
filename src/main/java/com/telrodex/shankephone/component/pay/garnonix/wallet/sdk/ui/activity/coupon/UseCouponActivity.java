/*
 * Lets the user pick one coupon for a ticket amount and returns that choice to the calling screen.
 * initData reads the coupon list, the ticket amount and the current coupon code from the launching
 * intent, then builds the adapter and marks that code as selected, and the activity listens for
 * the adapter's selections. When a coupon is worth more than the ticket, a confirm dialog caps the
 * returned amount at the ticket amount, while the right menu returns no coupon. Both paths end in
 * finishWithResult, which sets RESULT_OK with couponCode, couponAmount and is_use_copon.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.coupon;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.adapter.UseCouponAdapter;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.bean.CouponBean;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.ConfirmDialog;
import com.telrodex.shankephone.componentservice.order.model.M3Coupon;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 使用册优惠券
 */
@Route(path = "/coupon/UseCouponActivity")
public class UseCouponActivity extends BaseActionBarActivity implements UseCouponAdapter.OnCouponSelectListener {
    private static final String logTag = "UseCouponActivity";
    /**
     * Key under which onSaveInstanceState stores the amounts map.
     */
    public static final String amountExtra = "amount";
    public static final String discardCouponExtra = "discardCoupon";
    public static final String notUsedCouponExtra = "notUsedCoupon";
    private HashMap<String, String> amounts;
    private String selectedCouponCode;
    private String pendingCouponCode;
    private RecyclerView couponList;
    private UseCouponAdapter couponAdapter;
    private Activity activity = this;
    private int selectedPosition = 1;
    private int ticketAmount;
    private String couponType;
    private List<CouponBean> couponBeans = new ArrayList<>();
    private List<M3Coupon> usedCoupons = new ArrayList<>();
    private String ticketCode;
    private String couponCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_coupon);
        initActionBarWithBackAndRight(getString(R.string.title_activity_use_coupon), getString(R.string.menu_text_not_use_coupon));
        initStatusBar();
        initData(savedInstanceState);
        // Must come after initData, because setListeners uses couponAdapter, which initData
        // creates.
        setListeners();
    }

    private void initStatusBar() {
        couponList = (RecyclerView)findViewById(R.id.recycler_coupon);
    }

    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // Both branches read the intent, since intent extras survive recreation; the extra
            // must be present, or the size() call below throws.
            usedCoupons = (List<M3Coupon>) getIntent().getSerializableExtra("key_coupon_info");
        } else {
            usedCoupons = (List<M3Coupon>) getIntent().getSerializableExtra("key_coupon_info");
        }
        // Defaults to 0 when the extra is missing, and then any coupon with a positive
        // denomination counts as exceeding the ticket.
        ticketAmount = getIntent().getIntExtra("key_ticket_amount", 0);
        couponCode = getIntent().getStringExtra("coupon_code");
        LogUtils.debug(logTag, "mTotalAmount" + ticketAmount);
        LogUtils.debug(logTag, "mUseM3CouponList.size" + usedCoupons.size());
        couponAdapter = new UseCouponAdapter(activity, usedCoupons);
        couponList.setLayoutManager(new LinearLayoutManager(activity));
        couponList.setAdapter(couponAdapter);
        couponAdapter.setSelectedCouponId(couponCode);
    }

    @Override
    public void onRightMenuClick() {
        // An empty code, amount 0 and false together tell the caller that no coupon is used.
        finishWithResult("", 0, false);
    }

    private void setListeners() {
        couponAdapter.setOnCouponSelectListener(this);
    }

    RequestHandle requestHandle;

    @Override
    public void onCouponSelect(int position, M3Coupon coupon) {
        final M3Coupon selectedCoupon = usedCoupons.get(position);
        if (selectedCoupon != null) {
            // The denomination must be an integer string, or parseInt throws
            // NumberFormatException. For example, "30" against a ticket of 20 brings up the dialog
            // and returns 20, while against a ticket of 50 it returns 30 straight away.
            int couponValue = Integer.parseInt(selectedCoupon.denomination);
            LogUtils.debug(logTag, "couponValue:" + couponValue);
            if (couponValue > ticketAmount) {
                // The result is returned only when the dialog is confirmed; otherwise the user
                // stays on the list.
                new ConfirmDialog(activity).showConfirm(getString(R.string.coupon_usage_excess_tips), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finishWithResult(selectedCoupon.couponId, ticketAmount, true);
                    }
                });
            } else {
                finishWithResult(selectedCoupon.couponId, couponValue, true);
            }
        }
    }


    /**
     * 结束本页面并返回数据
     */
    private void finishWithResult(String couponCode, int couponAmount, boolean isUseCoupon) {
        if (couponAdapter != null){
            // Marks the returned code in the adapter just before the screen closes.
            couponAdapter.setSelectedCouponId(couponCode);
        }
        Intent intent = new Intent();
        intent.putExtra("couponCode", couponCode);
        intent.putExtra("couponAmount", couponAmount);
        intent.putExtra("is_use_copon", isUseCoupon);
        // Always RESULT_OK, so the caller has to read is_use_copon to know whether a coupon was
        // chosen.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(amountExtra, amounts);
        super.onSaveInstanceState(outState);
        LogUtils.debug(logTag, "onSaveInstanceState");
    }

    @Override
    public void finish() {
        super.finish();
        // Cancels the request held in requestHandle, if there is one, each time the screen
        // finishes, including finishes through finishWithResult.
        if (requestHandle != null) {
            requestHandle.cancel(true);
        }
    }

}
