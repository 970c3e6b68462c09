/*
 * Shows one store on an AMap map and offers navigation to it through Baidu, AMap or Tencent map
 * apps. initViews runs startup in a fixed order: it reads the store from the intent, creates the
 * views and navigation sheet, then configures the map and adds the store marker. Tapping the
 * button in the marker's info window opens a bottom popup holding the sheet. Each app row there is
 * shown only if that app was found at the last onResume. Each button launches its app with the
 * store's coordinates and address, or falls back to the app's store page.
 */
package com.telrodex.shankephone.component.fengmai.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.telrodex.framework.app.ToastUtils;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.component.fengmai.ui.FadePopupWindow;
import com.telrodex.shankephone.component.fengmai.ui.base.BaseActivity;
import com.telrodex.shankephone.component.fengmai.widget.CustomTitleBar;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStores;
import com.telrodex.shankephone.componentservice.share.ShareManager;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class StoreLocationActivity extends BaseActivity {
    /**
     * Package names passed to hasPackageInfo and isPackageInstalled to detect the three map apps.
     */
    public static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";   						//百度地图
    public static final String GAODE_MAP_PACKAGE = "com.autonavi.minimap";   						//高德地图
    public static final String TENCENT_MAP_PACKAGE = "com.tencent.map";   							//腾讯地图


    private MapView mapView;
    private AMap aMap;
    private BaoPinStores storeDetail;
    private CustomTitleBar titleBar;
    /**
     * Coordinates are kept as the strings from BaoPinStores and concatenated into the navigation
     * URIs as they are.
     */
    private String lonNum;
    private String latNum;
    private String destination = "";//导航目的地

    private String metroLine = "";// 地铁线路
    private String metroNo = "";// 地铁出口
    private String metroStation = "";// 地铁站名
    /**
     * Info-window layout, inflated on first use and reused for every later info window.
     */
    private View infoWindowView = null;
    /**
     * Recomputed on every onResume; together they decide which sheet rows are visible and whether
     * the sheet opens at all.
     */
    private boolean hasBaiduMap = false;  	// 是否有百度地图软件
    private boolean hasGaodeMap = false;    // 是否有高德地图
    private boolean hasTencentMap = false;  // 是否有腾讯地图

    private final String baiduUriPrefix = "baidumap://map/navi?query="; // 百度地图跳转前缀加坐标
    private final String gaodeUriPrefix = "androidamap://navi?sourceApplication="; // 高德地图前缀

    /**
     * Built anew on each tap of the info-window button, always with navigationSheetView as
     * content; null before the first tap and after onDestroy.
     */
    private FadePopupWindow navigationPopup;
    private View navigationSheetView;

    private LinearLayout baiduLayout;
    private LinearLayout gaodeLayout;
    private LinearLayout tencentLayout;

    private Button baiduButton;
    private Button gaodeButton;
    private Button tencentButton;
    private Button cancelButton;

    private Marker marker;


    @Override
    protected int getLayoutId() {
        return R.layout.fm_store_location_layout;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Order matters: onDataLoaded sets storeDetail, which addStoreMarker reads, and onRefresh
        // assigns mapView, which initMap uses at once.
        onDataLoaded();
        onRefresh();
        initMap(savedInstanceState);
    }

    /**
     * Runs from onResume, after initNavigationSheet has created the three layouts. An app
     * installed or removed while this screen was in the background is therefore reflected the next
     * time the sheet opens.
     */
    private void updateMapAppVisibility() {
        hasBaiduMap = hasPackageInfo(BAIDU_MAP_PACKAGE);
        hasGaodeMap = hasPackageInfo(GAODE_MAP_PACKAGE);
        hasTencentMap = hasPackageInfo(TENCENT_MAP_PACKAGE);

        LogUtils.debug(tag, "baidu:" + hasBaiduMap + "  hasGaode:" + hasGaodeMap + "  hasTencent:" + hasTencentMap);


        if(!hasBaiduMap) {
            baiduLayout.setVisibility(View.GONE);
        } else {
            baiduLayout.setVisibility(View.VISIBLE);
        }
        if(!hasGaodeMap) {
            gaodeLayout.setVisibility(View.GONE);
        } else {
            gaodeLayout.setVisibility(View.VISIBLE);
        }
        if(!hasTencentMap) {
            tencentLayout.setVisibility(View.GONE);
        } else {
            tencentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDataLoaded() {
        // The intent must carry a BaoPinStores under "storeDetail"; without it
        // getSerializableExtra returns null and the next line throws NullPointerException.
        storeDetail = (BaoPinStores) getIntent().getSerializableExtra("storeDetail");
        lonNum = storeDetail.getLonNum();
        latNum = storeDetail.getLatNum();
        destination = storeDetail.getAddress();

        LogUtils.debug(tag, "navMapLon = " + latNum + "----- navMapLon = " + lonNum + "---------destination = " + destination);
    }

    @Override
    public void onRefresh() {
        mapView = (MapView) findViewById(R.id.mMapView);
        titleBar = (CustomTitleBar) findViewById(R.id.mCustomTitleBar);

        titleBar.setOnTitleBarClickListener(new CustomTitleBar.OnTitleBarClickListener() {
            @Override
            public void onBackClicked(View v) {
                finish();
            }

            @Override
            public void onMenuClicked(View v) {

            }
        });

        // The sheet is inflated here rather than when the popup opens, so updateMapAppVisibility
        // can toggle its rows from the first onResume on.
        initNavigationSheet();
    }

    private void initNavigationSheet() {
        // Inflated with no parent; it is attached only when a FadePopupWindow takes it as content.
        navigationSheetView = LayoutInflater.from(this).inflate(R.layout.map_navagation_sheet, null);
        baiduLayout = (LinearLayout) navigationSheetView.findViewById(R.id.ll_baidu);
        gaodeLayout = (LinearLayout) navigationSheetView.findViewById(R.id.ll_gaode);
        tencentLayout = (LinearLayout) navigationSheetView.findViewById(R.id.ll_tencent);

        baiduButton = (Button) navigationSheetView.findViewById(R.id.baidu_btn);
        gaodeButton = (Button) navigationSheetView.findViewById(R.id.gaode_btn);
        tencentButton = (Button) navigationSheetView.findViewById(R.id.tencent_btn);
        cancelButton = (Button) navigationSheetView.findViewById(R.id.cancel_btn2);
        baiduButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the full installed-package list again at click time instead of reading
                // hasBaiduMap.
                if(isPackageInstalled(BAIDU_MAP_PACKAGE)) {
                    Intent intent = null;
                    try {
                        // Intent.getIntent parses an intent: URI. The part after #Intent; sets the
                        // bdapp scheme and the Baidu package, so only that app receives the
                        // request with the store's latitude, longitude and address.
                        intent = Intent.getIntent("intent://map/direction?" +
                                "destination=latlng:"+latNum+","+lonNum+"|name:"+ destination +
                                "&mode=driving&" +
                                "&src=appname" + "#Intent;" +
                                "scheme=bdapp;package=com.baidu.BaiduMap;end");
                        startActivity(intent); //启动调用
                    } catch (URISyntaxException e) {
                        Log.e("intent", e.getMessage());
                    }
                }else{
                    Toast.makeText(StoreLocationActivity.this, R.string.not_find_baidu, Toast.LENGTH_LONG).show();
                    // Falls back to the app's store page. resolveActivity keeps startActivity from
                    // throwing ActivityNotFoundException on devices where nothing handles market:
                    // URIs.
                    Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
                // Dismissed in both branches, so a tap always closes the sheet whether or not
                // anything was launched.
                navigationPopup.dismiss();
            }
        });

        gaodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isPackageInstalled(GAODE_MAP_PACKAGE)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // dlat and dlon carry the store's latitude and longitude, and dname carries
                    // its address.
                    intent.setData(Uri.parse("androidamap://route/plan/?dlat="+latNum+"&dlon="+lonNum+"&dname="+destination+"&dev=0&t=0"));
                    startActivity(intent);
                    //启动调用
                }else{

                    Toast.makeText(StoreLocationActivity.this, R.string.not_find_gaode, Toast.LENGTH_LONG).show();
                    Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
                navigationPopup.dismiss();
            }
        });
        tencentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The route intent is built before the installed check but used only when the app
                // is present; the store-page fallback uses a separate intent.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // tocoord is written as latitude,longitude, the same order as the other two apps.
                intent.setData(Uri.parse("qqmap://map/routeplan?type=drive&to=" + destination + "&tocoord="+latNum+","+lonNum));
                if (isPackageInstalled(TENCENT_MAP_PACKAGE)) {
                    startActivity(intent);//启动调用
                }else{
                    Toast.makeText(StoreLocationActivity.this, R.string.not_find_tencent, Toast.LENGTH_LONG).show();
                    Uri uri = Uri.parse("market://details?id=com.tencent.map");
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                    if (marketIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(marketIntent);
                    }
                }
                navigationPopup.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navigationPopup != null) {
                    navigationPopup.dismiss();
                }
            }
        });
    }

    private void initMap(Bundle savedInstanceState) {
        // MapView must receive onCreate with the saved state before getMap is used. The calls in
        // onResume, onPause, onSaveInstanceState and onDestroy pair with this one.
        mapView.onCreate(savedInstanceState);
        // aMap is null in every new activity instance, so this setup block runs once per instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.getUiSettings().setRotateGesturesEnabled(false); //禁用旋转手势
            // The style file's path is resolved from the app's assets by ClickUtils and applied
            // after custom maps are enabled.
            String mapStyle = ClickUtils.getAssetFilePath(this, "mapStyle.data");
            aMap.setMapCustomEnable(true);
            aMap.setCustomMapStylePath(mapStyle);
            MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
            myLocationStyle.myLocationType(1);

            aMap.getUiSettings().setMyLocationButtonEnabled(true);
            aMap.setMyLocationStyle(myLocationStyle);
            // A location style is configured, but the location layer stays off, so the user's own
            // position is not drawn.
            aMap.setMyLocationEnabled(false);
            // Set before addStoreMarker calls showInfoWindow, so the first info window already
            // uses the custom view.
            aMap.setInfoWindowAdapter(infoWindowAdapter); // 给地图设置自定义的infoWindow适配器
            aMap.getUiSettings().setZoomControlsEnabled(false); // 不显示缩放按钮
            aMap.getUiSettings().setTiltGesturesEnabled(false); // 禁止手势倾斜缩放
            aMap.getUiSettings().setGestureScaleByMapCenter(true); //缩放手势以地图中心点为参考点
            addStoreMarker();
            // Replaces the zoom 11 that addStoreMarker just applied. The map stays centred on the
            // store at zoom 18, or on its previous centre if parsing failed.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
        }
    }

    private void addStoreMarker() {
        // The local names are crossed: lat holds the longitude string and lng the latitude string,
        // and they are crossed back when parsed. LatLng therefore gets getLatNum as latitude and
        // getLonNum as longitude; for example latNum "31.2" and lonNum "121.4" give LatLng(31.2,
        // 121.4).
        String lat = storeDetail.getLonNum();
        String lng = storeDetail.getLatNum();
        LatLng latLng;
        try {
            double latD = Double.parseDouble(lng);
            double lngD = Double.parseDouble(lat);
            latLng = new LatLng(latD, lngD);
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,11));
        } catch (Exception e) {
            e.printStackTrace();
            latLng = aMap.getCameraPosition().target;
        }

        MarkerOptions options = new MarkerOptions();
        options.position(latLng);
        String address = storeDetail.getAddress();
        // Each metro part is set only when present, and the fields start as empty strings, so
        // missing parts add nothing to the title.
        if (!TextUtils.isEmpty(storeDetail.getMetroLine())) {
            metroLine = getString(R.string.fm_metro_line, storeDetail.getMetroLine());
        }
        if (!TextUtils.isEmpty(storeDetail.getMetroNo())) {
            metroNo = getString(R.string.fm_metro_no, storeDetail.getMetroNo());
        }
        if (!TextUtils.isEmpty(storeDetail.getMetroStation())) {
            metroStation = storeDetail.getMetroStation();
        }
        // Joined as line, station, exit; with only a station name present, the title is just that
        // name. The snippet is attached, but the custom info window reads only the title.
        String title = metroLine + metroStation + metroNo;
        String snippet = getString(R.string.fm_near_the_subway,title)  ;
        // The marker icon is a bitmap snapshot of this inflated layout made by
        // ClickUtils.viewToBitmap; the view itself is never attached to the screen.
        View markerView = getLayoutInflater().inflate(R.layout.fm_map_shop_view, null);
        options.title(address).snippet(snippet);
        // Anchor 0.5,0.5 centres the icon on the store's point.
        options.anchor(0.5f, 0.5f).icon(
                BitmapDescriptorFactory.fromBitmap(ClickUtils.viewToBitmap(markerView)));
        marker = aMap.addMarker(options);
        // Opens the info window at once, so the navigation button is visible without a tap on the
        // marker.
        marker.showInfoWindow();
    }

    private AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null keeps AMap's default info-window frame and has it ask getInfoContents
            // for the inner view.
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            if (infoWindowView == null) {
                infoWindowView = LayoutInflater.from(StoreLocationActivity.this).inflate(R.layout.fm_store_location_info_window, null);
            }
            // The single cached view is refilled for whichever marker is asked for; this screen
            // adds only one marker.
            renderInfoWindow(marker, infoWindowView);
            return infoWindowView;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        // The popup is dismissed and released with the activity, which also leaves the cancel
        // button's null check true afterwards.
        if (navigationPopup != null) {
            navigationPopup.dismiss();
            navigationPopup = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug(tag, "onResume");
        // Reports a page event through ShareManager on every resume, including returns from the
        // navigation apps.
        ShareManager.sharePcEvent((Context) this, "05_01", "92");
        // Runs before the user can reach the sheet, so returning from an app store after
        // installing a map app makes that app's row appear.
        updateMapAppVisibility();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            //保存地图当前的状态
            mapView.onSaveInstanceState(outState);
        }

    }

    /**
     * 编辑泡泡样式
     */
    public void renderInfoWindow(Marker marker, View view) {
        // The address comes from the marker title set in addStoreMarker.
        String address = marker.getTitle();
        TextView tvAddress = (TextView) view.findViewById(R.id.tvAddress);
        tvAddress.setText(address);
        Button bt = (Button) view.findViewById(R.id.btn_window_store_map);
        // The same view is reused for every render, so each render replaces the previous listener.
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet opens only if at least one map app was found at the last onResume;
                // otherwise only a message is shown.
                if(hasBaiduMap || hasGaodeMap || hasTencentMap) {
                    // A new popup is built on each tap, and the one sheet view is reused as its
                    // content.
                    navigationPopup = new FadePopupWindow(StoreLocationActivity.this);
                    navigationPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                    navigationPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    navigationPopup.setContentView(navigationSheetView);
                    // A background drawable together with outside-touchable and focusable lets a
                    // tap outside the sheet or the Back key close the popup.
                    navigationPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    navigationPopup.setOutsideTouchable(true);
                    navigationPopup.setFocusable(true);
                    navigationPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                } else {
                    ToastUtils.showAppMessage(getString(R.string.not_find_map_app));
                }
            }
        });
    }

    /**
     * Lists every installed package and tests for an exact name match, so the cost grows with the
     * number of installed apps. A null list gives false.
     */
    public boolean isPackageInstalled(String packageName) {//全名
        PackageManager packageManager = getPackageManager();
        List<PackageInfo> info = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (info != null) {
            for (int i = 0; i < info.size(); i++) {
                String pn = info.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }

    /**
     * 检测地图应用是否安装
     */
    public boolean hasPackageInfo(String packagename)
    {
        // NameNotFoundException means the package is absent: packageInfo stays null, and after the
        // stack trace is printed the method returns false.
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo != null;
    }
}
