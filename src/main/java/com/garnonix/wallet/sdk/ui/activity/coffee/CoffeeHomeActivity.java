/*
 * Coffee home screen: a banner, two horizontal goods grids (hot and individual), a cart fragment
 * and a pull-to-refresh layout. onCreate sets up the cart, views and fragment, then opens the
 * store-switch dialog through CoffeeStoreActivity. onResume sets the title from
 * AppConfig.storeName and configures refresh. loadAll sends three separate requests (groups, goods
 * and query for AppConfig.partnerNo), each with its own callback bound to this activity, and
 * nothing here orders their replies. As a CoffeeStoreActivity.RefreshCallback, onRefresh
 * reconfigures refresh and onStoreChanged does nothing. Back exits only on a second press within
 * two seconds.
 */
package com.garnonix.wallet.sdk.ui.activity.coffee;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import cn.com.garnonix.ptfl.cptr.PtrClassicFrameLayout;

import com.garnonix.wallet.R;
import com.garnonix.wallet.business.BusinessApi;
import com.garnonix.wallet.business.handler.ResponseHandler;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.sdk.ui.activity.coffee.adapter.GoodsGridAdapter;
import com.garnonix.wallet.sdk.ui.activity.coffee.adapter.SpacedLinearLayoutManager;
import com.garnonix.wallet.sdk.ui.activity.coffee.adapter.SpacingItemDecoration;
import com.garnonix.wallet.sdk.ui.activity.coffee.banner.Banner;
import com.garnonix.wallet.sdk.ui.activity.coffee.fragment.ShopCarFragment;
import com.garnonix.wallet.sdk.ui.activity.coffee.helper.CoffeeDataLoader;
import com.garnonix.wallet.sdk.ui.activity.coffee.shopcar.ShopCarManager;
import com.garnonix.wallet.sdk.ui.activity.coffee.shopcar.ShopCarManagers;
import com.garnonix.wallet.util.AppLog;

import java.util.ArrayList;
import java.util.List;

public class CoffeeHomeActivity extends BaseActionBarActivity implements CoffeeStoreActivity.RefreshCallback {

