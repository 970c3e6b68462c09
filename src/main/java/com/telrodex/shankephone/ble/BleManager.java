/*
 * Runs a repeating Bluetooth LE scan for gate broadcasts and hands each parsed result to a
 * DataListener on the main thread. startScan builds a BleScanner and schedules a Timer task. Each
 * tick posts to the main-looper Handler, which calls connectGate to scan with a filter chosen by
 * gateStatus. handleScanResult checks the parsed BroadCastData against sjtId and may call
 * stopScan. setGateInfo should come before the first tick, because a status of 0 skips scanning.
 */
package com.telrodex.shankephone.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.app.AppConstants;
import com.telrodex.shankephone.home.ticket.qrcode.BleScanner;
import com.telrodex.shankephone.utils.BluetoothUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class BleManager {

	public interface DataListener {
		void onDataReceived(BroadCastData data);
	}

	private static final String TAG = "BLEManager";
	private static final long SCAN_PERIOD = 10000;
	// 单次扫描时长
	private static final int GATE_DELAY = 9500;
	private Context context;
	private BleScanner scanner;

	private int sjtId;
	private int gateStatus;
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * cancelScanTask sets this to null because a cancelled Timer cannot schedule again, so
	 * scheduleScan then builds a new one.
	 */
	private Timer timer;
	private TimerTask scanTask;
	private Handler handler;
	private DataListener listener;

	public BleManager(Context context, DataListener listener) {
		this.context = context;
		this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		handler = new Handler(Looper.getMainLooper());
		this.listener = listener;
	}

	/**
	 * Unless Bluetooth is on and the API level is at least 18, this only logs. A repeat call
	 * replaces the scanner and reschedules the task.
	 */
	public void startScan() {
		LogUtils.debug(TAG, "initBluetoothOpt " + isBluetoothOpened());
		if (isBluetoothOpened() && Build.VERSION.SDK_INT >= 18) {
			LogUtils.debug(TAG, "Blue tooth opened");
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			scanner = new BleScanner(context);
			scanner.setScanCallback(scanCallback);
			scheduleScan();
		} else {
			LogUtils.debug(TAG, "bluetooth not opened or SDK version is too lower ： " + Build.VERSION.SDK_INT);
		}
	}

	private boolean isBluetoothOpened() {
		return BluetoothUtils.isBluetoothEnabled();
	}

	public void setGateInfo(int sjtId, int gateStatus) {
		LogUtils.debug(TAG, "sjtId = " + sjtId + " gateStatus = " + gateStatus);
		this.sjtId = sjtId;
		this.gateStatus = gateStatus;
	}

	/**
	 * The previous task is cancelled first so only one task fires on the timer. The zero delay
	 * starts a scan at once, then one every 10000 ms.
	 */
	private void scheduleScan() {
		if (scanTask != null) {
			scanTask.cancel();
		}

		scanTask = new TimerTask() {
			@Override
			public void run() {
				// Timer runs on its own thread, so the work is posted to the main looper.
				// Bluetooth is checked again on each tick because it may have been switched off
				// since startScan.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (isBluetoothOpened()) {
							connectGate();
						}
					}
				});
			}
		};

		if (timer == null) {
			timer = new Timer();
		}
		timer.schedule(scanTask, 0, SCAN_PERIOD);
	}

	private BleScanner.ScanCallback scanCallback = new BleScanner.ScanCallback() {
		@Override
		public void onStartScan() {
			LogUtils.debug(TAG, "onStartScan");
		}

		@Override
		public void onScanFailed(int code) {
			LogUtils.debug(TAG, "onScanFailed");
		}

		@Override
		public void onScanComplete(ScanResult scanResult) {
			final BroadCastData data = BroadCastDataParser.parse(scanResult);
			handleScanResult(data);
		}

		@Override
		public void onGattServiceDiscovered(final BluetoothGatt gatt) {
			LogUtils.debug(TAG, "onGattServiceDiscovered");
		}

		@Override
		public void onConnectSuccess(final BluetoothGatt gatt) {
			LogUtils.debug(TAG, "onConnectSuccess");
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (Build.VERSION.SDK_INT >= 21) {
						gatt.discoverServices();
					}
				}
			});
		}

		@Override
		public void onScanCompleteOldApi(byte[] data) {
			LogUtils.debug(TAG, "onScanCompleteOldApi");
			final BroadCastData scanData = BroadCastDataParser.parse(data);
			handleScanResult(scanData);
		}

		@Override
		public void onGattServiceDiscoveredFailed(int code) {
			LogUtils.debug(TAG, "onGattServiceDiscoveredFailed " + code);
		}

		@Override
		public void onConnectFailed(int code) {
			LogUtils.debug(TAG, "onConnectFailed " + code);
			// A failed connection starts another scan at once with the same gate filter.
			connectGate();
		}

		@Override
		public void onWriteDataSuccess() {
			LogUtils.debug(TAG, "onWriteDataSuccess ");
		}

		@Override
		public void onBatchScanComplete(ArrayList<ScanResult> arrayList) {

		}

		@Override
		public void onCenterReceiveData(String s) {
			LogUtils.debug(TAG, "onCenterReceiveData  = " + s);
		}

		@Override
		public void onWriteDataFailed(int code) {
			LogUtils.debug(TAG, "onWriteDataFailed " + code);
		}
	};

	/**
	 * Status 1 and status 2 select different filters. Any other value, including the default 0,
	 * only logs.
	 */
	private void connectGate() {
		if (gateStatus == 1) {
			scanner.startScan(AppConstants.Gate.customerServiceImage, GATE_DELAY);
		} else if (gateStatus == 2) {
			scanner.startScan(AppConstants.Gate.badgeImage, GATE_DELAY);
		} else {
			LogUtils.debug(TAG, "UNKNOWN gate status");
		}
	}

	private Runnable restartScanTask = new Runnable() {
		@Override
		public void run() {
			LogUtils.debug(TAG, "restart scan");
			startScan();
		}
	};


	/**
	 * 处理扫描结果
	 */
	private void handleScanResult(final BroadCastData data) {
		LogUtils.debug(TAG, "handleScanComplete  DATA = " + data);

		//业务没结束 不停止 刷新
		if (data != null && ((sjtId == data.sjtId1 && !TextUtils.isEmpty(data.trxType1)) || (sjtId == data.sjtId2 && !TextUtils.isEmpty(data.trxType2)))) {

			// This is reached only when a slot carries this sjtId with a non-empty type. For
			// example, with sjtId 5, sjtId1 5, trxType1 "12" and trxType2 null, neither type is
			// 30, 31 or 32, so scanning stops. With trxType1 "30", scanning goes on.
			if (!isTargetType(data.trxType1) && !isTargetType(data.trxType2)) {
				stopScan();
			}
		}

		// The listener is notified for every result, including null parses and results that
		// stopped the scan.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onDataReceived(data);
				}
			}
		});
	}

	/**
	 * When scanner is non-null, scanTask is also set, since startScan assigns both. The timer is
	 * cancelled first so no tick restarts the scan.
	 */
	public void stopScan() {
		if (scanner != null) {
			cancelScanTask();
			scanner.stopScan();
		}

		handler.removeCallbacks(restartScanTask);
	}

	private void cancelScanTask() {
		scanTask.cancel();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}


	private boolean isTargetType(@NonNull String type) {
		// Returns true only for exactly "30", "31" or "32". Null or empty input gives false.
		return !TextUtils.isEmpty(type) && (type.equals("30") || type.equals("31") || type.equals("32"));
	}


}
