package com.telrodex.shankephone.componentservice.fengmai.model;

/**
 * The mall server time reply; resCode 0 is success.
 */
public class ServerTime {
    private int resCode;
    private String resMsg;

    public int getResCode() {
        return resCode;
    }

    public String getResMsg() {
        return resMsg;
    }
}
