/*
 * Shows a paged list fetched with queryNewerFengMai, with pull-down refresh and scroll-up loading
 * of further pages. onCreate builds the views first; refresh then resets to page one, and loadData
 * asks for whatever pageNum holds. Load-more raises pageNum before calling loadData. pageNum,
 * goodsList and the adapter are shared by the refresh handler, the load-more listener and the
 * async callbacks. Tapping an item routes to the detail screen, and any EmptyModelA posted on
 * EventBus closes the screen.
 */
package com.telrodex.shankephone.component.fengmai.baopin.baopinstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.model.EmptyModelA;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.fengmai.IFengMaiService;
import com.telrodex.shankephone.componentservice.fengmai.callback.NewerFengMaiListCallback;
import com.telrodex.shankephone.componentservice.fengmai.model.NewerFengMai;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新人专享列表
 */
@Route(path = "/fengmai/NewerPurchaseListActivity")
public class NewerPurchaseListActivity extends BaseBizActivity implements TitleBarView.TitleBarClickListener, NewerPurchaseListAdapter.OnNewerClickListener {

    public static final String LOG_TAG = "NewerPurchaseListActivity";

    private Activity activity;
    private TitleBarView titleBar;
    private PtrClassicFrameLayout ptrLayout;//刷新
    private LinearLayout notOpenedLayout;//未开通
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private NewerPurchaseListAdapter adapter;

    private final String homeClassName = "com.telrodex.shankephone.home.main.mvp.view.HomeActivity";
    /**
     * Handed to the adapter at construction. When page one loads it is replaced by the response
     * list itself, which is then given back to the adapter with setNewData.
     */
    private List<NewerFengMai> goodsList = new ArrayList<>();
    /**
     * Holds the 1-based page to request next; refresh sets it back to 1.
     */
    private int pageNum = 1;
    private int pageSize = 20; // default 20

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bao_pin_list);

        activity = this;

        // initView must run first, because refresh calls adapter.notifyDataSetChanged and the
        // adapter is created in initView.
        initView();
        refresh();

        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Clears the shown rows at once, so stale items go away before the first page arrives. The
     * list stays empty if page one comes back empty.
     */
    private void refresh() {
        pageNum = 1;
        goodsList.clear();
        adapter.notifyDataSetChanged();
        loadData();
    }

    private void initRefreshLayout() {
        ptrLayout.setLastUpdateTimeRelateObject(this);
        // Passing false makes the refresh start when the user lets go, rather than as soon as the
        // pull passes the threshold.
        ptrLayout.setPullToRefresh(false);
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                // Tests the RecyclerView as the content, so a pull starts a refresh only when the
                // list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, recyclerView, view1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                LogUtils.debug(LOG_TAG, "onRefresh Begin=======");
                refresh();
            }
        });
    }

    private void initView() {
        String shareTitle = null;
        Intent intent = getIntent();
        if (intent != null)
            shareTitle = intent.getStringExtra("newer_purchase_title");
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(this);
        // Falls back to the default title when the extra is absent or empty.
        if(TextUtils.isEmpty(shareTitle)){
            titleBar.setTitle(getString(R.string.fm_newer_purchase));
        } else {
            titleBar.setTitle(shareTitle);
        }

        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_refresh_layout);

        notOpenedLayout = (LinearLayout) findViewById(R.id.layout_not_opened);
        recyclerView = (RecyclerView) findViewById(R.id.recyeler);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NewerPurchaseListAdapter(this, goodsList);
        recyclerView.setAdapter(adapter);
        adapter.setOnNewerClickListener(this);
        initRefreshLayout();
        // 上拉加载下一页
        adapter.setOnLoadMoreListener(new com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNum is raised before the request, so loadData asks for the next page;
                // onError lowers it again if the request fails.
                pageNum++;
                loadData();
            }
        });
    }

    /**
     * Runs on the main thread for every EmptyModelA posted on the default bus, and closes this
     * list whatever the event holds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishNewerList(EmptyModelA model){
        finish();
    }

    @Override
    public void onNewerClick(NewerFengMai baoPinStores) {

        LogUtils.debug(LOG_TAG, "baoPinStores=" + baoPinStores.toString());

        // Navigation happens only when the item carries a non-empty mall id, which is sent as a
        // serializable extra under key_baopin_detail.
        if(baoPinStores != null && baoPinStores.mallGoods != null && !TextUtils.isEmpty(baoPinStores.mallGoods.getMallId())) {
            ARouter.getInstance().build("/fengmai/BaoPinDetailActivity").withSerializable("key_baopin_detail", baoPinStores.mallGoods.getMallId()).navigation();
        }
    }

    @Override
    public void onBackClicked(View v) {
        finish();
    }

    @Override
    public void onMenuClicked(View v) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.debug(LOG_TAG, "onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        LogUtils.debug(LOG_TAG, "onDestroy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(LOG_TAG, "onResume");
    }

    private void loadData(){
        ServiceLocator.getFengMaiService(new ServiceLocator.ServiceCallback<IFengMaiService>() {
            @Override
            public void onServiceReady(IFengMaiService service) {
                // Sends the phone number, city code and coordinates as strings, with pageNum and
                // pageSize as decimal text. pageNum is read when the service is ready, not when
                // loadData was called.
                service.queryNewerFengMai(activity, ServiceLocator.getLoginService().getPhoneNo(activity),
                        MApplication.getInstance().getCityCode(), String.valueOf(MApplication.getInstance().getLongitude()),
                        String.valueOf(MApplication.getInstance().getLatitude()), "" + pageNum,
                        "" + pageSize, new NewerFengMaiListCallback() {
                    @Override
                    public void onSuccess(List<NewerFengMai> baoPinInfo) {

                        // A null response leaves the list and the paging state as they were.
                        if (baoPinInfo != null) {
                            LogUtils.debug(LOG_TAG, "getFirstGoodsListByPhone  response:" + baoPinInfo.size());

                            if(baoPinInfo != null && baoPinInfo.size() > 0) {
                                // Page one replaces the list with the response itself, while later
                                // pages append to it; for example, a full page 2 of 20 items makes
                                // 40 rows.
                                if (pageNum == 1) {
                                    goodsList = baoPinInfo;
                                } else {
                                    goodsList.addAll(baoPinInfo);
                                }
                                // Below, a reply shorter than pageSize, such as 12 of 20, ends
                                // paging. A full reply of 20 leaves load-more armed.
                                adapter.setNewData(goodsList);
                            }

                            // 不足一页时没有更多数据
                            if (baoPinInfo.size() < pageSize)
                                adapter.loadMoreEnd();
                            else
                                adapter.loadMoreComplete();

                            // Stops the pull-down indicator, whether this load came from refresh
                            // or from load-more.
                            ptrLayout.refreshComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are logged and loading ends. The list stays, and pageNum goes back to the last loaded page.
                        LogUtils.debug(LOG_TAG, "getFirstGoodsListByPhonetFail" + e.getMessage());
                        // For example, a failed page-3 request sets pageNum back to 2, so the next
                        // load-more asks for page 3 again; page 1 is never lowered.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        // Both calls end the pending indicators, so the user can retry by
                        // scrolling or pulling.
                        adapter.loadMoreComplete();
                        ptrLayout.refreshComplete();
                    }
                });
            }
        });
    }

}
