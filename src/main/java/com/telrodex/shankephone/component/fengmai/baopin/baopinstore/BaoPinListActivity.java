/*
 * Shows a paged list of stores near the user and opens a store's goods detail when a row is
 * tapped. Intent extras set the city, coordinates, station and `pageFrom`; `onCityClicked` picks
 * the matching `IFengMaiService` query from `pageFrom`. `StoresCallback` merges each page into the
 * shared `stores` list that backs the adapter. The shared `page` counter is set to 1 by
 * pull-to-refresh and `onResume`, raised by load-more and lowered again on error. `missionType`
 * goes out to the detail screen and is replaced by whatever flag that screen returns.
 */
package com.telrodex.shankephone.component.fengmai.baopin.baopinstore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.util.ViewUtil;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.fengmai.IFengMaiService;
import com.telrodex.shankephone.componentservice.fengmai.callback.BaoPinStoresListCallback;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStores;
import com.telrodex.shankephone.componentservice.share.ShareManager;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/fengmai/BaoPinListActivity")
public class BaoPinListActivity extends BaseBizActivity implements TitleBarView.TitleBarClickListener,BaoPinListAdapter.OnItemClickListener {
    public static final String TAG = "BaoPinListActivity";
    /**
     * Class name of the home screen, loaded by name in `openHomeFind` so this class holds no
     * compile-time reference to it.
     */
    private final String homeActivityName = "com.telrodex.shankephone.home.main.mvp.view.HomeActivity";
    private LinearLayoutManager layoutManager;
    private BaoPinListAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout notOpenedLayout;
    private TitleBarView titleBar;
    private PtrClassicFrameLayout refreshLayout;
    /**
     * The adapter's backing list: page 1 replaces its contents, later pages are appended, and an
     * empty list switches the screen to the not-opened layout.
     */
    private List<BaoPinStores> stores = new ArrayList<>();
    /**
     * Passed to the detail screen with each item click, overwritten by its result under request
     * code 100, and cleared on exit.
     */
    private String missionType = "";
    /**
     * "1" makes leaving this screen also open the home screen, "2" selects the filter query and
     * "3" selects the nearby query using the intent's city code.
     */
    private String pageFrom;
    /**
     * One-based page number shared by the refresh, load-more and error paths.
     */
    private int page = 1;
    private int pageSize = 10 ;
    private String cityCode;
    private String longitude;
    private String latitude;
    private String stationName;
    private String stationCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bao_pin_list);
        // Absent extras come back as null, so `missionType` can be null here despite its ""
        // initializer.
        missionType = getIntent().getStringExtra("baopin_mission_flag");
        pageFrom = getIntent().getStringExtra("page_from");
        cityCode = getIntent().getStringExtra("baopin_list_cityCode");
        longitude = getIntent().getStringExtra("baopin_list_longitude");
        latitude = getIntent().getStringExtra("baopin_list_latitude");

        stationName = getIntent().getStringExtra("stationName");
        stationCode = getIntent().getStringExtra("stationCode");
        LogUtils.debug(TAG,"missionType:"+missionType);
        // Only builds the views; the first request is sent from `onResume`, which always follows
        // `onCreate`.
        onMetroMapClicked();
    }


    private void onMetroMapClicked() {
        titleBar = (TitleBarView)findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(this);
        titleBar.setTitle(getString(R.string.fm_baopin_title_hot));
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_refresh_layout);
        notOpenedLayout = (LinearLayout) findViewById(R.id.layout_not_opened);
        recyclerView =  (RecyclerView) findViewById(R.id.recyeler);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BaoPinListAdapter(BaoPinListActivity.this,stores,pageFrom);
        // loads the next page when the list reaches its end
        adapter.setOnLoadMoreListener(new com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener(){
            @Override
            public void onLoadMoreRequested() {
                // Raising `page` before the request means a failed page is undone in `onError`.
                page++;
                onCityClicked();
            }
        });
        adapter.setOnItemClickListener(this);
        onRealMapClicked();
        recyclerView.setAdapter(adapter);
    }

    private void onRealMapClicked(){
        //下拉刷新框架
        refreshLayout.setLastUpdateTimeRelateObject(this);
        // With pull-to-refresh off, the refresh starts when the user releases the header rather
        // than when the pull passes the threshold.
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(false);
        //下拉刷新事件处理
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks the RecyclerView rather than the content view, so a pull starts a refresh
                // only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                LogUtils.debug(TAG, "onRefresh Begin=======");
                // Refresh always restarts at page 1, and the callback then clears the old rows.
                page = 1;
                onCityClicked();
            }
        });
    }

    private void onCityClicked() {
        ServiceLocator.getFengMaiService(new ServiceLocator.ServiceCallback<IFengMaiService>() {

            @Override
            public void onServiceReady(IFengMaiService fengmaiService) {
                // The filter branch sends station data and the user id but no page or page size,
                // so every request in this mode asks for the same result set.
                if("2".equals(pageFrom)){
                    // An empty intent city code falls back to the application's city; the
                    // coordinates come from the intent.
                    fengmaiService.queryStoresListByFilter(BaoPinListActivity.this, TextUtils.isEmpty(cityCode)?MApplication.getInstance().getCityCode():cityCode,longitude,latitude,stationName,stationCode,ServiceLocator.getLoginService().getUserId(BaoPinListActivity.this),new StoresCallback());
                }else if("3".equals(pageFrom)){
                    // Uses the intent's city code with the application's current longitude and
                    // latitude, and sends `page` and `pageSize` as strings.
                    fengmaiService.queryStoresNearby(BaoPinListActivity.this, TextUtils.isEmpty(cityCode)?MApplication.getInstance().getCityCode():cityCode, String.valueOf(MApplication.getInstance().getLongitude()), String.valueOf(MApplication.getInstance().getLatitude()), "2", "", page+"", pageSize+"",new StoresCallback());

                }else{
                    // Ignores the intent's location extras entirely and uses only application-wide
                    // city and position.
                    fengmaiService.queryStoresNearby(BaoPinListActivity.this, MApplication.getInstance().getCityCode(), String.valueOf(MApplication.getInstance().getLongitude()), String.valueOf(MApplication.getInstance().getLatitude()), "2", "", page+"", pageSize+"",new StoresCallback());
                }

            }
        });
    }

    class StoresCallback implements BaoPinStoresListCallback {

        @Override
        public void onSuccess(List<BaoPinStores> beans) {
            // An empty or null page leaves `stores` untouched, so a refresh that returns nothing
            // keeps the previous rows.
            if(beans != null && beans.size() > 0){
              if(page  == 1){
                  stores.clear();
              }
                stores.addAll(beans);
                adapter.setNewData(stores);
                adapter.loadMoreComplete();
            }

            // A short page means there is no more data, with 10 matching `pageSize`. For example,
            // page 3 returning 4 items is appended and then `loadMoreEnd` is called. On page 1 the
            // load-more flag is set to the inverse of `ViewUtil.isFullScreen(recyclerView)`.
            if(beans != null && beans.size() < 10){
                if (page  == 1){
                    adapter.setEnableLoadMore(!ViewUtil.isFullScreen(recyclerView));
                }else{
                    adapter.loadMoreEnd();
                }
            }

            // Checked after merging, so the not-opened layout only appears when nothing has ever
            // loaded.
            if(stores.size() == 0){
                titleBar.setTitle("");
                refreshLayout.setVisibility(View.GONE);
                notOpenedLayout.setVisibility(View.VISIBLE);
            }
            refreshLayout.refreshComplete();
        }

        @Override
        public void onError(Throwable t) {
            // Undoes the load-more increment so the next load-more asks for the same page again.
            // For example, page 3 fails, `page` drops to 2, and the next load-more requests 3
            // again. Page 1 is never lowered.
            if (page > 1) {
                page--;
            }
            adapter.loadMoreComplete();
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void onBackClicked(View v) {
        // Records the back-button event before the shared exit path runs.
        ShareManager.sharePcEvent(this, "01_43", "19");
        onRightClicked();
    }

    @Override
    public void onMenuClicked(View v) {

    }

    /**
     * Shared exit path for the title-bar back button and the hardware back key.
     */
    private void onRightClicked() {
        if ("1".equals(pageFrom)) {
            openHomeFind();
        }
        missionType = "";
        finish();
    }

    @Override
    public void onItemClick(BaoPinStores baoPinStores) {
        ShareManager.sharePcEventFull(BaoPinListActivity.this, "03_01", "19", "01", baoPinStores.getMallGoods() != null ? baoPinStores.getMallGoods().getMallId() : "", "", "", "");
        LogUtils.debug(TAG, "baoPinStores=" + baoPinStores.toString());
        // Navigates only when the store has goods with a non-empty mall id; otherwise the tap is
        // only tracked and logged.
        if (baoPinStores != null && baoPinStores.getMallGoods() !=null && !TextUtils.isEmpty(baoPinStores.getMallGoods().getMallId())) {
            // Started for a result with request code 100, which `onActivityResult` matches to read
            // back the updated mission flag.
            ARouter.getInstance().build("/fengmai/BaoPinDetailActivity").withSerializable("key_baopin_detail", baoPinStores.getMallGoods().getMallId()).withString("baopin_mission_flag", missionType).withString("fm_baopin_detail_type", "2").navigation(this, 100);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debug(TAG, "-onActivityResult-" + requestCode);
        // Results without data leave `missionType` as it was. Because `onActivityResult` runs
        // before `onResume`, the list reload that follows already sees the new value.
        if (requestCode == 100 && data != null) {
            missionType = data.getStringExtra("baopin_return_flag");
            LogUtils.debug(TAG, " onActivityResult missionType:" + missionType);
        }
    }

    private void openHomeFind() {
        // Any failure, such as the class not being found, is printed and ignored, and
        // `onRightClicked` still finishes this activity.
        try {
            Class<?> homeActivityClass = Class.forName(homeActivityName);
            Intent intent = new Intent(this, homeActivityClass);
            intent.setAction("com.telrodex.shankephone.ACTION_SWITCH_HOME_FIND");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.debug(TAG, "onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs the same exit path, and the default handling then runs as well.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onRightClicked();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume");
        ShareManager.sharePcEvent(this, "05_01", "19");
        // Every return to this screen, including coming back from the detail screen, reloads from
        // page 1.
        page = 1;
        onCityClicked();

    }


}
