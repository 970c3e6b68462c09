package com.telrodex.shankephone.component.ticket.mvp.view.metro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.downloadlibrary.DownloadConstants;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;
import com.telrodex.shankephone.map.DistanceCalculator;

import org.litepal.crud.DataSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The metro map of the chosen city: its size, its tile files in the map cache, and its stations
 * by their point on the map picture and by their place on the earth.
 */
public class MetroMapHelper {

    /**
     * A tap this far (map pixels) from a station's point still hits it.
     */
    private static final double TOUCH_RADIUS = 40;

    private static MetroMapHelper instance;

    private final Context context;
    private int width;
    private int height;
    private String cityCode;
    private List<StationCode> stations = new ArrayList<>();

    private MetroMapHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MetroMapHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MetroMapHelper(context);
        }
        return instance;
    }

    /**
     * A station and its distance in metres from a location.
     */
    public static class NearbyStation {
        public StationCode station;
        public int distance;

        public NearbyStation(StationCode station, int distance) {
            this.station = station;
            this.distance = distance;
        }
    }

    /**
     * Gets the stations of the chosen city nearest first; onNearestStation gets the nearest, or
     * null when there is none.
     */
    public abstract static class NearestStationCallback {
        public void onStationsFound(List<NearbyStation> list) {
            onNearestStation(list.isEmpty() ? null : list.get(0).station);
        }

        public void onNearestStation(StationCode station) {
        }
    }

    public synchronized void setMapSize(int width, int height, String cityCode) {
        this.width = width;
        this.height = height;
        if (!TextUtils.equals(this.cityCode, cityCode)) {
            this.cityCode = cityCode;
            stations = new ArrayList<>();
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Forgets the map and its stations, as when the chosen city's map is deleted.
     */
    public synchronized void reset() {
        width = 0;
        height = 0;
        cityCode = null;
        stations = new ArrayList<>();
    }

    /**
     * Forgets the stations, so they are read again from the store.
     */
    public synchronized void clear() {
        stations = new ArrayList<>();
    }

    /**
     * Keeps the stations for tap and distance look-ups; null reads the chosen city's stations
     * from the store.
     */
    public synchronized void cacheStationRects(List<StationCode> list) {
        if (list == null) {
            list = DataSupport.where("cityCode = ?", getCityCode()).find(StationCode.class);
        }
        stations = list == null ? new ArrayList<StationCode>() : new ArrayList<>(list);
    }

    private String getCityCode() {
        if (!TextUtils.isEmpty(cityCode)) {
            return cityCode;
        }
        String choice = PreferenceUtil.getString(context, "choiceCityCode");
        return TextUtils.isEmpty(choice) ? MApplication.getInstance().getCityCode() : choice;
    }

    private synchronized List<StationCode> getStations() {
        if (stations.isEmpty()) {
            cacheStationRects(null);
        }
        return stations;
    }

    /**
     * The stations at the point nearest to a tap (one row per line at a transfer station), or an
     * empty list when no station is within reach.
     */
    public List<StationCode> findStations(double x, double y) {
        List<StationCode> result = new ArrayList<>();
        StationCode nearest = null;
        double best = TOUCH_RADIUS;
        for (StationCode station : getStations()) {
            double d = Math.hypot(station.getDotX() - x, station.getDotY() - y);
            if (d <= best) {
                best = d;
                nearest = station;
            }
        }
        if (nearest != null) {
            for (StationCode station : getStations()) {
                if (station.getDotX() == nearest.getDotX() && station.getDotY() == nearest.getDotY()) {
                    result.add(station);
                }
            }
        }
        return result;
    }

    public boolean isTransferStation(List<StationCode> list) {
        return list != null && (list.size() > 1
                || (list.size() == 1 && "Y".equalsIgnoreCase(list.get(0).getTransferYn())));
    }

    public float calculateDistance(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        return DistanceCalculator.getInstance(context).calculateDistance(startLatitude, startLongitude, endLatitude, endLongitude);
    }

    /**
     * Gives the chosen city's stations nearest first, each with its distance from the location.
     */
    public void getNearestStations(double longitude, double latitude, NearestStationCallback callback) {
        List<NearbyStation> list = new ArrayList<>();
        for (StationCode station : new ArrayList<>(getStations())) {
            float distance = calculateDistance(latitude, longitude, station.getStationLat(), station.getStationLong());
            if (distance >= 0) {
                list.add(new NearbyStation(station, (int) distance));
            }
        }
        Collections.sort(list, new Comparator<NearbyStation>() {
            @Override
            public int compare(NearbyStation a, NearbyStation b) {
                return a.distance - b.distance;
            }
        });
        callback.onStationsFound(list);
    }

    /**
     * A tile picture of the chosen city's map from the map cache, or null when it is missing.
     */
    public Bitmap loadBitmap(String tileFileName) {
        File cacheDir = DownloadConstants.getMetroCacheDir(context);
        if (cacheDir == null) {
            return null;
        }
        File file = new File(new File(cacheDir, getCityCode()), tileFileName);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}
