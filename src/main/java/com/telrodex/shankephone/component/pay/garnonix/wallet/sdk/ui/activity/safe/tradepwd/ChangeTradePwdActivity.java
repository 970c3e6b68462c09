/*
 * Changes the trade password. The user enters the old and new passwords, and the pair is sent to
 * AccountApi with the account name read from WalletPrefs. A checkbox switches both fields between
 * masked and plain text. The next button runs validateInput, which checks both fields are
 * non-empty before submitChange sends the request. On success, a dialog's confirm button finishes
 * the activity.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.safe.tradepwd;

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

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.AccountApi;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.BaseJsonResponseHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.EmptyResponseCallback;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.ErrorHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.DialogHelper;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.LoadingWidget;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;

import org.json.JSONObject;

/**
 * 修改交易密码
 */
public class ChangeTradePwdActivity extends BaseActionBarActivity {

    private Activity activity = this;

    private LoadingWidget loadingDialog = new LoadingWidget(activity);
    /**
     * userId holds the account name from WalletPrefs, which is what the modify request sends.
     */
    private String userId, userToken;// 用户ID
    private EditText oldPwdEdit, newPwdEdit;
    private Button nextButton;
    private CheckBox showPwdCheck;
    private String oldPwd, newPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_trade_pwd);
        initActionBarWithBack(getString(R.string.modify_trade_pwd));
        userToken = WalletPrefs.getToken(activity);
        userId = WalletPrefs.getAccountName(activity);
        // Views must be looked up before setListeners attaches listeners to them.
        initStatusBar();
        setListeners();
    }

    /**
     * Only finds the views; listeners are attached separately in setListeners.
     */
    private void initStatusBar() {
        nextButton = (Button) findViewById(R.id.next_btn);
        oldPwdEdit = (EditText) findViewById(R.id.oldPassEdit);
        newPwdEdit = (EditText) findViewById(R.id.newPassEdit);
        showPwdCheck = (CheckBox) findViewById(R.id.checkbox);
    }

    private void setListeners() {
        nextButton.setOnClickListener(this);
        showPwdCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // Checked shows both passwords in plain text, unchecked masks them again; each field's
            // cursor is then put back at the end of its text.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    oldPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    oldPwdEdit.setSelection(oldPwdEdit.getText().toString().length());
                    newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    newPwdEdit.setSelection(newPwdEdit.getText().toString().length());
                } else {
                    oldPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    oldPwdEdit.setSelection(oldPwdEdit.getText().toString().length());
                    newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newPwdEdit.setSelection(newPwdEdit.getText().toString().length());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.next_btn) {
            validateInput();
        }
    }

    /**
     * Stops at the first empty field, shows its toast and focuses it; submitChange runs only when
     * both fields have text.
     */
    private void validateInput() {
        // 获取界面上面TextView中的数据
        oldPwd = oldPwdEdit.getText().toString();
        newPwd = newPwdEdit.getText().toString().trim();

        if (TextUtils.isEmpty(oldPwd)) {
            showToastRes(R.string.trade_is_not_null);
            oldPwdEdit.requestFocus();
            return;
        } else {
            oldPwd = oldPwd.trim();
        }
        if (TextUtils.isEmpty(newPwd)) {
            showToastRes(R.string.newpassword_is_not_null);
            newPwdEdit.requestFocus();
            return;
        } else {
            newPwd = newPwd.trim();
        }
        submitChange();
    }

    /**
     * Disables next while the request runs; both outcomes enable it again, and on success the
     * dialog's button closes the activity.
     */
    private void submitChange() {
        loadingDialog.show();
        BaseJsonResponseHandler callback = new BaseJsonResponseHandler(new EmptyResponseCallback() {

            @Override
            public void onSuccess(JSONObject data) {
                loadingDialog.dismiss();
                new DialogHelper(activity).showMessage(getResources().getString(
                        R.string.modify_success), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                nextButton.setEnabled(true);
            }

            @Override
            public void onError(Throwable error) {
                loadingDialog.dismiss();
                nextButton.setEnabled(true);
                ErrorHandler.showError(error, activity);
            }

        });

        // Sends the account name with the trimmed old and new passwords.
        AccountApi.modifyTradePassword(activity, userId, oldPwd, newPwd, callback);
        nextButton.setEnabled(false);
    }

}
