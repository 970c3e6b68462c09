/*
 * Lists the user's post-pay transaction records page by page in a RecyclerView with
 * pull-to-refresh and load-more. Both paths go through loadRecords, which requests page
 * currentPage of pageSize records for the logged-in phone number. Page 1 clears the list and other
 * pages append, and currentPage then moves on until it reaches the server's total. The adapter
 * shares the records list, renders each record's stations, date, time range and amount with
 * placeholders for missing values, and opens RecordDetailActivity on tap.
 */
package com.telrodex.shankephone.postpay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import com.telrodex.framework.app.ExceptionManager;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.login.ILoginService;
import com.telrodex.shankephone.gateway.PostPayGateway;
import com.telrodex.shankephone.gateway.model.PageInfo;
import com.telrodex.shankephone.gateway.model.postpay.RequestQueryTransRs;
import com.telrodex.shankephone.gateway.model.postpay.TicketTransRecord;
import com.telrodex.shankephone.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易查询
 */
public class QueryRecordActivity extends BaseBizActivity implements TitleBarView.TitleBarClickListener {


    private RecyclerView recyclerView;
    private TicketRecordAdapter recordAdapter;
    private PostPayGateway gateway;
    /**
     * Last total page count reported by the server; stays 0 until a response carries pageInfo.
     */
    private int totalPages;
    /**
     * The next page to request: reset to 1 by loadRecords(1, ...) and advanced after each
     * successful page that is not the last.
     */
    private int currentPage = 1;
    private final int pageSize = 10;
    /**
     * The same list is handed to the adapter; loadRecords clears and appends to it, then notifies
     * the adapter.
     */
    private ArrayList<TicketTransRecord> records = new ArrayList<>();
    private static String TAG = QueryRecordActivity.class.getSimpleName();
    private PtrClassicFrameLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_record);
        gateway = new PostPayGateway(this);
        onMetroMapClicked();
    }

    private void onMetroMapClicked() {
        TitleBarView tbvTitleBar = (TitleBarView) findViewById(R.id.title_bar);
        tbvTitleBar.setTitle(getString(R.string.query_record));
        tbvTitleBar.setOnTitleBarClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_goods);
        recordAdapter = new TicketRecordAdapter(this, records);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(recordAdapter);
        View view = getLayoutInflater().inflate(R.layout.layout_empty_view, null);
        TextView errorMsg = (TextView) view.findViewById(R.id.tv_error_msg);
        errorMsg.setText(getResources().getString(R.string.post_pay_no_trans_record));
        // Shown by the adapter while records is empty.
        recordAdapter.setEmptyView(view);
        // Load-more requests whatever currentPage holds, which the previous success already
        // advanced.
        recordAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadRecords(currentPage, pageSize);
            }
        });

        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_web_view_frame);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        // With false, the frame starts the refresh when the finger is released rather than as soon
        // as the pull passes the threshold.
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadRecords(1, pageSize);
            }
        });
        BizApplication.getInstance().configPullToRefresh(refreshLayout);
        loadRecords(1, pageSize);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gateway != null) {
            gateway.dispose();
        }
    }

    /**
     * The request always uses currentPage; startPage only decides whether the list and page
     * counter are reset. Example with 3 total pages: the first load asks page 1 and moves
     * currentPage to 2, and load-more then asks page 2 and page 3. On page 3 currentPage equals
     * totalPages, so loadMoreEnd stops further loads.
     */
    private void loadRecords(final int startPage, int pageSize) {
        if (startPage == 1) {
            // A refresh may come after several pages, so the counter goes back to 1 before the
            // request.
            currentPage = 1;
        }
        ILoginService loginService = ServiceLocator.getLoginService();
        gateway.requestQueryTrans(loginService.getPhoneNo(this), currentPage, pageSize, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResult((RequestQueryTransRs) result);
            }

            public void handleResult(RequestQueryTransRs result) {
                if (!isFinishing()) {
                    List<TicketTransRecord> ticketRecords = result.ticketTransRecords;

                    // The list is cleared only when the response arrives, so old rows stay visible
                    // during a refresh; load-more is re-enabled because a previous loadMoreEnd may
                    // have ended it.
                    if (startPage == 1) {
                        records.clear();
                        recordAdapter.setEnableLoadMore(true);
                        refreshLayout.refreshComplete();
                    }

                    // A null or empty page adds nothing but still runs the page logic below.
                    if (ticketRecords != null && ticketRecords.size() > 0) {
                        records.addAll(ticketRecords);
                    }
                    PageInfo pageInfo = result.pageInfo;
                    if (pageInfo != null) {
                        totalPages = pageInfo.getTotalPage();
                    }
                    // When currentPage is above totalPages, for example 1 against a total of 0,
                    // neither branch runs and currentPage stays put.
                    if (currentPage == totalPages) {
                        recordAdapter.loadMoreEnd();
                    } else if (currentPage < totalPages) {
                        recordAdapter.loadMoreComplete();
                        currentPage++;
                    }
                    recordAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailed(HttpResult errorMsg) {
                // currentPage is not advanced on failure, so the next load-more asks for the same
                // page again.
                refreshLayout.refreshComplete();
                ExceptionManager.showHttpError(QueryRecordActivity.this, QueryRecordActivity.this, errorMsg);
            }
        });
    }


    @Override
    public void onBackClicked(View v) {
        finish();
    }

    @Override
    public void onMenuClicked(View v) {
    }

    /**
     * Binds one TicketTransRecord per row of query_prepay_itemview; a missing station, date or
     * time shows the post_pay_no_way text.
     */
    private class TicketRecordAdapter extends BaseQuickAdapter<TicketTransRecord, BaseViewHolder> {

        private Context context;

        public TicketRecordAdapter(Context context, List<TicketTransRecord> data) {
            super(R.layout.query_prepay_itemview, data);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, final TicketTransRecord record) {

            if (!TextUtils.isEmpty(record.entryStationName)) {
                helper.setText(R.id.tv_start_station, record.entryStationName);
            } else {
                helper.setText(R.id.tv_start_station, getString(R.string.post_pay_no_way));
            }
            if (!TextUtils.isEmpty(record.exitStationName)) {
                helper.setText(R.id.tv_end_station, record.exitStationName);
            } else {
                helper.setText(R.id.tv_end_station, getString(R.string.post_pay_no_way));
            }
            // The entry time is preferred, and the exit time is used when entry is missing; the
            // first ten characters of the formatted string are taken as the date, so that string
            // must have at least ten.
            if (!TextUtils.isEmpty(record.entryDate)) {
                helper.setText(R.id.tv_date, DateUtil.formatCompactDateTime(record.entryDate).substring(0, 10));
            } else if (!TextUtils.isEmpty(record.exitDate)) {
                helper.setText(R.id.tv_date, DateUtil.formatCompactDateTime(record.exitDate).substring(0, 10));
            } else {
                helper.setText(R.id.tv_date, getString(R.string.post_pay_no_way));
            }

            // The time range joins entry and exit times, each taken from index 10 of the formatted
            // string, with "--"; a missing side becomes the placeholder, and with both missing
            // only one placeholder shows.
            if (!TextUtils.isEmpty(record.exitDate)) {
                if (!TextUtils.isEmpty(record.entryDate)) {
                    helper.setText(R.id.tv_time_range, DateUtil.formatCompactDateTime(record.entryDate).substring(10)
                            + "--" + DateUtil.formatCompactDateTime(record.exitDate).substring(10));
                } else {
                    helper.setText(R.id.tv_time_range, getString(R.string.post_pay_no_way)
                            + "--" + DateUtil.formatCompactDateTime(record.exitDate).substring(10));
                }
            } else if (!TextUtils.isEmpty(record.entryDate)) {
                helper.setText(R.id.tv_time_range, DateUtil.formatCompactDateTime(record.entryDate).substring(10)
                        + "--" + getString(R.string.post_pay_no_way));
            } else {
                helper.setText(R.id.tv_time_range, getString(R.string.post_pay_no_way));
            }

            // Amount shown as the st_renminbi symbol, a space and ClickUtils.formatMoney of
            // payAmount.
            helper.setText(R.id.tv_money, getString(R.string.st_renminbi) + " " + ClickUtils.formatMoney(record.payAmount));
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(QueryRecordActivity.this, RecordDetailActivity.class);
                    // The whole record is passed as the ticket_trans_record extra for the detail
                    // screen.
                    intent.putExtra("ticket_trans_record", record);
                    startActivity(intent);
                }
            });
        }
    }
}
