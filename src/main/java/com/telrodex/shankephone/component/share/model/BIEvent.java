/*
 * Collects one analytics record in twenty-three String fields, each written only through its own
 * setter. There are no getters or other methods, so the class itself never reads a value back, and
 * any field that is not set stays null.
 */
package com.telrodex.shankephone.component.share.model;

/**
 * One BI event as uploaded. Field names are the upload's keys.
 */
public class BIEvent {
    private String event_id;
    private String product;
    private String phone_os;
    private String phone_number;
    private String phone_model;
    private String mno;
    private String imei;
    private String android_id;
    private String uuid;
    private String idfa;
    private String app_version;
    private String city;
    /**
     * Nothing in this class ties gps_city or gps_position to city: all three are set on their own
     * and may disagree.
     */
    private String gps_city;
    private String gps_position;
    private String network;
    private String channel;
    private String external_user_id;
    private String page_id;
    /**
     * These five open slots are stored exactly as passed, with no check on length or format.
     */
    private String param_1;
    private String param_2;
    private String param_3;
    private String param_4;
    private String param_5;

    /**
     * Like every setter below, this is a plain overwrite: a second call replaces the first value,
     * and passing null clears the field.
     */
    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setPhone_os(String phone_os) {
        this.phone_os = phone_os;
    }

    /**
     * The number is kept exactly as passed; no format check or masking happens here.
     */
    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public void setPhone_model(String phone_model) {
        this.phone_model = phone_model;
    }

    public void setMno(String mno) {
        this.mno = mno;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setGps_city(String gps_city) {
        this.gps_city = gps_city;
    }

    public void setGps_position(String gps_position) {
        this.gps_position = gps_position;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setExternal_user_id(String external_user_id) {
        this.external_user_id = external_user_id;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public void setParam_1(String param_1) {
        this.param_1 = param_1;
    }

    public void setParam_2(String param_2) {
        this.param_2 = param_2;
    }

    public void setParam_3(String param_3) {
        this.param_3 = param_3;
    }

    public void setParam_4(String param_4) {
        this.param_4 = param_4;
    }

    public void setParam_5(String param_5) {
        this.param_5 = param_5;
    }
}
