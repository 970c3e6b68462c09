/*
 * Shows the user's growth value total and a paged history of PointsInfo entries, with a rules page
 * opened from the title bar menu. The total comes from the my_grown_value_total extra when the
 * intent has extras; otherwise a HomeGateway member-info query supplies it, and its points field
 * is written into the total text. The list is driven by a MyPresenter: showCount(1) runs on each
 * resume and pull-to-refresh, and showCount(2) runs when the adapter wants more. The presenter
 * replies through showPoints to replace the list and appendPoints to extend it. It calls
 * onPointsLoadMoreComplete and onPointsLoadMoreEnd to manage the load-more footer.
 */
package com.telrodex.shankephone.myhome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.http.ErrorCallback;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.util.ViewUtil;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.DividerItemDecoration;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.HomeGateway;
import com.telrodex.shankephone.gateway.model.PointsInfo;
import com.telrodex.shankephone.gateway.model.RequestPointsChangeRs;
import com.telrodex.shankephone.gateway.model.home.RequestMemberInfoRs;
import com.telrodex.shankephone.jsbridge.JsBridgeWebActivity;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/other/MyGrowthValueActivity")
public class MyGrowthValueActivity extends BaseBizActivity implements TitleBarView.TitleBarClickListener,
        PointsContract.PointsView {

    private static final String TAG = "MyGrowthValueActivity";
    private TextView valueText;
    private Context context;
    /**
     * Stays null when the intent carries no extras; the member-info reply fills the view instead.
     */
    private String growthValueTotal;
    private RecyclerView recyclerView;
    private MyGrownValueAdapter pointsAdapter;
    private List<PointsInfo> pointsList = new ArrayList<>();
    private MyPresenter growthPresenter;
    private PtrClassicFrameLayout refreshLayout;
    /**
     * Created only in the no-extras path of initGrowthView.
     */
    private HomeGateway memberInfoApi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grown_value);

        // Must be set before initGrowthView, which uses it to build the HomeGateway.
        context = this;
        initGrowthView();
        growthPresenter = new MyPresenter(this, this);
        // Runs after initGrowthView has found valueText. In the no-extras case growthValueTotal is
        // still null here, and the member-info reply writes the points into the same view.
        showGrowthValue();
    }

    private void initGrowthView() {
        Intent intent = getIntent();
        // Any extras bundle takes this branch, even one without my_grown_value_total, which then
        // leaves the total null and skips the member-info query.
        if (null != intent && null != intent.getExtras()) {
            growthValueTotal = intent.getExtras().getString("my_grown_value_total");
        } else {
            memberInfoApi = new HomeGateway(context);
            requestMemberInfo();
        }

        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setOnTitleBarClickListener(this);
        titleBarView.setTitle(getString(R.string.my_activity_grown_value_recode));
        titleBarView.setMenuName(getString(R.string.my_activity_grown_value_rule));

        valueText = (TextView) findViewById(R.id.tv_value_num);
        recyclerView = (RecyclerView) findViewById(R.id.rv_grown);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        pointsAdapter = new MyGrownValueAdapter(MyGrowthValueActivity.this, pointsList);
        pointsAdapter.setOnLoadMoreListener(new com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // showCount(2) is the load-more request; refresh and resume use 1.
                growthPresenter.showCount(2);
            }
        });
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_web_view_frame);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        // The refresh starts on release rather than at the trigger distance, and the header is not
        // kept open while refreshing.
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(false);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh is allowed only while the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                growthPresenter.showCount(1);
            }
        });
        recyclerView.setAdapter(pointsAdapter);
    }

    private void showGrowthValue() {
        valueText.setText(growthValueTotal);
    }


    @Override
    public void onBackClicked(View v) {
        ShareManager.sharePcEvent(context, "99_104", "131");
        finish();
    }

    @Override
    public void onMenuClicked(View v) {
        ShareManager.sharePcEvent(context, "99_105", "131");
        // Opens the growth rules as a JsBridgeWebActivity page, passing a title and a fixed url
        // extra.
        Intent intent = new Intent(context, JsBridgeWebActivity.class);
        intent.putExtra("title", context.getResources().getString(R.string.growth_rule));
        intent.putExtra("url", "https://events.example/file/h5/appUni/product/index.html#/mainPackage/pages/my/growthRule/growthRule");
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ShareManager.sharePcEvent(context, "05_01", "131");
        // Reloads the first page every time the screen returns, including right after onCreate.
        growthPresenter.showCount(1);
    }

    @Override
    public void showPointsChange(RequestPointsChangeRs response) {
        // The list contents are replaced only when the response holds at least one entry; a null
        // or empty response leaves the current rows.
        if (null != response) {
            if (null != response.pointsList && response.pointsList.size() > 0) {
                pointsList.clear();
                pointsList.addAll(response.pointsList);
            }
        }
    }

    /**
     * 显示积分信息:刷新
     *
     * @param pointsChange
     */
    @Override
    public void showPoints(List<PointsInfo> pointsChange) {
        LogUtils.debug(TAG, "onRefreshComplete");
        // A null list leaves the current rows, but refreshComplete still runs so the pull header
        // always closes.
        if (null != pointsChange) {
            LogUtils.debug(TAG, "list.size:" + pointsChange.size());
            pointsList.clear();
            pointsList.addAll(pointsChange);
            pointsAdapter.notifyDataSetChanged();
            // After a replace, the view jumps back to the first entry.
            recyclerView.scrollToPosition(0);
        }
        refreshLayout.refreshComplete();
    }

    /**
     * 显示积分信息:loadMore
     *
     * @param pointsChange
     */
    @Override
    public void appendPoints(List<PointsInfo> pointsChange) {

        // The new page goes at the end of the shared list, then the pull header is closed.
        pointsList.addAll(pointsChange);
        pointsAdapter.notifyDataSetChanged();
        refreshLayout.refreshComplete();
        LogUtils.debug(TAG, "onLoadMoreComplete :" + pointsList.size());
    }

    @Override
    public void onPointsLoadMoreEnd() {
        LogUtils.debug(TAG, "onRVLoadMoreEnd");
        pointsAdapter.loadMoreComplete();//重置加载
        // After the round completes, load-more is enabled only while ViewUtil.isFullScreen reports
        // the list as not filling the screen.
        pointsAdapter.setEnableLoadMore(!ViewUtil.isFullScreen(recyclerView));//加载到底部
    }

    @Override
    public void onPointsLoadMoreComplete() {
        LogUtils.debug(TAG, "onRVLoadMoreComplete");
        pointsAdapter.loadMoreComplete();
    }

    /**
     * Needs memberInfoApi, which initGrowthView creates only when the intent has no extras.
     */
    public void requestMemberInfo() {
        memberInfoApi.queryMemberInfo(new ErrorCallback<RequestMemberInfoRs>() {

            @Override
            public void onSuccess(RequestMemberInfoRs response) {
                if (null != response) {
                    // Empty points leave the total text as it was.
                    if (TextUtils.isEmpty(response.points)) {
                    } else {
                        valueText.setText(response.points);
                        LogUtils.debug(TAG, "requestMemberInfore:" + response.points);
                    }
                }
            }

            @Override
            public void onError(String code, String message) {
                // Failures are only logged; the total keeps whatever text it already had.
                LogUtils.debug(TAG, "onFailed :" + "onFailed");
            }
        });
    }
}
