/*
 * Runs a store's ordering screen: a category column on the left, a GoodsListFragment goods grid on
 * the right and an image banner above, all keyed by the office code read from shared preferences.
 * onCreate finds the views, builds the category adapter and adds the fragment, then requests goods
 * and banners. The goods response fills one category list that the adapter, the fragment and
 * StickyHeaderDecoration all share. A tap on a category becomes a flat row index that the fragment
 * scrolls to, while selectClass calls from the goods side only move the highlight and header.
 * Leaving goes through a cart check that may ask to empty the cart first.
 */
package com.telrodex.shankephone.coffee.goodslist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.framework.app.ExceptionManager;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.coffee.prefs.SharedPrefsUtil;
import com.telrodex.shankephone.coffee.shopcart.ShopCartPresenter;
import com.telrodex.shankephone.coffee.store.GlideImageLoader;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;
import com.telrodex.shankephone.gateway.CoffeeGateway;
import com.telrodex.shankephone.gateway.model.coffee.GetAllgoodsRs;
import com.telrodex.shankephone.gateway.model.coffee.GetOfficeBannerRs;
import com.telrodex.shankephone.gateway.model.PageInfo;
import com.telrodex.shankephone.gateway.model.coffee.ShopCartGoodsTB;
import com.telrodex.shankephone.gateway.model.coffee.TTasteGoodClassApp;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

