/*
 * Holds one activity record as a flat set of string fields, and also serves as a banner item
 * through its parent type. Every value, including times, amounts, points and counts, is kept as a
 * string, so any numeric or date handling happens in the code that reads it. Instances arrive
 * inside GetEventByIdRs, GetEventByTypeIdRs and GetEventReceiveRs.EventReceive, and being
 * Serializable lets them be passed around as serialized objects.
 */
package com.telrodex.shankephone.gateway.model.home;

import com.telrodex.shankephone.componentservice.fengmai.model.SimpleBannerInfo;

import java.io.Serializable;

/**
 * 活动实体类
 */
public class EventInfo extends SimpleBannerInfo implements Serializable {
    public String status;              // 活动状态
    public String typeId;              // 活动类型ID
    public String typeName;            // 活动类型名
    public String eventId;             // 活动ID
    public String eventName;           // 活动名称
    public String startTime;           // 开始时间
    public String endTime;             // 结束时间
    public String subHead;             // 副标题
    public String content;             // 内容
    public String desc;                // 描述
    public String ruleId;              // 规则ID
    public String distType;            // 奖励类型
    /**
     * Held as text like every other field here, so a caller that needs arithmetic must parse it
     * and deal with null or non-numeric values itself.
     */
    public String distAmount;          // 奖励金额
    public String changeType;          // 转换类型
    public String points;              // 奖励积分
    public String repeatActivities;
    public String totalNumber;
    public String dailyNumber;
    public String remarks;             // 备注
    public String openWay;             // 开通方式
    public String poupupType;          // 弹框类型
    /**
     * The four url fields keep one link per client channel side by side, and nothing in this class
     * picks between them.
     */
    public String urlAndroid;
    public String urlIos;
    public String urlAlipay;
    public String urlWechat;
    public String label;               // 标签
    public String index;
    public String urlPic;              // 图片地址
    public String urlShare;
    public String is_login;            // 是否登录
    public String json;

    /**
     * Lists only the fields declared in this class, not inherited ones, and prints a null field as
     * null inside quotes, for example status='null'.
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
     * Supplies the banner image by returning urlPic, so a banner built on the parent type shows
     * this picture; a null urlPic is passed through unchanged.
     */
    @Override
    public Object getXBannerUrl() {
        return urlPic;
    }
}
