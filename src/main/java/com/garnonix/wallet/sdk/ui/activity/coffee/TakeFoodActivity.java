/*
 * Shows the pickup screen for one order. It reads the order number, partner number and source from
 * the launch intent or from saved state. It then starts two independent requests, one for the
 * order detail and one for the shop info. Back navigation depends on where the screen was opened
 * from.
 */
package com.garnonix.wallet.sdk.ui.activity.coffee;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.garnonix.wallet.R;
import com.garnonix.wallet.business.BusinessApi;
import com.garnonix.wallet.business.handler.ResponseHandler;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.sdk.widget.LoadingDialog;

/** 
 * 取餐界面
 */
public class TakeFoodActivity extends BaseActionBarActivity {
	
	private String orderNo;
	private String partnerNo;
	private String source;
	
	TextView orderNoView;
	TextView shopNameView;
	TextView addressView;
	TextView telView;

	LoadingDialog progressDialog;
	
	String shopId;
	String shopName;
	String address;
	String tel;
	
	private void loadData() {
		loadOrderDetail();
		loadShopInfo();
	}
	
	private void bindViews() {
		orderNoView = (TextView) findViewById(R.id.tvOrderNo);
		shopNameView = (TextView) findViewById(R.id.tvShopName);
		addressView = (TextView) findViewById(R.id.tvAddress);
		telView = (TextView) findViewById(R.id.tv_tel);
	}
	
	/**
	 * Only this request shows the loading dialog; the shop info request runs without it.
	 */
	private void loadOrderDetail () {
		if (!progressDialog.isShowingLoading()) {
			progressDialog.showLoading();
		}
		ResponseHandler handler = new ResponseHandler(new OrderDetailCallback(this));
		BusinessApi.queryOrderDetail(context, orderNo, handler );
	}
	
	private void loadShopInfo() {
		ResponseHandler handler = new ResponseHandler(new ShopInfoCallback(this));
		// The shop is taken from CoffeeConfig.SHOP_ID, not from the intent or the order.
		BusinessApi.queryShopInfo(context, CoffeeConfig.SHOP_ID, handler);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = new LoadingDialog(context);
		setContentView(R.layout.activity_coffee_take_food);
		setTitleText(getString(R.string.title_activity_coffee_take_food));
		bindViews();
		// On recreation the values come from the bundle written in onSaveInstanceState, under the
		// same keys as the intent extras.
		if ( savedInstanceState == null) {
			source = getIntent().getStringExtra("from");
			orderNo = getIntent().getStringExtra("order_no");
			partnerNo = getIntent().getStringExtra("partner_no");
		} else {
			source = savedInstanceState.getString("from");
			orderNo = savedInstanceState.getString("order_no");
			partnerNo = savedInstanceState.getString("partner_no");
		}
		
		loadData();
	}
	
	@Override
	public void onBackPressed() {
		// When source matches this marker, CLEAR_TOP closes the activities above an existing
		// CoffeeHomeActivity in the task, this one included, instead of just returning to the
		// previous screen.
		if ("extra_pay_coffee_goods_from".equals(source)) {
			Intent intent = new Intent(context, CoffeeHomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("from", source);
		outState.putSerializable("order_no", orderNo);
		outState.putSerializable("partner_no", partnerNo);
		super.onSaveInstanceState(outState);
	}
	
}