    PtrClassicFrameLayout refreshLayout;
    Banner banner;
    private ShopCarFragment cartFragment;

    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and shows the
     * toast.
     */
    private long lastBackTime = 0;
    private ShopCarManager shopCar;
    /**
     * Set up at declaration because initViews passes these lists to the grid adapters.
     */
    List hotGoods = new ArrayList();
    List individualGoods = new ArrayList();
    View divider;
    GoodsGridAdapter hotGoodsAdapter, individualGoodsAdapter;
    private RecyclerView hotGoodsList, individualGoodsList;
    /**
     * Replaced by a new empty list on every loadGoodsList call.
     */
    List goodsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLog.debug(tag, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coffee_home);
        initShopCar();
        initViews();
        addCartFragment();
        openStore();
    }

    private void initShopCar() {
        shopCar = ShopCarManagers.getInstance(baseContext);
    }

    /**
     * Both grids get the same spacing decoration and a SpacedLinearLayoutManager built with 3 and
     * the same spacing; only the backing list and the click listener class differ.
     */
    private void initViews() {
        //刷新布局
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.layout_content);
        //轮播图控件
        banner = (Banner) findViewById(R.id.banner);
        //分割符
        divider = findViewById(R.id.divider);
        //热门商品
        hotGoodsList = (RecyclerView) findViewById(R.id.rv_hot_goods);
        //个别商品
        individualGoodsList = (RecyclerView) findViewById(R.id.rv_individual_goods);

        //资源获取
        Resources resources = getResources();
        //网格间距获取
        int spacing = resources.getDimensionPixelSize(R.dimen.spacing_goods_home_grid);

        //热门商品区域列表分隔符插入
        hotGoodsList.addItemDecoration(new SpacingItemDecoration(spacing, false));
        //热门商品区域列表管理器初始化
        hotGoodsList.setLayoutManager(new SpacedLinearLayoutManager(baseContext, 3, spacing));
        //热门商品区域列表适配器初始化
        this.hotGoodsAdapter = new GoodsGridAdapter(hotGoods);
        //热门商品区域点击监听器绑定
        this.hotGoodsAdapter.setOnItemClickListener(new HotGoodsClickListener(this));
        //热门商品区域列表适配器绑定
        this.hotGoodsList.setAdapter(this.hotGoodsAdapter);

        //个别商品区域列表分隔符插入
        this.individualGoodsList.addItemDecoration(new SpacingItemDecoration(spacing, false));
        //个别商品区域列表管理器初始化
        this.individualGoodsList.setLayoutManager(new SpacedLinearLayoutManager(baseContext, 3, spacing));
        //个别商品区域列表适配器初始化
        this.individualGoodsAdapter = new GoodsGridAdapter(individualGoods);
        //个别商品区域点击监听器绑定
        this.individualGoodsAdapter.setOnItemClickListener(new IndividualGoodsClickListener(this));
        //个别商品区域列表适配器绑定
        this.individualGoodsList.setAdapter(this.individualGoodsAdapter);

        CoffeeDataLoader.init(this);
        // Second init call passes 0; the group and order screens pass 1 and 2.
        CoffeeDataLoader.init(this, 0);
    }

    //购物车碎片创建
    private void addCartFragment() {
        FragmentManager fMgr = getSupportFragmentManager();
        FragmentTransaction transaction = fMgr.beginTransaction();

        cartFragment = new ShopCarFragment();
        // commitAllowingStateLoss permits the add after state is saved, at the cost that it may be
        // lost on restore.
        transaction.add(R.id.frameLayout, cartFragment, "shopCarFragment").commitAllowingStateLoss();
    }

    //配置下拉刷新控件,150毫秒后执行延时任务
    private void setupRefresh() {
        // Runs on every resume and every onRefresh, so each call posts another BannerAutoScroller
        // and installs a new RefreshHandler.
        refreshLayout.setLastUpdateTimeRelateObject(this);
        // The scroller runs on the refresh layout's message queue 150 ms after posting.
        refreshLayout.postDelayed(new BannerAutoScroller(this), 150);
        refreshLayout.setPtrHandler(new RefreshHandler(this));
    }

    @Override
    public void onStoreChanged() {
    }

    //打开门店
    private void openStore() {
        // Called only from onCreate, so the store dialog is not reopened on later resumes.
        CoffeeStoreActivity.showSwitchStoreDialog(this);
    }

    //刷新
    @Override
    public void onRefresh() {
        setupRefresh();
    }

    //加载
    final void loadAll() {
        // The three loads start one after another without waiting, so their callbacks may arrive
        // in any order.
        loadGoodsList();
        //热门商品加载
        loadHotGoods();
        //个别商品加载
        loadIndividualGoods();
    }

    private void loadGoodsList() {
        this.goodsList = new ArrayList();
        // Groups are handled by BannerLoadCallback, not by the grid callbacks.
        final ResponseHandler responseHandler = new ResponseHandler(new BannerLoadCallback(this));
        BusinessApi.getGroups(baseContext, responseHandler);
    }

    //热门商品加载
    private void loadHotGoods() {
        ResponseHandler responseHandler = new ResponseHandler(new HotGoodsLoadCallback(this));
        BusinessApi.getGoods(baseContext, AppConfig.partnerNo, responseHandler);
    }

    //个别商品加载
    private void loadIndividualGoods() {
        ResponseHandler responseHandler = new ResponseHandler(new IndividualGoodsLoadCallback(this));
        // Individual goods use BusinessApi.query with the partner number, unlike the hot goods,
        // which use getGoods.
        BusinessApi.query(baseContext, AppConfig.partnerNo, responseHandler);
    }

    @Override
    protected void onResume() {
        // The store name is read on each resume, so a store chosen elsewhere appears after
        // returning here.
        final String template = getString(R.string.title_activity_coffee_home);
        final String title = String.format(template, AppConfig.storeName);
        setTitleText(title);
        setupRefresh();
        super.onResume();
    }

    //实体返回键退出
    @Override
    public void onBackPressed() {
        handleBack();
    }

    //两秒内再次按返回键则退出,否则弹出提示
    private void handleBack() {
        // Example: lastBackTime 0 and a press at t=10000 gives a difference over 2000, so a toast
        // shows and lastBackTime becomes 10000; a press at 11500 (difference 1500) finishes; a
        // press at 12500 (difference 2500) shows the toast again. A difference of exactly 2000
        // finishes.
        if (System.currentTimeMillis() - lastBackTime > 2000) {
            final List list = shopCar.getItems();
            // A null cart list counts as empty. The longer message is shown only when the cart has
            // at least one item.
            final String message = null != list && list.size() > 0 ? "再点击一次返回到示例商城,同时清空购物车" : "再点击一次返回到示例商城";
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            lastBackTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }
}
