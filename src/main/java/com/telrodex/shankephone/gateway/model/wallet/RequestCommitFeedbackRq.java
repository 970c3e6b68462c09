/*
 * Request body for sending user feedback: the feedback text together with the user name, device
 * app id, imei, app version name and model name, each kept as a plain string set through its own
 * setter.
 */
package com.telrodex.shankephone.gateway.model.wallet;

import com.telrodex.framework.http.model.Request;

public class RequestCommitFeedbackRq extends Request {
    private String appUserName;
    private String deviceAppId;
    /**
     * Free text with no length or content limit applied here.
     */
    private String feedbackContent;
    /**
     * Stored as given; no format check is made.
     */
    private String imei;
    private String appVersionName;
    private String modelName;

    public String getAppUserName() {
        return appUserName;
    }

    public void setAppUserName(String appUserName) {
        this.appUserName = appUserName;
    }

    public String getDeviceAppId() {
        return deviceAppId;
    }

    public void setDeviceAppId(String deviceAppId) {
        this.deviceAppId = deviceAppId;
    }

    public String getFeedbackContent() {
        return feedbackContent;
    }

    public void setFeedbackContent(String feedbackContent) {
        this.feedbackContent = feedbackContent;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }
}
