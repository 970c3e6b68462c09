/*
 * Routes three API interfaces onto the WalletConnector singleton. Connection calls go to the
 * connector itself, operate calls go to its WalletOperator, and applet command calls go to its
 * CommandSender. Each call looks its target up again through WalletConnector.getInstance(), so
 * this class holds no service references of its own. The response callback is kept here and pushed
 * into the connector, which hands it on to the operator and the sender. Set it before connect,
 * because install and binding failures during connect only reach a callback that is already
 * registered.
 */
package com.cmcc.wallet.nfc.api.core;

import android.content.Context;

import com.cmcc.wallet.nfc.api.core.command.CommandApi;
import com.cmcc.wallet.nfc.api.core.command.CommandSender;
import com.cmcc.wallet.nfc.api.core.operate.OperateApi;
import com.cmcc.wallet.nfc.api.core.operate.WalletOperator;
import com.cmcc.wallet.nfc.api.core.service.ConnectorApi;
import com.cmcc.wallet.nfc.api.core.service.WalletConnector;

public class NfcApi implements CommandApi, ConnectorApi, OperateApi {

    /**
     * Created lazily by getInstance. resetInstance only drops this facade, so the connector
     * singleton keeps its callback, binding and session across a reset.
     */
    private static NfcApi instance;
    private ResponseCallback responseCallback;
    private String tag;

    private static WalletConnector getWalletConnector() {
        return WalletConnector.getInstance();
    }

    private static WalletOperator getOperateManager() {
        return WalletConnector.getInstance().getOperateManager();
    }

    private static CommandSender getCommandSender() {
        return WalletConnector.getInstance().getCommandSender();
    }

    private NfcApi() {
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each building a facade.
     */
    public static NfcApi getInstance() {
        if (instance == null) {
            synchronized (NfcApi.class) {
                if (instance == null) {
                    instance = new NfcApi();
                }
            }
        }
        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }

    /**
     * Clears the local field and the callback held by the connector, operator and command sender.
     */
    public void clearResponseCallback() {
        this.responseCallback = null;
        getWalletConnector().setResponseCallback(null);
    }

    public void setResponseCallback(ResponseCallback callback) {
        this.responseCallback = callback;
        // The connector copies the callback into its operator and command sender, so results from
        // both request paths reach the same listener.
        getWalletConnector().setResponseCallback(responseCallback);
    }

    /**
     * 身份认证
     *
     * @param appId     应用ID
     */
    @Override
    public void connect(Context context, String appId) {
        getWalletConnector().connect(context, appId);
    }

    @Override
    public void disconnect(Context context) {
        getWalletConnector().disconnect(context);
    }

    @Override
    public void sendRequest(Context activity, String operate) {
        // This Context overload goes to the operator, while the one-argument sendRequest below
        // sends raw command JSON through CommandSender.
        getOperateManager().sendRequest(activity, operate);
    }

    @Override
    public int queryStatus(String type, String packageName) {
        return getOperateManager().queryStatus(type, packageName);
    }

    @Override
    public void install(Context activity, String id) {
        getOperateManager().install(activity, id);
    }

    @Override
    public void uninstall(Context activity, String id) {
        getOperateManager().uninstall(activity, id);
    }

    @Override
    public void setDefault(Context activity, String id, boolean isDefault) {
        getOperateManager().setDefault(activity, id, isDefault);
    }

    @Override
    public void update(Context activity, String id, boolean isForce) {
        getOperateManager().update(activity, id, isForce);
    }

    @Override
    public void selectApplet(String aid) {
        // Each applet call becomes a fixed command ID inside CommandSender: 150 for select, 160
        // for delete, 170 for install, 180 for update and 190 for lock.
        getCommandSender().selectApplet(aid);
    }

    @Override
    public void deleteApplet(String aid) {
        getCommandSender().deleteApplet(aid);
    }

    @Override
    public void installApplet(String aid) {
        getCommandSender().installApplet(aid);
    }

    @Override
    public void updateApplet(String aid) {
        getCommandSender().updateApplet(aid);
    }

    @Override
    public void lockApplet(String aid) {
        getCommandSender().lockApplet(aid);
    }

    @Override
    public void sendRequest(String operate) {
        // The argument must be a JSON object with an integer commandID; otherwise the callback
        // receives 10004 and nothing is sent.
        getCommandSender().sendRequest(operate);

    }
}
