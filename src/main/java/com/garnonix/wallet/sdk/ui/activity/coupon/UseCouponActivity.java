/*
 * Lets the user pick one coupon with status 0 to apply to a payment and returns the choice to the
 * calling activity as a result. The caller's "params" map supplies the amount, order number and
 * partner number; the order and partner numbers go into each coupon query and the amount is
 * compared with the picked coupon. Paging works as in the other coupon lists: refresh callbacks
 * call requestPage, and fetchCoupons fills the list shared with couponAdapter. Tapping a coupon or
 * the action-bar text button ends the activity through returnSelectedCoupon, and finish cancels
 * the query handle still held.
 */
package com.garnonix.wallet.sdk.ui.activity.coupon;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.loopj.android.http.RequestHandle;
import com.garnonix.wallet.R;
import com.garnonix.wallet.a.CouponAdapter;
import com.garnonix.wallet.b.CouponApi;
import com.garnonix.wallet.b.a.ApiErrorHandler;
import com.garnonix.wallet.b.a.ApiRequest;
import com.garnonix.wallet.b.a.ResponseCallback;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.sdk.a.Coupon;
import com.garnonix.wallet.sdk.widget.ConfirmDialog;
import com.garnonix.wallet.util.Logger;
import com.garnonix.wallet.util.SessionUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 使用优惠券
 */
public class UseCouponActivity extends BaseActionBarActivity implements CouponAdapter.OnItemClickListener {

    /**
     * Overwritten by each fetchCoupons call, so only the latest query is kept; finish cancels it.
     */
    RequestHandle pendingRequest;

    private RecyclerView couponRecyclerView;
    private SmartRefreshLayout refreshLayout;

    private Activity context = this;
    private CouponAdapter couponAdapter;
    private List<Coupon> coupons = new ArrayList<>();
    private int page = 1;

    private String userId;
    private String orderNo;
    private String partnerNo;

    private String amount;
    /**
     * Read from the intent on a fresh start or from saved state after recreation, and written back
     * in onSaveInstanceState.
     */
    private HashMap<String, String> params;

    private void readParams(Bundle savedInstanceState) {
        // savedInstanceState is null on a fresh start, so the map comes from the intent extra;
        // after recreation the copy stored by onSaveInstanceState is used.
        if (savedInstanceState == null) {
            params = (HashMap<String, String>) getIntent().getSerializableExtra("params");
        } else {
            params = (HashMap<String, String>) savedInstanceState.getSerializable("params");
        }

        if (params != null) {
            // Missing keys get defaults: amount "0", which Double.valueOf in onItemClick can
            // parse, and empty order and partner numbers.
            amount = params.get("amount") == null ? "0" : params.get("amount");
            orderNo = params.get("order_no") == null ? "" : params.get("order_no");
            partnerNo = params.get("partner_no") == null ? "" : params.get("partner_no");
        }

        userId = SessionUtil.getUserId(context);
        // The adapter and layout manager are set here rather than in initViews, so onCreate must
        // call initViews first to have couponRecyclerView and bindListeners afterwards to have
        // couponAdapter.
        couponAdapter = new CouponAdapter(context, coupons);
        couponRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        couponRecyclerView.setAdapter(couponAdapter);
    }

    /**
     * The result carries the extras "couponCode", "couponAmount" as a double and "is_use_copon";
     * every path through this method reports RESULT_OK, also when no coupon is chosen.
     */
    private void returnSelectedCoupon(String code, double couponAmount, boolean isUse) {
        Intent data = new Intent();
        data.putExtra("couponCode", code);
        data.putExtra("couponAmount", couponAmount);
        data.putExtra("is_use_copon", isUse);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void requestPage(boolean firstPage) {
        if (firstPage) {
            page = 1;
        } else {
            page++;
        }
        fetchCoupons(firstPage);
    }

    private void fetchCoupons(final boolean firstPage) {
        ApiRequest request = new ApiRequest(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // 结束刷新动画
                if (firstPage) {
                    // On the first page the old entries are dropped so the response replaces them;
                    // later pages append.
                    refreshLayout.g(350);
                    coupons.clear();
                } else {
                    refreshLayout.h(350);
                }

                // 取出数据列表
                if (!data.isNull("results")) {
                    // A missing or JSON-null "results" skips parsing, but refreshData below still
                    // runs, so a first page without results shows an empty list.
                    JSONArray array = data.optJSONArray("results");
                    List<Coupon> items = new ArrayList<>();
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.optJSONObject(i);
                            Coupon coupon = new Coupon();
                            // JSON nulls become 0, -1 or null; status -1 matches no case and the
                            // coupon is skipped.
                            coupon.setAmount(item.isNull("amount") ? 0 : item.optDouble("amount"));
                            coupon.setArea(item.isNull("area") ? null : item.optString("area"));
                            coupon.setDtStart(item.isNull("dtStart") ? null : item.optString("dtStart"));
                            coupon.setMemo(item.isNull("memo") ? null : item.optString("memo"));
                            coupon.setStatus(item.isNull("status") ? -1 : item.optInt("status"));
                            coupon.setName(item.isNull("name") ? null : item.optString("name"));
                            coupon.setCouponCode(item.isNull("couponCode") ? null : item.optString("couponCode"));
                            coupon.setPayWay(item.isNull("payWay") ? null : item.optString("payWay"));
                            coupon.setDtEnd(item.isNull("dtEnd") ? null : item.optString("dtEnd"));
                            coupon.setBelongMerchants(item.isNull("belongMerchants") ? null : item.optString("belongMerchants"));
                            coupon.setShowFlag(item.isNull("showFlag") ? null : item.optString("showFlag"));
                            // Only status 0 is kept; matches collect in items and are appended in
                            // one addAll after the loop.
                            switch (coupon.getStatus()) {
                                case 0:
                                    items.add(coupon);
                                    break;
                            }
                        }
                        coupons.addAll(items);
                    }
                }
                couponAdapter.refreshData();
            }

