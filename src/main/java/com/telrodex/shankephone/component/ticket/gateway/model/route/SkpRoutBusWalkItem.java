/*
 * Walking part of a route segment: an origin and destination point, a list of SKpWalkStep steps, a
 * distance and a duration, held in private fields with getters and setters. The class is
 * Serializable and stores only what it is given; it does not sum the steps into the distance or
 * the duration.
 */
package com.telrodex.shankephone.component.ticket.gateway.model.route;

import java.io.Serializable;
import java.util.List;

/**
 * 步行段信息
 **/
public class SkpRoutBusWalkItem implements Serializable{
    private SkpLatLonPoint destination;         // 终点
    private SkpLatLonPoint origin;         // 起点
    private List<SKpWalkStep> walkStepList;     // 步行路段信息
    /**
     * Distance is a float while duration is an int. In SkpBusPath it is the other way round:
     * walking distance is an int and duration a float, so casting a float to int there drops the
     * fraction.
     */
    private float distance;     // 步行距离
    private int duration;     // 花费时间

    public SkpLatLonPoint getDestination() {
        return destination;
    }

    public void setDestination(SkpLatLonPoint destination) {
        this.destination = destination;
    }

    public SkpLatLonPoint getOrigin() {
        return origin;
    }

    public void setOrigin(SkpLatLonPoint origin) {
        this.origin = origin;
    }

    public List<SKpWalkStep> getWalkStepList() {
        return walkStepList;
    }

    public void setWalkStepList(List<SKpWalkStep> walkStepList) {
        this.walkStepList = walkStepList;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "SkpRoutBusWalkItem{" +
                "destination=" + destination +
                ", origin=" + origin +
                ", walkStepList=" + walkStepList +
                ", distance=" + distance +
                ", duration=" + duration +
                '}';
    }
}
