package com.telrodex.shankephone.home.card.bracelet;

import java.util.ArrayList;

/**
 * Events of the app-wide bracelet link (BraceletManager2): connecting, powering the card on and
 * off, and the replies to the APDUs sent to it.
 */
public interface BraceletCallback {
	void onBraceletConnectSuccess();
	void onBraceletConnectError();
	void onBraceletDisconnect();
	void onBraceletConnectTimeout();
	void onBraceletPowerOnSuccess();
	void onBraceletPowerOnFailed();
	void onBraceletCommSuccess(ArrayList<String> resultList);
	void onBraceletCommError();
	void onBraceletDisconnectError();
	void onBraceletPowerOffSuccess();
	void onBraceletPowerOffFailed();
}
