/*
 * Owns the binding to the wallet app's NFC service and the session that every other call depends
 * on. connect picks the wallet package and bind action, and bindWalletService then binds.
 * WalletServiceConnection stores the binder and calls fetchSession, which opens a session and
 * registers WalletResponseHandler. The session id arrives later in that handler's authentication
 * result and is copied into the WalletOperator and CommandSender owned here. Package-private
 * fields are written directly by the handler and the connection class.
 */
package com.cmcc.wallet.nfc.api.core.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.RemoteException;

import com.cmcc.wallet.remote.aidl.WalletService;
import com.cmcc.wallet.nfc.api.core.ResponseCallback;
import com.cmcc.wallet.nfc.api.core.command.CommandSender;
import com.cmcc.wallet.nfc.api.core.operate.WalletOperator;
import com.cmcc.wallet.nfc.api.core.utils.WalletPackageUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过AIDL连接调用和包服务
 */
public class WalletConnector implements ConnectorApi {

    private static WalletConnector instance;
    /**
     * Used with the older ACTION_NFC_SERVICE action when APP_ID is not installed but this package
     * is.
     */
    private static final String WALLET_PACKAGE_ALT = "com.cyber.wallet";
    /* 和包所在包名 */
    public static final String APP_ID = "com.cmcc.wallet";


    private static final String ACTION_NFC_SERVICE = "com.cmcc.wallet.intent.ACT_NFC_SERVICE";
    /* 最新action */
    private static final String ACTION_NFC_SERVICE_NEW = "com.cmcc.wallet.intent.ACT_NFC_SERVICE_NEW";

    private static final String KEY_PACKAGE = "key-Package";

    /**
     * 1 is Context.BIND_AUTO_CREATE, so binding starts the wallet service if it is not already
     * running.
     */
    private static final int BIND_FLAGS = 1;
    private static final int FLAGS_NONE = 0;


    ResponseCallback responseCallback;
    Context context;
    WalletService remoteService;
    boolean bound = false;
    /* 是否适应新服务 */
    private boolean useNewService = false;
    /**
     * 0 before any authentication, -1 after a failed one, and a positive value once the handler
     * accepts a session.
     */
    long sessionId = 0;
    /* 对和包进行身份认证 */
    private String secret = "SECRET_PLACEHOLDER";

    private String pendingAppId = "";
    /**
     * Registered as the result listener for each session opened in fetchSession.
     */
    private ResultHandler handler = new WalletResponseHandler(this);
    private ServiceConnection serviceConnection;
    private static final int CODE_NONE = 0;
    WalletOperator operateManager = new WalletOperator();
    CommandSender commandSender = new CommandSender();

    private WalletConnector() {
    }

    private void bindWalletService(Context context, String appId) {
        // The connection object keeps the appId from the call that created it. Later connects
        // reuse it, and that appId, until disconnect sets it back to null.
        if (serviceConnection == null) {
            serviceConnection = new WalletServiceConnection(this, appId);
        }
        // Binds when there is no binding or no service is held. Otherwise it reuses the live
        // binder and only opens a new session.
        if (!bound || remoteService == null) {
            Bundle bundle = new Bundle();
            // The action and the target package both follow the useNewService choice that connect
            // made.
            Intent service = new Intent(useNewService ? ACTION_NFC_SERVICE_NEW : ACTION_NFC_SERVICE);
            bundle.putString(KEY_PACKAGE, context.getPackageName());
            service.putExtras(bundle);
            service.setPackage(useNewService ? APP_ID : WALLET_PACKAGE_ALT);
            // A false result means nothing answered the action in the wallet package. It is reported as 10006
            // under operate code 140, the code used for authentication results.
            boolean success = context.bindService(service, serviceConnection, BIND_FLAGS);
            if (!success && responseCallback != null) {
                Map<String, String> mapData = new HashMap<String, String>();
                mapData.put("downloadUrl", "http://download.example/html/commons/?m=getmocam&os=Android");
                JSONObject data = new JSONObject(mapData);
                responseCallback.onResponse(10006, "和包不支持NFC开放接口", 140, data.toString());
            }
        } else {
            // 已绑定，则执行查询初始化
            fetchSession(appId);
        }
    }

