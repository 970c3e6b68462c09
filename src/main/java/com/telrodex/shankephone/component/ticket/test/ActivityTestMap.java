/*
 * Shows the stations of one metro line as labelled markers on an AMap map. onCreate reads the line
 * code passed as test_line_code, starts a background LitePal query for that line's stations, asks
 * TicketPresenter to geocode the saved city name, and sets up the MapView. When the query finishes
 * it fills stations and posts MSG_ADD_MARKERS, and MapHandler then calls onRealMapClicked on the
 * main thread to schedule one marker per station. centerOn, part of the MapContract.MapView2
 * interface, moves the camera to a point and then to the middle station.
 */
package com.telrodex.shankephone.component.ticket.test;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.ticket.R;
import com.telrodex.shankephone.component.ticket.mvp.MapContract;
import com.telrodex.shankephone.component.ticket.mvp.TicketPresenter;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.litepal.crud.DataSupport;

@Route(path = "/prepayTicket/ActivityTestMap")
public class ActivityTestMap extends BaseBizActivity implements MapContract.MapView2 {
    private static final String TAG = "ActivityTestMap";

    /**
     * Stations of the current line in orderIndex order; the background task refills it, and
     * markers and centering read it on the main thread.
     */
    private ArrayList<StationCode> stations = new ArrayList();

    private TicketPresenter presenter;

    private ExecutorService threadPool = MApplication.getInstance().getThreadPool();

    private MapView mapView;
    private AMap aMap;
    private MapHandler mapHandler;

    /**
     * Line code from the launching intent; when it is null or empty, no stations are loaded.
     */
    private String lineCode;

    private static final int MSG_RESET_MARKERS = 101;
    private static final int MSG_ADD_MARKERS = 102;
    private static final int MSG_REFRESH_MAP = 103;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_activity_test_map_view);

        // The extra key must match the one ActivityTest passes through withString.
        lineCode = getIntent().getStringExtra("test_line_code");
        // Created before loadStations, because that task posts through it.
        mapHandler = new MapHandler(this);

        if(!TextUtils.isEmpty(lineCode))
            loadStations(lineCode);
        presenter = new TicketPresenter(this, this, 1);
        // Geocodes the city name saved under choiceCityName in preferences.
        presenter.geocodeCity(PreferenceUtil.getString(this, "choiceCityName"));
        LogUtils.debug(TAG," lineCode = " + lineCode);

        mapView = (MapView) findViewById(R.id.route_map);
        // MapView needs onCreate with the saved state before getMap is used; the onResume,
        // onPause, onSaveInstanceState and onDestroy overrides below forward the rest of its
        // lifecycle.
        mapView.onCreate(savedInstanceState);
        // aMap is null on first creation, so the map is fetched once and rotation gestures are
        // turned off.
        if (aMap == null) {
            aMap = mapView.getMap();
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setRotateGesturesEnabled(false);
        }
    }

    /**
     * Queries stations matching lineCode, ordered by orderIndex ascending, on the pool, then
     * refills stations in place and sends MSG_ADD_MARKERS so the markers are drawn on the main
     * thread.
     */
    private void loadStations(final String lineCode){
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                List<StationCode> shenzhenStations = new ArrayList<>();
                shenzhenStations = DataSupport.where("lineCode = ?", lineCode).order("orderIndex asc").find(StationCode.class);
                LogUtils.debug(TAG,"拿到站点station = " +shenzhenStations.toString());
                stations.clear();
                stations.addAll(shenzhenStations);

                Message msg = mapHandler.obtainMessage();
                msg.what = MSG_ADD_MARKERS;
                mapHandler.sendMessage(msg);
            }
        });
    }


    private void onMetroMapClicked() {

    }

    private void onRealMapClicked() {

        if (aMap == null || stations.size() < 0)
            return;

        // Each station gets its own Runnable, posted with the same 100 ms delay, so all markers
        // are added together shortly after this call rather than one by one.
        for (final StationCode station : stations) {
            mapHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A fresh label view is inflated for each marker and rendered to a bitmap, so
                    // every marker carries its own station name.
                    View v = getLayoutInflater().inflate(R.layout.ticket_test_map_view, null);
                    TextView tvShops = (TextView) v.findViewById(R.id.ticket_marker_shop_desc);
                    tvShops.setText(station.getStationNameZH());
                    LatLng lat = new LatLng(station.getStationLat(), station.getStationLong());
                    MarkerOptions mo = new MarkerOptions();
                    // Anchor (0.5, 1.0) places the bottom centre of the label bitmap on the
                    // station's coordinate.
                    mo.anchor(0.5f, 1.0f).position(lat).icon(BitmapDescriptorFactory.fromBitmap(ClickUtils.toBitmap(v)));
                    aMap.addMarker(mo);
                }
            }, 100);
        }
    }

    private void onCityClicked() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public View getMapView() {
        return null;
    }

    @Override
    public View getLocationButton() {
        return null;
    }

    @Override
    public View getCenterMarker() {
        return null;
    }

    @Override
    public View getToolbar() {
        return null;
    }

    @Override
    public void setTabIndex(int index) {

    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void setSubtitle(String subtitle) {

    }

    public void setMapVisible(boolean visible) {

    }

    public void setMapProgress(int progress) {

    }

    @Override
    public void refreshMap() {

    }

    @Override
    public void showDialog(Object dialog, String title, int color, boolean cancelabel) {

    }

    @Override
    public void panTo(double lat, double lng, boolean isHome) {

    }

    @Override
    public void clearEndStationView() {

    }

    @Override
    public void restoreState() {

    }

    /**
     * Animates to the given point at zoom 12, then, if stations are loaded, to the middle station
     * at the same zoom; the second animation starts immediately after the first, so the camera
     * ends on the station.
     */
    @Override
    public void centerOn(LatLng latLng) {
        LatLng lat = latLng;
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lat, 12));
        if (stations.size()>0){
            // The index is size/2, so with 7 stations index 3 (the centre) is used, and with 6
            // stations index 3 is also used (upper middle).
            StationCode station = stations.get(stations.size()/2);
            lat = new LatLng(station.getStationLat(), station.getStationLong());
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lat, 12));
        }

    }

    public void onMapLowMemory() {

    }

    @Override
    public void saveState() {

    }

    @Override
    public void clearOverlays() {

    }

    @Override
    public void setTextColor(int color) {

    }

    @Override
    public void showRange(int color, int alpha, boolean isHome) {

    }


    /**
     * Static, with a weak reference, so pending marker messages do not keep the activity
     * reachable; each case skips the call once the activity is gone.
     */
    private static class MapHandler extends Handler {
        WeakReference<ActivityTestMap> activityRef;

        MapHandler(ActivityTestMap activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.debug(TAG, "handleMessage :: what = " + msg.what);

            ActivityTestMap activity = activityRef.get();
            switch (msg.what) {
                case MSG_RESET_MARKERS:
                    if (activity != null)
                        activity.onMetroMapClicked();
                    break;
                case MSG_ADD_MARKERS:
                    if (activity != null)
                        activity.onRealMapClicked();
                    break;
                case MSG_REFRESH_MAP:
                    if (activity != null)
                        activity.onCityClicked();
                    break;
            }
        }
    }
}
