/*
 * Shows a styled AMap with store markers, a draggable station-selection bottom sheet, a notice bar
 * and a journey counter, and passes user actions to a TicketPresenter that calls back through the
 * MapContract.StoreMapView methods. onResume asks the presenter for stores around the app's saved
 * location or the pin; showStores keeps the list and refreshMarkersByZoom rebuilds markers with
 * Glide-loaded icons in one of two layouts chosen by zoom. Each camera stop re-drops a bouncing
 * pin at the map centre and reloads stores once the centre has moved 500 m from the last load. A
 * store tap centres the camera and opens an info window whose adapter records selectedStore, which
 * the map-click and panel callbacks later read. The lifecycle order matters: onAttach stores the
 * activity before onCreate builds the presenter, and onCreateView sets up the views and bottom
 * sheet before onResume uses them.
 */
package com.telrodex.shankephone.component.ticket.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.telrodex.basicview.TicketHistoryView;
import com.telrodex.basicview.ticket.SelectStationView;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.base.biz.BaseFragment;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.ticket.R;
import com.telrodex.shankephone.component.ticket.gateway.model.Affiche;
import com.telrodex.shankephone.component.ticket.gateway.model.GetNoticeListRs;
import com.telrodex.shankephone.component.ticket.gateway.model.UnFinishTicketOrder;
import com.telrodex.shankephone.component.ticket.mvp.MapContract;
import com.telrodex.shankephone.component.ticket.mvp.StatusCallback;
import com.telrodex.shankephone.component.ticket.mvp.TicketPresenter;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.common.EventModels.SelectStationEvent;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStores;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.pay.model.CurrencyStatisticsRs;
import com.telrodex.shankephone.componentservice.prepay.model.TicketEvent;
import com.telrodex.shankephone.componentservice.share.ShareManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Routed fragment that is both the map screen and the presenter's view, so its state is changed by
 * its own listeners and by presenter callbacks.
 */
@Route(path = "/prepayTicket/RealMapFragment")
public class RealMapFragment extends BaseFragment implements MapContract.StoreMapView {
  private static final String TAG = "RealMapFragment";

  /**
   * Created in onCreate with the activity, which onAttach has already set, since Android calls
   * onAttach before onCreate.
   */
  private TicketPresenter presenter;

  /**
   * The attaching context cast to Activity; used for inflating, Glide, preferences, analytics and
   * login calls.
   */
  private Activity activity;

  private LinearLayout journeyParent;
  private ImageView imgCustomerService;
  private ImageView imgJourney;
  private ImageView imgBadge;

  private MapView mapView;
  private AMap aMap;
  private View rootView;
  private TextView journeyCountView;
  private LinearLayout journeyLayout;
  private TicketHistoryView ticketHistoryView;
  private ImageView locationImage;
  private boolean mapLoaded = false;
  private RelativeLayout noticeLayout;
  private TextView messageView;
  private TextView lookOrderView;
  /**
   * Store list from the latest showStores call; entry i is paired with marker i in
   * addBaoPinMarkers.
   */
  private List<BaoPinStores> stores;
  /**
   * Store markers currently on the map; each addBaoPinMarkers call removes these and replaces them
   * with a full new set.
   */
  private List<Marker> baoPinMarkers = new ArrayList<>();
  /**
   * Runs the pin bounce frames and re-posts the affiche-saved callback in showNotice.
   */
  private Handler handler = new Handler();
  private SelectStationView selectStationView;
  /**
   * Store marker from the most recent tap; map clicks use it to restore that marker's normal icon.
   */
  private Marker selectedMarker;
  /**
   * Location pin that every qualifying camera stop re-creates; its object, when set, is a
   * ConfirmOrderState whose state 2 marks that a store was tapped.
   */
  private Marker centerMarker;
  /**
   * Set as a side effect each time the info window adapter builds a window; read by map clicks and
   * the panel's store button.
   */
  private BaoPinStores selectedStore;
  /**
   * Camera target at the last store reload, seeded by the first camera stop; reload distance is
   * measured from here.
   */
  private LatLng lastCenter;
  /**
   * Zoom at the last camera stop; onCameraChange compares against it to tell zooming from panning.
   */
  private float lastZoom;

  /**
   * Whole zoom level from which markers use the labelled layout instead of the compact one.
   */
  private static final int ZOOM_LEVEL_THRESHOLD = 10;
  /**
   * Metres the camera centre must move from lastCenter before stores are fetched again.
   */
  private static final int MOVE_DISTANCE_THRESHOLD = 500;

  /**
   * Integer part of the last zoom seen while the camera moves, so markers rebuild only when a
   * whole level is crossed.
   */
  private int currentZoom;

  private CoordinatorLayout coordinatorLayout;
  private BottomSheetBehavior bottomSheetBehavior;