    /**
     * 初始化获取会话数据
     */
    void fetchSession(String appId) {
        // Both helpers receive the binder first, but they still refuse requests until the handler
        // sets a positive session id.
        commandSender.setRemoteService(remoteService);
        operateManager.setService(remoteService);
        try {
            JSONObject params = new JSONObject();
            params.put("appaid", appId);
            params.put("packageName", context.getPackageName());
            params.put("secret", secret);
            // The returned session value is used only to register the handler. The connector's
            // sessionId is set later from the authentication result, which arrives with operate
            // code 140 and cmd 1.
            long session = remoteService.openSession(params.toString());
            remoteService.registerCallback(session, handler);
        } catch (RemoteException e) {
            e.printStackTrace();
            // A dead binder means the wallet process is gone, so disconnect clears all state and
            // the rebind reaches fetchSession again through onServiceConnected. Other remote
            // errors are only printed.
            if (e instanceof DeadObjectException) {
                disconnect(context);
                bindWalletService(context, appId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setPendingAppId(String pendingAppId) {
        this.pendingAppId = pendingAppId;
    }

    /**
     * 检测当前和包是否已安装
     *
     * @param context
     */
    private static boolean isWalletInstalled(Context context) {
        boolean isExist = false;
        List<PackageInfo> pInfo = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < pInfo.size(); i++) {
            if (WALLET_PACKAGE_ALT.contains(pInfo.get(i).packageName)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }


    /**
     * The inner null check under the lock keeps racing first callers from building two connectors.
     */
    public static WalletConnector getInstance() {
        if (instance == null) {
            synchronized (WalletConnector.class) {
                if (instance == null) {
                    instance = new WalletConnector();
                }
            }
        }
        return instance;
    }

    public final WalletOperator getOperateManager() {
        return operateManager;
    }

    /**
     * 和在线钱包断开连接
     */

    @Override
    public void disconnect(Context context) {
        // Tears down whenever a connection exists; the session is closed only when a service is held.
        if (serviceConnection != null) {
            try {
                if (remoteService != null) {
                    // The helpers keep their session ids after this, but CommandSender then
                    // refuses requests with 10001 because its service becomes null.
                    remoteService.closeSession(sessionId);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            try {
                // unbindService throws IllegalArgumentException for a connection that is not
                // registered. Every exception is ignored so the state below is still cleared.
                context.unbindService(serviceConnection);
            } catch (Exception e) {
            }
            remoteService = null;
            commandSender.setRemoteService(null);
            operateManager.setService(null);
            bound = false;
            serviceConnection = null;
        }
    }

    /**
     * 设置调用和包服务监听器
     */
    public final void setResponseCallback(ResponseCallback callback) {
        // Fans the callback out so operator, sender, handler and connection all report to the same
        // listener.
        this.responseCallback = callback;
        operateManager.setCallback(responseCallback);
        commandSender.setResponseCallback(responseCallback);
    }

    public final CommandSender getCommandSender() {
        return commandSender;
    }

    /**
     * 连接和包服务
     *
     * @param appId   应用服务身份ID
     */
    @Override
    final public void connect(Context context, String appId) {
        // This context is kept for fetchSession and for the handler's follow-up operator request.
        this.context = context;
        boolean installed = true;
        // APP_ID is checked first, so when both packages are installed the new action and package
        // are used.
        if (WalletPackageUtils.isPackageInstalled(this.context, APP_ID)) {
            useNewService = true;
        } else if (WalletPackageUtils.isPackageInstalled(this.context, WALLET_PACKAGE_ALT)) {
            useNewService = false;
        } else {
            installed = false;
        }
        if (installed) {
            bindWalletService(this.context, appId);
        } else {
            if (responseCallback != null) {
                Map<String, String> mapData = new HashMap<String, String>();
                mapData.put("downloadUrl", "http://download.example/html/commons/?m=getmocam&os=Android");
                JSONObject data = new JSONObject(mapData);
                // 10002 is reported under operate code 140, the authentication code, with a JSON
                // data string holding a downloadUrl field.
                responseCallback.onResponse(10002, "和包未安装", 140, data.toString());
            }
        }

    }

}
