/*
 * Turns BLE gate broadcasts into card status notices for a stored post-pay ticket. BleManager
 * hands each decoded BroadCastData to handleBroadcast, which picks the card slot whose id equals
 * sjtId and derives the gate handling time from qrCodeDate. When that time is later than the
 * stored ticket's last handle time, it sends a notice through PostPayGateway. A successful notice
 * updates PostPayDb as an entry or exit and sends an in-app local broadcast. Scanning stops once a
 * usable broadcast arrives, and a main-thread Handler restarts it after a delay. setQrCodeInfo
 * must be called first so that sjtId, gateStatus and qrCodeDate are set.
 */
package com.telrodex.shankephone.postpay;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.ble.BleManager;
import com.telrodex.shankephone.ble.BroadCastData;
import com.telrodex.shankephone.db.PostPayDb;
import com.telrodex.shankephone.gateway.PostPayGateway;
import com.telrodex.shankephone.gateway.model.postpay.MbCardStatusNoticeRs;
import com.telrodex.shankephone.gateway.model.postpay.TicketData;
import com.telrodex.shankephone.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 蓝牙扫描广播逻辑
 */
public class PostPayBleManager {

    private static final String TAG = "PostPayBLEManager";

    private PostPayGateway gateway;
    private BleManager bleScanner;
    private BluetoothAdapter bluetoothAdapter;
    private Activity activity;
    private Handler handler;
    private SimpleDateFormat dateFormat;

    /**
     * Taken from the current QR code. Until setQrCodeInfo runs, sjtId is 0, gateStatus is 0 and
     * qrCodeDate is null.
     */
    private int sjtId;
    private int gateStatus;
    private String qrCodeDate;

    /**
     * Delay before scanning resumes after a handled broadcast: 15 * 1000 = 15000 ms.
     */
    private static final long SCAN_RESTART_DELAY_MS = 15 * 1000;

    public PostPayBleManager(Activity activity) {
        dateFormat = new SimpleDateFormat("", Locale.CHINA);
        this.activity = activity;
        // Bound to the main looper, so the delayed restart runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        gateway = new PostPayGateway(activity);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // bleCallback is a field initializer, and Java runs every field initializer before the
        // constructor body, so it is already assigned when passed here.
        bleScanner = new BleManager(this.activity, bleCallback);
    }

    public void setQrCodeInfo(int sjtId, int gateStatus, String qrCodeDate) {
        LogUtils.debug(TAG, "" + sjtId + " gateStatus = " + gateStatus + " qrCodeDate = " + qrCodeDate);
        this.sjtId = sjtId;
        this.gateStatus = gateStatus;//1：闸机进站 2：闸机出站
        this.qrCodeDate = qrCodeDate;
        bleScanner.setGateInfo(this.sjtId, gateStatus);
    }

    public void startScan(Activity activity) {
        //判断是否登录并购票
        if (PostPayDb.getTicketData() != null) {
            bleScanner.startScan();
        } else {
            LogUtils.debug(TAG, "current OS version = " + Build.VERSION.SDK_INT);
        }

    }

