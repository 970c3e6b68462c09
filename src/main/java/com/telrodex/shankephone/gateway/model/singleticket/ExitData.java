/*
 * Stores one station exit as a title, a name, and a latitude and longitude held as doubles.
 * Extending LitePal's DataSupport lets these rows be saved locally, and GetStationDetailRs carries
 * a list of them.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import org.litepal.crud.DataSupport;

public class ExitData extends DataSupport {
    private String title;
    /**
     * Primitive doubles read 0.0 when never set, so an unset coordinate looks the same as a real
     * zero.
     */
    private double exitLat;
    private double exitLong;
    private String exitName;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getExitLat() {
        return exitLat;
    }

    public void setExitLat(double exitLat) {
        this.exitLat = exitLat;
    }

    public double getExitLong() {
        return exitLong;
    }

    public void setExitLong(double exitLong) {
        this.exitLong = exitLong;
    }

    public String getExitName() {
        return exitName;
    }

    public void setExitName(String exitName) {
        this.exitName = exitName;
    }
}
