package com.telrodex.shankephone.ble;

import android.annotation.TargetApi;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import com.telrodex.framework.util.HexUtils;

/**
 * Reads a gate's advertisement into BroadCastData. The gate sends its data as the manufacturer
 * specific field (AD type 0xFF) of the scan record: a two-byte company id, then the station code
 * (2 bytes) and device code (2 bytes) as hex digits, then two ticket slots of 9 bytes each: the
 * ticket id (4 bytes), the transaction type (1 byte, as two hex digits), the seconds since the
 * QR code's time (2 bytes) and the amount in fen (2 bytes), all big-endian.
 */
public class BroadCastDataParser {

	private static final int AD_TYPE_MANUFACTURER = 0xFF;
	private static final int COMPANY_ID_LENGTH = 2;
	private static final int SLOT_LENGTH = 9;
	private static final int DATA_LENGTH = 4 + 2 * SLOT_LENGTH;

	/**
	 * Returns null when the result carries no gate data.
	 */
	@TargetApi(21)
	public static BroadCastData parse(ScanResult scanResult) {
		if (scanResult == null) {
			return null;
		}
		ScanRecord record = scanResult.getScanRecord();
		return record == null ? null : parse(record.getBytes());
	}

	/**
	 * Walks the length-type-value structures of a raw scan record. Returns null when it has no
	 * manufacturer field long enough for the gate data.
	 */
	public static BroadCastData parse(byte[] scanRecord) {
		if (scanRecord == null) {
			return null;
		}
		int index = 0;
		while (index < scanRecord.length) {
			int length = scanRecord[index] & 0xFF;
			if (length == 0 || index + length >= scanRecord.length) {
				break;
			}
			int type = scanRecord[index + 1] & 0xFF;
			int start = index + 2 + COMPANY_ID_LENGTH;
			if (type == AD_TYPE_MANUFACTURER && length - 1 - COMPANY_ID_LENGTH >= DATA_LENGTH) {
				return parseGateData(scanRecord, start);
			}
			index += length + 1;
		}
		return null;
	}

	private static BroadCastData parseGateData(byte[] bytes, int start) {
		BroadCastData data = new BroadCastData();
		data.stationCode = hex(bytes, start, 2);
		data.deviceCode = hex(bytes, start + 2, 2);
		int slot = start + 4;
		data.sjtId1 = toInt(bytes, slot, 4);
		data.trxType1 = hex(bytes, slot + 4, 1);
		data.handleTime1 = toInt(bytes, slot + 5, 2);
		data.amount1 = toInt(bytes, slot + 7, 2);
		slot += SLOT_LENGTH;
		data.sjtId2 = toInt(bytes, slot, 4);
		data.trxType2 = hex(bytes, slot + 4, 1);
		data.handleTime2 = toInt(bytes, slot + 5, 2);
		data.amount2 = toInt(bytes, slot + 7, 2);
		return data;
	}

	private static String hex(byte[] bytes, int start, int length) {
		byte[] part = new byte[length];
		System.arraycopy(bytes, start, part, 0, length);
		return HexUtils.bytesToHex(part);
	}

	private static int toInt(byte[] bytes, int start, int length) {
		int value = 0;
		for (int i = start; i < start + length; i++) {
			value = (value << 8) | (bytes[i] & 0xFF);
		}
		return value;
	}
}
