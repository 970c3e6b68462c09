/*
 * Callback a secure-element service reports to: progress by action type, a ready service instance,
 * top-up conditions, loaded or updated transaction records, command lists, result maps, raw
 * response bytes, text messages at several levels, and boolean outcome signals.
 */
package com.telrodex.shankephone.home.card.seservice;

import com.telrodex.shankephone.gateway.model.spservice.Command;
import com.telrodex.shankephone.home.card.seservice.instance.ChangShaService;
import com.telrodex.shankephone.home.card.seservice.instance.TopupCondition;
import com.telrodex.shankephone.home.card.seservice.instance.TransactionRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface SeCallback {
	void onProgress(int actionType);
	void onServiceReady(ChangShaService css);
	void onTopupCondition(TopupCondition topupCondition);
	void onMessage(String showTip);
	void onRecordsLoaded(ArrayList<TransactionRecord> records);
	void onCommandsLoaded(List<Command> commands);
	void onResultMap(Map<String, Object> result);
	void onSuccess(boolean b);
	void onResponseBytes(byte[] b);
	void onRecordsUpdated(ArrayList<TransactionRecord> records);
	void onError(String showTip);
	void onCompleted(boolean b);
	void onWarning(String showTip);
	void onCancelled(boolean b);
	void onInfo(String showTip);
	void onBusy(boolean b);
}
