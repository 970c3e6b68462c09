/*
 * Shows the user's coupons with status 0 in pages of 10 inside a SmartRefreshLayout, with links to
 * the expired list, the usage instructions, an event page and the exchange screen. Refresh
 * callbacks registered in initViews go through requestPage to fetchCoupons, whose callback fills
 * the coupons list shared with couponAdapter. onCreate also registers CouponRefreshReceiver for
 * the "refrsh_coupon" action that ExchangeCouponActivity broadcasts after a successful exchange,
 * and onDestroy unregisters it, so the receiver lives as long as the activity.
 */
package com.garnonix.wallet.sdk.ui.activity.coupon;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnonix.wallet.R;
import com.garnonix.wallet.b.CouponApi;
import com.garnonix.wallet.b.a.ApiErrorHandler;
import com.garnonix.wallet.b.a.ApiRequest;
import com.garnonix.wallet.b.a.ResponseCallback;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.sdk.a.Coupon;
import com.garnonix.wallet.a.CouponAdapter;
import com.garnonix.wallet.util.Logger;
import com.garnonix.wallet.util.SessionUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 可以使用的优惠券
 */
public class MyCouponActivity extends BaseActionBarActivity implements CouponAdapter.OnItemClickListener {

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     */
    private CouponRefreshReceiver refreshReceiver;
    private LinearLayout notUseLayout;
    private RelativeLayout instructionsLayout;
    private TextView getMoreCouponView;
    private TextView lookNotUseView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private CouponAdapter couponAdapter;
    private List<Coupon> coupons = new ArrayList<>();
    /**
     * 1-based page counter; the page size is fixed at 10 in fetchCoupons.
     */
    private int page = 1;

    private String userId;

    private final String eventActivityClassName = "com.telrodex.shankephone.home.event.EventActivity";
    private Activity context = this;

    /**
     * First-page requests reset the counter to 1; load-more requests increment it before fetching,
     * so after page 1 the next call asks for page 2.
     */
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
                    refreshLayout.g(350);
                    // Clearing and redrawing at once means a first page that brings no rows, or no
                    // "results" at all, still empties the screen instead of keeping stale coupons.
                    coupons.clear();
                    couponAdapter.refreshData();
                } else {
                    refreshLayout.h(350);
                }

                // 取出数据列表
                if (!data.isNull("results")) {
                    // Unlike the first-page reset above, the redraw below runs only when the array
                    // has entries, so an empty later page changes nothing on screen.
                    JSONArray array = data.optJSONArray("results");
                    List<Coupon> items = new ArrayList<>();
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.optJSONObject(i);
                            Coupon coupon = new Coupon();
                            // Absent or JSON-null fields become 0, -1 or null; status -1 matches
                            // no case of the switch and that coupon is skipped.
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
                            // Only status 0 is kept; matches collect in items and are appended
                            // with one addAll after the loop.
                            switch (coupon.getStatus()) {
                                case 0:
                                    items.add(coupon);
                                    break;
                            }
                        }
                        coupons.addAll(items);
                        couponAdapter.refreshData();
                    }
                }
            }

            @Override
            public void onFailure(Throwable cause) {
                // A failed later page undoes the increment, e.g. page 4 failing sets page back to
                // 3 so the next load asks for 4 again.
                if (firstPage) refreshLayout.g(350);
                else { refreshLayout.h(350); page--; }
                ApiErrorHandler.handleError(cause, context);
            }
        });

        // "0" is passed after userId and the page size is 10; the two arguments before the
        // callback are empty here.
        CouponApi.queryCoupons(
                context,
                userId,
                "0",
                String.valueOf(page),
                String.valueOf(10),
                "",
                "",
                request);
    }

    private void initViews() {
        instructionsLayout = (RelativeLayout) findViewById(R.id.rl_instructions);
        // Drawable alpha runs from 0 to 255, so 25 leaves the banner background roughly 10%
        // opaque.
        instructionsLayout.getBackground().setAlpha(25);
        getMoreCouponView = (TextView) findViewById(R.id.tv_get_more_coupon);
        lookNotUseView = (TextView) findViewById(R.id.tv_look_can_not_use_coupon);
        recyclerView = (RecyclerView) findViewById(R.id.list_view_coupon);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        notUseLayout = (LinearLayout) findViewById(R.id.ll_can_not_use_coupon);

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
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter keeps this same list, so fetchCoupons edits it in place and then calls
        // refreshData.
        couponAdapter = new CouponAdapter(context, coupons);
        recyclerView.setAdapter(couponAdapter);
    }

    private void bindListeners() {
        couponAdapter.setOnItemClickListener(this);
        // Three views route their clicks to onClick below, while list item taps go to onItemClick.
        instructionsLayout.setOnClickListener(this);
        getMoreCouponView.setOnClickListener(this);
        notUseLayout.setOnClickListener(this);
    }

    private void openEventPage() {
        try {
            // Class.forName throws when the class cannot be found; the catch logs it and the user
            // stays on this screen.
            Class eventPageClass = Class.forName(eventActivityClassName);
            Intent tent = new Intent(this, eventPageClass);
            startActivity(tent);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.warn("MyCouponActivity", "class not found");
        }
    }

    private void openExpiredCoupons() {
        Intent tent = new Intent(context, ExpireCouponActivity.class);
        startActivity(tent);
    }

    @Override
    public void onItemClick(int position, Coupon coupon) {
    }

    @Override
    public void onRightMenuClicked() {
        // The action-bar text button opens the exchange screen, whose success broadcast reaches
        // CouponRefreshReceiver.
        Intent tent = new Intent(context, ExchangeCouponActivity.class);
        startActivity(tent);
    }

    @Override
    public void onClick(View v) {
        // Three ids are handled; any other view passed here is ignored.
        int id = v.getId();
        if (id == R.id.tv_get_more_coupon) {
            openEventPage();
        }else if (id == R.id.ll_can_not_use_coupon) {
            openExpiredCoupons();
        }else if (id == R.id.rl_instructions) {
            Intent tent = new Intent(context, CouponUsageActivity.class);
            startActivity(tent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        initActionBarWithTextButton(getString(R.string.title_avtivity_my_coupon), getString(R.string.text_exchange_coupon));
        userId = SessionUtil.getUserId(context);
        initViews();
        bindListeners();
        // Registered after initViews, so refreshLayout is already set when a broadcast reaches
        // onReceive.
        refreshReceiver = new CouponRefreshReceiver();
        registerReceiver(refreshReceiver, new IntentFilter("refrsh_coupon"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
    }

    /**
     * An inner, non-static class so onReceive can reach this activity's refreshLayout.
     */
    public class CouponRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "refrsh_coupon" action leads to the call on refreshLayout; other actions
            // are ignored.
            if ("refrsh_coupon".equals(intent.getAction())) {
                refreshLayout.i(350);
            }
        }
    }
}
