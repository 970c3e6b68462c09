/*
 * Notice payload for one card status change, with the current status, station and time beside the
 * previous ones, plus an amount and payment references. The class declares no toString, so logging
 * it prints only Object's class name and hash code.
 */
package com.telrodex.shankephone.gateway.model.postpay;

import com.telrodex.framework.http.model.Request;

public class MbCardStatusNoticeRq extends Request {
	/**
	 * MB交易流水号
	 */
	public int trxId;
	/**
	 * MB交易类型
	 */
	public String trxType;
	/**
	 * 微卡唯一码
	 */
	public String tikcetTransSeq;
	/**
	 * 微卡卡号
	 */
	public String ticketLogicNum;
	/**
	 * 微卡类型
	 */
	public String cardType;
	/**
	 * 微卡卡片状态
	 */
	public String ticketStatus;
	/**
	 * 微卡受理渠道代码
	 */
	public String issueChannelCode;
	/**
	 * 微卡受理站点代码
	 */
	public String handleStationCode;
	/**
	 * 微卡受理时间
	 */
	public String handleDateTime;
	/**
	 * 上次状态
	 */
	public String lastTicketStatus;
	/**
	 * 上次受理站点代码
	 */
	public String lastHandleStationCode;
	/**
	 * 上次受理时间
	 */
	public String lastHandleDateTime;
	/**
	 * 交易金额
	 */
	public int trxAmount;
	/**
	 * 第三方支付流水
	 */
	public String thirdPayTransRecord;
	/**
	 * 借记账户流水号
	 */
	public String debitAccountId;

}
