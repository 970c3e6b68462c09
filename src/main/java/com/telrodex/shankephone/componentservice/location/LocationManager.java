/*
 * Wraps the AMap location client to take a single high-accuracy position fix and to measure the
 * straight-line distance between two coordinates. startOnceLocation creates a fresh client for
 * each call and stops and destroys it on the first listener callback. A successful fix's latitude
 * and longitude are stored on MApplication, then the fix is passed to the caller's
 * LocationCallback. On failure the callback gets null instead. The manager keeps no state besides
 * its lazily created singleton.
 */
package com.telrodex.shankephone.componentservice.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.util.LogUtils;

/**
 * 定位管理器
 */

public class LocationManager {

    private static final String TAG = "CssLocationManager";

    private static LocationManager instance;

    /**
     * Creates the single instance on the first call; because it has no fields, every caller shares
     * identical behavior.
     */
    public static LocationManager getInstance(){

        if(instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }
    /**
     * 单次定位
     */
    public void startOnceLocation(Context context, final LocationCallback callback){

        LogUtils.debug(TAG, "startOnceLocation");
        // A new client per call means overlapping calls run independent requests, each answering
        // only its own callback.
        AMapLocationClient locationClient = new AMapLocationClient(context);

        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        // Asks for GPS first, bypasses the cached location and uses high-accuracy mode, so each
        // request produces a fresh fix.
        locationOption.setGpsFirst(true);
        locationOption.setLocationCacheEnable(false);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // The client is stopped and destroyed on the first result, whatever its outcome,
                // which makes each call a one-shot request.
                if(locationClient != null) {
                    locationClient.stopLocation();
                    locationClient.onDestroy();
                }
                // An error code of 0 is the only success case, and only then are the coordinates
                // saved app-wide, before the callback runs, so the callback can already read them
                // from MApplication.
                if(location != null && location.getErrorCode() == 0) {
                    LogUtils.debug(TAG,"startOnceLocation onLocationChanged type = " + location.getLocationType() +" " +
                            " city = " + location.getCityCode()
                            +" address = " + location.getAddress()
                            +" latLog=" + location.getLatitude() + " " + location.getLongitude()
                            + " errorCode = " + location.getErrorCode()
                            + " info = " + location.getErrorInfo());
                    MApplication.getInstance().setLatitude(location.getLatitude());
                    MApplication.getInstance().setLongitude(location.getLongitude());
                    if(callback != null) {
                        callback.onLocated(location);
                    }
                }
                else{
                    // A failed fix and a missing fix both give the callback null, so callers must
                    // handle null; for a failed fix the error code and info go to the debug log.
                    if(location != null) {
                        if(callback != null) {
                            callback.onLocated(null);
                        }
                        LogUtils.debug(TAG,"startOnceLocation onLocationChanged type = " + location.getLocationType() +" " +
                                " city = " + location.getCityCode()
                                +" address = " + location.getAddress()
                                +" latLog=" + location.getLatitude() + " " + location.getLongitude()
                                + " errorCode = " + location.getErrorCode()
                                + " info = " + location.getErrorInfo());
                    }
                    else{
                        if(callback != null) {
                            callback.onLocated(null);
                        }
                        LogUtils.debug(TAG, "startOnceLocation location fail.location is null");
                    }
                }
            }
        });
        locationClient.startLocation();
    }

    /**
     * 两点间的距离
     */
    public float getDistance(double lat1, double lon1, double lat2, double lon2){
        // Stays -1.0f if building the points or computing the distance throws, so a negative
        // result signals failure.
        float lineDistance = -1.0f;
        try{
            LatLng southWest = new LatLng(lat1,lon1);
            LatLng northEast = new LatLng(lat2,lon2);
            // Each LatLng takes latitude then longitude, matching the order of the two parameter
            // pairs.
            lineDistance =  AMapUtils.calculateLineDistance(southWest,northEast);
        }
        catch(Exception e) {
            LogUtils.debugWithThrowable(TAG,"getDistance occur error:",e);
        }
        return lineDistance;
    }
    /**
     * 定位回调
     */
    public interface LocationCallback{
        /**
         * Receives the fix when its error code is 0, and null for any other code or a missing
         * location.
         */
        void onLocated(AMapLocation location);
    }
}
