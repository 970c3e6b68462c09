/*
 * Lists BaoPinStores in a RecyclerView under a title chosen by city. onCreate calls onRightClicked
 * to wire the title bar and the adapter, which share the stores list. Each onResume logs a page
 * view and makes two independent FengMai service requests. onCityClicked sends the city code and
 * shows the result as the title. onMetroMapClicked sends the city code and coordinates and puts
 * the returned stores in the list. Tapping an item or its button opens the detail route for the
 * item's mall id, and onDestroy asks the adapter to cancel its timers.
 */
package com.telrodex.shankephone.component.fengmai.baopin.baopinstore;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.component.fengmai.adapter.BaoPinEventAdapter;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.fengmai.IFengMaiService;
import com.telrodex.shankephone.componentservice.fengmai.callback.BaoPinStoresListCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.ObjectCallback;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStores;
import com.telrodex.shankephone.componentservice.share.ShareManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝品——时间列表
 */

@Route(path = "/fengmai/BaoPinTimeListActivity")
public class BaoPinEventListActivity extends BaseBizActivity implements TitleBarView.TitleBarClickListener,
        BaoPinEventAdapter.OnEventClickListener {
    private static String TAG = "BaoPinTimeListActivity";
    private RecyclerView recyclerView;
    private TitleBarView titleBar;
    /**
     * Holds the last title received from the service, as its toString form.
     */
    private String title;
    private BaoPinEventAdapter eventAdapter;
    /**
     * The adapter holds this same list instance. Its contents are replaced in place so the
     * adapter's reference stays valid.
     */
    private List<BaoPinStores> stores = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_baopin_time_list);
        // Must run before onResume, because the network callbacks write to titleBar and
        // eventAdapter.
        onRightClicked();
    }

    /**
     * The service result's string form becomes the title. An empty string or any error falls back
     * to the shared default title resource.
     */
    private void onCityClicked() {
        ServiceLocator.getFengMaiService(new ServiceLocator.ServiceCallback<IFengMaiService>() {
            @Override
            public void onServiceReady(IFengMaiService service) {
                service.loginWithPhone(BaoPinEventListActivity.this, MApplication.getInstance().getCityCode(), new ObjectCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        LogUtils.debug(TAG, "title=" + result.toString());
                        title = result.toString();
                        if (!TextUtils.isEmpty(title)) {
                            titleBar.setTitle(title);
                        } else {
                            titleBar.setTitle(R.string.fm_event_list_title_commn);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        titleBar.setTitle(R.string.fm_event_list_title_commn);
                    }
                });
            }
        });
    }

    /**
     * Called once from onCreate. It wires the title bar listener, the list layout manager and the
     * adapter, and makes this activity the item listener.
     */
    private void onRightClicked() {
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyeler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        eventAdapter = new BaoPinEventAdapter(BaoPinEventListActivity.this, stores);
        recyclerView.setAdapter(eventAdapter);
        eventAdapter.setListener(this);
    }

    public void onMetroMapClicked() {
        LogUtils.debug(TAG, "cityCode:" + MApplication.getInstance().getCityCode());
        LogUtils.debug(TAG, "Longitude:" + String.valueOf(MApplication.getInstance().getLongitude()));
        LogUtils.debug(TAG, "Latitude():" + String.valueOf(MApplication.getInstance().getLatitude()));
        ServiceLocator.getFengMaiService(new ServiceLocator.ServiceCallback<IFengMaiService>() {
            @Override
            public void onServiceReady(IFengMaiService service) {
                // Passes an empty keyword, with longitude and latitude as strings built by
                // String.valueOf.
                service.queryStoresListByKeyword(BaoPinEventListActivity.this,
                        MApplication.getInstance().getCityCode(),
                        String.valueOf(MApplication.getInstance().getLongitude()),
                        String.valueOf(MApplication.getInstance().getLatitude()), "", new BaoPinStoresListCallback() {
                            @Override
                            public void onSuccess(List<BaoPinStores> baopinTime) {
                                LogUtils.debug(TAG, "------------------baopinTime size " + baopinTime.size());
                                LogUtils.debug(TAG, "------------------baopinTime " + baopinTime.toString());
                                // Clear-then-addAll keeps the list instance the adapter already
                                // holds. An error leaves the previous contents shown, since
                                // onError does nothing.
                                stores.clear();
                                stores.addAll(baopinTime);
                                eventAdapter.notifyDataSetChanged();

                            }

                            @Override
                            public void onError(Throwable t) {

                            }
                        });
            }
        });

    }

    @Override
    public void onBackClicked(View v) {
        ShareManager.sharePcEvent((Context) this, "01_43","109");
        finish();
    }

    @Override
    public void onMenuClicked(View v) {

    }

    @Override
    public void onItemClick(BaoPinStores baoPinStores) {
        LogUtils.debug(TAG, "----item click---");

        // Falls back to an empty mall id for the analytics event when the item has no mall goods.
        // Navigation then does nothing.
        String mallId = baoPinStores.getMallGoods() != null ? baoPinStores.getMallGoods().getMallId() : "";
        ShareManager.sharePcEventFull(this, "03_01","109","01",mallId, "","","");
        navigateToDetail(baoPinStores);
    }

    private void navigateToDetail(BaoPinStores baoPinStores) {
        // Navigates only when the item, its mall goods and a non-empty mall id all exist. It
        // passes that id with detail type "1" and request code 100.
        if (baoPinStores != null && baoPinStores.getMallGoods() != null && !TextUtils.isEmpty(baoPinStores.getMallGoods().getMallId())) {
            ARouter.getInstance().
                    build("/fengmai/BaoPinDetailActivity")
                    .withSerializable("key_baopin_detail", baoPinStores.getMallGoods().getMallId())
                    .withString("fm_baopin_detail_type", "1")
                    .navigation(this, 100);
        }
    }

    @Override
    public void onItemButtonClick(BaoPinStores baoPinStores) {
        LogUtils.debug(TAG, "-----------item btn---click");
        // The button tap logs a different event code from the row tap, then takes the same
        // navigation path.
        ShareManager.sharePcEvent((Context) this, "03_49","109");
        navigateToDetail(baoPinStores);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because onDestroy could run without the adapter having been created.
        if (eventAdapter != null) {
            eventAdapter.cancelTimers();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume");
        // Both requests are sent on every resume, so returning from the detail screen refreshes
        // the title and the list. The two responses may arrive in either order.
        ShareManager.sharePcEvent((Context) this, "05_01","109");
        onCityClicked();
        onMetroMapClicked();
    }
}
