package com.telrodex.shankephone.component.fengmai.data.po;

/**
 * Fields every plain (not enveloped) reply carries: resCode and resMsg.
 */
public class BasePO {
    private int resCode;
    private String resMsg;

    public int getCode() {
        return resCode;
    }

    public String getMessage() {
        return resMsg;
    }
}
