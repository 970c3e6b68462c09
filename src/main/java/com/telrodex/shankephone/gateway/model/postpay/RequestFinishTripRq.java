/*
 * Request carrying a msisdn, a card status, the upgrade area, station, reason and time, and a
 * transaction sequence, all as strings.
 */
package com.telrodex.shankephone.gateway.model.postpay;

import com.telrodex.framework.http.model.Request;

public class RequestFinishTripRq extends Request {
	/**
	 * 手机号码
	 */
	public String msisdn;
	/**
	 * 微卡卡片状态
	 */
	public String cardStatus;
	/**
	 * 微卡受理渠道代码
	 */
	public String upgradeAreaType;
	/**
	 * 微卡受理站点代码
	 */
	public String upgradeStationCode;
	/**
	 * 微卡卡片状态
	 */
	public String upgradeReason;
	/**
	 * 微卡受理时间
	 */
	public String upgradeDateTime;
	/**
	 * 微卡唯一码（ tikcetTransSeq）
	 */
	public String ticketTransSeq;

	/**
	 * Lists all seven fields in declaration order. The sequence field is named ticketTransSeq here
	 * but tikcetTransSeq in TicketData and MbCardStatusNoticeRq, so copying a value between them
	 * means matching the names by hand.
	 */
	@Override
	public String toString() {
		return "RequestFinishTripRq{" +
				"msisdn='" + msisdn + '\'' +
				", cardStatus='" + cardStatus + '\'' +
				", upgradeAreaType='" + upgradeAreaType + '\'' +
				", upgradeStationCode='" + upgradeStationCode + '\'' +
				", upgradeReason='" + upgradeReason + '\'' +
				", upgradeDateTime='" + upgradeDateTime + '\'' +
				", ticketTransSeq='" + ticketTransSeq + '\'' +
				'}';
	}
}
