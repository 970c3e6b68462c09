/*
 * Lets the user pick one of six fixed exchange amounts as tappable tags, then opens the exchange
 * confirmation page with that amount. buildTags fills the TagLayout, and each tag's click handler
 * stores its int value in selectedAmount. The submit handler reads selectedAmount, so nothing is
 * sent until a tag has been tapped.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.TagLayout;

/**
 * 金额选择页<br>
 */
public class CouponSelectTagActivity extends BaseActionBarActivity {
	// 已选择的金额
	private int selectedAmount;
	private TextView selectedAmountText;
	// 选择的金额及其对应值
	private String[] amountLabels = new String[] { "10元", "20元", "30元", "40元", "50元", "100元" };
	/**
	 * This array is index-aligned with amountLabels. Index 2 pairs the label "30元" with the value
	 * 30.
	 */
	private int[] amountValues = new int[] { 10, 20, 30, 40, 50, 100 };
	// 金额列表
	private TagLayout tagLayout;

	private Button submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_coupon_amount_tag_select);

		initActionBarWithBack(getString(R.string.title_activity_coupon_amount_select));

		initStatusBar();

		buildTags();
	}

	private void initStatusBar() {

		tagLayout = (TagLayout) findViewById(R.id.tl_amount);
		selectedAmountText = (TextView) findViewById(R.id.tv_amount_selected);

		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A selectedAmount of 0 means no tag has been chosen yet, because the field starts
				// at 0.
				if (selectedAmount <= 0) {
					showToastRes(R.string.coupon_select_amount_unselected);
				} else {
					Intent intent = new Intent(CouponSelectTagActivity.this, CouponExchangingConfirmActivity.class);
					intent.putExtra(CouponExchangingConfirmActivity.EXTRA_AMOUNT_TO_EXCHANGE, selectedAmount);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 构建可选择的标签
	 */
	private void buildTags() {
		final LayoutInflater inflater = LayoutInflater.from(this);

		// 添加标签选项数据
		for (int i = 0; i < amountValues.length; ++i) {
			final int index = i;
			// The view is inflated with attachToRoot false and added explicitly below, so the
			// layout params come from tagLayout.
			final TextView tv = (TextView) inflater.inflate(R.layout.taglayout_tv, tagLayout, false);
			tv.setText(amountLabels[index]);
			// The int value is boxed into the view tag and cast back to Integer on click. Tapping
			// "30元" sets selectedAmount to 30 and shows "30元".
			tv.setTag(amountValues[index]);

			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v instanceof TextView) {
						selectedAmount = 0;
						selectedAmountText.setText("");

						selectedAmount = (Integer) v.getTag();
						selectedAmountText.setText(((TextView) v).getText());
					}
				}
			});

			tagLayout.addView(tv);
		}
	}
}
