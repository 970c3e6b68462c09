/*
 * Two buttons each build an order for a business type, "1" or "2", with the same fixed merchant
 * id. Each prints the XML and passes it to iPay with request code 622890, and the handler shows
 * the reply for that code. build() reads the phone field as the user token, fills fixed product
 * and payment values, and then signs the result with MD5 over getSignStr() using strSignKey.
 * Neither button is ever disabled, so repeated taps send repeated requests.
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

public class JFCLLDemoActivity extends Activity {
	private Button btn_jf;
	private Button btn_cll;
	private IPOSUtils ipos;
	private String strRequestId = "";
	private TextView textViewCallbackText;
	private String strParter;
	private String strSignKey;
	private EditText phone_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ipos = new IPOSUtils(this);
		setContentView(R.layout.main_for_jfcll);
		strParter = "YOUR_PARTNER_ID";//合作伙伴id
		// Read only by build(), as the key for the MD5 signature.
		strSignKey = "YOUR_SIGN_KEY";//签名用密钥，请按输入为合作伙伴Key
		findViews();
	}
	
	/**
	 * Also registers both click listeners, so it must run after setContentView, or findViewById
	 * returns null and setOnClickListener fails.
	 */
	private void findViews(){
		btn_jf = (Button)super.findViewById(R.id.btn_jf);
		btn_cll = (Button)super.findViewById(R.id.btn_cll);
		textViewCallbackText =  (TextView)super.findViewById(R.id.textViewCallbackText);
		phone_num = (EditText)super.findViewById(R.id.phone_num);
		
		btn_jf.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//businessType:1为积分商城；2为惊喜连连
				//merId为对应商城或集市的免密商户号
				String partner = build("1", "10000000");
				System.out.println(partner);
				try {
					ipos.iPay(partner, 622890, handler);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		btn_cll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//businessType:1为积分商城；2为惊喜连连
				//merId为对应商城或集市的免密商户号
				String partner = build("2", "10000000");
				System.out.println(partner);
				try {
					ipos.iPay(partner, 622890, handler);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * businessType and merId come from the caller, the phone number from the EditText, and
	 * strRequestId is never reassigned from its initial value in this class.
	 */
	public String build(String businessType, String merId) {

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

		// 币种
		orderBean.setCcy("00");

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

		// Set before signing so that it can be part of the signed string.
		orderBean.setBusinessType(businessType);
		
		// 手机号
		if(phone_num.getText()!=null){
			// An empty phone field yields an empty user token, not a skipped field.
			orderBean.setUserToken(phone_num.getText().toString());
		}

		// 免密商户号
		orderBean.setMerId(merId);
		
		// 签名数据
		orderBean.setSign(SignUtils.MD5SignData(orderBean.getSignStr(),
				strSignKey));

		// The signature is taken from getSignStr() at the setSign call, so a field set after that
		// call would not be reflected in it.
		return orderBean.getSignedXml();
	}
	
	//返回操作的处理
		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					String strReturn = ((String) msg.obj);
					switch (msg.what) {
					// Only the request code passed to iPay is handled; other codes are ignored.
					case 622890:
						// 如果插件发送过来的是返回客户端的支付结果
						textViewCallbackText.setText(strReturn);
						break;
					default:
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
}
