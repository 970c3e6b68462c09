/*
 * Lists metro map packs by city through a DownloadMapPresenter that this screen creates, starts
 * and asks to scan the disk cache in onCreate. The presenter pushes the list to showMapList and
 * the download state to showLoading, onDownloadFinished and onDownloadStopped, which set the state
 * text and redraw the rows. Taps and long taps hand the MetroItem at that position back to the
 * presenter, and onDestroy passes teardown on to it.
 */
package com.telrodex.shankephone.home.ticket;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.prepay.model.MetroMap;
import com.telrodex.shankephone.gateway.model.MetroItem;
import com.telrodex.shankephone.home.ticket.adapter.MetroMapAdapter;
import com.telrodex.shankephone.home.ticket.download.DownloadMapContract;
import com.telrodex.shankephone.home.ticket.download.DownloadMapPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The cities' metro map packs: a tap downloads or updates a city's pack, a long tap deletes it.
 */
@Route(path = "/map/DownloadMapTilesActivity")
public class DownloadMapTilesActivity extends BaseBizActivity implements DownloadMapContract.View,
        TitleBarView.TitleBarClickListener {

    private DownloadMapPresenter presenter;
    /**
     * Parallel lists: items holds what the presenter gave and maps the packs of the same rows for
     * the adapter, so index i in one is index i in the other.
     */
    private final List<MetroItem> items = new ArrayList<>();
    private final ArrayList<MetroMap> maps = new ArrayList<>();
    private MetroMapAdapter adapter;
    private TextView stateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_activity_download_map_tiles);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(this);
        stateText = (TextView) findViewById(R.id.tv_download_state);
        ListView listView = (ListView) findViewById(R.id.lv_map_list);
        // maps is refilled in place later and never replaced, so the list handed over here stays
        // the one showMapList fills.
        adapter = new MetroMapAdapter(this, maps);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes items, which matches the adapter row because both lists are
                // filled in the same loop.
                presenter.onMapItemClicked(items.get(position), position);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                presenter.onMapItemLongClicked(items.get(position));
                // Returning true consumes the long press, so the tap handler does not also fire.
                return true;
            }
        });
        // Created last so the adapter and the state text already exist for any view call the
        // presenter makes from onStart or scanDiskCache.
        presenter = new DownloadMapPresenter(this, this);
        presenter.onStart();
        presenter.scanDiskCache();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    /**
     * Section rows have no pack; the adapter shows them empty, so positions stay those of the
     * presenter's list.
     */
    @Override
    public void showMapList(List<MetroItem> mapItems) {
        items.clear();
        items.addAll(mapItems);
        maps.clear();
        for (MetroItem item : mapItems) {
            // Every item adds exactly one entry, section rows included, so both lists keep the
            // same length.
            maps.add(item.metroMap);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        stateText.setText(R.string.ticket_map_downloading);
    }

    @Override
    public void onDownloadFinished() {
        stateText.setText(R.string.ticket_map_download_finished);
        // Redraws rows whose pack state changed during the download.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDownloadStopped() {
        stateText.setText(R.string.ticket_map_download_stopped);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackClicked(View v) {
        finish();
    }

    @Override
    public void onMenuClicked(View v) {
    }
}
