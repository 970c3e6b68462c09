/*
 * Serializable record of one trip: entry and exit station names and times, the amount paid, an
 * overdue-exit flag, order and payment numbers, and the pay channel.
 */
package com.telrodex.shankephone.gateway.model.postpay;

import java.io.Serializable;

public class TicketTransRecord implements Serializable {
	/**
	 * 进站点名称
	 */
	public String entryStationName;
	/**
	 * 进站时间
	 */
	public String entryDate;
	/**
	 * 出站站点名称
	 */
	public String exitStationName;
	/**
	 * 出站时间
	 */
	public String exitDate;
	/**
	 * 支付金额
	 */
	public int payAmount;
	/**
	 * 是否当日滞留出站交易
	 */
	public int overTimeFlag;
	/**
	 * 交易流水号
	 */
	public String tradeOrderNo;
	/**
	 * 支付交易号
	 */
	public String payTradeOrderNo;
	/**
	 * 支付流水号
	 */
	public String payOrderNoDate;
	/**
	 * 支付渠道
	 */
	public int payChannelCode;

	/**
	 * Prints all ten fields in declaration order; payChannelCode is an int but is printed in
	 * quotes, unlike payAmount and overTimeFlag.
	 */
	@Override
	public String toString() {
		return "TicketTransRecord{" +
				"entryStationName='" + entryStationName + '\'' +
				", entryDate='" + entryDate + '\'' +
				", exitStationName='" + exitStationName + '\'' +
				", exitDate='" + exitDate + '\'' +
				", payAmount=" + payAmount +
				", overTimeFlag=" + overTimeFlag +
				", tradeOrderNo='" + tradeOrderNo + '\'' +
				", payTradeOrderNo='" + payTradeOrderNo + '\'' +
				", payOrderNoDate='" + payOrderNoDate + '\'' +
				", payChannelCode='" + payChannelCode + '\'' +
				'}';
	}
}
