/*
 * Holds the fields of a third-party user registration as private strings, extending BaseRequest.
 * Each field has a setter and no getter, and any field left unset stays null. The fields mix the
 * user's profile (uid, nickname, gender, icon, email) with device and app details and walletId.
 */
package com.telrodex.shankephone.component.login.gateway.model;

import com.telrodex.framework.http.model.BaseRequest;

/**
 * Request of activate/registerThirdpartyUser; the nickname is Base64.
 */
public class RegisterThirdpartyUserRq extends BaseRequest {
    private String uid;
    /**
     * Stored exactly as given; the setter does no Base64 encoding, so the caller has to pass the
     * encoded text.
     */
    private String nickName;
    private String gender;
    private String iconUrl;
    private String uidType;
    private String walletId;
    private String email;
    private String imei;
    private String modelName;
    private String seId;
    private String mno;
    private String imsi;
    private String udid;
    private String osName;
    private String channelCode;
    private String appVersionName;

    /**
     * Like every setter here, it stores the value without checks, so null and empty values are
     * kept as given.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setUidType(String uidType) {
        this.uidType = uidType;
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setSeId(String seId) {
        this.seId = seId;
    }

    public void setMno(String mno) {
        this.mno = mno;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }
}
