/*
 * Shows saved delivery addresses as one item_add_list row per SendAddress. The base adapter's bind
 * reaches convert, which fills the type label, the joined address text, gender and contact fields.
 * onBindViewHolder then attaches two click handlers to each row. Tapping the row hands a copy of
 * that address to the registered AddressEditListener. Tapping the edit label opens
 * InputAddressInfoActivity in edit mode with the copy and the office and coordinate lists from the
 * constructor.
 */
package com.telrodex.shankephone.coffee.address.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.coffee.model.OfficeApp;
import com.telrodex.shankephone.coffee.utils.CoffeeConstants;
import com.telrodex.shankephone.gateway.model.coffeeaddress.SendAddress;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends BaseQuickAdapter {

	private Context context;
	private List<SendAddress> addresses;
	private List<OfficeApp> officeList = new ArrayList<>();
	private List<LatLng> latLngList = new ArrayList<>();
	private AddressEditListener editListener;

	public AddressListAdapter(Context context, List<SendAddress> addresses,List<OfficeApp> officeList,List<LatLng> latLngList) {
		super(R.layout.item_add_list, addresses);
		this.context = context;
		this.addresses = addresses;
		this.officeList = officeList;
		this.latLngList = latLngList;
	}

	@Override
	protected void convert(BaseViewHolder helper, Object item) {
		bindAddress(helper, (SendAddress) item);
	}

	protected void bindAddress(BaseViewHolder helper, SendAddress item) {

		TextView tvAddressType = helper.getView(R.id.tv_address_type);
		// An empty or null type hides the label with INVISIBLE, which keeps its layout space,
		// unlike GONE.
		if (TextUtils.isEmpty(item.addressType)) {
			tvAddressType.setVisibility(View.INVISIBLE);
		} else {
			tvAddressType.setVisibility(View.VISIBLE);
			helper.setText(R.id.tv_address_type, getAddressTypeName(item.addressType));
		}

		// Area and detail address are joined with no separator between them.
		helper.setText(R.id.tv_area, item.area + item.detailAddress);

		// A null gender leaves the text empty, and getGenderName also yields null for codes other
		// than M and F.
		helper.setText(R.id.tv_gender, item.gender == null ? null : getGenderName(item.gender));
		helper.setText(R.id.tv_contact_phone, item.contactPhone);
		helper.setText(R.id.tv_contact_name, item.contactUserName);

	}

	@Override
	public void onBindViewHolder(BaseViewHolder helper, final int position) {
		super.onBindViewHolder(helper, position);

		TextView editView = helper.getView(R.id.tv_edit);

		LinearLayout llItem = helper.getView(R.id.ll_item);

		llItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Builds a fresh SendAddress from the fields of the entry at this position, so the
				// listener receives a separate object rather than the list element.
				SendAddress address = new SendAddress();
				address.addressType = addresses.get(position).addressType;
				address.expressId = addresses.get(position).expressId;
				address.contactUserName = addresses.get(position).contactUserName;
				address.contactPhone = addresses.get(position).contactPhone;
				address.gender = addresses.get(position).gender;
				address.area = addresses.get(position).area;
				address.detailAddress = addresses.get(position).detailAddress;
				address.longitude = addresses.get(position).longitude;
				address.latitude = addresses.get(position).latitude;

				// setEditListener must have been called before a row is tapped, because the
				// listener is used without a null check.
				editListener.onEdit(address);
			}
		});

		editView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// This is the same field copy as in the row handler, but it goes to the edit
				// screen instead of the listener.
				SendAddress address = new SendAddress();
				address.expressId = addresses.get(position).expressId;
				address.contactUserName = addresses.get(position).contactUserName;
				address.contactPhone = addresses.get(position).contactPhone;
				address.gender = addresses.get(position).gender;
				address.area = addresses.get(position).area;
				address.detailAddress = addresses.get(position).detailAddress;
				address.addressType = addresses.get(position).addressType;
				address.longitude = addresses.get(position).longitude;
				address.latitude = addresses.get(position).latitude;
				Intent intent_edit = new Intent(context, InputAddressInfoActivity.class);
				intent_edit.putExtra("user_info", address);
				intent_edit.putExtra("user_type", "user_type_edit");

				// These casts succeed only if the lists passed to the constructor are
				// Serializable, as an ArrayList is.
				intent_edit.putExtra("LatLngList", (Serializable) latLngList);
				intent_edit.putExtra("officeList", (Serializable) officeList);

				context.startActivity(intent_edit);
			}
		});

	}

	/**
	 * Only one listener is held, so a later call replaces the earlier one.
	 */
	public void setEditListener(AddressEditListener editListener) {
		this.editListener = editListener;
	}

	/**
	 * Maps an address type code to its label: codes 1 to 5 select RELATION_LABELS[0] to [4] and 99
	 * selects [5], so "3" gives RELATION_LABELS[2]. Any other code returns null. A switch on a
	 * String needs a non-null value, which bindAddress ensures by testing for empty first.
	 */
	private String getAddressTypeName(String addressType) {
		String addressTypeName = null;
		switch (addressType) {
			case "1":
				addressTypeName = CoffeeConstants.RELATION_LABELS[0];
				break;
			case "2":
				addressTypeName = CoffeeConstants.RELATION_LABELS[1];
				break;
			case "3":
				addressTypeName = CoffeeConstants.RELATION_LABELS[2];
				break;
			case "4":
				addressTypeName = CoffeeConstants.RELATION_LABELS[3];
				break;
			case "5":
				addressTypeName = CoffeeConstants.RELATION_LABELS[4];
				break;
			case "99":
				addressTypeName = CoffeeConstants.RELATION_LABELS[5];
				break;
		}
		return addressTypeName;

	}


	/**
	 * Turns M or F into the localized male or female string and returns null for anything else.
	 * The caller checks for null first, since switching on a null String throws.
	 */
	private String getGenderName(String gender) {
		String genderName = null;
		switch (gender) {
			case "M":
				genderName = context.getString(R.string.coffee_gender_male);
				break;
			case "F":
				genderName = context.getString(R.string.coffee_gender_famale);
				break;
		}
		return genderName;
	}

	/**
	 * Receives a standalone copy of the tapped address.
	 */
	public interface AddressEditListener {
		void onEdit(SendAddress address);
	}
}
