package com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.exception;

/**
 * 钱包验证签名错误
 */
public class SignatureCheckException extends Throwable {

    /**
     * 错误码与描述不会被保存
     *
     * @param code    错误码
     * @param message 错误详细描述
     */
    public SignatureCheckException(final int code, final String message) {
    }
}
