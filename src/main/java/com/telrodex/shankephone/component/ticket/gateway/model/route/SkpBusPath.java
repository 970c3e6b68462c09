/*
 * One candidate bus route: a list of SkpBusStep segments plus totals for cost, duration, walking
 * distance and bus distance, and a night-bus marker. It is a Serializable value holder with only
 * getters and setters. Nothing computes the totals from the steps, so each holds whatever was set.
 * With no serialVersionUID declared, Java derives one from the class shape, so adding or changing
 * fields makes earlier serialized copies unreadable.
 */
package com.telrodex.shankephone.component.ticket.gateway.model.route;

import java.io.Serializable;
import java.util.List;

/**
 * 公交路线
 **/
public class SkpBusPath implements Serializable{
    private float cost;     // 花费金额
    /**
     * A String marker, not a boolean; it is returned exactly as set, or null if unset.
     */
    private String isNightBus;     // 是否是夜班车路线
    private List<SkpBusStep> busStep;     // 公交路线分段结果集的对象
    private float duration;        // 花费时间

    private int walkDistance;       // 总步行距离
    private int busDistance;        // 总公交距离

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public int getBusDistance() {
        return busDistance;
    }

    public void setBusDistance(int busDistance) {
        this.busDistance = busDistance;
    }

    public float getCost() {
        return cost;
    }

    public void setCost(float cost) {
        this.cost = cost;
    }

    public int getWalkDistance() {
        return walkDistance;
    }

    public void setWalkDistance(int walkDistance) {
        this.walkDistance = walkDistance;
    }

    public String getIsNightBus() {
        return isNightBus;
    }

    public void setIsNightBus(String isNightBus) {
        this.isNightBus = isNightBus;
    }

    public List<SkpBusStep> getBusStep() {
        return busStep;
    }

    public void setBusStep(List<SkpBusStep> busStep) {
        this.busStep = busStep;
    }

    @Override
    public String toString() {
        return "SkpBusPath{" +
                "busDistance=" + busDistance +
                ", cost=" + cost +
                ", walkDistance=" + walkDistance +
                ", isNightBus='" + isNightBus + '\'' +
                ", busStep=" + busStep +
                ", duration=" + duration +
                '}';
    }
}
