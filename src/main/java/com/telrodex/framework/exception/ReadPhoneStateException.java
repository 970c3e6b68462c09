/*
 * Checked exception with the three common constructors: no arguments, a message, or a wrapped
 * cause.
 */
package com.telrodex.framework.exception;

/**
 * 读取手机状态（IMEI等）失败，如缺少READ_PHONE_STATE权限
 */
public class ReadPhoneStateException extends Exception {
    public ReadPhoneStateException() {
        super();
    }

    public ReadPhoneStateException(String message) {
        super(message);
    }

    public ReadPhoneStateException(Throwable cause) {
        super(cause);
    }
}
