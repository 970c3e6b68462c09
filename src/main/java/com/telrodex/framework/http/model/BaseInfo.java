/*
 * A plain bean of client details. Every field is a string, with no checks or defaults, so a field
 * left unset stays null and its format is whatever the caller puts in.
 */
package com.telrodex.framework.http.model;

/**
 * 每个网关请求附带的客户端信息
 */
public class BaseInfo {
    private String walletId;
    private String uuId;
    private String imei;
    /**
     * The timestamp is held as text, so its format is set by whoever fills it in.
     */
    private String timestamp;
    private String channelCode;
    private String versionName;
    private String idfa;
    private String openId;

    public String getWalletId() { return walletId; }
    public void setWalletId(String walletId) { this.walletId = walletId; }
    public String getUuId() { return uuId; }
    public void setUuId(String uuId) { this.uuId = uuId; }
    public String getImei() { return imei; }
    public void setImei(String imei) { this.imei = imei; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public String getChannelCode() { return channelCode; }
    public void setChannelCode(String channelCode) { this.channelCode = channelCode; }
    public String getVersionName() { return versionName; }
    public void setVersionName(String versionName) { this.versionName = versionName; }
    public String getIdfa() { return idfa; }
    public void setIdfa(String idfa) { this.idfa = idfa; }
    public String getOpenId() { return openId; }
    public void setOpenId(String openId) { this.openId = openId; }
}
