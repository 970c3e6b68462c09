/*
 * Plain data holder for one envelope entry: three strings and an int count, each with a getter and
 * a setter that store values unchanged. CheckEnvelopeStatusRs holds a list of these, and its
 * toString prints each entry through the toString below.
 */
package com.telrodex.shankephone.componentservice.redpack.model;

/**
 * 红包信息
 */
public class EnvelopeVo {
    // 红包类型
    private String activeType;
    // 红包ID
    private String activeID;
    // 红包描述
    private String activeDesc;
    // 数量
    private int activeNum;

    public String getActiveType() {
        return activeType;
    }

    public void setActiveType(String activeType) {
        this.activeType = activeType;
    }

    public String getActiveID() {
        return activeID;
    }

    public void setActiveID(String activeID) {
        this.activeID = activeID;
    }

    public String getActiveDesc() {
        return activeDesc;
    }

    public void setActiveDesc(String activeDesc) {
        this.activeDesc = activeDesc;
    }

    /**
     * Stays 0 when never set, since int fields default to zero.
     */
    public int getActiveNum() {
        return activeNum;
    }

    public void setActiveNum(int activeNum) {
        this.activeNum = activeNum;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so an unset field prints as 'null' and an
        // empty one as ''.
        return "EnvelopeVo{" +
                "activeType='" + activeType + '\'' +
                ", activeID='" + activeID + '\'' +
                ", activeDesc='" + activeDesc + '\'' +
                ", activeNum=" + activeNum +
                '}';
    }
}
