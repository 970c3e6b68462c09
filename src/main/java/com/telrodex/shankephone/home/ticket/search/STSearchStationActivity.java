/*
 * Lets the user pick a metro station by typing a name, tapping a saved history chip, or choosing a
 * place whose nearby stations are then looked up. onCreate binds the views, starts background
 * loads of search history and of all stations, and reads the intent extras. Typed text goes to the
 * presenter, which answers through showSearchResults or showLocationResults. Every accepted choice
 * passes through handleStationSelected, which records it in history, posts a SelectStationEvent on
 * EventBus, sends the local ACTION_FINISH_ACTIVITY broadcast and finishes. When stationType is
 * 101, a station outside city code 4401 is accepted only if its useYn flag is "Y"; otherwise a
 * toast is shown and the screen stays open.
 */
package com.telrodex.shankephone.home.ticket.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.app.ToastUtils;
import com.telrodex.shankephone.componentservice.common.EventModels;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.db.EntityDao;
import com.telrodex.shankephone.gateway.model.order.DisplayStationItem;
import com.telrodex.shankephone.gateway.model.singleticket.SearchStationHist;
import com.telrodex.shankephone.view.HistRecordFlowLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 搜索站点
 */
public class STSearchStationActivity extends BaseBizActivity implements TextWatcher,
        View.OnClickListener, StationSearchContract.StationSearchView, StationSearchAdapter.OnStationClickListener {
    private static final String TAG = "STSearchStationActivity";

    /**
     * Action of the local broadcast sent just before this screen finishes after a station is
     * accepted.
     */
    public static final String ACTION_FINISH_ACTIVITY = "com.telrodex.shankephone.ACTION_FINISH_ACTIVITY";

    private EditText searchInput;
    private StationSearchAdapter adapter;
    private RecyclerView recyclerView;
    private TextView nearbyStationView;

    /**
     * Read from the "index_select_station_type" extra, default 0. The value 101 turns on the useYn
     * check, and the value is passed unchanged in the posted SelectStationEvent.
     */
    private int stationType;
    private SearchPresenter presenter;
    /**
     * Read from "need_show_nearest_station", default true. When false, choosing a place just
     * closes the screen without a nearby lookup.
     */
    private boolean showNearestStation;
    /**
     * Read from "pageType", default -1, and only forwarded inside SelectStationEvent.
     */
    private int pageType;
    /**
     * Backing list handed to the adapter at construction; later results replace the adapter data
     * through setNewData.
     */
    private List<com.chad.library.adapter.base.entity.MultiItemEntity> searchItems = new ArrayList<>();
    /**
     * Filled on the UI thread by onCityClicked and passed to the presenter for nearby lookups. It
     * stays empty until that background load has posted back.
     */
    private List<StationCode> allStations = new ArrayList<>();
    /**
     * 是否支持二维码车票
     * */
    private boolean supportQrCodeTicket;
    /**
     * Written by the background thread in onRealMapClicked and read by the chip click handler,
     * whose position indexes into it in the order the chips were added.
     */
    private List<SearchStationHist> histList;
    private RelativeLayout historyLayout;
    private HistRecordFlowLayout historyFlowLayout;

    /**
     * Place text from the last onPlaceSelected, matched by substring against station names in
     * showLocationResults.
     */
    private String selectedLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stsearch_station);
        // Order matters: onMetroMapClicked assigns historyFlowLayout, which onRealMapClicked
        // clears immediately, so swapping these two calls would hit a null field.
        onMetroMapClicked();
        onRealMapClicked();

        presenter = new SearchPresenter(this, this);
        stationType = getIntent().getIntExtra("index_select_station_type", 0);
        onCityClicked();

        showNearestStation = getIntent().getBooleanExtra("need_show_nearest_station", true);
        pageType = getIntent().getIntExtra("pageType", -1);
        supportQrCodeTicket = getIntent().getBooleanExtra("is_support_qr_code_ticket", true);
        LogUtils.debug(TAG, "isSupportQrCode:" + supportQrCodeTicket);
        ClickUtils.setupSoftInput(this);
    }

    private void onMetroMapClicked() {
        searchInput = (EditText) findViewById(R.id.et_input);
        searchInput.addTextChangedListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StationSearchAdapter(this, searchItems);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        // Any scroll state change, such as the user starting to drag the list, hides the soft
        // keyboard.
        recyclerView.addOnScrollListener(new android.support.v7.widget.RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LogUtils.debug(TAG, "onScrollStateChanged");
                ClickUtils.hideSoftInput(STSearchStationActivity.this, searchInput);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LogUtils.debug(TAG, "onScrolled");
            }
        });

        nearbyStationView = (TextView) findViewById(R.id.tv_nearby_station);

        findViewById(R.id.tv_cancle).setOnClickListener(this);

        historyLayout = (RelativeLayout) findViewById(R.id.ll_history_record);
        historyFlowLayout = (HistRecordFlowLayout) findViewById(R.id.hist_flow_layout);
        historyFlowLayout.setDragEnable(false);
        historyFlowLayout.setOnItemClickCallback(new HistRecordFlowLayout.ItemClickCallback() {
            @Override
            public void onItemClick(final int position) {
                // The name lookup runs on the shared thread pool; only the selection or the toast
                // is posted back to the UI thread. If no station matches the chip's name, the tap
                // does nothing.
                BizApplication.getInstance().getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        StationCode stationCode = EntityDao.findStationByName(histList.get(position).getStationName());
                        if (stationCode != null) {
                            // Same acceptance rule as handleStationSelected: type 101 accepts any
                            // station in city 4401, and elsewhere only stations whose useYn is
                            // "Y".
                            if (stationType == 101) {
                                if(TextUtils.equals(MApplication.getInstance().getCityCode(), "4401")){
                                    selectOnUiThread(101, stationCode);
                                } else {
                                    if(TextUtils.equals(stationCode.getUseYn(), "Y")){
                                        selectOnUiThread(101, stationCode);
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showToast(getString(R.string.no_get_ticket_device_hist));
                                            }
                                        });
                                    }
                                }
                            } else {
                                selectOnUiThread(102, stationCode);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Lets the pool thread in the chip handler hand the choice to onStationSelected on the UI
     * thread.
     */
    private void selectOnUiThread(final int type, final StationCode stationCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onStationSelected(type, stationCode);
            }
        });
    }

    /**
     * Clears existing chips, then reads history off the UI thread and posts one addView per entry.
     * Posts from one thread run in order, so the chips appear in list order. A null or empty
     * history leaves the area empty.
     */
    private void onRealMapClicked() {
        historyFlowLayout.removeAllViews();
        BizApplication.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                histList = EntityDao.getSearchHistory();
                if(histList != null && histList.size() > 0){
                    for(int i=0; i<histList.size(); i++){
                        final int position = i;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                historyFlowLayout.addView(createHistoryView(histList.get(position)));
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Builds a rounded pill TextView for one history entry: 30px corner radius, 1px stroke, and a
     * fill colour taken from resources.
     */
    private View createHistoryView(SearchStationHist hist){
        final int strokeColor = getResources().getColor(R.color.item_hist_station_out);
        final int fillColor = getResources().getColor(R.color.item_hist_station_fff);

        GradientDrawable gdDrawable = new GradientDrawable();
        gdDrawable.setCornerRadius(30);
        gdDrawable.setStroke(1, strokeColor);//描边
        gdDrawable.setColor(fillColor);//填充色

        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rp.rightMargin = 10;
        rp.leftMargin = 10;
        rp.topMargin = 10;
        rp.bottomMargin = 10;

        TextView textView = new TextView(this);
        textView.setPadding(15, 15, 15, 15);
        textView.setTextColor(Color.WHITE);
        textView.setText(hist.getStationName());
        // This later setTextColor replaces the white set above, so the chip text uses
        // item_hist_station.
        textView.setTextColor(getResources().getColor(R.color.item_hist_station));
        // setBackground(Drawable) exists from API 16; older versions fall back to a drawable
        // resource.
        if(Build.VERSION.SDK_INT >= 16){
            textView.setBackground(gdDrawable);
        } else {
            textView.setBackgroundResource(R.drawable.shape_history_station);
        }
        textView.setLayoutParams(rp);
        textView.setGravity(Gravity.CENTER);
        // Applied after the first setPadding, so the final padding is 36 left and right and 15 top
        // and bottom.
        textView.setPadding(36, 15, 36, 15);//左右间距，上下间距
        return textView;
    }

    /**
     * Reads every station on a pool thread and appends the result to allStations on the UI thread,
     * so the list is only changed on the main thread.
     */
    private void onCityClicked() {
        BizApplication.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final List<StationCode> stations = EntityDao.getAllStations();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        allStations.addAll(stations);
                    }
                });
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is trimmed, so input made only of spaces counts as empty: "  " clears the list,
        // while " abc " searches for "abc".
        String inputText = s.toString().trim();
        LogUtils.debug(TAG, "inputText:" + inputText);

        // The nearby label is hidden on every keystroke because the list no longer shows nearby
        // results.
        nearbyStationView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(inputText)) {
            historyLayout.setVisibility(View.GONE);//一搜站点就隐藏搜索历史
            // The city name comes from the "choiceCityName" preference and is read again on each
            // keystroke. Both branches hide the history; it reappears only when a result callback
            // receives an empty list.
            presenter.searchStations(inputText, PreferenceUtil.getString(STSearchStationActivity.this, "choiceCityName"));
        } else {
            historyLayout.setVisibility(View.GONE);
            adapter.setNewData(null);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onPlaceSelected(LatLonPoint latLonPoint, String location) {
        LogUtils.debug(TAG, "onLocationClicked");
        // Kept for showLocationResults, which checks whether this text names one of the returned
        // nearby stations.
        selectedLocation = location;

        if (showNearestStation) {
            // The presenter answers through showLocationResults.
            presenter.searchNearbyStations(latLonPoint, allStations, stationType, supportQrCodeTicket);
        } else {
            finish();
        }
    }

    @Override
    public void onStationSelected(int type, StationCode stationCode) {
        // The type argument is not consulted; handleStationSelected routes on the stationType
        // field instead.
        handleStationSelected(stationCode);
    }

    private void handleStationSelected(final StationCode stationCode){
        LogUtils.debug(TAG, "onSelectedStationClicked");
        ShareManager.sharePcEvent((Context) this,"01_56","13");

        // The history record is built and saved before the acceptance check, so a station rejected
        // below is still stored. The save runs on a pool thread and is skipped when
        // hasSearchHistory already finds the record.
        final SearchStationHist hist = new SearchStationHist();
        hist.setLineCode(stationCode.getLineCode());
        hist.setStationCode(stationCode.getStationCode());
        hist.setStationName(stationCode.getStationNameZH());
        hist.setSaveDate(System.currentTimeMillis());
        hist.setCityCode(MApplication.getInstance().getCityCode());
        hist.setUserYn(stationCode.getUseYn());

        BizApplication.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if(!EntityDao.hasSearchHistory(hist)) {
                    EntityDao.saveSearchHistory(hist);
                }
            }
        });
        // Accepting a station means hiding the keyboard, posting SelectStationEvent with
        // stationType, the station and pageType, sending the local finish broadcast, and then
        // calling finish().
        if(stationType == 101){
            if(TextUtils.equals(MApplication.getInstance().getCityCode(), "4401")){
                ClickUtils.hideSoftInput(this, searchInput);
                EventBus.getDefault().post(new EventModels.SelectStationEvent(stationType, stationCode, pageType));
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(STSearchStationActivity.ACTION_FINISH_ACTIVITY));
                finish();
            } else {
                if(TextUtils.equals(stationCode.getUseYn(), "Y")){
                    ClickUtils.hideSoftInput(this, searchInput);
                    EventBus.getDefault().post(new EventModels.SelectStationEvent(stationType, stationCode, pageType));
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(STSearchStationActivity.ACTION_FINISH_ACTIVITY));
                    finish();
                } else {
                    // For a rejected station only a toast is shown, and the screen stays open.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(getString(R.string.no_get_ticket_device_hist));
                        }
                    });
                }
            }
        } else {
            ClickUtils.hideSoftInput(this, searchInput);
            EventBus.getDefault().post(new EventModels.SelectStationEvent(stationType, stationCode, pageType));
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(STSearchStationActivity.ACTION_FINISH_ACTIVITY));
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancle:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void showSearchResults(List<com.chad.library.adapter.base.entity.MultiItemEntity> items) {
        LogUtils.debug(TAG, "onInputtipsQuerySearchComplete");
        // A non-empty result replaces the list, and an empty one clears it and brings back the
        // history chips.
        if(items.size() > 0){
            nearbyStationView.setVisibility(View.GONE);
            adapter.setNewData(items);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            adapter.setNewData(null);
        }
    }

    @Override
    public void showLocationResults(List<com.chad.library.adapter.base.entity.MultiItemEntity> items) {
        LogUtils.debug(TAG, "onLocationItemClickedComplete");
        if(items.size() > 0){
            for(int i=0; i<items.size(); i++){
                DisplayStationItem item = (DisplayStationItem)items.get(i);
                // The first item whose Chinese station name is a substring of the chosen place
                // text is selected at once, and the method returns. For example, the place
                // "Central Square Exit B" matches a station named "Central Square". Every item is
                // cast to DisplayStationItem, so the presenter must supply only that type here.
                if(selectedLocation.contains(item.displayStation.stationCodes.getStationNameZH())){
                    handleStationSelected(item.displayStation.stationCodes);
                    return;
                }
            }
            // With no name match, the nearby stations are listed under the visible nearby label
            // for the user to pick from.
            nearbyStationView.setVisibility(View.VISIBLE);
            adapter.setNewData(items);
        } else {
            nearbyStationView.setVisibility(View.GONE);
            historyLayout.setVisibility(View.VISIBLE);
            adapter.setNewData(null);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume");
        // Reports an analytics event on every resume, including the first one after onCreate.
        ShareManager.sharePcEvent((Context) this,"05_01","13");
    }
}
