/*
 * Route-plan screen that shows a chosen route on an AMap map, with a list of route items in a
 * bottom sheet. onCreate builds the views and the map first. It then creates a TicketPresenter
 * that geocodes the stored city name and a RoutePresenter that loads the route from the launching
 * Intent. Those presenters drive the screen through the MapView2 and View2 callbacks: they fill
 * the list, title and info text, draw the polyline, drop bouncing start and end markers and move
 * the camera. The MapView's own lifecycle is forwarded from the activity's lifecycle methods.
 */
package com.telrodex.shankephone.component.ticket.route;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.ticket.R;
import com.telrodex.shankephone.component.ticket.gateway.model.route.CssSchemeBusStep;
import com.telrodex.shankephone.component.ticket.mvp.MapContract;
import com.telrodex.shankephone.component.ticket.mvp.TicketPresenter;
import com.telrodex.shankephone.component.ticket.route.view.PathAdapter;
import com.telrodex.shankephone.componentservice.share.ShareManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 路径方案界面
 */

@Route(path = "/prepayTicket/RoutActivity")
public class RoutActivity extends BaseBizActivity implements View.OnClickListener, MapContract.MapView2, RouteContract.View2 {

    private static final String TAG = "RoutActivity";

    private TextView pathTitle;

    private Button entryGateButton;

    private TextView pathInfo;
    private BottomSheetBehavior bottomSheetBehavior;

    private PathAdapter adapter;

    /**
     * Initial list handed to PathAdapter; showRoutes later gives the adapter the presenter's list
     * through setPathData.
     */
    private List<com.chad.library.adapter.base.entity.MultiItemEntity> routePaths = new ArrayList<com.chad.library.adapter.base.entity.MultiItemEntity>();
    private List<CssSchemeBusStep> busSteps = new ArrayList<CssSchemeBusStep>();

    private RecyclerView recyclerView;

    private AMap aMap;
    private MapView mapView;

    private TicketPresenter ticketPresenter;

    private RoutePresenter routePresenter;

