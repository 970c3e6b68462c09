/*
 * Lists subway areas fetched page by page with querySubwayBaopin, with pull-down refresh and
 * load-more. Tapping an area routes to /fengmai/BaoPinDetailUnBuyActivity with that area's id.
 * loadPage is the single entry point: it resets pageNum on refresh and captures the page to send.
 * In the async callback it then replaces or appends rows and advances pageNum. The paging counters
 * are kept as strings and parsed to int only inside the callback. Events are reported on back, on
 * each resume and on each area tap, and missionType is set from the launch intent and from results
 * for request code 100.
 */
package com.telrodex.shankephone.component.fengmai.baopin.baopinstore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.fengmai.IFengMaiService;
import com.telrodex.shankephone.componentservice.fengmai.callback.SubwayBaopinCallback;
import com.telrodex.shankephone.componentservice.fengmai.model.SubwayArea;
import com.telrodex.shankephone.componentservice.fengmai.model.SubwayBaopin;
import com.telrodex.shankephone.componentservice.share.ShareManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 地铁站点列表页
 */
@Route(path = "/fengmai/SUBWAY_AREA_LIST_ACTIVITY")
public class SubwayAreaListActivity extends BaseBizActivity implements TitleBarView.TitleBarClickListener, SubwayAreaAdapter.OnSubwayAreaClickListener {
    public static final String LOG_TAG = "SubwayAreaListActivity";
    /**
     * Read from the launch intent's baopin_mission_flag, replaced by a request-100 result, and
     * cleared on back.
     */
    private String missionType = "";
    /**
     * After each success it holds the next page to ask for, for example "2" after a refresh.
     */
    private String pageNum = "1";
    private String pageSize = "20";//默认20
    /**
     * Total page count as last reported by the server. It must parse as a decimal int, or
     * Integer.parseInt in the callback throws NumberFormatException.
     */
    private String totalPage = "1";

