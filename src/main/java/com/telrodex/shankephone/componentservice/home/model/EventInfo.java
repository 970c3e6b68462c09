/*
 * Holds one event or campaign entry as a banner item. The image that getXBannerUrl hands to the
 * banner base class is urlPic. Every field is a String, including times, counts, points and flags,
 * so callers parse them before using them as numbers or dates. The class is Serializable, so a
 * whole instance can be written out or passed along in one piece.
 */
package com.telrodex.shankephone.componentservice.home.model;

import com.telrodex.basicview.banner2.BaseXBannerItem;

import java.io.Serializable;

public class EventInfo extends BaseXBannerItem implements Serializable {
    public String status;
    public String typeId;
    public String typeName;
    public String eventId;
    public String eventName;
    public String startTime;
    public String endTime;
    public String subHead;
    public String content;
    public String desc;
    public String ruleId;
    public String distType;
    public String distAmount;
    public String changeType;
    public String points;
    public String repeatActivities;
    public String totalNumber;
    public String dailyNumber;
    public String remarks;
    /**
     * openWay and poupupType are kept as plain strings, and no value set is enforced here.
     */
    public String openWay;
    public String poupupType;
    /**
     * There is one URL field per platform or channel, and this class never picks among them
     * itself.
     */
    public String urlAndroid;
    public String urlIos;
    public String urlAlipay;
    public String urlWechat;
    public String label;
    public String index;
    public String urlPic;
    public String urlShare;
    public String is_login;

    /**
     * Holds a raw JSON string beside the parsed fields. Within this class only toString reads it.
     */
    public String json;


    /**
     * The no-arg constructor leaves every field null until it is filled by direct assignment.
     */
    public EventInfo() {

    }

    /**
     * Lists every field, json included, with each value in single quotes. A null field prints as
     * 'null', so null cannot be told apart from the literal text.
     */
    @Override
    public String toString() {
        return "EventInfo{" +
                "status='" + status + '\'' +
                ", typeId='" + typeId + '\'' +
                ", typeName='" + typeName + '\'' +
                ", eventId='" + eventId + '\'' +
                ", eventName='" + eventName + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", subHead='" + subHead + '\'' +
                ", content='" + content + '\'' +
                ", desc='" + desc + '\'' +
                ", ruleId='" + ruleId + '\'' +
                ", distType='" + distType + '\'' +
                ", distAmount='" + distAmount + '\'' +
                ", changeType='" + changeType + '\'' +
                ", points='" + points + '\'' +
                ", repeatActivities='" + repeatActivities + '\'' +
                ", totalNumber='" + totalNumber + '\'' +
                ", dailyNumber='" + dailyNumber + '\'' +
                ", remarks='" + remarks + '\'' +
                ", openWay='" + openWay + '\'' +
                ", poupupType='" + poupupType + '\'' +
                ", urlAndroid='" + urlAndroid + '\'' +
                ", urlIos='" + urlIos + '\'' +
                ", urlAlipay='" + urlAlipay + '\'' +
                ", urlWechat='" + urlWechat + '\'' +
                ", label='" + label + '\'' +
                ", index='" + index + '\'' +
                ", urlPic='" + urlPic + '\'' +
                ", urlShare='" + urlShare + '\'' +
                ", is_login='" + is_login + '\'' +
                ", json='" + json + '\'' +
                '}';
    }

    /**
     * The banner image comes from urlPic. If urlPic is unset, the banner receives null.
     */
    @Override
    public Object getXBannerUrl() {
        return urlPic;
    }
}
