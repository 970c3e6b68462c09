/*
 * Response body for an envelope status query: a status string, a remaining count and a list of
 * EnvelopeVo entries. Each is exposed through plain getters and setters with no checks. toString
 * prints all three, including each list entry through EnvelopeVo's own toString.
 */
package com.telrodex.shankephone.componentservice.redpack.model;

import com.telrodex.framework.http.model.Response;

import java.util.List;

/**
 * 检索红包状态
 */
public class CheckEnvelopeStatusRs extends Response {
    //红包状态
    private String envelopeStatus;
    // 剩余次数
    private int restNum;
    // 优惠券信息
    private List<EnvelopeVo> coupponList;


    public String getEnvelopeStatus() {
        return envelopeStatus;
    }

    public void setEnvelopeStatus(String envelopeStatus) {
        this.envelopeStatus = envelopeStatus;
    }

    /**
     * Stays 0 until setRestNum is called, since int fields default to zero.
     */
    public int getRestNum() {
        return restNum;
    }

    public void setRestNum(int restNum) {
        this.restNum = restNum;
    }

    /**
     * Returns the stored list as is. This is null until setCoupponList is called.
     */
    public List<EnvelopeVo> getCoupponList() {
        return coupponList;
    }

    public void setCoupponList(List<EnvelopeVo> coupponList) {
        this.coupponList = coupponList;
    }

    @Override
    public String toString() {
        return "CheckEnvelopeStatusRs{" +
                "envelopeStatus='" + envelopeStatus + '\'' +
                ", restNum=" + restNum +
                ", coupponList=" + coupponList +
                '}';
    }
}
