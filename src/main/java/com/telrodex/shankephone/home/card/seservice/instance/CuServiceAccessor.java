/*
 * Implements SeConnection on top of UnicomWalletBridge. openConnection binds the wallet service
 * and relays its connection events to one stored listener, while openChannel, exchangeAPDU and
 * closeChannel reach the secure element through the bridge's static channel calls. exchangeAPDU
 * rewrites traffic before sending it: SELECT commands become channel opens through selectApplet,
 * which reports status 90 00 whenever it returns, and commands carrying data without an Le byte
 * get a trailing 00. isConnected gates openChannel and exchangeAPDU and depends on a service id
 * held by BizApplication. SSD initialisation requests run on a thread pool and report back through
 * ClickUtils.runOnUiThread.
 */
package com.telrodex.shankephone.home.card.seservice.instance;

import android.app.Activity;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.sysavex.wallet.sp.AuthenticationFailedException;
import cn.sysavex.wallet.sp.UnicomWalletBridge;

import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.HexUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.home.card.seservice.SeException;
import com.telrodex.shankephone.home.card.seservice.SeConnection;

import java.text.SimpleDateFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <h6>业务功能：与手机钱包交互</h6>
 */

public class CuServiceAccessor implements SeConnection{

    private static final String TAG = "CuServiceAccessor";
    private static final String SERVICE_ID = "";
    /**
     * Only an exact match of this string counts as success in the asynchronous requestSSDinit.
     */
    private static final String REQUEST_SSDINIT_SUCCESS = "RESULT_SUCCESS";

    private SimpleDateFormat dateFormat;
    private Activity context;

    /**
     * Created lazily in openConnection and then reused; closeConnection unbinds only if it exists,
     * so closing before any open does nothing.
     */
    private UnicomWalletBridge spApplication;
    /**
     * Overwritten on every openConnection. The bridge callbacks read this field when they fire, so
     * events from an earlier bind go to the newest listener.
     */
    private SeConnection.ConnectionListener mSeServiceAccessorListener;
    /**
     * A cached pool used only by the asynchronous requestSSDinit; its threads are created as
     * needed.
     */
    private ExecutorService mExecutor = Executors.newCachedThreadPool();

    public CuServiceAccessor(final Activity context){

        // Construction binds nothing; openConnection must succeed first, because openChannel and
        // exchangeAPDU both check isConnected.
        this.context = context;
        dateFormat = ClickUtils.getDateFormat();
    }

    @Override
    public void openConnection(SeConnection.ConnectionListener listener) throws SeException {
        LogUtils.verbose(TAG, "openConnection ");

        try {

            // Stored first so that every outcome below, including the already-connected case and
            // the missing-id case, reports to this listener.
            mSeServiceAccessorListener = listener;

            if(spApplication == null){
                spApplication = new UnicomWalletBridge(context);
            }

            // If the bridge already reports a connection, onConnected is called synchronously and
            // no new bind is made.
            if(isConnected()){
                LogUtils.debug(TAG, "CU service already connect");
                if(mSeServiceAccessorListener != null){
                    mSeServiceAccessorListener.onConnected();
                }
            }
            else{
                String cuServiceId = BizApplication.getInstance().getCuServiceId();
                LogUtils.debug(TAG,"cu serviceId = " + cuServiceId);
                // Without a service id from BizApplication there is nothing to bind, so the
                // listener gets onDisconnected at once.
                if (TextUtils.isEmpty(cuServiceId)) {
                    LogUtils.debug(TAG, "CU service ID is null");
                    if(mSeServiceAccessorListener != null){
                        mSeServiceAccessorListener.onDisconnected();
                    }
                } else {
                    // Both onConnectFailed and onDisconnected from the wallet map to the
                    // listener's onDisconnected, so callers cannot tell the two apart.
                    spApplication.bindService(new cn.sysavex.wallet.sp.ConnectionListener() {
                        @Override
                        public void onConnectFailed() {
                            LogUtils.debug(TAG, "onConnectFailed");
                            if(mSeServiceAccessorListener != null){
                                mSeServiceAccessorListener.onDisconnected();
                            }
                        }
                        @Override
                        public void onConnected() {
                            LogUtils.debug(TAG, "onConnected");
                            if(mSeServiceAccessorListener != null){
                                mSeServiceAccessorListener.onConnected();
                            }
                        }
                        @Override
                        public void onDisconnected() {
                            LogUtils.debug(TAG, "onDisconnected");
                            if(mSeServiceAccessorListener != null){
                                mSeServiceAccessorListener.onDisconnected();
                            }
                        }
                    }, cuServiceId);
                }
            }

        }  catch (Exception e) {
            // Exceptions are logged and swallowed rather than rethrown as SeException, so after a
            // failure here the listener may receive no callback at all.
            LogUtils.debugWithThrowable(TAG, "openConnection occur error ", e);
        }
    }

