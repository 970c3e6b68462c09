/*
 * Response body carrying the interest list; interestList stays null until assigned.
 */
package com.telrodex.shankephone.gateway.model.wallet;

import com.telrodex.framework.http.model.Response;

import java.util.List;

/**
 * 获取兴趣列表
 *
 */
public class GetInterestListRs extends Response {

	public List<Interest> interestList;

	@Override
	public String toString() {
		return "GetInterestListRs{" +
				"interestList=" + interestList +
				'}';
	}
}
