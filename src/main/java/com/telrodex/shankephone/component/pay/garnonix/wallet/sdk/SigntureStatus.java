/*
 * Signing statuses, each with a code and a memo.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk;

/**
 * 签约状态
 */
public enum SigntureStatus {
    SUCCSESSFUL(9000, "签约完成"),

    UNCONFIRMED(8000, "等待确认中"),
    
    CLIENT_NOT_FOUND(-9999, "未安装支付宝");

    private int code;

    private String memo;

    SigntureStatus(int code, String memo) {
        this.setCode(code);
        this.setMemo(memo);
    }

    private void setCode(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    private void setMemo(String memo) {
        this.memo = memo;
    }

    public final String getMemo() {
        return memo;
    }

    public static SigntureStatus fromCode(int code) {
        SigntureStatus result ;

        // Only 9000 maps to SUCCSESSFUL. Every other code, including -9999, maps to UNCONFIRMED,
        // so fromCode never returns CLIENT_NOT_FOUND.
        switch (code) {
            case 9000:
                result = SUCCSESSFUL;
                break;
            default:
                result = UNCONFIRMED;
                break;
        }

        return result;
    }
}
