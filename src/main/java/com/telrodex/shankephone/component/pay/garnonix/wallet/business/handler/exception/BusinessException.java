package com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.exception;

/**
 * 业务异常
 */
public class BusinessException extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * code 错误代码
	 */
	private int code;
	/**
	 * errMsg 错误信息
	 */
	private String message;
	
	/**
	 * 业务异常
	 * @param code 错误代码
	 * @param message 错误信息
	 */
	public BusinessException(int code, String message) {
		// The superclass message joins code and text with a dash: code 500 and "timeout" give
		// "500-timeout", while getErrMsg returns only "timeout".
		super(code + "-" + message);
		this.code = code;
		this.message = message;
	}

	/**
	 * 获取错误代码
	 * @return 错误代码
	 */
	public int getCode() {
		return code;
	}
	
	/**
	 * 获取错误信息
	 * @return errMsg
	 */
	public String getErrMsg() {
		return message;
	}
	
	@Override
	public String toString() {
		return message+"("+code+")";
	}
}
