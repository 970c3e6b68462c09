/*
 * Shows a manual handling application for review before it is sent. loadData takes user id and
 * account name from the session and the applicant, card and contact details and two photo file
 * paths from the saved state or the Intent. It then fills a confirmation text and two image
 * previews. Submit sends everything through BankCardApi.submitManualApply and on success opens
 * ManualApplySuccessActivity with the apply type; Modify returns to BankInfoModifyActivity with
 * the name, cert id and type.
 */
package com.garnonix.wallet.sdk.ui.activity.bankcard;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnonix.wallet.R;
import com.garnonix.wallet.api.request.ApiErrorHandler;
import com.garnonix.wallet.api.request.ApiRequest;
import com.garnonix.wallet.api.request.ResponseCallback;
import com.garnonix.wallet.api.BankCardApi;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.sdk.widget.LoadingDialog;
import com.garnonix.wallet.util.SessionUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 人工申请确认界面
 *
 */
public class ManualApplyConfirmActivity extends BaseActionBarActivity {
	/**
	 * Self reference used as the Context inside the anonymous callback.
	 */
	private ManualApplyConfirmActivity activity = this;
	/**
	 * Built from activity in onCreate, once the activity has its context.
	 */
	private LoadingDialog loading;

	/**
	 * Read from the session in every loadData, so onSaveInstanceState does not store them.
	 */
	private String userId;
	private String accountName;
	private String realName;
	private String certId;
	private String type;
	private String bankCode;
	private String bankName;
	private String bankMobile;
	private String cardNo;
	private String contact;
	/**
	 * Local image file paths, decoded for the previews and also passed to the API.
	 */
	private String cardPhotoPath;
	private String certIdPhotoPath;

	private TextView confirmView;
	private ImageView certIdPreview;
	private ImageView cardPreview;
	private Button modifyButton;
	private Button submitButton;

	/**
	 * A non-null Bundle means recreation, so saved values win over Intent extras.
	 */
	private void loadData(Bundle savedInstanceState) {
		userId = SessionUtil.getUserId(activity);
		accountName = SessionUtil.getAccountName(activity);

		if (savedInstanceState != null) {
			realName = savedInstanceState.getString("realName");
			certId = savedInstanceState.getString("certId");
			type = savedInstanceState.getString("type");
			bankCode = savedInstanceState.getString("bankCode");
			bankName = savedInstanceState.getString("bankName");
			bankMobile = savedInstanceState.getString("bankMobile");
			cardNo = savedInstanceState.getString("cardNo");
			contact = savedInstanceState.getString("contact");
			cardPhotoPath = savedInstanceState.getString("cardPhotoPath");
			certIdPhotoPath = savedInstanceState.getString("certIdPhotoPath");
		} else {
			realName = getIntent().getStringExtra("realName");
			certId = getIntent().getStringExtra("certId");
			type = getIntent().getStringExtra("type");
			bankCode = getIntent().getStringExtra("bankCode");
			bankName = getIntent().getStringExtra("bankName");
			bankMobile = getIntent().getStringExtra("bankMobile");
			cardNo = getIntent().getStringExtra("cardNo");
			contact = getIntent().getStringExtra("contact");
			cardPhotoPath = getIntent().getStringExtra("cardPhotoPath");
			certIdPhotoPath = getIntent().getStringExtra("certIdPhotoPath");
		}

		// 当前日期
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		String date = formatter.format(new Date());
		String infoStr = String.format(getString(R.string.bankcard_manual_apply_confirm_info),
						realName, bankName, cardNo, bankMobile, accountName, contact, date);
		confirmView.setText(infoStr);

		// decodeFile returns null for a missing or undecodable file, which leaves the preview
		// empty.
		certIdPreview.setImageBitmap(BitmapFactory.decodeFile(certIdPhotoPath));
		cardPreview.setImageBitmap(BitmapFactory.decodeFile(cardPhotoPath));
	}

	// 绑定视图
	private void bindViews() {
		confirmView = findViewById(R.id.tv_confirm);
		certIdPreview = findViewById(R.id.iv_certId_prev);
		cardPreview = findViewById(R.id.iv_card_prev);

		modifyButton = findViewById(R.id.btn_modify);
		modifyButton.setOnClickListener(this);

		submitButton = findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
	}

	// 提交申请
	private void submitApply() {
		// Both paths enable the submit button again, undoing the disable in onClick.
		ResponseCallback<JSONObject> cb = new ResponseCallback<JSONObject>() {
			@Override
			public void onFailure(Throwable t) {
				loading.dismissLoading();
				submitButton.setEnabled(true);
				ApiErrorHandler.handle(t, activity);
			}

			@Override
			public void onSuccess(JSONObject resp) {
				loading.dismissLoading();
				submitButton.setEnabled(true);

				Intent intent = new Intent(activity, ManualApplySuccessActivity.class);
				intent.putExtra("extra_manual_handling_apply_type_key", type);
				startActivity(intent);
			}
		};

		// Loading is shown before the request so both callback paths can dismiss it.
		loading.showLoading();
		ApiRequest req = new ApiRequest(cb);
		BankCardApi.submitManualApply(activity, userId, accountName, realName, certId, bankCode,
						bankName, cardNo, bankMobile, type, contact,
						certIdPhotoPath, cardPhotoPath, req);
	}

	// 子视图的点击事件
	@Override
	public void onClick(View view) {
		int id = view.getId();

		// Disabling blocks a second submit until a callback runs.
		if (id == R.id.btn_submit) {
			submitButton.setEnabled(false);
			submitApply();
		} else if (id == R.id.btn_modify) {
			Intent intent = new Intent(activity, BankInfoModifyActivity.class);
			intent.putExtra("extra_real_name_key", realName);
			intent.putExtra("extra_cert_id_key", certId);
			intent.putExtra("extra_manual_handling_apply_type_key", type);
			// If BankInfoModifyActivity is already in the back stack, everything above it, this
			// screen included, is closed.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 跳转到信息修改界面，若存在信息修改界面，则清空该Activity之上的全部Activity
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loading = new LoadingDialog(activity);
		setContentView(R.layout.activity_manual_apply_confirm);

		initActionBarWithBack(getString(R.string.title_activity_manual_apply_confirm));

		// bindViews must precede loadData, which writes into the views.
		bindViews();
		loadData(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys must match those read in loadData.
		outState.putString("realName", realName);
		outState.putString("certId", certId);
		outState.putString("type", type);
		outState.putString("bankCode", bankCode);
		outState.putString("bankName", bankName);
		outState.putString("bankMobile", bankMobile);
		outState.putString("cardNo", cardNo);
		outState.putString("contact", contact);
		outState.putString("cardPhotoPath", cardPhotoPath);
		outState.putString("certIdPhotoPath", certIdPhotoPath);
	}
}
