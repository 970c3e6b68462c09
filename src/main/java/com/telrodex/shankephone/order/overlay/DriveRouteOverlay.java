/*
 * Supplies RouteOverlay with the points of one driving path and a blue line colour; RouteOverlay
 * does the drawing.
 */
package com.telrodex.shankephone.order.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * The driving route to the store: the steps of the path, through the given points if any.
 */
public class DriveRouteOverlay extends RouteOverlay {

    private final DrivePath drivePath;
    private final List<LatLonPoint> throughPoints;

    public DriveRouteOverlay(Context context, AMap aMap, DrivePath drivePath, LatLonPoint start, LatLonPoint end,
                             List<LatLonPoint> throughPoints, String storePicUrl) {
        super(context, aMap, start, end, storePicUrl);
        this.drivePath = drivePath;
        this.throughPoints = throughPoints;
    }

    @Override
    protected List<LatLonPoint> getPathPoints() {
        List<LatLonPoint> points = new ArrayList<>();
        // The steps' polylines are joined in step order, giving one list that runs from the first
        // step to the last.
        for (DriveStep step : drivePath.getSteps()) {
            points.addAll(step.getPolyline());
        }
        // The through points are used only when the steps yield no points at all, for example when
        // the step list is empty.
        if (points.isEmpty() && throughPoints != null) {
            points.addAll(throughPoints);
        }
        return points;
    }

    @Override
    protected int getRouteColor() {
        // This blue is used only when traffic is off; addToMap replaces it with green when traffic
        // is enabled.
        return Color.rgb(0x37, 0x7D, 0xE8);
    }
}
