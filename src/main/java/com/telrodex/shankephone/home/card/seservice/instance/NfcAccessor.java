/*
 * Drives a contactless card through Android's IsoDep: it selects the card's application files,
 * reads card numbers, balance and stored records, and runs a server-led top-up in which the server
 * sends command APDUs and the app returns each card response. setTag must be called first, because
 * every card call goes through the IsoDep and gateway it sets. A top-up starts in startToup, which
 * checks a status record on a worker thread; requestTopUp then reads card data, requestTopup asks
 * the server to begin, and sendRAPDU repeats the command exchange until the server reports an end.
 * getRecordList and getTopupList select the same files and decode fixed byte offsets of each
 * record response. Worker-thread results are posted through ClickUtils.runOnUiThread, while
 * gateway callbacks call the listeners directly.
 */
package com.telrodex.shankephone.home.card.seservice.instance;

import android.app.Activity;
import android.content.Intent;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.text.TextUtils;
import android.view.View;

import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.framework.app.ExceptionManager;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.http.model.Result;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.HexUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.ToastUtils;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.gateway.SpServiceGateway;
import com.telrodex.shankephone.gateway.model.spservice.RequestTopupRs;
import com.telrodex.shankephone.gateway.model.spservice.SendRAPDURs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 处理NFC操作
 */

public class NfcAccessor {
    private static final String TAG = "NfcAccessor";

    /**
     * The three STATE values are only stored and returned through get/setAccessState in this
     * class; callers give them their meaning.
     */
    public static final int STATE_IN_TOPUP = 1;
    public static final int STATE_GET_INFO = 2;
    public static final int STATE_SYNC_ORDER = 3;
    /**
     * The status word isOkey compares against. As a short it is negative (-28672), which matches
     * the sign-extended value getSw12 builds.
     */
    public static final short SW_NO_ERROR = (short) 0x9000;

    /**
     * A cached pool reuses an idle thread or starts a new one for each execute, so card reads in
     * startToup, requestTopUp and getTopupList run off the caller's thread.
     */
    private ExecutorService mThreadExecutor = Executors.newCachedThreadPool();
    private Tag tag;
    /**
     * Null until setTag runs. IsoDep.get returns null for a tag without IsoDep support, and then
     * connect, transceive and every read method throw NullPointerException.
     */
    private IsoDep isodep;
    private SpServiceGateway gateway;
    private Activity context;

    /**
     * logicCardNumber, physicCardNumber and balance are written by the worker in requestTopUp and
     * read when it posts requestTopup. They are reset to empty and -1 at each requestTopUp, so a
     * failed read never carries values from an earlier attempt; -1 means the balance was not read.
     */
    private String logicCardNumber = "";
    private String physicCardNumber = "";
    int balance = -1;

    /**
     * Only stored and returned here; it starts true and nothing in this class reads it.
     */
    private boolean needReconnect = true;

    /**
     * Starts as STATE_GET_INFO until a caller changes it.
     */
    private int accessState = STATE_GET_INFO;

    /**
     * 初始化Tag
     */
    public void setTag(Activity context, Tag tag) {
        // Each call replaces the tag, the IsoDep and the gateway, and builds a new
        // SpServiceGateway. The Activity is kept for the user id lookup, toasts and the dialog.
        LogUtils.debug(TAG, "setTag");
        this.tag = tag;
        this.isodep = IsoDep.get(tag);
        this.gateway = new SpServiceGateway(context);
        this.context = context;
    }

    public int getAccessState() {
        return accessState;
    }

    public void setAccessState(int accessState) {
        this.accessState = accessState;
    }

    public boolean isNeedReconnect() {
        return needReconnect;
    }

    public void setNeedReconnect(boolean needReconnect) {
        this.needReconnect = needReconnect;
    }

    /**
     * IsoDep连接
     */
    public void connect() throws Exception {
        // IsoDep.connect throws an IOException when the tag has left the field; it reaches the
        // caller unchanged.
        isodep.connect();
        LogUtils.debug(TAG, "IsoDep is connected ");
    }


    public boolean isConnected() {
        boolean b = isodep.isConnected();
        LogUtils.debug(TAG, "IsoDep isConnected = " + b);
        return b;
    }

    /**
     * IsoDep断开连接
     */
    public void disConnect() throws Exception {
        // IsoDep.close ends the link; transceive calls after this throw until connect is called
        // again.
        isodep.close();
        LogUtils.debug(TAG, "IsoDep disConnect ");
    }

