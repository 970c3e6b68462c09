/*
 * Backs a list of devices in which each row shows a name, a check box and a hint that is visible
 * only while the row is checked. The check state lives in a map from row position to Boolean that
 * the caller passes in and keeps. toggleSelection changes that map and redraws, while getView only
 * reads it. Checking a row clears every other row, and tapping a checked row just unchecks it.
 */
package com.telrodex.shankephone.home.card.bracelet.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telrodex.shankephone.R;
import com.telrodex.shankephone.gateway.model.wristband.Device;

import java.util.HashMap;
import java.util.List;

public class DeviceListAdapter extends BaseAdapter {

    @SuppressWarnings("unused")
    private static final String TAG = "SettingLaunchserviceAdapter";

    private List<Device> devices;
    /**
     * Owned by the caller and changed in place here. getView and toggleSelection expect a key for
     * each position from 0 to getCount() - 1, because a missing key yields null, which fails when
     * unboxed to boolean.
     */
    private HashMap<Integer, Boolean> checkedStates;
    private LayoutInflater inflater;
    private DeviceItemHolder holder;
    private String title;

    private Activity activity;

    public DeviceListAdapter(Activity context, List<Device> devices, HashMap<Integer, Boolean> checkedStates) {
        this.inflater = LayoutInflater.from(context);
        this.devices = devices;
        this.checkedStates = checkedStates;
        this.activity = context;
    }

    /**
     * Swaps only the list. checkedStates is not resized, so its keys must still match the new
     * positions.
     */
    public void setDevices(List<Device> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    public void toggleSelection(int selectedPosition) {
        // The other rows are cleared only when this row goes from unchecked to checked. For
        // example, toggling 1 in {0:true, 1:false} sets row 0 to false and then flips row 1 to
        // true, while toggling 0 in {0:true, 1:false} just gives {0:false, 1:false}.
        if(!checkedStates.get(selectedPosition)) {
            for(int i = 0; i < checkedStates.size(); i++) {
                if(i != selectedPosition) checkedStates.put(i, false);
            }
        }
        checkedStates.put(selectedPosition, !checkedStates.get(selectedPosition));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if(view == null) {// Recycle views
            view = inflater.inflate(R.layout.list_my_device_item, null);
            holder = new DeviceItemHolder();
            holder.nameView = (TextView)view.findViewById(R.id.itemName);
            holder.hintView = (TextView)view.findViewById(R.id.itemHint);
            holder.checkBox = (CheckBox)view.findViewById(R.id.itemCheck);
            view.setTag(holder);

        } else {
            holder = (DeviceItemHolder)view.getTag();
        }

        holder.nameView.setText(devices.get(position).getName());
        holder.checkBox.setChecked(checkedStates.get(position));
        // A reused row may still show the previous row's hint, so visibility is set in both
        // branches.
        if(holder.checkBox.isChecked()) {
            holder.hintView.setVisibility(View.VISIBLE);
        }
        else {
            holder.hintView.setVisibility(View.GONE);
        }
        return view;
    }

	public String getTitle() {
		return title;
	}

	private static class DeviceItemHolder {
        private TextView nameView;
        private TextView hintView;
        private CheckBox checkBox;
    }
}
