/*
 * Shows the identity check used to take over a previous account's details. loadData reads that
 * account's mobile, user id, cert id, bank name, card number, bind flag and a type from the saved
 * state or the launch Intent, and fills masked text views. On submit the user's typed mobile, the
 * typed card number (only for card_not_found) and the password go to
 * BankCardApi.submitFindAuthInfo. On success the old account's data is written into the session
 * under the current account name and MobileChangeSuccessActivity opens; on failure handleError
 * chooses a dialog or a toast. onCreate must run bindViews before loadData, since loadData writes
 * into the views.
 */
package com.garnonix.wallet.sdk.ui.activity.bankcard;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnonix.wallet.R;
import com.garnonix.wallet.api.BankCardApi;
import com.garnonix.wallet.api.request.ApiRequest;
import com.garnonix.wallet.api.request.ResponseCallback;
import com.garnonix.wallet.api.request.exception.ApiException;
import com.garnonix.wallet.api.request.exception.ApiNetworkException;
import com.garnonix.wallet.api.request.exception.ApiParseException;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.sdk.widget.ConfirmDialog;
import com.garnonix.wallet.sdk.widget.LoadingDialog;
import com.garnonix.wallet.util.Logger;
import com.garnonix.wallet.util.SessionUtil;
import com.garnonix.wallet.util.secure.mask.PhoneMasker;

import org.json.JSONObject;

/**
 * 身份验证
 *
 */
public class FindAuthInfoActivity extends BaseActionBarActivity {

    /**
     * Log tag for every Logger call in this class.
     */
    private static final String TAG = FindAuthInfoActivity.class.getSimpleName();

	/**
	 * Self reference used as the Context inside the anonymous callback and dialog listener, where
	 * this would be the inner object.
	 */
	private FindAuthInfoActivity activity = this;
	/**
	 * Built in onCreate, once the activity has its context.
	 */
	private LoadingDialog loading;

	/**
	 * Details of the previous account, filled by loadData and saved by onSaveInstanceState under
	 * the same key names.
	 */
	private String oldMobile;
    private String oldUserId;
	private String oldCertId;
	private String oldBankName;
	private String oldRealName;
	private String oldBankNo;
	private String oldBindFlag;
	/**
	 * Chooses the form shape: card_not_found shows and requires the old card number, all_match
	 * hides it, and account_unbind drops the bank line from the info text.
	 */
	private String type;

	private String newBankNo;
	private String newBankName;
	private String newBankCode;
	private String newBankMobile;

	/**
	 * Current login account from SessionUtil; it is the key under which onSuccess writes the old
	 * account's data.
	 */
	private String accountName;

	private EditText oldMobileEdit;
	private EditText oldBankNoEdit;
	private EditText oldPasswordEdit;
	private TextView tipsView;
	private TextView infoView;
	private TextView warnView;
	private Button nextButton;

	private RelativeLayout oldBankNoLayout;

	/**
	 * A non-null Bundle means the activity is being recreated, so the saved copies win over the
	 * Intent extras.
	 */
	private void loadData(Bundle savedInstanceState) {
		accountName = SessionUtil.getAccountName(activity);
		if (savedInstanceState != null) {
			oldMobile = savedInstanceState.getString("oldMobile");
			oldUserId = savedInstanceState.getString("oldUserId");
			oldCertId = savedInstanceState.getString("oldCertId");
			oldBankName = savedInstanceState.getString("oldBankName");
			oldRealName = savedInstanceState.getString("oldRealName");
			oldBankNo = savedInstanceState.getString("oldBankNo");
			oldBindFlag = savedInstanceState.getString("oldBindFlag");
			type = savedInstanceState.getString("type");

			newBankNo =savedInstanceState.getString("newBankNo");
			newBankName =savedInstanceState.getString("newBankName");
			newBankCode =savedInstanceState.getString("newBankCode");
			newBankMobile = savedInstanceState.getString("newBankMobile");
		} else {
			oldMobile = getIntent().getStringExtra("oldMobile");
            oldUserId = getIntent().getStringExtra("oldUserId");
			oldCertId = getIntent().getStringExtra("oldCertId");
			oldBankName = getIntent().getStringExtra("oldBankName");
			oldRealName = getIntent().getStringExtra("oldRealName");
			oldBankNo = getIntent().getStringExtra("oldBankNo");
			oldBindFlag = getIntent().getStringExtra("oldBindFlag");
			type = getIntent().getStringExtra("type");

			newBankNo = getIntent().getStringExtra("newBankNo");
			newBankName = getIntent().getStringExtra("newBankName");
			newBankCode = getIntent().getStringExtra("newBankCode");
			newBankMobile = getIntent().getStringExtra("newBankMobile");
		}

		// oldMobile:银行预留手机号,accountName:当前登录账号
        String tipsStr = String.format(getString(R.string.bankcard_find_auth_tips), PhoneMasker.maskMobile(oldMobile));
		tipsView.setText(tipsStr);

		// Stays empty for account_unbind, so the info text has no bank line; the fourth format
		// argument is left empty on this screen.
		String bankInfoStr = "";
		if (!"account_unbind".equals(type)) {
            bankInfoStr = String.format(getString(R.string.bankcard_find_auth_info_bank), oldBankName, PhoneMasker.maskBankNo(oldBankNo));
        }
        String infoStr = String.format(getString(R.string.bankcard_find_auth_info), oldRealName, PhoneMasker.maskCertId(oldCertId), bankInfoStr, "");
		infoView.setText(infoStr);

		// The warning names both the masked current account and the masked old mobile.
		String warnStr = String.format(getString(R.string.bankcard_find_auth_warn), PhoneMasker.maskMobile(accountName), PhoneMasker.maskMobile(oldMobile));
		warnView.setText(warnStr);

		// Any other type leaves the card number row at its layout default.
		if ("all_match".equals(type)) {// 仅预留手机号不匹配（身份证，姓名，银行账号都相同）
            oldBankNoLayout.setVisibility(View.GONE);
		} else if ("card_not_found".equals(type)) {
            oldBankNoLayout.setVisibility(View.VISIBLE);
		}
	}

