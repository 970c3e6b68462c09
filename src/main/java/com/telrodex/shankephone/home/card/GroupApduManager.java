/*
 * Drives a multi-round personalization exchange between a remote gateway and the secure element.
 * startPerso asks the gateway for a first batch of commands; each batch runs on the secure element
 * through SeManager, and the responses go back with notifyRapdu, which either ends the exchange or
 * returns the next batch with a new sequence number. The loop sendCommands, exchangeApdu,
 * sendCommands repeats until a response marks the round as last, then the channel is closed and
 * the callback gets onComplete or onFailure. The transaction id from the first gateway response is
 * carried through every later round.
 */
package com.telrodex.shankephone.home.card;

import android.content.Context;

import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.http.model.Result;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.gateway.SpServiceGateway;
import com.telrodex.shankephone.gateway.model.spservice.Command;
import com.telrodex.shankephone.gateway.model.spservice.NotiRapduRs;
import com.telrodex.shankephone.gateway.model.spservice.RequestAppMagrRs;
import com.telrodex.shankephone.home.card.seservice.SeManager;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GroupApduManager {

    private static final String TAG = "GroupApduManager";

    public static final String RAPDU_TYPE = "RAPDU";

    public static final String EMPTY_VALUE = "";

    public static final String CODE_01 = "01";
    public static final String CODE_03 = "03";
    public static final String CODE_04 = "04";
    public static final String CODE_05 = "05";

    private Context context;
    private SpServiceGateway gateway;
    private ExecutorService executor = Executors.newSingleThreadExecutor();


    public GroupApduManager(Context context) {
        this.context = context;
        gateway = new SpServiceGateway(context);
    }

    public void startPerso(final String transactionId, String messageType, int cmdSeq, String userSpId, final ApduCallback callback) {
        LogUtils.debug(TAG,"start perso = " + transactionId);
        gateway.requestAppManagement(transactionId, messageType, EMPTY_VALUE, cmdSeq, userSpId, new HttpCallback() {

            @Override
            public void onSuccess(Object result) {
                handleResult((RequestAppMagrRs) result);
            }

            public void handleResult(RequestAppMagrRs result) {
                List<Command> commandList = result.getCommandList();
                // Uses the transaction id and sequence number returned by the gateway, not the
                // ones passed to startPerso.
                sendCommands(result.getTransactionId(), result.getCmdSeq(), commandList, callback);
            }

            @Override
            public void onFailed(HttpResult httpResult) {

            }
        });
    }

    private void sendCommands(final String transactionId, final int cmdSeq, List<Command> commandList, final ApduCallback callback) {
        // A null or empty batch is treated as failure: the channel is closed and onFailure
        // receives a null result.
        if (commandList != null && commandList.size() > 0) {
            BizApplication.getInstance().getSeManager().asyncExchangeCommands(commandList, new SeManager.EmptyCallback() {
                @Override
                public void onCommandsLoaded(List<Command> commands) {
                    super.onCommandsLoaded(commands);
                    // The commands handed back by the secure element are sent to the gateway under
                    // the same transaction id and sequence number.
                    exchangeApdu(transactionId, cmdSeq, commands, callback);
                }
            });
        } else {
            finishPerso(null, callback);
        }
    }

    private void exchangeApdu(final String transactionId, int cmdSeq,  List<Command> commandList, final ApduCallback callback) {
        gateway.notifyRapdu(transactionId, cmdSeq, commandList, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((NotiRapduRs) result);
            }

            public void handleResponse(NotiRapduRs result) {
                // A zero isLast ends the exchange; any other value means the response carries
                // another batch, handled by looping back into sendCommands with the response's
                // sequence number.
                if (result.getIsLast() == 0) {
                    // A zero optResult counts as success: the channel is closed as in finishPerso,
                    // then onComplete fires.
                    if (result.getOptResult() == 0) {
                        BizApplication.getInstance().getSeManager().closeChannel();
                        LogUtils.debug(TAG, "success");
                        if (callback != null) {
                            callback.onComplete();
                        }
                    } else {
                        LogUtils.debug(TAG, "failed");
                        finishPerso(null, callback);
                    }
                } else {
                    sendCommands(transactionId, result.getCmdSeq(), result.getCommandList(), callback);
                }
            }

            @Override
            public void onFailed(HttpResult httpResult) {
            }
        });
    }

    /**
     * Shared failure exit that closes the secure element channel before reporting; both callers
     * here pass null, so ApduCallback implementations must accept a null Result.
     */
    private void finishPerso(Result result, ApduCallback callback) {
        BizApplication.getInstance().getSeManager().closeChannel();
        if (callback != null) {
            callback.onFailure(result);
        }
    }

    public interface ApduCallback {
        void onComplete();
        void onFailure(Result result);
    }
}
