/*
 * Coffee-shop promotion event: id, name, validity, allowed time section, excluded weekdays and
 * days, the offices it covers, a description and an int type.
 */
package com.telrodex.shankephone.gateway.model.coffee;

public class CoffeeEvent {
    public String eventId;
    public String name;
    /**
     * validity, useTimeSection, unUseWeek, unUseDay and officeList are all raw strings, and
     * nothing here parses them.
     */
    public String validity;
    public String useTimeSection;
    public String unUseWeek;
    public String unUseDay;
    public String officeList;
    public String desc;
    /**
     * An int that is 0 when never set, which matches none of the listed codes.
     */
    public int type;  // 1. 单品折扣，2，套餐，3，不参与

    @Override
    public String toString() {
        return "CoffeeEvent{" +
                "eventId='" + eventId + '\'' +
                ", name='" + name + '\'' +
                ", validity='" + validity + '\'' +
                ", useTimeSection='" + useTimeSection + '\'' +
                ", unUseWeek='" + unUseWeek + '\'' +
                ", unUseDay='" + unUseDay + '\'' +
                ", officeList='" + officeList + '\'' +
                ", desc='" + desc + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
