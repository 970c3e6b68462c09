/*
 * Runs a card top-up as a loop between the server and a device, which is either the phone's secure
 * element or a bracelet, chosen by service id. startTopUp shows the recharge dialog and reads a
 * top-up condition (card numbers and balance) from the device. requestTopUp sends that condition
 * to the gateway, and the command APDU that comes back is run on the device. Each device response
 * goes back through submitRapdu, and handleSendRapduResult then runs the next command, ends the
 * top-up, or re-reads the balance and resubmits it. The instance fields hold the current request
 * so the retry dialog can restart it, and results reach the caller through TopUpCallback.
 */
package com.telrodex.shankephone.home.card.seservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.framework.app.ExceptionManager;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.http.model.Result;
import com.telrodex.framework.util.HexUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.app.ToastUtils;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.gateway.SpServiceGateway;
import com.telrodex.shankephone.gateway.model.spservice.RequestTopupRs;
import com.telrodex.shankephone.gateway.model.spservice.SendRAPDURs;
import com.telrodex.shankephone.home.card.bracelet.BraceletManager2;
import com.telrodex.shankephone.home.card.seservice.instance.TopupCondition;
import com.telrodex.shankephone.order.OrderListActivity;
import com.telrodex.framework.view.dialog.LoadingDialog;

public class TopUpManager {

    private static final String TAG = TopUpManager.class.getSimpleName();

    public static final int PROGRESS_STEP = 50;

    /**
     * Ten seconds, as 10 * 1000 = 10000 milliseconds.
     */
    public static final int TIMEOUT_MILLIS = 10 * 1000;

    public static final int DELAY_MILLIS = 500;

    /**
     * Static, so each constructor call overwrites it and every instance, the static
     * DefaultTopUpCallback and showTopUpSuccess use the activity passed most recently.
     */
    private static Activity activity;

    public static final String GET_RESPONSE_APDU = "00C0000034";


    private SpServiceGateway gatewayService;

    /**
     * A failed top-up request with this code or RESULT_CODE_ORDER_SYNC_B shows the sync-order
     * dialog instead of the retry dialog. handleSendRapduResult also reports this code when the
     * server gives an unknown top-up status.
     */
    public static final int RESULT_CODE_ORDER_SYNC_A = 7;

    public static final int RESULT_CODE_ORDER_SYNC_B = 8;

    /**
     * Runs the delayed success step in notifyTopUpSuccess, so the delayed code runs on this
     * handler's looper.
     */
    private Handler handler;

    private RechargeDialog rechargeDialog;

    private LoadingDialog loadingDialog;

    private TopUpCallback callback;

    /**
     * These four fields, together with callback and serviceId, hold the current request, so the
     * retry dialog can call startTopUp again with the same arguments.
     */
    private int topUpAmount;

    private String serviceId;

    private String orderId;

    private String extraData;

    /**
     * Taken from the application; only the phone service id uses it, and closeSeSession closes its
     * channel.
     */
    private SeManager seManager;

    public static final String TOPUP_SUCCESS_ACTION = "com.telrodex.shankephone.ACTION_TOPUP_SUCCESS";

    public static final int CODE_SUCCESS = 0;

    public static final int CODE_PENDING = 1;

    public static final int CODE_RESERVED = 3;

    public static final int MAX_RETRY_COUNT = 10;

    /**
     * Dialog types passed to NoticeDialog: one button for notices, two buttons for a choice.
     */
    public static final int DIALOG_TYPE_ONE_BUTTON = 1;

    public static final int DIALOG_TYPE_TWO_BUTTON = 2;

    public TopUpManager(Activity act, Handler handler) {
        activity = act;
        seManager = BizApplication.getInstance().getSeManager();
        gatewayService = new SpServiceGateway(act);
        this.handler = handler;
    }

