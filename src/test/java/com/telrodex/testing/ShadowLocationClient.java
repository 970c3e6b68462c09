package com.telrodex.testing;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-only: the device's location service, which Robolectric has not: it places the phone where
 * the test says. Used with instrumentedPackages = "com.amap.api.location".
 */
@Implements(AMapLocationClient.class)
public class ShadowLocationClient {
    private static String cityCode;
    private static double latitude;
    private static double longitude;
    private AMapLocationListener listener;
    /** How many clients have been destroyed. */
    public static int destroyed;

    /** Where the next locations are: the map service's city code and the position. */
    public static void placeAt(String cityCode, double latitude, double longitude) {
        ShadowLocationClient.cityCode = cityCode;
        ShadowLocationClient.latitude = latitude;
        ShadowLocationClient.longitude = longitude;
    }

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setLocationOption(AMapLocationClientOption option) {
    }

    @Implementation
    protected void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void startLocation() {
        AMapLocation location = new AMapLocation("gps");
        location.setCityCode(cityCode);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setErrorCode(0);
        listener.onLocationChanged(location);
    }

    @Implementation
    protected void stopLocation() {
    }

    @Implementation
    protected void onDestroy() {
        destroyed++;
    }
}