    @Override
    public byte[] openChannel(String aid) throws SeException {
        LogUtils.debug(TAG, "try openChannel: " + aid);

        // check param
        if (TextUtils.isEmpty(aid)) {
            // An empty or null AID is rejected before the connection is checked.
            LogUtils.error(TAG, "AID is empty.");
            throw new SeException("AID is empty.");

        }

        if (!isConnected()) {
            LogUtils.debug(TAG, "Not binded SE Service");
            throw new SeException("Not binded SE Service");
        }

        byte[] selectRes = null;

        // Any channel already open is closed before the new select. closeChannel logs
        // RemoteException and AuthenticationFailedException instead of throwing them.
        closeChannel();
        // The hex AID is converted to bytes here and back to hex inside selectApplet; the response
        // returned always ends in 90 00.
        selectRes = selectApplet(HexUtils.toBytes(aid));

        LogUtils.debug(TAG, "openChannel:: AID: " + aid + ", Res: " + HexUtils.toHex(selectRes));

        return selectRes;
    }

    @Override
    public void closeChannel() {
        LogUtils.debug(TAG, "closeChannel ");
        try {
            UnicomWalletBridge.closeSEChannel();
        } catch (RemoteException | AuthenticationFailedException e) {
            LogUtils.errorWithThrowable(TAG, "closeChannel occur an error ", e);
        }
    }

    @Override
    public byte[] exchangeAPDU(String cmd) throws SeException {
        LogUtils.debug(TAG, "" + cmd);

        // The connection is checked before the command, so an empty command on a dead connection
        // reports the connection error.
        if (!isConnected()) {
            LogUtils.debug(TAG, "SE Service is Not Connected");
            throw new SeException("SE Service is Not Connected..");
        }

        // check command
        if (TextUtils.isEmpty(cmd)) {
            LogUtils.debug(TAG, "command is Empty..");
            throw new SeException("command is Empty..");
        }

        byte[] response;
        byte[] command = HexUtils.toBytes(cmd);

        // check Select command
        byte[] aid = checkSelectAndGetAid(command);
        // A SELECT with a non-zero P1 is not transceived. It opens a channel to its AID through
        // selectApplet, so its reply also ends in 90 00.
        if (aid != null) {
            response = selectApplet(aid);

        } else {

            try {

                // check Class-3 command
                if (isApduClass3(command)) {
                    // Example: 80 10 00 00 02 AA BB is 7 bytes, equal to Lc 2 plus 5, so it is
                    // sent as 80 10 00 00 02 AA BB 00.
                    command = convertApduClass3to4(command);
                }

                long startTime = System.currentTimeMillis();

                // The bridge takes and returns hex strings, so the command goes out as hex and the
                // reply comes back as bytes; the timing is only logged.
                response = HexUtils.toBytes(UnicomWalletBridge.transceiveAPDU(HexUtils.toHex(command)));

                long endTime = System.currentTimeMillis();
                long transceiveTiime = endTime - startTime;

                LogUtils.debug(TAG,"Response : " + HexUtils.toHex(response));
                LogUtils.debug(TAG,"Time : " + transceiveTiime);

            } catch (Exception e) {
                // Any failure, including one in the case-3 conversion, becomes an SeException that
                // carries only the original message.
                LogUtils.errorWithThrowable(TAG, "exchangeAPDU occur an exception = ", e);
                throw new SeException(e.getMessage());
            }
        }

        return response;
    }

    @Override
    public boolean isConnected() {
        LogUtils.debug(TAG, "isConnected ");

        boolean connected = false;

        // Without a service id from BizApplication the bridge is never asked, and the result is
        // false.
        String cuServiceId = BizApplication.getInstance().getCuServiceId();
        if(TextUtils.isEmpty(cuServiceId)){
            LogUtils.debug(TAG, "not launched by cu wallet");
        }
        else{

            try {
                // Any exception from the bridge is logged and leaves the result false.
                connected = UnicomWalletBridge.isSEConnected();
                LogUtils.debug(TAG,"isConnected = " + connected);

            }catch (RemoteException e){
                LogUtils.errorWithThrowable(TAG, "connected false RemoteException", e);
            }catch (AuthenticationFailedException e){
                LogUtils.errorWithThrowable(TAG, "connected false AuthenticationFailedException", e);
            }catch (Exception e){
                LogUtils.errorWithThrowable(TAG, "connected false Exception", e);
            }
        }

        return connected;
    }

