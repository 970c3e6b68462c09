/*
 * One entry in a user's points history, all as strings: the points, the event that caused them,
 * level, city, wallet, transaction date and change type; RequestPointsChangeRs returns a list of
 * these.
 */
package com.telrodex.shankephone.gateway.model;

public class PointsInfo {
    /**
     * Kept as a string, so parse it before adding or comparing points.
     */
    public String points;
    public String eventId;
    public String eventName;
    public String level;
    public String cityCode;
    public String walletId;
    public String tranDate;
    public String changeType;

    @Override
    public String toString() {
        return "PointsInfo{" +
                "points='" + points + '\'' +
                ", eventId='" + eventId + '\'' +
                ", eventName='" + eventName + '\'' +
                ", level='" + level + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", walletId='" + walletId + '\'' +
                ", tranDate='" + tranDate + '\'' +
                ", changeType='" + changeType + '\'' +
                '}';
    }

}
