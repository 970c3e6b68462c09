/*
 * Binds to a separate wallet app's remote service and forwards secure-element, card and payment
 * calls to it through static methods. A constructor must run first, because it sets the static
 * context. bindService then saves the caller's uid and service id in static fields, and
 * WalletServiceConnection stores the bound IWalletService in the static walletService before
 * calling back the instance's ConnectionListener. Each forwarding method reads that shared state,
 * logs, makes one remote call, and turns sentinel reply strings into checked exceptions. The
 * download started by startDownload reports back through DownloadHandler, which updates
 * downloadState and the static DownloadListener2.
 */
package cn.sysavex.wallet.sp;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.skcc.wallet.core.http.exception.NoNetworkException;
import com.skcc.wallet.core.http.exception.NoResponseException;
import cn.sysavex.wallet.sp.aidl.IWalletService;
import cn.sysavex.wallet.sp.dialog.ActionCallback;
import cn.sysavex.wallet.sp.download.ApkDownloader;

import java.net.SocketTimeoutException;
import java.util.Map;

public class UnicomWalletBridge {
	
	public static final String SERVER_NAME = "corpay server";
	public static final String SERVER_URL = "http://203.0.113.10:8180/wallet/ci";
	
	private static final int DEFAULT_CODE = 0;
	private static final String LOG_TAG = "SPApplication";
	
	
	/**
	 * Values of msg.arg1 that DownloadHandler switches on, also stored in downloadState. They must
	 * stay distinct from 0 (downloading) and 100 (unknown).
	 */
	public static final int STATUS_DOWNLOAD_COMPLETE = 1;
	public static final int STATUS_DOWNLOAD_FAILED = 2;
	
	/**
	 * Sentinel the wallet service returns instead of a result when it rejects the caller. Replies
	 * are compared with equals, so the spelling must match the service exactly.
	 */
	private static final String AUTH_FAILED_RESULT = "AuthenTicationFailed";
	/**
	 * Further sentinel replies, which only transmit and getUserBasicInfo map to exceptions.
	 */
	private static final String NO_NETWORK_RESULT = "NoNetworkException";
    private static final String NO_RESPONSE_RESULT = "NoResponseException";
    private static final String SOCKET_TIMEOUT_RESULT = "SocketTimeoutException";
	
	/**
	 * Used to target the bind intent, to check whether the wallet is installed, and to build its
	 * launch intent.
	 */
	private static final String WALLET_PACKAGE_NAME = "cn.sysavex.wallet";	
	/**
	 * Action that openWalletHome starts; the system decides which activity handles it.
	 */
	private static final String WALLET_HOME_ACTION = "cn.sysavex.wallet.home";	
	private static final String WALLET_PACKAGE_ID = "cn.sysavex.wallet";
	//服务的引用
	static IWalletService walletService = null;
	//连接的实例.
	private static ServiceConnection serviceConnection = null;
	
	/**
	 * Static, so every static method uses the context from the most recently constructed bridge.
	 * It is null until a constructor runs, and isWalletInstalled, startDownload and the open
	 * methods dereference it.
	 */
	private static Context context = null;	
	/**
	 * startDownload sets this to 0, and DownloadHandler later sets it to 1 or 2. bindService
	 * refuses to connect while it is 0.
	 */
	static int downloadState = 100; // 100: unknown , 0: downloading , 1: download complete, 2 : download failed
	

	/**
	 * Caller identity saved by the latest bindService call and passed to the SE and user-info
	 * calls. Until then they stay 0 and the empty string.
	 */
	private static int initUid = 0;
	private static String initServiceId = "";
	
	/**
	 * Set by bindService. WalletServiceConnection and DialogCallback call it without a null check.
	 */
	ConnectionListener connectionListener;
	
	 /**
	  * Callback for the download started by startDownload; DownloadHandler invokes it once the
	  * downloader posts a result message.
	  */
	 public interface DownloadListener2{
		 public void onDownloadComplete();
		 public void onDownloadFailed();
	 }
	 /**
	  * Reports whether openWallet or openWalletHome managed to start the activity. Success fires
	  * as soon as startActivity returns.
	  */
	 public interface HomeListener{
		  public void onOpenWalletSuccess();
		  public void onOpenWalletFailed();
		  public void onOpenHomeSuccess();
		  public void onOpenHomeFailed();
	  }
	 
	 /**
	  * Writes a static field, so the listener is shared by all bridge instances and the last one
	  * set wins.
	  */
	 public void setDownloadListener(DownloadListener2 downloadListener){
		 this.downloadListener = downloadListener;
	 }
	 /**
	  * Also static and shared across instances.
	  */
	 public void setHomeListener(HomeListener homeListener){
		 this.homeListener = homeListener;
	 }
	 private static HomeListener homeListener; 
	 static DownloadListener2 downloadListener; 
		
