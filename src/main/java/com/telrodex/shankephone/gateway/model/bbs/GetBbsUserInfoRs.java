/*
 * Response holding one BbsUserInfo, which is null until set; toString nests that object's own
 * toString, or prints null when it is absent.
 */
package com.telrodex.shankephone.gateway.model.bbs;

import com.telrodex.framework.http.model.Response;

/**
 * 获取论坛用户信息
 */
public class GetBbsUserInfoRs extends Response {
	
	private BbsUserInfo bbsUserInfo;

	@Override
	public String toString() {
		return "GetBbsUserInfoRs [bbsUserInfo=" + bbsUserInfo + "]";
	}

	public BbsUserInfo getBbsUserInfo() {
		return bbsUserInfo;
	}

	public void setBbsUserInfo(BbsUserInfo bbsUserInfo) {
		this.bbsUserInfo = bbsUserInfo;
	}

	

}
