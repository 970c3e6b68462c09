/*
 * Plain holder for one entry of the finished-task list, pairing an activity ID with a flag type;
 * toString prints both quoted.
 */
package com.telrodex.shankephone.componentservice.event.model;

public class ActiveRecord {

    /**
     * 活动ID
     */
    public String activitId;

    public String flagType;

    @Override
    public String toString() {
        return "ActiveRecord{" +
                "activitId='" + activitId + '\'' +
                ", flagType='" + flagType + '\'' +
                '}';
    }
}
