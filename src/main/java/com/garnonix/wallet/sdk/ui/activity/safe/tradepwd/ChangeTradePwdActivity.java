/*
 * Changes the trade password: the user types the old and new passwords, and a checkbox switches
 * both fields between hidden and plain text. Pressing next runs validateInput, which stores the
 * trimmed values in fields and calls submitChange to send them to the server. On success an
 * alert's button closes the screen. onCreate must call initViews before bindListeners, because the
 * listeners are attached to the views that initViews looks up.
 */
package com.garnonix.wallet.sdk.ui.activity.safe.tradepwd;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.garnonix.wallet.AppResources;
import com.garnonix.wallet.b.TradePwdApi;
import com.garnonix.wallet.b.a.ApiErrorHandler;
import com.garnonix.wallet.b.a.ApiRequest;
import com.garnonix.wallet.b.a.ResponseCallback;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.sdk.widget.LoadingDialog;
import com.garnonix.wallet.sdk.widget.MessageDialog;
import com.garnonix.wallet.util.SessionUtil;

import org.json.JSONObject;

public class ChangeTradePwdActivity extends BaseActionBarActivity {

    private Activity activity = this;
    private LoadingDialog loadingDialog;

    private CheckBox showPassCheckBox;
    private Button nextButton;

    private EditText oldPassEdit;
    private EditText newPassEdit;

    private String userId;
    private String token;
    private String oldPass;
    private String newPass;

    private void initViews() {
        nextButton = (Button) findViewById(AppResources.ResourceIds.next_btn);
        
        oldPassEdit = (EditText) findViewById(AppResources.ResourceIds.oldPassEdit);
        newPassEdit = (EditText) findViewById(AppResources.ResourceIds.newPassEdit);

        showPassCheckBox = (CheckBox) findViewById(AppResources.ResourceIds.checkbox);
    }
    
    private void bindListeners() {
        nextButton.setOnClickListener(this);

        // Changing the transformation method moves the cursor, so each field's selection is reset
        // to the end of its text afterwards.
        showPassCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    oldPassEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    oldPassEdit.setSelection(oldPassEdit.getText().toString().length());
                    newPassEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    newPassEdit.setSelection(newPassEdit.getText().toString().length());
                } else {
                    oldPassEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    oldPassEdit.setSelection(oldPassEdit.getText().toString().length());
                    newPassEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newPassEdit.setSelection(newPassEdit.getText().toString().length());
                }
            }
        });
    }
    
    /**
     * The old password is tested for emptiness before it is trimmed, so all-space input such as "
     * " passes the check and is sent as "". The new password is trimmed first, so all-space input
     * there is rejected.
     */
    private void validateInput() {
        oldPass = oldPassEdit.getText().toString();
        newPass = newPassEdit.getText().toString().trim();
        if (TextUtils.isEmpty(oldPass)) {
            showToastRes(AppResources.StringIds.trade_is_not_null);
            oldPassEdit.requestFocus();
        } else {
            oldPass = oldPass.trim();
            if (TextUtils.isEmpty(newPass)) {
                showToastRes(AppResources.StringIds.newpassword_is_not_null);
                newPassEdit.requestFocus();
            } else {
                newPass = newPass.trim();
                submitChange();
            }
        }
    }
    
    /**
     * The button is disabled after the request is dispatched and re-enabled on both failure and
     * success. On success the alert's button dismisses the dialog and finishes the activity.
     */
    private void submitChange() {
        loadingDialog.showLoading();
        final ApiRequest request = new ApiRequest(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailure(Throwable error) {
                loadingDialog.hideLoading();
                nextButton.setEnabled(true);
                ApiErrorHandler.handleError(error, activity);
            }
            @Override
            public void onSuccess(JSONObject data) {
                loadingDialog.hideLoading();
                MessageDialog dialog = new MessageDialog(activity);
                dialog.showAlert(getResources().getString(AppResources.StringIds.modify_success),
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                nextButton.setEnabled(true);
            }
        });
        // Sends the values stored by validateInput along with the token field set in onCreate.
        TradePwdApi.modifyTradePwd(activity, token, oldPass, newPass, request);
        nextButton.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == AppResources.ResourceIds.next_btn) {
            validateInput();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(activity);
        setContentView(AppResources.LayoutIds.activity_change_trade_pwd);
        initActionBarWithBack(getString(AppResources.StringIds.modify_trade_pwd));

        userId = SessionUtil.getToken(activity);
        token = SessionUtil.getMobile(activity);

        initViews();
        bindListeners();
    }
}
