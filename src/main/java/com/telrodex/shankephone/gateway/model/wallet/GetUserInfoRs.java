/*
 * Response body exposing the user's profile values as public strings, plus a list of interest
 * codes.
 */
package com.telrodex.shankephone.gateway.model.wallet;

import com.telrodex.framework.http.model.Response;

import java.util.List;

/**
 * 获取用户信息
 *
 */
public class GetUserInfoRs extends Response {

	public String nickName;
	
	public String bornDate;

	public String gender;

	public List<String> interestCodeList;

	public String personalMotto;

	@Override
	public String toString() {
		// Values print without quotes, so a null field shows as nickName=null.
		return "GetUserInfoRs{" +
				"nickName=" + nickName +
				", bornDate=" + bornDate +
				", gender=" + gender +
				", interestCodeList=" + interestCodeList +
				", personalMotto=" + personalMotto +
				'}';
	}
}
