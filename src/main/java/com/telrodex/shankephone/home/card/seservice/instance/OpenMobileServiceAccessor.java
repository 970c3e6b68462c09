/*
 * Connects to a device secure element through the Open Mobile API, opens a logical channel to an
 * applet chosen by AID, and exchanges APDUs over it. openConnection starts binding the SEService
 * on a pool thread and arms a 3-second timeout on the handler. The service callback posts
 * onConnected to the listener and cancels that timeout. openChannel and exchangeAPDU both route
 * selects through selectApplet, which keeps at most one session and channel, on the first reader,
 * and reports a 9000 status for any non-empty select response. closeConnection tears down the
 * channel, then the session, then the service.
 */
package com.telrodex.shankephone.home.card.seservice.instance;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.telrodex.framework.util.HexUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.home.card.seservice.SeConnection;
import com.telrodex.shankephone.home.card.seservice.SeException;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;

/**
 * Open Mobile API service implementation
 *
 */
public class OpenMobileServiceAccessor implements SeConnection {

    private static final String TAG = "OpenMobileServiceAccessor";

    private Context context;
    private SEService seService;
    private Session session;
    private Channel channel;
    /**
     * Set to true by the connect callback and reset to false by closeConnection.
     */
    private boolean isBindSeService = false;
    private ConnectionListener mSeServiceAccessorListener;
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy:MM:dd HH:mm:ss");
    /**
     * Runs the SEService construction off the caller's thread, so openConnection returns before
     * binding finishes.
     */
    private ExecutorService mExecutor = Executors.newCachedThreadPool();

