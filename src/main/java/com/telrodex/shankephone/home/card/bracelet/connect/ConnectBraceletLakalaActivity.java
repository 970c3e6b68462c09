/*
 * Drives one pass of a bracelet exchange, starting from a list of devices sent in the intent.
 * Choosing a row checks that Bluetooth is on. Then, depending on the "flag" extra, it either only
 * stores the choice, connects through a data listener, or connects through the manager. After a
 * connection the callbacks run in a chain: connect success powers the bracelet on, power-on
 * success sends the APDU set, communication success stores the replies and powers off, and
 * power-off success opens the detail screen. Each failure or disconnect callback hides the loading
 * dialog and shows a toast.
 */
package com.telrodex.shankephone.home.card.bracelet.connect;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.model.wristband.Device;
import com.telrodex.shankephone.home.card.bracelet.BraceletCallback;
import com.telrodex.shankephone.home.card.bracelet.BraceletDetailActivity;
import com.telrodex.shankephone.home.card.bracelet.BraceletManager2;
import com.newland.mtype.util.ISOUtils;
import com.xrz.lib.bluetooth.BlueToothDataListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the devices handed over in the intent and connects to the one chosen through the app-wide
 * BraceletManager2. On onBraceletPowerOffSuccess it opens BraceletDetailActivity and closes.
 */
