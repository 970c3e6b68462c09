/*
 * Subclasses supply the path points and the line colour. addToMap draws one polyline from start,
 * through the path, to end. The two marker methods add markers and record them, so removeFromMap
 * can remove the polyline and every recorded marker. getPathPoints is called again by each method
 * that needs it, not cached. setTrafficEnabled must be called before addToMap to change the
 * colour.
 */
package com.telrodex.shankephone.order.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A route drawn on the map of OrderDetailMapActivity: the path as one line, start and end markers,
 * and a marker at the middle of the path that carries the route's duration text.
 */
public abstract class RouteOverlay {

    protected final Context context;
    protected final AMap aMap;
    protected final LatLng startPoint;
    protected final LatLng endPoint;
    protected final String storePicUrl;
    /**
     * Read only in addToMap; changing it after the line is drawn does not recolour the line.
     */
    private boolean trafficEnabled;
    /**
     * Every marker this class adds is recorded here so that removeFromMap can remove it.
     */
    private final List<Marker> markers = new ArrayList<>();
    private Polyline polyline;

    protected RouteOverlay(Context context, AMap aMap, LatLonPoint start, LatLonPoint end, String storePicUrl) {
        this.context = context;
        this.aMap = aMap;
        // Converted once here; start and end must be non-null because toLatLng reads their
        // coordinates.
        this.startPoint = toLatLng(start);
        this.endPoint = toLatLng(end);
        this.storePicUrl = storePicUrl;
    }

    /** The points of the path, start to end. */
    protected abstract List<LatLonPoint> getPathPoints();

    /** Line colour of the route; with traffic shown the line is drawn in the traffic colour. */
    protected abstract int getRouteColor();

    public void setTrafficEnabled(boolean enabled) {
        this.trafficEnabled = enabled;
    }

    public void addToMap() {
        // Line width 18; green when traffic is enabled, otherwise the subclass colour.
        PolylineOptions options = new PolylineOptions().width(18f)
                .color(trafficEnabled ? Color.rgb(0x2E, 0xB8, 0x4F) : getRouteColor());
        // Start and end are added around the path so the line reaches both markers, even when the
        // path has no points.
        options.add(startPoint);
        for (LatLonPoint point : getPathPoints()) {
            options.add(toLatLng(point));
        }
        options.add(endPoint);
        polyline = aMap.addPolyline(options);
    }

    public void addRouteInfoMarker(String info) {
        List<LatLonPoint> points = getPathPoints();
        // The middle is at index size / 2: five points give index 2, four points also give index
        // 2. With no points the marker sits at the start.
        LatLng position = points.isEmpty() ? startPoint : toLatLng(points.get(points.size() / 2));
        Marker marker = aMap.addMarker(new MarkerOptions().position(position).title(info));
        markers.add(marker);
        // Opens the marker's info window at once, so the text shows without a tap.
        marker.showInfoWindow();
    }

    public void showStartAndEndMarkers() {
        // Green marks the start and red marks the end.
        markers.add(aMap.addMarker(new MarkerOptions().position(startPoint)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))));
        markers.add(aMap.addMarker(new MarkerOptions().position(endPoint)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))));
    }

    public void removeFromMap() {
        if (polyline != null) {
            polyline.remove();
        }
        for (Marker marker : markers) {
            marker.remove();
        }
        // Clearing the list stops a second removeFromMap from removing the same markers again.
        markers.clear();
    }

    protected static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