            @Override
            public void onFailure(Throwable cause) {
                if (firstPage) refreshLayout.g(350);
                else {
                    refreshLayout.h(350);
                    // Undoing the increment means a failed page 2 sets page back to 1, and the
                    // next load asks for page 2 again.
                    page--;
                }
                ApiErrorHandler.handleError(cause, context);
            }
        });

        // Unlike the other lists, orderNo and partnerNo are sent with the query; they are empty
        // strings when the params map lacks those keys.
        pendingRequest = CouponApi.queryCoupons(
                context,
                userId,
                "0",
                String.valueOf(page),
                String.valueOf(10),
                orderNo,
                partnerNo,
                request);

    }

    private void initViews() {
        couponRecyclerView = (RecyclerView) findViewById(R.id.recycler_coupon);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        refreshLayout.g(0.3F);
        refreshLayout.a(new ClassicsHeader(context));
        refreshLayout.a(new ClassicsFooter(context));
        refreshLayout.s();
        // The d_2 callback requests the first page and the b_2 callback the next page; requestPage
        // has no other callers.
        refreshLayout.a(new com.scwang.smartrefresh.layout.c.d_2() {
            @Override
            public void a_(h refreshlayout) {
                requestPage(true);
            }
        });
        refreshLayout.a(new com.scwang.smartrefresh.layout.c.b_2() {
            @Override
            public void a(h refreshlayout) {
                requestPage(false);
            }
        });
    }

    private void bindListeners() {
        couponAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(int position, Coupon coupon) {
        // The row is looked up in coupons by position rather than taken from the coupon argument.
        final Coupon selected = coupons.get(position);
        if (selected != null) {
            final double couponAmount = selected.getAmount();
            // Compared as doubles: with amount "50" and a coupon worth 80, 80 > 50 shows the
            // excess warning and returns only through the dialog's listener; a coupon worth 50 or
            // less returns at once, and both paths report isUse as true.
            if (couponAmount > Double.valueOf(amount)) {
                new ConfirmDialog(context).show(getString(R.string.coupon_usage_excess_tips), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        returnSelectedCoupon(selected.getCouponCode(), couponAmount, true);
                    }
                });
            } else {
                returnSelectedCoupon(selected.getCouponCode(), couponAmount, true);
            }
        }
    }

    @Override
    public void finish() {
        // super.finish runs first, then the held query is cancelled; cancel(true) allows a running
        // request to be interrupted.
        super.finish();
        if (pendingRequest != null) {
            pendingRequest.cancel(true);
        }
    }

    @Override
    public void onRightMenuClicked() {
        // Returns an empty code, amount 0 and false, telling the caller that no coupon was chosen.
        returnSelectedCoupon("", 0, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_coupon);
        initActionBarWithTextButton(getString(R.string.title_activity_use_coupon), getString(R.string.menu_text_not_use_coupon));
        // initViews must run before readParams and bindListeners, because each of them uses what
        // the previous step created.
        initViews();
        readParams(savedInstanceState);
        bindListeners();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving params lets readParams restore the amount and order data when the activity is
        // recreated.
        outState.putSerializable("params", params);
        super.onSaveInstanceState(outState);
        Logger.info("UseCouponActivity", "onSaveInstanceState");
    }
}