    /**
     * 启动充值流程
     * @param serviceId 服务id（100001为手机SE充值，100007为手环充值）
     * @param topUpAmount 充值金额
     * @param orderId 订单id
     * @param extraData 补充数据
     * @param callback 充值结果回调
     */
    public void startTopUp(final String serviceId, final int topUpAmount, final String orderId, final String extraData, final TopUpCallback callback) {

        // The recharge dialog is shown before the service id is checked, so each early exit below
        // dismisses it.
        prepareRechargeDialog();

        LogUtils.debug(TAG, "start TopUp service id = " + serviceId);
        // Stored before validation because closeSeSession, the retry dialog and the later server
        // responses read these fields, not the method arguments.
        this.serviceId = serviceId;
        this.topUpAmount = topUpAmount;
        this.orderId = orderId;
        this.callback = callback;
        this.extraData = extraData;

        // A null or empty id fails at once with a null result and never touches a device.
        if (TextUtils.isEmpty(this.serviceId)) {
            LogUtils.debug(TAG, "service id is null");
            notifyTopUpFailure(callback, null);
            return;
        }

        // The phone path reads the condition through a balance APDU on this AID. A null condition
        // is reported as a failure with a null result.
        if (this.serviceId.equals("100001")) {
            seManager.asyncExecuteBalanceApdu("A00000000386980700", new SeManager.EmptyCallback() {
                @Override
                public void onTopupCondition(TopupCondition condition) {
                    super.onTopupCondition(condition);
                    if (condition == null) {
                        LogUtils.debug(TAG, "TopUp condition is null");
                        notifyTopUpFailure(callback, null);
                    } else {
                        LogUtils.debug(TAG, "TRACE------------------1");
                        requestTopUp(condition, topUpAmount, serviceId, orderId, extraData, callback);
                    }
                }
            });
        } else if (serviceId.equals("100007")) {
            // The bracelet path asks the bracelet manager for the same kind of condition and
            // handles null the same way.
            BizApplication.getInstance().getCssBraceletManager().getTopUpCondition(activity, new SeManager.EmptyCallback() {
                @Override
                public void onTopupCondition(TopupCondition condition) {
                    super.onTopupCondition(condition);
                    if (condition == null) {
                        LogUtils.debug(TAG, "Bracelet TopUp condition is null");
                        notifyTopUpFailure(callback, null);
                    } else {
                        requestTopUp(condition, topUpAmount, serviceId, orderId, extraData, callback);
                    }
                }
            });
        } else {
            // An unrecognised id only closes the recharge dialog, and the callback is not called.
            dismissRechargeDialog();
        }
    }

    /**
     * 请求充值
     * @param condition 卡号、余额等充值条件
     * @param topUpAmount 充值金额
     * @param serviceId 服务id（100001为手机SE充值，100007为手环充值）
     * @param callback 充值结果回调
     */
    private void requestTopUp(TopupCondition condition, int topUpAmount, final String serviceId, final String orderId, final String extraData, final TopUpCallback callback) {

        // Sends the amount, service id, logged-in phone number, logical card number, balance
        // before top-up, physical card number, order id and extra data. The response gives the
        // first command APDU with its transaction id and command sequence.
        gatewayService.requestTopup(topUpAmount, serviceId, ServiceLocator.getLoginService().getPhoneNo(activity),
                condition.getLogicCardNumber(), condition.getBeforeBalance(), condition.getPhysicalCardNumber(), orderId, extraData, new HttpCallback() {

                    @Override
                    public void onSuccess(Object data) {

                        handleTopupResult((RequestTopupRs) data);

                    }

                    public void handleTopupResult(final RequestTopupRs rs) {
                        // The caller is told the request phase has finished as soon as the server
                        // answers, before any APDU has run on the device.
                        callback.onFinished();

                        try {
                            if (TopUpManager.this.serviceId.equals("100001")) {
                                // onBusy(true) means the SE session is ready. Only then is the
                                // first command APDU exchanged, and its response is posted back
                                // with the server's transaction id and sequence.
                                seManager.asyncGetCardNumberAndBalance("A00000000386980700", new SeManager.EmptyCallback() {
                                    @Override
                                    public void onBusy(boolean isPrepared) {
                                        super.onBusy(isPrepared);

                                        if (isPrepared) {
                                            seManager.asyncExchangeAPDU(rs.getcAPDU(), new SeManager.EmptyCallback() {
                                                @Override
                                                public void onResponseBytes(byte[] responseBytes) {
                                                    super.onResponseBytes(responseBytes);

                                                    LogUtils.debug(TAG, "trace >>>>>>>>>>>>>3");
                                                    transmitApdu(responseBytes, callback, "A00000000386980700", rs.getTransactionId(), rs.getCmdSequence(), HexUtils.toHexString(responseBytes), orderId);
                                                }
                                            });
                                        } else {
                                            LogUtils.debug(TAG, "transmitAPDU prepare failed");
                                            closeSeSession();
                                            notifyTopUpFailure(callback, null);
                                        }
                                    }
                                });



                            } else if (TopUpManager.this.serviceId.equals("100007")) {
                                final BraceletManager2 cssBraceletManager = BizApplication.getInstance().getCssBraceletManager();
                                // The bracelet must pass verifyPin on the same AID before the
                                // first command is sent through sendOneApdu.
                                cssBraceletManager.verifyPin("A00000000386980700", new SeManager.EmptyCallback() {
                                    @Override
                                    public void onBusy(boolean isPrepared) {
                                        super.onBusy(isPrepared);

                                        LogUtils.debug(TAG, "bracelet prepare success");
                                        if (isPrepared) {
                                            cssBraceletManager.sendOneApdu(rs.getcAPDU(), new BraceletManager2.ApduCallback() {

                                                @Override
                                                public void onResult(byte[] bytes) {
                                                    transmitApdu(bytes, callback, "A00000000386980700", rs.getTransactionId(), rs.getCmdSequence(), HexUtils.toHexString(bytes), orderId);
                                                }
                                            });
                                        } else {
                                            LogUtils.debug(TAG, "Bracelet transmitAPDU prepare failed");
                                            notifyTopUpFailure(callback, null);
                                        }

                                    }
                                });
                            }

                        } catch (Exception exception) {
                            // If starting the exchange throws, the server still gets an empty
                            // response for this transaction and sequence, and its reply decides
                            // the outcome.
                            closeSeSession();
                            LogUtils.errorWithThrowable(TAG, "TopUp occur error : ", exception);
                            transmitApdu(null, callback, "A00000000386980700", rs.getTransactionId(), rs.getCmdSequence(), "", orderId);
                        }
                    }

                    @Override
                    public void onFailed(HttpResult result) {
                        // A failed request closes both dialogs and the SE channel. Codes 7 or 8
                        // open the sync-order dialog; any other code, or no readable result, opens
                        // the retry/refund dialog. The callback is not called on this path.
                        dismissRechargeDialog();
                        dismissProgress();
                        closeSeSession();
                        Result extractedResult = ExceptionManager.extractResult(activity, result);
                        if (extractedResult != null && (extractedResult.getCode() == RESULT_CODE_ORDER_SYNC_A || extractedResult.getCode() == RESULT_CODE_ORDER_SYNC_B)) {
                            showSyncOrderDialog();
                        } else {
                            showRetryDialog();
                        }
                    }
                });
    }