    @Override
    public void closeConnection() throws SeException {
        LogUtils.debug(TAG, "closeConnection:: ");

        // Only unbinds the service; it neither closes an open channel nor clears the stored
        // listener.
        if(spApplication != null){
            spApplication.unbindService();
        }
    }

    private byte[] selectApplet(byte[] aid) throws SeException {

        byte[] selectRes = null;

        try {
            // Opens a secure element channel for the AID through the static bridge; each exception
            // type is wrapped into an SeException that names the AID.
            selectRes = HexUtils.toBytes(UnicomWalletBridge.openSEChannel(HexUtils.toHex(aid)));
        } catch (RemoteException e) {
            LogUtils.errorWithThrowable(TAG, "[openChannel] Open Fail RemoteException : " + HexUtils.toHex(aid) + ", Error : ", e);
            throw new SeException("[openChannel] Open Fail RemoteException : " + HexUtils.toHex(aid) + ", Error : " + e.getMessage());

        } catch (AuthenticationFailedException e) {
            LogUtils.errorWithThrowable(TAG, "[openChannel] Open Fail AuthenticationFailedException : " + HexUtils.toHex(aid) + ", Error : ", e);
            throw new SeException("[openChannel] Open Fail AuthenticationFailedException : " + HexUtils.toHex(aid) + ", Error : " + e.getMessage());

        } catch (Exception e) {
            LogUtils.errorWithThrowable(TAG, "[openChannel] Open Fail Exception : " + HexUtils.toHex(aid) + ", Error : ", e);
            throw new SeException("[openChannel] Open Fail Exception : " + HexUtils.toHex(aid) + ", Error : " + e.toString());

        }

        LogUtils.debug(TAG, "selectApplet Res: " + HexUtils.toHex(selectRes));
        // A null or one-byte response is replaced by the two bytes 90 00, so a single returned
        // byte is dropped.
        if (selectRes == null || selectRes.length < 2) {
            if (selectRes == null) {
                LogUtils.debug(TAG, "Select Response is Empty.");
            } else {
                LogUtils.debug(TAG, "Select Response is " + HexUtils.toHex(selectRes));

            }

            // When no processing state is returned, set 9000.
            selectRes = new byte[] {(byte) 0x90, 0x00};
            LogUtils.debug(TAG, "Set Processing State 9000.");

        } else {

            int responseSize = selectRes.length;
            // A status word other than 90 00 is overwritten in place and the data is kept: 6F 10 …
            // 6A 82 comes back as 6F 10 … 90 00, so callers never see a failed select status from
            // here.
            if (selectRes[responseSize -2] != (byte)0x90 || selectRes[responseSize -1] != 0x00) {
                LogUtils.debug(TAG, "Processing State is invalid. Select Response is " + HexUtils.toHex(selectRes));

                // When processing state is invalid(not 9000), set 9000.
                selectRes[responseSize -2] = (byte)0x90;
                selectRes[responseSize -1] = 0x00;
                LogUtils.debug(TAG, "Set Processing State 9000.");
            }
        }

        return selectRes;

    }

    private byte[] checkSelectAndGetAid(byte[] cmd) {
        byte[] aid = null;

        // A command counts as a SELECT when it is at least 6 bytes long, INS is A4 and P1 is
        // non-zero; a SELECT with P1 00 goes through ordinary transceive.
        if ((cmd != null) && cmd.length >= 6) {
            if ((cmd[1] == (byte)0xA4) && (cmd[2] != 0x00)) {

                // Byte 4 is Lc. For example, 00 A4 04 00 08 followed by 8 AID bytes and 00 yields
                // those 8 bytes, copied from offset 5.
                int aidlen = (int)cmd[4];
                // When the command is shorter than the 5-byte header plus its declared Lc, null is
                // returned and the command is sent unchanged.
                if (cmd.length < 5 + aidlen) {
                    LogUtils.debug(TAG, "This command is not select command.");
                } else {
                    aid = new byte[aidlen];
                    System.arraycopy(cmd, 5, aid, 0, aidlen);
                    LogUtils.debug(TAG, "This command is select command.(AID: " + aid + ")");
                }
            }
        } else {
            LogUtils.debug(TAG, "This command is not select command.");
        }
        return aid;
    }