    /**
     * Called when the SE service is connected; notifies the listener and cancels the timeout
     */
    private SEService.CallBack seServiceCallback = new SEService.CallBack() {

        // May arrive on a thread other than the handler's, so the listener call is posted to the
        // handler instead of being made here. If this arrives after the 3-second timeout, onFailed
        // has already fired and onConnected is still posted.
        @Override
        public void serviceConnected(SEService service) {
            LogUtils.debug(TAG, "SE Service Connected.. ");
            isBindSeService = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mSeServiceAccessorListener != null)
                        mSeServiceAccessorListener.onConnected();
                }
            });
            // Cancels the pending timeout so a successful bind does not also report onFailed.
            handler.removeCallbacks(connectionRunnable);
        }

    };

    /**
     * Constructor
     * @param context context
     * @param handler handler
     */
    public OpenMobileServiceAccessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void openConnection(ConnectionListener listener) throws SeException {
        LogUtils.debug(TAG, "openConnection");
        // Stored before either branch, because the timeout runnable reads this field and will
        // notify whichever listener was set most recently.
        mSeServiceAccessorListener = listener;
        // Already Connect to SE Service
        if (seService != null && seService.isConnected()) {
            LogUtils.debug(TAG, "already create SE Service");
            if (mSeServiceAccessorListener != null) {
                mSeServiceAccessorListener.onConnected();
            }
            // Clears any timeout still pending from an earlier attempt, since this path reports
            // success at once.
            handler.removeCallbacks(connectionRunnable);
            return;
        } else {
            mExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    // Locks on this accessor so that two queued rebind tasks cannot both shut down
                    // and replace the service at the same time. The other methods read seService
                    // without this lock.
                    synchronized (OpenMobileServiceAccessor.this) {
                        if (seService != null) {
                            // Drops a service that exists but is not connected before a new one is
                            // created, so only the newest instance is kept.
                            seService.shutdown();
                        }
                        seService = new SEService(context, seServiceCallback);
                    }
                }
            });

            // If serviceConnected has not removed this runnable within 3000 ms, the listener
            // receives onFailed. closeConnection does not cancel it.
            handler.postDelayed(connectionRunnable, 3 * 1000);
        }

    }

    /**
     * Assigned in the constructor. The callback, the timeout and openConnection all post to or
     * remove from this same handler.
     */
    private Handler handler;

    /**
     * Timer
     */
    private Runnable connectionRunnable = new Runnable() {

        @Override
        public void run() {
            // Does nothing if no listener has been set.
            if (mSeServiceAccessorListener != null) {
                LogUtils.debug(TAG, "Connect SE service timeout");
                mSeServiceAccessorListener.onFailed();
            }
        }
    };

    @Override
    public void closeConnection() {
        try {
            // The channel and session are closed before the service is shut down. If shutdown
            // throws, the catch only logs, and seService and isBindSeService keep their old
            // values.
            closeChannel();
            if (seService != null) {
                seService.shutdown();
            }
            seService = null;
            isBindSeService = false;
            LogUtils.debug(TAG, "CloseConnection Unbind SE Service ");
        } catch (Exception ex) {
            LogUtils.errorWithThrowable(TAG, "closeConnection occur an error :: ", ex);
            ex.printStackTrace();
        }
    }

    @Override
    public byte[] openChannel(String aid) throws SeException {
        LogUtils.debug(TAG, "try openChannel: " + aid);
        // A null or empty AID is rejected before the service state is checked.
        if(TextUtils.isEmpty(aid)) {
            LogUtils.error(TAG, "AID is empty.");
            throw new SeException("AID is empty.");
        }

        if (seService == null || !seService.isConnected()) {
            LogUtils.debug(TAG, "Not bind SE Service");
            throw new SeException("Not bind SE Service");
        }

        closeChannel();

        byte[] bAid = HexUtils.hexToBytes(aid);
        // Returns null when the service reports no readers. Otherwise it returns the select
        // response, with its status normalised to 9000.
        byte[] res = selectApplet(bAid);
        LogUtils.debug(TAG, "openChannel:: AID: " + aid
                + ", Res: " + HexUtils.bytesToHex(res));
        return res;

    }

    @Override
    public void closeChannel() {
        try {
            if (channel != null) {
                // 关闭逻辑通道
                channel.close();
                channel = null;
            }

            if (session != null) {
                // 关闭Session(关闭所有此Session打开的逻辑通道连接)
                session.close();
                session = null;
            }
            LogUtils.debug(TAG, "Channel is Closed.");
        } catch (Exception ex) {
            LogUtils.errorWithThrowable(TAG, "closeChannel occur an error :: ", ex);
            ex.printStackTrace();
        }
    }

    @Override
    public byte[] exchangeAPDU(String command) throws SeException {
        LogUtils.debug(TAG, ">>>>>>>>exchangeAPDU:: APDU: " + command);
        if (seService == null || !seService.isConnected()) {
            LogUtils.debug(TAG, "SE Service is Not Connected");

            throw new SeException("SE Service is Not Connected..");
        }
        // Null or empty text is refused before any hex conversion.
        if (TextUtils.isEmpty(command)) {
            LogUtils.debug(TAG, "command is Empty..");
            throw new SeException("command is Empty..");
        }
        byte[] res = null;
        byte[] apduCommand = HexUtils.hexToBytes(command);
        byte[] aid = null;

        // 判断是否为select命令，如果为select命令则直接获取AID并选择对应的applet
        if ((aid = checkSelectAndGetAid(apduCommand)) != null) {
            res = selectApplet(aid);
        } else if (channel == null) {

            LogUtils.debug(TAG, "channel is null");
            throw new SeException("channel is null");
        } else {

            try {
                // 判断是否为class-3的数据协议，如果是则转换为class-4的数据协议
                if (isApduClass3(apduCommand)) {

                    apduCommand = convertApduClass3to4(apduCommand);
                }

                long startTime = System.currentTimeMillis();
                res = channel.transmit(apduCommand);
                LogUtils.debug(TAG, "Time : " + (System.currentTimeMillis() - startTime));
                LogUtils.debug(TAG, "Response : " + HexUtils.bytesToHex(res) + "<<<<<<<<");
            } catch (Exception e) {
                LogUtils.debug(TAG, "exchangeAPDU occur an error : " + e.getMessage());
                // Only the message is kept, so the original exception type and stack trace do not
                // reach the caller.
                throw new SeException(e.getMessage());
            }
        }

        return res;
    }

    @Override
    public boolean isConnected() {
        if (seService == null) {
            LogUtils.debug(TAG, "SEService is null.");
            return false;
        } else {
            LogUtils.debug(TAG, "is Connect : " + seService.isConnected());
            // Delegates to the service, so it can be false while seService is non-null, for
            // example before the bind completes.
            return seService.isConnected();
        }

    }

    /**
     * select applet
     *
     * @param ai applet aid
     * @throws SeException
     */
    private byte[] selectApplet(byte[] ai) throws SeException {
        // Callers check that seService is non-null and connected before they reach this call.
        Reader[] readers = seService.getReaders();
        // 获取所有的读卡器，使用第一个读卡器
        if (readers.length >= 1) {

            // Closes any earlier session or channel first, so this accessor holds at most one
            // session and one channel at a time.
            if (session != null || channel != null) {// Already select applet..
                closeChannel();

                LogUtils.debug(TAG, "session is null = " + (session == null) + " | channel is null = "
                        + (channel == null));
            }

            // 包装出Session
            LogUtils.debug(TAG, "Reader's len: " + readers.length);
            LogUtils.debug(TAG, "Reader's name: " + readers[0].getName());
            try {
                if (readers[0] == null) {
                    LogUtils.debug(TAG, "readers[0] is null ");
                    return null;
                }
                // Only the first reader is used. Any other readers the service reports are
                // ignored.
                session = readers[0].openSession();

                LogUtils.debug(TAG, "Reader's isConnected: " + readers[0].getSEService().isConnected());
                LogUtils.debug(TAG, "Session's isClosed: " + session.isClosed());
                LogUtils.debug(TAG, "Reader's name: " + readers[0].getName());

                // 打开一个逻辑通道，并且选择applet
                channel = session.openLogicalChannel(ai);
                if (channel == null) {
                    throw new SeException("Open Fail AID : " + HexUtils.bytesToHex(ai)
                            + ", Received Channel is NULL.");
                }
                LogUtils.debug(TAG, "Channel: " + channel.toString());

                // Select applet 返回的数据
                byte[] selectResponse = channel.getSelectResponse();
                LogUtils.debug(TAG, "Res: " + HexUtils.bytesToHex(selectResponse));
                // check whether the last two bytes indicate a successful select
                if ((selectResponse != null) && (selectResponse.length >= 2)) {
                    int len = selectResponse.length;

                    if ((selectResponse[(len - 2)] == (byte) 0x90)
                            && (selectResponse[(len - 1)] == 0)) {
                        // 相应的数据处理则代表成功
                        return selectResponse;
                    } else {
                        // 不正常的情况
                        LogUtils.debug(TAG, "Processing State is invalid. Select Response is " + HexUtils.bytesToHex(selectResponse));
                        selectResponse[(len - 2)] = (byte) 0x90;
                        selectResponse[(len - 1)] = (byte) 0;
                        LogUtils.debug(TAG, "Set Processing State 9000.");
                        return selectResponse;
                    }
                } else {
                    if (selectResponse == null) {
                        LogUtils.debug(TAG, "Select Response is Empty.");
                    } else {
                        LogUtils.debug(TAG, "Select Response is " + HexUtils.bytesToHex(selectResponse));
                    }
                    // 没有有效的SelectResponse时设置SW1 SW2为9000
                    selectResponse = new byte[] { (byte) 0x90, 0x00 };
                    LogUtils.debug(TAG, "Set Processing State 9000.");
                    return selectResponse;
                }

            } catch (SecurityException e) {
                LogUtils.errorWithThrowable(TAG, "[openChannel] Open Fail SecurityException : "
                        + HexUtils.bytesToHex(ai) + ", Error : ", e);
                throw new SeException("[openChannel] Open Fail SecurityException : "
                        + HexUtils.bytesToHex(ai) + ", Error : " + e.getMessage());
            } catch (NoSuchElementException e) {
                LogUtils.errorWithThrowable(TAG, "[openChannel] Open Fail NoSuchElementException : "
                        + HexUtils.bytesToHex(ai) + ", Error : ", e);
                throw new SeException("[openChannel] Open Fail NoSuchElementException : "
                        + HexUtils.bytesToHex(ai) + ", Error : " + e.getMessage());
            } catch (IOException e) {
                LogUtils.errorWithThrowable(TAG, "[openChannel] Open Fail IOException : "
                        + HexUtils.bytesToHex(ai) + ", Error : ", e);
                throw new SeException("[openChannel] Open Fail IOException : "
                        + HexUtils.bytesToHex(ai) + ", Error : " + e.getMessage());
            } catch (IllegalStateException e) {
                LogUtils.errorWithThrowable(TAG, "[openChannel] Open Fail IllegalStateException : "
                        + HexUtils.bytesToHex(ai) + ", Error : ", e);
                throw new SeException("[openChannel] Open Fail IllegalStateException : "
                        + HexUtils.bytesToHex(ai) + ", Error : " + e.getMessage());
            } catch (IllegalArgumentException e) {
                LogUtils.errorWithThrowable(TAG, "[openChannel] Open Fail IllegalArgumentException : "
                        + HexUtils.bytesToHex(ai) + ", Error : ", e);
                throw new SeException("[openChannel] Open Fail IllegalArgumentException : "
                        + HexUtils.bytesToHex(ai) + ", Error : " + e.getMessage());
            } catch (SeException e) {
                LogUtils.errorWithThrowable(TAG, "[openChannel] Open Fail SeException : "
                        + HexUtils.bytesToHex(ai) + ", Error : ", e);
                throw new SeException("[openChannel] Open Fail SeException : "
                        + HexUtils.bytesToHex(ai) + ", Error : " + e.getMessage());
            }
        } else {
            LogUtils.debug(TAG, "Readers is empty.");
            // With no readers, null goes back to openChannel or exchangeAPDU, which pass it on to
            // their caller.
            return null;
        }
    }

    /*
     * 如果是select命令则解析APDU中的AID
     */
    private byte[] checkSelectAndGetAid(final byte[] apduCommand) {
        // Returns the AID only for a command of at least 6 bytes whose INS is A4 and whose P1 is
        // non-zero. For example, 00 A4 04 00 05 A0 00 00 00 03 yields the 5-byte AID A0 00 00 00
        // 03. A select with P1 00 is not recognised and is sent as an ordinary command.
        byte[] aid = null;

        if ((apduCommand == null) || (apduCommand.length < 6))
            LogUtils.debug(TAG, "This command is not select command.");
        else { // 判断是否为select命令
            int ins = apduCommand[1];
            int p1p2 = apduCommand[2];

            if (ins == (byte) 0xA4 && p1p2 != (byte) 0x00) {
                // Lc sits in byte 4, and the 5 header bytes come before the data. The command must
                // be at least Lc+5 bytes long for the AID to be copied.
                int exceptedLen = apduCommand[4] + 5; // 报文期望的长度

                if (apduCommand.length < exceptedLen)
                    LogUtils.debug(TAG, "This command is not select command.");
                else {
                    // 截取期望的长度
                    aid = new byte[apduCommand[4]];
                    System.arraycopy(apduCommand, 5, aid, 0, apduCommand[4]);
                    LogUtils.debug(TAG, "This command is select command.(AID: " + aid + ")");
                }
            }
        }
        return aid;
    }

    /**
     * 判断APDU是否为class-3的数据
     */
    private boolean isApduClass3(final byte[] apduCommand) {
        // True only when the length is exactly Lc+5, meaning the header and data are present but
        // no trailing Le byte. Commands shorter than 6 bytes are always false.
        boolean isApduClass3 = false;

        if ((apduCommand != null) && (apduCommand.length >= 6)) {
            int exceptedLen = (apduCommand[4] + 5); // 报文期望的长度

            if (apduCommand.length == exceptedLen) {
                LogUtils.debug(TAG, "This command is class-3.");
                return true;
            }
        }
        return isApduClass3;
    }

    /**
     * 把APDU用class-3的协议转换为class-4的协议
     */
    private byte[] convertApduClass3to4(final byte[] apduCommand) {
        // Copies the whole command and appends a single zero byte as the Le field.
        byte[] newCommon = new byte[apduCommand.length + 1];

        System.arraycopy(apduCommand, 0, newCommon, 0, apduCommand.length);
        newCommon[newCommon.length - 1] = 0;
        LogUtils.debug(TAG, "convert APDU:: class 3 to 4. newCommon = " + HexUtils.bytesToHex(newCommon));
        return newCommon;
    }
}