	// 绑定视图
	private void bindViews() {
		oldBankNoLayout = findViewById(R.id.layout_old_bankNo);

		oldMobileEdit = findViewById(R.id.et_old_mobile);
		oldBankNoEdit = findViewById(R.id.et_old_bankNo);
		oldPasswordEdit = findViewById(R.id.et_old_password);
		tipsView = findViewById(R.id.tv_tips);
		infoView = findViewById(R.id.tv_info);
		warnView = findViewById(R.id.tv_warn);
		nextButton = findViewById(R.id.btn_next);
		// Clicks go to this activity's onClick, which matches on the view id.
		nextButton.setOnClickListener(this);
	}

	// 提交表单
	private void submitForm() {
		// This local shadows the field: the field is the mobile from the Intent, the local is what
		// the user typed.
		String oldMobile = oldMobileEdit.getText().toString();
		// Stays empty unless type is card_not_found, and is sent empty in that case.
		String oldBankNo = "";
		String oldPassword = oldPasswordEdit.getText().toString();

		// Checks run in order mobile, card number, password; the first empty one shows a toast,
		// takes focus, and nothing is sent.
		if (TextUtils.isEmpty(oldMobile)) {
			showToastRes(R.string.bankcard_find_auth_oldmobile_input_hint);
			oldMobileEdit.requestFocus();
		} else {
			if ("card_not_found".equals(type)) {
				oldBankNo = oldBankNoEdit.getText().toString();
				if (TextUtils.isEmpty(oldBankNo)) {
					showToastRes(R.string.bankcard_find_auth_oldcard_input_hint);
					oldBankNoEdit.requestFocus();
					return;
				}

				// Removes every space, so "1234 5678 9012" becomes "123456789012".
				oldBankNo = oldBankNo.trim().replaceAll(String.valueOf(' '), "");
			}

			if (TextUtils.isEmpty(oldPassword)) {
				showToastRes(R.string.bankcard_find_auth_oldpassword_input_hint);
				oldPasswordEdit.requestFocus();
			} else {

				// Both paths dismiss the loading dialog shown just before the request.
				ResponseCallback<JSONObject> cb = new ResponseCallback<JSONObject>() {
					@Override
					public void onFailure(Throwable t) {
						loading.dismissLoading();
						handleError(t, activity);
					}

					@Override
					public void onSuccess(JSONObject resp) {
						loading.dismissLoading();

						// Debug lines log only whether values are set, plus flags and the account
						// name.
						Logger.debug(TAG, "userId set:" + !TextUtils.isEmpty(SessionUtil.getUserId(activity)));
						Logger.debug(TAG, "accountName:" + SessionUtil.getAccountName(activity));
						Logger.debug(TAG, "realName set:" + !TextUtils.isEmpty(SessionUtil.getRealName(activity)));
						Logger.debug(TAG, "certId set:" + !TextUtils.isEmpty(SessionUtil.getCertId(activity, accountName)));
						Logger.debug(TAG, "authStatus:" + SessionUtil.isAuthenticated(activity, accountName));
						Logger.debug(TAG, "isSetTradePwd:" + SessionUtil.isSetTradePwd(activity, accountName));
						Logger.debug(TAG, "isSetQuestion:" + SessionUtil.isSetQuestion(activity, accountName));
						Logger.debug(TAG, "bindFlag:" + SessionUtil.getBindFlag(activity, accountName));

						Logger.debug(TAG, "old user, certId set:" + !TextUtils.isEmpty(SessionUtil.getCertId(activity, FindAuthInfoActivity.this.oldMobile)));
						Logger.debug(TAG, "old user, authStatus:" + SessionUtil.isAuthenticated(activity, FindAuthInfoActivity.this.oldMobile));
						Logger.debug(TAG, "old user, isSetTradePwd:" + SessionUtil.isSetTradePwd(activity, FindAuthInfoActivity.this.oldMobile));
						Logger.debug(TAG, "old user, isSetQuestion:" + SessionUtil.isSetQuestion(activity, FindAuthInfoActivity.this.oldMobile));
						Logger.debug(TAG, "old user, bindFlag:" + SessionUtil.getBindFlag(activity, FindAuthInfoActivity.this.oldMobile));

						// Copies the old account into the session: user id and real name directly,
						// auth status read under the old mobile and rewritten under accountName,
						// and cert id and bind flag from the Intent under accountName.
						SessionUtil.setUserId(activity, oldUserId);
						SessionUtil.setRealName(activity, oldRealName);
						boolean oldIsAuthStatus = SessionUtil.isAuthenticated(activity, FindAuthInfoActivity.this.oldMobile);
						SessionUtil.setAuthenticated(activity, oldIsAuthStatus, accountName);
						SessionUtil.setCertId(activity, oldCertId, accountName);
			            SessionUtil.setBindFlag(activity, oldBindFlag, accountName);

						// The success screen gets accountName as the new mobile, and the Intent's
						// card number rather than the typed one.
						Intent intent = new Intent(activity, MobileChangeSuccessActivity.class);
						intent.putExtra("newMobile", accountName);
						intent.putExtra("certId", oldCertId);
						intent.putExtra("bankName", oldBankName);
						intent.putExtra("realName", oldRealName);
						intent.putExtra("bankNo", FindAuthInfoActivity.this.oldBankNo);
						intent.putExtra("type", type);
						startActivity(intent);
					}
				};
				ApiRequest req = new ApiRequest(cb);

				// Loading is shown before the call so the callback always has a visible dialog to
				// dismiss.
				loading.showLoading();
				// Argument order: Intent mobile, typed password, old user id, current account,
				// typed card number, Intent card number, typed mobile.
				BankCardApi.submitFindAuthInfo(activity, this.oldMobile, oldPassword, oldUserId,
                        accountName, oldBankNo, this.oldBankNo, oldMobile, req);
			}
		}
	}

