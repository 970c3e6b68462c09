/*
 * Builds the body of a third-party login request. A caller sets the outside account's identity and
 * profile, the wallet and device details and the channel code, then hands the object on as a
 * BaseRequest. Each setter stores its argument as given, with no check, and any field left unset
 * stays null.
 */
package com.telrodex.shankephone.componentservice.login.model;

import com.telrodex.framework.http.model.BaseRequest;

/**
 * Request of client/requestThirdpartyLogin.
 */
public class RequestThirdpartyLoginRq extends BaseRequest {
    private String uid;
    private String uidType;
    private String nickname;
    private String gender;
    private String iconUrl;
    private String email;
    private String walletId;
    private String modelName;
    /**
     * imei, imsi and seId are plain strings taken as given; the class neither formats nor
     * validates them, so an empty or null value is passed on unchanged.
     */
    private String imei;
    private String imsi;
    private String seId;
    private String osName;
    private String appVersionName;
    private String udid;
    private String mno;
    private String pushId;
    /**
     * channelCode, like every other field here, has no default and no getter in this class.
     */
    private String channelCode;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUidType(String uidType) {
        this.uidType = uidType;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setSeId(String seId) {
        this.seId = seId;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setMno(String mno) {
        this.mno = mno;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }
}