  /**
   * Month progress from the last successful parse of the statistics; a failed parse keeps it.
   */
  private int progressValue = 0;
  private boolean isFirstGuide = true;
  /**
   * Both scene flags are overwritten together in showStoreStatistics; with both "1", leaving the
   * collapsed sheet hides the guide.
   */
  private String sceneConsume = "1";
  private String sceneConsumeLast = "1";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LogUtils.debug(TAG, "onCreate");
    LogUtils.debug(TAG, "onCreate SAVE INSTANCE = " + savedInstanceState);
    presenter = new TicketPresenter(activity, this, 1);
    presenter.attachFragment(this);
    // Read again from preferences; a missing key counts as true, so the guide shows until
    // something stores false.
    presenter.onStart();
    isFirstGuide = PreferenceUtil.getBoolean(activity, "KEY_IS_FIRST_GUIDE", true);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    LogUtils.debug(TAG, "onAttach");
    this.activity = (Activity) context;
  }

  @Override
  public void onResume() {
    super.onResume();
    LogUtils.debug(TAG, "onResume");
    // bottomSheetBehavior is created in initViews from onCreateView, which Android runs before
    // onResume, so it is set here.
    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);//每次回到地图都收起底部面板
    if (mapView != null) {
      mapView.onResume();
      if (presenter != null) {
        presenter.refreshNotices();
        // Only onLogout loads the journey count and statistics; onCancel, onRegister and onExit
        // zero the count and show a prompt in mode 2, differing only in the string.
        ServiceLocator.getLoginService().loginWithListener(activity, new LoginListener() {
          @Override
          public void onLogin() {

          }

          @Override
          public void onLogout() {
            presenter.loadCount();
            presenter.loadCurrencyStatistics();
          }

          @Override
          public void onCancel() {
            updateJourneyCount(0);
            selectStationView.setProgressMoneyShow(2,
             getString(R.string.ticket_select_progress_unbind));
          }

          @Override
          public void onRegister() {
            updateJourneyCount(0);
            selectStationView.setProgressMoneyShow(2,
             getString(R.string.ticket_select_progress_unlogin));
          }

          @Override
          public void onExit() {
            updateJourneyCount(0);
            selectStationView.setProgressMoneyShow(2,
             getString(R.string.ticket_select_progress_unlogin));
          }
        });
        // Before any camera stop has placed the pin, stores are loaded around the app's stored
        // coordinates; after that, around the pin.
        if (centerMarker == null) {
          LatLng latLng = new LatLng(MApplication.getInstance().getLatitude(), MApplication.getInstance().getLongitude());
          presenter.loadBaoPinList(latLng);
        }else {
          presenter.loadBaoPinList(centerMarker.getPosition());
        }
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    LogUtils.debug(TAG, "onPause");
    if (mapView != null) {
      // Closing an open store window and the store panel stops a stale selection from still
      // showing when the user comes back.
      if (selectedMarker != null && selectedMarker.isInfoWindowShown()) {
        selectedMarker.hideInfoWindow();
        selectStationView.setBaoPinVisible(View.GONE);
      }
      mapView.onPause();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    LogUtils.debug(TAG, "onSaveInstanceState");
    if (mapView != null) {
      // Saved map state returns as savedInstanceState and reaches mapView.onCreate in
      // onCreateView.
      mapView.onSaveInstanceState(savedInstanceState);
    }
  }

  @Override
  public void onActivityCreated(@Nullable Bundle bundle) {
    super.onActivityCreated(bundle);
    LogUtils.debug(TAG, "onActivityCreated");
    ShareManager.sharePcEventFull(activity, "05_01", "03", MApplication.getInstance().getCityCode(), "", "", "", "");
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    LogUtils.debug(TAG, "test dimen = " + getResources().getDimensionPixelOffset(R.dimen.ticket_test_dimen));
    LogUtils.debug(TAG, "onCreateView");
    LogUtils.debug(TAG, "new onCreateView");
    rootView = inflater.inflate(R.layout.ticket_fragment_gdmap, null);
    mapView = (MapView) rootView.findViewById(R.id.route_map);
    // The MapView must get onCreate before getMap is used below.
    mapView.onCreate(savedInstanceState);
    // Views and the bottom sheet are bound first so the presenter, map listeners and onResume find
    // them.
    initViews();
    initPresenter();
    // The guard keeps listeners and style from being set twice on the same map; a new MapView
    // brings a new map.
    if (aMap != mapView.getMap()) {
      aMap = mapView.getMap();
      String styleDate = ClickUtils.getAssetFilePath(activity, "mapStyle.data");
      aMap.setMapCustomEnable(true);
      aMap.setCustomMapStylePath(styleDate);
      aMap.setInfoWindowAdapter(infoWindowAdapter);
      aMap.setOnMarkerClickListener(markerClickListener);
      aMap.setOnMapClickListener(mapClickListener);
      aMap.getUiSettings().setRotateGesturesEnabled(false);
      aMap.getUiSettings().setZoomControlsEnabled(false);
      aMap.getUiSettings().setTiltGesturesEnabled(false);
      // Pinch zoom keeps the screen centre fixed, so the camera target that the pin follows stays
      // the same while zooming.
      aMap.getUiSettings().setGestureScaleByMapCenter(true);
      aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {// Zoom改变
          // A zoom change disables scrolling until onCameraChangeFinish turns it back on; a pure
          // pan leaves lastZoom unchanged and scrolling on.
          if (cameraPosition.zoom != lastZoom) {
            aMap.getUiSettings().setScrollGesturesEnabled(false);
            // Truncation means 10.2 to 10.9 rebuilds nothing, while 9.8 to 10.1 gives 10 against 9
            // and rebuilds markers in the labelled layout.
            int tempZoom = (int) cameraPosition.zoom;
            LogUtils.debug(TAG, "handZoomChange2:" + getZoomLevel() + " 当前缩放=" + tempZoom + " 之前缩放=" + currentZoom);
            if (tempZoom != currentZoom) {
              currentZoom = tempZoom;
              refreshMarkersByZoom();
            }
          }
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
          LogUtils.debug(TAG, "onCameraChangeFinish");
          lastZoom = cameraPosition.zoom;
          if (lastCenter == null) {//首次获取
            lastCenter = cameraPosition.target;
          }
          aMap.getUiSettings().setScrollGesturesEnabled(true);
          // While a store's info window is showing, a camera stop neither moves the pin nor
          // reloads stores, so the selection stays.
          if (selectedMarker != null && selectedMarker.isInfoWindowShown()) {
            LogUtils.debug(TAG, "###########1");
          } else {
            // Distance is from lastCenter, not the previous stop: two 300 m moves the same way
            // total 600 m and trigger a reload. A failed calculation gives -1, which is below the
            // threshold.
            int distance = (int) calculateDistance(lastCenter, cameraPosition.target);
            LogUtils.debug(TAG, "移动的距离 =" + distance);
            // The pin is re-dropped at every stop that gets here, whether or not stores are
            // reloaded.
            addLocationMarker(cameraPosition.target);
            if (distance < MOVE_DISTANCE_THRESHOLD) {
              LogUtils.debug(TAG, "移动的距离小于 " + MOVE_DISTANCE_THRESHOLD);
            } else {
              //获取新的经纬度的爆品列表
              if (presenter != null) {
                LogUtils.debug(TAG, "获取新的爆品列表");
                presenter.loadBaoPinList(cameraPosition.target);
              }
              lastCenter = cameraPosition.target;
            }
          }
        }
      });
    }
    presenter.registerActionReceiver();
    // Same presenter entry the refresh button and location button call.
    presenter.onMapClick();
    return rootView;
  }

  /**
   * Only an expanded sheet is collapsed; dragging, settling and collapsed states are left alone.
   */
  private void collapseBottomSheet(){
    if (bottomSheetBehavior == null) {
      return;
    }
    switch (bottomSheetBehavior.getState()) {
      case BottomSheetBehavior.STATE_EXPANDED:
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        break;
      default:
        break;
    }
  }

  /**
   * marker点击事件
   */
  private AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
    @Override
    public boolean onMarkerClick(Marker marker) {
      LogUtils.debug(TAG, "点击marker##--------------");
      if (aMap == null) return false;
      collapseBottomSheet();
      Object extraInfo = marker.getObject();
      if (extraInfo instanceof BaoPinStores) {
        // Flags the pin with state 2 so the next map click re-drops it at the tapped point.
        setCenterMarkerPositionByLatLong();
        final BaoPinStores bean = (BaoPinStores) extraInfo;
        ShareManager.sharePcEventFull(activity, "03_01", "03", "01", ((BaoPinStores) extraInfo).getMallGoods().getMallId(), "", "", "");
        ShareManager.sharePcEventFull(activity, "05_01", "14", "01", ((BaoPinStores) extraInfo).getMallGoods().getMallId(), "", "", "");
        selectStationView.setBaoPinVisible(View.VISIBLE);
        selectedMarker = null;
        selectedMarker = marker;
        // Icon swap, camera centring and info window all wait for Glide's onResourceReady, so if
        // the image never loads the marker keeps its old look and no window opens.
        final View markerView = LayoutInflater.from(activity).inflate(R.layout.ticket_real_map_marker, null);
        final ImageView  shopIcon = (ImageView) markerView.findViewById(R.id.marker_ticket_marker_shop_icon);

        LogUtils.debug(TAG, "mOnMarkerClickListener getRealMapBuoy:" + bean.getRealMapBuoy());

        Glide.with(activity).load(bean.getRealMapBuoy()).placeholder(R.drawable.icon_real_map_fm_click).into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
          @Override
          public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
            ((TextView) markerView.findViewById(R.id.ticket_marker_shop_desc)).setText(bean.getMallGoods().getGoodsName());
            shopIcon.setImageDrawable(resource);
            selectedMarker.setIcon(BitmapDescriptorFactory.fromView(markerView));
            // Centres on the tapped store at the current zoom with zero tilt and bearing.
            aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
              selectedMarker.getPosition(), getZoomLevel(), 0, 0)));
            marker.showInfoWindow();
          }
        });
        return  true;
      } else  {
        return false;
      }
    }
  };

  /**
   * 地图被点击
   */
  private AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {
    @Override
    public void onMapClick(LatLng point) {
      LogUtils.debug(TAG, "onMapClick");
      if (mapView == null) return;
      collapseBottomSheet();
      // Once any store has been tapped, each map click hides its window and rebuilds its normal
      // icon from the title set in addBaoPinMarkers.
      if (selectedMarker != null) {//点击地图时，如果有marker处于点击选中状态
        LogUtils.debug(TAG, "#########44");
        selectedMarker.hideInfoWindow();
        final View normalView = activity.getLayoutInflater().inflate(R.layout.ticket_real_map_nomarl, null);
        ((TextView) normalView.findViewById(R.id.ticket_marker_shop_desc)).setText(selectedMarker.getOptions().getTitle());
        final ImageView mapClickIcon = (ImageView) normalView.findViewById(R.id.mapclick_ticket_marker_shop_icon);
        // The icon is restored and the store panel hidden only when the info window adapter has
        // set selectedStore and the image has loaded.
        if (selectedStore != null) {
          if (!TextUtils.isEmpty(selectedStore.getRealMapBuoy())) {
            LogUtils.debug(TAG, "mOnMapClickedListener getRealMapBuoy:" + selectedStore.getRealMapBuoy());
          }
          Glide.with(activity).load(selectedStore.getRealMapBuoy()).placeholder(R.drawable.icon_real_map_fm).into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
              LogUtils.debug(TAG, "map click onResourceReady------" + (resource == null));
              mapClickIcon.setImageDrawable(resource);
              if (selectedMarker != null) {
                selectedMarker.setIcon(BitmapDescriptorFactory.fromView(normalView));
              }
              selectStationView.setBaoPinVisible(View.GONE);
            }
          });
        }
        // State 2 comes from a store tap; the pin made by addLocationMarker has no object, so the
        // flag moves the pin once only.
        if (centerMarker != null && centerMarker.getObject() != null) {
          ConfirmOrderState object = (ConfirmOrderState) centerMarker.getObject();
          if (object != null && object.state == 2) {
            addLocationMarker(point);
          }
        }
      } else {
        LogUtils.debug(TAG, "#########3");
      }
    }
  };

  /**
   * Replaces the previous pin. Anchor (0.5, 1) puts the icon's bottom centre on the point, and
   * z-index 1 is used for the pin. The position is given as the screen pixel of the lat/long.
   */
  private void addLocationMarker(LatLng latLng) {
    if (centerMarker != null) {
      centerMarker.remove();
    }
    MarkerOptions markerOptions = new MarkerOptions();
    markerOptions.anchor(0.5f, 1);
    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ticket_icon_location));
    markerOptions.zIndex(1f);
    centerMarker = aMap.addMarker(markerOptions);
    Point point = aMap.getProjection().toScreenLocation(latLng);
    LogUtils.debug(TAG, "######## X=" + point.x + " Y=" + point.y);
    centerMarker.setPositionByPixels(point.x, point.y);//传入屏幕点
    bounceMarker(centerMarker);
  }

  /**
   * Drops the pin from 30 px above its spot with BounceInterpolator over 1500 ms; t goes from 0 to
   * 1, so the pin starts at raisedPoint and ends at startPoint.
   */
  public void bounceMarker(Marker marker) {
    final long startTime = SystemClock.uptimeMillis();
    Projection proj = aMap.getProjection();
    Point startPoint = proj.toScreenLocation(marker.getPosition());
    final Point raisedPoint = new Point();
    raisedPoint.x = startPoint.x;
    raisedPoint.y = startPoint.y;
    raisedPoint.offset(0, -30);// 偏移量
    final Interpolator interpolator = new BounceInterpolator();
    handler.post(new Runnable() {
      @Override
      public void run() {
        long elapsed = SystemClock.uptimeMillis() - startTime;
        float t = interpolator.getInterpolation(Math.min(1f, (float) elapsed / 1500));
        // With startPoint.y 800 and raisedPoint.y 770, t 0.5 gives y 785; BounceInterpolator stays
        // within 0 to 1, so y stays between 770 and 800.
        int x = (int) (t * startPoint.x + (1 - t) * raisedPoint.x);
        double y = t * startPoint.y + (1 - t) * raisedPoint.y;
        // Frames move the centerMarker field, the pin addLocationMarker just created.
        centerMarker.setPositionByPixels(x, (int) y);
        // Re-posts every 10 ms until the 1500 ms have passed, and that frame is the last one
        // drawn.
        if (elapsed < 1500) {
          handler.postDelayed(this, 10);
        }
      }
    });
  }

  /**
   * 根据当前地图显示状态刷新marker
   */
  private void refreshMarkersByZoom() {
    int zoom = (int) getZoomLevel();
    LogUtils.debug(TAG, "zoom:" + zoom);
    if (zoom < ZOOM_LEVEL_THRESHOLD) {
      buildBaoPinMarkers(false);
    }
    if (zoom >= ZOOM_LEVEL_THRESHOLD) {
      buildBaoPinMarkers(true);
    }
  }

  private float getZoomLevel() {
    if (null != aMap) return aMap.getCameraPosition().zoom;
    else return -1;
  }

  /**
   * Each store's icon loads separately; every finished load adds its options to the shared list
   * and redraws all loaded so far, so after k loads k markers are on the map. List order follows
   * load completion.
   */
  private synchronized void buildBaoPinMarkers(boolean left) {
    if (stores == null || stores.size() < 1) {
      LogUtils.debug(TAG, "爆品数量为空");
      return;
    }
    final ArrayList<MarkerOptions> list = new ArrayList<>();
    for (final BaoPinStores bean : stores) {
      final MarkerOptions markerOptions = new MarkerOptions();
      // Coordinates come as strings; a value that does not parse throws NumberFormatException out
      // of this method.
      final LatLng latLng = new LatLng(Double.parseDouble(bean.getLatNum()), Double.parseDouble(bean.getLonNum()));
      // Once the activity is finishing, the loop stops; loads already started still call back.
      if (activity != null && !activity.isFinishing()) {
        if (left) {
          final View markerView = activity.getLayoutInflater().inflate(R.layout.ticket_map_baopin, null);
          final ImageView markerImage = (ImageView) markerView.findViewById(R.id.build_ticket_marker_shop_icon);
          ((TextView) markerView.findViewById(R.id.ticket_marker_shop_desc)).setText(bean.getMallGoods().getGoodsName());
          LogUtils.debug(TAG, "buildMarkerOptions.getRealMapBuoy():" + bean.getRealMapBuoy());

          Glide.with(activity).load(bean.getRealMapBuoy()).placeholder(R.drawable.icon_real_map_fm).into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
              markerImage.setImageDrawable(resource);
              markerOptions.position(latLng).icon(BitmapDescriptorFactory.fromBitmap(ClickUtils.viewToBitmap(markerView)));
              list.add(markerOptions);
              addBaoPinMarkers(list);
            }
          });
        } else {
          final View markerView = LayoutInflater.from(activity).inflate(R.layout.ticket_real_map_zoom_marker, null);
          final ImageView  zoomImage = (ImageView) markerView.findViewById(R.id.zoom_img);
          Glide.with(activity).load(bean.getRealMapBuoy()).placeholder(R.drawable.icon_real_map_fm).into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
              zoomImage.setImageDrawable(resource);
              markerOptions.anchor(0.5f, 1).position(latLng).icon(BitmapDescriptorFactory.fromBitmap(ClickUtils.viewToBitmap(markerView)));
              list.add(markerOptions);
              addBaoPinMarkers(list);
            }
          });
        }
      } else {//activity可能已被销毁
        return;
      }
    }
  }

  private void addBaoPinMarkers(ArrayList<MarkerOptions> list) {
    if (selectStationView != null) selectStationView.setBaoPinVisible(View.GONE);
    // New markers are added before clearBaoPinMarkers so that call removes only the old set;
    // clearing after addAll would remove the new ones too.
    final List<Marker> markers = aMap.addMarkers(list, false);
    LogUtils.debug(TAG, "addFMBaoPinMapMarkerByList SIZE =" + markers.size() + " server=" + stores.size() + aMap.getMapScreenMarkers().size());
    clearBaoPinMarkers();
    baoPinMarkers.addAll(markers);
    // Sizes match only when every store's icon has loaded; until then markers have no object or
    // title, so taps on them are not handled as stores and the adapter shows no window.
    if (markers.size() == stores.size()) {
      for (int index = 0; index < markers.size(); index++) {
        Marker mk = markers.get(index);
        LogUtils.debug(TAG, "ADDED MARKER=" + mk.getId());
        BaoPinStores bestStore = stores.get(index);
        mk.setObject(bestStore);
        mk.setTitle(bestStore.getMallGoods().getGoodsName());
      }
    }
  }


  /**
   * getInfoWindow builds the whole window, so getInfoContents is never needed and returns null.
   */
  private final AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {
    @Override
    public View getInfoWindow(final Marker marker) {
      View infoContent = null;
      try {
        Object obj = marker.getObject();
        // Markers without an object, such as partly loaded store markers, get no window; a
        // non-store object fails the cast, is logged, and also gives null.
        if (obj == null) return null;

        final BaoPinStores bean = (BaoPinStores) obj;
        selectedStore = bean;
        infoContent = activity.getLayoutInflater().inflate(R.layout.ticket_fm_marker_baopin, null);
        TextView textView = (TextView) infoContent.findViewById(R.id.tv_desc);
        LinearLayout jumptoFangMazhi = (LinearLayout) infoContent.findViewById(R.id.lly_buy);
        jumptoFangMazhi.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ShareManager.sharePcEvent(activity, "03_05", "14");
            // The detail page opens only when the store has goods with a non-empty mall id.
            if (bean.getMallGoods() != null && !TextUtils.isEmpty(bean.getMallGoods().getMallId())) {
              com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/fengmai/BaoPinDetailActivity").withSerializable("key_baopin_detail", bean.getMallGoods().getMallId()).navigation();
            }
          }
        });
        //如果现场购买标题有就用现场购买标题，没有就用原标题
        textView.setText(TextUtils.isEmpty(bean.getMallGoods().getSecondKillArticle()) ?
         bean.getMallGoods().getTitle() : bean.getMallGoods().getSecondKillArticle());
        LogUtils.debug(TAG, "storeBean.getMallGoods().getSecondKillArticle():" + bean.getMallGoods().getSecondKillArticle());
        LogUtils.debug(TAG, "storeBean.getMallGoods().getTitle():" + bean.getMallGoods().getTitle());
        // Fills the bottom panel with the same store's image, name, hours, distance and discount.
        selectStationView.setBaoPinInfo(bean.getImg(),bean.getName(),
         bean.getOprateBeginTime(),bean.getOprateEndTime(),
         bean.getDistance(), bean.getDiscount());
      } catch (Exception e) {
        LogUtils.error(TAG, " handle getInfoWindow occur error ::" , e);
      }
      return infoContent;
    }
    @Override
    public View getInfoContents(Marker marker) {
      return null;
    }
  };

  private void initPresenter() {
    presenter.onMapReady();
  }


  @Override
  public void onDestroyView() {
    super.onDestroyView();
    LogUtils.debug(TAG, "onDestroyView");
    if (this.mapView != null) {
      this.mapView.onDestroy();
    }
    // The presenter is refreshed each time the view is destroyed, and again in onDestroy.
    if(presenter != null) {
      presenter.refresh();
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    LogUtils.debug(TAG, "onDetach");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    LogUtils.debug(TAG, "onDestroy");
    if(presenter !=null) {
      // Detach comes first, then refresh and onDestroy.
      presenter.detachFragment(this);
      presenter.refresh();
      presenter.onDestroy();
    }
  }

  private void initViews() {
    //公告提示框
    messageView = (TextView) rootView.findViewById(R.id.tv_message);
    noticeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_msg);
    View closeNotice = rootView.findViewById(R.id.iv_close_notice);
    closeNotice.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ShareManager.sharePcEvent(activity, "01_32", "03");

        // The notice's tag, set by showDialog, tells the presenter which event to drop or, in the
        // look-order button below, to handle.
        presenter.removeEvent(noticeLayout.getTag());

        noticeLayout.setVisibility(View.GONE);
      }
    });
    lookOrderView = (TextView) rootView.findViewById(R.id.tv_look_order);
    lookOrderView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ShareManager.sharePcEventFull(activity, "01_33", "03", "02", "", "", "", "");

        presenter.handleEvent(noticeLayout.getTag());
        noticeLayout.setVisibility(View.GONE);
      }
    });

    bindTopViews(rootView);

    selectStationView = (SelectStationView) rootView.findViewById(R.id.select_station_view);
    selectStationView.setViewClickListener(stationViewListener);

    coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinator_layout);
    // selectStationView must be a CoordinatorLayout child with a bottom sheet behaviour, or
    // BottomSheetBehavior.from throws.
    bottomSheetBehavior = BottomSheetBehavior.from(selectStationView);
    // Not hideable, so the sheet moves only between collapsed and expanded and onSlide gets
    // offsets from 0 to 1.
    bottomSheetBehavior.setHideable(false);
    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

    bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
      @Override
      public void onStateChanged(@NonNull View bottomSheet, int newState) {
        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
          if (selectStationView != null) {
            selectStationView.setMarginBottom(true);
          }
        } else {
          if (selectStationView != null) {
            selectStationView.setMarginBottom(false);
          }
        }
        // Collapsed clears the dim; any other state may hide the guide, and expanded also
        // refreshes the progress.
        if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
          coordinatorLayout.setBackgroundColor(0);
        } else {
          if(TextUtils.equals(sceneConsume, "1") && TextUtils.equals(sceneConsumeLast, "1")) {
            selectStationView.setGuideVisible(View.GONE);
          }
          if (selectStationView != null && newState == BottomSheetBehavior.STATE_EXPANDED) {
            selectStationView.updateProgress();
          }
        }
      }
      @Override
      public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        if (slideOffset == 0.0f) {
          coordinatorLayout.setBackgroundColor(0);
        } else {
          // Dim alpha scales with how far the sheet is open: offset 0.5 gives 40 of 255, fully
          // open gives 80.
          coordinatorLayout.setBackgroundColor(Color.argb((int) (80 * slideOffset), 0, 0, 0));
        }
      }
    });
    updateGuideVisibility();
  }

  /**
   * Re-reads the preference on each call, so a value stored elsewhere since onCreate takes effect.
   */
  private void updateGuideVisibility(){
    isFirstGuide = PreferenceUtil.getBoolean(activity, "KEY_IS_FIRST_GUIDE", true);
    if(isFirstGuide){
      selectStationView.setGuideVisible(View.VISIBLE);
    }else{
      selectStationView.setGuideVisible(View.GONE);
    }
  }

  private SelectStationView.ViewClickListener stationViewListener = new SelectStationView.ViewClickListener() {
    @Override
    public void onStartStationClick() {
      LogUtils.debug(TAG, "onStartStationClicked");
      ShareManager.sharePcEvent(activity, "01_01", "03");
      presenter.cacheStations();
    }

    @Override
    public void onEndStationClick() {
      ShareManager.sharePcEvent(activity, "01_02", "03");
      presenter.registerReceiver();
    }

    @Override
    public void onChangeStationClick() {
      ShareManager.sharePcEvent(activity, "01_03", "03");
      presenter.isQrCodeService();
    }

    @Override
    public void onTicketTypeClick() {
      // The ticket-type button runs the same customer-service action as the top icon.
      callCustomerService();
    }

    @Override
    public void onGuideClick() {
      openJourney();
    }

    @Override
    public void onHistoryItemClick(Object tag) {

    }

    @Override
    public void onRefreshClick() {
      presenter.onMapClick();
    }

    @Override
    public void onDelStartClick() {
      // Position 1 is the start station and 2 the end, the same numbering used by onSelectStation
      // and selectStoreIndex.
      org.greenrobot.eventbus.EventBus.getDefault().post(new TicketEvent.ClearMetroMapMarker(1));
    }

    @Override
    public void onDelEndClick() {
      org.greenrobot.eventbus.EventBus.getDefault().post(new TicketEvent.ClearMetroMapMarker(2));
    }

    @Override
    public void onBaoPinClick() {
      ShareManager.sharePcEvent(activity, "03_06", "17");
      // Needs a store picked through the info window with a non-empty office id; otherwise only
      // the first analytics event is sent.
      if(selectedStore != null && !TextUtils.isEmpty(selectedStore.getOfficeId())){
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/fengmai/BaoPinStoreActivity").withSerializable("key_baopin_store", selectedStore.getOfficeId()).navigation();
        ShareManager.sharePcEvent(activity, "05_01","17");
      }
    }

    @Override
    public void onMonthDiscountClick() {
      ShareManager.sharePcEvent(activity, "99_87", "03");
      // Only onLogout sends the local road-expense broadcast; onCancel starts login, onRegister
      // opens the login screen, and all three zero the journey count.
      ServiceLocator.getLoginService().loginWithListener(activity, new LoginListener(){
        @Override
        public void onLogin() {
          LogUtils.debug(TAG, "onLoginAndBindPhone");
        }

        @Override
        public void onLogout() {
          LogUtils.debug(TAG, "onLoginAndBindPhone");
          Intent intent = new Intent("com.telrodex.shankephone.ACTION_ROAD_EXPENSE");
          LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }

        @Override
        public void onCancel() {
          LogUtils.debug(TAG, "unBindPhoneNumber");
          ServiceLocator.getLoginService().startLogin(activity);
          updateJourneyCount(0);
        }

        @Override
        public void onRegister() {
          LogUtils.debug(TAG, "onUnLogin");
          ActivityNavigator.navigateToLogin();
          updateJourneyCount(0);
        }

        @Override
        public void onExit() {
          LogUtils.debug(TAG, "onLoginFailed");
          updateJourneyCount(0);
        }
      });
    }
  };

  private void bindTopViews(View view) {
    journeyParent = (LinearLayout)view.findViewById(R.id.lly_journey_parent);
    journeyCountView = (TextView) view.findViewById(R.id.tv_journery_count);
    journeyLayout = (LinearLayout) view.findViewById(R.id.lly_journery);
    journeyLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openJourney();
      }
    });
    locationImage = (ImageView)view.findViewById(R.id.iv_location);
    locationImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(presenter!=null) {
          ShareManager.sharePcEvent(activity, "01_27", "03");
          presenter.onMapClick();
        }
      }
    });
    imgCustomerService = (ImageView) view.findViewById(R.id.img_customer_service);
    imgCustomerService.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        callCustomerService();
      }
    });
    imgJourney = (ImageView) view.findViewById(R.id.img_journey);
    imgBadge = (ImageView) view.findViewById(R.id.img_badge);
  }

  /**
   * A count of 3 shows the layout with "3"; zero or a negative count hides it and clears the text.
   */
  public void updateJourneyCount(int count) {
    LogUtils.debug(TAG, "count:" + count);
    if (count > 0) {
      journeyLayout.setVisibility(View.VISIBLE);
      journeyCountView.setBackgroundDrawable(getResources().getDrawable(com.telrodex.basicview.R.drawable.basicview_journery_empty));
      journeyCountView.setText(String.valueOf(count));
    } else {
      journeyLayout.setVisibility(View.GONE);
      journeyCountView.setText("");
      journeyCountView.setBackgroundDrawable(getResources().getDrawable(com.telrodex.basicview.R.drawable.basicview_icon_journery_non));
    }
  }


  @Override
  public void setSubtitle(String startStation) {
    LogUtils.debug(TAG, "showStartStation:" + startStation);
    selectStationView.setStartStation(startStation);
  }

  @Override
  public void setTitle(String endStation) {
    selectStationView.setEndStation(endStation);
  }

  @Override
  public void refreshStationView() {
  }

  @Override
  public View getCenterMarker() {
    // Returns the panel's start-station view, not a map marker.
    return selectStationView.getStartStationView();
  }

  @Override
  public View getMapView() {
    // Returns the panel's end-station view, not the MapView.
    return selectStationView.getEndStationView();
  }

  @Override
  public View getLocationButton() {
    return selectStationView.getStartStationEditView();
  }

  @Override
  public View getToolbar() {
    return selectStationView.getEndStationEditView();
  }

  @Override
  public void clearEndStationView() {
    LogUtils.debug(TAG, "clearEndStationView");
    if (selectStationView != null) {
      selectStationView.clearEndStation();
      selectStationView.setEndDelVisiable(View.GONE);
    }
  }

  @Override
  public void restoreState() {
    LogUtils.debug(TAG, "clearStartStationView");
    if (selectStationView != null) {
      selectStationView.clearStartStation();
      selectStationView.setStartDelVisiable(View.GONE);
    }
  }

  @Override
  public void panTo(double latitude, double longitude, boolean isToday) {
    selectStationView.setStartDot(isToday);
    selectStationView.setEndDot(isToday);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSelectStation(SelectStationEvent event) {
    LogUtils.debug(TAG, "onSelectStation:" + event.getPosition());
    if(presenter!=null){
      boolean start = false;
      // Event position 1 selects the start station; any other value is taken as the end.
      start = event.getPosition()==1?true:false;
      presenter.applyFilter(event, start);
    }
  }

  @Override
  public void centerOn(LatLng latLng) {
    // Always moves to zoom 12, whatever the current zoom.
    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
  }

  @Override
  public void showRange(int bottomViewVisibility, int topViewVisibility, boolean showCallCenter) {
    LogUtils.debug(TAG, "bottomViewVisibility:" + bottomViewVisibility + "bottomViewVisibility:" + topViewVisibility+ "showCallCenter:"+ showCallCenter);
    selectStationView.setStationViewStatus(bottomViewVisibility, topViewVisibility, showCallCenter);
    // The journey row shows only with the call centre; its layout params are rebuilt on each call,
    // aligned to the bottom bar's top with a margin chosen by top-view visibility.
    if(showCallCenter){
      journeyParent.setVisibility(View.VISIBLE);
    } else {
      journeyParent.setVisibility(View.GONE);
    }
    if(this.journeyParent != null){
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.lly_homt_bottom);
      if (topViewVisibility == View.GONE) {
        layoutParams.bottomMargin = activity.getResources().getDimensionPixelOffset(R.dimen.ticket_map_journey_margin_bottom2);
      } else {
        layoutParams.bottomMargin = activity.getResources().getDimensionPixelOffset(R.dimen.ticket_map_journey_margin_bottom);
      }
      this.journeyParent.setLayoutParams(layoutParams);
    }
  }

  @Override
  public void setTextColor(int count) {
    updateJourneyCount(count);
  }

  @Override
  public void setVisible(boolean visible) {
  }

  @Override
  public void setProgress(int visibility) {
    locationImage.setVisibility(visibility);
  }

  @Override
  public void refreshMap() {
    if (selectStationView != null) {
      selectStationView.selectStartDot();
    }
  }

  @Override
  public void clearOverlays() {
  }

  /**
   * Notice type "1" shows the first unfinished order with the look-order button; "2" shows the
   * first affiche unless the presenter reports it saved; any other type or an empty list hides the
   * bar.
   */
  public void showNotice(GetNoticeListRs noticeRs) {
    if (TextUtils.equals(noticeRs.noticeInfo, "1")) {
      List<UnFinishTicketOrder> unFinishOrderlist = noticeRs.unFinishTicketOrderList;
      if (unFinishOrderlist != null && unFinishOrderlist.size() > 0) {
        final UnFinishTicketOrder order = unFinishOrderlist.get(0);
        final String message = getString(R.string.ticket_notice_unfinish_ticket);
        showDialog(order, message, View.VISIBLE, true);
      }
    } else if (TextUtils.equals(noticeRs.noticeInfo, "2")) {
      List<Affiche> list = noticeRs.afficheList;
      if(list != null && noticeRs.afficheList.size()>0) {
        final Affiche affiche = list.get(0);
        final StatusCallback callback = new StatusCallback() {
          @Override
          public void onStatusChanged(final boolean saved) {
            // The result is posted to the handler, so the bar is updated on the handler's thread
            // whatever thread the presenter calls back on.
            handler.post(new Runnable() {
              @Override
              public void run() {
                if(!saved) {
                  String message = affiche.title;
                  showDialog(affiche, message, View.VISIBLE, false);
                } else {
                  showDialog(null, "", View.GONE, false);
                }
              }
            });
          }
        };
        presenter.checkAfficheSaved(affiche, callback);
      } else {
        showDialog(null, "", View.GONE, false);
      }
    }else{
      showDialog(null,"",View.GONE,false);
    }
  }



  @Override
  public void showDialog(Object tag, String message, int visibility, boolean isFinished) {
    noticeLayout.setVisibility(visibility);
    noticeLayout.setTag(tag);
    messageView.setText(message);
    if(isFinished) {
      lookOrderView.setVisibility(View.VISIBLE);
    } else {
      lookOrderView.setVisibility(View.GONE);
    }
  }

  @Override
  public void saveState() {
    noticeLayout.setVisibility(View.GONE);
  }

  @Override
  public void moveToLocation(LatLng latLng) {
    aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
      latLng, (getZoomLevel()), 0, 0)));
  }

  @Override
  public void selectStoreIndex(int position) {
    // Shows the delete button for start (1) or end (2); other values change nothing.
    if(position == 1 ) {
      selectStationView.setStartDelVisiable(View.VISIBLE);
    } else if(position == 2) {
      selectStationView.setEndDelVisiable(View.VISIBLE);
    }
  }

  /**
   * Shares the instance lock with buildBaoPinMarkers; removes every tracked store marker from the
   * map and empties the list.
   */
  public synchronized void clearBaoPinMarkers() {
    //清空marker
    for (Marker marker : baoPinMarkers) {
      LogUtils.debug(TAG, "REMOVE Marker=" + marker.getId());
      marker.remove();
    }
    baoPinMarkers.clear();
    LogUtils.debug(TAG, "爆品 marker 数量=" + aMap.getMapScreenMarkers().size() + " list size= " + baoPinMarkers.size());
  }

  @Override
  public void showStores(ArrayList<MarkerOptions> list, List<BaoPinStores> stores) {
    this.stores = stores;
    LogUtils.debug(TAG, "addFMBaoPinMapMarkerByList=" + baoPinMarkers.size());
    refreshMarkersByZoom();
  }

  @Override
  public void clearStores() {
    selectStationView.setStartDot(false);
    selectStationView.setEndDot(false);
  }

  @Override
  public void hideStores() {
    LogUtils.debug(TAG, "onUpdateProgressBarLayoutData----------------------");
    collapseBottomSheet();
    // Collapses the sheet and reloads the statistics, which showStoreStatistics then applies.
    presenter.loadCurrencyStatistics();
  }

  @Override
  public void showStoreStatistics(final CurrencyStatisticsRs statistics) {
    if(selectStationView == null) return;
    // A null result leaves both scene flags, the progress and the money text unchanged.
    if(statistics != null && statistics.result != null) {
      sceneConsume = statistics.result.isSceneConsume;
      sceneConsumeLast =  statistics.result.isSceneConsume;
      if(TextUtils.equals(statistics.result.isSceneConsume, "1")){
        // progressBar is read as digits with an optional trailing "%": "75%" and "75" both give
        // 75. A missing or non-numeric value leaves the progress as it was.
        try {
          if(statistics.result.progressBar.contains("%")){
            progressValue = Integer.parseInt(statistics.result.progressBar.substring(0,statistics.result.progressBar.length()-1));
          }else {
            progressValue = Integer.parseInt(statistics.result.progressBar);
          }
        } catch (NumberFormatException | NullPointerException e) {
          LogUtils.debug(TAG, "progressBar not numeric");
        }
        selectStationView.setTvMonthDiscount(statistics.result.title,statistics.result.discount,progressValue);
        updateGuideVisibility();
      }else {
        // When the scene flag is not "1", the progress bar and guide are hidden and progressValue
        // is not touched.
        selectStationView.setProgressbarVisible(View.GONE);
        selectStationView.hideGuide();
      }
      // Money text mode 3 shows the month amount after onLogout; onCancel uses mode 1 with the
      // unbind text, onRegister and onExit mode 2 with the unlogin text.
      ServiceLocator.getLoginService().loginWithListener(activity, new LoginListener() {
        @Override
        public void onLogin() {

        }

        @Override
        public void onLogout() {
          LogUtils.debug(TAG, "onLoginAndBindPhone");
          selectStationView.setProgressMoneyShow(3, statistics.result.monthCurrenyAmount);
        }

        @Override
        public void onCancel() {
          selectStationView.setProgressMoneyShow(1,
           getString(R.string.ticket_select_progress_unbind));
        }

        @Override
        public void onRegister() {
          selectStationView.setProgressMoneyShow(2,
           getString(R.string.ticket_select_progress_unlogin));
        }

        @Override
        public void onExit() {
          selectStationView.setProgressMoneyShow(2,
           getString(R.string.ticket_select_progress_unlogin));
        }
      });
    }
  }

  /**
   * Marks the pin with state 2 for the next map click; with no pin it only logs.
   */
  private void setCenterMarkerPositionByLatLong() {
    LogUtils.debug(TAG, "setCenterMarkerPositionByLatLong start");
    if(centerMarker == null) {
      LogUtils.debug(TAG, "setCenterMarkerPositionByLatLong IS NULL");
    } else {
      ConfirmOrderState stat = new ConfirmOrderState();
      stat.state = 2;
      centerMarker.setObject(stat);
      centerMarker.setPosition(centerMarker.getPosition());
      LogUtils.debug(TAG, "setCenterMarkerPositionByLatLong end");
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onClearMetroMapMarker(TicketEvent.ClearMetroMapMarker event) {
    LogUtils.debug(TAG, "onClearMetroMapMarker");
    if(presenter != null) {
      presenter.onClearMarkers(event);
    }
  }

  /**
   * Straight-line distance in metres from AMapUtils; any exception gives -1, which the camera
   * listener treats as no movement.
   */
  public float calculateDistance(LatLng p1, LatLng p2){
    try {
      float distance = AMapUtils.calculateLineDistance(p1,p2);
      return distance;
    }catch (Exception e){

    }
    return -1;
  }

  private void callCustomerService(){
    if(presenter != null){
      LogUtils.debug(TAG, "onCallCenterClick");
      ShareManager.sharePcEvent(activity,"01_25","03");
      // The customer-service action calls onClickJourney, while openJourney below calls
      // onClickedJourney.
      presenter.onClickJourney();
    }
  }
  private void openJourney(){
    if(presenter != null){
      LogUtils.debug(TAG, "onJourneyClick");
      ShareManager.sharePcEvent(activity,"01_24","03");
      presenter.onClickedJourney();
    }
  }
  @Override
  public void setTabIndex(int visible) {
    // The given visibility is applied to the panel's progress bar.
    selectStationView.setProgressbarVisible(visible);
  }
}
