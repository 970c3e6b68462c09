/*
 * Response type that adds a single public mno string to BaseResponse and prints it in toString.
 */
package com.telrodex.shankephone.component.login.gateway.model;

import com.telrodex.framework.http.model.BaseResponse;

public class BindingPushClientIdRs extends BaseResponse {
	public String mno;

	@Override
	public String toString() {
		return "BindingPushClientIdRs{" +
				"mno='" + mno + '\'' +
				'}';
	}
}
