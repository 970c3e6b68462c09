/*
 * Request holding only a msisdn for the key sync call; toString prints it in quotes.
 */
package com.telrodex.shankephone.gateway.model.postpay;

import com.telrodex.framework.http.model.Request;

public class RequestKeySynRq extends Request {
	/**
	 * 手机号码
	 */
	public String msisdn;

	@Override
	public String toString() {
		return "RequestKeySynRq{" +
				"msisdn='" + msisdn + '\'' +
				'}';
	}
}
