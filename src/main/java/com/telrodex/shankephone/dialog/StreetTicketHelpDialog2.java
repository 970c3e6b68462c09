/*
 * Shows a modal tip whose message is a string resource given at construction; tapping the confirm
 * view closes it.
 */
package com.telrodex.shankephone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.telrodex.shankephone.R;

public class StreetTicketHelpDialog2 extends Dialog implements View.OnClickListener {
	private static final String TAG = "StreetTicketHelpDialog";
	private Activity activity;

	private TextView confirmButton;
	private TextView tipText;

	private int tipResId;

	public StreetTicketHelpDialog2(Activity activity, int resId) {
		super(activity, R.style.DialogTheme);
		// tipResId has to be set before initView runs, because initView reads it to fill the text.
		tipResId = resId;
		initView(activity);
	}

	private void initView(Activity activity) {
		setContentView(R.layout.dialog_map_tips);
		this.activity = activity;
		confirmButton = (TextView) findViewById(R.id.buy_confirm);
		tipText = (TextView) findViewById(R.id.tv_tip_context);
		// This setText overload takes an int, so the value is looked up as a string resource id
		// rather than shown as a number.
		tipText.setText(tipResId);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.buy_confirm:
				dismiss();
				break;
		}
	}
}
