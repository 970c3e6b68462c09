/*
 * Plain holder of device, user, location and app context values, all kept as Strings. It does not
 * extend Request, unlike the request models beside it, and has no behaviour besides toString.
 */
package com.telrodex.shankephone.gateway.model.event;

public class HtmlRedPackegParam {
    public String product;
    public String phone_os;
    public String phone_number;
    public String phone_model;
    public String app_version;
    public String city;
    public String external_user_id;
    public String gps_city;
    /**
     * A free-form String; no coordinate format is enforced here.
     */
    public String gps_position;
    public String network;
    public String channel;

    @Override
    public String toString() {
        // Every field is single-quoted, so an unset field prints as 'null'.
        return "HtmlRedPackegParam{" +
                "product='" + product + '\'' +
                ", phone_os='" + phone_os + '\'' +
                ", phone_number='" + phone_number + '\'' +
                ", phone_model='" + phone_model + '\'' +
                ", app_version='" + app_version + '\'' +
                ", city='" + city + '\'' +
                ", external_user_id='" + external_user_id + '\'' +
                ", gps_city='" + gps_city + '\'' +
                ", gps_position='" + gps_position + '\'' +
                ", network='" + network + '\'' +
                ", channel='" + channel + '\'' +
                '}';
    }
}
