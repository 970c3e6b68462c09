/*
 * Request carrying a msisdn and a serviceId, with a toString that prints both values in single
 * quotes for logging.
 */
package com.telrodex.shankephone.gateway.model.postpay;

import com.telrodex.framework.http.model.Request;

public class GetBindingResultRq extends Request {
    /**
     * 手机号码
     */
	public String msisdn;
    /**
     * 业务管理部门编码
     */
	public String serviceId;

	@Override
	public String toString() {
		return "GetBindingResultRq{" +
				"msisdn='" + msisdn + '\'' +
				", serviceId='" + serviceId + '\'' +
				'}';
	}
}
