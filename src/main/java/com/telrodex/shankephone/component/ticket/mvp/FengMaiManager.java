/*
 * Looks up nearby stores through a service that ServiceLocator hands over asynchronously, and
 * prepares map markers for them. fetchNearbyShops picks the query point: a preset target location
 * if one is flagged, otherwise the nearest metro station, but only when that station is within
 * 3000 of the app's current position. requestShopMarkers saves the result in storeList and posts
 * one marker-building task per store to the caller's Handler. loadStoreList queries stores by city
 * area and hands them to a StoreMapView, and parseEventOption turns event JSON into an
 * EventOption.
 */
package com.telrodex.shankephone.component.ticket.mvp;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.ticket.R;
import com.telrodex.shankephone.component.ticket.gateway.model.event.EventLocation;
import com.telrodex.shankephone.component.ticket.gateway.model.event.EventOption;
import com.telrodex.shankephone.component.ticket.mvp.view.metro.MetroMapHelper;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.fengmai.IFengMaiService;
import com.telrodex.shankephone.componentservice.fengmai.callback.BaoPinStoresListCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.NearbyStoreListCallback;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStores;
import com.telrodex.shankephone.componentservice.fengmai.model.NearbyStoreBean;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class FengMaiManager {

    private static final String TAG = "FMManager";

    /**
     * Used only when targetLocationFlag is true and this is non-null; if either check fails,
     * fetchNearbyShops falls back to the metro-station lookup.
     */
    private EventLocation targetLocation;
    private boolean targetLocationFlag = false;

    /**
     * Latest successful nearby-store result; getStoreList hands out this same reference, not a
     * copy.
     */
    private List<NearbyStoreBean> storeList = new ArrayList<NearbyStoreBean>();
    /**
     * The fallback metro-station path uses this constructor Activity, not the act passed to
     * fetchNearbyShops.
     */
    private Activity activity;

    public FengMaiManager(Activity act) {
        activity = act;
    }

    /**
     * Returns at once; the query runs once the service is ready, and results land in storeList and
     * on handler.
     */
    public void fetchNearbyShops(Activity act, Handler handler, MapContract.MapView2 view) {

        ServiceLocator.getFengMaiService(new ServiceLocator.ServiceCallback<IFengMaiService>() {
            @Override
            public void onServiceReady(IFengMaiService service) {
                LogUtils.debug(TAG, " isGetTagetLocationFM= "+  targetLocationFlag + " " + (targetLocation!=null));
                // Both the flag and a non-null location are required, so a flag left true with no
                // location still takes the station path.
                if (targetLocationFlag && targetLocation != null) {
                    String longitude = String.valueOf(targetLocation.getLongitude());
                    String latitude = String.valueOf(targetLocation.getLatitude());
                    requestShopMarkers(service, longitude, latitude, act, handler, view);
                } else {
                    // 距离最近地铁站<=3千米时，以地铁站坐标查询附近的麦
                    MetroMapHelper.getInstance(activity).getNearestStations(MApplication.getInstance().getLongitude(), MApplication.getInstance().getLatitude(), new MetroMapHelper.NearestStationCallback() {
                        @Override
                        public void onNearestStation(StationCode station) {
                            // A null station means no query is made and no markers appear.
                            if(station == null) {
                                LogUtils.debug(TAG, "station code is null");
                            } else {
                                LogUtils.debug(TAG, "near station is = " + station.toString());
                                // Arguments go latitude first here, while getNearestStations takes
                                // longitude first; the int cast truncates, so 3000.9 becomes 3000
                                // and still passes, while 3001.2 becomes 3001 and is skipped.
                                int distance = (int) MetroMapHelper.getInstance(activity).calculateDistance(MApplication.getInstance().getLatitude(), MApplication.getInstance().getLongitude(), station.getStationLat(), station.getStationLong());
                                LogUtils.debug(TAG, "distance = " + distance);
                                if(distance <= 3000) {
                                    // requestShopMarkers expects longitude before latitude,
                                    // matching the target-location branch.
                                    requestShopMarkers(service, String.valueOf(station.getStationLong()), String.valueOf(station.getStationLat()), activity, handler, view);
                                }
                            }
                        }
                    });
				}
            }
        });
    }

    /**
     * City code comes from the application; station type, line and station codes go to the service
     * unchanged; errors are only logged.
     */
    public void loadStoreList(Activity act, String staionType, String lineCode, String stationCode, MapContract.MapView2 view) {
        ServiceLocator.getFengMaiService(new ServiceLocator.ServiceCallback<IFengMaiService>() {
            @Override
            public void onServiceReady(IFengMaiService service) {
                service.queryStoresListByArea(act, MApplication.getInstance().getCityCode(), staionType, lineCode, stationCode, new BaoPinStoresListCallback() {
                    @Override
                    public void onSuccess(List<BaoPinStores> data) {
                        LogUtils.debug(TAG, "getStoreListSuccess:" + data.toString());

                        if (view != null && view instanceof MapContract.StoreMapView) {
                        }

                        // showStores gets a fresh marker list alongside the raw store data.
                        ArrayList<MarkerOptions> markers = new ArrayList<MarkerOptions>();

                        if (view != null && view instanceof MapContract.StoreMapView) {
                            ((MapContract.StoreMapView) view).showStores(markers, data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.debug(TAG, "response:getStoreListFail");
                    }
                });
            }
        });
    }

    public void notifyStoreChanged(final String lineCode, final String stationCode, final String station) {
    }

    /**
     * Shared by both branches of fetchNearbyShops; longitude and latitude arrive as strings and go
     * to queryNearbyStores unchanged.
     */
    private void requestShopMarkers(IFengMaiService service, String longitude, String latitude, final Activity activity, final Handler handler, final MapContract.MapView2 view) {
        LogUtils.debug(TAG, "getFengMaiShopInfo latitude = " + latitude + " longitude = " + longitude);
        service.queryNearbyStores(activity, longitude, latitude, new NearbyStoreListCallback() {

            @Override
            public void onSuccess(List<NearbyStoreBean> data) {

                if (data != null) {
                    LogUtils.debug(TAG, "getFengMaiShopInfo Success =" + data.size());
                    // Clearing first empties the old list object, so any caller still holding an
                    // earlier getStoreList result sees it emptied rather than stale.
                    storeList.clear();
                    storeList = data;

                    for (final NearbyStoreBean bean : data) {
                        // Every task is posted with the same 500 ms delay at about the same
                        // moment, so they all run together about half a second later rather than
                        // staggered.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                View markerView = activity.getLayoutInflater().inflate(R.layout.ticket_map_shop_view, null);
                                TextView shopName = (TextView) markerView.findViewById(R.id.ticket_marker_shop_desc);
                                shopName.setText(bean.getName());

                                MarkerOptions markerOption = new MarkerOptions();
                                // LatLng takes latitude first; each store's coordinate strings
                                // must parse as doubles, or parseDouble throws inside the posted
                                // task.
                                LatLng latLng = new LatLng(Double.parseDouble(bean.getLatNum()), Double.parseDouble(bean.getLonNum()));
                                // Anchor (0.5, 1) centres the icon horizontally and puts its
                                // bottom edge on the store position; the icon is the inflated
                                // layout drawn to a bitmap.
                                markerOption.anchor(0.5f, 1f).position(latLng).icon(BitmapDescriptorFactory.fromBitmap(ClickUtils.viewToBitmap(markerView)));

                                if(view != null && view instanceof MapContract.StoreMapView) {
                                    MapContract.StoreMapView storeView = (MapContract.StoreMapView) view;
                                }
                            }
                        }, 500);
                    }
                } else {
                    LogUtils.debug(TAG, "getFengMaiShopInfo response is null");
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.debugWithThrowable(TAG, "getFengMaiShopInfo failed = ", e);
            }
        });
    }

    /**
     * 解析事件配置(json) ,获取封麦地图事件配置信息
     *
     * @param response 获取的事件配置信息
     */
    public EventOption parseEventOption(String response) {
        // Any parse failure returns null, so callers must null-check the result.
        EventOption eventOptions = null;
        Gson gson = new Gson();
        try {
            eventOptions = gson.fromJson(response, EventOption.class);
            // If Gson yields null, as it does for null or empty input, this toString throws and
            // the catch returns null.
            LogUtils.debug(TAG, "parseFMEventJson OPTION = " + eventOptions.toString());
        } catch (Exception e) {
            LogUtils.debug(TAG, "parseEventJson");
            eventOptions = null;
        }
        return eventOptions;
    }

    /**
     * Live reference: a later successful query clears this list and replaces the field.
     */
    public List<NearbyStoreBean> getStoreList() {
        return storeList;
    }
}