    /**
     * 将APDU执行结果提交给服务器，结果为空时提交空数据
     * @param responseApduBytes APDU执行结果
     * @param callback 充值结果回调
     * @param aid aid
     * @param transactionId 交易id
     * @param orderId 订单id
     */
    private void transmitApdu(byte[] responseApduBytes, TopUpCallback callback, String aid, String transactionId, int cmdSequence, String hexData, String orderId) {
        // 将结果发送给server
        if (responseApduBytes != null) {
            submitRapdu(aid, transactionId, cmdSequence, hexData, orderId, callback);
        } else {
            submitRapdu(aid, transactionId, cmdSequence, "", orderId, callback);
        }
    }

    /**
     * Success passes the server reply to handleSendRapduResult, which may call back into
     * transmitApdu or submitRapdu, so each round trip is one more pass of the loop. A network
     * failure ends it with a null result.
     */
    private void submitRapdu(final String aid, final String transactionId, final int cmdSequence, final String hexData, final String orderId, final TopUpCallback callback) {
        gatewayService.sendRapdu(transactionId, cmdSequence, hexData, orderId,new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleSendRapduResponse((SendRAPDURs) data);
            }

            public void handleSendRapduResponse(final SendRAPDURs rs) {
                handleSendRapduResult(aid, rs, orderId, callback);
            }

            @Override
            public void onFailed(HttpResult result) {
                notifyTopUpFailure(callback, null);
            }
        });
    }

    /**
     * Decides the next step from the server reply. For example, statuses 2, 2, 0 in turn run two
     * more commands on the device and then report success.
     */
    private void handleSendRapduResult(final String aid, final SendRAPDURs rs, final String orderId, final TopUpCallback callback) {

        byte[] emptyBytes = new byte[0];

        // A reConnectOma of 0 means the session carries on, and topupStatus chooses the step; any
        // other value goes to the balance re-read below.
        if (rs.getReConnectOma() == 0) {
            int topupStatus = rs.getTopupStatus();
            // Status 2 means the server has sent another command APDU. It runs on the same device
            // type as before, and its response is submitted with the new transaction id and
            // sequence.
            if (topupStatus == 2) {
                try {
                    if (serviceId.equals("100001")) {
                        seManager.asyncExchangeAPDU(rs.getcAPDU(), new SeManager.EmptyCallback() {
                            @Override
                            public void onResponseBytes(byte[] responseBytes) {
                                super.onResponseBytes(responseBytes);
                                transmitApdu(responseBytes, callback, "A00000000386980700", rs.getTransactionId(), rs.getCmdSequence(), HexUtils.toHexString(responseBytes), orderId);
                            }
                        });
                    } else if (serviceId.equals("100007")) {
                        BizApplication.getInstance().getCssBraceletManager().sendOneApdu(rs.getcAPDU(), new BraceletManager2.ApduCallback() {

                            @Override
                            public void onResult(byte[] bytes) {
                                transmitApdu(bytes, callback, "A00000000386980700", rs.getTransactionId(), rs.getCmdSequence(), HexUtils.toHexString(bytes), orderId);
                            }
                        });
                    }

                } catch (Exception exception) {
                    closeSeSession();
                    LogUtils.errorWithThrowable(TAG, "transmitAPDU occur error : ", exception);
                    // On an exception the hex of an empty array is submitted. The array is not
                    // null, so transmitApdu forwards that hex string and not the literal empty
                    // string.
                    transmitApdu(emptyBytes, callback, "A00000000386980700", rs.getTransactionId(), rs.getCmdSequence(), HexUtils.toHexString(emptyBytes), orderId);
                }
            } else if (topupStatus == 0) {
                LogUtils.debug(TAG, "TopUp success");
                closeSeSession();
                notifyTopUpSuccess(callback);
            } else {
                closeSeSession();

                Result result = new Result();
                result.setCode(TopUpManager.RESULT_CODE_ORDER_SYNC_A);
                result.setMessage("");
                notifyTopUpFailure(callback, result);
            }

        } else {
            // The channel is closed before the balance is read again. The info string from that
            // read is then submitted as the response data, with the transaction id and sequence
            // from this reply.
            closeSeSession();
            LogUtils.debug(TAG, "重新查询余额");
            // The phone service re-reads through the stored AID; the bracelet service uses the
            // fixed AID.
            if (serviceId.equals("100001")) {
                seManager.asyncExecuteBalanceApdu(aid, new SeManager.EmptyCallback() {
                    @Override
                    public void onInfo(String infoStr) {
                        super.onInfo(infoStr);
                        submitRapdu(aid, rs.getTransactionId(), rs.getCmdSequence(), infoStr, orderId, callback);
                    }
                });
            } else if (serviceId.equals("100007")) {

                BizApplication.getInstance().getCssBraceletManager().getBalance("A00000000386980700", new SeManager.EmptyCallback() {
                    @Override
                    public void onInfo(String infoStr) {
                        super.onInfo(infoStr);
                        submitRapdu(aid, rs.getTransactionId(), rs.getCmdSequence(), infoStr, orderId, callback);
                    }
                });
            }
        }
    }

    /**
     * Shows a loading dialog the user cannot cancel, and does nothing while the activity is
     * finishing.
     */
    private void showProgressMessage(final String msg) {
        if (!activity.isFinishing()) {

            showProgressDialog(msg, false);
        }
    }

    private void dismissProgress() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Default handling: a success dialog on success and a failure toast on failure, with the
     * failure result ignored. It uses the static activity field, so it works only after a
     * TopUpManager has been constructed.
     */
    public static class DefaultTopUpCallback implements TopUpCallback {

        @Override
        public void onSuccess() {
            showTopUpSuccess();
        }

        @Override
        public void onFailure(Result result) {
            ToastUtils.showToast(activity, activity.getString(R.string.top_up_failed));
        }

        @Override
        public void onFinished() {

        }
    }

    /**
     * The left button retries with the stored request fields, which shows a fresh recharge dialog.
     * The right button requests a refund for the stored order id.
     */
    private void showRetryDialog() {

        NoticeDialog dialog = new NoticeDialog(activity, DIALOG_TYPE_TWO_BUTTON);
        dialog.setTitleText(activity.getString(R.string.basiclib_dialog_head));
        dialog.setButtonTexts(activity.getString(R.string.retry), activity.getString(R.string.refund));
        dialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
            @Override
            public void onLeftButtonClicked(View v) {
                LogUtils.debug(TAG, "retry top up");
                startTopUp(serviceId, topUpAmount, orderId, extraData, callback);
            }

            @Override
            public void onRightButtonClicked(View v) {
                refund(orderId);
            }
        });
        dialog.showWithContent(activity.getString(R.string.write_card_fail));
    }

    /**
     * The left button opens the order list and the right button does nothing. Button texts are not
     * set here, unlike the retry dialog.
     */
    private void showSyncOrderDialog() {

        NoticeDialog dialog = new NoticeDialog(activity, DIALOG_TYPE_TWO_BUTTON);
        dialog.setTitleText(activity.getString(R.string.basiclib_dialog_head));
        dialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
            @Override
            public void onLeftButtonClicked(View v) {
                LogUtils.debug(TAG, "sync order");
                activity.startActivity(new Intent(activity, OrderListActivity.class));
            }

            @Override
            public void onRightButtonClicked(View v) {
            }
        });
        dialog.showWithContent(activity.getString(R.string.please_sync_order));
    }

    /**
     * 订单退款
     * @param orderId 订单id
     */
    private void refund(String orderId) {
        showProgressMessage("");
        gatewayService.requestRefundTopup(orderId, new HttpCallback() {
            @Override
            public void onSuccess(Object data) {

                dismissProgress();
                showRefundSuccess();
            }

            @Override
            public void onFailed(HttpResult result) {
                dismissProgress();
            }
        });
    }

    private void showRefundSuccess() {
        // One OK button with no action attached to either listener.
        NoticeDialog dialog = new NoticeDialog(activity, DIALOG_TYPE_ONE_BUTTON);
        dialog.setButtonTexts(activity.getString(R.string.basiclib_ok), "");
        dialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
            @Override
            public void onLeftButtonClicked(View v) {
            }

            @Override
            public void onRightButtonClicked(View v) {

            }
        });
        dialog.showWithContent(activity.getString(R.string.st_order_refund_success));
    }

    /**
     * Static so the static DefaultTopUpCallback can call it; it relies on the static activity
     * field.
     */
    private static void showTopUpSuccess() {
        NoticeDialog dialog = new NoticeDialog(activity, DIALOG_TYPE_ONE_BUTTON);

        dialog.setContentText(activity.getString(R.string.top_up_success_));
        dialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
            @Override
            public void onLeftButtonClicked(View v) {
            }

            @Override
            public void onRightButtonClicked(View v) {

            }
        });
        dialog.show();
    }

    /**
     * 关闭SE会话
     */
    private void closeSeSession() {
        // Only the phone service opens an SE channel here, so the bracelet service skips the
        // close. The constant-first equals also handles a null serviceId.
        if (seManager != null && "100001".equals(serviceId)) {
            seManager.closeChannel();
        }
    }

    /**
     * The UI is torn down and the channel closed before the callback runs. The result is null on
     * most paths and carries code 7 for an unknown top-up status.
     */
    private void notifyTopUpFailure(TopUpCallback callback, Result result) {

        dismissRechargeDialog();
        dismissProgress();
        closeSeSession();
        if (callback != null)
            callback.onFailure(result);
    }

    /**
     * The progress bar is completed first. Dismissal and onSuccess wait DELAY_MILLIS (500 ms) on
     * the handler, so the full bar stays visible for half a second. The loading dialog closes at
     * once.
     */
    private void notifyTopUpSuccess(final TopUpCallback callback) {

        if (rechargeDialog != null) {
            rechargeDialog.finishProgress();
        }

        // The 500 ms delay covers both the dismissal and onSuccess. The loading dialog below is
        // dismissed at once, without waiting for the delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissRechargeDialog();

                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }, DELAY_MILLIS);

        dismissProgress();
    }

    /**
     * A single LoadingDialog is created once and reused, and the cancelable flag and message are
     * set again on each show.
     */
    private void showProgressDialog(String message, boolean cancelable) {
        if (activity.isFinishing())
            return;
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.setMessage(message);
        if (cancelable)
            loadingDialog.setCancelable(true);
        else
            loadingDialog.setCancelable(false);

        loadingDialog.show();
    }

    /**
     * The dialog is created once and reused. If a retry starts while it is visible, it is
     * dismissed before it is shown again.
     */
    private void prepareRechargeDialog() {
        if (rechargeDialog == null) {
            rechargeDialog = new RechargeDialog();
        }

        if (rechargeDialog.isVisible()) {
            rechargeDialog.dismiss();
        }

        rechargeDialog.show(activity);
    }

    private void dismissRechargeDialog() {
        if (rechargeDialog != null) {
            rechargeDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * 充值流程回调
     */
    public interface TopUpCallback {
        /**
         * Called after the 500 ms success delay, once the recharge dialog is dismissed.
         */
        void onSuccess();

        /**
         * The result may be null, or carry code RESULT_CODE_ORDER_SYNC_A when the server reports
         * an unknown top-up status.
         */
        void onFailure(Result result);

        /**
         * Called when the top-up request gets a successful server reply, before the device
         * exchange begins.
         */
        void onFinished();
    }
}
