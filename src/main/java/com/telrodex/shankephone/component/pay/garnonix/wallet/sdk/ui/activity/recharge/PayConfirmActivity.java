/*
 * Reads order parameters and fetches the user's coupon list for that order. It then opens
 * PayWaysActivity, telling it whether any usable coupon exists. On creation, initParams loads
 * params from the intent or from saved state and reads the account id, then starts the query. The
 * response handler sorts the coupons by status into two lists. The success path and the error path
 * both end in goToPayWays, so the next screen opens whether or not the query succeeds. The pending
 * request handle is kept so that finish can cancel it.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telrodex.shankephone.component.pay.garnonix.wallet.business.CouponService;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.BaseJsonResponseHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.EmptyResponseCallback;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.Back2CallerActionBarActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.bean.CouponBean;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.LogUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付结算确认页面
 */
public class PayConfirmActivity extends Back2CallerActionBarActivity {

    private static final String TAG = PayConfirmActivity.class.getSimpleName();

    /**
     * Held as a field so anonymous callbacks and service calls can use the activity without
     * qualifying this.
     */
    private Activity activity = PayConfirmActivity.this;

    private HashMap<String, String> params;    // 订单参数
    /**
     * Derived from usableCoupons only when goToPayWays runs; before that it is false.
     */
    private boolean hasUsableCoupons;

    private List<CouponBean> usableCoupons = new ArrayList<CouponBean>();    // 可用代金券
    private List<CouponBean> unusableCoupons = new ArrayList<CouponBean>();  // 不可用的代金券

    private String accountId;
    private String orderNo;
    private String partnerNo;

    /**
     * Kept so that finish can cancel an unfinished coupon query.
     */
    RequestHandle requestHandle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams(savedInstanceState);
    }

    /**
     * Reads the order parameters from the intent or the saved state
     */
    private void initParams(Bundle savedInstanceState) {
        // On re-creation, the copy stored by onSaveInstanceState under the same "params" key is
        // used instead of the intent extra.
        if (savedInstanceState == null) {
            params = (HashMap<String, String>) getIntent().getSerializableExtra("params");
        }else{
            params = (HashMap<String, String>) savedInstanceState.getSerializable("params");
        }
        
        // When params is null, orderNo and partnerNo stay null rather than "", and are sent to the
        // query that way.
        if (params != null) {
            orderNo = params.get("order_no") == null ? "" : params.get("order_no");
            partnerNo = params.get("partner_no") == null ? "" : params.get("partner_no");
        }
        accountId = WalletPrefs.getUserId(activity);
        // The query starts here, so every creation, including re-creation after state loss, sends
        // a new request and later opens PayWaysActivity again.
        initStatusBar();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The bitwise test checks whether FLAG_ACTIVITY_CLEAR_TOP is set. When it is, the activity
        // closes instead of staying on top.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            finish();
        }
    }

    private void initStatusBar() {

        BaseJsonResponseHandler handler = new BaseJsonResponseHandler(new EmptyResponseCallback() {

            // The lists are emptied first so that a repeated callback does not add the same
            // coupons twice.
            @Override
            public void onSuccess(JSONObject response) {
                // clear data
                usableCoupons.clear();
                unusableCoupons.clear();
                // isNull is true for a missing key or a JSON null. In either case, both lists stay
                // empty and navigation still happens.
                if (!response.isNull("results")) {
                    JSONArray menuArray = response.optJSONArray("results");
                    if (menuArray != null && menuArray.length() > 0) {
                        int len = menuArray.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject menuObj = menuArray.optJSONObject(i);
                            CouponBean coupon = new CouponBean();
                            coupon.setDescription(menuObj.isNull("couponCode") ? null : menuObj.optString("couponCode"));
                            coupon.setAmount(menuObj.isNull("amount") ? 0.0 : menuObj.optDouble("amount"));
                            // A missing status gives type -1, which the switch below ignores.
                            coupon.setType(menuObj.isNull("status") ? -1 : menuObj.optInt("status"));
                            coupon.setRemark(menuObj.isNull("name") ? null : menuObj.optString("name"));
                            coupon.setCode(menuObj.isNull("payWay") ? null : menuObj.optString("payWay"));
                            coupon.setScope(menuObj.isNull("dtStart") ? null : menuObj.optString("dtStart"));
                            coupon.setImageUrl(menuObj.isNull("dtEnd") ? null : menuObj.optString("dtEnd"));
                            coupon.setName(menuObj.isNull("memo") ? null : menuObj.optString("memo"));
                            coupon.setUseRule(menuObj.isNull("area") ? null : menuObj.optString("area"));
                            coupon.setSubtitle(menuObj.isNull("belongMerchants") ? null : menuObj.optString("belongMerchants"));
                            // Status 0 goes to usableCoupons and status 2 goes to unusableCoupons.
                            // Any other value, such as 1 or -1, leaves the coupon in neither list.
                            switch (coupon.getType()) {
                                case 0:
                                    usableCoupons.add(coupon);
                                    break;

                                case 2:
                                    unusableCoupons.add(coupon);
                                    break;

                                default:
                                    break;
                            }
                        }
                    }
                }

                // Navigation is in the callback, so the next screen opens only after the query
                // answers.
                goToPayWays();
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.verbose(TAG, "queryCouponList error: " + e);
                // On error, both lists are cleared, so hasUsableCoupons becomes false and the user
                // still proceeds.
                usableCoupons.clear();
                unusableCoupons.clear();
                goToPayWays();
            }
        });

        // query coupon list
        requestHandle = CouponService.queryCouponList(activity, accountId,
                "", "1", "50", orderNo, partnerNo, handler);
    }

    /**
     * Opens the pay ways screen
     */
    private void goToPayWays() {
        Intent intent = new Intent(activity, PayWaysActivity.class);
        intent.putExtra("params", params);
        // The flag is true when at least one status-0 coupon was found. For example, three coupons
        // with statuses 0, 2 and 1 give true.
        if (usableCoupons.size() > 0) {
            hasUsableCoupons = true;
        } else {
            hasUsableCoupons = false;
        }
        // The receiving screen must read this exact key, spelling included.
        intent.putExtra("has_can_use_copon", hasUsableCoupons);
        startActivity(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.verbose(TAG, "onSaveInstanceState");
        // Stored under "params" so initParams can restore it after re-creation.
        outState.putSerializable("params", params);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void finish() {
        super.finish();
        // The handle is null if finish runs before the query was created. cancel(true) allows a
        // request that is already running to be interrupted.
        if (requestHandle != null) {
            requestHandle.cancel(true);
        }
    }
}
