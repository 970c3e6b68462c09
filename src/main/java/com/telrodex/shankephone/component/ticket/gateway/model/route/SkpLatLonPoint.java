package com.telrodex.shankephone.component.ticket.gateway.model.route;

import java.io.Serializable;

/**
 * A point as the route server takes and gives it: latitude and longitude as decimal strings.
 */
public class SkpLatLonPoint implements Serializable {

    private String latitude;
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "SkpLatLonPoint{" +
                "latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                '}';
    }
}
