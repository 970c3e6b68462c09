/*
 * A serializable bean holding retCode and retMsg as strings. It has no success check of its own.
 */
package com.telrodex.framework.http.model;

import java.io.Serializable;

/**
 * 以retCode/retMsg返回结果的网关应答基类，"0"或"0000"表示成功
 */
public class BaseResponse implements Serializable {
    /**
     * The code is text, so "0" and "0000" are different values and a check must compare both.
     */
    private String retCode;
    private String retMsg;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }
}
