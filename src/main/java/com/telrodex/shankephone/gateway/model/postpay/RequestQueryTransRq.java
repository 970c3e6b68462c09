/*
 * Paged query request that pairs a msisdn with a PageInfo; toString prints pageInfo through its
 * own toString, or the word null when it is unset.
 */
package com.telrodex.shankephone.gateway.model.postpay;

import com.telrodex.framework.http.model.Request;
import com.telrodex.shankephone.gateway.model.PageInfo;

public class RequestQueryTransRq extends Request {
	/**
	 * 手机号码
	 */
	public String msisdn;
	/**
	 * 分页信息
	 */
	public PageInfo pageInfo;

	@Override
	public String toString() {
		return "RequestQueryTransRq{" +
				"msisdn='" + msisdn + '\'' +
				", pageInfo=" + pageInfo +
				'}';
	}
}
