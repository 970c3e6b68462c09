/*
 * Sends an order built from an order number and one of six order types through IPOSUtils.iPay and
 * shows the reply. The radio listener keeps ordType and the title in step with the selection, and
 * the pay button disables itself, reads the order number, builds the XML and calls iPay with
 * request code 622890. The handler re-enables the button on code 619068 or 622890, and on 622890
 * it also displays and logs the returned string. onDestroy releases IPOSUtils.
 */
package com.brinofen.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brinofen.b2c.api.core.IPOSUtils;
import com.brinofen.b2c.api.util.OrderBean;
import com.brinofen.iposdemo.R;

public class ChooseOrdTypeDemoActivity extends Activity{
	private String cmpayOrderId = "";//订单号
	private IPOSUtils iposUtils;
	
	private EditText editTextOrderNo;
	private Button buttonToPay;//支付按钮
	private TextView orderTitle;//订单显示
	private TextView textViewCallbackText;//返回结果显示
	private String strParter;//合作伙伴id
	private String ordType;//订单类型，其中1:订单捡起类型，2:缴话费类型，3:收付款类型，4:和聚宝类型，5:电子券类型，6：转账到银行类型
	private RadioGroup radioBtn_group;//订单类型选择
	private RadioButton radioBtn_cmpay;
	
	/**
	 * Sets only order type, order id and partner before getSignedXml(), with no pay type, date or
	 * local signing step.
	 */
	public String build() {
		OrderBean orderBean = new OrderBean();
		
		orderBean.setOrderType(ordType);
		orderBean.setCmpayOrderId(cmpayOrderId);
		orderBean.setPartner(strParter);
	
		return orderBean.getSignedXml();
	}
	
	//返回操作的处理
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				String strReturn = ((String) msg.obj);
				switch (msg.what) {
				case 619068:
					buttonToPay.setEnabled(true);
					break;
				case 622890:
					// 如果插件发送过来的是返回客户端的支付结果
					textViewCallbackText.setText(strReturn);
					buttonToPay.setEnabled(true);
					// Logs the same string that is shown on screen.
					System.out.println("返回结果：" + strReturn);
					break;
				default:
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		strParter = "YOUR_PARTNER_ID";//合作伙伴id
		iposUtils = new IPOSUtils(this);
		setContentView(R.layout.main_for_cmpay);
 		editTextOrderNo = (EditText) findViewById(R.id.orderEditId);
 		orderTitle = (TextView) findViewById(R.id.orderTitle);

 		radioBtn_group = (RadioGroup) findViewById(R.id.radioBtn_group);
 		radioBtn_cmpay = (RadioButton) findViewById(R.id.radioBtn_cmpay);

 		buttonToPay = (Button) findViewById(R.id.ipay);
 		textViewCallbackText = (TextView) findViewById(R.id.callback);
 		
 		// addAction runs before setChecked so that the group listener exists when the first button
 		// is checked; RadioGroup notifies only on a real change, so if the layout already checks
 		// it, the title is not set from code.
 		addAction();
 		ordType = "1";
		radioBtn_cmpay.setChecked(true);
	}
	
	
	//注册事件
	private void addAction() {
		//支付按钮点击事件
		buttonToPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// Disabling blocks repeat taps while the reply is pending; the catch below does
				// not re-enable it, so only a handler message with code 619068 or 622890 sets it
				// enabled again.
				buttonToPay.setEnabled(false);
				cmpayOrderId = editTextOrderNo.getText().toString();//订单号
				String partner = build();
				try {
					iposUtils.iPay(partner, 622890, handler);//iPay快捷支付
				} catch (Exception e) {
					e.printStackTrace();
				}
				System.out.println(System.currentTimeMillis());
			}
		});
		
		radioBtn_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {	
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int arg1) {
				// Maps the six button ids to "1" to "6" in order; an id that matches no branch
				// leaves ordType and the title as they were.
				if(radioGroup.getCheckedRadioButtonId() == R.id.radioBtn_cmpay){
					ordType = "1";
					orderTitle.setText("您选择了订单捡起类型");
				}else if (radioGroup.getCheckedRadioButtonId() == R.id.radioBtn_payTelephone){
					ordType = "2";
					orderTitle.setText("您选择了缴话费类型");
				}else if (radioGroup.getCheckedRadioButtonId() == R.id.radioBtn_paymentsAndReceipts){
					ordType = "3";
					orderTitle.setText("您选择了收付款类型");
				}else if (radioGroup.getCheckedRadioButtonId() == R.id.radioBtn_hejubao){
					ordType = "4";
					orderTitle.setText("您选择了和聚宝类型");
				}else if (radioGroup.getCheckedRadioButtonId() == R.id.radioBtn_electronicTicket){
					ordType = "5";
					orderTitle.setText("您选择了电子券类型");
				}else if (radioGroup.getCheckedRadioButtonId() == R.id.radioBtn_transferToBank){
					ordType = "6";
					orderTitle.setText("您选择了转账到银行类型");
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		return super.onKeyDown(keyCode, event);
	};


	@Override
	protected void onResume() {
		super.onResume();
		buttonToPay.setClickable(true);
	}
	
	@Override
	protected void onDestroy() {
		iposUtils.onDestroy();
		super.onDestroy();
	}
	
	

}
