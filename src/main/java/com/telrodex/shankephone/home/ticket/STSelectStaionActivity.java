/*
 * Reads the station type, page type and city code from the intent, falls back to the app's city
 * when none is given, and titles the screen for an end or a start station. It lists the city's
 * lines from StationCodeHelper and, on a line tap, loads that line's stations from the LitePal
 * database in orderIndex order. A station tap posts the choice on EventBus, sets it as the result
 * and closes the screen; the first line's stations show at once when any line exists.
 */
package com.telrodex.shankephone.home.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.component.ticket.mvp.StationCodeHelper;
import com.telrodex.shankephone.componentservice.common.EventModels;
import com.telrodex.shankephone.componentservice.prepay.model.LineCode;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a station of the city by line. The choice goes out as a SelectStationEvent with the
 * station type (101 start, 102 end, 103 street ticket) and the asking page's type, and as the
 * "station" result extra.
 */
@Route(path = "/other/SelectStationActivity")
public class STSelectStaionActivity extends BaseBizActivity implements TitleBarView.TitleBarClickListener {

    /**
     * Parallel lists: lines[i] is shown as lineNames[i] and stations[i] as stationNames[i], so a
     * tapped position indexes the object list directly.
     */
    private final List<LineCode> lines = new ArrayList<>();
    private final List<StationCode> stations = new ArrayList<>();
    private final List<String> lineNames = new ArrayList<>();
    private final List<String> stationNames = new ArrayList<>();
    /**
     * Kept as a field because the station list is refilled in place on each line tap.
     */
    private ArrayAdapter<String> stationAdapter;
    private String cityCode;
    private int stationType;
    private int pageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_activity_select_station);
        // Defaults to 101, a start station, when the caller passes no type.
        stationType = getIntent().getIntExtra("index_select_station_type", 101);
        pageType = getIntent().getIntExtra("pageType", 0);
        cityCode = getIntent().getStringExtra("cityCode");
        if (TextUtils.isEmpty(cityCode)) {
            cityCode = MApplication.getInstance().getCityCode();
        }
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        // Only 102 gets the end-station title; 101, 103 and any other value get the start-station
        // title.
        titleBar.setTitle(getString(stationType == 102 ? R.string.ticket_select_end_station : R.string.ticket_select_start_station));
        titleBar.setOnTitleBarClickListener(this);

        List<LineCode> cityLines = StationCodeHelper.getLinesByCity(cityCode);
        // A null result leaves no lines, so both lists stay empty and no stations are loaded.
        if (cityLines != null) {
            lines.addAll(cityLines);
        }
        for (LineCode line : lines) {
            lineNames.add(line.getLineNameZH());
        }
        ListView lineList = (ListView) findViewById(R.id.lv_line);
        lineList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lineNames));
        lineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showStations(lines.get(position));
            }
        });

        ListView stationList = (ListView) findViewById(R.id.lv_station);
        stationAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, stationNames);
        stationList.setAdapter(stationAdapter);
        stationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectStation(stations.get(position));
            }
        });
        if (!lines.isEmpty()) {
            showStations(lines.get(0));
        }
    }

    private void showStations(LineCode line) {
        stations.clear();
        stationNames.clear();
        // Filters on both the city and the line code, sorted by ascending orderIndex.
        List<StationCode> lineStations = DataSupport.where("cityCode = ? and lineCode = ?", cityCode, line.getLineCode())
                .order("orderIndex asc").find(StationCode.class);
        if (lineStations != null) {
            stations.addAll(lineStations);
        }
        for (StationCode station : stations) {
            stationNames.add(station.getStationNameZH());
        }
        // Both lists were cleared first, so switching lines replaces the rows instead of appending
        // to them; with no match the station list goes blank.
        stationAdapter.notifyDataSetChanged();
    }

    private void selectStation(StationCode station) {
        // The choice goes out twice, as an event and as the activity result, so a caller can use
        // either; putting it as an extra relies on StationCode being Parcelable or Serializable.
        EventBus.getDefault().post(new EventModels.SelectStationEvent(stationType, station, pageType));
        Intent data = new Intent();
        data.putExtra("station", station);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackClicked(View v) {
        finish();
    }

    @Override
    public void onMenuClicked(View v) {
    }
}
