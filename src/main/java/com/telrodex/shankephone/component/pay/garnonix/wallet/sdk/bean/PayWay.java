/*
 * Serializable data for one pay way. Most setters match their getters, but setWayName fills name,
 * setLogoUrl fills iconUrl, cardInfo has only a getter and tip has only a setter.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.bean;

import java.io.Serializable;

/**
 * A way to pay at the wallet checkout as the server lists it.
 */
public class PayWay implements Serializable {
    private String wayCode;
    private String name;
    private String content;
    private String iconUrl;
    /**
     * No setter exists for cardInfo, so only direct field access can fill it; otherwise
     * getCardInfo returns null.
     */
    private String cardInfo;
    /**
     * wayOrder and isShow are strings: compared as text, "10" sorts before "9".
     */
    private String wayOrder;
    private String isShow;
    private String tip;

    public String getWayCode() {
        return wayCode;
    }

    public void setWayCode(String wayCode) {
        this.wayCode = wayCode;
    }

    public String getName() {
        return name;
    }

    public void setWayName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setLogoUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getCardInfo() {
        return cardInfo;
    }

    public String getWayOrder() {
        return wayOrder;
    }

    public void setWayOrder(String wayOrder) {
        this.wayOrder = wayOrder;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
