/*
 * Builds a merchant order from the entered number and amount, with order and accounting dates and
 * fixed product fields, signs it with MD5 using strSignKey, and sends it through IPOSUtils.iPay.
 * onCreate prefills the order number with the current time and the amount with "1". Each click
 * disables the button, copies the fields, uses the order number as the request id, stamps both
 * dates, and then calls build(). The handler re-enables the button on 619068 or 622890 and shows
 * the reply on 622890.
 */
package com.brinofen.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brinofen.b2c.api.core.IPOSUtils;
import com.brinofen.b2c.api.util.OrderBean;
import com.brinofen.b2c.api.util.SignUtils;
import com.brinofen.iposdemo.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MercOrderDemoActivity extends Activity {
	private String strAcDate ="";
	private String strOrderDate = "";
	private String strOrderNo = "";
	private String strRequestId = "";
	private String strTxnAmt = "";
	private EditText editTextOrderNo;//订单号
	private EditText editTextOrderMoney;//订单金额
	private Button buttonToPay;//支付按钮
	private TextView textViewCallbackText;//返回结果显示
	private IPOSUtils iposUtils;
	private String strParter;//合作伙伴id
	private String strSignKey;//签名用密钥，请按输入为合作伙伴Key

	//返回操作的处理
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				String strReturn  = ((String) msg.obj);
				switch (msg.what) {
				case 619068:
					buttonToPay.setEnabled(true);
					break;
				case 622890:
					// 如果插件发送过来的是返回客户端的支付结果
					textViewCallbackText.setText(strReturn);
					buttonToPay.setEnabled(true);
					break;
				default:
					break;
				} 

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public String build() {
		OrderBean orderBean = new OrderBean();
		// 报文编码
		orderBean.setCharacter("01");

		// 异步信息推送通过此地址进行通知
		orderBean.setNotifyUrl("http://cmpay.10086.cn");

		// 商户号
		orderBean.setPartner(strParter);

		// 请求序号
		orderBean.setRequestId(strRequestId);

		// 签名方式
		orderBean.setSignType("MD5");

		// 类型
		orderBean.setType("CASDirectPayConfirm");

		// 版本
		orderBean.setItfVer("2.0.0");
		
		//交易金额
		orderBean.setTxnAmt(strTxnAmt);

		// 币种
		orderBean.setCcy("00");

		// 订单提交时间
		orderBean.setOrderDate(strOrderDate);

		// 订单编号
		orderBean.setOrderNo(strOrderNo);
		
		// 记帐日期
		orderBean.setAcDate(strAcDate);

		// 自动帮确认收货总期限
		orderBean.setPeriod("7");

		// 自动帮确认收货期限单位
		orderBean.setPeriodUnit("02");

		// 产品描述
		orderBean.setProDesc("Test prodesc from client");

		// 产品编号
		orderBean.setProId("ClientProId");

		// 产品名称
		orderBean.setProName("The test Product");

		// 产品数量
		orderBean.setProNum("1");

		// 优惠券不支持
		orderBean.setCouponsFlag("00");
		
		// Signing comes after every other setter, so all fields above are set when getSignStr() is
		// read.
		orderBean.setSign(SignUtils.MD5SignData(orderBean.getSignStr(), strSignKey));

		return orderBean.getSignedXml();

}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iposUtils = new IPOSUtils(this);
		setContentView(R.layout.main);
 		editTextOrderNo = (EditText) findViewById(R.id.orderEditId);
 		textViewCallbackText = (TextView) findViewById(R.id.callback);
 		strParter = "YOUR_PARTNER_ID";//合作伙伴id
 		strSignKey = "YOUR_SIGN_KEY";//签名用密钥，请按输入为合作伙伴Key

 		//订单号每次都设定为当前时间
 		String orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
 		// The prefilled number is 14 digits, down to the second, so two starts within the same
 		// second prefill the same order number.
 		editTextOrderNo.setText(orderNo);
 		
 		//订单金额每次都设定为1
 		editTextOrderMoney = (EditText) findViewById(R.id.totalPriceId);
 		editTextOrderMoney.setText("1");

 		buttonToPay = (Button) findViewById(R.id.ipay);
 		buttonToPay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				// Stays disabled until a handler message arrives; an exception from iPay, caught
				// below, does not re-enable it.
				buttonToPay.setEnabled(false);
				strOrderNo = editTextOrderNo.getText().toString();
				strTxnAmt = editTextOrderMoney.getText().toString();
				// The request id is the order number itself, so resubmitting the same number
				// repeats the request id.
				strRequestId = strOrderNo;
				
				// Both dates use the same 8-digit day format, but each reads its own new Date, so
				// a click just at midnight can give them different days.
				strOrderDate=new SimpleDateFormat("yyyyMMdd").format(new Date());
				strAcDate=new SimpleDateFormat("yyyyMMdd").format(new Date());
				
				String partner = build();
				// Prints the full signed XML before sending.
				System.out.println(partner);
				try {
					iposUtils.iPay(partner, 622890, handler);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	
	@Override
	protected void onDestroy() {
		iposUtils.onDestroy();
		super.onDestroy();
	}
	

}