    /**
     * 构造方法
     * 
     * @param con
     */
	public UnicomWalletBridge(Context con){
		// The app's own uid from ApplicationInfo, which bindService later sends to the service as
		// the caller identity.
		this.uid = con.getApplicationInfo().uid; 
		// Overwrites the shared static context, so later static calls use this one.
		context = con;
		Log.d(LOG_TAG, "uID = " + uid);
	}
	
    /**
     * 连接钱包服务
     * <p class="details">功能：连接钱包服务。Application请在启动后调用此服务连接钱包，并要实现连接成功或失败的回调接口
     * @param listener 回调接口
     * @param serviceId 服务ID
     */
	public void bindService(ConnectionListener listener, String serviceId){
         Log.d(LOG_TAG, "bindUnicomWalletService>>>>>>>>");
         this.connectionListener = listener;
     	 // While a download is in progress (state 0), the bind is refused and onConnectFailed is
     	 // called synchronously, before returning.
     	 if (downloadState == 0){
     		//钱包正在下载中时，不进行连接
      		 Toast.makeText(context, "\u59dd\uff45\u6e6a\u6d93\u5b2d\u6d47\u9471\u65c8\ufffd\u6c2d\u589c\u93c8\u6d2a\u6336\u9356\ufffd,\u7487\u98ce\u25e2\u934a\ufffd", Toast.LENGTH_SHORT).show();
      		 connectionListener.onConnectFailed(); 
             return;
     	 }else{
    	  Log.d(LOG_TAG, "\u940e\u975b\u5e9c\u93b7\u5cf0\u2609\u93be\u6101\u5110\u5a62\u0445\u666b\u93ae\u4f34\u6553\u951f\ufffd>>>>>>");
          // A null listener aborts the bind silently, with only a log line.
          if(connectionListener == null){
        	  Log.d(LOG_TAG, "OnServiceConnectedListener is null.");
        	  return;
          }               
          // walletService is static, so a connection made by any bridge instance is reused and
          // reported as connected at once, without binding again.
          if(walletService != null){
                Log.d(LOG_TAG, "IWallet Service is already connected.");
                connectionListener.onConnected();
                return;
              }
          try {
                // A fresh connection object is made on each bind and kept statically so that
                // unbindService can release it.
                serviceConnection = new WalletServiceConnection(this);
                Intent intent = new Intent("cn.sysavex.wallet.service.RemoteWalletService");
                // Android rejects implicit service intents, so the package must be set for the
                // action to resolve.
                intent.setPackage(WALLET_PACKAGE_NAME);
                intent.putExtra("uid", this.uid);
                // Saved before binding because the later SE calls read these statics instead of
                // taking uid and serviceId as arguments.
                initUid = this.uid;
                intent.putExtra("serviceId", serviceId);
                initServiceId = serviceId;
                // A false return means the service could not be found or bound, and
                // onServiceConnected will never fire, so the failure is reported here. On success,
                // onConnected arrives later through WalletServiceConnection.
                boolean exe = context.bindService(intent,
                              serviceConnection, Context.BIND_AUTO_CREATE);  
                if(!exe && connectionListener != null){
                	connectionListener.onConnectFailed();
                }
                Log.d(LOG_TAG, "Bind IWallet Service : "+exe+", uid is " + uid);
           } finally {}
         }

     }

	 
	/**
	 * 
	 *	解除wallet service 和UnicompaySDK 的连接。
	 */
	public void unbindService(){
		 Log.d(LOG_TAG, "unBindService>>>>>>>>>>>>>");
		// Only a bind started through bindService leaves a serviceConnection. Unbinding does not
		// trigger onServiceDisconnected, so walletService is cleared here by hand; otherwise a
		// later bindService would report "already connected".
		if(serviceConnection!=null){
			Log.d(LOG_TAG, "Unbind ISysavex Wallet Service>>>>>");
			context.unbindService(serviceConnection);
			serviceConnection = null;			
		    walletService = null;
		} 
		// Also dismisses any waiting dialog so it does not outlive the connection.
		if (dialog != null && dialog.isShowing()){
			dialog.dismiss();
			dialog = null;
		}
	}		
	
	
	/**
	 * 
	 *	去掉等待钱包连接的弹出窗口
	 */
	public void closeDialog(){
		Log.d(LOG_TAG, "closeDialog>>>>>>>>>>>");
		if (dialog != null && dialog.isShowing()){
			dialog.dismiss();
			dialog = null;
		}
	}

	
	/**
	 * 显示下载钱包应用的通知栏信息
	 * @param title
	 * @param text
	 * @param type
	 */
	private void showNotification( String title, String text, int type){
		// 获取NotificationManager实例
		NotificationManager notifyManager = (NotificationManager) context
		.getSystemService(Context.NOTIFICATION_SERVICE);
		// 实例化Notification
		Notification notification = null;
		// Type 0 builds a download-in-progress notification, and type 1 builds a finished one that
		// is removed when tapped.
		if(type == 0){
			notification = new Notification(android.R.drawable.stat_sys_download,
					title, System.currentTimeMillis());
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			notification.flags = Notification.FLAG_NO_CLEAR;
		}else if (type ==1 ){
			notification = new Notification(android.R.drawable.stat_sys_download_done,
					title, System.currentTimeMillis());
			notification.flags = Notification.FLAG_AUTO_CANCEL;
		}
		Intent intent = new Intent();
		// The PendingIntent wraps an empty Intent, with request code 0 and no flags.
		PendingIntent contentItent = PendingIntent.getActivity(context, 0, intent, 0);
		notification.setLatestEventInfo(context, "\u93b5\u5b2b\u6e80\u95bd\u535e\u5bd8", text, contentItent);
		// Uses fixed id 0, so each call replaces the previous notification instead of adding one.
		notifyManager.notify(0, notification);
	}	

