/*
 * Base screen for picking a bracelet by name. A subclass passes names to showDeviceNames, and a
 * tap on row n is forwarded as onDeviceSelected(n). onCreate sizes the window to full width and
 * content height and finds the list view, so showDeviceNames works only after onCreate has run.
 * Progress text is shown through the base class's loading dialog and removed by onMetroMapClicked.
 */
package com.telrodex.shankephone.home.card.bracelet.connect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.shankephone.R;

public abstract class ConnectBraceletBaseActivity extends BaseBizActivity
		implements AdapterView.OnItemClickListener {

	/**
	 * Found in onRealMapClicked during onCreate, and null before that.
	 */
	private ListView deviceListView;

	private String TAG = "ConnectBraceletBaseActivity";
	private DeviceNameAdapter adapter;
	private String[] names;
	private String message = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View titleLayout = findViewById(android.R.id.title);


		setContentView(R.layout.activity_conn_bracelet);

		// The window spans the screen width and is only as tall as its content.
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wl);

		// This method is private, so the call here reaches this class's lookup even when a
		// subclass declares a private method with the same name.
		onRealMapClicked();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideLoading();
	}

	/**
	 * Each call builds a new adapter and replaces the old one. This activity becomes the item
	 * click listener, which forwards taps to onDeviceSelected.
	 */
	protected void showDeviceNames(String[] datas) {
		adapter = new DeviceNameAdapter(datas);
		names = datas;
		deviceListView.setAdapter(adapter);
		deviceListView.setOnItemClickListener(this);
	}

	private void onRealMapClicked() {
		deviceListView = (ListView) findViewById(R.id.device_list);
		LayoutInflater flater = LayoutInflater.from(this);
		View device = flater.inflate(R.layout.items_layout, null);
	}

	public void showMessageById(int resId) {
		showLoading(getString(resId));
	}

	public void showMessage(String mes) {
		showLoading(mes);
	}

	public void showToast(String str) {
		Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Only hides the loading dialog. Subclasses call it on failures and before leaving the screen.
	 */
	public void onMetroMapClicked() {
		hideLoading();
	}

	/**
	 * position is the row index in the array last passed to showDeviceNames, so a subclass has to
	 * build that array in the same order as its own data.
	 */
	protected abstract void onDeviceSelected(int position);

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		onDeviceSelected(position);
	}

	private class DeviceNameAdapter extends BaseAdapter {

		String[] names;

		public DeviceNameAdapter(String[] names) {
			this.names = names;
		}

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the name.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Only new rows are inflated and given a holder. Reused rows get their holder back
			// from the tag.
			if (null == view) {
				view = LayoutInflater.from(ConnectBraceletBaseActivity.this)
						.inflate(R.layout.items_layout, null);
				NameViewHolder holder = new NameViewHolder();
				holder.nameView = (TextView) view.findViewById(R.id.tv);
				view.setTag(holder);
			}

			NameViewHolder viewHolder = (NameViewHolder) view.getTag();
			viewHolder.nameView.setText(names[position]);
			return view;
		}

		class NameViewHolder {
			TextView nameView;
		}

	}
}
