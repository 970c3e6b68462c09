/*
 * A pass-through step before the pay-ways screen. It restores the order parameters, asks CouponApi
 * for the user's coupons on this order, sorts them by status, and opens PayWaysActivity with the
 * same parameters plus a flag telling whether any coupon is usable. PayWaysActivity is started
 * from both the success and the failure path of the coupon callback. The pending request handle is
 * kept so that finish() can cancel it, and a redelivered CLEAR_TOP intent finishes this activity.
 */
package com.garnonix.wallet.sdk.ui.activity.recharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.loopj.android.http.RequestHandle;
import com.garnonix.wallet.net.CouponApi;
import com.garnonix.wallet.net.http.ApiRequest;
import com.garnonix.wallet.net.http.ResponseCallback;
import com.garnonix.wallet.sdk.BaseSdkActivity;
import com.garnonix.wallet.sdk.model.Coupon;
import com.garnonix.wallet.util.Logger;
import com.garnonix.wallet.util.SessionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayConfirmActivity extends BaseSdkActivity {
    private final static String TAG = PayConfirmActivity.class.getSimpleName();

    /**
     * Order parameters from the caller; forwarded to PayWaysActivity as the params extra and saved
     * in onSaveInstanceState under the same key.
     */
    private HashMap<String, String> params;
    private Activity activity = this;
    private String partnerNo;
    private String orderNo;
    private String userId;
    /**
     * Rebuilt from empty on each coupon response; only the size of the available list affects
     * navigation, through hasUsableCoupon.
     */
    private List<Coupon> availableCoupons = new ArrayList<>();
    private List<Coupon> unavailableCoupons = new ArrayList<>();
    private boolean hasUsableCoupon;
    /**
     * Held so finish() can cancel the coupon request if it is still running.
     */
    RequestHandle requestHandle;

    /**
     * Saved state takes precedence over the intent when present, so recreation keeps the same
     * params. A missing order_no or partner_no becomes "0" before the coupon query; if params
     * itself is null, both stay null. Because this runs from onCreate, each creation, restored or
     * not, sends a new coupon request.
     */
    private void initParams(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            params = (HashMap<String, String>) getIntent().getSerializableExtra("params");
        } else {
            params = (HashMap<String, String>) savedInstanceState.getSerializable("params");
        }

        if (params != null) {
            orderNo = params.get("order_no") == null ? "0" : params.get("order_no");
            partnerNo = params.get("partner_no") == null ? "0" : params.get("partner_no");
        }
        userId = SessionUtil.getUserId(activity);
        requestCoupons();
    }

    private void requestCoupons() {
        ResponseCallback<JSONObject> callback = new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                availableCoupons.clear();
                unavailableCoupons.clear();
                // A null or missing results field, or an empty array, skips parsing and leaves
                // both lists empty, so PayWaysActivity receives the flag as false.
                if (!response.isNull("results")) {
                    JSONArray resultArray = response.optJSONArray("results");
                    if (resultArray != null && resultArray.length() > 0) {
                        for (int i = 0; i < resultArray.length(); i++) {
                            JSONObject jsonObject = resultArray.optJSONObject(i);
                            Coupon coupon = new Coupon();
                            // isNull is true for both JSON null and missing keys, so absent fields
                            // get defaults: null for strings, 0.0 for amount and -1 for status.
                            coupon.setCouponCode(jsonObject.isNull("couponCode") ? null : jsonObject.optString("couponCode"));
                            coupon.setAmount(jsonObject.isNull("amount") ? 0.0 : jsonObject.optDouble("amount"));
                            coupon.setStatus(jsonObject.isNull("status") ? -1 : jsonObject.optInt("status"));
                            coupon.setName(jsonObject.isNull("name") ? null : jsonObject.optString("name"));
                            coupon.setPayWay(jsonObject.isNull("payWay") ? null : jsonObject.optString("payWay"));
                            coupon.setDtStart(jsonObject.isNull("dtStart") ? null : jsonObject.optString("dtStart"));
                            coupon.setDtEnd(jsonObject.isNull("dtEnd") ? null : jsonObject.optString("dtEnd"));
                            coupon.setMemo(jsonObject.isNull("memo") ? null : jsonObject.optString("memo"));
                            coupon.setArea(jsonObject.isNull("area") ? null : jsonObject.optString("area"));
                            coupon.setBelongMerchants(jsonObject.isNull("belongMerchants") ? null : jsonObject.optString("belongMerchants"));

                            // Status 0 counts as available and 2 as unavailable; any other status,
                            // including the -1 default, is dropped.
                            switch (coupon.getStatus()) {
                                case 0:
                                    availableCoupons.add(coupon);
                                    break;
                                case 2:
                                    unavailableCoupons.add(coupon);
                                    break;
                            }
                        }
                    }
                }
                // Navigation happens inside the callback after both lists are filled, so the flag
                // reflects this response.
                openPayWays();
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A failed query is only logged; the lists are cleared so the flag is false and
                // the flow still moves on to PayWaysActivity.
                Logger.debug(TAG, "getCoupons failed: " + throwable);
                availableCoupons.clear();
                unavailableCoupons.clear();
                openPayWays();
            }
        };

        ApiRequest apiRequest = new ApiRequest(callback);
        requestHandle = CouponApi.getCoupons(activity, userId, "", "1", "50", orderNo, partnerNo, apiRequest);
    }

    /**
     * Opens the next screen without finishing this one; the extra key has_can_use_copon is the
     * same one PayWaysActivity reads back.
     */
    private void openPayWays() {
        Intent intent = new Intent(activity, PayWaysActivity.class);
        intent.putExtra("params", params);
        if (availableCoupons.size() > 0) {
            hasUsableCoupon = true;
        } else {
            hasUsableCoupon = false;
        }
        intent.putExtra("has_can_use_copon", hasUsableCoupon);
        startActivity(intent);
    }

    @Override
    public void finish() {
        // Cancelling after super.finish() still stops a coupon request that is pending when the
        // activity closes; requestHandle is null only before the first request is sent.
        super.finish();
        if (requestHandle != null) {
            requestHandle.cancel(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A redelivery with FLAG_ACTIVITY_CLEAR_TOP closes this activity instead of running the
        // coupon flow again; any other intent is only stored via setIntent.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.debug(TAG, "onSaveInstanceState");
        // Paired with initParams, which reads this key back whenever savedInstanceState is
        // non-null.
        outState.putSerializable("params", params);
        super.onSaveInstanceState(outState);
    }
}
