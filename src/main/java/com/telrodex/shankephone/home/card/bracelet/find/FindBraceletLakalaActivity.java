/*
 * Bracelet search screen that starts a search through the app's bracelet manager and waits for
 * local broadcasts with the result. onCreate registers the receiver and, if Bluetooth is on,
 * starts the refresh; onDestroy unregisters it, so results are handled only while the activity
 * exists. A pull-down starts a search only when none is running, and the searching flag is cleared
 * on every result or error path. A non-empty result list is passed on to the connect screen, and
 * this screen then finishes.
 */
package com.telrodex.shankephone.home.card.bracelet.find;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.ScrollView;
import android.widget.Toast;

import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.model.wristband.Device;
import com.telrodex.shankephone.home.card.bracelet.BraceletManager2;
import com.telrodex.shankephone.home.card.bracelet.connect.ConnectBraceletLakalaActivity;
import com.telrodex.shankephone.view.PullToRefreshBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FindBraceletLakalaActivity extends FindBraceletBaseActivity {
	private String tag = "FindBraceletLakalaActivity";
	
	/**
	 * Replaced by the list taken from the result broadcast, which can be null if the extra is
	 * missing; navigateToConnect checks for that.
	 */
	private List<Device> deviceList = new ArrayList<Device>();
	
	/**
	 * True from the start of a search until a result or error broadcast arrives; it keeps repeated
	 * pulls from starting a second search.
	 */
	private boolean searching = false;
	
	private BraceletManager2 braceletManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.debug(tag, "onCreate");
		BizApplication.getInstance().addActivity(this);
		braceletManager = BizApplication.getInstance().getCssBraceletManager();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telrodex.shankephone.ACTION_GO2SEARCH_ERROR_BRACELET_DEVICE");
		filter.addAction("com.telrodex.shankephone.ACTION_SEARCH_RESULT_BRACELET_DEVICE");
		LocalBroadcastManager.getInstance(this).registerReceiver(searchReceiver, filter);
		
		if(BizApplication.getInstance().isBluetoothEnabled()){
			// Starts the first search automatically; without Bluetooth the user has to pull again
			// after turning it on.
			pullRefreshView.setRefreshing(true, 200L);
		}else{
			Toast.makeText(getApplicationContext(), R.string.bluetooth_disabled, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.debug(tag, "onResume");
		ShareManager.sharePlatform(this, getString(R.string.statistic_FindBraceletLakalaActivity));
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.debug(tag, "onPause");
		ShareManager.shareFriends(this, getString(R.string.statistic_FindBraceletLakalaActivity));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.debug(tag, "onDestroy");
		LocalBroadcastManager.getInstance(this).unregisterReceiver(searchReceiver);
		BizApplication.getInstance().removeActivity(this);
	}
	
	/**
	 * Registered only for the two actions in onCreate, so any other action falls through both
	 * branches and does nothing.
	 */
	private final BroadcastReceiver searchReceiver = new BroadcastReceiver() {
		
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtils.debug(tag, "onReceive action = " + action);
			if(TextUtils.isEmpty(action)){
				return;
			}
			
			if(action.equals("com.telrodex.shankephone.ACTION_SEARCH_RESULT_BRACELET_DEVICE")){
				// Unchecked cast: the extra is assumed to be an ArrayList of Device.
				deviceList = (ArrayList<Device>)intent.getSerializableExtra("bracelet_list");
				navigateToConnect(1);
			}else if(action.equals("com.telrodex.shankephone.ACTION_GO2SEARCH_ERROR_BRACELET_DEVICE")){
				// Resets the search state the same way navigateToConnect does, so a later pull can
				// search again.
				searching = false;
				showToast(R.string.find_device_faile);
				setFindEnabled(true);
				stopAnimation();
			}
		}
	};
	
	/**
	 * With, say, 3 devices it opens the connect screen with the list and flag and finishes this
	 * one; with null or 0 devices it shows the failure toast and stays. Either way the button is
	 * re-enabled and searching is cleared.
	 */
	public void navigateToConnect(int flag){
		stopAnimation();
		if(deviceList != null && deviceList.size() > 0){
			LogUtils.debug(tag, "device list = " + deviceList.size());
			Intent intent = new Intent(this, ConnectBraceletLakalaActivity.class);
			// The cast holds because the list is either the initial ArrayList or the ArrayList
			// taken from the broadcast.
			intent.putExtra("discoveredDevices", (Serializable)deviceList);
			intent.putExtra("flag", flag);
			startActivity(intent);
			finish();
		}else{
			showToast(R.string.find_device_faile);
		}
		
		setFindEnabled(true);
		searching = false;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		LogUtils.error(tag, "onPullDownToRefresh");
		
		// While a search is running, further pulls only log.
		if(!searching){
			if(BizApplication.getInstance().isBluetoothEnabled()){
				setFindEnabled(false);
				searching = true;
				startAnimation();
				braceletManager.startSearch();
			}else{
				// No search starts here, so the refresh indicator is ended at once instead of
				// waiting for a broadcast.
				pullRefreshView.onRefreshComplete();
				searching = false;
				Toast.makeText(getApplicationContext(), R.string.bluetooth_disabled, Toast.LENGTH_SHORT).show();
			}
		}else{
			LogUtils.debug(tag, "searching device");
		}
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		
	}

}