    private LinearLayout bottomViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rout);// 设置布局,和Activity绑定
        LogUtils.debug(TAG, "oncreate");
        // Views and the map are set up before the presenters below are created, so the fields
        // their callbacks use (adapter, aMap, pathTitle, pathInfo) are already assigned.
        initViews(savedInstanceState);

        ticketPresenter = new TicketPresenter(this, this, 1);
        ticketPresenter.geocodeCity(PreferenceUtil.getString(this, "choiceCityName"));

        routePresenter = new RoutePresenter(this, this);
        routePresenter.onStart();

        // 从Intent中加载路线
        routePresenter.loadRouteFromIntent(getIntent());
    }

    private void initViews(@Nullable Bundle savedInstanceState) {

        // 路径方案列表
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        adapter = new PathAdapter(this, routePaths);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        pathTitle = (TextView) findViewById(R.id.path_title);

        View bottomSheet = findViewById(R.id.bottom_sheet);
        bottomSheet.setOnClickListener(this);

        // 初始化底部view容器
        bottomViews = (LinearLayout) findViewById(R.id.rly_bottom_views);


        // 初始化地图组件
        mapView = (MapView) findViewById(R.id.route_map);
        // AMap's MapView must get onCreate with the saved state before getMap is used; the
        // matching onResume, onPause, onSaveInstanceState and onDestroy calls are forwarded
        // further down.
        mapView.onCreate(savedInstanceState);

        // aMap is still null on this first pass, so the map is always fetched here; rotation
        // gestures are off so the map stays north-up, matching the zero bearing drawRoute sets.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.getUiSettings().setRotateGesturesEnabled(false);
        }

        // The sheet cannot be swiped away and starts expanded; the callback below reacts to
        // nothing, and taps on the sheet toggle it in onClick.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setHideable(false);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        pathInfo = (TextView) findViewById(R.id.path_info);

        // 查看路径返回按钮
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports an event with fixed codes through ShareManager before closing the
                // screen.
                ShareManager.sharePcEvent((Context) RoutActivity.this, "01_43", "09");
                RoutActivity.this.finish();
            }
        });

        entryGateButton = (Button) findViewById(R.id.btn_entry_gate);
        entryGateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.debug(TAG, "mBtnFinish onCLicked");
                // Pressing the entry gate button only stops the route presenter; its label and the
                // container's visibility come from setEntryGateButton.
                routePresenter.stop();
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "onDestroy");
        routePresenter.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void showRoutes(List<com.chad.library.adapter.base.entity.MultiItemEntity> routePaths) {
        // Replaces the adapter's data with the presenter's list and redraws every row.
        adapter.setPathData(routePaths);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View getCenterMarker() {
        return null;
    }

    @Override
    public View getMapView() {
        return null;
    }

    @Override
    public void drawRoute(PolylineOptions lineOptions, LatLng markerFromLatlng) {
        aMap.addPolyline(lineOptions);
        // CameraPosition(target, zoom 13, tilt 0, bearing 0) jumps without animation to the
        // route's start point, one zoom level closer than centerOn's 12.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(markerFromLatlng, 13, 0, 0)));
    }

    @Override
    public void setPathInfo(String info) {
        pathInfo.setText(info);
    }

    @Override
    public void setPathTitle(String title) {
        pathTitle.setText(title);
        // Setting a title is what reveals the path panel; onMetroMapClicked switches to the
        // empty-path text instead.
        showPathLayout();
    }

    @Override
    public void addMarkers(MarkerOptions markerFrom, MarkerOptions markerTo) {

        // addMarker returns the Marker handles the bounce needs; bounceMarker skips either one if
        // it is null.
        Marker markerFrom2 = aMap.addMarker(markerFrom);
        Marker markerTo2 = aMap.addMarker(markerTo);

        bounceMarker(aMap, markerFrom2);
        bounceMarker(aMap, markerTo2);

    }

    @Override
    public void setEntryGateButton(String text, boolean enabled) {
        // When disabled, the whole bottom container is hidden, not just the button, though the
        // text is still set for the next time it is shown.
        if (!enabled)
            bottomViews.setVisibility(View.GONE);
        else
            bottomViews.setVisibility(View.VISIBLE);

        entryGateButton.setText(text);
    }

    @Override
    public void restoreState() {

    }

    @Override
    public void saveState() {

    }

    public void onMapLowMemory() {

    }

    @Override
    public void clearOverlays() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bottom_sheet) {
            // Any state other than collapsed, including expanded or a drag or settle in progress,
            // collapses the sheet; only a collapsed sheet expands.
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            } else {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(TAG,"onResume");
        mapView.onResume();
        // Reports a screen event with fixed codes on every resume, including the first one after
        // onCreate.
        ShareManager.sharePcEvent((Context) this, "05_01", "09");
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
    public void onMetroMapClicked() {
        showEmptyPathLayout();
    }

    @Override
    public void showRange(int minValue, int maxValue, boolean isRange) {

    }

    @Override
    public void setTabIndex(int mode) {

    }

    public void showLoading(boolean show) {

    }

    public void setSelectedPosition(int position) {

    }

    @Override
    public void setTextColor(int state) {

    }

    @Override
    public void panTo(double latitude, double longitude, boolean animate) {

    }

    @Override
    public void showDialog(Object data, String title, int type, boolean visible) {

    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void setSubtitle(String subtitle) {

    }

    @Override
    public View getLocationButton() {
        return null;
    }

    @Override
    public View getToolbar() {
        return null;
    }

    @Override
    public void refreshMap() {

    }

    @Override
    public void centerOn(LatLng latlng) {
        // Animates to zoom 12 instead of jumping as drawRoute does.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 12));
    }

    @Override
    public void clearEndStationView() {

    }


    /**
     * lly_path and tv_path_empty are shown one at a time; this helper and showEmptyPathLayout are
     * the only places here that switch them.
     */
    private void showPathLayout() {
        findViewById(R.id.lly_path).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_path_empty).setVisibility(View.GONE);
    }

    private void showEmptyPathLayout() {
        findViewById(R.id.lly_path).setVisibility(View.GONE);
        findViewById(R.id.tv_path_empty).setVisibility(View.VISIBLE);
    }

    public void bounceMarker(AMap amap, Marker m) {

        if (m == null)
            return;

        LatLng latLng = m.getPosition();
        // Converts the marker's position to screen pixels, moves it 20dp up (screen y grows
        // downward) and converts back to a LatLng, so the jump is 20dp high at any zoom level.
        Point startPoint = amap.getProjection().toScreenLocation(latLng);
        startPoint.y -= ClickUtils.dipToPx(this, 20.0f);
        LatLng endLatlng = amap.getProjection().fromScreenLocation(startPoint);

        Animation animation = new TranslateAnimation(endLatlng);
        // Input 0 gives 0, 0.25 gives 0.375 and 0.5 gives 0.5, so the marker is about 10dp up,
        // halfway to endLatlng. Then 0.75 gives about 0.067 and 1 gives 0, so it drops back along
        // a quarter-circle curve and rests at its real position.
        Interpolator inpterpolator = new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                // 分段插值:前半段升到一半,后半段落回起点
                if (input <= 0.5) {
                    return (float) (0.5 - 2 * (0.5 - input) * (0.5 - input));
                } else {
                    return (float) (0.5 - Math.sqrt((input - 0.5f) * (1.5f - input)));
                }
            }
        };
        animation.setInterpolator(inpterpolator);
        // 整个移动所需要的时间
        animation.setDuration(800);
        // 设置动画
        m.setAnimation(animation);
        // 开始动画
        m.startAnimation();

    }
}
