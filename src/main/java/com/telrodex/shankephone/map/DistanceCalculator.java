/*
 * Wraps the AMap location, route, POI and geocode SDKs behind a singleton that keeps the most
 * recently supplied Context in a static field. Location fixes go to a caller-supplied listener.
 * Bus route, POI and geocode searches run asynchronously and report back through BusRouteCallback,
 * PoiCallback and GeocodeCallback. searchExitPois starts one POI search per exit, gathers the
 * matches in the shared exitPois list, and calls back once every search has answered, with the
 * list sorted by exit name. searchPois and searchStationPois also clear exitPois, so a
 * searchExitPois round should finish before either of them starts.
 */
package com.telrodex.shankephone.map;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.app.ToastUtils;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;
import com.telrodex.shankephone.gateway.model.singleticket.ExitData;
import com.telrodex.shankephone.gateway.model.singleticket.ExitPoi;
import com.telrodex.shankephone.gateway.model.singleticket.GeneralStationInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DistanceCalculator {
    private static final String TAG = "ThirdMapService";

    /**
     * Overwritten by every getInstance call; every SDK client built afterwards uses the latest
     * value.
     */
    private static Context context;

    /**
     * Created lazily on the first getInstance call, without synchronization.
     */
    private static DistanceCalculator instance;

    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private static GeocodeSearch geocodeSearch;
    private RouteSearch routeSearch;
    private AMapLocationListener locationListener;
    private PoiSearch poiSearch;
    private PoiSearch.Query poiQuery;
    /**
     * Counts the replies in the current searchExitPois round, failures included; when it equals
     * the number of exits, the callback fires.
     */
    private int poiResultCount = 0;
    /**
     * Holds one ExitPoi for each exit whose search returned at least one POI; this same list
     * object is handed to the callback.
     */
    private List<ExitPoi> exitPois = new ArrayList<ExitPoi>();
    private double longitude;
    private double latitude;
    private BusRouteCallback busRouteCallback;

    public interface PoiCallback {
        void onExitPoisFound(List<ExitPoi> result);
        void onPoisFound(List<PoiItem> result);
    }

    public interface GeocodeCallback {
        void onGeocoded(double latitude, double longitude);
    }

    /**
     * The instance is created only once, but the context is replaced on every call, so the most
     * recent caller's context is the one used.
     */
    public static DistanceCalculator getInstance(Context appContext) {
        if (instance == null) {
            instance = new DistanceCalculator();
        }

        context = appContext;

        return instance;
    }

    /**
     * Reuses a single AMapLocationClient and stops any running request. It then applies a fresh
     * option set (a 10000 ms interval, GPS first, no cached fixes, high-accuracy mode) and
     * restarts, so each call replaces both the listener and the options.
     */
    public void startLocation(AMapLocationListener listener) {
        LogUtils.debug(TAG, "startLocation");

        if (locationClient == null) {
            locationClient = new AMapLocationClient(context);
        }

        locationListener = listener;
        locationClient.stopLocation();

        locationOption = new AMapLocationClientOption();

        locationOption.setInterval(10000L);
        locationOption.setGpsFirst(true);
        locationOption.setLocationCacheEnable(false);

        //设置定位监听
        locationClient.setLocationListener(locationListener);

        //设置为高精度定位模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 此方法为每隔固定时间会发起一次定位请求
        locationClient.startLocation();
    }

    /**
     * Stops updates and unregisters the last listener passed to startLocation; the client is kept
     * so the next startLocation can reuse it.
     */
    public void stopLocation() {
        LogUtils.debug(TAG, "stopLocation");

        if (locationClient != null) {
            locationClient.stopLocation();

            if (locationListener != null) {
                locationClient.unRegisterLocationListener(locationListener);
            }
        }
    }

    /**
     * Builds a new RouteSearch on each call and requests a transit route within cityCode. The
     * answer arrives asynchronously in routeSearchListener, which forwards it to the callback from
     * setBusRouteCallback, so that callback must be set before the search is started.
     */
    public void searchBusRoute(double startLatitude, double startLongitude, double endLatitude, double endLongitude, String cityCode) {
        routeSearch = new RouteSearch(context);

        LatLonPoint start = new LatLonPoint(startLatitude, startLongitude);
        LatLonPoint end = new LatLonPoint(endLatitude, endLongitude);
        RouteSearch.FromAndTo route = new RouteSearch.FromAndTo(start, end);
        int mode = 3;//换乘策略
        RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(route, mode, cityCode, 0);

        routeSearch.setRouteSearchListener(routeSearchListener);
        routeSearch.calculateBusRouteAsyn(query);
    }

    public void setBusRouteCallback(BusRouteCallback callback) {
        busRouteCallback = callback;
    }

    public interface BusRouteCallback {
        void onRouteFound(BusPath path, BusRouteResult result);
        void onRouteError(int errorCode);
    }

    /**
     * One shared listener for every route search; only bus results are acted on, and the drive,
     * walk and ride callbacks do nothing.
     */
    private RouteSearch.OnRouteSearchListener routeSearchListener = new RouteSearch.OnRouteSearchListener() {
        @Override
        public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {

        }

        @Override
        public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {
            // Only code 1000 is treated as success; any other code goes straight to onRouteError
            // with that code.
            if(errorCode == 1000) {
                if(busRouteResult != null && busRouteResult.getPaths() != null) {
                    if(busRouteResult.getPaths().size() > 0) {
                        LogUtils.debug(TAG, "path size= " + busRouteResult.getPaths().size());
                        // Only the first path is handed over as the chosen route; the full result
                        // is passed along too, so the caller can read the other paths.
                        final BusPath busPath = busRouteResult.getPaths().get(0);

                        if (busRouteCallback != null) {
                            busRouteCallback.onRouteFound(busPath, busRouteResult);
                        }
                    } else {
                        // In this branch and the next, errorCode is still 1000, so
                        // onRouteError(1000) means the search returned but contained no usable
                        // path.
                        LogUtils.debug(TAG, " no route path. errorCode=" + errorCode);

                        if (busRouteCallback != null) {
                            busRouteCallback.onRouteError(errorCode);
                        }
                    }
                } else {
                    LogUtils.debug(TAG, " no search result. errorCode=" + errorCode);

                    if (busRouteCallback != null) {
                        busRouteCallback.onRouteError(errorCode);
                    }
                }
            } else {
                LogUtils.debug(TAG, " search bus route failed. errorCode=" + errorCode);

                if (busRouteCallback != null) {
                    busRouteCallback.onRouteError(errorCode);
                }
            }
        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {

        }

        @Override
        public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {

        }

    };

    /**
     * Returns the straight-line distance computed by AMapUtils.calculateLineDistance, or -1 if
     * building the points or the calculation throws; callers should read a negative value as no
     * distance.
     */
    public float calculateDistance(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        float distance = -1;

        try {
            LatLng startPoint = new LatLng(startLatitude, startLongitude);
            LatLng endPoint = new LatLng(endLatitude, endLongitude);
            distance = AMapUtils.calculateLineDistance(startPoint, endPoint);
        } catch (Exception e) {
        }

        return distance;
    }

    /**
     * Starts one asynchronous POI search per exit, each with its own listener that captures its
     * ExitData. Every listener increments the shared counter and, on success with results, adds an
     * ExitPoi to exitPois. The reply that brings the counter to the exit count sorts the list and
     * calls onExitPoisFound once.
     */
    public void searchExitPois(final List<ExitData> exitDatas, final PoiCallback callback) {
        if (exitDatas != null && exitDatas.size() > 0 && callback != null) {
            // Both are reset before the searches start, so the counter and the list describe only
            // this round.
            poiResultCount = 0;
            exitPois.clear();

            for (final ExitData exitData : exitDatas) {
                // The keyword, type and city are empty, so the search is limited only by the
                // circular bound around the exit.
                poiQuery = new PoiSearch.Query("", "", "");
                poiQuery.setPageSize(10);// 设置每页最多返回多少条poiitem
                poiQuery.setPageNum(0);//设置查询页码
                //构造 PoiSearch 对象，并设置监听
                LatLonPoint latLonPoint = new LatLonPoint(exitData.getExitLat(), exitData.getExitLong());

                poiSearch = new PoiSearch(context, poiQuery);
                poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 5000, true));
                // 设置搜索区域为以latLonPoint点为圆心，其周围5000米范围
                poiSearch.searchPOIAsyn();// 异步搜索

                poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                    @Override
                    public void onPoiSearched(PoiResult result, final int rcode) {
                        LogUtils.debug(TAG, "onPoiSearched result code = " + rcode);
                        // Incremented before the result code is checked, so failed searches still
                        // count toward completion; otherwise a single failure would stop the
                        // callback from ever firing.
                        poiResultCount++;

                        if (rcode == 1000) {
                            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                                List<PoiItem> poiItemList = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                                LogUtils.debug(TAG, "poiItemList" + poiItemList);
                                LogUtils.debug(TAG, "poiItemListSize" + poiItemList.size());

                                // An exit with no POIs adds nothing to the list. For example, with
                                // three exits where one comes back empty, the callback receives
                                // two entries after the third reply.
                                if (poiItemList != null && poiItemList.size() > 0) {
                                    GeneralStationInfo info = new GeneralStationInfo();
                                    info.exitData = exitData;
                                    info.poiItemList = new ArrayList<PoiItem>();

                                    ExitPoi exitPoi = new ExitPoi();
                                    exitPoi.generalStationInfo = info;

                                    for (int i = 0; i < poiItemList.size(); i++) {
                                        PoiItem poiItem = poiItemList.get(i);
                                        info.poiItemList.add(poiItem);
                                    }

                                    exitPois.add(exitPoi);
                                }
                            }
                        }

                        LogUtils.debug(TAG, "mGetPoiFlag = " + poiResultCount);

                        // Replies can arrive in any order. With exits A, B and C, whichever reply
                        // arrives third triggers the callback.
                        if (poiResultCount == exitDatas.size()) {
                            // Sorting by exit name gives a fixed order, whatever the order in
                            // which the replies arrived.
                            Collections.sort(exitPois, new ExitNameComparator());
                            callback.onExitPoisFound(exitPois);
                        }
                    }

                    @Override
                    public void onPoiItemSearched(PoiItem poiItem, int i) {

                    }
                });
            }
        } else {
            // With a null or empty exit list, no search runs and the callback receives whatever
            // exitPois currently holds, since the list is not cleared on this path.
            callback.onExitPoisFound(exitPois);
            LogUtils.debug(TAG, ":size == null");
        }
    }

    /**
     * A raw Comparator that orders ExitPoi objects by exit name using String.compareTo, which is
     * case-sensitive and compares UTF-16 code units; a null exit name throws a
     * NullPointerException.
     */
    public class ExitNameComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareExitName((ExitPoi)lhs, (ExitPoi)rhs);
        }

        public int compareExitName(ExitPoi o1, ExitPoi o2) {
            String exitName1 = o1.generalStationInfo.exitData.getExitName();
            String exitName2 = o2.generalStationInfo.exitData.getExitName();

            return exitName1.compareTo(exitName2);
        }
    }

    /**
     * Searches for up to 20 POIs within 5000 m of the given point, with departStationName passed
     * as the query's city argument. Only a code-1000 reply with a non-null result reaches the
     * callback; any other reply produces no callback at all.
     */
    public void searchPois(double latitude, double longitude, String departStationName, final PoiCallback callback) {
        exitPois.clear();

        poiQuery = new PoiSearch.Query("", "", departStationName);
        poiQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
        poiQuery.setPageNum(0);//设置查询页码
        //构造 PoiSearch 对象，并设置监听
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);

        poiSearch = new PoiSearch(context, poiQuery);
        poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 5000, true));
        // 设置搜索区域为以latLonPoint点为圆心，其周围5000米范围
        poiSearch.searchPOIAsyn();// 异步搜索

        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, final int rcode) {
                LogUtils.debug(TAG, "onPoiSearched result code = " + rcode);

                if (rcode == 1000) {
                    if (result != null && result.getQuery() != null) {// 搜索poi的结果
                        List<PoiItem> poiItemList = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                        LogUtils.debug(TAG, "poiItemList" + poiItemList);
                        LogUtils.debug(TAG, "poiItemListSize" + poiItemList.size());
                        callback.onPoisFound(poiItemList);
                    }
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
    }

    /**
     * Searches for up to 30 POIs within 1000 m of the station's coordinates. A code other than
     * 1000 delivers an empty list, but a code-1000 reply with a null result or query produces no
     * callback.
     */
    public void searchStationPois(StationCode stationCode, final PoiCallback callback) {
        if (stationCode != null && callback != null) {
            exitPois.clear();

            poiQuery = new PoiSearch.Query("", "", "");
            poiQuery.setPageSize(30);// 设置每页最多返回多少条poiitem
            poiQuery.setPageNum(0);//设置查询页码
            //构造 PoiSearch 对象，并设置监听
            LatLonPoint latLonPoint = new LatLonPoint(stationCode.getStationLat(), stationCode.getStationLong());

            poiSearch = new PoiSearch(context, poiQuery);
            poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 1000, true));
            // 设置搜索区域为以latLonPoint点为圆心，其周围1000米范围
            poiSearch.searchPOIAsyn();// 异步搜索

            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult result, final int rcode) {
                    LogUtils.debug(TAG, "onPoiSearched result code = " + rcode);

                    if (rcode == 1000) {
                        if (result != null && result.getQuery() != null) {// 搜索poi的结果
                            ArrayList<PoiItem> poiItemList = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                            callback.onPoisFound(poiItemList);
                        }
                    } else {
                        callback.onPoisFound(new ArrayList<PoiItem>());
                    }
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {

                }
            });
        } else {
            LogUtils.debug(TAG, ":size equls null");
        }
    }

    /**
     * Geocodes a free-text address with no city and reports the latitude and longitude of the
     * first match. A failed or empty lookup shows a toast instead, and the callback is not
     * invoked. The static geocodeSearch is replaced on every call.
     */
    public void geocodeAddress(String address, final GeocodeCallback callback) {
        geocodeSearch = new GeocodeSearch(context);
        GeocodeQuery query = new GeocodeQuery(address, "");
        geocodeSearch.getFromLocationNameAsyn(query);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rcode) {
                //解析result获取地理编码结果
                if (rcode == 1000) {
                    if (result != null && result.getGeocodeAddressList() != null
                            && result.getGeocodeAddressList().size() > 0) {
                        // Only the first match is used; any other candidates in the list are
                        // ignored.
                        GeocodeAddress address = result.getGeocodeAddressList().get(0);
                        callback.onGeocoded(address.getLatLonPoint().getLatitude(), address.getLatLonPoint().getLongitude());

                        LogUtils.debug(TAG, "resultList" + 3);
                    } else {
                        ToastUtils.showToast(context, "");
                    }
                } else {
                    ToastUtils.showToast(context, "");
                }
            }
        });
    }
}