	/**
	 * Caller's app uid set by the constructor; bindService copies it into initUid.
	 */
	public int uid;
	/**
	 * Waiting dialog that unbindService, closeDialog and DialogCallback dismiss when it is
	 * showing.
	 */
	Dialog dialog;
	/**
	 * One callback per instance; its onAction dismisses this instance's dialog and calls
	 * onConnectFailed.
	 */
	ActionCallback dialogCallback = new DialogCallback(this);
	
/************************
 *                     * 
 *    Static methods   *
 *                     *
 ***********************/
	
	
	public static IWalletService getWalletService() {
		return walletService;
	}
	
	/**
	 * WalletServiceConnection calls this with the bound interface on connect and with null on
	 * disconnect.
	 */
	public static void setWalletService(IWalletService walletService) {
		UnicomWalletBridge.walletService = walletService;
	}
	
	public static ServiceConnection getServiceConnection() {
		return serviceConnection;
	}
	
	public static void setServiceConnection(ServiceConnection serviceConnection) {
		UnicomWalletBridge.serviceConnection = serviceConnection;
	}
	
	/**
	 * 查询卡号
	 * @param code
	 * @param serviceId
     * @throws AuthenticationFailedException 
	 */
	public static String getCardNumber(int code, String serviceId) throws RemoteException, AuthenticationFailedException{
		// Passes the caller's code and serviceId, not the saved initUid and initServiceId. It
		// requires a bound service, since walletService is dereferenced directly.
		String result = walletService.queryByCode(code, serviceId);
        Log.d(LOG_TAG, "getCardNumber result>>>>"+result);
        // Only an exact match on the sentinel throws. A null reply or any other string is returned
        // unchanged, and the later forwarding methods follow the same rule.
        if (result!= null && result.equals(AUTH_FAILED_RESULT)){
           throw new AuthenticationFailedException();
        }
		return result;
	}
	
