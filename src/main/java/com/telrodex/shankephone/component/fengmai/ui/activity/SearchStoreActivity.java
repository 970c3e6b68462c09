/*
 * Lists stores in a RecyclerView for the user to pick one. initViews sets the title, fills the
 * list and then attaches the listeners. The list holds ten Store objects built in code, not
 * fetched. Tapping any row posts a SelectStoreEvent on the default EventBus. The search icon and
 * menu callbacks are empty, so entering a search key changes nothing.
 */
package com.telrodex.shankephone.component.fengmai.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.component.fengmai.adapter.OnItemClickListener;
import com.telrodex.shankephone.component.fengmai.adapter.StoreSearchAdapter;
import com.telrodex.shankephone.component.fengmai.data.FmEvent;
import com.telrodex.shankephone.component.fengmai.data.Store;
import com.telrodex.shankephone.component.fengmai.ui.base.BaseActivity;
import com.telrodex.shankephone.component.fengmai.widget.CustomTitleBar;
import com.telrodex.shankephone.component.fengmai.widget.SearchView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchStoreActivity extends BaseActivity implements CustomTitleBar.OnTitleBarClickListener ,
        SearchView.OnSearchIconListener {

    /**
     * SearchStoreActivity_ViewBinding assigns these three fields from the ids named here, and
     * initViews dereferences them.
     */
    @BindView(R.id.titleBar)
    CustomTitleBar titleBar;
    @BindView(R.id.rv_store)
    RecyclerView rv_store;
    @BindView(R.id.searchView)
    SearchView searchView;

    private StoreSearchAdapter storeAdapter;
    /**
     * Created with the activity and only ever appended to, so each onPreload call adds ten more
     * entries.
     */
    private List<Store> stores = new ArrayList<>();
    @Override
    protected int getLayoutId() {
        return R.layout.fm_activity_search_store;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        onRefresh();
        onPreload();
        bindListeners();
    }

    @Override
    public void onRefresh() {
        titleBar.setTitle(context.getResources().getString(R.string.fm_title_activity_search_store));
    }

    @Override
    public void onPreload() {
        // The same name string gets the index 0 to 9 appended, so the ten rows differ only by that
        // suffix; distance, address and logo are identical.
        for (int i = 0; i < 10; i++) {
            Store store = new Store();
            store.setStoreLogo("https://ss1.baidu.com/6ONXsjip0QIZ8tyhnq/it/u=1598196901,1936795234&fm=58&bpow=512&bpoh=512");
            store.setDistance("距离300米");
            store.setName("肯德基"+i);
            store.setAddress("肯德基大街");
            stores.add(store);
        }

        storeAdapter = new StoreSearchAdapter(context, stores, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                FmEvent.SelectStoreEvent storeEvent = new FmEvent.SelectStoreEvent();
                // The event reaches any subscriber registered on the default bus for
                // FmEvent.SelectStoreEvent.
                EventBus.getDefault().post(storeEvent);
            }
        });
        rv_store.setLayoutManager(new LinearLayoutManager(context));
        rv_store.setAdapter(storeAdapter);
    }

    private void bindListeners() {
        // The activity itself receives both the search icon callback and the title bar callbacks.
        searchView.setOnSearchIconListener(this);
        titleBar.setOnTitleBarClickListener(this);
    }

    @Override
    public void onBackClicked(View view) {
        finish();
    }

    @Override
    public void onMenuClicked(View view) {

    }

    @Override
    public void onSearch(String key) {

    }
}