	/**
	 * 失败处理
	 */
	public void handleError(Throwable t, final Activity context) {
		// A null Throwable is ignored with no feedback.
		if (t != null) {
			if (t instanceof ApiException) {
				final ApiException ex = (ApiException) t;

				final int code = ex.getCode();
				String message = ex.getErrorMessage();
				// Codes 2 and 13 offer manual handling: the positive button opens
				// BankInfoModifyActivity with the real name, cert id and apply type "1"; any other
				// API code shows the server's message.
				if (code == 2 || code == 13) {
					ConfirmDialog confirmDialog = new ConfirmDialog(context);
					confirmDialog.show(
									context.getString(R.string.bankcard_find_auth_input_error_tips),
									context.getString(R.string.btn_change_mobile_upload),
									context.getString(R.string.btn_change_mobile_cancel),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// 进入手工处理申请录入资料页面
											Intent intent = new Intent(
													activity,
													BankInfoModifyActivity.class);
											intent.putExtra(
                                                    "extra_real_name_key",
													oldRealName);
											intent.putExtra(
                                                    "extra_cert_id_key",
													oldCertId);
											intent.putExtra(
                                                    "extra_manual_handling_apply_type_key",
                                                    "1");
											startActivity(intent);
										}
									});
				} else {
					Toast.makeText(context, message, Toast.LENGTH_LONG).show();
				}
			} else if (t instanceof ApiNetworkException) {
				// Network and parse failures show fixed strings; anything else is logged and shows
				// a generic error.
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.tips_net_error), Toast.LENGTH_LONG)
						.show();
			} else if (t instanceof ApiParseException) {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.tips_server_response_error),
						Toast.LENGTH_LONG).show();
			} else {
				Logger.error(TAG, t.getMessage());
				Toast.makeText(context,
						context.getResources().getString(R.string.tips_sys_error),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	// 子视图的点击事件
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_next) {
			// submitForm returns once the request starts, so the button is enabled again before
			// the response arrives.
			nextButton.setEnabled(false);
			submitForm();
			nextButton.setEnabled(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the layout so that submitForm can use it.
		loading = new LoadingDialog(activity);
		setContentView(R.layout.activity_find_auth);

		initActionBarWithBack(getString(R.string.title_activity_to_find_auth));

		bindViews();
		loadData(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys must match those read in loadData.
		outState.putString("oldMobile", oldMobile);
        outState.putString("oldUserId", oldUserId);
		outState.putString("oldCertId", oldCertId);
		outState.putString("oldBankName", oldBankName);
		outState.putString("oldRealName", oldRealName);
		outState.putString("oldBankNo", oldBankNo);
		outState.putString("oldBindFlag", oldBindFlag);
		outState.putString("type", type);

		outState.putString("newBankNo", newBankNo);
		outState.putString("newBankName", newBankName);
		outState.putString("newBankCode", newBankCode);
		outState.putString("newBankMobile", newBankMobile);
	}
}