	/**
	 * 获取初始化PID，远程调用失败时返回空字符串。
	 */
	private static String initPid(int uId,String serviceId){
		Log.e(LOG_TAG, "initPID>>> uId is : "+ uId +" , serviceId is :" + serviceId);
		String resule ="";
		try {
			// A RemoteException is only printed, so the empty-string default is what the caller
			// gets back.
			resule = walletService.queryByIndex(uId, serviceId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return resule;
	}


	
	/**
	 * 打开SE通道，准备APDU数据通道。
	 * @param aid
	 * @exception RemoteException 远程服务异常
     * @throws AuthenticationFailedException 
	 */
	public static String openSEChannel(String aid) throws RemoteException, AuthenticationFailedException{
		Log.d(LOG_TAG, "openSEChannel>>>"+aid +" , forInitUID is: "+initUid+" , forInitServiceId is : "+initServiceId);
		// Uses the uid and service id saved by the last bindService, so the caller must have bound
		// first.
		String result =  walletService.fetchWithType(aid,initUid,initServiceId);
		if (result == null){
			result =  null;
	   } else{
		   // The reply may be comma-separated. A single field is logged whole; otherwise the
		   // fields are logged by position, up to index 7.
		   String[] resultAry = result.split(",");
		    if (resultAry.length == 1){
		    	Log.d(LOG_TAG, "openSEChannel result>>>>"+result);
		    } else{
				   Log.d(LOG_TAG, "openSEChannel result>>>>"
						   +resultAry[0]+",PID is "+resultAry[1]+", getID "+resultAry[2]
								   						+",packagesL"+resultAry[3]+
								   						",packages0"+resultAry[4] +",processName" +resultAry[5]
								   						+ "  " + resultAry[6]+ "    "+resultAry[7]);	
		    }	    
		    // The sentinel is tested on the first field, so a reply starting with
		    // "AuthenTicationFailed," also throws. Otherwise the whole unsplit string is returned;
		    // for example, "ok" splits to one field, does not match, and "ok" is returned.
		    if (resultAry[0]!= null && resultAry[0].equals(AUTH_FAILED_RESULT)){
		        throw new AuthenticationFailedException();
		     } 
	   }		
		return result;
	}
	
	/**
	 * 打开SE多通道，准备APDU数据通道。
	 * @param aid
	 * @param serverKey
	 * @return channelKey String
	 * @throws RemoteException 
	 * @throws AuthenticationFailedException 
	 */
	public static String openSEMultiChannel(String aid,String serverKey) throws RemoteException, AuthenticationFailedException{
		Log.d(LOG_TAG, "openSEMultiChannel>>>"+aid +">>>"
		+ serverKey	+" , forInitUID is: "+initUid+" , forInitServiceId is : "+initServiceId);
		// The reply, a channel key according to the javadoc, is compared whole against the
		// sentinel, with no splitting as in openSEChannel.
		String result =  walletService.fetchWithSign(aid,serverKey,initUid,initServiceId);
		Log.d(LOG_TAG, "openSEChannel result>>>>"+" channelKey" + result);
        if (result!= null && result.equals(AUTH_FAILED_RESULT)){
           throw new AuthenticationFailedException();
        } 
		return result;
	}
	
	/**
	 * 关闭SE通道,关闭APDU数据通道。
	 */
	public static void closeSEChannel() throws RemoteException, AuthenticationFailedException{
		Log.d(LOG_TAG, "closeSEChannel>>>"
				+" , forInitUID is: "+initUid+" , forInitServiceId is : "+initServiceId);
		// The reply is only checked for the sentinel and then discarded, so the method returns
		// nothing.
		String result = walletService.getToken();
		Log.d(LOG_TAG, "closeSEChannel result>>>>"+result);
        if (result!= null && result.equals(AUTH_FAILED_RESULT)){
           throw new AuthenticationFailedException();
        }			
	}
	
	/**
	 * 关闭SE多通道,关闭APDU数据通道。
	 * @param channelKey
	 * @throws RemoteException 
	 * @throws AuthenticationFailedException 
	 */
	public static void closeSEMultiChannel(String channelKey) throws RemoteException, AuthenticationFailedException{
		Log.d(LOG_TAG, "closeSEMultiChannel>>>"
				+" , forInitUID is: "+initUid+" , forInitServiceId is : "+initServiceId);
		String result = walletService.getConfig(channelKey);
		Log.d(LOG_TAG, "closeSEMultiChannel result>>>>"+result);
        if (result!= null && result.equals("AuthenTicationFailed")){
           throw new AuthenticationFailedException();
        }
	}
	
	/**
	 * 判断SE是否连接,是否可以进行APDU通信。
     * @throws AuthenticationFailedException 
	 */
	public static boolean isSEConnected() throws RemoteException, AuthenticationFailedException{
		// Defaults to false, so any reply other than the exact string "true", including null,
		// reports "not connected".
		boolean result = false;
		Log.d(LOG_TAG, "isSEConnected>>>"
				+" , forInitUID is: "+initUid+" , forInitServiceId is : "+initServiceId);
		try{
			// If walletService is null, the NullPointerException is caught below and false is
			// returned instead of an exception.
			String state = walletService.lookupByCode(initUid,initServiceId);
		  
			Log.d(LOG_TAG, "isSEConnected result>>>>"+state);
            if (state!= null && state.equals(AUTH_FAILED_RESULT)){
              throw new AuthenticationFailedException();
            }
			if (state != null && state.equals("true")){
		   	  result =  true;
			}else if( state != null && state.equals("false")){
			  result =  false;
			}	 
		}catch(NullPointerException e){
			Log.d(LOG_TAG, "is SEConnected NullPointerException : " + e.getMessage());
		}
		 return result;
	}
	
	
	/**
	 * 向SE发送APDU。发送数据包，返回响应数据包，用于和SE中的APPLET交互
	 * @param data
	 * @exception RemoteException 远程服务异常
     * @throws AuthenticationFailedException 
	 */
	public static String transceiveAPDU(String data) throws RemoteException, AuthenticationFailedException{
		Log.d(LOG_TAG, "transceiveAPDU>>>"
				+" , forInitUID is: "+initUid+" , forInitServiceId is : "+initServiceId);
		// One remote round trip per call, identified by the saved initUid and initServiceId.
		String result =  walletService.requestWithType(data,initUid,initServiceId);
		Log.d(LOG_TAG, "transceiveAPDU result>>>>"+result);
        if (result!= null && result.equals(AUTH_FAILED_RESULT)){
           throw new AuthenticationFailedException();
        }			
		return result;
	}
	
    /**
     * 向SE发送APDU。发送数据包，返回响应数据包，用于和SE中的APPLET交互
     * @param data
     * @param clientKey
     * @return
     * @throws RemoteException
     * @throws AuthenticationFailedException
     */
	public static String transceiveMultiAPDU(String data, String clientKey) throws RemoteException, AuthenticationFailedException{
		Log.d(LOG_TAG, "transceiveMultiAPDU>>>"
				+" , forInitUID is: "+initUid+" , forInitServiceId is : "+initServiceId);
		// Sends clientKey together with the saved caller identity.
		String result =  walletService.requestWithSign(data,clientKey,initUid,initServiceId);
		Log.d(LOG_TAG, "transceiveMultiAPDU result>>>>"+result);
        if (result!= null && result.equals(AUTH_FAILED_RESULT)){
           throw new AuthenticationFailedException();
        }		
		return result;
	}	
	
	/**
	 * 传递参数的传输接口。
	 * @param content
     * @throws RemoteException
     * @throws AuthenticationFailedException
     * @throws SocketTimeoutException 
     * @throws NoResponseException 
     * @throws NoNetworkException 
	 */
	public static String transmit(String content) throws RemoteException, AuthenticationFailedException, NoNetworkException, NoResponseException, SocketTimeoutException{
		Log.d(LOG_TAG, "transmit>>>"
				+" , forInitUID is: "+initUid+" , forInitServiceId is : "+initServiceId);
		// Unlike the SE calls, this sends only content and not the saved uid or service id.
		String result =  walletService.requestByKey(content);
		Log.d(LOG_TAG, "transmit result>>>>"+result);
        // Checks four sentinels in order, and the first match throws. Since they are distinct
        // exact strings, at most one can match. For example, "NoNetworkException" throws
        // NoNetworkException, while any other reply is returned as is.
        if (result!= null && result.equals(AUTH_FAILED_RESULT)){
           throw new AuthenticationFailedException();
         } if (result!= null && result.equals(NO_NETWORK_RESULT)){
           throw new NoNetworkException();
         } if (result!= null && result.equals(NO_RESPONSE_RESULT)){
           throw new NoResponseException();
        } if (result!= null && result.equals(SOCKET_TIMEOUT_RESULT)){
          throw new SocketTimeoutException();
        } 			
		return result;
	}
	
	/**
	 * 返回值给钱包。
	 * @param appSignId
	 * @param message
	 * @exception RemoteException 远程服务异常
     * @throws AuthenticationFailedException 
	 */
	public static void setExternalAppResult(String appSignId, String message) throws RemoteException, AuthenticationFailedException{
		Log.d(LOG_TAG, "setExternalAppResult>>>"
				+" , forInitUID is: "+initUid+" , forInitServiceId is : "+initServiceId);
		String result =  walletService.fetchPair(appSignId,message);
		Log.d(LOG_TAG, "setExternalAppResult result>>>>"+result);
        if (result!= null && result.equals(AUTH_FAILED_RESULT)){
           throw new AuthenticationFailedException();
        }			
	}
	
	/**
	 * 向wallet查询用户的基本信息
	 * @param serverPublicKey
	 * @return Map<String, String>，其中Result表示执行结果
	 * @exception RemoteException 远程服务异常
     * @throws AuthenticationFailedException 
     * @throws NoResponseException 
     * @throws NoNetworkException 
	 */
	public static Map<String, String> getUserBasicInfo(String serverPublicKey) throws RemoteException, AuthenticationFailedException, NoNetworkException, NoResponseException{
		Log.d(LOG_TAG, "getUserBasicInfo>>>"
				+" , forInitUID is: "+initUid+" , forInitServiceId is : "+initServiceId);
		// The status travels in the map under the key "Result"; the other entries are returned
		// untouched.
		Map<String, String> map =  walletService.loadMap(serverPublicKey, initUid, initServiceId);
		Log.d(LOG_TAG, "getUserBasicInfo result>>>>"+map);
        // Checks for auth failure, then no response, then no network. A null map or a missing
        // Result key returns without throwing, and the timeout sentinel is not checked here.
        if (map!= null && map.get("Result")!= null &&(map.get("Result")).equals(AUTH_FAILED_RESULT)){
           throw new AuthenticationFailedException();
        } 
        if (map!= null && map.get("Result")!= null && (map.get("Result")).equals(NO_RESPONSE_RESULT)){
           throw new NoResponseException();
        } 
        if (map!= null && map.get("Result")!= null && (map.get("Result")).equals(NO_NETWORK_RESULT)){
           throw new NoNetworkException();
        } 		
		return map;
	}	
	
	/**
	 * 查询持卡人姓名
	 * @param code
	 * @param serviceId
     * @throws AuthenticationFailedException
     */
	public static String getCardHolderName(int code, String serviceId) throws RemoteException, AuthenticationFailedException{
		Log.d(LOG_TAG, "getCardHolderName>>>"
				+" , forInitUID is: "+initUid+" , forInitServiceId is : "+initServiceId);
		// Like getCardNumber, passes the caller's code and serviceId rather than the saved
		// identity.
		String result = walletService.readByCode(code, serviceId);
		Log.d(LOG_TAG, "getCardHolderName result>>>>"+result);
        if (result!= null && result.equals(AUTH_FAILED_RESULT)){
           throw new AuthenticationFailedException();
        } 
        return result;
	}
	
	/**
	 * 查询卡片有效期
	 * @param code
	 * @param serviceId
	 * @return
     * @throws AuthenticationFailedException
     */
	public static String getExpirationDate(int code, String serviceId) throws RemoteException, AuthenticationFailedException{
		Log.d(LOG_TAG, "getExpirationDate>>>"
				+" , forInitUID is: "+initUid+" , forInitServiceId is : "+initServiceId);
		// Also uses the caller's code and serviceId; the reply string is returned unless it is the
		// sentinel.
		String result = walletService.writeByCode(code, serviceId);
		Log.d(LOG_TAG, "getExpirationDate result>>>>"+result);
        if (result!= null && result.equals(AUTH_FAILED_RESULT)){
           throw new AuthenticationFailedException();        
		} 
        return result;
	}
	
    /**
     * 设置交易数据
     * @param appName
     * @param appOrderId
     * @param price
     * @param currency
     * @param extraData
     * @param format
     * @throws RemoteException
     * @throws AuthenticationFailedException
     */
	public static void writeServiceData(String appName,String appOrderId,String price,String currency,String extraData,String format) throws RemoteException, AuthenticationFailedException{
		Log.d(LOG_TAG, "writeServiceData>>>"
				+" , forInitUID is: "+initUid+" , forInitServiceId is : "+initServiceId);
		// All six values go to the service as given. The reply is only checked for the sentinel
		// and then dropped.
		String result = walletService.submitPayment(appName, appOrderId, price, currency, extraData, format);
		Log.d(LOG_TAG, "writeServiceData result>>>>"+result);
        if (result!= null && result.equals(AUTH_FAILED_RESULT)){
           throw new AuthenticationFailedException();        
		} 
	}	

	/**
	 * 判断wallet当前是否已经登录
     * @throws AuthenticationFailedException 
	 */
	public static boolean isLoginWallet() throws RemoteException, AuthenticationFailedException{
  		 boolean loggedIn = false;
  		Log.d(LOG_TAG, "isLoginWallet>>>"
				+" , forInitUID is: "+initUid+" , forInitServiceId is : "+initServiceId);
  		// Guards against an unbound service up front and returns false rather than throwing.
  		if (walletService == null){
  			 Log.d(LOG_TAG, "isLoginWallet IUNICOMPAY_WALLET_SERVICE is null");
  		 }else{
  			 try{
  			 String result = walletService.getUserInfo();
  			 Log.d(LOG_TAG, "isLoginWallet result>>>>"+result);
  	         if (result!= null && result.equals(AUTH_FAILED_RESULT)){
  	           throw new AuthenticationFailedException();        
  			 } 
  	         // Only the exact string "true" yields true. "false", null, or anything else keeps the
  	         // false default.
  	         if (result != null && result.equals("true")){
  	         	loggedIn =  true;
  	           }else if( result != null && result.equals("false")){
  	        	   loggedIn =  false;
  	           }	
  			} catch(NullPointerException e){
  	  			Log.d(LOG_TAG, "isLoginWallet NullPointerException : " + e.getMessage());            
  	  		}
  		 }
  		 return	loggedIn;
	 }
	
	/**
	 * 向钱包返回applet申请结果。
	 * @param arg1
	 * @param arg2
	 * @exception RemoteException 远程服务异常
     * @throws AuthenticationFailedException 
	 */
	public static void applyAppletResult(String arg1, String arg2) throws RemoteException, AuthenticationFailedException{
		Log.d(LOG_TAG, "applyAppletResult>>>"
				+" , forInitUID is: "+initUid+" , forInitServiceId is : "+initServiceId);
		// Forwards both arguments unchanged; the reply is only checked for the sentinel.
		String result = walletService.queryBalance(arg1, arg2);
		Log.d(LOG_TAG, "applyAppletResult result>>>>"+result);
        if (result!= null && result.equals(AUTH_FAILED_RESULT)){
           throw new AuthenticationFailedException();        
		} 
	}
	/**
	 * 向钱包返回applet下载结果。
	 * @param arg1
	 * @param arg2
	 * @exception RemoteException 远程服务异常
     * @throws AuthenticationFailedException 
	 */
	public static void downloadAppletResult(String arg1, String arg2) throws RemoteException, AuthenticationFailedException{
		Log.d(LOG_TAG, "downloadAppletResult>>>"+" , forInitUID is: "+initUid+" , forInitServiceId is : "+initServiceId);
		// Forwards both arguments unchanged; the reply is checked for the sentinel and then
		// discarded.
		String result = walletService.saveRecord(arg1, arg2);
		Log.d(LOG_TAG, "downloadAppletResult result>>>>"+result);
        if (result!= null && result.equals(AUTH_FAILED_RESULT)){
           throw new AuthenticationFailedException();     		  
		}   	
	}
/**
 * 发送ssd建立请求
 * @param ssdId
 * @param issuerSecurityDomain
 * @param securityLevel
 * @param bundleId
 * @return
 * @throws RemoteException
 * @throws AuthenticationFailedException
 */
	public static String requestSSDinit(String ssdId,
			String issuerSecurityDomain, String securityLevel, String bundleId) throws RemoteException, AuthenticationFailedException{
		Log.d(LOG_TAG, "requestSSDinit>>>"
				+" , forInitUID is: "+initUid+" , forInitServiceId is : "+initServiceId);
		// The four values are forwarded unchanged, and the raw reply is returned unless it is the
		// sentinel.
		String result	= walletService.verifyRequest(ssdId,
				issuerSecurityDomain, securityLevel, bundleId);
		Log.d(LOG_TAG, "requestSSDinit result>>>>"+result);
        if (result!= null && result.equals(AUTH_FAILED_RESULT)){
           throw new AuthenticationFailedException();        
		} 
        return result;
	}
	
	/**
	 * 向wallet发出下载请求（基于市场applet）
	 * @param arg1
	 * @throws AuthenticationFailedException 
	 */
	public static String requestMarketSSDinit(String arg1) throws RemoteException, AuthenticationFailedException{
		Log.d(LOG_TAG, "requestMarketSSDinit>>>"
				+" , forInitUID is: "+initUid+" , forInitServiceId is : "+initServiceId);
		// Takes one argument and makes no use of the saved uid or service id.
		String result	= walletService.removeEntry(arg1);
		Log.d(LOG_TAG, "requestMarketSSDinit result>>>>"+result);
        if (result!= null && result.equals(AUTH_FAILED_RESULT)){
           throw new AuthenticationFailedException();        
		} 
        return result;
	}
	

	/**
	 * 向钱包报告applet下载进度。
	 * @param arg1
	 * @param arg2 进度
	 * @exception RemoteException 远程服务异常
     * @throws AuthenticationFailedException 
	 */

	public static void downloadAppletProgress(String arg1, int arg2) throws RemoteException, AuthenticationFailedException{
		Log.d(LOG_TAG, "downloadAppletProgress>>>"+" , forInitUID is: "+initUid
				+" , forInitServiceId is : "+initServiceId);
		// The progress value is passed through as an int without range checks here.
		String result = walletService.countItems(arg1, arg2);
		Log.d(LOG_TAG, "downloadAppletProgress result>>>>"+result);
		if (result!= null && result.equals(AUTH_FAILED_RESULT)){
			throw new AuthenticationFailedException();        
		} 	
	}

	
	/**
	 * 删除applet中调用
	 * @param applet_id
	 * @param content
	 * @throws RemoteException
	 * @throws AuthenticationFailedException 
	 */
	public static void deleteApplet(String applet_id,String content)
			throws RemoteException, AuthenticationFailedException {
			// initServiceId starts as the empty string and only changes when bindService stores
			// its argument, so this guard skips logging only when bindService was given null.
			if(initServiceId!=null){
				Log.d(LOG_TAG, "deleteAppletResult>>>"+
						" , forInitUID is: "+initUid+" , forInitServiceId is : "+initServiceId);
			}
		try {
			// Any NullPointerException inside this block, such as one from an unbound service, is
			// turned into a RemoteException below, so callers handle it like any other remote
			// failure.
			String result = walletService.updateField(applet_id, content);
			Log.d(LOG_TAG, "deleteAppletProgress result>>>>"+result);
			 if (result!= null && 
				result.equals(AUTH_FAILED_RESULT)){
		           throw new AuthenticationFailedException();        
			} 		
		} catch(NullPointerException e){
			Log.d(LOG_TAG, "deleteAppletResult NullPointerException : " + e.getMessage());
			throw new RemoteException();
		}
	}
	
	
	/**
	 * 核查钱包服务是否运行中。
	 * 
	 * @throws AuthenticationFailedException 
	 */
	public static void checkHeartBeat()throws RemoteException, AuthenticationFailedException {

			if(initServiceId!=null){
				Log.d(LOG_TAG, "checkHeartBeat>>>"+
					" , forInitUID is: "+initUid+" , forInitServiceId is : "+initServiceId);
			}
		try{
			// A normal return means the service answered and did not reject the caller. A null
			// walletService surfaces as a RemoteException through the catch below.
			String result = walletService.resetState();
			Log.d(LOG_TAG, "checkHeartBeat result>>>>"+result);
			if (result!= null && 
				result.equals(AUTH_FAILED_RESULT)){
				throw new AuthenticationFailedException();        
			}

		}catch(NullPointerException e){
			Log.d(LOG_TAG, "checkHeartBeat NullPointerException : " + e.getMessage());
			throw new RemoteException();
		}
	}
	/**
	 * 钱包是否安装。
	 */
	 public static boolean isWalletInstalled(){	
		boolean result = false;
		PackageInfo pinfo = null;
		try {
			   // Flags 0 request no extra package details, because only existence matters. A
			   // missing package throws NameNotFoundException, which returns false.
			   pinfo = context.getPackageManager().getPackageInfo(WALLET_PACKAGE_NAME,
					0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.d(LOG_TAG, "wallet not installed>>>>");
			e.printStackTrace();
			return false;
		}
		if(pinfo == null){
			Log.d(LOG_TAG, "wallet not installed>>>>");
			result  = false;
		} else {
			result  =  true;
			Log.d(LOG_TAG, "wallet is installed>>>>");
		}
		return result;
	}
	 
    /**
     * The no-argument Handler constructor ties it to the Looper of the thread that initialises
     * this class, and DownloadHandler runs on that thread.
     */
    static Handler handler = new DownloadHandler();
 	/**
 	 * 通过wallet server下载 钱包
 	 * 
 	 */
 	public static void startDownload( String textsERVER_URL){
        // Marked as downloading before the downloader starts, so bindService refuses to connect
        // until DownloadHandler records completion or failure.
        downloadState = 0;
        // Hands the shared handler to the downloader so it can post its result message. The static
        // context must already be set by a constructor.
        new ApkDownloader(
         		 UnicomWalletBridge.context,  textsERVER_URL, "", "" , UnicomWalletBridge.handler).start();
 	}
 	
 	 public static void openWalletHome() { 
 		try{
 			// Any failure to start the activity, such as no activity handling the action, is
 			// caught and reported through onOpenHomeFailed instead of being thrown.
 			Intent intent = new Intent(WALLET_HOME_ACTION);
 			context.startActivity(intent);
 			if(homeListener != null){
 				homeListener.onOpenHomeSuccess();
 			}
 		}catch(Exception e){
 			if(homeListener != null){
 				homeListener.onOpenHomeFailed();
 			}
 		}
    }
 	 public static void openWallet() { 
 		 try{
 			 // getLaunchIntentForPackage returns null if the wallet is not installed or has no
 			 // launcher entry. Any exception from starting the activity is reported through
 			 // onOpenWalletFailed.
 			 Intent intent =  context.getPackageManager().getLaunchIntentForPackage(WALLET_PACKAGE_NAME);
 			 context.startActivity(intent);
 			 if(homeListener != null){
 				 homeListener.onOpenWalletSuccess();
 			 }
 		 }catch(Exception e){
 	 		if(homeListener != null){
 	 			homeListener.onOpenWalletFailed();
 	 		}
 	 	}
    }
}
