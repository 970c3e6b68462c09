/*
 * Request body for reporting a client exception: app version, device app id, exception text, IMEI
 * and model name. It has only setters; nothing in this class reads the fields back.
 */
package com.telrodex.framework.http.model;

/**
 * 提交客户端异常信息
 */
public class RequestCommitClientExceptionRq extends Request {
    private String appVersionName;
    private String deviceAppId;
    private String exceptionContent;
    private String imei;
    private String modelName;

    public void setAppVersionName(String appVersionName) { this.appVersionName = appVersionName; }
    public void setDeviceAppId(String deviceAppId) { this.deviceAppId = deviceAppId; }
    public void setExceptionContent(String exceptionContent) { this.exceptionContent = exceptionContent; }
    public void setImei(String imei) { this.imei = imei; }
    public void setModelName(String modelName) { this.modelName = modelName; }
}
