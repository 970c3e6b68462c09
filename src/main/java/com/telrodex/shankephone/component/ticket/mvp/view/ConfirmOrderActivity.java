/*
 * Runs the ticket order-confirmation screen: taps from the ConfirmOrderView and the two header
 * buttons go to a ConfirmOrderPresenter, and the presenter's TicketView callbacks write prices,
 * coupon counts and coin-switch state back into that view. The activity keeps the discount state
 * itself: whether a coupon or the coin switch is on, the coupon code, the coin count, the ticket
 * count, and the pay and discount amounts from the last preferential response. Choosing a coupon
 * (result code 100 from the coupon screen) or flipping the coin switch each starts a new
 * requestPreferentials call, whose answer arrives in showPreferential. The stored amounts are what
 * onSubmitClick finally sends to requestOrder. initViews runs before initPresenter, so
 * confirmOrderView exists before handleIntent runs, and EventBus registration there is paired with
 * unregistration in onDestroy.
 */
package com.telrodex.shankephone.component.ticket.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.basicview.ticket.ConfirmOrderView;
import com.telrodex.basicview.ticket.CouponSelectedView;
import com.telrodex.framework.app.ToastUtils;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.util.MoneyFormatter;
import com.telrodex.shankephone.component.ticket.R;
import com.telrodex.shankephone.component.ticket.mvp.ConfirmOrderPresenter;
import com.telrodex.shankephone.component.ticket.mvp.TicketContract;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.common.EventModels;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.order.model.GetPreferentialRs;
import com.telrodex.shankephone.componentservice.order.model.M3Coupon;
import com.telrodex.shankephone.componentservice.order.model.MatchConditionRs;
import com.telrodex.shankephone.componentservice.order.model.ResultSet;
import com.telrodex.shankephone.componentservice.share.ShareManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with ARouter under this path, so other components open the screen by path rather than
 * by class.
 */
