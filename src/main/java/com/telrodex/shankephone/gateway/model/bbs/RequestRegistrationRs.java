/*
 * Registration response carrying two values, a total registration count and the user's total
 * points, both kept as strings and null until set.
 */
package com.telrodex.shankephone.gateway.model.bbs;

import com.telrodex.framework.http.model.Response;

/**
 * 论坛注册
 */
public class RequestRegistrationRs extends Response {

	private String registrationTotalTimes;
	private String userTotalPoint;
	public String getRegistrationTotalTimes() {
		return registrationTotalTimes;
	}
	public void setRegistrationTotalTimes(String registrationTotalTimes) {
		this.registrationTotalTimes = registrationTotalTimes;
	}
	public String getUserTotalPoint() {
		return userTotalPoint;
	}
	public void setUserTotalPoint(String userTotalPoint) {
		this.userTotalPoint = userTotalPoint;
	}
	/**
	 * Prints both fields, showing null for any that were never set.
	 */
	@Override
	public String toString() {
		return "RequestRegistrationRs [registrationTotalTimes=" + registrationTotalTimes + ", userTotalPoint="
				+ userTotalPoint + "]";
	}

}
