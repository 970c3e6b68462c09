/*
 * Runs one filtered Bluetooth LE scan at a time and passes its events to the ScanCallback set by
 * setScanCallback. startScan checks that an enabled adapter exists, ends any earlier scan, starts
 * a low-latency scan filtered to one device name, and posts stopTask so the scan ends after the
 * timeout. The leScanner reference and the scanning flag are shared by startScan, stopScan and the
 * failure path of leCallback. A callback set after a scan has started still gets that scan's later
 * events, because each event reads the field when it arrives.
 */
package com.telrodex.shankephone.home.ticket.qrcode;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Scans for a gate's Bluetooth LE advertisement by device name for a limited time.
 */
@TargetApi(21)
public class BleScanner {

    private final Context context;
    /**
     * Bound to the main looper, so the timeout always runs stopScan on the main thread, whichever
     * thread called startScan.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ScanCallback scanCallback;
    private BluetoothLeScanner leScanner;
    /**
     * True from a started scan until stopScan or a scan failure. It stops stopScan from asking the
     * system scanner to stop a scan that is not running.
     */
    private boolean scanning;

    public BleScanner(Context context) {
        // Keeping the application context means this object does not hold the Activity or other
        // context that was passed in.
        this.context = context.getApplicationContext();
    }

    /**
     * What a scan, and a connection to a gate, report.
     */
    public interface ScanCallback {
        void onStartScan();

        void onScanFailed(int code);

        void onScanComplete(ScanResult scanResult);

        void onScanCompleteOldApi(byte[] data);

        void onBatchScanComplete(ArrayList<ScanResult> results);

        void onGattServiceDiscovered(BluetoothGatt gatt);

        void onGattServiceDiscoveredFailed(int code);

        void onConnectSuccess(BluetoothGatt gatt);

        void onConnectFailed(int code);

        void onWriteDataSuccess();

        void onWriteDataFailed(int code);

        void onCenterReceiveData(String data);
    }

    public void setScanCallback(ScanCallback callback) {
        this.scanCallback = callback;
    }

    /**
     * One instance is used for both startScan and stopScan, because the system scanner identifies
     * the scan to stop by this callback object. Each event is dropped when no ScanCallback is set.
     */
    private final android.bluetooth.le.ScanCallback leCallback = new android.bluetooth.le.ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (scanCallback != null) {
                scanCallback.onScanComplete(result);
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            if (scanCallback != null) {
                // The batch is copied into a new ArrayList because the ScanCallback interface
                // takes an ArrayList rather than a List.
                scanCallback.onBatchScanComplete(new ArrayList<>(results));
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            // Cleared before reporting, so a later stopScan or timeout does not try to stop a scan
            // that never ran.
            scanning = false;
            if (scanCallback != null) {
                scanCallback.onScanFailed(errorCode);
            }
        }
    };

    /**
     * The same Runnable instance is posted in startScan and removed in stopScan; a new instance
     * each time could not be cancelled.
     */
    private final Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    /**
     * Scans for devices with this name, and stops after timeoutMillis. Without a Bluetooth LE
     * adapter that is on, the scan fails with code -1.
     */
    public void startScan(String deviceName, int timeoutMillis) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // Null when there is no manager, no adapter, or the adapter is off; getBluetoothLeScanner
        // can also return null, and every one of these cases ends in the -1 failure below.
        leScanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (leScanner == null) {
            if (scanCallback != null) {
                scanCallback.onScanFailed(-1);
            }
            return;
        }
        // Ends a scan that is still running and cancels its pending timeout, so two scans never
        // share leCallback and an old timer cannot cut the new scan short.
        stopScan();
        ScanFilter filter = new ScanFilter.Builder().setDeviceName(deviceName).build();
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        leScanner.startScan(Collections.singletonList(filter), settings, leCallback);
        scanning = true;
        if (scanCallback != null) {
            scanCallback.onStartScan();
        }
        // With timeoutMillis 10000, stopTask calls stopScan ten seconds after the start, unless
        // stopScan or a new startScan removes it first.
        handler.postDelayed(stopTask, timeoutMillis);
    }

    public void stopScan() {
        // Removing the pending timeout first means a manual stop is not followed later by a
        // second, stray stop.
        handler.removeCallbacks(stopTask);
        if (scanning && leScanner != null) {
            leScanner.stopScan(leCallback);
        }
        scanning = false;
    }
}