@Route(path = "/other/GoodsListActivity")
public class GoodsListActivity extends BaseBizActivity
        implements ClassSelectListener, TitleBarView.TitleBarClickListener {
    private static final String TAG = "GoodsListActivity";

    private CoffeeGateway gateway;
    private Banner banner;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    public GoodsCategoryAdapter adapter;
    private int selectedPosition;
    private GoodsListFragment goodsListFragment;
    private List<TTasteGoodClassApp> classes = new ArrayList<>();
    private int position;
    private String officeCode;
    private ShopCartPresenter shopCartManager;
    /**
     * The one category list instance handed to the adapter, the fragment and
     * StickyHeaderDecoration; handleGoods refills it in place, so all three see the new data.
     */
    private List<TTasteGoodClassApp> classList = new ArrayList<>();
    private static final int REQUEST_CODE = 100;
    private LinearLayout containerLayout;
    private ImageView  shopCartIcon;
    private PageInfo pageInfo = new PageInfo();
    private int currentPage = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coffee_activity_goods_list);
        BizApplication.getInstance().addActivity(this);
        // A missing flag reads as false, and the take-out value falls back to 3 and is only logged
        // below.
        boolean isIntent = getIntent().getExtras().getBoolean("isfrom_hot_list");
        int isTakeOut =  getIntent().getExtras().getInt("coffee_is_take_out", 3);

        // Order matters: onCityClicked finds the views and reads officeCode, which
        // onMetroMapClicked needs for the list and for the fragment it adds.
        onCityClicked();
        onMetroMapClicked();

        // Runs after onMetroMapClicked so the presenter gets the fragment created there rather
        // than null.
        new GoodsListPresenter(goodsListFragment);
        gateway = new CoffeeGateway(this);
        loadGoods(officeCode);
        loadBanner(officeCode);
        shopCartManager = new ShopCartPresenter(this);
        // When opened from the hot list, the chosen goods go straight to GoodsDetailActivity on
        // top of this screen, with the cart check flag true and the add flag copied from this
        // intent.
        if (isIntent) {
            LogUtils.debug(TAG,"intent goodsdetailacti");
            TTasteGoodApp ttastGoodApp = (TTasteGoodApp) getIntent().getExtras().get("detail_ttastGoodApp");
            boolean isAdd = getIntent().getExtras().getBoolean("is_need_add_shopcart");

            LogUtils.debug(TAG,"mTTasteGoodApp:" + ttastGoodApp);
            Intent intent = new Intent(this, GoodsDetailActivity.class);
            intent.putExtra("detail_ttastGoodApp",ttastGoodApp);
            intent.putExtra("is_need_add_shopcart",isAdd);
            intent.putExtra("is_need_check_shopcart",true);
            startActivity(intent);
        }
        LogUtils.debug(TAG," isTakeOut = " + isTakeOut);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Auto-play restarts on every resume; onDestroy stops it.
        banner.startAutoPlay();
    }

    /**
     * classList is still empty here and is filled later by handleGoods. A tap scrolls the goods
     * grid to that category and centres the tapped row.
     */
    private void onMetroMapClicked() {
        adapter = new GoodsCategoryAdapter(this, classList, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedPosition = position;
                selectGoods(position, true);
                scrollToPosition(position);
            }
        });
        recyclerView.setAdapter(adapter);
        onRealMapClicked();
    }

    /**
     * Only rows already laid out move: the offset from the first visible row must be above zero
     * and below the child count. Example: first visible 2 and position 5 give child 3; with its
     * top at 400 in a list 1000 high, it smooth-scrolls by 400 - 500 = -100, putting the row's top
     * at the middle.
     */
    public void scrollToPosition(final int position) {
        int last = position - layoutManager.findFirstVisibleItemPosition();
        if (last > 0 && last <layoutManager.getChildCount()) {
            View child = recyclerView.getChildAt(position - layoutManager.findFirstVisibleItemPosition());
            Log.i("<<<<<<", (position - layoutManager.findFirstVisibleItemPosition()) + "");
            int top = child.getTop()-recyclerView.getHeight()/2;
            recyclerView.smoothScrollBy(0, top);
        }
    }

    /**
     * Every earlier category contributes its goods count plus one title row. Example: goods counts
     * 3, 0 and 2 with position 2 give counts 3 and index 3 + 2 = 5, the third category's title
     * (rows 0 to 3 are the first category, 4 is the empty second one's title).
     */
    private void selectGoods(int position, boolean isScroll) {
        int counts = 0;
        for(int j = 0; j < position; j++) {
            LogUtils.debug(TAG,"click position:" + position);
            if(goodsListFragment.classList.get(j).getGoodsList().size() != 0) {
                counts += goodsListFragment.classList.get(j).getGoodsList().size();
                LogUtils.debug(TAG,"counts:" + goodsListFragment.classList.size());
            }
        }
        // false skips the grid scroll and only sets the sticky header's current id, in the same
        // string form buildItems gives each category.
        if (isScroll) {
            goodsListFragment.requestScroll(counts + position);
        } else {
            StickyHeaderDecoration.setCurrentCategoryId(String.valueOf(position));
        }
        adapter.setSelectedPosition(position);
    }

    /**
     * The listener, office code, container layout and cart icon are all set before the fragment is
     * added. The commit runs asynchronously, so the fragment's own views exist only later.
     */
    private void onRealMapClicked() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        goodsListFragment = new GoodsListFragment();
        goodsListFragment.setClassSelectListener(this);
        goodsListFragment.setOfficeCode(officeCode);
        goodsListFragment.setContainerViews(containerLayout,shopCartIcon);
        ft.add(R.id.fl_right, goodsListFragment);
        ft.commit();
    }

    private void onCityClicked() {
        officeCode = SharedPrefsUtil.getString(this, "officeCode");
        String officeName = getIntent().getStringExtra("coffee_shop_name");
        recyclerView = (RecyclerView) findViewById(R.id.rv_left);
        layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title);
        titleBarView.setOnTitleBarClickListener(this);
        titleBarView.setTitle(officeName);
        banner = (Banner) findViewById(R.id.banner);
        containerLayout = (LinearLayout) findViewById(R.id.ll_container);
        shopCartIcon = (ImageView) findViewById(R.id.iv_shop_cart);
    }

    /**
     * Besides updating the selection, it centres the matching category row when that row is
     * visible.
     */
    @Override
    public void selectClass(int position, boolean isScroll) {
        selectGoods(position, isScroll);
        scrollToPosition(position);
    }

    /**
     * A null or empty class list leaves the current data untouched.
     */
    private void loadGoods(String officeCode) {
        showLoading("");
        gateway.getAllGoods(officeCode, new HttpCallback<GetAllgoodsRs>() {
            @Override
            public void onSuccess(GetAllgoodsRs response) {
                handleGoods(response);
            }

            public void handleGoods(GetAllgoodsRs response) {
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                List<TTasteGoodClassApp> classList = response.classList;
                if (classList != null && classList.size() > 0) {
                    LogUtils.debug(TAG,"mClassList.size():" + GoodsListActivity.this.classList.size());
                    // Clearing and refilling keeps the instance the adapter, fragment and
                    // decoration hold, so notifyDataSetChanged is enough.
                    GoodsListActivity.this.classList.clear();
                    GoodsListActivity.this.classList.addAll(classList);
                    StickyHeaderDecoration.setCategories(GoodsListActivity.this.classList);
                    goodsListFragment.setClassList(GoodsListActivity.this.classList);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                ExceptionManager.showHttpError(GoodsListActivity.this, GoodsListActivity.this, result);
            }
        });
    }

    /**
     * Each banner's picUrl is collected in order and loaded through Glide; a null or empty list
     * leaves the banner unstarted, and taps on an image do nothing.
     */
    private void loadBanner(String officeCode) {
        gateway.getOfficeBanner(officeCode, new HttpCallback<GetOfficeBannerRs>() {
            @Override
            public void onSuccess(GetOfficeBannerRs response) {
                handleBanner(response);
            }

            public void handleBanner(GetOfficeBannerRs response) {
                if (isFinishing()) {
                    return;
                }
                LogUtils.debug(TAG, "response:" + response.bannerList);
                ArrayList<com.telrodex.shankephone.gateway.model.coffee.Banner> bannerList = response.bannerList;
                if (bannerList == null || bannerList.size() == 0) {
                    return;
                }else {
                    List<String > picUrls = new ArrayList<>();
                    for(com.telrodex.shankephone.gateway.model.coffee.Banner bannerItem : bannerList) {
                        picUrls.add(bannerItem.picUrl);
                    }
                    banner.setImages(picUrls)
                            .setImageLoader(new GlideImageLoader())
                            .setOnBannerListener(new OnBannerListener() {
                                @Override
                                public void OnBannerClick(int i) {
                                }
                            })
                            .start();
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                ExceptionManager.showHttpError(GoodsListActivity.this, GoodsListActivity.this, result);
            }
        });
    }


    /**
     * 切换门店
     */
    @Override
    public void onBackClicked(View v) {
        // Sends a share event, then runs the same cart check as the back key.
        ShareManager.sharePcEvent((Context) this, "01_43", "19");
        onRightClicked();
    }

    /**
     * A zero count finishes at once; a positive count asks first, and the confirm button deletes
     * every ShopCartGoodsTB row through LitePal before finishing. Cancel keeps the screen, and a
     * negative count does nothing.
     */
    private void onRightClicked() {
        shopCartManager.loadCartGoodsCount(new ShopCartPresenter.CountCallback() {
            @Override
            public void onCount(int count) {
                if (count == 0) {
                    finish();
                } else if (count > 0) {
                    NoticeDialog dialog = new NoticeDialog(GoodsListActivity.this, NoticeDialog.TYPE_TWO_BUTTON);
                    dialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
                        @Override
                        public void onLeftButtonClicked(View v) {
                            DataSupport.deleteAll(ShopCartGoodsTB.class);
                            finish();
                        }
                        @Override
                        public void onRightButtonClicked(View v) {
                        }
                    });
                    // Left carries the confirm text and right the cancel text, matching the
                    // handlers above.
                    dialog.setButtonTexts(getString(R.string.coffee_sure), getString(R.string.coffee_cancel));
                    dialog.setTitleText(getString(R.string.basiclib_dialog_head));
                    dialog.showWithContent(getString(R.string.coffee_change_shop));

                }
            }
        });

    }

    /**
     * super is not called, so the screen closes only through the finish calls in onRightClicked.
     */
    @Override
    public void onBackPressed() {
        onRightClicked();
    }

    @Override
    public void onMenuClicked(View v) {
    }

    /**
     * Removes itself from the application's activity list, stops the banner, releases the gateway
     * if created and ends the cart presenter.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BizApplication.getInstance().removeActivity(this);
        banner.stopAutoPlay();
        if (gateway != null) {
            gateway.release();
        }
        shopCartManager.onDestroy();
    }
}
