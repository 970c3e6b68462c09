/*
 * Shows a category list and a goods list side by side, with a shop-car fragment in
 * R.id.frameLayout, and reloads the groups on every resume. onCreate builds the lists, adapters
 * and fragment, then binds listeners; onResume shows the loading dialog, calls
 * BusinessApi.getGroups with a GoodsLoadCallback bound to this activity, and reselects
 * AppConfig.selectedCategory. Network results come back only through the callback objects, which
 * get this activity. No result is returned from these methods. queryGroup and loadStore are final
 * and package-private, so other classes in this package can call them. onDestroy clears the shared
 * AppConfig store and category so the next visit starts at category 0.
 */
package com.garnonix.wallet.sdk.ui.activity.coffee;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.garnonix.wallet.R;
import com.garnonix.wallet.business.BusinessApi;
import com.garnonix.wallet.business.handler.ResponseHandler;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.sdk.ui.activity.coffee.adapter.CategoryAdapter;
import com.garnonix.wallet.sdk.ui.activity.coffee.adapter.CategoryTouchListener;
import com.garnonix.wallet.sdk.ui.activity.coffee.adapter.GoodsAdapter;
import com.garnonix.wallet.sdk.ui.activity.coffee.fragment.ShopCarFragment;
import com.garnonix.wallet.sdk.ui.activity.coffee.helper.CoffeeDataLoader;
import com.garnonix.wallet.sdk.ui.activity.coffee.shopcar.ShopCarManager;
import com.garnonix.wallet.sdk.ui.activity.coffee.shopcar.ShopCarManagers;
import com.garnonix.wallet.sdk.widget.LoadingDialog;
import com.garnonix.wallet.util.AppLog;

import java.util.ArrayList;
import java.util.List;

public class CoffeeGroupActivity extends BaseActionBarActivity {

    /**
     * Created in setupGoodsList and handed to GoodsAdapter; package-private so helper classes in
     * this package can reach it.
     */
    List goods;
    private RecyclerView categoryList, goodsList;
    CategoryAdapter categoryAdapter;
    GoodsAdapter goodsAdapter;
    ShopCarManager shopCar;
    ShopCarFragment shopCarFragment;

    List categories;
    String source;
    LoadingDialog loadingDialog;

    /**
     * Wraps an OrderRequestCallback bound to this activity in a ResponseHandler; the outcome of
     * BusinessApi.queryGroup reaches the activity only through that callback.
     */
    final void queryGroup(String partnerNo, String orderNo) {
        ResponseHandler handler = new ResponseHandler(new OrderRequestCallback(this));
        BusinessApi.queryGroup(baseContext, partnerNo, orderNo, handler);
    }

    private void initShopCar() {
        // Takes the cart manager from ShopCarManagers.getInstance instead of creating one here.
        shopCar = ShopCarManagers.getInstance(baseContext);
    }

    //购物车碎片创建
    private void addCartFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        shopCarFragment = new ShopCarFragment();
        // commitAllowingStateLoss lets the fragment be added even after state has been saved, but
        // the addition can then be lost if the activity is restored.
        transaction.add(R.id.frameLayout, shopCarFragment, "shopCarFragment").commitAllowingStateLoss();
    }

    //刷新
    private void refresh() {
        requestGroups();
    }

    //获取分组信息
    private void requestGroups() {
        // The groups reply is handled by GoodsLoadCallback, which holds this activity.
        ResponseHandler handler = new ResponseHandler(new GoodsLoadCallback(this));
        BusinessApi.getGroups(baseContext, handler);
    }

    //获取商品信息
    final void loadStore() {
        ResponseHandler handler = new ResponseHandler(new GoodsRequestCallback(this));
        // Goods are requested for AppConfig.partnerNo, so that value must be set before this runs.
        BusinessApi.getGoods(baseContext, AppConfig.partnerNo, handler);
    }

    /**
     * Order matters: findViews must run before the two setup methods, because they call methods on
     * the RecyclerViews it looks up.
     */
    private void setup() {
        CoffeeDataLoader.init(this);
        // CoffeeDataLoader.init is called twice, the second time with 1; the home and order
        // screens pass 0 and 2.
        CoffeeDataLoader.init(this, 1);
        findViews();
        setupCategoryList();
        setupGoodsList();
        addCartFragment();
    }

    private void findViews() {
        categoryList = (RecyclerView) findViewById(R.id.recycler_category);
        goodsList = (RecyclerView) findViewById(R.id.recycler_goods);
    }

    //绑定监听器
    private void bindListeners() {
        // Needs categoryAdapter and goodsAdapter, so it may only run after setup has created them.
        categoryAdapter.setCategorySelectListener(new CategorySelectListener(this));
        goodsAdapter.setGoodsSelectListener(new GoodsSelectListener(this));
        goodsAdapter.setGoodsCountListener(new GoodsCountListener(this));
    }

    //分组列表初始化
    private void setupCategoryList() {
        //配置分组集合
        categories = new ArrayList();
        //配置分组适配器
        categoryAdapter = new CategoryAdapter(categories, baseContext);
        categoryList.setLayoutManager(new LinearLayoutManager(baseContext));
        //添加触摸监听
        categoryList.addOnItemTouchListener(new CategoryTouchListener(this));
        categoryList.setAdapter(categoryAdapter);
    }

    //商品列表初始化
    private void setupGoodsList() {
        //配置商品集合
        goods = new ArrayList();
        //配置商品适配器
        goodsAdapter = new GoodsAdapter(this, goods);
        goodsList.setLayoutManager(new LinearLayoutManager(baseContext));
        goodsList.setAdapter(goodsAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLog.debug(tag, "onCreate");
        super.onCreate(savedInstanceState);
        // Created before setup so that onResume always finds a dialog to show.
        loadingDialog = new LoadingDialog(baseContext);
        setContentView(R.layout.activity_coffee_group);
        setTitleText(getString(R.string.title_activity_coffee_group));
        initShopCar();
        setup();
        // Comes after setup because the adapters it configures are null until then.
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        AppConfig.currentStore = null;
        // Resetting to 0 means the next instance's first onResume selects the first category.
        AppConfig.selectedCategory = 0;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The dialog is shown on each resume, before the groups request goes out.
        loadingDialog.show();
        refresh();
        // Reapplies the stored selection on each resume; after onDestroy it is 0.
        categoryAdapter.selectCategory(AppConfig.selectedCategory);
        super.onResume();
    }
}
