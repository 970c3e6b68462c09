/*
 * Receives the system's bind results for one UnicomWalletBridge. On connect, it wraps the binder
 * as IWalletService, stores it in the bridge's static field, and calls onConnected. On disconnect,
 * it clears that field and calls onDisconnected.
 */
package cn.sysavex.wallet.sp;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import cn.sysavex.wallet.sp.aidl.IWalletService;

 class WalletServiceConnection implements ServiceConnection {
	
	WalletServiceConnection(UnicomWalletBridge sdk){
	owner = sdk;	
}

final UnicomWalletBridge owner;
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.e("SPApplication", "ISysavex Wallet Service is connected.");
			// Stored before onConnected fires so the listener can call the forwarding methods
			// straight away. A null result is only logged.
			UnicomWalletBridge.setWalletService( IWalletService.Stub.asInterface(service));
			if (UnicomWalletBridge.getWalletService()  == null){
				Log.e("SPApplication", "IUNICOMPAY_WALLET_SERVICE ==  null.");
			}		
			owner.connectionListener.onConnected();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d("SPApplication", "ISysavex Wallet Service is disconnected.");
			// Cleared so that the next bindService binds again instead of reusing a dead
			// interface.
			UnicomWalletBridge.setWalletService( null);
			owner.connectionListener.onDisconnected();
		}
	}
