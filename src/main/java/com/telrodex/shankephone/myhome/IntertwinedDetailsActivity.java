/*
 * Shows a paged list of exchange records in two tabs, income (code "1") and outlay (code "2"), fed
 * by a GarnoNixDetailPresenter. Page action 1 is loaded for the current tab on start, on
 * pull-to-refresh and on each tab change; action 2 is loaded whenever the adapter asks for more.
 * The presenter answers through refreshRecords, which replaces the shared records list, or
 * appendRecords, which extends it. It then calls onCityClicked or onRightClicked to finish or end
 * the adapter's load-more round. The total text is updated whenever the reply's amount is
 * non-empty.
 */
package com.telrodex.shankephone.myhome;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.componentservice.pay.model.CurrencyStatisticsRs;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.model.event.GetCouponCountRs;
import com.telrodex.shankephone.gateway.model.event.GetPublicizeListRs;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换明细
 */
@Route(path = "/other/IntertwinedDetailsActivity")
public class IntertwinedDetailsActivity extends BaseBizActivity implements View.OnClickListener,
        GarnoNixContract.GarnoNixView{
    private static final String TAG = "IntertwinedDetailsActivity";

    private GarnoNixDetailPresenter intertwinedPresenter;
    /**
     * These type codes are sent to the presenter and kept in currentType.
     */
    public static final String INCOME_TYPE_CODE = "1";
    public static final String OUTLAY_TYPE_CODE = "2";
    /**
     * First-page action for loadRecords; load-more passes this plus one, i.e. 2.
     */
    public static final int REFRESH_ACTION = 1;
    /**
     * The income tab passes TYPE_INCOME to switchTab, and the outlay tab passes 0; switchTab
     * treats 0 as outlay and any other value as income.
     */
    public static final int TYPE_INCOME = 1;
    public static final int TYPE_OUTLAY = 2;

    private ImageView backArrow;
    private ImageView incomeIcon;
    private ImageView outlayIcon;
    private TextView incomeText;
    private TextView outlayText;
    private TextView recordNumText;
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecordSetAdapter recordAdapter;
    /**
     * This is the same list instance the adapter holds, so refresh and append change it in place
     * and then notify the adapter.
     */
    private List<com.chad.library.adapter.base.entity.MultiItemEntity> records = new ArrayList<>();
    /**
     * Starts at the income code, so a first tap on the income tab sees equal codes and does not
     * reload.
     */
    private String currentType = INCOME_TYPE_CODE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intertwined_details);
        // On Lollipop and later, content is laid out under the status bar and the bar is made
        // transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//状态栏全透明
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        BizApplication.getInstance().addActivity(this);
        // initView runs first; its listeners read intertwinedPresenter only when they fire, and
        // the presenter is assigned on the next line, before any user action.
        initView();
        intertwinedPresenter = new GarnoNixDetailPresenter(this, this);
        // Initial first-page load for the income tab.
        intertwinedPresenter.loadRecords(REFRESH_ACTION, currentType);
    }

    private void initView() {
        backArrow = (ImageView) findViewById(R.id.iv_garnonix_back_arrow);
        backArrow.setOnClickListener(this);

        recordNumText = (TextView) findViewById(R.id.tv_recordNum);

        findViewById(R.id.rl_income).setOnClickListener(this);
        findViewById(R.id.rl_outlay).setOnClickListener(this);
        incomeText = (TextView) findViewById(R.id.tv_income);
        outlayText = (TextView) findViewById(R.id.tv_outlay);
        incomeIcon = (ImageView) findViewById(R.id.iv_income);
        outlayIcon = (ImageView) findViewById(R.id.iv_outlay);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recordAdapter = new RecordSetAdapter(this, records);
        recordAdapter.setOnLoadMoreListener(new com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                intertwinedPresenter.loadRecords(REFRESH_ACTION + 1, currentType);
            }
        });
        recyclerView.setAdapter(recordAdapter);

        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_web_view_frame);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        // With pull-to-refresh on, the refresh starts once the pull reaches the trigger distance,
        // without waiting for release.
        refreshLayout.setPullToRefresh(true);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh is allowed only while the RecyclerView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh reloads page action 1 of whichever tab is current.
                intertwinedPresenter.loadRecords(REFRESH_ACTION, currentType);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BizApplication.getInstance().removeActivity(this);
        // The presenter is destroyed after this activity is removed from BizApplication's list.
        intertwinedPresenter.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_garnonix_back_arrow://返回
                // Each click sends a ShareManager event with a fixed code pair before acting.
                ShareManager.sharePcEvent((Context) this, "01_43", "38");
                finish();
                break;
            case R.id.rl_income://兑入
                ShareManager.sharePcEvent((Context) this, "99_27", "38");
                switchTab(currentType, TYPE_INCOME, INCOME_TYPE_CODE);
                break;
            case R.id.rl_outlay://兑出
                ShareManager.sharePcEvent((Context) this, "99_28", "38");
                // 0 is the value switchTab reads as the outlay tab.
                switchTab(currentType, 0, OUTLAY_TYPE_CODE);
                break;
            default:
                break;
        }
    }

    /**
     * The currentType parameter shadows the field and holds the code before the tap;
     * income_type_code is the target code for either tab. Example: on the income tab, tapping
     * outlay compares "1" with "2", takes the type 0 branch, highlights outlay, sets the field to
     * "2" and calls loadRecords(1, "2").
     */
    private void switchTab(String currentType, int type, String income_type_code) {
        if (TextUtils.equals(currentType, income_type_code)) {
            LogUtils.debug(TAG, "equals");
        } else {
            if (type == 0) {//兑出item被点击
                incomeIcon.setVisibility(View.GONE);
                incomeText.setTextColor(getResources().getColor(R.color._FF485465));
                outlayIcon.setVisibility(View.VISIBLE);
                outlayText.setTextColor(getResources().getColor(R.color._EC6C11));

                this.currentType = OUTLAY_TYPE_CODE;
            } else {//兑入item被点击
                outlayIcon.setVisibility(View.GONE);
                outlayText.setTextColor(getResources().getColor(R.color._FF485465));
                incomeIcon.setVisibility(View.VISIBLE);
                incomeText.setTextColor(getResources().getColor(R.color._EC6C11));

                this.currentType = INCOME_TYPE_CODE;
            }
            // The records list is not cleared here; the rows change only when the presenter's
            // reply arrives.
            intertwinedPresenter.loadRecords(REFRESH_ACTION, this.currentType);
        }
    }
    /**
     * 加载更多
     * @param recordList
     * @param amount
     */
    @Override
    public void appendRecords(List<com.chad.library.adapter.base.entity.MultiItemEntity> recordList, String amount) {
        // Also closes the pull header, since a load can finish while the header is still showing.
        LogUtils.debug(TAG, "onLoadMoreComplete");
        refreshLayout.refreshComplete();
        records.addAll(recordList);
        if (!TextUtils.isEmpty(amount)) {
            recordNumText.setText(amount);
        }
        recordAdapter.notifyDataSetChanged();
    }
    /**
     * 下拉刷新
     * @param recordList
     * @param amount
     */
    @Override
    public void refreshRecords(List<com.chad.library.adapter.base.entity.MultiItemEntity> recordList, String amount) {
        LogUtils.debug(TAG, "onRefreshComplete");
        refreshLayout.refreshComplete();
        // Clearing up front means an empty reply leaves an empty list rather than the previous
        // tab's rows.
        records.clear();
        if (!TextUtils.isEmpty(amount)) {
            recordNumText.setText(amount);
        }
        if (recordList.size() > 0) {
            records.clear();
            records.addAll(recordList);
        }
        recordAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCityClicked() {
        LogUtils.debug(TAG, "onRVLoadMoreComplete");
        // Ends the current load-more round so the adapter can request the next page.
        recordAdapter.loadMoreComplete();
    }

    @Override
    public void onRightClicked() {
        LogUtils.debug(TAG, "onRVLoadMoreEnd");
        // loadMoreEnd marks that there is no more data, so the adapter stops requesting further
        // pages until it is reset.
        recordAdapter.loadMoreComplete();//重置加载
        recordAdapter.loadMoreEnd();//加载到底部
    }

    /**
     * This screen ignores the publicize list, coupon count and currency statistics callbacks from
     * the contract.
     */
    @Override
    public void showPublicizeList(GetPublicizeListRs response) {

    }

    @Override
    public void showCouponCount(GetCouponCountRs response) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A ShareManager event is sent each time the screen comes to the front.
        ShareManager.sharePcEvent((Context) this, "05_01", "38");
    }

    @Override
    public void showCurrencyStatistics(CurrencyStatisticsRs response) {

    }

}
