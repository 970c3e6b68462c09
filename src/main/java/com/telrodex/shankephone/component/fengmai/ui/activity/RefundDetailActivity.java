/*
 * Shows the refund records of one order in a list. initViews runs three steps in a fixed order.
 * onDataLoaded reads the order number and token from the launching intent. onRefresh takes
 * StoreOrderApi from the component and sets up the title bar and RecyclerView. onPreload then
 * sends queryOrderRefunds with those two values, renders a successful reply through
 * RefundDetailAdapter and passes an error to handleError.
 */
package com.telrodex.shankephone.component.fengmai.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.component.fengmai.adapter.RefundDetailAdapter;
import com.telrodex.shankephone.component.fengmai.io.http.callback.Callback2;
import com.telrodex.shankephone.component.fengmai.remote.datasource.StoreOrderApi;
import com.telrodex.shankephone.component.fengmai.ui.base.BaseActivity;
import com.telrodex.shankephone.component.fengmai.widget.CustomTitleBar;
import com.telrodex.shankephone.componentservice.fengmai.model.OrderRefundBean;

import java.util.List;

@Route(path = "/fengmai/RefundDetailActivity")
public class RefundDetailActivity extends BaseActivity {

    private CustomTitleBar titleBar;
    private RecyclerView recyclerView;
    private RefundDetailAdapter adapter;

    private StoreOrderApi presenter;

    private String orderNo;
    private String token;

    @Override
    protected int getLayoutId() {
        return R.layout.fm_refund_detail_layout;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The order matters: onPreload uses orderNo, token, presenter and recyclerView, and only
        // the two calls before it assign them.
        onDataLoaded();
        onRefresh();
        onPreload();
    }

    @Override
    public void onDataLoaded() {
        // Either extra is null if the intent lacks it, and the null is passed to queryOrderRefunds
        // unchanged.
        orderNo = getIntent().getStringExtra("orderNo");
        token = getIntent().getStringExtra("token");
    }

    @Override
    @SuppressLint("WrongViewCast")
    public void onRefresh() {
        presenter = getComponent().getStoreOrderApi();
        titleBar = (CustomTitleBar) findViewById(R.id.mCustomTitleBar);
        titleBar.setTitle(R.string.fm_refund_detail);
        titleBar.setMenuName(getString(R.string.fm_refund_rule));
        // The menu slot holds the refund rule label at text size 14 and is the only extra entry in
        // this title bar.
        titleBar.setMenuTextSize(14f);
        titleBar.setOnTitleBarClickListener(new CustomTitleBar.OnTitleBarClickListener() {
            @Override
            public void onBackClicked(View view) {
                finish();
            }

            @Override
            public void onMenuClicked(View view) {
                //跳转到退款规则
                startActivity(new Intent(RefundDetailActivity.this, RefundRuleActivity.class));
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onPreload() {
        presenter.queryOrderRefunds(orderNo, token, new Callback2<List<OrderRefundBean>>() {
            @Override
            public void onSuccess(List<OrderRefundBean> refunds) {
                showRefundList(refunds);
            }

            @Override
            public void onError(Throwable e) {
                handleError(e);
            }
        });
    }

    private void showRefundList(List<OrderRefundBean> refunds) {
        // Each successful reply builds a new adapter that replaces any earlier one on the
        // RecyclerView; the third constructor argument is passed as null.
        adapter = new RefundDetailAdapter(this, refunds, null);
        recyclerView.setAdapter(adapter);
    }
}