public class ConnectBraceletLakalaActivity extends ConnectBraceletBaseActivity
		implements BraceletCallback {

	private String logTag = "ConnectBraceletLakalaActivity";

	/**
	 * Replaced in onCreate by the "discoveredDevices" extra. The starting activity must put a
	 * serialized List of Device there, since a missing extra makes this null.
	 */
	private List<Device> discoveredDevices = new ArrayList<Device>();
	private List<String> resultList = new ArrayList<String>();

	/**
	 * Shared through BizApplication. This activity registers as its callback in onCreate and
	 * removes itself in onDestroy.
	 */
	private BraceletManager2 braceletManager;

	/**
	 * Read from the "flag" extra, and 1 when the extra is absent. Values 9 and 8 take their own
	 * branches in onDeviceSelected, and every other value, including the default, uses
	 * connectDevice.
	 */
	private int flag;

	/**
	 * Static, so the last choice is shared across instances and survives finish(). onBraceletPowerOffSuccess
	 * proceeds only when it is set.
	 */
	public static Device selectedDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.debug(logTag, "onCreate");
		BizApplication.getInstance().addActivity(this);
		braceletManager = BizApplication.getInstance()
				.getCssBraceletManager();
		braceletManager.setCallback(this);

		discoveredDevices = (List<Device>) this.getIntent()
				.getSerializableExtra("discoveredDevices");

		flag = getIntent().getIntExtra("flag", 1);

		populateDeviceList(flag);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.debug(logTag, "onResume");
		ShareManager.sharePlatform(this, getString(R.string.statistic_ConnectBraceletLakalaActivity));
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.debug(logTag, "onPause");
		ShareManager.shareFriends(this, getString(R.string.statistic_ConnectBraceletLakalaActivity));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.debug(logTag, "onDestroy");
		braceletManager.removeCallback(this);
		BizApplication.getInstance().removeActivity(this);
	}

	public void populateDeviceList(int flag) {
		// Names keep the list order, so row n maps back to discoveredDevices.get(n). For example,
		// with devices A and B, tapping row 1 selects B.
		String[] names = new String[discoveredDevices.size()];
		int index = 0;
		for (Device device : discoveredDevices) {
			names[index++] = device.getName();
		}
		showDeviceNames(names);
	}

	@Override
	protected void onDeviceSelected(int position) {
		LogUtils.debug(logTag, "##onBraceletItemClick flag = " + flag);
		// With Bluetooth off, nothing is selected and no connection starts.
		if (BizApplication.getInstance().isBluetoothEnabled()) {
			if (flag == 9) {
				// Flag 9 only records the choice. No message is shown and no connection is started
				// here.
				selectedDevice = discoveredDevices.get(position);
			} else if (flag == 8) {
				selectedDevice = discoveredDevices.get(position);
				showMessageById(R.string.dialog_init);
				// Flag 8 connects through a listener instead of through BraceletCallback. A
				// connected state powers the bracelet on, as onBraceletConnectSuccess does, and a
				// failed one hides the dialog and shows a toast.
				braceletManager.connectBluetooth(selectedDevice.getAddress(), new BlueToothDataListener() {
							@Override
							public void getBluetoothData(String value) {
								// Spaces are removed before the reply is turned into bytes, and
								// the bytes are only logged.
								value = value.replace(" ", "");
								byte[] data = ISOUtils.hex2byte(value);
								Log.i(logTag, "---get data---:" + ISOUtils.hexString(data));
							}

							@Override
							public void getBluetoothConnectState(
									boolean isConnected) {
								if (isConnected) {
									showMessageById(R.string.dialog_conect);
									// Resolves to this class's onRealMapClicked, which powers the
									// bracelet on, because the base class's method of that name is
									// private.
									onRealMapClicked();
								} else {
									onMetroMapClicked();
									showToast(getString(R.string.dialog_conect_fail));
								}
							}

							@Override
							public void getBluetoothRSSI(int rssi) {
							}
						});
			} else {
				selectedDevice = discoveredDevices.get(position);
				showMessageById(R.string.dialog_init);
				// The outcome arrives through the BraceletCallback methods below.
				braceletManager.connectDevice(selectedDevice.getAddress());
			}
		} else {
			showToast(getString(R.string.bluetooth_disabled));
		}
	}

	private void onRealMapClicked() {
		braceletManager.powerOn();
	}

	private void onCityClicked() {
		braceletManager.powerOff();
	}

	/**
	 * Sends the APDUs from the cardNumberAndBalancee array; the replies come back through
	 * onBraceletCommSuccess.
	 */
	private void onRightClicked() {
		showMessage(getString(R.string.dialog_transefer));
		braceletManager.transceiveApdusAsync(getResources().getStringArray(
				R.array.cardNumberAndBalancee));
	}

	@Override
	public void onBraceletConnectSuccess() {
		showMessage(getString(R.string.dialog_conect));
		onRealMapClicked();
	}

	@Override
	public void onBraceletConnectError() {
		onMetroMapClicked();
		showToast(getString(R.string.dialog_erro));
	}

	@Override
	public void onBraceletDisconnect() {
		onMetroMapClicked();
		showToast(getString(R.string.dialog_disconect));
	}

	@Override
	public void onBraceletConnectTimeout() {
		onMetroMapClicked();
		showToast(getString(R.string.dialog_timeout));
	}

	@Override
	public void onBraceletPowerOnSuccess() {
		onRightClicked();
	}

	@Override
	public void onBraceletPowerOnFailed() {
		onMetroMapClicked();
		showToast(getString(R.string.dialog_conn_error));
	}

	@Override
	public void onBraceletCommSuccess(ArrayList<String> resultList) {
		// Kept until onBraceletPowerOffSuccess, which passes it on. If that arrives first, the initial empty
		// list is sent.
		this.resultList = resultList;
		// Power-off is the last step, and its success callback opens the detail screen with the
		// list stored above.
		onCityClicked();
	}

	@Override
	public void onBraceletCommError() {
		onMetroMapClicked();
		showToast(getString(R.string.dialog_conn_error));
	}

	@Override
	public void onBraceletDisconnectError() {
		onMetroMapClicked();
		showToast(getString(R.string.dialog_timeout));
	}

	@Override
	public void onBraceletPowerOffSuccess() {
		// The dialog is hidden first in every case. With no selected device, the screen just stays
		// open.
		onMetroMapClicked();
		if (selectedDevice != null) {
			Intent intent = new Intent(ConnectBraceletLakalaActivity.this,
					BraceletDetailActivity.class);
			// The cast holds because the field starts as an ArrayList and is only replaced by the
			// ArrayList from onBraceletCommSuccess.
			intent.putStringArrayListExtra("resultList", (ArrayList<String>) resultList);
			intent.putExtra("device", selectedDevice);
			startActivity(intent);
			// Finishing means that going back from the detail screen does not return to this list.
			finish();
		}
	}

	@Override
	public void onBraceletPowerOffFailed() {
		onMetroMapClicked();
		showToast(getString(R.string.dialog_conn_error));
	}
}
