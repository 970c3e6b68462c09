/*
 * Carries one event record through getters and setters and is Serializable, so it can be passed
 * between screens whole. The accessors are not all paired. shareContent, regDate and needLoginYn
 * have setters but no getters, so they can be written but not read through this class. poupupType
 * has a getter but no setter.
 */
package com.telrodex.shankephone.componentservice.event.model;

import java.io.Serializable;

/**
 * An event (banner, notice, campaign) as the event gateway returns it.
 */
public class Event implements Serializable {
    private int eventId;
    private String eventName;
    private String eventUrl;
    private String eventImageUrl;
    /**
     * openType, flag and needLoginYn are plain strings. No values are checked here, so callers
     * decide what each one means.
     */
    private String openType;
    private String shareUrl;
    private String shareContent;
    private String remark;
    private String flag;
    private String poupupType;
    private String regDate;
    private String needLoginYn;

    public int getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventUrl() {
        return eventUrl;
    }

    public String getEventImageUrl() {
        return eventImageUrl;
    }

    public String getOpenType() {
        return openType;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getRemark() {
        return remark;
    }

    public String getFlag() {
        return flag;
    }

    public String getPoupupType() {
        return poupupType;
    }

    /**
     * Setters overwrite without checks, and null strings are accepted.
     */
    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventUrl(String eventUrl) {
        this.eventUrl = eventUrl;
    }

    public void setEventImageUrl(String eventImageUrl) {
        this.eventImageUrl = eventImageUrl;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public void setNeedLoginYn(String needLoginYn) {
        this.needLoginYn = needLoginYn;
    }
}
