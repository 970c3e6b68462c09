/*
 * Shows a refreshable list of coffee stores and keeps a handle on the shared shopping-cart
 * manager. onCreate restores the "from" value, gets the cart manager, and then calls initViews.
 * initViews connects the adapter and the item listeners and starts the first load through
 * CoffeeDataLoader. Store-list reloads go through BusinessApi.getStoreList, and a
 * StoreListCallback handles the reply. Picking a different store first opens a yes/no dialog
 * warning that switching clears the cart. The RefreshCallback is held in a static field, so it is
 * shared by every instance and outlives any single activity.
 */
package com.garnonix.wallet.sdk.ui.activity.coffee;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import cn.com.garnonix.ptfl.recyclerview.EnhancedRecyclerView;

import com.garnonix.wallet.R;
import com.garnonix.wallet.business.BusinessApi;
import com.garnonix.wallet.business.handler.ResponseHandler;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.sdk.ui.activity.coffee.adapter.ShopGoodsAdapter;
import com.garnonix.wallet.sdk.ui.activity.coffee.bean.Store;
import com.garnonix.wallet.sdk.ui.activity.coffee.shopcar.ShopCarManager;
import com.garnonix.wallet.sdk.ui.activity.coffee.shopcar.ShopCarManagers;
import com.garnonix.wallet.sdk.ui.activity.coffee.util.CoffeeDataLoader;
import com.garnonix.wallet.sdk.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class CoffeeStoreActivity extends BaseActionBarActivity
{
    EnhancedRecyclerView recyclerView;
    private String fromSource;
    /**
     * The adapter is built on this same list instance in initViews, so whatever fills this list is
     * what the store list shows.
     */
    List cartList = new ArrayList();
    ShopCarManager cartManager;
    ShopGoodsAdapter storeAdapter;

    ConfirmDialog switchDialog;
    /**
     * Static, so setting it from one screen replaces the callback for all instances.
     */
    public static RefreshCallback refreshCallback;

    public static void setRefreshCallback(RefreshCallback callback)
    {
        refreshCallback = callback;
    }

    /**  切换商店提示框 **/
    private void showSwitchStoreDialog(final Store store)
    {
        // The listeners get this activity, and the confirm listener also gets the chosen store, so
        // they can act after the dialog closes.
        switchDialog = new ConfirmDialog.ConfirmDialogBuilder(context)
                .setMessage("切换到其他商店将清空购物车,是否继续?")
                .setNegativeButton("否", new SwitchStoreCancelListener(this))
                .setPositiveButton("是", new SwitchStoreConfirmListener(this, store))
                .create();
        switchDialog.show();
    }

    private void loadCart(final boolean directShop)
    {
        // directShop is only forwarded to StoreListCallback; how the response is used is decided
        // there, not here.
        ResponseHandler handler = new ResponseHandler(new StoreListCallback(this, directShop));
        BusinessApi.getStoreList(context, handler);

    }

    private void initViews()
    {
        recyclerView = (EnhancedRecyclerView) findViewById(R.id.rv_store);
        storeAdapter = new ShopGoodsAdapter(cartList, context);
        recyclerView
                .setLayoutManager(new LinearLayoutManager(context))
                .setAdapter(storeAdapter)
                .autoRefresh(true)
                .setOnItemLongClickListener(new StoreItemLongClickListener(this));
        storeAdapter.setOnItemClickListener(new StoreItemClickListener(this));
        CoffeeDataLoader.bind(this);
        // The loader is bound to this activity before its load is started.
        CoffeeDataLoader.load(this, 3);
    }

    final void refreshCart()
    {
        // Always reloads with directShop set to true.
        loadCart(true);
    }

    final void goHome()
    {
        Intent intent = new Intent(context, CoffeeHomeActivity.class);
        // CLEAR_TOP removes every activity above an existing CoffeeHomeActivity in the task and
        // returns to it, and finish() also removes this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        finish();
    }

    public interface RefreshCallback
    {
        void onRefresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coffee_store);
        setActionBarTitle(getString(R.string.title_activity_coffee_store));

        // A fresh start reads "from" from the intent; a recreation reads the copy saved in
        // onSaveInstanceState.
        if (savedInstanceState == null)
        {
            fromSource = getIntent().getStringExtra("from");
        }
        else
        {
            fromSource = savedInstanceState.getString("from");
        }
        // Obtained before initViews, so the manager is already set when the list and its listeners
        // are created.
        cartManager = ShopCarManagers.getInstance(context);
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putString("from", fromSource);
        super.onSaveInstanceState(outState);
    }
}
