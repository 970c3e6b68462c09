/*
 * Holds client and session values (app version, user id, device id, token, timestamp) together
 * with an order state, all as strings. toString prints every field including token, so logging an
 * instance writes that value out.
 */
package com.telrodex.shankephone.componentservice.order.model;

public class FengMai {
    public String appVersion;
    public String orderState;
    public String source;
    public String sysUID;
    public String timestamp;
    public String token;
    public String udid;

    public FengMai() {
    }

    @Override
    public String toString() {
        return "FengMai{" +
                "appVersion='" + appVersion + '\'' +
                ", orderState='" + orderState + '\'' +
                ", source='" + source + '\'' +
                ", sysUID='" + sysUID + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", token='" + token + '\'' +
                ", udid='" + udid + '\'' +
                '}';
    }
}
