/*
 * Holds one secure-element connection and runs NFC transit-card operations against it.
 * openConnection builds and opens an SeConnection only when NFC is supported and enabled and the
 * application reports OMAPI available, and closeConnection drops it. Each async method queues its
 * work on one single-thread executor, so card tasks run one at a time in call order. Each result
 * is then posted through a Handler to the thread that built the SeManager, and most post helpers
 * close the logical channel before calling back. Card-level reads are delegated to a
 * TransitChangSha built per task around the current accessor, while raw APDU and command-list
 * exchanges go to the accessor directly; the factory methods at the end return operator-specific
 * accessors that are not kept here.
 */
package com.telrodex.shankephone.home.card.seservice;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.telrodex.framework.util.AppUtils2;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.HexUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.gateway.model.spservice.Command;
import com.telrodex.shankephone.home.card.seservice.instance.ChangShaService;
import com.telrodex.shankephone.home.card.seservice.instance.CmServiceAccessor;
import com.telrodex.shankephone.home.card.seservice.instance.CtServiceAccessor;
import com.telrodex.shankephone.home.card.seservice.instance.CuServiceAccessor;
import com.telrodex.shankephone.home.card.seservice.instance.OpenMobileServiceAccessor;
import com.telrodex.shankephone.home.card.seservice.instance.TopupCondition;
import com.telrodex.shankephone.home.card.seservice.instance.TransactionRecord;
import com.telrodex.shankephone.home.card.seservice.instance.TransitChangSha;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 具体manager
 *
 */
public class SeManager {
    public static final String ONE = "1";
    public static final String EMPTY = "";
    public static final int TIMEOUT_MS = 3000;
    private static final String TAG = "SeManager";
    /**
     * Operator key of the current accessor. openConnection compares it with the requested operator
     * to decide whether the open connection can be reused, and it is overwritten before the new
     * connection is known to have opened.
     */
    private String mnoType;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
    /**
     * Single worker shared by every async method and by isAppletExist, so queued card tasks never
     * overlap on the accessor; a task that blocks on the card delays every task queued after it.
     */
    private ExecutorService executor;
    private Context context;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs SeManager; every result is delivered on that thread, and construction throws
     * on a thread that has no Looper.
     */
    private Handler handler;
    /**
     * Current connection: null until openConnection runs and null again after closeConnection.
     * Worker tasks read it without locking, while openConnection and closeConnection replace it on
     * the caller's thread.
     */
    private SeConnection accessor;
    /**
     * Result list reused across asyncExchangeCommands calls: cleared on the caller's thread,
     * filled on the worker, and passed by reference to onCommandsLoaded, so a later call empties
     * the list that an earlier callback received.
     */
    List<Command> commands = new ArrayList<>();
    private CmServiceAccessor cmAccessor;
    /**
     * Written by the worker in isAppletExist and asyncIsAppletExist and read after the task
     * finishes; both methods share this one field.
     */
    boolean appletExists = false;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public SeManager(Context context) {
        // With a single thread, the APDU sequences of different calls cannot interleave on one
        // channel.
        executor = Executors.newSingleThreadExecutor();
        this.context = context;
        // Must run on a thread with a Looper, normally the main thread, because every callback is
        // posted through this handler.
        handler = new Handler();
    }

