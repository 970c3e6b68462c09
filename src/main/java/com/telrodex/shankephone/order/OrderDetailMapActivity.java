/*
 * Shows the walking or driving route from the device's current location to an order's store on an
 * AMap map. onCreate binds the views, reads the OrderDetail from the intent to fill the store
 * labels and the destination point, and sets up the map's location display. It also registers this
 * activity for location and route-search callbacks. The first location fix sets the start point
 * and starts a walk search; later fixes only move the start point. The walk and drive handlers
 * restyle the tabs and start async searches, whose callbacks clear the map and draw the first path
 * returned.
 */
package com.telrodex.shankephone.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.TMC;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.fengmai.model.OrderDetail;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.dialog.StreetTicketHelpDialog2;
import com.telrodex.shankephone.order.overlay.DriveRouteOverlay;
import com.telrodex.shankephone.order.overlay.WalkRouteOverlay;
import com.telrodex.shankephone.utils.DistanceUtils;

/**
 * 订单门店地图
 */

public class OrderDetailMapActivity extends BaseBizActivity implements View.OnClickListener,
		AMap.OnMyLocationChangeListener, GeocodeSearch.OnGeocodeSearchListener, RouteSearch.OnRouteSearchListener {
	
	/**
	 * Tag used only by the onResume log line.
	 */
	private static final String TAG = "OrderDetailMapActivity";
	
	/**
	 * Holds this activity so callbacks can pass it to ShareManager, toasts, overlays and the
	 * dialog.
	 */
	private Activity activity;
	private MapView mapView;
	private TextView walkTab, driveTab; // 路径规划订单模式切换
	private TextView shopNameView, shopDistanceView, shopAddressView; // 门店信息
	private ImageView backButton; // 返回上一级
	private AMap aMap;
	private MyLocationStyle myLocationStyle;
	private GeocodeSearch geocodeSearch;
	private double longitude; // 经度
	private double latitude; // 纬度
	private double storeLongitude;
	private double storeLatitude;
	private String storePicUrl;
	/**
	 * Start point, replaced on every location callback; it stays null until the first fix arrives.
	 */
	private LatLonPoint fromPoint;
	/**
	 * Destination built once from the store coordinates in the order.
	 */
	private LatLonPoint toPoint;
	private RouteSearch routeSearch;
	private OrderDetail orderDetail;

	private StreetTicketHelpDialog2 mapDialog;

	/**
	 * Lets only the first location fix start a route search on its own.
	 */
	private boolean firstLocation = true;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_order_detail_map);
		// Must run first: it finds mapView, which is used on the next line, and the TextViews that
		// onRealMapClicked fills.
		onMetroMapClicked();
		mapView.onCreate(savedInstanceState); // 此方法必须重写
		// The map is taken only after mapView.onCreate has received the saved state.
		aMap = mapView.getMap();
		// Route search is set up before location is enabled, because the first location callback
		// starts a walk search through it.
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		onRealMapClicked();
		onCityClicked();
		onRightClicked();
		// The geocode callbacks below are empty, so this search object produces no visible effect.
		geocodeSearch = new GeocodeSearch(this);
		geocodeSearch.setOnGeocodeSearchListener(this);
	}

	/**
	 * 获取组件Id
	 */
	private void onMetroMapClicked() {
		mapView = (MapView) findViewById(R.id.route_map);
		walkTab = (TextView) findViewById(R.id.tv_on_foot);
		driveTab = (TextView) findViewById(R.id.tv_on_car);
		shopNameView = (TextView) findViewById(R.id.tv_shop_name);
		shopDistanceView = (TextView) findViewById(R.id.tv_shop_distance);
		shopAddressView = (TextView) findViewById(R.id.tv_shop_address);
		backButton = (ImageView) findViewById(R.id.iv_map_back);
		backButton.setOnClickListener(this);
	}

	/**
	 * 接收精彩订单详情传递过来的实体OrderDetail
	 */
	private void onRealMapClicked() {
		Intent intent = getIntent();
		if (intent != null) {
			// The caller must put a Serializable OrderDetail under this exact key.
			orderDetail = (OrderDetail) intent.getSerializableExtra("orderFengMaiDetail");
			storeLongitude = orderDetail.getLonNum();
			storeLatitude = orderDetail.getLatNum();
			storePicUrl = orderDetail.getStorePic();
			// LatLonPoint takes latitude first, then longitude.
			toPoint = new LatLonPoint(storeLatitude, storeLongitude);
			shopNameView.setText(orderDetail.getOfficeName());
			// The distance shown comes from the order data, not from the live location.
			shopDistanceView.setText(DistanceUtils.formatDistance(this, orderDetail.getStoreDistance()));
			shopAddressView.setText(orderDetail.getStoreAddress());
		}
	}

	/**
	 * 设置地图信息
	 */
	private void onCityClicked() {
		aMap.getUiSettings().setZoomControlsEnabled(false); // 设置地图是否可以放大缩小
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示，非必需设置
		aMap.setMyLocationEnabled(true);// 设置默认位置显示蓝点，非必需设置
		aMap.setOnMyLocationChangeListener(this);
		aMap.showIndoorMap(true);// 显示室内地图
	}

	/**
	 * 设置地图显示样式及方式
	 */
	private void onRightClicked() {
		myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
		aMap.setMyLocationStyle(myLocationStyle);

	}

	/**
	 * 获取当前位置的经纬度
	 */
	@Override
	public void onMyLocationChange(Location location) {
		longitude = location.getLongitude();
		latitude = location.getLatitude();
		fromPoint = new LatLonPoint(latitude, longitude);
		// Later fixes update fromPoint but do not redraw; a new search uses them only when a mode
		// button is pressed.
		if (firstLocation) {
			firstLocation = false;
			showWalkRoute();
		} else {
			ShareManager.sharePcEvent((Context) activity, "04_61", "138");
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

    }

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener; the walk and drive tabs go
		// through walkMode and driveMode.
		switch (v.getId()) {
			case R.id.iv_map_back:
				// 地图信息返回上一级
				ShareManager.sharePcEvent((Context) activity, "99_104", "138"); //返回
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * 点击时显示当前位置到门店的驾车路线
	 */
	public void driveMode(View view) {
		ShareManager.sharePcEvent((Context) activity, "04_60", "138");
		showDriveRoute();
	}
	private void showDriveRoute() {
		// The active tab gets shape_order_pay with white text, and the other gets
		// shape_order_cancel with grey text; showWalkRoute mirrors this.
		walkTab.setBackgroundResource(R.drawable.shape_order_cancel);
		driveTab.setBackgroundResource(R.drawable.shape_order_pay);
		walkTab.setTextColor(getResources().getColor(R.color._666666));
		driveTab.setTextColor(getResources().getColor(R.color.white));
		// Uses whatever start point the latest location callback stored.
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(fromPoint, toPoint);
		RouteSearch.DriveRouteQuery query =
				new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null, null, "");
		// The result arrives asynchronously in onDriveRouteSearched.
		routeSearch.calculateDriveRouteAsyn(query);
	}

	public void walkMode(View view){
		ShareManager.sharePcEvent((Context) activity, "04_59", "138");
		showWalkRoute();
	}

	private void showWalkRoute() {
		walkTab.setBackgroundResource(R.drawable.shape_order_pay);
		driveTab.setBackgroundResource(R.drawable.shape_order_cancel);
		walkTab.setTextColor(getResources().getColor(R.color.white));
		driveTab.setTextColor(getResources().getColor(R.color._666666));
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(fromPoint, toPoint);
		RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, RouteSearch.WalkDefault);
		// The result arrives asynchronously in onWalkRouteSearched.
		routeSearch.calculateWalkRouteAsyn(query);
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {

    }

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
		// Clears every overlay first, so switching modes leaves only the newest route on the map.
		aMap.clear();// 清理地图上的所有覆盖物
		if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					// Only the first path is drawn, even when the search returns several.
					final DrivePath drivePath = result.getPaths().get(0);
					DriveRouteOverlay driveRouteOverlay = new DriveRouteOverlay(activity, aMap, drivePath, result.getStartPos(), result.getTargetPos(), null, storePicUrl);
					// Traffic colouring is off for driving, while the walk overlay turns it on.
					driveRouteOverlay.setTrafficEnabled(false);
					driveRouteOverlay.addToMap();//添加驾车路线到地图上显示
					// Labels the route with its duration; for example, 1500 seconds becomes "驾车
					// 25分钟0秒".
					driveRouteOverlay.addRouteInfoMarker("驾车 " + formatDuration(drivePath.getDuration()));//添加路线耗时标记
					driveRouteOverlay.showStartAndEndMarkers();//显示起点终点图标
				} else {
					Toast.makeText(activity,"对不起，没有搜索到相关数据", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(activity, "对不起，没有搜索到相关数据", Toast.LENGTH_SHORT).show();
			}
		} else {
			// A failed drive search shows its error code in a toast, while a failed walk search
			// shows the help dialog.
			Toast.makeText(activity, "onDriveRouteSearched error.[" + errorCode + "]",
					Toast.LENGTH_SHORT).show();
		}

		// Returns early in the same null and empty cases that the branches above report.
		if (result == null || result.getPaths() == null || result.getPaths().isEmpty()) {
			return;
		}
		DrivePath driveRouteResult = result.getPaths().get(0);
		for (DriveStep step : driveRouteResult.getSteps()) {
			step.getPolyline();
			for (TMC tmc : step.getTMCs()) {
				tmc.getStatus();
				tmc.getPolyline();
			}
		}
	}

	@Override
	public void onRideRouteSearched(RideRouteResult result, int rCode) {

    }

	/**
	 * 步行路线查询回调
	 */
	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
		aMap.clear();// 清理地图上的所有覆盖物
		if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					final WalkPath walkPath = result.getPaths().get(0);
					WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(activity, aMap, walkPath, result.getStartPos(),
							result.getTargetPos(), storePicUrl);
					walkRouteOverlay.setTrafficEnabled(true);
					walkRouteOverlay.addToMap();// 添加步行路线到地图上显示
					walkRouteOverlay.addRouteInfoMarker("步行 " + formatDuration(walkPath.getDuration()));// 添加路线耗时标记
					walkRouteOverlay.showStartAndEndMarkers();// 显示起点终点图标
				} else {
					Toast.makeText(activity, "对不起，没有搜索到相关数据", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(activity, "对不起，没有搜索到相关数据", Toast.LENGTH_SHORT).show();
			}
		} else {
			// The dialog is created once and reused, and the isShowing check keeps repeated
			// failures from opening it again while it is open.
			if (mapDialog == null) {
				mapDialog = new StreetTicketHelpDialog2(activity, R.string.dialog_map_content);
			}
			if (!mapDialog.isShowing()) {
				mapDialog.show();
			}
		}
	}

	/**
	 * 到达时间
	 * @param duration 秒数
	 * @return 按天、小时、分钟、秒格式化的时长
	 */
	public static String formatDuration(long duration) {
		// Worked example: 90061 s gives day 1, hour 25 - 24 = 1, min (90061 % 3600) / 60 = 61 / 60
		// = 1, and sec 1, so the result is "1天1小时1分钟1秒".
		long day = duration / (24 * 60 * 60);
		long hour = (duration / (60 * 60) - day * 24);
		long min = ((duration % (60 * 60)) / 60);
		long sec = duration % 60;
		// The largest nonzero unit picks the format, and every smaller unit is still printed, so
		// 3600 becomes "1小时0分钟0秒" and 0 becomes "0秒".
		if (day > 0) {
			return day + "天" + hour + "小时" + min + "分钟" + sec + "秒";
		}
		if (hour > 0) {
			return hour + "小时" + min + "分钟" + sec + "秒";
		}
		if (min > 0) {
			return min + "分钟" + sec + "秒";
		}
		return sec + "秒";
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.info(TAG, "onResume");
		// Reports event "05_01" on each resume, not only on the first one.
		ShareManager.sharePcEvent((Context) activity, "05_01", "138");
		// The MapView has to be told about each lifecycle step; the null checks skip this if the
		// view was never bound.
		if (mapView != null) {
			mapView.onResume();
		}

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
		}

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mapView != null) {
			mapView.onDestroy();
		}
		if (aMap != null) {
			// Detaches this activity from location updates so that none reach it after it is
			// destroyed.
			aMap.setOnMyLocationChangeListener(null);
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			// Lets the map restore its state through mapView.onCreate(savedInstanceState) when the
			// activity is recreated.
			mapView.onSaveInstanceState(outState);
		}
	}
	
}
