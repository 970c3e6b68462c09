/*
 * Lets the user pick a payment method for a recharge and starts the matching payment channel. On
 * every resume it reads the account, bind flag and trade-password flag from WalletPrefs. When the
 * bind flag is "1" it first fetches bound bank cards, building a tip from the first card, and then
 * fetches the pay-way list; otherwise it fetches the list directly. Tapping a row picks a channel
 * by its way code and stores it in payProcessor, and results that come back through
 * onActivityResult are handed to that channel's queryOrder. The "params" request map comes from
 * the fragment arguments and is saved and restored across recreation.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.adapter.PaymentWayAdapter;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.BankApi;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.TradeService;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.BaseJsonResponseHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.EmptyResponseCallback;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.ErrorHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.bean.AddressInfo;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.bean.AppNavigation;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.bean.PayWay;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.channel.AlipayChannel;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.channel.BestPayChannel;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.channel.CmPayChannel;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.channel.PaymentChannel;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.channel.UnionPayChannel;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.channel.WeChatChannel;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.WebviewActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.bankcard.BankInfoModifyActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.bankcard.MyPayAddBankActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge.payconfirm.PCGarnoNixNotBindCardActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.safe.tradepwd.PayPassSettingActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.CustomDialog;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.LoadingWidget;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.CommonUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.LogUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.crypto.AccountMasker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectPayWayFragment extends ListFragment {
	private static final int REQUEST_CODE_ADD_CARD = 11223;
	/**
	 * Request codes checked in onActivityResult: pay results carry a "pay_result" extra, and
	 * select results are wrapped into JSON before being forwarded.
	 */
	private static final int REQUEST_CODE_PAY_RESULT = 10;
    private static final int REQUEST_CODE_SELECT_RESULT = 1000;

	private String amount;
	private String partnerNo;
	private List<PayWay> payWays;
	private PaymentWayAdapter adapter;
	/**
	 * Channel started by the last row tap. onActivityResult forwards results to it, so a result
	 * can only be handled after a tap has set it.
	 */
	private PaymentChannel payProcessor;
	/**
	 * Request map read from the "params" argument. It is passed whole to each channel's pay method
	 * and to the next-step intents.
	 */
	private HashMap<String, String> params;
	private String logTag = "SelectPayWayFragment";

	private Activity activity;
	private String userId;
	private String bindStatus;
	private boolean hasPayPassword;

	/**
	 * Bound cards packed into AddressInfo: lastName holds the bank name, firstName the bank code,
	 * countryCode the value under the empty key, region the full card number and postcode the
	 * masked number.
	 */
	private List<AddressInfo> bankCards = new ArrayList<>();
	private String appKey;
	
	private LoadingWidget loadingDialog;
	private String bankPayLabel = null; // for bankCard pay tip
	private String bankPayTip = null;   // for bankCard pay tip
	/**
	 * Taken from the first bound card in loadBankCards and sent by goToNextStep to
	 * WalletBuyConfirmActivity.
	 */
	private String bankId;
	private String bankName;
	private String bankCardNo;

	/**
	 * getArguments must not be null here. A missing amount becomes "0" and a missing partner_no
	 * becomes "".
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		loadingDialog = new LoadingWidget(activity);
		appKey = WalletPrefs.getUserId(activity);
		params = (HashMap<String, String>) getArguments().getSerializable("params");
		if(params != null){
			amount = params.get("amount") == null?"0":params.get("amount");
			partnerNo = params.get("partner_no") == null?"":params.get("partner_no") ;
		}
	}

	/**
	 * After recreation the saved map replaces the one read from the arguments, using the same
	 * defaults.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(savedInstanceState != null){
			params = (HashMap<String, String>) savedInstanceState.getSerializable("params");
			if(params != null){
				amount = params.get("amount") == null?"0":params.get("amount");
				partnerNo = params.get("partner_no") == null?"":params.get("partner_no") ;
			}
		}
	}

	/**
	 * The support-bank text opens WebviewActivity with a fixed url and the support_bank string as
	 * its title.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.pay_way_list, null);
		TextView textView = (TextView)v.findViewById(R.id.support_bank_tv);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = getString(R.string.support_bank);
				Intent intent = new Intent(activity, WebviewActivity.class);
				intent.putExtra("url", "https://plugin.wallet-provider.example//supportbank/supportbank.html");
				intent.putExtra("title", title);
				startActivity(intent);
			}
		});
		return v;
	}

	/**
	 * onStart runs before onResume, so the label is already loaded when loadBankCards formats the
	 * tip from it.
	 */
	@Override
	public void onStart() {
		super.onStart();
		bankPayLabel = getResources().getString(R.string.bank_pay);
	}

	/**
	 * Way codes map to channels: 1001 Alipay, 1002 WeChat, 0001 UnionPay, 1004 CmPay and 1006
	 * BestPay. Code 1037 only shows a dialog, and any other code does nothing.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		switch (payWays.get(position).getWayCode())  {
			case "1001":
				startQuickPay();
				break;
			case "1002":
				startBankPay();
				break;
			case "0001":
				startWalletPay();
				break;
			case "1004":
				startPendingPay();
				break;
			case "1006":
				startOtherPay();
				break;
			case "1037":
				CustomDialog dialog = new CustomDialog.CustomDialogBuilder(activity)
						.setMessage("示例钱包后台正在升级,暂不支持选择")
						.setPositiveButton("", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
				dialog.show();
				break;
		}
	}

	/**
	 * Account state and the list are fetched again each time the fragment resumes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refreshState();
	}

	/**
	 * With bind flag "1", loadPayWays runs from the card callback, so the card tip exists before
	 * rows are built. Any other flag skips the card request.
	 */
	private void refreshState() {
		userId  = WalletPrefs.getAccountName(activity);
		bindStatus = WalletPrefs.getBindFlag(activity, userId);
		hasPayPassword = WalletPrefs.isTradePwdSet(activity, userId);
		if("1".equals(bindStatus)) {
			loadBankCards();
		} else {
			loadPayWays();
		}
	}
	
	/**
	 * Shows the loading widget and requests the bound cards. The widget is dismissed by
	 * loadPayWays on success or by onError here.
	 */
	private void loadBankCards() {

		BaseJsonResponseHandler handler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				// The list still loads when "results" is null, empty or missing, because
				// loadPayWays is called after this block regardless.
				if (!json.isNull("results")) {
					JSONArray cards = json.optJSONArray("results");
					if (cards != null && cards.length() > 0) {
						for (int i = 0; i < cards.length(); i++) {
							JSONObject obj = cards.optJSONObject(i);
							 String countryId = obj.optString("");
							String bankCode = obj.optString("bankCode");
							String bankName = obj.optString("bankName");
							String bankCardNo = obj.optString("bankAccountNo");
							String recipientMobilephoneNo = AccountMasker.maskAccountNo(bankCardNo);
							AddressInfo addr = new AddressInfo();
							addr.setLastName(bankName);
							addr.setFirstName(bankCode);
							addr.setCountryCode(countryId);
							addr.setRegion(bankCardNo);
							addr.setPostcode(recipientMobilephoneNo);
							bankCards.add(addr);
						}
						// Only the first card feeds the tip and the bank fields.
						if(bankCards != null && bankCards.size() > 0){
							bankName = bankCards.get(0).getLastName();
							bankCardNo = bankCards.get(0).getRegion();
							bankId = bankCards.get(0).getCountryCode();
							// The label is used as a format string with the bank name, or "" when
							// it is null, and the masked card number as its first two arguments.
							// With no label, the tip is just the masked card number.
							if (CommonUtils.isValidString(bankPayLabel)) {
								bankPayTip = String.format(bankPayLabel, bankName == null ? "" : bankName, AccountMasker.maskAccountNo(bankCardNo));
							} else {
								bankPayTip = AccountMasker.maskCardNo(bankCardNo);
							}
						}
					}
				}
				loadPayWays();
			}

			@Override
			public void onError(Throwable error) {
				// On a failed card request the pay-way list is never fetched.
				loadingDialog.dismiss();
				ErrorHandler.showError(error, activity);
			}
		});
		loadingDialog.show();
		BankApi.getMyBindBankCards(activity, appKey, "", "", handler);
	}

	/**
	 * Sends the screen width and height as strings along with partnerNo, then rebuilds payWays
	 * from the reply and installs a new adapter.
	 */
	private void loadPayWays() {

		WindowManager wm = (WindowManager) activity.getSystemService(activity.WINDOW_SERVICE);

		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		BaseJsonResponseHandler handler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				loadingDialog.dismiss();
				payWays = new ArrayList<PayWay>();
				try {
					JSONArray results = json.getJSONArray("results");
					for(int i =0;i<results.length();i++){
						JSONObject jsonObject = (JSONObject) results.get(i);
						PayWay payWay = new PayWay();
						payWay.setWayName(jsonObject.optString("wayName"));
						payWay.setContent(jsonObject.optString("content"));
						payWay.setLogoUrl(jsonObject.optString("logoUrl"));
						payWay.setWayCode(jsonObject.optString("wayCode"));
						payWay.setWayOrder(jsonObject.optString("wayOrder"));
						payWay.setIsShow(jsonObject.optString("isShow"));
						// Only row 1037 gets a tip: the bound-card tip for flag "1", or the
						// please_to_bind_card text for flag "2".
						if("1037".equals(payWay.getWayCode()) && "1".equals(bindStatus)){
							payWay.setTip(bankPayTip);
						} else if("1037".equals(payWay.getWayCode()) && "2".equals(bindStatus)) {
							payWay.setTip(activity.getString(R.string.please_to_bind_card));
						}
						// Rows are kept only when wayOrder is "1". For example, a reply with
						// orders "1", "0" and "1" shows two rows.
						if("1".equals(payWay.getWayOrder())) {
							payWays.add(payWay);
						}
					}
				} catch (JSONException e) {
					// If parsing fails partway, the rows parsed so far are still shown.
					e.printStackTrace();
				}
				adapter = new PaymentWayAdapter(activity, payWays, R.layout.pay_way_select_item);
				setListAdapter(adapter);
				// The host's status bar is set up only when it is PayWaySelectActivity or
				// PCGarnoNixNotBindCardActivity.
				FragmentActivity activity = getActivity();
				//状态栏初始化
				if(activity instanceof PayWaySelectActivity) {

					((PayWaySelectActivity)activity).initStatusBar();

				} else if(activity instanceof PCGarnoNixNotBindCardActivity) {

					((PCGarnoNixNotBindCardActivity)activity).initStatusBar();
				}

				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(Throwable error) {
				loadingDialog.dismiss();
				ErrorHandler.showError(error, activity);
			}
		});
		TradeService.getPaywayInfoList(activity, "", partnerNo, width + "", height + "", handler);
	}

	/**
	 * Records the host class in AppNavigation, then routes by state. Without a trade password it
	 * goes to PayPassSettingActivity. With a password, bind flag "1" goes to
	 * WalletBuyConfirmActivity, "2" goes to BankInfoModifyActivity, and any other flag goes to
	 * MyPayAddBankActivity.
	 */
	private void goToNextStep(){
		if(getActivity() instanceof PCGarnoNixNotBindCardActivity) {
			AppNavigation.getInstance().setSecondaryActivity(PCGarnoNixNotBindCardActivity.class);
		} else if(getActivity() instanceof PayWaySelectActivity) {
			AppNavigation.getInstance().setSecondaryActivity(PayWaySelectActivity.class);
		}
		if(hasPayPassword) {
			if("1".equals(bindStatus)) {
				Intent intent = new Intent(activity, WalletBuyConfirmActivity.class);
				intent.putExtra("amount", amount);
				intent.putExtra("bankId", bankId);
				intent.putExtra("bankName", bankName);
				intent.putExtra("bandCardNo", bankCardNo);
				intent.putExtra("ways", "bankCardPay");
				intent.putExtra("params", params);
				startActivity(intent);
			} else if("2".equals(bindStatus)) {
				startActivity(new Intent(activity, BankInfoModifyActivity.class));
			} else {
				AppNavigation.getInstance().setAddBankFrom(AppNavigation.AddBankFrom.CardPay);
				Intent intent = new Intent(activity, MyPayAddBankActivity.class);
				intent.putExtra("params", params);
				intent.putExtra("amount", amount);
				startActivity(intent);
			}
		} else {
			AppNavigation.getInstance().setAddBankFrom(AppNavigation.AddBankFrom.CardPay);
			Intent intent = new Intent(activity, PayPassSettingActivity.class);
			intent.putExtra("params", params);
			intent.putExtra("amount", amount);
			startActivity(intent);
		}
	}

	/**
	 * Each start method replaces payProcessor with a new channel and calls pay with the same
	 * params map.
	 */
	private void startQuickPay() {
		payProcessor = new AlipayChannel(activity);
		payProcessor.pay(this.params);
	}

	private void startPendingPay() {
		payProcessor = new CmPayChannel(activity);
		payProcessor.pay(this.params);
	}

	/**
	 * The loading widget is shown before WeChat pay starts, and this channel comes from
	 * getInstance instead of a constructor.
	 */
	private void startBankPay() {
		loadingDialog.show();
		payProcessor = WeChatChannel.getInstance(activity);
		payProcessor .pay(this.params);
	}

	private void startOtherPay() {
		payProcessor = new BestPayChannel(activity);
		payProcessor.pay(this.params);
	}

	private void startWalletPay() {
		payProcessor = new UnionPayChannel(activity);
		payProcessor.pay(this.params);
	}

	/**
	 * Stores params so onActivityCreated can restore it after recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		LogUtils.info(logTag, "onSaveInstanceState");
		outState.putSerializable("params", params);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Only a CmPay channel has its pay service closed on destroy.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (payProcessor != null &&
				payProcessor instanceof CmPayChannel) {
			((CmPayChannel)payProcessor).closePayService();
		}
	}

	/**
	 * Results with any other request code are only logged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.info(logTag, "requestCode:"+requestCode+", resultCode:"+resultCode+", data:"+data);
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
			case REQUEST_CODE_PAY_RESULT : {
				handlePayResult(resultCode, data);
				break;
			}
			case REQUEST_CODE_SELECT_RESULT : {
				handleSelectResult(resultCode, data);
				break;
			}
		}
	}

	/**
	 * Builds a JSON object for queryOrder from the result. For example, resultCode -1 with result
	 * "ok" gives {"resultCode":-1,"result":"ok"}. putOpt leaves out a null result, giving
	 * {"resultCode":-1}.
	 */
	private void handleSelectResult(int resultCode, Intent data) {
		JSONObject res = new JSONObject();
		try {
			res.putOpt("resultCode", resultCode);
			if(data != null && data.getExtras() != null) {
				res.putOpt("result", data.getExtras().getString("result"));
			}
		} catch (JSONException e) {
			LogUtils.error(logTag, "Failed to build json for API: " + e.getMessage());
		}
		payProcessor.queryOrder(res.toString());
	}

	/**
	 * A "success" result passes the raw "result_data" extra, or "" when it is absent, to
	 * queryOrder. Any other value is wrapped in JSON.
	 */
	private void handlePayResult(int resultCode, Intent data) {
		String payResult = data.getExtras().getString("pay_result");

		if (payResult.equalsIgnoreCase("success")) {
			String resultData = "";
			if (data.hasExtra("result_data")) {
				resultData = data.getExtras().getString("result_data");
			}

			payProcessor.queryOrder(resultData);
		} else {
			// For example, pay_result "fail" produces {"sign":"","data":"pay_result=fail"}.
			JSONObject res = new JSONObject();
			try {
				res.put("sign", "");
				res.put("data", "pay_result="+payResult);
			} catch (JSONException e) {
			}
			payProcessor.queryOrder(res.toString());
		}
	}
}
