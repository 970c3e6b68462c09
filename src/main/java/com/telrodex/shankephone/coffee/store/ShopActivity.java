/*
 * Screen that lists coffee shops, with a picture banner above a pull-to-refresh list. onCreate
 * reads the entry extras, builds the views, then asks StorePresenter for offices and banners. The
 * presenter answers through showOfficeList, showBanners and onOfficeEventResult. Offices live in
 * officeList, the same list the adapter holds, and are labelled with their distance and sorted
 * nearest first when the network is up. Tapping a shop either opens its goods list at once or,
 * when the screen was opened for a product, first asks the server whether that shop can sell it.
 */
package com.telrodex.shankephone.coffee.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.map.DistanceCalculator;
import com.telrodex.shankephone.coffee.app.CoffeeConstants;
import com.telrodex.shankephone.coffee.goodslist.GoodsListActivity;
import com.telrodex.shankephone.coffee.prefs.SharedPrefsUtil;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.telrodex.shankephone.componentservice.coffee.model.OfficeApp;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.model.coffee.CoffeeEvent;
import com.telrodex.shankephone.gateway.model.coffee.ShopCartGoodsTB;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ShopActivity extends BaseBizActivity implements TitleBarView.TitleBarClickListener, CoffeeEventDialog.Listener, StoreContract.View2 {
    private static final String TAG = "ShopActivity";

    private Banner banner;
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private ShopListAdapter adapter;
    private final int initialMode = 1;
    /**
     * Shared with ShopListAdapter, which reads rows from it by position. It is refilled in place
     * rather than replaced, so the adapter keeps seeing the same list.
     */
    private List<OfficeApp> officeList = new ArrayList<>();
    private StorePresenter presenter;
    /**
     * Product passed in through the "frome_stroke" extra. The check branch of the item click
     * relies on it, because the presenter reads its goods id, type and event id.
     */
    private TTasteGoodApp tasteGoodApp;
    /**
     * Entry mode. DEFAULT_FROM_TYPE means plain browsing; any other value routes taps through the
     * goods check. It is reset to the default on pause, on the event dialog's cancel button and on
     * the notice dialog's right button.
     */
    private int fromType = 0;
    private int pageIndex;
    private String selectedOfficeCode;
    private String pendingCode;

    private static final int DEFAULT_FROM_TYPE = 0;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.coffee_fragment_shop);

        LogUtils.debug(TAG, "onCreate");

        presenter = new StorePresenter(this, this);

        // getExtras must be non-null here, so this screen has to be started with at least one
        // extra.
        if (getIntent().getExtras().get("frome_stroke") != null) {
            tasteGoodApp = (TTasteGoodApp) getIntent().getExtras().get("frome_stroke");
            LogUtils.debug(TAG, "mTTasteGoodApp:" + tasteGoodApp);
        }

        // A missing "frome_type" reads as 0, which is the default browsing mode.
        fromType = getIntent().getExtras().getInt("frome_type");

        LogUtils.debug(TAG, "mIsfromShankeP:" + fromType);

        // The views must exist before the loads below, because their callbacks fill the banner,
        // the adapter and the refresh layout.
        onRealMapClicked();

        // An empty city code makes the presenter fall back to the application's stored city code.
        presenter.loadOffices("");
        presenter.loadBanners(1);
    }

    private void onRealMapClicked() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setTitle(R.string.coffee_add_address_title);
        titleBarView.setOnTitleBarClickListener(this);
        banner = (Banner) findViewById(R.id.banner);

        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_web_view_frame);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the list cannot scroll further up. recyclerView
                // is assigned later in this method, which works because this check only runs on a
                // user gesture.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh reloads both sources, but only showOfficeList ends the refresh
                // animation.
                presenter.loadBanners(1);
                presenter.loadOffices("");
            }
        });

        CoffeeConstants.getInstance().configurePtrLayout(refreshLayout);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ShopListAdapter(this, officeList);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new ShopListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int itemPos, OfficeApp item) {
                if (item != null) {
                    // Browsing mode: remember the shop and its hours, then open its goods list
                    // directly.
                    if (fromType == DEFAULT_FROM_TYPE) {
                        Intent intent1ToOrder = new Intent(ShopActivity.this, GoodsListActivity.class);
                        intent1ToOrder.putExtra("coffee_shop_name", item.getOfficeName());
                        intent1ToOrder.putExtra("isfrom_hot_list", false);
                        SharedPrefsUtil.saveString(ShopActivity.this, "officeCode", item.getOfficeCode());

                        if (!TextUtils.isEmpty(item.startTime) && !TextUtils.isEmpty(item.endTime)) {
                            // substring(8, 12) keeps the four characters at indices 8 to 11. Both
                            // times therefore need at least 12 characters, or it throws
                            // StringIndexOutOfBoundsException.
                            String startTime = item.startTime.substring(8, 12);
                            String endTime = item.endTime.substring(8, 12);

                            SharedPrefsUtil.saveString(ShopActivity.this, "shop_start_time", startTime);
                            SharedPrefsUtil.saveString(ShopActivity.this, "shop_end_time", endTime);
                            LogUtils.debug(TAG, "startTime:" + startTime);
                            LogUtils.debug(TAG, "endTime:" + endTime);
                        }
                        LogUtils.debug(TAG, item.getOfficeName());
                        startActivity(intent1ToOrder);
                    } else {
                        if (!TextUtils.isEmpty(item.startTime) && !TextUtils.isEmpty(item.endTime)) {
                            String startTime = item.startTime.substring(8, 12);
                            String endTime = item.endTime.substring(8, 12);

                            SharedPrefsUtil.saveString(ShopActivity.this, "shop_start_time", startTime);
                            SharedPrefsUtil.saveString(ShopActivity.this, "shop_end_time", endTime);
                            LogUtils.debug(TAG, "startTime:" + startTime);
                            LogUtils.debug(TAG, "endTime:" + endTime);
                        }
                        // 这里需要校验门店是否有该商品
                        SharedPrefsUtil.saveString(ShopActivity.this, "officeCode", item.getOfficeCode());

                        presenter.checkGoodsOffice(tasteGoodApp, item);
                    }
                }
            }
        });




    }

    @Override
    public void onResume() {
        super.onResume();
        // 清空购物车TB表
        DataSupport.deleteAll(ShopCartGoodsTB.class);
        LogUtils.debug(TAG, "onResume");
        // Auto-play starts here and stops in onPause, so the banner only cycles while the screen
        // is visible.
        banner.startAutoPlay();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen drops back to browsing mode. After returning, taps open goods lists
        // without the product check.
        fromType = DEFAULT_FROM_TYPE;
        banner.stopAutoPlay();

        LogUtils.debug(TAG, "onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LogUtils.debug(TAG, "onDestroy");

        presenter.onDestroy();

    }

    @Override
    public void onRightClicked() {
        fromType = 0;
    }

    @Override
    public void onBackClicked(View v) {
        // Reports the back tap through ShareManager before the screen closes.
        ShareManager.sharePcEvent((Context) this, "01_43", "19");
        finish();
    }

    @Override
    public void onMenuClicked(View v) {

    }

    @Override
    public void showOfficeList(List<OfficeApp> appOffices) {

        LogUtils.debug(TAG, "complete");

        // The refresh animation is stopped in both branches. A null or empty result returns early
        // and leaves the shops already shown untouched.
        hideLoading();
        if (appOffices != null && appOffices.size() > 0) {
            refreshLayout.refreshComplete();
        } else {
            refreshLayout.refreshComplete();
            return;
        }

        officeList.clear();
        officeList.addAll(appOffices);

        LogUtils.debug(TAG, officeList.size() + "");
        // Distances and sorting only happen when the network check passes. Offline, shops keep the
        // server's order and their distance field is left as received.
        if (ClickUtils.isNetworkConnected(this)) {
            onMetroMapClicked();
        }

        // The adapter is given the same list object it already holds, so it redraws with the
        // sorted rows.
        adapter.setNewData(officeList);
        hideLoading();

    }

    @Override
    public void showBanners(List<com.telrodex.shankephone.gateway.model.coffee.Banner> picList) {
        // With no pictures, the current banner stays as it is.
        if (picList == null || picList.size() == 0) {
            return;
        }

        List<String> imageList = new ArrayList<>();

        for (com.telrodex.shankephone.gateway.model.coffee.Banner picture : picList) {
            imageList.add(picture.picUrl);
        }

        // Banner clicks are received but do nothing.
        banner.setImages(imageList)
                .setImageLoader(new GlideImageLoader())
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                    }
                })
                .start();
    }

    @Override
    public void onOfficeEventResult(int checkResult, OfficeApp item, CoffeeEvent eventInfo) {
        // checkResult 0 shows a two-button notice. 3 shows the event's time rules in
        // CoffeeEventDialog, with this activity as listener. Any other value opens the goods list
        // for the product with the hot-list extras.
        if (checkResult == 0) {
            NoticeDialog noticeDialog = new NoticeDialog(this, NoticeDialog.TYPE_TWO_BUTTON);
            noticeDialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
                @Override
                public void onLeftButtonClicked(View view) {

                }

                @Override
                public void onRightButtonClicked(View view) {
                    // The right button returns to browsing mode, so the next tap skips the check.
                    fromType = 0;
                }
            });
            noticeDialog.setButtonTexts(getString(R.string.coffee_no_hot_goods_left), getString(R.string.coffee_no_hot_goods_right));
            noticeDialog.setTitleText(getString(R.string.basiclib_dialog_head));
            noticeDialog.showWithContent(getString(R.string.coffee_no_hot_goods));


        } else if (checkResult == 3) {
            // 显示活动信息
            CoffeeEventDialog eventTimeDialog = new CoffeeEventDialog(this);
            eventTimeDialog.setListener(this);
            eventTimeDialog.showEvent(eventInfo);
        } else {
            // Both branches send the same extras: the product, the shop name, the hot-list flag
            // set and add-to-cart off.
            if (fromType == 1) {
                Intent intent1ToOrder = new Intent(this,GoodsListActivity.class);
                intent1ToOrder.putExtra("detail_ttastGoodApp", tasteGoodApp);
                intent1ToOrder.putExtra("isfrom_hot_list", true);
                intent1ToOrder.putExtra("coffee_shop_name", item.getOfficeName());
                intent1ToOrder.putExtra("is_need_add_shopcart", false);
                startActivity(intent1ToOrder);
            } else {
                Intent intent1ToOrder = new Intent(this, GoodsListActivity.class);
                intent1ToOrder.putExtra("detail_ttastGoodApp", tasteGoodApp);
                intent1ToOrder.putExtra("isfrom_hot_list", true);
                intent1ToOrder.putExtra("coffee_shop_name", item.getOfficeName());
                intent1ToOrder.putExtra("is_need_add_shopcart", false);
                startActivity(intent1ToOrder);
            }

            LogUtils.debug(TAG, "mIsfromShankeP:" + fromType);
        }


    }

    /**
     * Labels each shop with its distance from the current position, then sorts officeList by that
     * distance. A last-bought shop gets an empty label, which distanceValue maps to -1, so it
     * sorts ahead of every measured shop.
     */
    public void onMetroMapClicked() {
        // 计算门店与当前位置的距离，并按距离排序
        List<OfficeApp> officeList_ = officeList;
        if (officeList_ != null && officeList_.size() > 0) {
            for (int i = 0; i < officeList_.size(); i++) {

                if (officeList_.get(i).getLastBuyOffice() == 1) {
                    officeList.get(i).distance = "";
                } else {
                    float distance = DistanceCalculator.getInstance(ShopActivity.this).calculateDistance(MApplication.getInstance().getLatitude(), MApplication.getInstance().getLongitude(), officeList_.get(i).getLatitude(), officeList_.get(i).getLongitude());
                    LogUtils.debug(TAG, "distance:" + distance);
                    // The cast truncates, so 999.9 still counts as metres. Below 1000 the label is
                    // the value with two decimals plus the metre unit: 523.456 becomes "523.46".
                    // The ".00" pattern prints no leading zero, so 0.5 becomes ".50".
                    if ((int) distance < 1000) {
                        String resultDistance = new DecimalFormat(".00").format(distance) + getString(R.string.coffee_m);
                        officeList.get(i).distance = resultDistance;

                    } else {
                        // At 1000 or more the value is divided by 1000, so 2500 becomes "2.50"
                        // followed by the km unit.
                        String result = new DecimalFormat(".00").format((float) (distance / 1000));
                        LogUtils.debug(TAG, "trans result :" + result);
                        String resultDistance = result + getString(R.string.coffee_km);
                        officeList.get(i).distance = resultDistance;
                    }
                }
            }
        }

        // Sorts by the number parsed back from each label, not by the label text.
        Collections.sort(officeList, new Comparator<OfficeApp>() {

            @Override
            public int compare(OfficeApp o1, OfficeApp o2) {

                return compareByDistance(o1,o2);

            }

            // Compares the distance numerically in meters. An empty distance sorts first.
            public int compareByDistance(OfficeApp g1, OfficeApp g2) {

                return Float.compare(distanceValue(g1.distance), distanceValue(g2.distance));

            }

        });
    }

    /**
     * Turns a label built by onMetroMapClicked back into metres. Null or unparsable text gives
     * Float.MAX_VALUE, so those shops sort last, and empty text gives -1. A km label is multiplied
     * by 1000, so "2.50" km gives 2500 and sorts after "523.46" m.
     */
    private float distanceValue(String text) {
        if (text == null) {
            return Float.MAX_VALUE;
        }
        if (text.length() == 0) {
            return -1f;
        }
        String km = getString(R.string.coffee_km);
        String m = getString(R.string.coffee_m);
        String number = text;
        float scale = 1f;
        // The km unit is tested first. If the km text ends with the metre text, testing m first
        // would strip only part of the unit.
        if (text.endsWith(km)) {
            number = text.substring(0, text.length() - km.length());
            scale = 1000f;
        } else if (text.endsWith(m)) {
            number = text.substring(0, text.length() - m.length());
        }
        try {
            // Parsing ".50" gives 0.5. Text with neither unit suffix is read as metres.
            return new DecimalFormat(".00").parse(number).floatValue() * scale;
        } catch (ParseException e) {
            return Float.MAX_VALUE;
        }
    }

}
