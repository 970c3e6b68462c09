/*
 * Acts as a contactless card through Android host-based card emulation, answering a reader's APDUs
 * from the single HceTicket row written by HceTicketManager. A SELECT for the fixed AID returns
 * 9000. The read command 00B0000040 returns the stored fields joined as other+pub+zero+one,
 * followed by 9000. A 00D6 command rewrites pub plus either the zero or one block in the database.
 * After each successful update, the ticket is pushed to the backend through syncTicketToService on
 * a worker thread, and any other command gets 6A82.
 */
package com.telrodex.shankephone.home.hce;

import android.annotation.TargetApi;
import android.content.Context;
import android.nfc.cardemulation.HostApduService;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.HexUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.gateway.SpServiceGateway;
import com.telrodex.shankephone.gateway.model.singleticket.HceTicket;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.litepal.crud.DataSupport;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class HceTicketService extends HostApduService {
	
	private static final String TAG = "HceTicketService";

	private static final String AID = "000000210020";
	
	/**
	 * SELECT_HEADER is a compile-time constant, so it is already usable here even though it is
	 * declared below. For the 12-hex-character AID the result is 00A40400, then length 06, then
	 * the AID: 11 bytes.
	 */
	private static final byte[] SELECT_AID_APDU = buildSelectApdu(AID);
	// Command SELECT APDU command starts with 00A40400
	private static final String SELECT_HEADER="00A40400";
	// SELECT APDU Response is 0x9000 (SUCCESS) or 0x6A82 (FILE / APPLET NOT FOUND)
	private static final byte[] SW_SUCCESS = HexUtils.hexToBytes("9000");
	private static final byte[] SW_FILE_NOT_FOUND = HexUtils.hexToBytes("6A82");
	/**
	 * Returned for an unknown P2 and for any failure while parsing a 00D6 command.
	 */
	private static final byte[] SW_WRONG_P1P2 = HexUtils.hexToBytes("6B00");

	private ExecutorService executor = Executors.newCachedThreadPool();

	@Override
	public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
		Toast.makeText(this.getApplicationContext(), " HceTicket 收到指令 " + HexUtils.bytesToHex(commandApdu) , Toast.LENGTH_SHORT).show();
		if (commandApdu != null) {
			String comman = HexUtils.bytesToHex(commandApdu);
			LogUtils.debug(TAG, "processCommandApdu comman = " + comman);
			// The SELECT check compares raw bytes, so the reader must send exactly those 11 bytes,
			// with no trailing Le byte; the other commands are matched on the hex string.
			if (Arrays.equals(SELECT_AID_APDU, commandApdu)) {
				LogUtils.debug(TAG, "select aid  = " + AID);
				return SW_SUCCESS;
			} else if (comman.equals("00B0000040")) {
				LogUtils.debug(TAG, "00B0000040 ");
				List<HceTicket> list = DataSupport.findAll(HceTicket.class);
				if (list != null) {
					LogUtils.debug(TAG, "listSize =  " + list.size());
				} else {
					LogUtils.debug(TAG, "list is null");
				}
				if (list != null && list.size() > 0) {
					HceTicket hceTicket = list.get(0);
					LogUtils.debug(TAG, "local data  = " + list.get(0).toString());
					// Join order must match the split in HceTicketManager.saveTicket.
					String test = hceTicket.getOther() + hceTicket.getPub() + hceTicket.getZero() + hceTicket.getOne() + "9000";
					LogUtils.debug(TAG, "local res length  = " + test.length() + " value = " + test);
					return HexUtils.hexToBytes(test);
				} else {
					LogUtils.debug(TAG, "not find in local");
					return SW_FILE_NOT_FOUND;
				}
			} else if (comman.startsWith("00D6")) {
				LogUtils.debug(TAG, "00D6 ");
				try {
					String p1 =  comman.substring(4, 6);
					LogUtils.debug(TAG, "p1 = " + p1);
					String p2 =  comman.substring(6, 8);
					LogUtils.debug(TAG, "p2 = " + p2);
					String lc = comman.substring(8, comman.length());
					LogUtils.debug(TAG, "lc = " + lc);
					String pub = lc.substring(2, 10);
					LogUtils.debug(TAG, "pub  = " + pub);
					String block = lc.substring(10, lc.length());
					LogUtils.debug(TAG, "block  = " + block);
					List<HceTicket> list = DataSupport.findAll(HceTicket.class);
					if (list != null && list.size() > 0) {
						HceTicket hceTicket = list.get(0);
						hceTicket.setPub(pub);
						// P2 20 writes the zero block and 30 the one block. Any other P2 returns
						// 6B00 before update(), so the database keeps its old pub value.
						if (p2.equals("20")) {
							hceTicket.setZero(block);
						} else if (p2.equals("30")) {
							hceTicket.setOne(block);
						} else {
							LogUtils.error(TAG, "unknown p2");
							return SW_WRONG_P1P2;
						}
						LogUtils.debug(TAG, "update row = " + hceTicket.update(hceTicket.getId()));
						// Called after update() because the sync re-reads the row from the
						// database rather than using this object.
						syncTicketToService(this.getApplicationContext());
						return SW_SUCCESS;
					} else {
						LogUtils.error(TAG, "00D6 not find in local");
						return SW_FILE_NOT_FOUND;
					}
				} catch (Exception e) {
					LogUtils.errorWithThrowable(TAG, "parse cmd 00D6 occur error :", e);
					return SW_WRONG_P1P2;
				}

			}
		}

		// Null commands and unmatched instructions fall through to 6A82.
		return SW_FILE_NOT_FOUND;
	}

	@Override
	public void onDeactivated(int reason) {
		LogUtils.error(TAG, "onDeactivated reason" + reason);
	}
	
	/**
	 * The length byte is aid.length()/2 as two hex digits, so the AID must be an even-length hex
	 * string of at most 255 bytes.
	 */
	public static byte[] buildSelectApdu(String aid) {
		// Format: [CLASS | INSTRUCTION | PARAMETER 1 | PARAMETER 2 | LENGTH | DATA]
		return HexUtils.hexToBytes(SELECT_HEADER + String.format("%02X", aid.length() / 2) + aid);
	}
	
	/**
	 * Re-reads the first row on a worker thread and uploads only when the joined fields are
	 * exactly 128 characters. The gateway call is posted to the main thread with the login token
	 * and a null callback, so the upload result is not observed here.
	 */
	private void syncTicketToService(final Context context) {
		final HceTicketManager ticketManager = new HceTicketManager(context);
		final SpServiceGateway spServiceGateway = new SpServiceGateway(context);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final List<HceTicket> list = DataSupport.findAll(HceTicket.class);
				if (list != null && list.size() > 0) {
					final HceTicket hceTicket = list.get(0);
					final String ticketData = hceTicket.getOther() + hceTicket.getPub() + hceTicket.getZero() + hceTicket.getOne();
					LogUtils.debug(TAG, "updateHceTicketService data length  =" + ticketData.length());
					LogUtils.debug(TAG, "updateHceTicketService data =" + hceTicket.toString());
					if (ticketData.length() == 128) {
						ClickUtils.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								spServiceGateway.updateMyLastHecSjtService(ServiceLocator.getLoginService().getToken(context), ticketData, null);
							}
						});
					}
				} else {
					LogUtils.debug(TAG, "updateHceTicketService list size is invalid");
				}
			}
		});
	}
}
