/*
 * Request holding only a msisdn; toString wraps it in single quotes, so a null prints as 'null'.
 */
package com.telrodex.shankephone.gateway.model.postpay;

import com.telrodex.framework.http.model.Request;

public class RequestApplicationRq extends Request {
	/**
	 * 手机号码
	 */
	public String msisdn;

	@Override
	public String toString() {
		return "RequestApplicationRq{" +
				"msisdn='" + msisdn + '\'' +
				'}';
	}
}