    /**
     * 打开连接
     *
     * @param listener 回调
     * @param mno      运营商
     */
    public void openConnection(Activity activity, final SeConnection.ConnectionListener listener, String mno) {
        LogUtils.debug(TAG, "openConnection mno = " + mno);

        // All three checks must pass. Otherwise the listener gets onDisconnected, and accessor and
        // mnoType are left as they were.
        if (AppUtils2.isNfcSupported(context)
                && BizApplication.getInstance().isOMApiAvailable()
                && AppUtils2.isNfcEnabled(context)) {
            // Reuse path: the operator is the same, an accessor exists and it reports connected.
            // onConnected is then called synchronously on the caller's thread, and no reconnect
            // happens.
            if (!TextUtils.isEmpty(mnoType)
                    && mnoType.equals(mno)
                    && accessor != null
                    && isConnected()) {
                LogUtils.debug(TAG, "Already connected.");
                if (listener != null) {
                    listener.onConnected();
                }
            } else {
                // Any previous accessor is simply replaced below; closeConnection is not called on
                // it here.
                mnoType = mno;
                LogUtils.debug(TAG, "currentMnoType = " + mnoType);
                if (TextUtils.isEmpty(mnoType)) {
                    mnoType = EMPTY;
                    Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                }
                // Only the CuServiceAccessor branch builds an accessor from the Activity. Every
                // other branch builds an OpenMobileServiceAccessor over the shared context and
                // handler.
                if (mnoType.equals(EMPTY)) {
                    accessor = new OpenMobileServiceAccessor(context, handler);
                } else if (mnoType.equals("")) {
                    accessor = new CuServiceAccessor(activity);
                } else if (mnoType.equals("")) {
                    accessor = new OpenMobileServiceAccessor(context, handler);
                } else {
                    accessor = new OpenMobileServiceAccessor(context, handler);
                }
                // A SeException from opening is only logged and the listener is not notified here.
                // accessor keeps the new instance, so isConnected decides whether later calls go
                // ahead.
                try {
                    accessor.openConnection(listener);
                } catch (SeException e) {
                    e.printStackTrace();
                    LogUtils.errorWithThrowable(TAG, "openConnection occur an error :: ", e);
                }
            }

        } else {
            LogUtils.debug(TAG, "openConnection nfc or oma is not available");
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    }


    /**
     * 关闭连接
     */
    public void closeConnection() {
        if (accessor != null) {
            try {
                accessor.closeConnection();
            } catch (SeException e) {
                e.printStackTrace();
                LogUtils.errorWithThrowable(TAG, "closeConnection occur SeException :: ", e);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.errorWithThrowable(TAG, "closeConnection occur Exception :: ", e);
            }
            // Cleared even when closing threw, so a failed close still leaves the manager
            // disconnected, and the next openConnection builds a fresh accessor.
            accessor = null;
        } else {
            LogUtils.debug(TAG, "closeConnection executor is null");
        }
    }

    /**
     * Returns the live accessor, or null when none is open; the reference changes on every
     * openConnection that does not take the reuse path.
     */
    public SeConnection getAccessor() {
        return accessor;
    }

    public String getMnoType() {
        return mnoType;
    }

    /**
     * 打开channel
     *
     * @param aid AID
     * @return 如果成功，则返回true，否则返回false
     */
    private boolean isOpenChannel(String aid) {
        // Runs on the worker thread. Returns true only when ClickUtils.isSuccessResponse accepts
        // the hex form of the reply to opening a channel on aid; without a connected accessor it
        // returns false and does not touch the card.
        boolean result;
        if (accessor != null && isConnected()) {
            byte[] response = null;
            try {
                // On SeException the channel is closed and response stays null, and that value
                // still goes through the hex conversion below.
                response = accessor.openChannel(aid);
            } catch (SeException e) {
                closeChannel();
                e.printStackTrace();
            }
            String stringResponse = HexUtils.bytesToHex(response);
            result = ClickUtils.isSuccessResponse(stringResponse);
            LogUtils.debug(TAG, "isOpenChannel: " + result);
        } else {
            LogUtils.debug(TAG, "Service accessor is not connected service.");
            result = false;
        }
        return result;
    }

    /**
     * 关闭通道
     */
    public void closeChannel() {
        LogUtils.verbose(TAG, "start closeChannel");
        // Exceptions from the accessor are logged and swallowed, so the post helpers that call
        // this still reach their callback.
        if (accessor == null) {
            LogUtils.debug(TAG, "Don't need closeChannel");
        } else {
            try {
                accessor.closeChannel();
            } catch (Exception e) {
                LogUtils.errorWithThrowable(TAG, "Close Channel Exception::", e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Delegates to the accessor and returns false when there is none; every guarded method checks
     * this before it touches the card.
     */
    public boolean isConnected() {
        if (accessor != null) {
            return accessor.isConnected();
        }
        return false;
    }


    /**
     * 异步进行发送apdu
     *
     * @param apdu     指令
     * @param callback 回调
     */
    public void asyncExchangeAPDU(final String apdu, final EmptyCallback callback) {
        // The apdu string goes to the accessor unchanged. onResponseBytes receives the raw reply
        // on success and null on any failure, on the handler thread, and this path leaves the
        // channel open.
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Thread.setDefaultUncaughtExceptionHandler is process-wide, so the handler
                    // set by the latest task serves uncaught exceptions from any thread. For this
                    // task it turns a crash of the worker into a null result.
                    Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                        public void uncaughtException(Thread thread, Throwable t) {
                            LogUtils.debug(TAG, "uncaughtException");
                            postApduResult(null, callback);
                        }
                    });

                    byte[] response = null;
                    try {
                        if (accessor != null && isConnected()) {
                            response = accessor.exchangeAPDU(apdu);
                            postApduResult(response, callback);
                        } else {
                            LogUtils.debug(TAG, "Service accessor is not connected service.");
                            postApduResult(null, callback);
                        }
                    } catch (SeException e) {
                        closeChannel();
                        LogUtils.errorWithThrowable(TAG, "exchangeAPDU occur SeException :: ", e);
                        postApduResult(null, callback);
                    }
                }
            });
        }
    }

    /**
     * 异步进行命令模式接口Ipa
     *
     * @param cmd      命令集
     * @param callback 回调
     */
    public void asyncExchangeCommands(final List<Command> cmd, final EmptyCallback callback) {
        // Cleared before the task is queued, on the caller's thread, so a call made while an
        // earlier batch is still running empties that batch's results.
        commands.clear();
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                        public void uncaughtException(Thread thread, Throwable t) {
                            LogUtils.debug(TAG, "uncaughtException");
                            postCommandResult(commands, callback);
                        }
                    });
                    if (accessor != null && isConnected()) {
                        // Commands are sent in list order. Example: with three commands where the
                        // second throws, the list ends with two entries, the first reply's hex and
                        // an empty apdu for the second, and the third is never sent.
                        for (int i = 0; i < cmd.size(); i++) {
                            Command command = cmd.get(i);
                            // Each reply keeps the request's index and is tagged RAPDU, so callers
                            // can pair it with its command.
                            Command c = new Command();
                            c.setIndex(command.getIndex());
                            c.setCommandType("RAPDU");
                            byte[] response;
                            try {
                                response = accessor.exchangeAPDU(command.getApdu());
                                c.setApdu(HexUtils.bytesToHex(response));
                            } catch (SeException e) {
                                closeChannel();
                                LogUtils.errorWithThrowable(TAG, "exchangeAPDU occur SeException :: ", e);
                                c.setApdu(EMPTY);
                                commands.add(c);
                                break;
                            }
                            commands.add(c);

                        }
                        postCommandResult(commands, callback);
                    } else {
                        LogUtils.debug(TAG, "Service accessor is not connected service.");
                        postCommandResult(commands, callback);
                    }

                }
            });
        }
    }

    /**
     * 阻塞发送apdu
     *
     * @param apdu 指令
     * @return 返回的结果
     */
    public byte[] exchangeAPDU(String apdu) {
        // Runs on the caller's thread rather than the executor, so it can overlap a queued async
        // task. Returns null when there is no connection, and also when the exchange throws, after
        // the channel has been closed.
        byte[] response = null;
        if (accessor != null && SeManager.this.isConnected()) {
            try {
                response = accessor.exchangeAPDU(apdu);
            } catch (SeException e) {
                closeChannel();
                LogUtils.errorWithThrowable(TAG, "exchangeAPDU occur SeException :: ", e);
            }
        } else {
            LogUtils.debug(TAG, "Service accessor is not connected service.");
        }
        return response;
    }


    /**
     * Delivers raw reply bytes to onResponseBytes; unlike the card-read helpers it leaves the
     * channel open.
     */
    private void postApduResult(final byte[] response, final EmptyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResponseBytes(response);
                }
            }
        });
    }

    /**
     * Hands over the shared list itself, without a copy, and leaves the channel open.
     */
    private void postCommandResult(final List<Command> commands, final EmptyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCommandsLoaded(commands);
                }
            }
        });
    }

    /**
     * Closes the channel on the handler thread first, so the callback starts with no channel left
     * open by this task.
     */
    private void postStringResult(final String result, final EmptyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                closeChannel();
                if (callback != null) {
                    callback.onInfo(result);
                }
            }
        });

    }

    /**
     * Like postStringResult, it closes the channel and then passes the integer balance to
     * onProgress.
     */
    private void postBalance(final int balance, final EmptyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                closeChannel();
                if (callback != null) {
                    callback.onProgress(balance);
                }
            }
        });
    }

    /**
     * 根据aid异步拿余额
     *
     * @param aid      AID
     * @param callback 回调
     */
    public void asyncGetBalance(final String aid, final EmptyCallback callback) {
        // -999 is the value posted on every failure path here: no connection, a blank aid, a crash
        // inside the task, or no executor.
        LogUtils.debug(TAG, "getBalanceInt aid = " + aid);
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                        public void uncaughtException(Thread thread, Throwable t) {
                            LogUtils.debug(TAG, "uncaughtException");
                            postBalance(-999, callback);
                        }
                    });
                    if (accessor != null && isConnected()) {
                        if (TextUtils.isEmpty(aid)) {
                            LogUtils.error(TAG, "");
                            postBalance(-999, callback);
                        } else if (aid.equals("")) {
                            // A fresh TransitChangSha per task wraps the aid and the shared
                            // accessor; its getBalanceInt result goes to onProgress.
                            TransitChangSha transitShenZhen = new TransitChangSha(context, aid, accessor);
                            int balance = transitShenZhen.getBalanceInt();
                            LogUtils.debug(TAG, "balance is = " + balance);
                            postBalance(balance, callback);
                        }
                    } else {
                        LogUtils.debug(TAG, "Service accessor is not connected service.");
                        postBalance(-999, callback);
                    }
                }
            });

        } else {
            LogUtils.debug(TAG, "getBalanceInt executor is null");
            // Without an executor the failure is still delivered through the handler, not directly
            // to the callback.
            postBalance(-999, callback);
        }
    }

    /**
     * 根据aid异步拿余额
     *
     * @param aid      AID
     * @param callback 回调
     */
    public void asyncExecuteBalanceApdu(final String aid, final EmptyCallback callback) {
        // Same flow as asyncGetBalance, but it sends the hex text from executeGetBalanceAPDU to
        // onInfo and uses EMPTY instead of -999 on failure.
        LogUtils.debug(TAG, "executeBalanceAPDU aid = " + aid);
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                        public void uncaughtException(Thread thread, Throwable t) {
                            LogUtils.debug(TAG, "uncaughtException");
                            postStringResult(EMPTY, callback);
                        }
                    });
                    if (accessor != null && isConnected()) {
                        if (TextUtils.isEmpty(aid)) {
                            LogUtils.error(TAG, "");
                            postStringResult(EMPTY, callback);
                        } else if (aid.equals(EMPTY)) {
                            TransitChangSha transitShenZhen = new TransitChangSha(context, aid, accessor);
                            String hexBalance = transitShenZhen.executeGetBalanceAPDU();
                            LogUtils.debug(TAG, "hexBalance is = " + hexBalance);
                            postStringResult(hexBalance, callback);
                        }
                    } else {
                        LogUtils.debug(TAG, "Service accessor is not connected service.");
                        postStringResult(EMPTY, callback);
                    }
                }
            });

        } else {
            LogUtils.debug(TAG, "executeBalanceAPDU executor is null");
            postStringResult(EMPTY, callback);
        }
    }



    /**
     * Checks no connection itself: TransitChangSha receives whatever accessor is set. A null
     * ChangShaService, or an uncaught exception, reaches onServiceReady as null.
     */
    public void asyncGetCardNumberAndBalance(final String aid, final EmptyCallback callback) {
        LogUtils.debug(TAG, "start getCardNumberAndBalance aid = " + aid);
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                        public void uncaughtException(Thread thread, Throwable t) {
                            LogUtils.debug(TAG, "uncaughtException");
                            postCardService(null, callback);
                        }
                    });
                    TransitChangSha transitShenZhen = new TransitChangSha(context, aid, accessor);
                    ChangShaService changShaService = transitShenZhen.getCardNumberAndBalance();
                    if (changShaService != null) {
                        LogUtils.debug(TAG, "changsha service = " + changShaService.toString());
                        postCardService(changShaService, callback);
                    } else {
                        LogUtils.debug(TAG, "changsha service is null");
                        postCardService(null, callback);
                    }
                }
            });
        } else {
            LogUtils.debug(TAG, "getCardNumberAndBalance executor is null");
            postCardService(null, callback);
        }
    }

    /**
     * The card number from TransitChangSha.getCardNumber goes to onWarning; a blank aid, no
     * connection or no executor delivers null.
     */
    public void asyncGetCardNumber(final String aid, final EmptyCallback callback) {
        LogUtils.debug(TAG, "start getCardNumber aid = " + aid);
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {

                    if (accessor != null && isConnected()) {
                        if (TextUtils.isEmpty(aid)) {
                            LogUtils.error(TAG, "");
                            postCardNumber(null, callback);
                        } else {
                            if (aid.equals(EMPTY)) {
                                TransitChangSha transitShenZhen = new TransitChangSha(context, aid, accessor);
                                String cardNumber = transitShenZhen.getCardNumber();

                                LogUtils.debug(TAG, "cardNumber = " + cardNumber);
                                postCardNumber(cardNumber, callback);
                            }
                            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                                public void uncaughtException(Thread thread, Throwable t) {
                                    LogUtils.debug(TAG, "uncaughtException");
                                    postCardNumber(null, callback);
                                }
                            });
                        }
                    } else {
                        LogUtils.debug(TAG, "Service accessor is not connected service.");
                        postCardNumber(null, callback);
                    }
                }
            });

        } else {
            LogUtils.debug(TAG, "getCardNumber executor is null");
            postCardNumber(null, callback);
        }
    }




    /**
     * Blocks the caller for up to 1300 ms while the worker tries to open a channel on aid, and any
     * tasks queued ahead count against that wait. A timeout, an interruption or a worker exception
     * returns false.
     */
    public boolean isAppletExist(final String aid) {
        boolean result = false;
        LogUtils.debug(TAG, "isAppletExist aid = " + aid);
        //初始化值
        appletExists = false;
        // The flag is reset before submitting, so a result left by an earlier check cannot be
        // returned by this one.
        if (executor != null) {
            Future<?> check = executor.submit(new Runnable() {
                @Override
                public void run() {
                    appletExists = isOpenChannel(aid);
                    // The channel is closed on the handler thread, not the worker; if this method
                    // is called on that thread, the close waits until the method returns.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeChannel();
                        }
                    });
                    LogUtils.debug(TAG, "is Applet Exist[" + aid + "] = " + appletExists);
                }
            });
            try {
                // A timeout does not cancel the task, which keeps running and can still set
                // appletExists after false has been returned.
                check.get(1300L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                e.printStackTrace();
                return result;
            }
            LogUtils.debug(TAG, "is applet exist = " + appletExists);
            result = appletExists;
        }
        return result;
    }

    /**
     * 异步判断是否存在
     *
     * @param aid      aid
     * @param callback 回调
     */
    public void asyncIsAppletExist(final String aid, final EmptyCallback callback) {
        // closeChannel and then the callback are posted to the same handler, so they run in that
        // order; onSuccess reads appletExists when it runs.
        LogUtils.debug(TAG, "asyncIsAppletExist aid = " + aid);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                appletExists = isOpenChannel(aid);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        closeChannel();
                    }
                });
                LogUtils.debug(TAG, "async is Applet Exist[" + aid + "] = " + appletExists); handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {

                            callback.onSuccess(appletExists);
                        }
                    }
                });
            }
        });
    }

    /**
     * 异步判断是否过期，当前总是回调false
     *
     * @param aid      aid
     * @param callback 回调
     */
    public void asyncIsExpired(final String aid, final EmptyCallback callback) {
        // Never touches the card: the task only posts onCompleted(false). Without an executor the
        // callback is called directly on the caller's thread instead of through the handler.
        LogUtils.debug(TAG, "" + aid);
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {

                                callback.onCompleted(false);
                            }
                        }
                    });


                }
            });
        } else {
            LogUtils.debug(TAG, "isExpired executor is null");
            if (callback != null) {
                callback.onCompleted(false);
            }
        }
    }


    /**
     * 异步获取applet 状态
     *
     * @param aid      aid
     * @param callback 回调
     */
    public void asyncGetAppletStatus(final String aid, final SeCallback callback) {
        // Status text is cut to at most five characters: ABCDEF12 becomes ABCDE, while ABC passes
        // unchanged. A blank status, or an uncaught exception, reaches onError as null.
        LogUtils.debug(TAG, "getAppletStatus aId = " + aid);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    public void uncaughtException(Thread thread, Throwable t) {
                        LogUtils.debug(TAG, "uncaughtException");
                        postAppletStatus(callback, null);
                    }
                });
                TransitChangSha transitShenZhen = new TransitChangSha(context, aid, accessor);
                String orgStatus = transitShenZhen.getAppletStatus();
                LogUtils.debug(TAG, "org status = " + orgStatus);
                if (!TextUtils.isEmpty(orgStatus)) {
                    if (orgStatus.length() > 5) {
                        orgStatus = orgStatus.substring(0, 5);
                        postAppletStatus(callback, orgStatus);
                    } else {
                        postAppletStatus(callback, orgStatus);
                    }
                } else {
                    postAppletStatus(callback, null);
                }
            }
        });
    }

    /**
     * 异步校验aid
     *
     * @param aid      aid
     * @param callback 回调
     */
    public void asyncVerifyApplet(final String aid, final SeCallback callback) {
        // The boolean from TransitChangSha.verifyApplet goes to onCancelled, and a crash reports
        // false.
        LogUtils.debug(TAG, "onVerifyApplet aId = " + aid);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    public void uncaughtException(Thread thread, Throwable t) {
                        LogUtils.debug(TAG, "uncaughtException");
                        postVerifyResult(false, callback);
                    }
                });
                boolean result;
                TransitChangSha transitShenZhen = new TransitChangSha(context, aid, accessor);
                boolean b = transitShenZhen.verifyApplet();
                result = b;
                LogUtils.debug(TAG, "verify result  = " + result);
                postVerifyResult(result, callback);
            }
        });
    }

    /**
     * 获取充值信息异步
     *
     * @param aid      aid
     * @param callback 回调
     */
    public void asyncGetTopupCondition(final String aid, final SeCallback callback) {
        // The condition from TransitChangSha.getTopupCondition, possibly null, goes unchanged to
        // onTopupCondition.
        LogUtils.debug(TAG, "getTopupCondition aId = " + aid);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    public void uncaughtException(Thread thread, Throwable t) {
                        LogUtils.debug(TAG, "uncaughtException");
                        postTopupCondition(null, callback);
                    }
                });
                TransitChangSha transitShenZhen = new TransitChangSha(context, aid, accessor);
                TopupCondition condition = transitShenZhen.getTopupCondition();
                postTopupCondition(condition, callback);
            }
        });
    }

    /**
     * 认证异步
     *
     * @param aid      aid
     * @param callback 回调
     */
    public void asyncVerifyPin(final String aid, final SeCallback callback) {
        // Runs TransitChangSha.prepareTopup and reports its boolean through onBusy. postPinResult
        // does not close the channel, so this path leaves the channel as prepareTopup left it.
        LogUtils.debug(TAG, "verifyPin aid = " + aid);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    public void uncaughtException(Thread thread, Throwable t) {
                        LogUtils.debug(TAG, "uncaughtException");
                        postPinResult(false, callback);
                    }
                });
                boolean result;
                TransitChangSha transitShenZhen = new TransitChangSha(context, aid, accessor);
                boolean b = transitShenZhen.prepareTopup();
                result = b;
                postPinResult(result, callback);
            }
        });
    }

    /**
     * 异步获取充值记录
     *
     * @param callback 回调
     */
    public void asyncGetTopUpRecordList(final SeCallback callback) {
        // The caller supplies no aid, so TransitChangSha gets the EMPTY constant. The top-up list,
        // or null, goes to onRecordsUpdated.
        LogUtils.debug(TAG, "getTopUpRecordList ");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    public void uncaughtException(Thread thread, Throwable t) {
                        LogUtils.debug(TAG, "uncaughtException");
                        postTopUpRecords(null, callback);
                    }
                });
                TransitChangSha transitShenZhen = new TransitChangSha(context, EMPTY, accessor);
                ArrayList<TransactionRecord> result = transitShenZhen.getTopUpList();
                postTopUpRecords(result, callback);
            }
        });
    }

    /**
     * Same shape as asyncGetTopUpRecordList, but it reads the full transaction list and reports it
     * through onRecordsLoaded.
     */
    public void asyncGetAllTransactionList(final SeCallback callback) {
        LogUtils.debug(TAG, "getAllTransactionList ");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    public void uncaughtException(Thread thread, Throwable t) {
                        LogUtils.debug(TAG, "uncaughtException");
                        postAllTransactions(null, callback);
                    }
                });
                TransitChangSha transitShenZhen = new TransitChangSha(context, EMPTY, accessor);
                ArrayList<TransactionRecord> result = transitShenZhen.getAllTransactionList();
                postAllTransactions(result, callback);
            }
        });
    }

    /**
     * 异步获取个人化状态
     *
     * @param callback 回调
     */
    public void asyncGetPersoState(final SeCallback callback) {
        // Posts inline rather than through a helper: the channel is closed and then onMessage
        // receives the personalisation state, or EMPTY if the task crashes.
        LogUtils.debug(TAG, "getPersolState ");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    public void uncaughtException(Thread thread, Throwable t) {
                        LogUtils.debug(TAG, "uncaughtException");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                closeChannel();
                                if (callback != null) {
                                    callback.onMessage(EMPTY);
                                }
                            }
                        });
                    }
                });
                TransitChangSha transitShenZhen = new TransitChangSha(context, EMPTY, accessor);
                final String state = transitShenZhen.getPersoState();
                LogUtils.debug(TAG, "state = " + state);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        closeChannel();
                        if (callback != null) {
                            callback.onMessage(state);
                        }
                    }
                });
            }
        });
    }

    /**
     * Closes the channel, then hands the combined card-number-and-balance result, possibly null,
     * to onServiceReady.
     */
    private void postCardService(final ChangShaService changShaService, final EmptyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                closeChannel();
                if (callback != null) {
                    callback.onServiceReady(changShaService);
                }
            }
        });
    }

    /**
     * Closes the channel, then hands the card number, possibly null, to onWarning.
     */
    private void postCardNumber(final String cardNumber, final EmptyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                closeChannel();
                if (callback != null) {
                    callback.onWarning(cardNumber);
                }
            }
        });
    }

    /**
     * Closes the channel, then hands the status text, possibly null, to onError.
     */
    private void postAppletStatus(final SeCallback callback, final String orgStatus) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                closeChannel();
                if (callback != null) {
                    callback.onError(orgStatus);
                }
            }
        });
    }

    /**
     * Closes the channel, then hands the applet verification result to onCancelled.
     */
    private void postVerifyResult(final boolean b, final SeCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                closeChannel();
                if (callback != null) {

                    callback.onCancelled(b);
                }
            }
        });
    }

    /**
     * Closes the channel before calling back; the condition is logged only when it is non-null.
     */
    private void postTopupCondition(final TopupCondition condition, final SeCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                closeChannel();
                if (callback != null) {
                    if (condition != null) {
                        LogUtils.debug(TAG, "condition  = " + condition.toString());
                    }
                    callback.onTopupCondition(condition);
                }
            }
        });
    }

    /**
     * Only logs and calls onBusy. It does not close the channel, unlike the other card-result
     * helpers.
     */
    private void postPinResult(final boolean b, final SeCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {

                    LogUtils.debug(TAG, "verifyPin result  = " + b);
                    callback.onBusy(b);
                }
            }
        });
    }
    /**
     * Closes the channel, logs the list size or that it is null, and hands the top-up records to
     * onRecordsUpdated.
     */
    private void postTopUpRecords(final ArrayList<TransactionRecord> result, final SeCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                closeChannel();
                if (callback != null) {

                    if (result != null) {
                        LogUtils.debug(TAG, "getTopUpRecordList list size  = " + result.size());
                    } else {
                        LogUtils.debug(TAG, "getTopUpRecordList list is null");
                    }
                    callback.onRecordsUpdated(result);
                }
            }
        });
    }

    /**
     * Closes the channel, logs the list size or that it is null, and hands all transactions to
     * onRecordsLoaded.
     */
    private void postAllTransactions(final ArrayList<TransactionRecord> result, final SeCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                closeChannel();
                if (callback != null) {

                    if (result != null) {
                        LogUtils.debug(TAG, "getAllTransactionList list size  = " + result.size());
                    } else {
                        LogUtils.debug(TAG, "getAllTransactionList list is null");
                    }
                    callback.onRecordsLoaded(result);
                }
            }
        });
    }

    //=========================================================以后都是其他运营商的交通卡接口======================================================

    public CtServiceAccessor createCtAccessor(Activity activity, CtServiceAccessor.CtServiceCallback callback, int transportType) {
        // The accessors built by these three factories are returned to the caller and not stored
        // in accessor, so the channel and APDU methods of this manager do not use them.
        return new CtServiceAccessor(activity, callback, transportType);
    }

    public CmServiceAccessor createCmAccessor(Activity activity, CmServiceAccessor.CmServiceCallback callback) {
        return new CmServiceAccessor(activity, callback);
    }

    public CuServiceAccessor createCuAccessor(Activity activity) {
        return new CuServiceAccessor(activity);
    }

    /**
     * No-op SeCallback, so callers override only what they need. Results map to these methods:
     * applet status to onError, raw reply to onResponseBytes, balance to onProgress, card number
     * to onWarning, expiry to onCompleted, applet verification to onCancelled, top-up condition to
     * onTopupCondition, hex balance to onInfo, PIN check to onBusy, card service to
     * onServiceReady, all transactions to onRecordsLoaded, top-ups to onRecordsUpdated, command
     * replies to onCommandsLoaded, applet existence to onSuccess, and personalisation state to
     * onMessage.
     */
    public static class EmptyCallback implements SeCallback {

        @Override
        public void onError(String error) {
        }

        @Override
        public void onResponseBytes(byte[] response) {
        }

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onWarning(String warning) {

        }

        @Override
        public void onResultMap(Map<String, Object> result) {

        }

        @Override
        public void onCompleted(boolean completed) {

        }

        @Override
        public void onCancelled(boolean canceled) {

        }

        @Override
        public void onTopupCondition(TopupCondition condition) {

        }

        @Override
        public void onInfo(String info) {

        }

        @Override
        public void onBusy(boolean busy) {

        }

        @Override
        public void onServiceReady(ChangShaService service) {

        }

        @Override
        public void onRecordsLoaded(ArrayList<TransactionRecord> recs) {

        }

        @Override
        public void onRecordsUpdated(ArrayList<TransactionRecord> recs) {

        }

        @Override
        public void onCommandsLoaded(List<Command> cmd) {

        }

        @Override
        public void onSuccess(boolean result) {

        }

        @Override
        public void onMessage(String message) {

        }


    }
}