    private PtrClassicFrameLayout ptrLayout;
    private List<SubwayArea> areas = new ArrayList<>();
    private RecyclerView recyclerView;
    private SubwayAreaAdapter adapter;
    // -- TitleBar --
    private TitleBarView titleBar;
    private static final int TYPE_REFRESH = 1;// 下拉刷新
    private static final int TYPE_LOAD_MORE = 2;// 上拉加载

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        missionType = this.getIntent().getStringExtra("baopin_mission_flag");
        LogUtils.debug(LOG_TAG, "missionType:" + missionType);
        setContentView(R.layout.activity_subway_area_list);
        initView();
        loadPage(TYPE_REFRESH);
    }

    @Override
    public void onBackClicked(View v) {
        // Reports the back event, then clears missionType before closing.
        ShareManager.sharePcEvent((Context) this, "01_43", "119");
        missionType = "";
        finish();
    }

    @Override
    public void onMenuClicked(View v) {

    }

    private void initData() {

    }

    private void initView() {
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(this);
        titleBar.setTitle(R.string.subway_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyeler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_pages);
        ptrLayout.setLastUpdateTimeRelateObject(this);
        // False makes the refresh fire on release rather than once the pull passes the threshold.
        // The check below allows a pull only when the RecyclerView is at its top.
        ptrLayout.setPullToRefresh(false);
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, recyclerView, view1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                LogUtils.debug(LOG_TAG, " ---------onRefreshBegin------------");
                loadPage(TYPE_REFRESH);
            }
        });

        // The adapter starts on the areas list; a refresh later swaps in the response list itself
        // through setNewData.
        adapter = new SubwayAreaAdapter(this, areas);
        adapter.setOnLoadMoreListener(new com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadPage(TYPE_LOAD_MORE);
            }
        });

        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    private void loadPage(final int type) {
        // showLoading runs on every call, and both callback paths, success and error, call
        // hideLoading.
        showLoading("");
        if (type == TYPE_REFRESH) {
            pageNum = "1";
        }
        // Captured so the request sends the page as it is now, even if pageNum changes before the
        // service is ready.
        final String currentPage = pageNum;
        LogUtils.debug(LOG_TAG, "   当前请求pageNum " + currentPage);
        ServiceLocator.getFengMaiService(new ServiceLocator.ServiceCallback<IFengMaiService>() {
            @Override
            public void onServiceReady(IFengMaiService service) {
                // City code and coordinates go as strings, and the literal "2", currentPage and
                // pageSize are passed as given.
                service.querySubwayBaopin(SubwayAreaListActivity.this, MApplication.getInstance().getCityCode(), String.valueOf(MApplication.getInstance().getLongitude()),
                        String.valueOf(MApplication.getInstance().getLatitude()), "2", currentPage, pageSize,
                        new SubwayBaopinCallback() {
                            @Override
                            public void onSuccess(SubwayBaopin model) {
                                if (model != null) {
                                    LogUtils.debug(LOG_TAG, " 总页数 = " + model.totalPage + "   当前请求pageNum " + currentPage + "   这次的条目数 " + model.subwayAreaList.size());
                                    totalPage = model.totalPage;
                                    int totalNum = Integer.parseInt(totalPage);
                                    // Parsed from the field, not from currentPage. After a refresh
                                    // this is 1, so the next page becomes 2.
                                    int currentNum = Integer.parseInt(pageNum);
                                    if (type == TYPE_REFRESH) {
                                        pageNum = "1";
                                        // Clearing empties the old list object. areas is then
                                        // pointed at the response list, so later appends grow the
                                        // response list.
                                        areas.clear();
                                        areas = model.subwayAreaList;
                                        adapter.setNewData(areas);
                                        pageNum = String.valueOf(currentNum + 1);
                                    } else {
                                        // Worked case with totalPage "3": pages 2 and 3 are
                                        // appended and pageNum becomes 4. The next load-more still
                                        // requests page 4, finds 4 > 3, appends nothing and ends
                                        // paging.
                                        if (currentNum <= totalNum) {
                                            pageNum = String.valueOf(currentNum + 1);
                                            areas.addAll(model.subwayAreaList);
                                            adapter.setNewData(areas);
                                        } else {
                                            adapter.loadMoreComplete();
                                            adapter.loadMoreEnd();
                                        }
                                    }
                                }
                                // These run even when model is null, so the spinner and the pull
                                // indicator always stop after a reply.
                                hideLoading();
                                finishRefresh(true);
                            }

                            @Override
                            public void onError(Throwable e) {
                                hideLoading();
                                // After an error, load-more is ended and pageNum stays as it was,
                                // so only a pull-down refresh fetches again.
                                adapter.loadMoreComplete();
                                adapter.loadMoreEnd();
                                finishRefresh(false);
                            }
                        });
            }
        });

    }

    /**
     * The flag is only logged; refreshComplete is called either way.
     */
    private void finishRefresh(boolean showRefreshComplete) {
        LogUtils.debug(LOG_TAG, "refresh :  " + showRefreshComplete);
        ptrLayout.refreshComplete();
    }

    @Override
    public void onSubwayAreaClick(SubwayArea area) {
        ShareManager.sharePcEventFull(this, "03_01", "119", "01", area.subwayAreaID, "", "", "");
        if (null != area) {
            // Opens the detail screen with the area id under baopin_un_buy_store_id.
            ARouter.getInstance().build("/fengmai/BaoPinDetailUnBuyActivity").withString("baopin_un_buy_store_id", area.subwayAreaID).navigation();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debug(LOG_TAG, "-onActivityResult-" + requestCode);
        // Only request code 100 with a non-null Intent updates missionType; other results are only
        // logged.
        if (requestCode == 100 && data != null) {
            missionType = data.getStringExtra("baopin_return_flag");
            LogUtils.debug(LOG_TAG, " onActivityResult missionType:" + missionType);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.debug(LOG_TAG, "onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug(LOG_TAG, "onDestroy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(LOG_TAG, "onResume");
        // Reports an event on every resume, including returns from other screens.
        ShareManager.sharePcEvent((Context) this, "05_01", "119");
    }
}
