/*
 * Request to join a Garnonix coin event, carrying the device udid, app version and OS name as
 * public String fields that stay null unless assigned; toString quotes all three.
 */
package com.telrodex.shankephone.component.ticket.gateway.model;

import com.telrodex.framework.http.model.Request;

/**
 * Join garnonix coin event
 */
public class JoinGarnonixCoinEventRq extends Request {

    public String udid;
    public String appVersion;
    public String osName;

    @Override
    public String toString() {
        return "JoinGarnonixCoinEventRq{" +
                "udid='" + udid + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", osName='" + osName + '\'' +
                '}';
    }
}
