/*
 * Demo screen that reads a session id, wraps it in an OrderBean of order type 7 and passes the
 * bean's signed XML to IPOSUtils.iPay together with a Handler. Any String the Handler receives
 * under the same request code is shown in the result view. The IPOSUtils instance is created in
 * onCreate, before the layout is set, and released in onDestroy.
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
import com.brinofen.iposdemo.R;

public class ProNetworkHallDemoActivity extends Activity {
	
	private IPOSUtils ipos;
	private EditText sessionIdEidtText;
	private TextView mCallbackText;
	private Button buttonGotoPay;
	private TextView title;

	
	public void findViews(){
		sessionIdEidtText = (EditText)findViewById(R.id.session_id_edittext);
		mCallbackText = (TextView) findViewById(R.id.ipay_callback);
		buttonGotoPay = (Button) findViewById(R.id.ipay_button);
		title = (TextView)findViewById(R.id.title);
		title.setText("模拟省网厅缴话费调用支付插件");
		mCallbackText.setText("Here show the pay result.");
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ipos = new IPOSUtils(ProNetworkHallDemoActivity.this);
		setContentView(R.layout.main_for_sina);
		findViews();
		
		buttonGotoPay.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				try{
					String sessionId = sessionIdEidtText.getText().toString();
					OrderBean orderBean = new OrderBean();
					orderBean.setOrderType("7");//设置界面类型为省网厅缴话费
					orderBean.setOrderSession(sessionId);
					String xmlStr = orderBean.getSignedXml();
					// 622890 is both the request code sent here and the only case handleMessage
					// acts on, so messages with any other what value are dropped.
					ipos.iPay(xmlStr, 622890, handler);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try{
				String result = (String)msg.obj;
				switch(msg.what){
				case 622890:
					mCallbackText.setText(result);
					break;
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// Releases the payment helper before the activity's own teardown runs.
		ipos.onDestroy();
		super.onDestroy();
	}

}
