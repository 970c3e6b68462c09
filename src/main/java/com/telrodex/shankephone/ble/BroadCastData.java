/*
 * Serializable holder for one parsed gate broadcast: station and device codes plus two slots, each
 * with an id, type, time and amount.
 */
package com.telrodex.shankephone.ble;

import java.io.Serializable;

/**
 * 闸机返回的数据
 */
public class BroadCastData implements Serializable {
	public String stationCode;

	public String deviceCode;

	/**
	 * BleManager compares each slot's id with its own sjtId and reads that slot's trxType to
	 * decide whether to stop scanning.
	 */
	public int sjtId1;

	public String trxType1;

	public int handleTime1;

	public int amount1;

	public int sjtId2;

	public String trxType2;

	public int handleTime2;

	public int amount2;

	@Override
	public String toString() {
		return "BroadCastData{" +
			"sationCode='" + stationCode + '\'' +
			", deviceCode='" + deviceCode + '\'' +
			", sjtId1=" + sjtId1 +
			", trxType1='" + trxType1 + '\'' +
			", handleTime1=" + handleTime1 +
			", amount1=" + amount1 +
			", sjtId2=" + sjtId2 +
			", trxType2='" + trxType2 + '\'' +
			", handleTime2=" + handleTime2 +
			", amount2=" + amount2 +
			'}';
	}
}
