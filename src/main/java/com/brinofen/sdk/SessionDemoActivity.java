/*
 * Demo screen that builds an order-session XML string by hand and hands it to IPOSUtils.iPay, with
 * a Handler that shows the returned String in the result view. No OrderBean or signing is
 * involved, and the IPOSUtils instance lives from onCreate to onDestroy.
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
import com.brinofen.iposdemo.R;

public class SessionDemoActivity extends Activity {

	private IPOSUtils ipos;
	private EditText sessionIdEidtText;
	private TextView mCallbackText;
	private Button buttonGotoPay;

	public void findViews() {
		sessionIdEidtText = (EditText) findViewById(R.id.session_id_edittext);
		mCallbackText = (TextView) findViewById(R.id.ipay_callback);
		buttonGotoPay = (Button) findViewById(R.id.ipay_button);
		mCallbackText.setText("Here show the pay result.");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ipos = new IPOSUtils(SessionDemoActivity.this);
		setContentView(R.layout.main_for_sina);
		findViews();

		buttonGotoPay.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				try {
					// The typed session id is inserted verbatim between the SESSIONID tags, while
					// the user token and merchant id are fixed literals.
					String orderSession = "<ORDERSESSIONS><SESSIONID>"
							+ sessionIdEidtText.getText().toString()
							+ "</SESSIONID><USRTOKEN>13900000000</USRTOKEN><MERID>10000000</MERID></ORDERSESSIONS>";
					ipos.iPay(orderSession, 622890, handler);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				String result = (String) msg.obj;
				// Only messages whose what equals the request code passed to iPay update the view.
				// A non-String obj would throw ClassCastException, which the catch only logs.
				switch (msg.what) {
				case 622890:
					mCallbackText.setText(result);
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onDestroy() {
		ipos.onDestroy();
		super.onDestroy();
	}

}
