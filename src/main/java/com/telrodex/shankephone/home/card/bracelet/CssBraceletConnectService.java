/*
 * Background service that owns the shared BraceletManager2 and runs Bluetooth LE scans for
 * bracelets on request. onCreate builds the scan callback, registers a local broadcast receiver
 * and creates the manager with itself as both CSwiper listeners. It then publishes the manager to
 * the application object, where screens such as BraceletHistActivity read it. A local broadcast of
 * the go-search action clears deviceList and starts a scan; stopScanTask ends the scan ten seconds
 * later and broadcasts a snapshot of the devices found. deviceList is shared between the scan
 * callback and stopScanTask, and access to it is guarded by its own monitor.
 */
package com.telrodex.shankephone.home.card.bracelet;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.gateway.model.wristband.Device;
import com.lakala.cswiper6.bluetooth.CSwiperController;
import com.newland.mtype.module.common.emv.EmvTransInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class CssBraceletConnectService extends Service implements CSwiperController.CSwiperStateChangedListener,CSwiperController.EmvControllerListener{

    private static final String TAG = "CssBraceletConnectService";
    private BluetoothAdapter bluetoothAdapter;
    private ServiceHandler handler;
    public String address;
    /**
     * Devices seen in the current scan, unique by address; cleared each time a scan starts.
     */
    private ArrayList<Device> deviceList = new ArrayList<Device>();
    private BluetoothAdapter.LeScanCallback scanCallback;
    private BraceletManager2 braceletManager;

    // Stops the BLE scan and broadcasts the devices found
    private Runnable stopScanTask = new Runnable() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void run() {
            // Runs on the main thread, because the handler that posts it is built in onCreate.
            bluetoothAdapter.stopLeScan(scanCallback);
            ArrayList<Device> devices;
            // Copied under the lock so that late scan callbacks cannot change the list while it is
            // logged and sent.
            synchronized (deviceList) {
                devices = new ArrayList<Device>(deviceList);
            }
            if (devices.size() != 0) {
                LogUtils.debug(TAG, "device name = " + devices.get(0).getName()
                        + " address = " + devices.get(0).getAddress());
            } else {
                LogUtils.debug(TAG, "deviceList size is null");
            }
            Intent intent = new Intent("com.telrodex.shankephone.ACTION_SEARCH_RESULT_BRACELET_DEVICE");
            intent.putExtra("bracelet_list", devices);
            braceletManager.sendLocalBroadcast(intent);
        }
    };

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.debug(TAG, "onReceiver action = " + action);
            // Only the go-search action starts a scan; any other action reaching this receiver is
            // ignored.
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("com.telrodex.shankephone.ACTION_GO2SEARCH_BRACELET_DEVICE")) {
                    startBleDiscovery();
                }
            }
        }
    };


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; clients reach it through the manager held by
        // BizApplication.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.debug(TAG, "onCreate");
        handler = new ServiceHandler();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            scanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] bytes) {
                    synchronized (deviceList) {
                        Iterator iterator = deviceList.iterator();
                        boolean isExist;
                        while (true) {
                            if (!iterator.hasNext()) {
                                isExist = false;
                                break;
                            }
                            // Linear search by address; a device already in the list is not added
                            // again, whatever its new signal strength.
                            if (((Device) iterator.next()).getAddress().equals(bluetoothDevice.getAddress())) {
                                isExist = true;
                                break;
                            }
                        }
                        LogUtils.debug(TAG, "onLeScan isExist = " + isExist + " rssi = " + rssi);
                        // Only devices with RSSI above -70 dBm are kept. A device first seen
                        // weaker can still be added later in the same scan if a stronger
                        // advertisement arrives.
                        if (!isExist && rssi > -70) {
                            deviceList.add(new Device((bluetoothDevice.getName() == null) ? "unknown"
                                    : bluetoothDevice.getName(), bluetoothDevice.getAddress()));
                        }
                    }
                }
            };
        }
        registerActionReceiver();

        braceletManager=new BraceletManager2(this, this,this);
        // Published so that activities can get this manager; BraceletHistActivity reads it in its
        // onCreate.
        BizApplication.getInstance().setCssBraceletManager(braceletManager);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.debug(TAG, "onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and creates and publishes a new manager.
        return START_STICKY;
    }

    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction("com.telrodex.shankephone.ACTION_GO2SEARCH_BRACELET_DEVICE");
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "onDestroy");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        // The pending stop task is removed so it cannot run after release; exceptions from
        // stopLeScan are only logged, so the manager is still released.
        handler.removeCallbacks(stopScanTask);
        try {
            bluetoothAdapter.stopLeScan(scanCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (braceletManager!= null) {
            braceletManager.release();
        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void startBleDiscovery() {
        LogUtils.debug(TAG, "##startBLEDiscovery");
        try {
            if (deviceList != null) {
                synchronized (deviceList) {
                    deviceList.clear();
                }
            }
            LogUtils.debug(TAG, "开始搜索蓝牙...");
            // Any earlier pending stop is cancelled first, so a repeated request restarts the
            // ten-second window instead of cutting the new scan short.
            handler.removeCallbacks(stopScanTask);
            handler.postDelayed(stopScanTask, 1000 * 10);
            bluetoothAdapter.startLeScan(scanCallback);
        } catch (Exception e) {
            // On failure, the stop task is dropped and an error action is broadcast instead of a
            // result list.
            handler.removeCallbacks(stopScanTask);
            e.printStackTrace();
            Intent intent = new Intent("com.telrodex.shankephone.ACTION_GO2SEARCH_ERROR_BRACELET_DEVICE");
            braceletManager.sendLocalBroadcast(intent);
        }
    }

    @Override
    public void onDevicePlugged() {

    }

    @Override
    public void onDeviceUnplugged() {

    }

    @Override
    public void onWaitingForDevice() {

    }

    @Override
    public void onDeviceConnected() {

    }

    @Override
    public void onWaitingForCardSwipe() {
        LogUtils.debug(TAG, "##onWaitingForCardSwipe");
    }

    @Override
    public void onWaitingForPinEnter() {
        LogUtils.debug(TAG, "##onWaitingForPinEnter");
    }

    @Override
    public void onError(String s) {
        // Any CSwiper error stops the swiper through the manager before it is logged.
        braceletManager.stopCSwiper();
        LogUtils.debug(TAG, "##onError = "+s);
    }

    @Override
    public void onInterrupted() {
        LogUtils.debug(TAG, "##onInterrupted");
    }

    @Override
    public void onTimeout() {
        LogUtils.debug(TAG, "##onTimeout");
    }

    @Override
    public void onDecodeCompleted(String s, String s1, String s2, int i, int i1, int i2, String s3, String s4, String s5, String s6) {
        LogUtils.debug(TAG, "##onDecodeCompleted");
    }

    @Override
    public void onPinInputCompleted(String s, String s1, int i) {
        LogUtils.debug(TAG, "##onPinInputCompleted");
    }

    @Override
    public void onDecodeError(CSwiperController.DecodeResult decodeResult) {
        LogUtils.debug(TAG, "##onDecodeError");
    }

    @Override
    public void onDecodingStart() {
        LogUtils.debug(TAG, "##onDecodingStart");
    }

    @Override
    public void onCardSwipeDetected() {
        LogUtils.debug(TAG, "##onCardSwipeDetected");
    }

    @Override
    public void onNoDeviceDetected() {
    }

    @Override
    public void onDeviceDisconnected() {
        LogUtils.debug(TAG, "##onDeviceDisconnected");
    }

    @Override
    public void onRequestSelectApplication(EmvTransInfo emvTransInfo) throws Exception {
        LogUtils.debug(TAG, "##onRequestSelectApplication");
    }

    @Override
    public void onRequestTransferConfirm(EmvTransInfo emvTransInfo) throws Exception {
        // Transfer confirmation and PIN entry are not handled by this service; both throw if
        // requested.
        throw new UnsupportedOperationException("no supported this method!");
    }

    @Override
    public void onRequestPinEntry(EmvTransInfo emvTransInfo) throws Exception {
        throw new UnsupportedOperationException("no supported this method!");
    }

    @Override
    public void onRequestOnline(EmvTransInfo emvTransInfo) throws Exception {
        LogUtils.debug(TAG, "##onRequestOnline");
    }

    @Override
    public void onEmvFinished(boolean arg0, EmvTransInfo entity) throws Exception {
        LogUtils.debug(TAG, "##onEmvFinished");
    }

    @Override
    public void onFallback(EmvTransInfo emvTransInfo) throws Exception {
        LogUtils.debug(TAG, "##onFallback");
    }

    /**
     * Empty handler used only to post and remove stopScanTask; because it is static, it holds no
     * reference to the service.
     */
    private static class ServiceHandler extends Handler {
        @Override
        public void handleMessage(Message msg) { }
    }

}
