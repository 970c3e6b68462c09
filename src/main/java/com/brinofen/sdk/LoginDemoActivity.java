/*
 * Starts a single sign-on login when the login button is tapped, passing the package name, request
 * code 619069 and the handler to IPOSUtils.ssoLogin. The handler shows msg.obj in login_result for
 * that code and re-enables the button. onCreate calls findViews, initDate and addAction in that
 * order, because addAction needs the button that findViews looks up.
 */
package com.brinofen.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinofen.b2c.api.core.IPOSUtils;
import com.brinofen.iposdemo.R;

public class LoginDemoActivity extends Activity implements View.OnClickListener {
	private Button login;
	private TextView login_result;
	private IPOSUtils iposUtils;

	//返回操作的处理
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				String strReturn = ((String) msg.obj);
				switch (msg.what) {
				// On 619068 only the button is re-enabled; the result text is not changed.
				case 619068:
					login.setEnabled(true);
					break;
				case 619069:
					// 登录结果
					login_result.setText(strReturn);
					login.setEnabled(true);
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
		initDate();
		addAction();
	}

	public void findViews() {
		setContentView(R.layout.login);
		login = (Button) findViewById(R.id.login);
		login_result = (TextView)findViewById(R.id.login_result); 
	}

	public void initDate() {
		iposUtils = new IPOSUtils(this);
		
	}

	public void addAction() {
		login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login) {
			// The button is not disabled here, so repeated taps start repeated login requests.
			iposUtils.ssoLogin("com.brinofen.iposdemo", 619069, handler);
		}
	}
	
	@Override
	protected void onResume() {
		login.setClickable(true);
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		iposUtils.onDestroy();
		super.onDestroy();
	}
	
}
