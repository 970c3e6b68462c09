/*
 * Shows a station's details as an expandable list. onCreate connects the title bar and a
 * RecyclerView, backed by StationGateAdapter, to a StationDetailPresenter, then asks the presenter
 * for the station named by the "stationCode" extra. The presenter returns the top-level rows
 * through showStationDetail. Tapping a collapsed header goes through onExpandClick to
 * loadListData, and the answer comes back in showListData, where the rows become that header's
 * children and the header opens. Tapping an open header only collapses it.
 */
package com.telrodex.shankephone.home.ticket;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.home.ticket.stationdetail.StationDetailContract;
import com.telrodex.shankephone.home.ticket.stationdetail.StationDetailPresenter;
import com.telrodex.shankephone.home.ticket.stationdetail.StationGateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A station's opening hours, devices, exits and buses, each section opened on a tap.
 */
@Route(path = "/other/StationDetailActivity")
public class StationDetailActivity extends BaseBizActivity implements StationDetailContract.View2,
        StationGateAdapter.ExpandListener, TitleBarView.TitleBarClickListener {

    /**
     * Every section load sends this size with reset set to true, so a section's rows are requested
     * again from the start each time it opens.
     */
    private static final int PAGE_SIZE = 20;

    private StationDetailPresenter presenter;
    private StationGateAdapter adapter;
    /**
     * Given to the adapter when it is built; later station data reaches the adapter through
     * setNewData instead.
     */
    private final List<MultiItemEntity> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_activity_station_detail);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StationGateAdapter(this, items);
        adapter.setExpandListener(this);
        recyclerView.setAdapter(adapter);
        presenter = new StationDetailPresenter(this, this);
        // getStringExtra gives null when the starter passed no "stationCode".
        presenter.loadStationDetail(getIntent().getStringExtra("stationCode"));
    }

    @Override
    public void showStationDetail(ArrayList<MultiItemEntity> detailItems) {
        adapter.setNewData(detailItems);
    }

    @Override
    public void showListData(List<MultiItemEntity> rows, boolean isResetLoad, int pageSize, MultiItemEntity header, int flag) {
        // Only expandable headers can hold rows; for any other header the loaded rows are dropped.
        if (header instanceof AbstractExpandableItem) {
            AbstractExpandableItem<MultiItemEntity> section = (AbstractExpandableItem<MultiItemEntity>) header;
            // Clearing first means that opening the same section again replaces its rows rather
            // than adding a second copy.
            if (section.getSubItems() != null) {
                section.getSubItems().clear();
            }
            for (MultiItemEntity row : rows) {
                section.addSubItem(row);
            }
            // indexOf matches the header in the adapter's current data; if the data was replaced
            // since the tap and the header is gone, nothing opens.
            int position = adapter.getData().indexOf(header);
            if (position >= 0) {
                adapter.expand(position);
            }
        }
    }

    @Override
    public void onExpandClick(boolean expanded, int position, MultiItemEntity item, int itemType) {
        // Collapsing needs no request, but opening always goes back to the presenter, so the rows
        // shown are reloaded on each open.
        if (expanded) {
            adapter.collapse(position);
        } else {
            presenter.loadListData(true, PAGE_SIZE, item, itemType);
        }
    }

    @Override
    public void onBackClicked(View v) {
        finish();
    }

    /**
     * The title bar has no menu action on this screen.
     */
    @Override
    public void onMenuClicked(View v) {
    }
}