    /**
     * True only when an adapter exists and reports STATE_ON. Transitional states such as turning
     * on count as off.
     */
    private boolean isBluetoothEnabled() {
        if (bluetoothAdapter != null) {
            if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                return true;
            } else {
                LogUtils.debug(TAG, "Bluetooth state = " + bluetoothAdapter.getState());
            }
        }
        return false;
    }

    private void handleBroadcast(BroadCastData em) {
        if (em != null) {
            try {

                String finalTrxType = "";
                if (gateStatus == 1) {
                    finalTrxType = "";
                } else if (gateStatus == 2) {
                    finalTrxType = "";
                }

                // The first four characters of this combined code are later taken as the station
                // by updateLocalData and sendStationResultBroadcast.
                String finalStationCode = em.stationCode + "04" + em.deviceCode;

                // -1 marks no card. A broadcast carries two card slots, and sjtId is matched
                // against slot 1 first, then slot 2. Broadcasts matching neither slot are ignored.
                if (sjtId != -1) {
                    String finalSjtStatus;
                    String finalHandleDate;
                    int finalAmount;
                    if (sjtId == em.sjtId1) {//卡1

                        finalSjtStatus = em.trxType1;

                        // handleTime1 is an offset in seconds from the QR code date, so an offset
                        // of 90 adds 90000 ms. If qrCodeDate cannot be parsed, the base is -1 ms.
                        long d = parseDateToMillis(qrCodeDate) + em.handleTime1 * 1000;
                        finalHandleDate = dateFormat.format(d);

                        finalAmount = em.amount1;
                    } else if (sjtId == em.sjtId2) {//卡2

                        finalSjtStatus = em.trxType2;

                        long d = parseDateToMillis(qrCodeDate) + em.handleTime2 * 1000;
                        finalHandleDate = dateFormat.format(d);

                        finalAmount = em.amount2;//金额
                    } else {
                        LogUtils.debug(TAG, " no matched sjt");
                        return;
                    }

                    LogUtils.debug(TAG, "finalSjtStatus = " + finalSjtStatus + " finalHandleDate = " + finalHandleDate + " finalStationCode = " + finalStationCode + " finalTrxType = " + finalTrxType + " finalAmount = " + finalAmount);
                    // Every derived field must be non-empty before anything is sent. Otherwise the
                    // broadcast is dropped and scanning carries on.
                    if (!TextUtils.isEmpty(finalSjtStatus) && !TextUtils.isEmpty(finalHandleDate) && !TextUtils.isEmpty(finalStationCode) && !TextUtils.isEmpty(finalTrxType)) {
                        LogUtils.debug(TAG, "------");
                        // Scanning stops before the notice is sent, so further broadcasts from the
                        // gate cannot trigger another submit in the meantime. This also drops any
                        // restart already queued.
                        stopScan();
                        final TicketData ticketData = PostPayDb.getTicketData();
                        // Only a handling time later than the one stored with the ticket is
                        // submitted. Equal or older times are treated as already reported. Both
                        // sides go through DateUtil.parseCompactDateTime before the comparison.
                        if (DateUtil.parseCompactDateTime(finalHandleDate) > DateUtil.parseCompactDateTime(ticketData.getLastHandleTime())) {//比较handle时间
                            submitCardStatus(finalSjtStatus, finalStationCode, finalAmount, finalHandleDate, ticketData.cardId, ticketData.getTikcetTransSeq());
                        } else {
                            LogUtils.debug(TAG, "current transaction has receive push");
                        }
                        // A restart is queued whether or not a notice was sent.
                        scheduleRestart();
                    } else {
                        LogUtils.debug(TAG, " final data is invalid");
                    }
                } else {
                    LogUtils.debug(TAG, "current sjtId is invalid");
                }

            } catch (Exception e) {
                LogUtils.debugWithThrowable(TAG, "PARSE broadcast2 occur error :", e);
            }
        }
    }

    private void updateLocalData(String sjtStatus, String stationCode, String handleDate) {
        // The station is the first four characters of the combined code. A shorter string makes
        // substring throw.
        String station = stationCode.substring(0, 4);

        LogUtils.debug(TAG, "updateLocalData: gateStatus = " + gateStatus + " SjtStatus = " + sjtStatus + " StationCode = " + station + " handleDate = " + handleDate);
        if (gateStatus == 1) {
            PostPayDb.updateBleEntry(sjtStatus, station, handleDate);
        } else if (gateStatus == 2) {
            PostPayDb.updateBleExit(sjtStatus, station, handleDate);
        } else {
            LogUtils.debug(TAG, "UNKNOWN GATE STATUS = " + gateStatus);
        }
        // The broadcast is sent after the database branch for any gateStatus, including an unknown
        // one.
        sendStationResultBroadcast(handleDate, stationCode);
    }

    /**
     * Only receivers registered with LocalBroadcastManager inside this app get the handling time
     * and the four-character station. The action is set only for gateStatus 1 or 2.
     */
    private void sendStationResultBroadcast(String handleDate, String stationCode) {
        Intent intent = new Intent();
        intent.putExtra("handle_time", handleDate);
        intent.putExtra("stationCode", stationCode.substring(0, 4));
        if (gateStatus == 1) {
            intent.setAction("com.telrodex.shankephone.ACTION_QRCODE_ENTRY_STATION_SUCCESS");
        } else if (gateStatus == 2) {
            intent.setAction("com.telrodex.shankephone.ACTION_QRCODE_EXIT_STATION_SUCCESS");
        }
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    private void submitCardStatus(final String sjtStatus, final String stationCode, int amount, final String handleDate, String cardId, String transSeq) {
        // The port is 01 or 02 depending on the gate direction. Any other gateStatus sends an
        // empty port.
        String port = "";
        if (gateStatus == 1) {
            port = "01";
        } else if (gateStatus == 2) {
            port = "02";
        }
        gateway.mbCardStatusNotice(
                this.sjtId,
                port,
                sjtStatus,
                stationCode,
                amount,
                handleDate,
                cardId,
                transSeq,
                "02",
                "02", new HttpCallback<MbCardStatusNoticeRs>() {
                    @Override
                    public void onSuccess(MbCardStatusNoticeRs result) {
                        onNoticeSuccess(result);
                    }

                    // Local data changes only after the server accepts the notice. onFailed leaves
                    // PostPayDb and the UI untouched.
                    public void onNoticeSuccess(MbCardStatusNoticeRs result) {
                        updateLocalDataLogged(sjtStatus, stationCode, handleDate);
                    }

                    @Override
                    public void onFailed(HttpResult result) {

                    }
                });
        // This restart is queued as soon as the request is issued, not when it completes.
        scheduleRestart();
    }

    /**
     * Wraps updateLocalData and logs the stored ticket before and after the write, so the change
     * shows in the log.
     */
    private void updateLocalDataLogged(String sjtStatus, String stationCode, String handleDate) {
        LogUtils.debug(TAG, "before ---- " + PostPayDb.getTicketData());
        updateLocalData(sjtStatus, stationCode, handleDate);
        LogUtils.debug(TAG, "after ---- " + PostPayDb.getTicketData());
    }

    /**
     * Posted by scheduleRestart and removed by stopScan. It goes through startScan, so nothing
     * restarts when no ticket is stored.
     */
    private Runnable restartScanTask = new Runnable() {
        @Override
        public void run() {
            LogUtils.debug(TAG, "restart scan");
            startScan(activity);
        }
    };

    private void scheduleRestart() {
        handler.postDelayed(restartScanTask, SCAN_RESTART_DELAY_MS);
    }

    public void stopScan() {
        bleScanner.stopScan();
        // Removing the queued task keeps a pending restart from turning scanning back on after an
        // explicit stop.
        handler.removeCallbacks(restartScanTask);
    }

    public void requestEnableBluetooth(Activity activity) {
        LogUtils.debug(TAG, "requestOpenBlueTooth");
        if (!isBluetoothEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The user's answer returns to this activity's onActivityResult with request code 99.
            activity.startActivityForResult(enableBtIntent, 99);
        } else {
            LogUtils.debug(TAG, "bluetooth is opened");
        }
    }

    private BleManager.DataListener bleCallback = new BleManager.DataListener() {
        @Override
        public void onDataReceived(BroadCastData data) {
            handleBroadcast(data);
        }
    };


    /**
     * Uses the shared dateFormat. Any parse failure, including a null date, is logged and -1 is
     * returned instead of throwing.
     */
    private long parseDateToMillis(@NonNull String date) {
        long millis = -1;
        LogUtils.debug(TAG, "parseDateToLong : " + date);
        try {
            Date d = dateFormat.parse(date);
            millis = d.getTime();
        } catch (Exception e) {
            LogUtils.debugWithThrowable(TAG, "parseDateToLong occur error:", e);
        }
        return millis;
    }
}
