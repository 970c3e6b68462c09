/*
 * Drives a Bluetooth bracelet's secure element through a CSwiperController: it connects by
 * address, powers the SE slot on and off, and exchanges APDU commands written as hex strings,
 * turning each response back into hex. Results go to one replaceable BraceletCallback or, for card
 * queries, to per-call SeCallback and ApduCallback objects, and are mostly posted to the UI thread
 * with ClickUtils.runOnUiThread. Connect results arrive later in connectListener, while power and
 * APDU work runs on new threads or on a cached thread pool. The controller and a separate
 * BTLinkerUtils link are created only on API 18 and above and are dropped by release(); a failed
 * connect also drops the controller, after which operations report errors instead of reaching the
 * device.
 */
package com.telrodex.shankephone.home.card.bracelet;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.HexUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.home.card.seservice.SeCallback;
import com.telrodex.shankephone.home.card.seservice.instance.TopupCondition;
import com.lakala.cswiper6.bluetooth.CSwiperController;
import com.newland.mtype.conn.BluetoothConnectListener;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.util.ISOUtils;
import com.xrz.lib.bluetooth.BTLinkerUtils;
import com.xrz.lib.bluetooth.BlueToothDataListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BraceletManager2 {
    
    private static final String TAG = "CssBraceletManager";
    public static final String ACTION_SEARCH_BRACELET = "com.telrodex.shankephone.ACTION_GO2SEARCH_BRACELET_DEVICE";
    public static final String ACTION_SEARCH_ERROR_BRACELET = "com.telrodex.shankephone.ACTION_GO2SEARCH_ERROR_BRACELET_DEVICE";
    public static final String ACTION_SEARCH_RESULT_BRACELET = "com.telrodex.shankephone.ACTION_SEARCH_RESULT_BRACELET_DEVICE";
    public static final String EXTRA_COMMANDS_RESULTS = "commands_results";
    public static final String EXTRA_BRACELET_LIST = "bracelet_list";
    public static final String VALUE_UNKNOWN = "unknown";
    
    /** 超时时间 */
    public static final int TIMEOUT_MILLIS = 10 * 1000;

    /** 上下文句柄 */
    private Context context;
    
    /** 本地广播句柄 */
    private LocalBroadcastManager broadcastManager;

    public  CSwiperController cSwiperController;

    private CSwiperController.CSwiperStateChangedListener stateListener;
    private CSwiperController.EmvControllerListener emvListener;
    
    /** 手环回调 */
    private BraceletCallback braceletCallback;

    /** BT连接工具 */
    private BTLinkerUtils btLinkerUtils;

    /**
     * 构造函数
     */
    public BraceletManager2(Context context, CSwiperController.CSwiperStateChangedListener stateListener, CSwiperController.EmvControllerListener emvListener) {
        // The context is kept for later resource lookups in verifyPin and getBalance, and for the
        // local broadcast manager used by startSearch and sendLocalBroadcast.
        this.context = context;
        this.broadcastManager = LocalBroadcastManager.getInstance(context);
        this.stateListener = stateListener;
        this.emvListener = emvListener;
        
        // Below API 18 the controller stays null, so every later controller call takes its null
        // branch: connectDevice reports a connect error, powerOn and powerOff report not-ready,
        // and isDeviceConnected returns false.
        try {
            // 初始化CSwiperController
            if (Build.VERSION.SDK_INT >= 18) {
                cSwiperController = new CSwiperController(context, stateListener, emvListener);
            }
        } catch (Exception e) {
            LogUtils.debugWithThrowable(TAG, "连接超时2", e);
            // The timeout notice is posted rather than called directly, so it reaches whichever
            // callback is set by the time the UI thread runs it.
            ClickUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyTimeout();
                }
            });
            if (null != cSwiperController) {
                try {
                    cSwiperController.deleteCSwiper();
                } catch (Exception error) {
                    LogUtils.debugWithThrowable(TAG, "delete CSwiper occur error", e);
                }
            }
        }

        // The BT link is created under the same API check as the controller, and independently of
        // it, so it can exist even when the controller constructor threw.
        if (Build.VERSION.SDK_INT >= 18) {
            btLinkerUtils = new BTLinkerUtils(context);
        } else {
           LogUtils.debug(TAG, "android version not support");
        }
    }
    

    /**
     * Only one callback is held; each call replaces the previous one, and passing null silences
     * every bracelet notification.
     */
    public void setCallback(BraceletCallback callback) {
        this.braceletCallback = callback;
    }

    /**
     * Clears the callback only while it is still the given one, so a screen that has taken it
     * over since keeps it.
     */
    public void removeCallback(BraceletCallback callback) {
        if (braceletCallback == callback) {
            braceletCallback = null;
        }
    }
    
    /**
     * 发送搜索手环的本地广播
     */
    public void startSearch() {
        // Sends the search action with no extras through the local broadcast manager, so only
        // receivers registered in this app process get it.
        Intent intent = new Intent(BraceletManager2.ACTION_SEARCH_BRACELET);
        broadcastManager.sendBroadcast(intent);
    }
    
    /**
     * 连接蓝牙手环
     */
    public void connectDevice(String address) {
        LogUtils.debug(TAG, "initController");
        try {
            // connectBlueTooth蓝牙连接
            if (null != cSwiperController) {
                // The address goes in as the single connect parameter with a "btaddr:" prefix; for
                // example, an address "X" becomes "btaddr:X". The connect outcome is reported
                // later through connectListener, not by this method.
                cSwiperController.setConnectParams(new String[]{"btaddr:" + address}); // 传地址
                cSwiperController.connectBLEBlueTooth(connectListener);
            } else {
                LogUtils.error(TAG, "cswiperController is null");
                // This path and the catch path call the notify methods on the caller's thread,
                // without posting to the UI thread.
                notifyInitFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debugWithThrowable(TAG, "连接超时", e);
            notifyTimeout();
            if (null != cSwiperController) {
                try {
                    cSwiperController.deleteCSwiper();
                } catch (Exception error) {
                    LogUtils.debugWithThrowable(TAG, "initController deleteCSwiper occur error ", e);
                } finally {
                    // The finally block clears the field even when deleteCSwiper throws, so after
                    // a failed connect this manager has no controller, and every later operation
                    // takes its null or error path.
                    cSwiperController = null;
                }
            }
        }
    }

    /**
     * 发送APDU
     */
    public List<String> transceiveApdus(String[] commands) {

        // Runs on the caller's thread and blocks until every command has been answered; results
        // keep the order of the commands, so result i answers commands[i]. Any exception from the
        // controller propagates to the caller and leaves no partial list.
        List<String> apduResults = new ArrayList<>();

        for (int i = 0; i < commands.length; i++) {
            LogUtils.debug(TAG, "SE Communication command = " + commands[i]);
            String apduRes = ISOUtils.hexString(cSwiperController.communication(ICCardSlot.SE, ISOUtils.hex2byte(commands[i])));
            apduResults.add(apduRes);
        }

        for (int i = 0; i < apduResults.size(); i++) {
            LogUtils.debug(TAG, "sECommunication result = " + apduResults.get(i));
        }
        return apduResults;
    }
    

    public void transceiveApdusAsync(final String[] commands) {
        LogUtils.error(TAG, "sECommunication_Background");
        // Each call starts a new thread; if any command throws, the link is dropped and only
        // onBraceletCommError is sent, so results already gathered in that run are discarded.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each run fills its own list and hands that instance to the callback, so
                    // later or concurrent runs do not touch a list an earlier callback received.
                    final ArrayList<String> apduResults = new ArrayList<>();
                    for (int i = 0; i < commands.length; i++) {
                        LogUtils.error(TAG, commands[i]);
                        byte[] apduRes = cSwiperController.communication(ICCardSlot.SE, ISOUtils.hex2byte(commands[i]));
                        apduResults.add(ISOUtils.hexString(apduRes));
                    }
                    LogUtils.error(TAG, "CommSuccess");
                   
                    // The success callback gets the whole list at once, in command order, and only
                    // after every command has returned.
                    ClickUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (braceletCallback != null) {
                                braceletCallback.onBraceletCommSuccess(apduResults);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the controller is null, communication throws, and disconnectDevice then
                    // posts onBraceletConnectError ahead of the onBraceletCommError posted below.
                    disconnectDevice();
                    LogUtils.debugWithThrowable(TAG, "sECommunication_Background failed:: ", e);
                    
                    ClickUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (braceletCallback != null) {
                                braceletCallback.onBraceletCommError();
                            }
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * Poweron
     */
    public void powerOn() {
        LogUtils.debug(TAG, "powerOn");
        // The SE slot is powered on in a worker thread. On success the response is only logged,
        // and the callback gets no data.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The null check runs inside the worker thread, so it sees the field as it is when
                // the thread runs, not when powerOn was called.
                if (null != cSwiperController) {
                    try {
                        byte[] poweronRes = cSwiperController.powerOn(ICCardSlot.SE);
                        LogUtils.debug(TAG, "powerOn success = " + HexUtils.bytesToHexString(poweronRes));
                        
                        ClickUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (braceletCallback != null) {
                                    braceletCallback.onBraceletPowerOnSuccess();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A power-on failure also drops the Bluetooth link, so the caller has to
                        // connect again before retrying.
                        disconnectDevice();
                        LogUtils.debug(TAG, "Poweron failed:: " + e.getMessage());
                        
                        ClickUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (braceletCallback != null) {
                                    braceletCallback.onBraceletPowerOnFailed();
                                }
                            }
                        });
                    }
                } else {
                    LogUtils.error(TAG, "cswiperController is null");
                    
                    // A missing controller is reported as onBraceletDisconnectError through
                    // notifyNotReady, which differs from the power-on failure callback.
                    ClickUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyNotReady();
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * Poweroff
     */
    public void powerOff() {
        LogUtils.debug(TAG, "powerOff");
        // Follows the same pattern as powerOn: worker thread, disconnect on failure, and not-ready
        // when there is no controller.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (null != cSwiperController) {
                    try {
                        cSwiperController.powerOff(ICCardSlot.SE);
                        
                        ClickUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (braceletCallback != null) {
                                    braceletCallback.onBraceletPowerOffSuccess();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        disconnectDevice();
                        LogUtils.debug(TAG, "powerOff failed::" + e.getMessage());
                        
                        ClickUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (braceletCallback != null) {
                                    braceletCallback.onBraceletPowerOffFailed();
                                }
                            }
                        });
                    }
                    
                } else {
                    LogUtils.error(TAG, "cswiperController is null");
                    
                    ClickUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyNotReady();
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * 断开装置连接
     */
    public void disconnectDevice() {
        LogUtils.debug(TAG, "disconnectDevice");
        // Disconnects without deleting the controller, so a later connectDevice can reuse it.
        if (null != cSwiperController) {
            cSwiperController.disconnect();
        } else {
            LogUtils.error(TAG, "cswiperController is null");
            // With no controller, the only effect is onBraceletConnectError posted to the UI
            // thread; the failure paths of the async methods also reach this branch.
            ClickUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyInitFailed();
                }
            });
        }
    }

    /**
     * 删除cswiper服务并关闭BT连接
     */
    public void release() {
        // After release both fields are null: connectDevice then reports a connect error, and
        // connectBluetooth logs and returns without connecting.
        LogUtils.debug(TAG, "deleteCSwiper");
        try {
            if (cSwiperController != null) {
                // The controller is deleted before the BT link is closed. The link is closed in
                // its own try, so an exception from the delete does not skip it.
                cSwiperController.deleteCSwiper();
                cSwiperController = null;
            }
        } catch (Exception e) {
            LogUtils.errorWithThrowable(TAG, "deleteCSwiper failed!", e);
        }
        try {
            if (btLinkerUtils != null) {
                LogUtils.info("Close btLinkerUtils", "in destory...");
                btLinkerUtils.Close();
                btLinkerUtils = null;
            }
        } catch (Exception e) {
            LogUtils.errorWithThrowable(TAG, "deleteCSwiper failed!", e);
        }
    }
    
    /**
     * 停止CSwiper
     */
    public void stopCSwiper() {
        LogUtils.debug(TAG, "stopCSwiper");
        // The call is skipped when there is no controller.
        if (null != cSwiperController) {
            cSwiperController.stopCSwiper();
        }
    }

    /**
     * 发送自定义的广播
     */
    public void sendLocalBroadcast(Intent intent) {
        // Sends any intent the caller builds through the same app-local manager as startSearch.
        LogUtils.debug(TAG, "sendLocalBroadcast action = " + intent.getAction());
        broadcastManager.sendBroadcast(intent);
    }


    /**
     * 连接BT
     *
     * @param address 待链接的BT地址
     * @param dataListener 数据返回监听
     */
    public void connectBluetooth(String address, BlueToothDataListener dataListener) {
        LogUtils.debug(TAG, "initBLEBluetooth Trying to create a new connection.");
        // Without a link, which is the case below API 18 or after release, the listener is not
        // registered and no connect is tried.
        if (btLinkerUtils == null) {
            LogUtils.error(TAG, "btLinkerUtils is null");
            return;
        }
        // The listener is registered before connect, so data that arrives as soon as the link
        // opens already has a receiver.
        btLinkerUtils.getBackCall(dataListener);
        btLinkerUtils.connect(address);
    }

    /**
     * 设备是否连接成功
     */
    public boolean isDeviceConnected() {
        // Reports the controller's device-present state, which is queried once for the log and
        // again for the return value; without a controller the result is false.
        if (null != cSwiperController) {
            LogUtils.debug(TAG, "isDeviceConnected = " + cSwiperController.isDevicePresent());
            return cSwiperController.isDevicePresent();
        }
        LogUtils.debug(TAG, "isDeviceConnected = false");
        return false;
    }


    /**
     * 通知初始化失败
     */
    private void notifyInitFailed() {
        // The notify methods call the callback on the current thread; most callers wrap them in
        // runOnUiThread so that the callback runs on the UI thread.
        if (braceletCallback != null) {
            braceletCallback.onBraceletConnectError();
        }
    }

    /**
     * 通知操作超时
     */
    private void notifyTimeout() {
        if (braceletCallback != null) {
            braceletCallback.onBraceletConnectTimeout();
        }
    }

    /**
     * 通知手环未准备好
     */
    private void notifyNotReady() {
        if (braceletCallback != null) {
            braceletCallback.onBraceletDisconnectError();
        }
    }

    /**
     * 刷新手环余额
     */
    public void flushBalance() {
        // Failures here are only handed to printStackTrace, and no callback is ever sent.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // With no controller, the worker thread ends without doing anything.
                if (null != cSwiperController) {
                    try {
                        LogUtils.debug(TAG, "flushBalance");
                        cSwiperController.flushBalance();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Receives one raw response from sendOneApdu on the UI thread; the result is null when the
     * controller returned null or threw.
     */
    public interface ApduCallback {
        void onResult(byte[] result);
    }
    
    /**
     * 连接状态监听
     */
    private BluetoothConnectListener connectListener = new BluetoothConnectListener() {
        // Turns the connect result into callbacks: success is checked by reading device info,
        // errReason 1 means disconnect, and any other failure is reported as a timeout.
        @Override
        public void isConnected(boolean connectResult, int errReason) {
            if (connectResult) {
                // 表示连接成功
                LogUtils.debug(TAG, "连接成功");
                // Reading the firmware version is the real proof of connection; if it throws, the
                // link is dropped and a connect error is reported instead of success.
                try {
                    // 待蓝牙连接成功之后返回通知信息进行下面的操作
                    LogUtils.debug(TAG, "获取设备信息成功 " + cSwiperController.getDeviceInfo().getFirmwareVersion());
                    
                    ClickUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (braceletCallback != null) {
                                braceletCallback.onBraceletConnectSuccess();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.debugWithThrowable(TAG, "Exception get device info", e);
                    disconnectDevice();
                    
                    ClickUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyInitFailed();
                        }
                    });
                }
            } else if (errReason == 1) {
                // 连接断开
                LogUtils.debug(TAG, "连接断开");
                // The disconnect log runs only when a callback is set, since it sits inside the
                // null check.
                ClickUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (braceletCallback != null) {
                            braceletCallback.onBraceletDisconnect();
                            LogUtils.debug(TAG, "bracelet disconnect");
                        }
                    }
                });
            } else {
                // Every failed result whose errReason is not 1 is handled as a timeout, with no
                // separate case for any other code.
                LogUtils.debug(TAG, "连接超时1");
                // 连接超时
                ClickUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyTimeout();
                    }
                });
            }
        }
    };

    /** 缓存线程池 */
    private ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * 自定义未捕获异常处理器
     */
    class UncaughtHandler implements Thread.UncaughtExceptionHandler {

        /**
         * Only logs the thread name and message and prints the trace; it does not restart work or
         * notify any callback. The pool tasks catch Exception themselves, so what can reach this
         * handler is an Error thrown inside a task.
         */
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            LogUtils.debug(TAG, "Thread name" + t.getName() + ",Message:" + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * 获取充值条件
     * @param context 上下文句柄
     * @param callback 回调
     */
    public void getTopUpCondition(Context context, final SeCallback callback) {
    
        // Each call fills its own result object.
        final TopupCondition condition = new TopupCondition();
        // Uses the context passed to this call, not the stored field, to load the topCondition
        // command list; the callback fields are filled from the responses of commands 3, 4 and 5.
        final String[] commands = context.getResources().getStringArray(R.array.topCondition);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The handler is set on the pool thread itself, and the cached pool reuses
                // threads, so it stays set for later tasks on that thread.
                Thread.currentThread().setUncaughtExceptionHandler(new UncaughtHandler());

                try {
                    // Set only when command 5 has succeeded and its balance has been parsed; it
                    // alone decides whether the condition or null is delivered.
                    boolean is6B00 = false;

                    for (int i = 0; i < commands.length; i++) {
                        byte[] response = cSwiperController.communication(ICCardSlot.SE, ISOUtils.hex2byte(commands[i]));
                        LogUtils.debug(TAG, "APDU = " + commands[i] + "\n RES = " + HexUtils.bytesToHexString(response));
                        // A failed status stops the remaining commands. If this happens before
                        // index 5, the callback gets null, even though indexes 3 or 4 may already
                        // have been stored.
                        if (!isApduSuccess(HexUtils.bytesToHexString(response))) {
                            LogUtils.debug(TAG, "break");
                            break;
                        }

                        if (i == 3) {
                            // 获取逻辑卡号
                            byte[] CardNumByte = new byte[8];
                            // Takes 8 bytes starting at byte 12, so the response must be at least
                            // 20 bytes long; a shorter one makes arraycopy throw, and the catch
                            // block delivers null.
                            System.arraycopy(response, 12, CardNumByte, 0, CardNumByte.length);
                            String logiccardNum = HexUtils.bytesToHexString(CardNumByte);
                            condition.setLogicCardNumber(logiccardNum);
                        } else if (i == 4) {
                            // Hex characters 2 to 9 are bytes 1 to 4 of the response; for example,
                            // "0A1B2C3D4E9000" gives "1B2C3D4E".
                            String physicalCardNum = HexUtils.bytesToHexString(response).substring(2, 10);
                            LogUtils.debug(TAG, "physical cardNumber = " + physicalCardNum);
                            condition.setPhysicalCardNumber(physicalCardNum);
                        } else if (i == 5) {
                            // 获取卡片余额
                            String cardBalance = HexUtils.bytesToHexString(response);
                            // The last 4 hex characters, which are the status bytes, are dropped
                            // and the rest is read as base 16; for example, "000003E89000" becomes
                            // "000003E8", which is 1000. Value bytes above 7FFFFFFF, or a
                            // status-only response, make parseInt throw, and the catch block then
                            // delivers null.
                            int balance = Integer.parseInt(cardBalance.substring(0, cardBalance.length() - 4), 16);
                            LogUtils.debug(TAG, "balance = " + balance);
                            condition.setBeforeBalance(balance);
                            is6B00 = true;
                        }
                    }

                    // Commands after index 5 still run, but a failure there only stops the loop;
                    // the flag stays true, and the condition is still delivered.
                    if (!is6B00) {
                        ClickUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onTopupCondition(null);
                            }
                        });
                    } else {
                        ClickUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onTopupCondition(condition);
                            }
                        });
                    }


                } catch (Exception e) {
                    // Any exception, including one from short or unparsable responses, is reported
                    // the same way as a failed command: onTopupCondition(null).
                    LogUtils.errorWithThrowable(TAG, "getTopUpCondition occur error :", e);

                    ClickUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onTopupCondition(null);
                        }
                    });
                }
            }
        });
    }

    /**
     * 充值前校验pin码
     * @param aid aid
     * @param callback 回调
     */
    public void verifyPin(final String aid, final SeCallback callback) {
        LogUtils.debug(TAG, "verifyPin aid = " + aid);

        // The aid is only logged; the prepareTopup command list from resources is sent unchanged
        // for any aid.
        final String[] commands = context.getResources().getStringArray(R.array.prepareTopup);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.currentThread().setUncaughtExceptionHandler(new UncaughtHandler());
                    // Set true by the first command's success and cleared by any failure, so
                    // onBusy(true) means every command in the list succeeded. An empty list leaves
                    // it false.
                    boolean important = false;
                    for (int i = 0; i < commands.length; i++) {
                        byte[] response = cSwiperController.communication(ICCardSlot.SE, ISOUtils.hex2byte(commands[i]));
                        LogUtils.debug(TAG, "APDU = " + commands[i] + "\n RES = " + HexUtils.bytesToHexString(response));

                        if (isApduSuccess(HexUtils.bytesToHexString(response))) {
                            if (i == 0) {
                                important = true;
                            }
                        } else {
                            LogUtils.debug(TAG, "break");
                            important = false;
                            break;
                        }
                    }
                    // Exactly one onBusy call is posted per verifyPin call, whether the run
                    // succeeds, fails or throws.
                    if (important) {
                        ClickUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onBusy(true);
                            }
                        });
                    } else {
                        ClickUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onBusy(false);
                            }
                        });
                    }
                } catch (Exception e) {
                    LogUtils.debugWithThrowable(TAG, "verifyPin occur error", e);

                    ClickUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onBusy(false);

                        }
                    });
                }
            }
        });
    }

    /**
     * 获取余额
     * @param aid aid
     * @param callback 回调
     */
    public void getBalance(final String aid, final SeCallback callback) {
        LogUtils.debug(TAG, "getBalanceInt aid = " + aid);

        // As in verifyPin, the aid is only logged, and the getBalance command list is sent
        // unchanged.
        final String[] commands = context.getResources().getStringArray(R.array.getBalance);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < commands.length; i++) {
                        byte[] response = cSwiperController.communication(ICCardSlot.SE, ISOUtils.hex2byte(commands[i]));
                        LogUtils.debug(TAG, "APDU = " + commands[i] + "\n RES = " + HexUtils.bytesToHexString(response));
                        if (isApduSuccess(HexUtils.bytesToHexString(response))) {
                            // The balance is handed over as the raw hex of the whole response for
                            // command 3, including its trailing status characters; no number is
                            // parsed here.
                            if (i == 3) {
                                final String balance = HexUtils.bytesToHexString(response);

                                LogUtils.debug(TAG, "balance = " + balance);

                                ClickUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onInfo(balance);
                                    }
                                });

                            }
                        } else {
                            // A failed status posts an empty string and ends the task. If the list
                            // has fewer than 4 commands and all succeed, no onInfo call is made at
                            // all.
                            LogUtils.debug(TAG, "break");
                            ClickUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onInfo("");
                                }
                            });
                            return;
                        }
                    }
                } catch (Exception e) {
                    // An exception, for instance from a null controller, also posts an empty
                    // string, so callers must treat "" as failure.
                    LogUtils.debugWithThrowable(TAG, "executeGetBalanceAPDU occur error ", e);
                    ClickUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onInfo("");
                        }
                    });
                }
            }
        });
    }

    /**
     * 发送1条apdu指令
     * @param apdu 指令
     * @param callback 回调
     */
    public void sendOneApdu(final String apdu, final ApduCallback callback) {
        // Runs one command on a pool thread; exactly one onResult is posted for each call, on
        // every path.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setUncaughtExceptionHandler(new UncaughtHandler());
                LogUtils.debug(TAG, "sECommunicationOneApdu APDU =" + apdu);
                try {
                    byte[] res = cSwiperController.communication(ICCardSlot.SE, ISOUtils.hex2byte(apdu));
                    LogUtils.debug(TAG, "Res = " + HexUtils.bytesToHexString(res));

                    // A null response is passed on as null, and an empty hex string passes the raw
                    // response unchanged.
                    if (res != null) {
                        String braceletApduRes = HexUtils.bytesToHexString(res);
                        // The check looks at the last 4 hex characters, which hold the status
                        // bytes: for "AABB6110" (length 8), offset 4 holds "61", so the follow-up
                        // runs. A response shorter than 4 characters gives a negative offset, for
                        // which startsWith returns false.
                        if (!TextUtils.isEmpty(braceletApduRes)) {
                            // 是否为61??
                            if (braceletApduRes.startsWith("61", braceletApduRes.length() - 4)) {
                                // 61??时调余下指令
                                LogUtils.debug(TAG, "sECommunicationOneApdu 61 APDU =00C0000034");
                                // When the status starts with 61, the fixed follow-up command is
                                // sent, and its response replaces the first one, so the caller
                                // never sees the first response.
                                byte[] res61 = cSwiperController.communication(ICCardSlot.SE, ISOUtils.hex2byte("00C0000034"));
                                LogUtils.debug(TAG, "sECommunicationOneApdu 61 Res =" + HexUtils.bytesToHexString(res61));

                                notifyApduResult(res61, callback);
                            } else {
                                LogUtils.debug(TAG, "getBraceletApduRes is not 61");
                                notifyApduResult(res, callback);
                            }
                        } else {
                            LogUtils.debug(TAG, "getBraceletApduRes is null");
                            notifyApduResult(res, callback);
                        }
                    } else {
                        notifyApduResult(null, callback);
                    }
                } catch (Exception e) {
                    LogUtils.errorWithThrowable(TAG, "sECommunicationOneApdu occur error : ", e);
                    // A failure in either exchange, including the follow-up, yields null, just
                    // like a null response.
                    notifyApduResult(null, callback);
                }
            }
        });
    }

    /**
     * 通过回调返回手环apdu结果
     * @param result 手环apdu结果
     * @param callback 回调
     */
    private void notifyApduResult(final byte[] result, final ApduCallback callback) {
        // Posts the result to the UI thread; the callback must be non-null, because it is called
        // without a check.
        ClickUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });

    }

    /**
     * 判断apdu执行是否成功
     *
     * @param result 待校验的结果
     * @return true:成功；false:失败
     */
    private boolean isApduSuccess(String result) {

        // An empty or null string is a failure. Otherwise, the result passes when
        // ClickUtils.isSuccessCode accepts it or when its last 4 hex characters start with 61; the
        // same offset arithmetic as in sendOneApdu applies, so strings shorter than 4 characters
        // do not pass the 61 test.
        boolean isApduSuccess = false;
        if (TextUtils.isEmpty(result)) {
            return isApduSuccess;
        }

        if (ClickUtils.isSuccessCode(result)) {
            isApduSuccess = true;
        } else if (result.startsWith("61", result.length() - 4)) {
            isApduSuccess = true;
        }

        return isApduSuccess;
    }
}
