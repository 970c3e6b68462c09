/*
 * Confirms that a manual application was sent; its one button returns to the activity recorded in
 * AppSession, or to MyWalletMainActivity when none is recorded, clearing the activities above it
 * and then clearing the recorded source.
 */
package com.garnonix.wallet.sdk.ui.activity.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garnonix.wallet.R;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.sdk.session.AppSession;
import com.garnonix.wallet.sdk.ui.activity.mywallet.MyWalletMainActivity;

/**
 * 人工申请成功(提交成功)
 * 
 */
public class ManualApplySuccessActivity extends BaseActionBarActivity {
	Button knownButton;

	// 绑定视图
	private void bindViews() {
		knownButton = findViewById(R.id.btn_known);
		knownButton.setOnClickListener(this);
	}

	// 子视图的点击事件
	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (id == R.id.btn_known) {
			// The source is read before it is cleared at the end of this branch, so later flows
			// start with no recorded source.
			Class<?> sourceActivity = AppSession.getInstance().getSourceActivity();
			Intent intent = new Intent(this, sourceActivity == null ? MyWalletMainActivity.class : sourceActivity);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 跳转到来源界面（默认钱包界面），若已存在该界面，则清空其之上的全部Activity
			startActivity(intent);
			AppSession.getInstance().setSourceActivity(null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual_apply_success);

		// Action bar without a back arrow, so leaving goes through the button.
		initActionBar(getString(R.string.title_activity_manual_apply_success));

		bindViews();
	}
}
