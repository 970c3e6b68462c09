/*
 * Card record that serves as the payload of RequestGetQRCodeRs and, by extending LitePal's
 * DataSupport, can also be saved as a row in the local database. Its card values are public fields
 * with matching getters and setters, so direct access and the accessors share the same storage.
 * toString covers every card field but leaves out id.
 */
package com.telrodex.shankephone.gateway.model.postpay;

import org.litepal.crud.DataSupport;

public class TicketData extends DataSupport{
    /**
     * Unlike the other fields it is private, so only getId and setId reach it; as an int it reads
     * 0 until a value is set.
     */
    private int id;
	/**
	 * 羊城通ID
	 */
	public String itsUserId;
	/**
	 * 城通卡卡号
	 */
	public String cardId;
	/**
	 * 城通卡类型
	 */
	public String cardType;
	/**
	 * 微卡最近受理站点代码
	 */
	public String lastStationCode;
	/**
	 * 微卡最近受理时间
	 */
	public String lastHandleTime;
	/**
	 * 微卡唯一码
	 */
	public String tikcetTransSeq;
	/**
	 * 卡片有效期
	 */
	public String expireTime;
	/**
	 * 卡片数据
	 */
	public String cardData;
	/**
	 * 卡片状态
	 */
	public String cardStatus;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getItsUserId() {
		return itsUserId;
	}

	public void setItsUserId(String itsUserId) {
		this.itsUserId = itsUserId;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getLastStationCode() {
		return lastStationCode;
	}

	public void setLastStationCode(String lastStationCode) {
		this.lastStationCode = lastStationCode;
	}

	public String getLastHandleTime() {
		return lastHandleTime;
	}

	public void setLastHandleTime(String lastHandleTime) {
		this.lastHandleTime = lastHandleTime;
	}

	/**
	 * The accessor names keep the field's tikcetTransSeq spelling, so any code that maps by
	 * property name must use that exact spelling.
	 */
	public String getTikcetTransSeq() {
		return tikcetTransSeq;
	}

	public void setTikcetTransSeq(String tikcetTransSeq) {
		this.tikcetTransSeq = tikcetTransSeq;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	/**
	 * cardData is a plain String here; unlike the matching field in RequestApplicationRs, nothing
	 * in this class marks it as Base64.
	 */
	public String getCardData() {
		return cardData;
	}

	public void setCardData(String cardData) {
		this.cardData = cardData;
	}

	public String getCardStatus() {
		return cardStatus;
	}

	public void setCardStatus(String cardStatus) {
		this.cardStatus = cardStatus;
	}

	@Override
	public String toString() {
		return "TicketData{" +
				"itsUserId='" + itsUserId + '\'' +
				", cardId='" + cardId + '\'' +
				", cardType='" + cardType + '\'' +
				", lastStationCode='" + lastStationCode + '\'' +
				", lastHandleTime='" + lastHandleTime + '\'' +
				", tikcetTransSeq='" + tikcetTransSeq + '\'' +
				", expireTime='" + expireTime + '\'' +
				", cardData='" + cardData + '\'' +
				", cardStatus='" + cardStatus + '\'' +
				'}';
	}
}
