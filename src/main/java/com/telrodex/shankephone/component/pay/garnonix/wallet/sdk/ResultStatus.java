/*
 * Maps each result status to a numeric code and a Chinese memo. fromCode maps a code back to a
 * status.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk;

public enum ResultStatus {
    SUCCSESSFUL(9000, "支付响应成功"),

    ERR_6001(6001, "用户取消"),

    FAILED(4001, "支付失败; 系统异常"),

    ARGUMENT_IS_EMPTY(4002, "参数不能为空"),

    ARGUMENT_INVALID(4003, "参数值无效"),

    UNCONFIRMED(8000, "等待确认中"),

    UNKNOWN(-1, "发生未知错误");

    private int code;

    private String memo;

    ResultStatus(int code, String memo) {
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

    public static ResultStatus fromCode(int code) {
        ResultStatus result = FAILED;

        // Only 9000, 6001, 4001 and 8000 are matched. Any other code, including 4002, 4003 and -1,
        // falls to UNKNOWN, so the FAILED starting value is always replaced.
        switch (code) {
            case 9000:
                result = SUCCSESSFUL;
                break;
            case 6001:
                result = ERR_6001;
                break;
            case 4001:
                result = FAILED;
                break;
            case 8000:
                result = UNCONFIRMED;
                break;
            default:
                result = UNKNOWN;
                break;
        }

        return result;
    }
}
