/*
 * Lets the user choose flavor quantities for one cart item and then writes the item back to the
 * shared cart. The item and a "from" marker come from the intent or from saved state. The flavor
 * list is requested from the server for the current shop through BusinessApi.getFlavorList and
 * FlavorListCallback. Meanwhile the adapter is built on an empty selection list. On submit, a
 * "from" of extra_insert_database inserts the item with the chosen flavors; otherwise the item is
 * updated only when isFlavorsConsistent reports a changed count. Both paths send a refresh
 * broadcast and finish.
 */
package com.garnonix.wallet.sdk.ui.activity.coffee;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.garnonix.wallet.R;
import com.garnonix.wallet.business.BusinessApi;
import com.garnonix.wallet.business.handler.ResponseHandler;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.sdk.ui.activity.coffee.adapter.FlavorSelectAdapter;
import com.garnonix.wallet.sdk.ui.activity.coffee.adapter.SpacedLinearLayoutManager;
import com.garnonix.wallet.sdk.ui.activity.coffee.adapter.SpacingItemDecoration;
import com.garnonix.wallet.sdk.ui.activity.coffee.bean.CartGoods;
import com.garnonix.wallet.sdk.ui.activity.coffee.bean.Flavor;
import com.garnonix.wallet.sdk.ui.activity.coffee.receiver.RefreshBroadCastReceiver;
import com.garnonix.wallet.sdk.ui.activity.coffee.shopcar.ShopCarManager;
import com.garnonix.wallet.sdk.ui.activity.coffee.shopcar.ShopCarManagers;

import java.util.ArrayList;
import java.util.List;

public class SelectFlavorActivity extends BaseActionBarActivity implements View.OnClickListener {

    List selectedFlavors;
    FlavorSelectAdapter flavorAdapter;
    private RecyclerView flavorList;
    private Button submitButton;

    CartGoods good;
    private String fromSource;

    private ShopCarManager cartManager;

    private void initManager() {
        cartManager = ShopCarManagers.getInstance(context);
    }

    private void bindSubmit() {
        submitButton.setOnClickListener(this);
    }

    private void initViews() {
        submitButton = (Button) findViewById(R.id.sumbit);
        flavorList = (RecyclerView) findViewById(R.id.recycler);
    }

    private void initFlavorList() {
        // A new empty list handed to the adapter.
        selectedFlavors = new ArrayList();
        int spaceWidth = getResources().getDimensionPixelSize(R.dimen.spacing_shop_car_divider);
        // The same pixel spacing is given to both the item decoration and the layout manager.
        flavorList.addItemDecoration(new SpacingItemDecoration(spaceWidth, true));
        SpacedLinearLayoutManager linearLayoutManager = new SpacedLinearLayoutManager(context, 1, spaceWidth);
        flavorList.setLayoutManager(linearLayoutManager);
        flavorAdapter = new FlavorSelectAdapter(context, selectedFlavors);
        flavorList.setAdapter(flavorAdapter);
    }

    /**
     * 加载口味，添加到口味列表中
     */
    private void loadFlavors() {
        // The empty list goes to FlavorListCallback with this activity; this method does not read
        // it afterwards.
        final List flavors = new ArrayList();
        ResponseHandler responseHandler = new ResponseHandler(new FlavorListCallback(this, flavors));
        // The current shop's partner number serves as the shop code for the request.
        final String shopCode = CurrentShop.partnerNo;
        BusinessApi.getFlavorList(context, shopCode, responseHandler);

    }

    /**
     * 判断饮品口味是否一致
     */
    public static boolean isFlavorsConsistent(List currentFlavors, List savedFlavors) {
        // Compares flavors by name and returns false when any entry in currentFlavors has a
        // same-named entry in savedFlavors with a different count. Names found in only one list
        // are ignored, so [milk×1] against [milk×1, sugar×2] counts as consistent, while [milk×1]
        // against [milk×2] does not. The break leaves only the inner loop; the outer loop keeps
        // going, but the result stays false.
        boolean isConsistent = true;
        for (int i = 0; i < currentFlavors.size(); i++) {
            Flavor current = (Flavor) currentFlavors.get(i);
            String name = current.getName();
            for (int j = 0; j < savedFlavors.size(); j++) {
                Flavor saved = (Flavor) savedFlavors.get(j);
                if (name.equals(saved.getName()) && current.getCount() != saved.getCount()) {
                    isConsistent = false;
                    break;
                }
            }
        }
        return isConsistent;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sumbit) {
            // The flavors the adapter reports as selected when submit is pressed.
            List newFlavors = flavorAdapter.getSelectedFlavors();
            if ("extra_insert_database".equals(fromSource)) {
                good.setFlavors(newFlavors);
                cartManager.insert(good);
            } else {
                // The stored flavors are compared with the new selection, and the cart is written
                // only when a same-named flavor's count differs.
                if (!isFlavorsConsistent(good.getFlavors(), newFlavors)) {
                    good.setFlavors(newFlavors);
                    cartManager.update(good);
                }
            }
            // Sent on every submit, including when the update path wrote nothing.
            RefreshBroadCastReceiver.sendBroadcast(context, "action_refresh");
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coffee_select_flavor);
        setActionBarTitle(getString(R.string.title_activity_coffee_select_flavor));
        // A fresh start reads the item and marker from the intent; a recreation reads the copies
        // from onSaveInstanceState.
        if (savedInstanceState == null) {
            good = (CartGoods) getIntent().getSerializableExtra("good");
            fromSource = getIntent().getStringExtra("from");
        } else {
            good = (CartGoods) savedInstanceState.getSerializable("good");
            fromSource = savedInstanceState.getString("from");
        }

        initManager();
        initViews();
        initFlavorList();
        // Runs after initFlavorList, so flavorAdapter already exists when the request is sent.
        loadFlavors();
        bindSubmit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("from", fromSource);
        outState.putSerializable("good", good);
        super.onSaveInstanceState(outState);
    }
}
