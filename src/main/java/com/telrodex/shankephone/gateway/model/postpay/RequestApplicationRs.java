/*
 * Response carrying the issued card's number, type, expiry, data, status and user ID, all as
 * strings.
 */
package com.telrodex.shankephone.gateway.model.postpay;

import com.telrodex.framework.http.model.Response;

public class RequestApplicationRs extends Response {
	/**
	 * 城通卡卡号
	 */
	public String cardId;
	/**
	 * 城通卡类型
	 */
	public String cardType;
	/**
	 * 卡片有效期
	 */
	public String expireTime;
	/**
	 * 卡片数据(Base64)
	 */
	public String cardData;
	/**
	 * 卡片状态
	 */
	public String cardStatus;
	/**
	 * 羊城通ID
	 */
	public String itsUserId;

	/**
	 * Prints every field, including the full cardData string, so the logged line grows with the
	 * size of the card payload.
	 */
	@Override
	public String toString() {
		return "RequestApplicationRs{" +
				"cardId='" + cardId + '\'' +
				", cardType='" + cardType + '\'' +
				", expireTime='" + expireTime + '\'' +
				", cardData='" + cardData + '\'' +
				", cardStatus='" + cardStatus + '\'' +
				", itsUserId='" + itsUserId + '\'' +
				'}';
	}
}
