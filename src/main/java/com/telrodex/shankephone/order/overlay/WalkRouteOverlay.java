/*
 * Supplies the base route overlay with a walking path: the points of every step's polyline joined
 * in step order, and a fixed RGB line colour.
 */
package com.telrodex.shankephone.order.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

/**
 * The walking route to the store, made of the steps of the path.
 */
public class WalkRouteOverlay extends RouteOverlay {

    private final WalkPath walkPath;

    public WalkRouteOverlay(Context context, AMap aMap, WalkPath walkPath, LatLonPoint start, LatLonPoint end,
                            String storePicUrl) {
        super(context, aMap, start, end, storePicUrl);
        this.walkPath = walkPath;
    }

    @Override
    protected List<LatLonPoint> getPathPoints() {
        List<LatLonPoint> points = new ArrayList<>();
        // Steps are appended in the order the path returns them, so the result runs from the first
        // step to the last; a path with no steps gives an empty list.
        for (WalkStep step : walkPath.getSteps()) {
            points.addAll(step.getPolyline());
        }
        return points;
    }

    @Override
    protected int getRouteColor() {
        return Color.rgb(0x6D, 0xB7, 0x4D);
    }
}
