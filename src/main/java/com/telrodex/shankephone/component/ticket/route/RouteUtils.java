package com.telrodex.shankephone.component.ticket.route;

import com.telrodex.shankephone.component.ticket.gateway.model.route.CssSchemeBusStep;
import com.telrodex.shankephone.component.ticket.gateway.model.route.SkpBusPath;
import com.telrodex.shankephone.component.ticket.gateway.model.route.SkpBusStationItem;
import com.telrodex.shankephone.component.ticket.gateway.model.route.SkpBusStep;
import com.telrodex.shankephone.component.ticket.gateway.model.route.SkpRouteBusLineItem;

import java.util.List;

/**
 * Reads the parts of a route that the route screen shows.
 */
public class RouteUtils {

    /**
     * The first ridden line of a step, or null.
     */
    public static SkpRouteBusLineItem getBusLineItem(CssSchemeBusStep step) {
        if (step == null || step.getBusLineItemList() == null || step.getBusLineItemList().isEmpty()) {
            return null;
        }
        return step.getBusLineItemList().get(0);
    }

    /**
     * Where the first line of the list is boarded, or null.
     */
    public static SkpBusStationItem getFirstBusStation(List<SkpRouteBusLineItem> items) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        return items.get(0).getDepartureBusStation();
    }

    /**
     * Where the last line of the list is left, or null.
     */
    public static SkpBusStationItem getLastBusStation(List<SkpRouteBusLineItem> items) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        return items.get(items.size() - 1).getArrivalBusStation();
    }

    /**
     * The ridden lines of a route in order, as "A > B > C".
     */
    public static String getRouteTitle(SkpBusPath path) {
        StringBuilder title = new StringBuilder();
        if (path != null && path.getBusStep() != null) {
            for (SkpBusStep step : path.getBusStep()) {
                if (step.getBusLineItemList() == null || step.getBusLineItemList().isEmpty()) {
                    continue;
                }
                if (title.length() > 0) {
                    title.append(" > ");
                }
                title.append(step.getBusLineItemList().get(0).getBusLineName());
            }
        }
        return title.toString();
    }

    /**
     * A duration in seconds as hours and minutes, e.g. "1小时5分钟" or "25分钟".
     */
    public static String formatDuration(int seconds) {
        int minutes = seconds / 60;
        if (minutes >= 60) {
            return (minutes / 60) + "小时" + (minutes % 60) + "分钟";
        }
        return minutes + "分钟";
    }
}