    /**
     * 读写操作
     */
    public String transceive(String apdu) throws Exception {
        // Returns null in two cases: a null or empty apdu, which sends nothing to the card, or a
        // null response. Otherwise it returns the whole response as hex, including the two
        // trailing status bytes, which callers either check with isOkey or strip.
        String rs = null;
        LogUtils.debug(TAG, "transceive apdu = " + apdu);
        if (TextUtils.isEmpty(apdu)) {
            LogUtils.error(TAG, "apdu is null");
        } else {
            // Any exception from IsoDep.transceive, such as a lost tag, propagates to the caller.
            byte[] res = isodep.transceive(HexUtils.hexToBytes(apdu));
            if (res != null) {
                rs = HexUtils.bytesToHex(res);
                LogUtils.debug(TAG, "transceive res = " + rs);
            } else {
                LogUtils.error(TAG, "transceive res is null");
            }

        }
        return rs;
    }

    /**
     * 是否返回成功
     */
    public static boolean isOkey(byte[] data) {
        // Null data gives false without reading the status word.
        boolean result = false;
        if (data == null) {
            LogUtils.error(TAG, "data is null");
        } else {
            // getSw12 needs at least two bytes; a shorter array throws
            // ArrayIndexOutOfBoundsException.
            short sw12 = getSw12(data);
            if (sw12 == SW_NO_ERROR) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 是否返回成功
     */
    public static boolean isOkey(String hexResponse) {
        // Same test as the byte[] version but on a hex string; null and "" both give false.
        boolean result = false;
        if (TextUtils.isEmpty(hexResponse)) {
            LogUtils.error(TAG, "data is null");
        } else {
            short sw12 = getSw12(HexUtils.hexToBytes(hexResponse));
            if (sw12 == SW_NO_ERROR) {
                result = true;
            }
            if (result) {
                LogUtils.debug(TAG, "Response is OK");
            } else {
                LogUtils.debug(TAG, "Response is Error");
            }

        }

        return result;
    }

    /**
     * 取SW1 SW2
     */
    public static short getSw12(byte[] data) {
        // The status word is the last two bytes. For a response ending 90 00: sw1 is the byte
        // 0x90, sign-extended to -112, and shifted left by 8 it becomes 0xFFFF9000; sw2 & 0xFF is
        // 0. The OR is 0xFFFF9000, and the cast to short keeps 0x9000, which equals SW_NO_ERROR.
        int len = data.length;
        int sw1 = data[len - 2];
        sw1 = sw1 << 8;
        int sw2 = data[len - 1];
        // Masking sw2 keeps a high second byte such as 0xFF from sign-extending over sw1.
        return (short) (sw1 | (sw2 & 0xFF));
    }

    /**
     * 余额格式转换(数值型)
     */
    public static int parseBalanceInt(String balance) {
        // Reads the hex as an unsigned amount in raw units, e.g. "000003E8" gives 1000; eight hex
        // digits above 7FFFFFFF throw NumberFormatException.
        return Integer.parseInt(balance, 16);
    }

    /**
     * 获取SE相关信息，和服务器交互
     */
    private void requestTopUp(final int seType, final String serviceId,
                              final String orderId, final String iccid, final OnNfcTopupListener listener) {
        logicCardNumber = "";
        physicCardNumber = "";
        balance = -1;
        mThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                LogUtils.debug(TAG, "requestTopUp seType = " + seType +
                        " serviceId = " + serviceId + " orderId = " + orderId);
                // When file selection fails, the card reads are skipped and the server request
                // below still goes out with empty card numbers and balance -1.
                boolean isAccess = accessFile();
                // SELECT MF
                if (isAccess) {
                    try {
                        String logicNumberRes = transceive("00B095001E");
                        LogUtils.debug(TAG, "#### = " + logicNumberRes);
                        //从response中取逻辑卡号
                        byte[] address = new byte[8];
                        // Each failed read posts a failure and returns, so the server is not
                        // contacted.
                        if (!ClickUtils.isValidResponse(logicNumberRes)) {
                            LogUtils.debug(TAG, "logic cardNumber is invalid = " + logicNumberRes);
                            ClickUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onTopUpFailed(listener);
                                }
                            });
                            return;
                        }
                        // The logical card number is the 8 bytes starting at byte 12 of the
                        // response, i.e. hex characters 24 to 39. A response shorter than 20 bytes
                        // makes arraycopy throw, and the catch below reports failure.
                        System.arraycopy(HexUtils.hexToBytes(logicNumberRes), 12, address, 0, address.length);
                        logicCardNumber = HexUtils.bytesToHex(address);
                        LogUtils.debug(TAG, "logic cardNumber = " + logicCardNumber);

                        // 取物理卡号
                        String physicalNumberRes = transceive("80CA000009");
                        if (!ClickUtils.isValidResponse(physicalNumberRes)) {
                            LogUtils.debug(TAG, "physical cardNumber is invalid = " + physicalNumberRes);
                            ClickUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onTopUpFailed(listener);
                                }
                            });
                            return;
                        }
                        // Drops the first response byte (two hex characters) and keeps the next
                        // four bytes as 8 hex characters.
                        physicCardNumber = physicalNumberRes.substring(2, 10);
                        LogUtils.debug(TAG, "physical cardNumber = " + physicCardNumber);

                        // 取当前余额
                        String balanceRes = transceive("805C000204");
                        if (!ClickUtils.isValidResponse(balanceRes)) {
                            LogUtils.debug(TAG, "balance is invalid = " + balanceRes);
                            ClickUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onTopUpFailed(listener);
                                }
                            });
                            return;
                        }
                        // The last four hex characters are the status word and are cut off before
                        // parsing, e.g. "000003E89000" becomes "000003E8", a balance of 1000.
                        balance = Integer.parseInt(balanceRes.substring(0, balanceRes.length() - 4), 16);
                        LogUtils.debug(TAG, "balance = " + balance);

                    } catch (Exception e) {
                        // Any exception, including a response too short for the copies above, ends
                        // the attempt as a failure.
                        LogUtils.errorWithThrowable(TAG, "get topup condition occur error", e);
                        ClickUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onTopUpFailed(listener);
                            }
                        });
                        return;
                    }

                }

                // Reached after successful reads, and also when accessFile failed, in which case
                // the reset values are sent.
                ClickUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestTopup(seType, serviceId, orderId, iccid, listener, logicCardNumber, physicCardNumber, balance);
                    }
                });
            }
        });

    }

    /**
     * 充值请求
     */
    private void requestTopup(int seType, String serviceId,
                              final String orderId, final String account, final OnNfcTopupListener listener,
                              String logicCardNumber, String physicCardNumber, int balance) {
        // The request carries the login user id plus the card data; a successful reply holds the
        // first command APDU, the transaction id and the command sequence.
        gateway.requestTopup(seType, serviceId, ServiceLocator.getLoginService().getUserId(context), logicCardNumber,
                balance, physicCardNumber, orderId, account, new HttpCallback<RequestTopupRs>() {

                    @Override
                    public void onSuccess(final RequestTopupRs model) {
                        // Files are selected again before the verify and the first server command.
                        boolean isAccess = accessFile();
                        // SELECT MF
                        if (isAccess) {
                            // VERIFY
                            try {
                                // The verify must return 9000 before the server's first command
                                // reaches the card; if it does not, the top-up fails without
                                // telling the server.
                                boolean isOkay = isOkey(transceive("0020000003123456"));
                                if (isOkay) {
                                    // The card response, possibly null, goes back to the server;
                                    // requestSend turns a null or empty one into "".
                                    String response = transceive(model.getcAPDU());
                                    requestSend(response, listener, "A00000000386980700", model.getTransactionId(), model.getCmdSequence(), response, orderId);
                                } else {
                                    LogUtils.debug(TAG, "transmitAPDU prepare failed");
                                    onTopUpFailed(listener);
                                }
                            } catch (Exception e) {
                                LogUtils.debugWithThrowable(TAG, "transceive first apdu occur error ", e);
                                // On a card exception, or when file selection fails, an empty
                                // response is still sent, so the server learns about the step and
                                // picks the next status.
                                requestSend("", listener, "A00000000386980700", model.getTransactionId(), model.getCmdSequence(), "", orderId);
                            }
                        } else {
                            LogUtils.debug(TAG, "access file failed");
                            requestSend("", listener, "A00000000386980700", model.getTransactionId(), model.getCmdSequence(), "", orderId);
                        }
                    }

                    @Override
                    public void onFailed(HttpResult httpResult) {
                        Result result = ExceptionManager.extractResult(context, httpResult);
                        // A null result, or any code other than 7 or 8, shows a toast and reports
                        // failure; codes 7 and 8 call onSyncOrder and skip the failure callback.
                        if (result == null || (result.getCode() != 7 && result.getCode() != 8)) {
                            ToastUtils.showResultError(context, result);
                            onTopUpFailed(listener);
                        } else {
                            // 需要同步订单
                            if (listener != null) {
                                listener.onSyncOrder();
                            }
                        }
                    }
                });
    }

    /**
     * 开始上送
     */
    private void requestSend(String response, OnNfcTopupListener listener, final String aid,
                             final String transactionId, final int commandSequence, final String alreadySendParam, String orderId) {
        // A non-empty response forwards alreadySendParam, which is the same response at every call
        // site; otherwise "" is sent.
        if (!TextUtils.isEmpty(response)) {
            sendRAPDU(aid, transactionId, commandSequence, alreadySendParam, orderId, listener);
        } else {
            sendRAPDU(aid, transactionId, commandSequence, "", orderId, listener);
        }

    }

    /**
     * 重复发sendRAPDU
     */
    private void sendRAPDU(final String aid, final String transcationId, final int commandSequence,
                           final String alreadySendParam, final String orderId, final OnNfcTopupListener listener) {
        // One round of the exchange. Rounds repeat through requestSend for as long as the server
        // returns topupStatus 2, and end on any other status, a non-zero reconnect flag or an HTTP
        // failure.
        gateway.sendRapdu(transcationId, commandSequence, alreadySendParam, orderId, new HttpCallback<SendRAPDURs>() {

            @Override
            public void onSuccess(SendRAPDURs model) {
                // A non-zero reconnect flag ends the top-up as a failure, whatever the status.
                if (model.getReConnectOma() == 0) {
                    int topupStatus = model.getTopupStatus();
                    // Status 2 carries the next card command, 0 means success, and any other value
                    // means failure.
                    if (topupStatus == 2) {
                        //其他指令
                        try {
                            String response = transceive(model.getcAPDU());
                            requestSend(response, listener, "A00000000386980700", model.getTransactionId(), model.getCmdSequence(), response, orderId);
                        } catch (Exception e) {
                            LogUtils.debugWithThrowable(TAG, "transceive occur error ", e);
                            requestSend("", listener, "A00000000386980700", model.getTransactionId(), model.getCmdSequence(), "", orderId);
                        }
                    } else if (topupStatus == 0) {
                        //充值成功
                        LogUtils.debug(TAG, "TopUp success");
                        if (listener != null) {
                            listener.onTopSuccess();
                        }
                    } else {
                        //充值失败
                        LogUtils.debug(TAG, "TopUp failed");
                        onTopUpFailed(listener);
                    }
                } else {
                    LogUtils.debug(TAG, "重新查询余额");
                    onTopUpFailed(listener);
                }
            }

            @Override
            public void onFailed(HttpResult e) {
                // An HTTP failure in any round ends the top-up; no round is retried.
                onTopUpFailed(listener);
            }
        });
    }

    /**
     * -1 is the only error code this class passes to onTopFailed.
     */
    private void onTopUpFailed(OnNfcTopupListener listener) {
        if (listener != null) {
            listener.onTopFailed(-1);
        }
    }

    /**
     * 开始充值
     */
    public void startToup(final String orderId, final String iccid, final OnNfcTopupListener listener) {
        LogUtils.debug(TAG, "check real card");
        mThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The files must be selected before the status record can be read.
                    boolean isAccess = accessFile();
                    // SELECT MF
                    if (!isAccess) {
                        ClickUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onTopUpFailed(listener);
                            }
                        });
                        return;
                    }
                    String tempRes = null;
                    // The response has to pass isOkey before its bytes are read.
                    tempRes = transceive("00B202B830");
                    if (!isOkey(tempRes)) {
                        LogUtils.debug(TAG, "transceive 00B202B830 occur error: " + tempRes);
                        ClickUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onTopUpFailed(listener);
                            }
                        });
                        return;
                    }
                    byte[] tempData = HexUtils.hexToBytes(tempRes);
                    // Takes the fifth response byte; a response shorter than five bytes throws,
                    // and the catch below reports failure.
                    byte status = tempData[4];
                    // ClickUtils.getStatusText turns the byte into text. The top-up goes on only
                    // when that text is longer than five characters and does not start with
                    // "01111"; empty text, a short text or a "01111" prefix all end in failure.
                    String sb = ClickUtils.getStatusText(status);
                    LogUtils.debug(TAG, "status = " + sb);
                    if (TextUtils.isEmpty(sb)) {
                        ClickUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onTopUpFailed(listener);
                            }
                        });
                        return;
                    }
                    if (sb.length() > 5) {
                        String status_start = sb.substring(0, 5);
                        LogUtils.debug(TAG, "status = " + status_start);
                        if (!status_start.equals("01111")) {
                            // VERIFY
                            String verifyRes = null;
                            // The same verify command requestTopup sends; it must return 9000 here
                            // before requestTopUp is called.
                            verifyRes = transceive("0020000003123456");
                            LogUtils.debug(TAG, "verify result = " + verifyRes);
                            if (!isOkey(verifyRes)) {
                                LogUtils.debug(TAG, "transceive 0020000003123456 occur error: " + verifyRes);
                                ClickUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onTopUpFailed(listener);
                                    }
                                });
                            } else {
                                ClickUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // requestTopUp is posted through the UI runner and then
                                        // submits its own executor task, which selects the files
                                        // again; 1 and "100016" are passed as seType and
                                        // serviceId.
                                        requestTopUp(1, "100016", orderId, iccid, listener);
                                    }
                                });
                            }
                        } else {
                            ClickUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onTopUpFailed(listener);
                                }
                            });
                        }
                    } else {
                        ClickUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onTopUpFailed(listener);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception in the checks above is reported as a plain failure.
                    LogUtils.errorWithThrowable(TAG, "checkRealCard occur error ", e);
                    ClickUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onTopUpFailed(listener);
                        }
                    });
                }
            }
        });
    }

    /**
     * 文件选择
     */
    public boolean accessFile() {
        // The two selections run in order, and the second is sent only after the first returns
        // 9000. Any exception is logged and gives false, so callers never see it thrown.
        boolean result = false;
        try {
            String masterFile = transceive("00A40000023F00");
            if (!isOkey(masterFile)) {
                LogUtils.debug(TAG, "transceive 00A40000023F00 occur error: " + masterFile);
            } else {
                String file3f01 = transceive("00A40000023F01");
                if (!isOkey(file3f01)) {
                    LogUtils.debug(TAG, "transceive 00A40000023F01 occur error: " + file3f01);
                } else {
                    result = true;
                }
            }
        } catch (Exception e) {
            LogUtils.errorWithThrowable(TAG, "accessFile occur an error ", e);
        }

        return result;
    }


    /**
     * 取交易记录
     */
    public ArrayList<TransactionRecord> getRecordList() throws Exception {
        // A failed selection returns null, while exceptions from transceive, in this selection or
        // in the loops, propagate. Otherwise the list may be empty, since empty or zero-amount
        // records are dropped.
        String temp = "00A40000020018";
        ArrayList<TransactionRecord> list = null;
        // SELECT 0018
        if (!isOkey(transceive(temp))) {
            LogUtils.debug(TAG, "SELECT 0018 file failed");
            return null;
        } else {
            list = new ArrayList<>();
            // 取交易记录
            String record = null;
            // Record numbers 1 to 10 go into one byte of the command: i = 3 gives "00B203C417".
            // Plain concatenation for 10 would give "00B2010C417", so 10 is written as 0A.
            for (int i = 1; i < 11; i++) {
                if (i == 10) {
                    temp = "00B20AC417";
                } else {
                    temp = "00B20" + i + "C417";
                }
                record = transceive(temp);
                // A record that fails is logged and skipped; the loop still reads the later
                // numbers. This loop checks with isOkey and the top-up loop below with
                // ClickUtils.isValidResponse.
                if (record != null && isOkey(record)) {
                    byte[] responseData = HexUtils.hexToBytes(record);
                    parseTransactionRecord(list, responseData);
                } else {
                    LogUtils.debug(TAG, "Has " + i + " transaction record.");
                }
            }

            // 取充值记录
            String recordTopup = null;
            for (int i = 1; i < 11; i++) {
                if (i == 10) {
                    temp = "00B20AD417";
                } else {
                    temp = "00B20" + i + "D417";
                }
                recordTopup = transceive(temp);
                if (recordTopup != null && ClickUtils.isValidResponse(recordTopup)) {
                    byte[] responseData = HexUtils.hexToBytes(recordTopup);
                    parseTransactionRecord(list, responseData);
                } else {
                    LogUtils.debug(TAG, "Has " + i + " topup record.");
                }
            }

            // 记录排序
            sortList(list);
        }

        // Both kinds of record share one list, sorted newest first by sortList.
        return list;
    }

    /**
     * 解析交易记录
     */
    private void parseTransactionRecord(List<TransactionRecord> list, byte[] response) {
        byte[] transactionType = new byte[1];
        byte[] transactionDate = new byte[7];
        byte[] temp = new byte[4];
        // Fixed offsets in the record response: the amount is bytes 5 to 8, the type is byte 9 and
        // the date is bytes 16 to 22. Shorter responses make arraycopy throw, and getRecordList
        // passes that exception on.
        System.arraycopy(response, 9, transactionType, 0, transactionType.length);
        System.arraycopy(response, 16, transactionDate, 0, transactionDate.length);
        System.arraycopy(response, 5, temp, 0, temp.length);
        String date = HexUtils.bytesToHex(transactionDate);
        // An all-zero date marks an empty record slot, which is skipped.
        if (date.equals("00000000000000")) {
            return;
        }
        TransactionRecord record = new TransactionRecord();
        String type = HexUtils.bytesToHex(transactionType);
        LogUtils.debug(TAG, "type = " + type);
        // Types 09, 06 and 02 are kept as they are; every other type becomes "99".
        if (type.equals("09")) {
            record.setType("09");
        } else if (type.equals("06")) {
            record.setType("06");
        } else if (type.equals("02")) {
            record.setType("02");
        } else {
            record.setType("99");
        }
        // The seven date bytes give 14 hex digits that are parsed directly as yyyyMMddHHmmss. If
        // that fails the date is null and the record is still kept; sortList then leaves it in
        // place.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            Date d = sdf.parse(date);
            record.setDate(sdf2.format(d));
        } catch (ParseException e) {
            e.printStackTrace();
            record.setDate(null);
        }
        String amount = parseBalance(HexUtils.bytesToHex(temp));
        record.setAmount(amount);

        LogUtils.debug(TAG, "parseTransactionRecord = " + record.toString());
        // A zero amount drops the record after it is built; a null amount is also checked here.
        if (amount == null || amount.equals("0")) {
            return;
        }
        list.add(record);

    }

    /**
     * 解析余额
     */
    private String parseBalance(String balance) {
        // Raw units become a two-decimal string: 1234 gives "12.34", 1205 gives "12.05" through
        // %02d, 5 gives "0.05", 1000 gives "10", and 0 gives "0".
        Integer b = Integer.parseInt(balance, 16);
        if (b % 100 > 0) {
            return b / 100 + "." + String.format("%02d", b % 100);
        } else {
            return String.format(Locale.getDefault(), "%d", b / 100);
        }
    }

    /**
     * 对读出的结果进行排序
     */
    private void sortList(List<TransactionRecord> list) {
        LogUtils.debug(TAG, "start sortList");
        // Sorts the list in place, newest date first.
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

        int len = list.size();
        for (int i = 0; i < len - 1; i++) {
            for (int j = i + 1; j < len; j++) {
                try {
                    Date d1 = sdf2.parse(list.get(i).getDate());
                    Date d2 = sdf2.parse(list.get(j).getDate());
                    // Each position i is compared with every later record and swapped when the
                    // later one is newer, so position i ends with the newest of the rest. At most
                    // 20 records, so the quadratic cost stays small.
                    if (d1.getTime() < d2.getTime()) {
                        TransactionRecord temp = list.get(i);
                        list.set(i, list.get(j));
                        list.set(j, temp);
                    }
                } catch (ParseException | NullPointerException e) {
                    e.printStackTrace();
                    LogUtils.debugWithThrowable(TAG, "sort List occur a ParseException", e);
                }
            }
        }

    }

    /**
     * 获取待处理充值列表
     */
    public void getTopupList(final OnGetTopupListListener listListener) {
        // Each call fills a new list in the background and passes it to the callback, so a second
        // call leaves a list the first caller may still hold untouched.
        final ArrayList<TransactionRecord> records = new ArrayList<>();
        mThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                LogUtils.debug(TAG, "start get TopUp List");
                // Without the file selection no record can be read, so the callback gets null.
                boolean isAccess = accessFile();
                if (!isAccess) {
                    LogUtils.debug(TAG, "Access File Failed");
                    ClickUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listListener != null) {
                                listListener.onGetTopUpList(null);
                            }
                        }
                    });

                    return;
                }
                // 取充值记录
                try {
                    String command;
                    // Uses the same record numbering as the top-up loop in getRecordList, 10
                    // written as 0A.
                    for (int i = 1; i < 11; i++) {
                        if (i == 10) {
                            command = "00B20AD417";
                        } else {
                            command = "00B20" + i + "D417";
                        }
                        String record = transceive(command);

                        // Unlike getRecordList, one record that fails, or a null response, fails
                        // the whole call with null; no partial list is returned.
                        if (!isOkey(record)) {
                            ClickUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (listListener != null) {
                                        listListener.onGetTopUpList(null);
                                    }
                                }
                            });

                            return;
                        }
                        byte[] transactionType = new byte[1];
                        byte[] transactionDate = new byte[7];
                        byte[] temp = new byte[4];
                        byte[] data = HexUtils.hexToBytes(record);
                        // The same offsets as parseTransactionRecord: amount bytes 5 to 8, type
                        // byte 9, date bytes 16 to 22.
                        System.arraycopy(data, 9, transactionType, 0, transactionType.length);
                        System.arraycopy(data, 16, transactionDate, 0, transactionDate.length);
                        System.arraycopy(data, 5, temp, 0, temp.length);
                        String date = HexUtils.bytesToHex(transactionDate);
                        if (date.equals("00000000000000")) {
                            continue;
                        }
                        String type = HexUtils.bytesToHex(transactionType);
                        TransactionRecord trade = new TransactionRecord();
                        // Only type "02" is kept. The date stays as the raw 14-digit string and
                        // the amount as raw integer units, e.g. "000003E8" gives 1000. The list is
                        // not sorted and follows record order.
                        if (type.equals("02")) {
                            trade.setDate(date);
                            trade.setAmountInteger(parseBalanceInt(HexUtils.bytesToHex(temp)));
                            LogUtils.debug(TAG, "getTopUpList record = " + trade.toString());
                            records.add(trade);
                        }
                    }

                    ClickUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listListener != null) {
                                listListener.onGetTopUpList(records);
                            }
                        }
                    });

                } catch (Exception e) {

                    // An exception, including an arraycopy on a short record, gives the callback
                    // null.
                    LogUtils.errorWithThrowable(TAG, "getTopUpList occur an SeException :: ", e);
                    ClickUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listListener != null) {
                                listListener.onGetTopUpList(null);
                            }
                        }
                    });

                    return;
                }
            }
        });
    }

    /**
     * 充值监听
     */
    public interface OnNfcTopupListener {
        /**
         * onTopSuccess follows server status 0, onSyncOrder follows result codes 7 or 8, and
         * onTopFailed covers every other end. Calls come from runnables posted by worker threads
         * or straight from gateway callbacks.
         */
        void onTopSuccess();

        void onSyncOrder();

        void onTopFailed(int errorCode);
    }

    /**
     * 获取待处理充值列表监听
     */
    public interface OnGetTopupListListener {
        /**
         * Null means the read failed; an empty list means the records were read but none was a
         * non-empty type "02" record.
         */
        void onGetTopUpList(ArrayList<TransactionRecord> recordList);
    }

    /**
     * 显示请先同步订单
     */
    private void showSyncOrder() {
        // Builds a two-button dialog with a title and the sync-order text. The left button starts
        // an activity with a new Intent and finishes the current one; the right button does
        // nothing.
        NoticeDialog dialog = new NoticeDialog(context, NoticeDialog.TYPE_TWO_BUTTON);
        dialog.setTitleText(context.getString(R.string.basiclib_dialog_head));
        dialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
            @Override
            public void onLeftButtonClicked(View v) {
                LogUtils.debug(TAG, "sync order");
                Intent intent = new Intent();
                context.startActivity(intent);
                context.finish();
            }

            @Override
            public void onRightButtonClicked(View v) {

            }
        });

        dialog.setContentText(context.getString(R.string.please_sync_order));
    }

}
