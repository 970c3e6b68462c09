/*
 * Request holding only a msisdn for termination, which toString prints in single quotes.
 */
package com.telrodex.shankephone.gateway.model.postpay;

import com.telrodex.framework.http.model.Request;

public class RequestTerminationRq extends Request {
	/**
	 * 手机号码
	 */
	public String msisdn;

	@Override
	public String toString() {
		return "RequestTerminationRq{" +
				"msisdn='" + msisdn + '\'' +
				'}';
	}
}
