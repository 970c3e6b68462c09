/*
 * Receives download result messages on its Looper thread, records the outcome in
 * UnicomWalletBridge's static downloadState, and then notifies the static download listener if one
 * is set.
 */
package cn.sysavex.wallet.sp;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class DownloadHandler extends Handler {
		
	 	@Override  
	    public void handleMessage(Message msg) {  	 
	 		Log.d("SPApplication", "handler>>>\u95c1\u7334\u62f7\u9420\u54c4\u642b\u9413\u509e\u67e3\u928a\u30e5\ue06a\u7f01\u590c\u5158\u9a9e\u4f80\u6553\u951f\ufffd>>>"+msg.arg1);
		 
		 // The status is read from arg1, not from what. Any other arg1 value is ignored and leaves
		 // downloadState unchanged; for example, it stays 0 while a download is still running.
		 switch(msg.arg1){
		    case UnicomWalletBridge.STATUS_DOWNLOAD_COMPLETE :
		    	UnicomWalletBridge.downloadState = UnicomWalletBridge.STATUS_DOWNLOAD_COMPLETE;
		    	if (UnicomWalletBridge.downloadListener != null){
		    		UnicomWalletBridge.downloadListener.onDownloadComplete();
		    	}
				Log.d("SPApplication", "DOWNLOAD_COMPLETE");
				break;
			case UnicomWalletBridge.STATUS_DOWNLOAD_FAILED :
				UnicomWalletBridge.downloadState = UnicomWalletBridge.STATUS_DOWNLOAD_FAILED;
				if (UnicomWalletBridge.downloadListener != null){
					UnicomWalletBridge.downloadListener.onDownloadFailed();
				}
				Log.d("SPApplication", "DOWNLOAD_FAILED");
				break;
		 	} 
	 	}
	 }