    private boolean isApduClass3(byte[] command) {
        boolean ret = false;
        if ((command != null) && (command.length >= 6)) {
            // A command is case 3 when its length is exactly the 5-byte header plus Lc, meaning it
            // has data but no trailing Le byte.
            int commonLen = command[4] + 5;
            if (command.length == commonLen) {
                LogUtils.debug(TAG, "This command is class-3.");
                ret = true;
            }
        }
        return ret;
    }

    private byte[] convertApduClass3to4(byte[] command) {

        // add 00 on command tail.
        byte[] newCommon = new byte[command.length + 1];
        // Copies into a new array one byte longer, leaving the caller's array unchanged.
        System.arraycopy(command, 0, newCommon, 0, command.length);
        newCommon[newCommon.length - 1] = 0x00;

        LogUtils.debug(TAG, "convert APDU:: class 3 to 4. newCommon = " + HexUtils.toHex(newCommon));

        return newCommon;
    }

    /**
     * <h6>业务功能：判断联通钱包是否安装</h6>
     */
    public static boolean isWalletInstalled(){
        // A static check that needs no connection or bound service.
        return UnicomWalletBridge.isWalletInstalled();
    }

    /**
     * <h6>业务功能：请求联通钱包发送SSD初始化消息</h6>
     * <br/>description:此方法暂时不要用，以下同名方法替代
     */
    public String requestSSDinit(String iccid,String imsi,String msisdn,String sign){

        String result = "";
        try{
            LogUtils.debug(TAG, "requestSSDinit");
            // Arguments reach the bridge in the order iccid, imsi, msisdn, sign. Every exception
            // is caught and printed, so a failure returns the initial value of result instead of
            // throwing.
            result = UnicomWalletBridge.requestSSDinit(iccid,imsi,msisdn,sign);
        }catch (RemoteException e){
            LogUtils.debug(TAG,"requestSSDinit RemoteException");
            e.printStackTrace();
        }catch (AuthenticationFailedException e){
            LogUtils.debug(TAG,"requestSSDinit AuthenticationFailedException");
            e.printStackTrace();
        }catch (Exception e){
            LogUtils.debug(TAG,"requestSSDinit Exception " + e.getMessage());
            e.printStackTrace();
        }

        return result;
    }

    /**
     * <h6>业务功能：请求联通钱包发送SSD初始化消息</h6>
     */
    public void requestSSDinit(final Activity activity, final String imsi, final String iccid, final OnHandleCUServiceListener listener){

        LogUtils.debug(TAG,"requestSSDinit");
        // The phone number is read on the calling thread, from the login service, before the task
        // is queued.
        final String msisdn = ServiceLocator.getLoginService().getPhoneNo(context);
        // The bridge call runs on a pool thread, and each outcome, whether success, rejection or
        // exception, ends in an onInitSSD call posted through ClickUtils.runOnUiThread.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {

                try{
                    // The bridge receives iccid first, then imsi, then an empty third argument and
                    // the phone number fourth, which differs from this method's parameter order of
                    // imsi then iccid.
                    String result = UnicomWalletBridge.requestSSDinit(iccid,imsi,"",msisdn);
                    if(!TextUtils.isEmpty(result)){
                        if(result.equals(REQUEST_SSDINIT_SUCCESS)){
                            ClickUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onInitSSD(true);
                                    }
                                }
                            });
                        }
                        else{
                            initSSDFailed(listener);
                        }
                    }
                    else{
                        initSSDFailed(listener);
                    }
                }catch (RemoteException e){
                    // Every caught exception ends the same way as a rejected reply, with
                    // onInitSSD(false).
                    LogUtils.error(TAG,"requestSSDinit RemoteException");
                    initSSDFailed(listener);
                }catch (AuthenticationFailedException e){
                    LogUtils.error(TAG,"requestSSDinit AuthenticationFailedException");
                    initSSDFailed(listener);
                }catch (Exception e){
                    LogUtils.error(TAG,"requestSSDinit Exception " + e.getMessage());
                    initSSDFailed(listener);
                }
            }
        });
    }

    private void initSSDFailed(final OnHandleCUServiceListener listener){
        // Posts the failure through ClickUtils.runOnUiThread; a null listener is skipped there.
        ClickUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInitSSD(false);
                }
            }
        });
    }

    public interface OnHandleCUServiceListener{
        void onInitSSD(boolean result);
    }

}
