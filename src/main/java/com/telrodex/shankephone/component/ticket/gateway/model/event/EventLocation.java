/*
 * Holds a coordinate as two primitive doubles with plain getters and setters.
 */
package com.telrodex.shankephone.component.ticket.gateway.model.event;

import java.io.Serializable;

/**
 * Where an event takes place.
 */
public class EventLocation implements Serializable {

    /**
     * Unset coordinates read 0.0, so a location that was never filled in looks like the point at
     * latitude 0 and longitude 0.
     */
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        // Prints latitude before longitude.
        return "EventLocation{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }
}
