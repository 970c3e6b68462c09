/*
 * Lets a signed-in user compose a topic (title and content) for the forum whose id arrives in the
 * launching intent, and submits it through BbsGateway. A title-bar menu tap runs the checks in
 * order: login, user state, non-empty trimmed fields, then a minimum length of five for each.
 * publishTopic shows one reusable loading dialog, and the outcome callbacks hide it. On success
 * the activity returns RESULT_OK and closes; a retry re-enters publishTopic with the same
 * arguments.
 */
package com.telrodex.shankephone.home.bbs.discussion.post;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.telrodex.framework.util.Logger;
import com.telrodex.framework.http.model.Result;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BaseActivity;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.app.ErrorHandler;
import com.telrodex.shankephone.gateway.BbsGateway;
import com.telrodex.shankephone.gateway.GatewayCallbacks;
import com.telrodex.shankephone.gateway.model.bbs.AddTopicRs;
import com.telrodex.shankephone.component.login.mvp.LoginActivity;
import com.telrodex.shankephone.login.LoginHelper;
import com.telrodex.framework.view.dialog.LoadingDialog;
import com.telrodex.framework.view.TitleBarView;

import org.apache.http.Header;

public class PublishTopicActivity extends BaseActivity implements TitleBarView.TitleBarClickListener {

	private static final String TAG = "PostedActivity";
	
	private TitleBarView titleBar;
	private EditText titleEdit;
	private EditText contentEdit;
	
	private BbsGateway topicGateway;
	private int forumId;
	
	private LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs_posted);
        
        // Defaults to 0 when the extra is absent; it is later sent as text, so 12 becomes "12".
        forumId = getIntent().getIntExtra("forumId", 0);
        
        initViews();
        topicGateway = new BbsGateway(this);
    }
	private void initViews() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		titleEdit = (EditText) findViewById(R.id.editTitle);
		contentEdit = (EditText) findViewById(R.id.editContent);
		
		titleBar.setOnTitleBarClickListener(this);
		// The bar shows the caller's "title" extra, while the menu button is labelled with the
		// posting string.
		String title = getIntent().getStringExtra("title");
		titleBar.setTitle(title);
		titleBar.setMenuName(getString(R.string.posted));
	}
	@Override
	public void onBackClicked(View v) {
		finish();
	}

	@Override
	public void onMenuClicked(View v) {
		// 1. 检查登录状态
				if (BizApplication.getInstance().isLogin()) {
					// 已登录
					// 2. 检查用户状态
					boolean real = LoginHelper.checkUserState(this);
					// When checkUserState returns false, nothing is sent and the bind dialog is
					// shown instead.
					if (real) {
						// 3. 检查输入框状态
						if (TextUtils.isEmpty(titleEdit.getText().toString().trim()) || TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
							Toast.makeText(getApplicationContext(), R.string.posted_content_invalidate, Toast.LENGTH_SHORT).show();
						} else {
							// Lengths are measured after trimming, so "  abcd " counts as 4 and is
							// rejected. The title is checked before the content, so only one toast
							// appears.
							if(titleEdit.getText().toString().trim().length()<5){	
								Toast.makeText(getApplicationContext(), R.string.posted_content_title_length_invalidate, Toast.LENGTH_SHORT).show();//标题长度不小于5
							} else if (contentEdit.getText().toString().trim().length() < 5) {
								Toast.makeText(getApplicationContext(), R.string.posted_content_content_length_invalidate, Toast.LENGTH_SHORT).show();//内容长度不小于5
							} else {
								// 4. 调用接口
								publishTopic(forumId+"", titleEdit.getText().toString().trim(), contentEdit.getText().toString().trim());
							}
						}
					} else {
						onRequestDone();
						showBindDialog(this);
					}
				} else {
					// 未登录 引导登录
					onRequestDone();
					// The login screen opens on top of this one, so the typed text is still there
					// when the user comes back and taps the menu again.
					Intent loginIntent = new Intent(this, LoginActivity.class);
					startActivity(loginIntent);
				}
	}
	private void publishTopic(final String forumId, final String title, final String content) {
		// Empty title or content returns before the dialog is shown or the gateway is called.
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
			return ;
		}
		
		// showLoading creates the dialog once and shows it only when it is hidden, so a retry does
		// not stack dialogs.
		showLoading();
		
		
		topicGateway.addTopic(forumId, title, content, new GatewayCallbacks.ApiCallback<AddTopicRs>() {

			@Override
			public void onNoNetwork() {
				hideLoading();
				Logger.log(TAG, "onNoNetwork");
			}

			@Override
			public void onHttpFailed(int statusCode, Header[] headers) {
				hideLoading();
				Logger.log(TAG, "onHttpFailed");
				ErrorHandler.showHttpError(getApplicationContext());
			}

			@Override
			public void onFailed(Result result) {
				Logger.log(TAG, "onFailed");
				hideLoading();
				Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(AddTopicRs rs) {
				Logger.log(TAG, "onSuccess");
				hideLoading();
				// RESULT_OK tells the starting screen that the topic was posted; the fields are
				// cleared before closing.
				setResult(RESULT_OK);
				titleEdit.setText("");
				contentEdit.setText("");
				finish();
			}

			// Does nothing, so hiding the dialog depends on each outcome callback.
			@Override
			public void onFinish() {
				
			}

			@Override
			public void onRetry() {
				// Repeats the call with the captured final arguments, which shows the loading
				// dialog again.
				publishTopic(forumId, title, content);
			}

			@Override
			public void onResultError(Result result) {
				hideLoading();
				// Result errors go to the base class's handleResult after the dialog is dismissed.
				handleResult(result);
			}
			
		});
	}
	
	private void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}
	
	public void hideLoading() {
		// The null check covers calls made before showLoading ever created the dialog.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
}
