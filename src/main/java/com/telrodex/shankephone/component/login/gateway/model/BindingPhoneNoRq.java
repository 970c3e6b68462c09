/*
 * Request body for the phone-number binding call, carrying device identifiers, the phone number,
 * an auth code and app and wallet fields as public strings on top of BaseRequest.
 */
package com.telrodex.shankephone.component.login.gateway.model;

import com.telrodex.framework.http.model.BaseRequest;

public class BindingPhoneNoRq extends BaseRequest {
	public String imei;
	public String msisdn;
	public String authCode;
	public String imsi;
	public String osName;
	public String udid;
	public String appVersionName;
	public String seId;
	public String walletId;
	public String pushId;

	/**
	 * Prints every field in order, quoting each value, so a null field prints as imei='null'
	 * rather than being left out.
	 */
	@Override
	public String toString() {
		return "BindingPhoneNoRq{" +
				"imei='" + imei + '\'' +
				", msisdn='" + msisdn + '\'' +
				", authCode='" + authCode + '\'' +
				", imsi='" + imsi + '\'' +
				", osName='" + osName + '\'' +
				", udid='" + udid + '\'' +
				", appVersionName='" + appVersionName + '\'' +
				", seId='" + seId + '\'' +
				", walletId='" + walletId + '\'' +
				", pushId='" + pushId + '\'' +
				'}';
	}
}