@Route(path = "/prepayTicket/ConfirmInfoActivity")
public class ConfirmOrderActivity extends BaseBizActivity
		implements View.OnClickListener,CouponSelectedView.CouponSelectListener,
		TicketContract.TicketView {
	private static final String TAG = "ConfirmOrderActivity";


	private ConfirmOrderPresenter presenter;
	private ConfirmOrderView confirmOrderView;
	private TextView tvHelp;
	/**
	 * Coupons of the first result set from the last match-condition response; its size drives the
	 * coupon count shown and whether tapping the amount opens the picker or a notice.
	 */
	private List<M3Coupon> coupons=new ArrayList<>();
	private List<ResultSet> resultSets=new ArrayList<>();

	/**
	 * Set from the coupon screen's result; reset to "0" by showStationName and showAlert and to ""
	 * when a coupon is deselected; requestOrder receives "0" instead unless isUseCopon is set.
	 */
	private String couponCode;
	/**
	 * Overwritten by prefAmount from every non-empty preferential response, in hundredths
	 * (showPreferential divides it by 100 for display).
	 */
	private int couponAmount;
	private int payAmount;

	/**
	 * Copied from the first result set's availableNum by showMatchCondition, or set to 0 when that
	 * set reports currencyNum "0".
	 */
	private int currencyNum;
	private double price;
	/**
	 * Ticket count from the last showFare; sent as a string with every preferential request and
	 * stays 0 until the first fare arrives.
	 */
	private int ticketAmount=0;
	/**
	 * The handlers keep these two flags from both being on: onSwitch refuses while a coupon is in
	 * use, and onCouponAmountClick refuses while coins are in use.
	 */
	private boolean isUseCopon=false;
	private boolean isUseMolecoin=false;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LogUtils.debug(TAG, "onCreate");
		setContentView(R.layout.ticket_activity_confirm_info);

		initViews();
		initPresenter();
	}

	@Override
	protected void onResume() {
	    super.onResume();
		LogUtils.debug(TAG, "onResume");
		if (presenter != null) {
			presenter.onResume();
		}

		presenter.requestTicketPrice();


		// Only two callbacks act here: onLogout shows the coupon row and onCancel hides it.
		ServiceLocator.getLoginService().loginWithListener(this, new LoginListener() {
			@Override
			public void onLogin() {
			}

			@Override
			public void onLogout() {
				confirmOrderView.setCouponVisiable(View.VISIBLE);
			}

			@Override
			public void onRegister() {

			}

			@Override
			public void onCancel() {
				confirmOrderView.setCouponVisiable(View.GONE);

			}

			@Override
			public void onExit() {

			}

		});


	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtils.debug(TAG, "onNewIntent");
	}


	private void initPresenter() {
		// The guard is needed because EventBus throws if the same subscriber is registered twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		presenter = new ConfirmOrderPresenter(this, this);
		presenter.onStart();
		// Only the launching intent reaches the presenter; onNewIntent just logs.
		presenter.handleIntent(getIntent());
	}

	@Override
	protected void onPause() {
		// Suppresses the exit animation, so the screen leaves without a transition.
		overridePendingTransition(0, 0);

		super.onPause();
		LogUtils.debug(TAG, "onPause");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.debug(TAG, "onDestroy");
		presenter.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {

		// Drops rapid repeated taps on both header buttons.
		if (ClickUtils.isFastClick()) return;

		if (v.getId() == R.id.tv_back) {// 后退
			ShareManager.sharePcEvent((Context) this,"01_43", "20");
			if (presenter != null) {
				presenter.onRefreshRequested();
			}
		} else if (v.getId() == R.id.tv_help) { // 帮助
			if (presenter != null) {
				presenter.openPayment();
			}
		}
	}

	@Override
	public void onBackPressed() {
		LogUtils.debug(TAG, "onBackPressed");
		// Sends the same event as the header back button and does not call super, so the screen
		// closes only if onRefreshRequested closes it.
		ShareManager.sharePcEvent((Context) this,"01_43", "20");
		if (presenter != null) {
			presenter.onRefreshRequested();
		}
	}

	private void initViews() {
		confirmOrderView= (ConfirmOrderView) findViewById(R.id.confirm_order_view);
		confirmOrderView.setViewClickListener(viewClickListener);
		confirmOrderView.setCouponSelectedListener(this);
		tvHelp= (TextView) findViewById(R.id.tv_help);
		tvHelp.setOnClickListener(this);
		findViewById(R.id.tv_back).setOnClickListener(this);
	}

	@Override
	public void showFare(int price, int realPrice, int count) {
		ticketAmount=count;
		if(confirmOrderView!=null){
			// The flag passed to showTicketInfo is true when either discount is active;
			// couponAmount holds the last prefAmount received.
			if (isUseCopon || isUseMolecoin){
				confirmOrderView.showTicketInfo(price, realPrice, count,true,couponAmount);
			}
			else{
				confirmOrderView.showTicketInfo(price, realPrice, count,false,couponAmount);
			}
		}

	}

	/**
	 * These contract callbacks map one-to-one onto view setters whose names differ, e.g. the title
	 * goes to the start-station text and the message to the end-station text.
	 */
	@Override
	public void showTitle(String title) {
		confirmOrderView.setStartStation(title);
	}

	@Override
	public void showMessage(String message) {
		confirmOrderView.setEndStation(message);
	}

	@Override
	public void onRealMapClicked() {
		confirmOrderView.setCommonCodeLabelSelected();
	}


	@Override
	public void onCityClicked() {
		confirmOrderView.setUnSupportQRCode();
    }

	@Override
	public void onRightClicked() {
		confirmOrderView.setSupportQRCode();
    }

	@Override
	public View getPriceView() {
		return confirmOrderView.getStartStationView();
	}

	@Override
	public View getHeaderView() {
		return confirmOrderView.getEndStationView();
	}

	@Override
	public void dismissDialog() {
		confirmOrderView.setCommonText();
    }

	@Override
	public void showProgress() {
		confirmOrderView.setQRCodeText();

	}

	@Override
	public void showWarning(String content) {
		// Makes the help button visible before handing the content to dealBuyAgain.
		tvHelp.setVisibility(View.VISIBLE);
		confirmOrderView.dealBuyAgain(content);


	}

	@Override
	public void showMatchCondition(MatchConditionRs matchConditionRs) {
		// Both lists are cleared first, so a null response leaves them empty and later coupon taps
		// show the "no coupon" notice.
		coupons.clear();
		resultSets.clear();
		if(matchConditionRs!=null){
			if(matchConditionRs.resultSet!=null&&matchConditionRs.resultSet.size()>0){
				resultSets.addAll(matchConditionRs.resultSet);
                coupons.addAll(matchConditionRs.resultSet.get(0).couponList);
				boolean couponexist=coupons.size()>0;
				int couponcount=coupons.size()>0?coupons.size():0;
				// Coupon info is refreshed only when no coupon is chosen, so a chosen coupon's
				// display is kept.
				if(!isUseCopon) confirmOrderView.setCouponInfo(couponexist,couponcount);
				// TextUtils.equals is null-safe: any isConsume other than "1", including null,
				// disables the switch and hides the coin row.
				if(TextUtils.equals(matchConditionRs.resultSet.get(0).currency.isConsume,"1")){
					confirmOrderView.setSwitchButtonEnable(true);
					confirmOrderView.setGarnonixVisiable(View.VISIBLE);
				}
				else{
					confirmOrderView.setSwitchButtonEnable(false);
					confirmOrderView.setGarnonixVisiable(View.GONE);
				}

				if(TextUtils.equals(matchConditionRs.resultSet.get(0).currency.currencyNum,"0")){
					// Turning the switch off clears the coin flag and re-prices through onSwitch.
					currencyNum=0;
					confirmOrderView.setSwitchButtonCheckable(false);
					confirmOrderView.setSwitchButtonEnable(false);
					confirmOrderView.setGarnonixTipVisiable(View.GONE);
				}
				else{
					confirmOrderView.setGarnonixBiInfo(matchConditionRs.resultSet.get(0).currency.proportionShow);
					confirmOrderView.setSwitchButtonEnable(true);
					confirmOrderView.setGarnonixTipVisiable(View.VISIBLE);
					// The cast narrows availableNum to int before it is sent as the coin count.
					currencyNum= (int) matchConditionRs.resultSet.get(0).currency.availableNum;
					// With coins already on, prices again so the discount follows the fresh
					// balance.
					if(isUseMolecoin)presenter.requestPreferentials(String.valueOf(currencyNum),"0",String.valueOf(ticketAmount));
				}

				// The checks below can only disable the switch, overriding the enables above when
				// a coupon is in use or the balance is zero.
				if(isUseCopon){
					confirmOrderView.setSwitchButtonEnable(false);
				}

				if(resultSets.get(0).currency.availableNum==0){
					confirmOrderView.setSwitchButtonEnable(false);
				}

				confirmOrderView.setRlFreeVisiable(View.VISIBLE);


				if(resultSets.get(0).currency.availableNum==0){
					confirmOrderView.setSwitchButtonEnable(false);
				}
			}
			else{
				// no result set: hide the free row instead of reading an empty list
				if(resultSets.isEmpty()||resultSets.get(0).currency.availableNum==0){
					confirmOrderView.setRlFreeVisiable(View.GONE);
				}
				else{
					confirmOrderView.setRlFreeVisiable(View.VISIBLE);
				}
			}

			// With a coupon active, prices again with its code and no coins; runs for any non-null
			// response, even one without result sets.
			if(isUseCopon)presenter.requestPreferentials("0",couponCode,String.valueOf(ticketAmount));
		}
	}

	@Override
	public void showPreferential(GetPreferentialRs getPreferentialRs) {
		// Only the first result set is read; a null or empty list leaves the stored amounts
		// unchanged.
		if(getPreferentialRs.resultSet!=null && getPreferentialRs.resultSet.size()>0){
			if(isUseCopon){
				// prefAmount is in hundredths: a value of "250" becomes 2.5 before formatting.
				String freeamount= MoneyFormatter.format(Double.valueOf(getPreferentialRs.resultSet.get(0).prefAmount)/100.0,true,false);
				confirmOrderView.setCouponAmount(freeamount );
				confirmOrderView.setSwitchButtonEnable(false);
			}
			else{
				boolean couponexist=coupons.size()>0;
				int couponcount=coupons.size()>0?coupons.size():0;
				confirmOrderView.setCouponInfo(couponexist,couponcount);
				// Enabled only under the same conditions showMatchCondition checks: a result set
				// exists, currencyNum is not "0" and availableNum is nonzero.
				confirmOrderView.setSwitchButtonEnable(!resultSets.isEmpty()
						&&!TextUtils.equals(resultSets.get(0).currency.currencyNum,"0")
						&&resultSets.get(0).currency.availableNum!=0);

			}
			confirmOrderView.setFreeAmount(Double.valueOf(getPreferentialRs.resultSet.get(0).prefAmount));
			confirmOrderView.setmTvTotalPrice(Double.valueOf(getPreferentialRs.resultSet.get(0).payAmount));

			// These two values are what onSubmitClick sends; Integer.parseInt throws
			// NumberFormatException on a non-integer string, which Double.valueOf above accepts.
			payAmount=Integer.parseInt(getPreferentialRs.resultSet.get(0).payAmount);
			couponAmount=Integer.parseInt(getPreferentialRs.resultSet.get(0).prefAmount);

		}
	}

	@Override
	public void hideKeyboard() {


	}

	@Override
	public void showStationName(final String stationName) {

		// Any value other than "100030" clears every discount flag and amount and unchecks the
		// coin switch.
		if(!stationName.equals("100030")){
			isUseMolecoin=false;
			isUseCopon=false;
			couponAmount=0;
			couponCode="0";
			currencyNum=0;
			confirmOrderView.setSwitchButtonCheckable(false);

		}
	}

	@Override
	public void showAlert(String message) {
		// Same reset as showStationName, but the value kept is "100008".
		if (!message.equals("100008")){
			isUseMolecoin=false;
			isUseCopon=false;
			couponAmount=0;
			currencyNum=0;
			couponCode="0";
			confirmOrderView.setSwitchButtonCheckable(false);

		}

	}

	/**
	 * Delivered on the main thread, so the presenter may touch views while processing the event.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSelectStation(EventModels.SelectStationEvent event) {
		LogUtils.debug(TAG, "onSelectStation");
		if (presenter != null) {
			presenter.processResult(event);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (presenter != null) {
			presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Field initializers run when the activity is constructed, before onCreate, so initViews can
	 * hand this listener to the view.
	 */
	private ConfirmOrderView.OrderViewListener viewClickListener =new ConfirmOrderView.OrderViewListener() {
		@Override
		public void onStartStationClick() {
			ShareManager.sharePcEvent((Context) ConfirmOrderActivity.this,"01_54", "20");
			if (presenter != null) {
				presenter.confirmOrder();
			}
		}

		@Override
		public void onEndStationClick() {
			ShareManager.sharePcEvent((Context) ConfirmOrderActivity.this,"01_55", "20");
			// 选择线路
			if (presenter != null) {
				presenter.openStationList();
			}
		}

		@Override
		public void onChangeStationClick() {
			ShareManager.sharePcEvent((Context) ConfirmOrderActivity.this,"01_55", "20");
			// 查看地铁地图
			if (presenter != null) {
				presenter.loadMetroMap();
			}
		}

		@Override
		public void onSubmitClick() {
			// 直接购买车 (the view has already dropped fast taps; a second check in the same tap always refused)
			if (presenter != null) {
				// Coins are sent only when the switch is on and the coupon code only when a coupon
				// is on; both amounts are 0 if no preferential response has arrived.
				presenter.requestOrder(payAmount,couponAmount,isUseMolecoin?currencyNum:0 ,isUseCopon?couponCode:"0");
			}
		}

		@Override
		public void onAddClick() {

			if (presenter != null) {
				presenter.start();
					// presenter.payOrder runs only from the onLogout callback of this login
					// request; the other callbacks do nothing.
					ServiceLocator.getLoginService().loginWithListener(ConfirmOrderActivity.this, new LoginListener() {
						@Override
						public void onLogin() {

						}

						@Override
						public void onLogout() {
							presenter.payOrder();

						}

						@Override
						public void onRegister() {

						}

						@Override
						public void onCancel() {


						}

						@Override
						public void onExit() {

						}

					});

			}
		}

		@Override
		public void onMinusClick() {

			if (presenter != null) {
				// Same pattern as onAddClick: a presenter call, then payOrder only from onLogout.
				presenter.refreshPrice();

				ServiceLocator.getLoginService().loginWithListener(ConfirmOrderActivity.this, new LoginListener() {
					@Override
					public void onLogin() {

					}

					@Override
					public void onLogout() {
						presenter.payOrder();

					}

					@Override
					public void onRegister() {

					}

					@Override
					public void onCancel() {


					}

					@Override
					public void onExit() {

					}

				});
			}
		}

		@Override
		public void onQrTicketClick() {
			LogUtils.debug(TAG, "onQrCodeClicked");
			ShareManager.sharePcEvent((Context) ConfirmOrderActivity.this,"01_49", "20");
			if (presenter != null) {
				// Clears the presenter's selection, then goes through the same login-then-payOrder
				// step as onAddClick.
				presenter.clearSelection();
				ServiceLocator.getLoginService().loginWithListener(ConfirmOrderActivity.this, new LoginListener() {
					@Override
					public void onLogin() {

					}

					@Override
					public void onLogout() {
						presenter.payOrder();

					}

					@Override
					public void onRegister() {

					}

					@Override
					public void onCancel() {


					}

					@Override
					public void onExit() {

					}

				});

			}
		}
		@Override
		public void onCommonTicketClick() {
			ShareManager.sharePcEvent((Context) ConfirmOrderActivity.this,"01_48", "20");
			if (presenter != null) {
				// Queries the fare, then goes through the same login-then-payOrder step.
				presenter.queryFare();
				ServiceLocator.getLoginService().loginWithListener(ConfirmOrderActivity.this, new LoginListener() {
					@Override
					public void onLogin() {

					}

					@Override
					public void onLogout() {
						presenter.payOrder();

					}

					@Override
					public void onRegister() {

					}

					@Override
					public void onCancel() {


					}

					@Override
					public void onExit() {

					}

				});
			}
		}

	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
			// Matches the request code passed to navigation in onCouponAmountClick; missing extras
			// read as null, 0 and false.
			case 100:
				if(resultCode==RESULT_OK){
					Bundle bundle=data.getExtras();
                        couponCode=bundle.getString("couponCode");
                        couponAmount=bundle.getInt("couponAmount");
						isUseCopon=bundle.getBoolean("is_use_copon");
					// A chosen coupon is priced with its code and no coins; otherwise the code is
					// cleared, counts redrawn, and the order priced with no discount.
					if(isUseCopon){
						LogUtils.debug(TAG,"mCouponAmount:"+couponAmount);
						presenter.requestPreferentials("0",couponCode,String.valueOf(ticketAmount));
					}
					else{
						couponCode="";
						refreshCouponInfo();
						presenter.requestPreferentials("0","0",String.valueOf(ticketAmount));
					}

					// The coin switch is enabled only when no coupon is in use.
					updateCouponSwitch(!isUseCopon);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onCouponAmountClick() {
		//点击优惠券金额
		ShareManager.sharePcEventFull(ConfirmOrderActivity.this,"02_01","20","01","","","","");
		// Coins in use block opening the coupon picker.
		if(isUseMolecoin){
			ToastUtils.showAppMessage(getResources().getString(R.string.basicview_coupon_toast));
		}
		else{
			if(coupons.size()==0){
				NoticeDialog noticeDialog=new NoticeDialog(this,1);
				noticeDialog.setButtonTexts(getString(R.string.basiclib_ok),"");
				noticeDialog.showWithContent(getString(R.string.basicview_coupon_non));
			}
			else{
				// Passes the coupon list, current code and ticket count; the choice comes back
				// through onActivityResult with request code 100.
				ARouter.getInstance().build("/coupon/UseCouponActivity")
						.withSerializable("key_coupon_info", (Serializable) coupons)
						.withString("coupon_code",couponCode)
						.withInt("key_ticket_amount",ticketAmount).navigation(ConfirmOrderActivity.this, 100);
			}
		}
	}

	@Override
	public void onSwitch(boolean isUseMolecoin, boolean isNonConsumption) {
		ShareManager.sharePcEventFull(ConfirmOrderActivity.this,"02_03","20","01","","","","");
		// With a coupon active only the toast shows and the flags stay as they were, though
		// updateCouponSwitch below still disables the switch.
		if(isUseCopon){
			ToastUtils.showAppMessage(getString(R.string.basicview_coupon_toast));
		}
		else{
			if(isNonConsumption){
				ToastUtils.showAppMessage(getResources().getString(R.string.basicview_non_coin_toast));
				// Returns before updateCouponSwitch, so neither the flags nor the switch state
				// change.
				return;
			}

			// Stores the switch state reported by the view before pricing with or without the
			// coins.
			this.isUseMolecoin=isUseMolecoin;
			if(isUseMolecoin){
				LogUtils.debug(TAG,"mCurrencyNum:"+currencyNum);
				presenter.requestPreferentials(String.valueOf(currencyNum),"0",String.valueOf(ticketAmount));
			}
			else{
				presenter.requestPreferentials("0","0",String.valueOf(ticketAmount));
				refreshCouponInfo();

			}
		}
		updateCouponSwitch(!isUseCopon);
	}

	/**
	 * isSubmit is the switch's enabled state; callers pass true only when no coupon is in use.
	 */
	private void updateCouponSwitch(boolean isSubmit){
		confirmOrderView.setIsUsedCoupon(isUseCopon);
		confirmOrderView.setSwitchButtonEnable(isSubmit);
	}

	private void refreshCouponInfo(){
		boolean couponexist=coupons.size()>0;
		// Same count rule as showMatchCondition and showPreferential.
		int couponcount = coupons.size()>0?coupons.size():0;
		confirmOrderView.setCouponInfo(couponexist,couponcount);
	}
}
