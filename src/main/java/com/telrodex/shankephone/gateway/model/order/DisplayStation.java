/*
 * Holds one station for display: its StationCode, a distance, and lists of line codes and line
 * colors. Both lists start out empty, so code can add to them without first checking for null.
 */
package com.telrodex.shankephone.gateway.model.order;

import com.telrodex.shankephone.componentservice.prepay.model.StationCode;

import java.util.ArrayList;
import java.util.List;

public class DisplayStation {
    public StationCode stationCodes;
    public int distance;
    public List<String> lineCode = new ArrayList<>();
    public List<String> lineColor = new ArrayList<>();

    public DisplayStation() {
    }

    @Override
    public String toString() {
        return "DisplayStation{" +
                "stationCodes=" + stationCodes +
                ", distance=" + distance +
                ", lineCode=" + lineCode +
                ", lineColor=" + lineColor +
                '}';
    }
}
