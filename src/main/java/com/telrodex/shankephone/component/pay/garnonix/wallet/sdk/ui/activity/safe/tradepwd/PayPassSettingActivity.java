/*
 * First-time trade password setup. It reads the "params" map and "amount" from the saved state and
 * then from the intent. It sends the entered password to AccountApi, marks the password as set in
 * WalletPrefs, and moves on to MyPayAddBankActivity carrying the same params and amount. An eye
 * icon switches the field between masked and plain text, and a private listener on next rejects an
 * empty password before submitting.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.safe.tradepwd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.AccountApi;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.BaseJsonResponseHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.EmptyResponseCallback;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.ErrorHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.bankcard.MyPayAddBankActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.LoadingWidget;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 设置交易密码
 */
public class PayPassSettingActivity extends BaseActionBarActivity {

    private Activity activity = this;
    private LoadingWidget loadingDialog = new LoadingWidget(activity);
    private EditText passEdit;
    private ImageView eyeIcon;
    private Button nextButton;
    /**
     * Opaque map received from the caller and forwarded unchanged to the add-bank page.
     */
    private HashMap<String, String> params;
    private String amount;// 支付金额
    private String userToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_pass_setting);
        initActionBarWithBack(getString(R.string.title_activity_pay_pass_setting));
        if (savedInstanceState != null) {
            // Values from a saved state are read first, but when the intent is present its extras
            // replace them.
            params = (HashMap<String, String>) savedInstanceState.getSerializable("params");
            amount = savedInstanceState.getString("amount");
        }
        // userToken holds the account name, and it is used both in the request and as the key for
        // the stored "password set" flag.
        userToken = WalletPrefs.getAccountName(activity);
        Intent intent = getIntent();
        if (intent != null) {
            params = (HashMap<String, String>) intent.getSerializableExtra("params");
            amount = intent.getStringExtra("amount");
        }
        initStatusBar();
    }


    /**
     * Finds the views and attaches the next and eye listeners.
     */
    private void initStatusBar() {
        nextButton = (Button) findViewById(R.id.next_btn);
        nextButton.setOnClickListener(new NextClickListener());
        passEdit = (EditText) findViewById(R.id.passEdit);
        eyeIcon = (ImageView) findViewById(R.id.eye);
        eyeIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Compares with the shared HideReturnsTransformationMethod instance to tell if the
                // text is currently shown. The icon and masking switch each tap, and the cursor is
                // put back at the end.
                if (!passEdit.getTransformationMethod().equals(HideReturnsTransformationMethod.getInstance())) {
                    eyeIcon.setImageResource(R.drawable.eyeopen);
                    passEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passEdit.setSelection(passEdit.getText().toString().length());
                } else {
                    eyeIcon.setImageResource(R.drawable.eyeclose);
                    passEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passEdit.setSelection(passEdit.getText().toString().length());
                }
            }
        });

    }


    /**
     * Disables next while the request runs. On success it records the flag and hands params and
     * amount to MyPayAddBankActivity, then finishes; on error it shows the error and enables next
     * again.
     */
    public void submitPayPass(String pass) {
        loadingDialog.show();

        BaseJsonResponseHandler callback = new BaseJsonResponseHandler(new EmptyResponseCallback() {

            @Override
            public void onSuccess(JSONObject data) {

                loadingDialog.dismiss();
                // 支付密码状态保存到本地
                WalletPrefs.setTradePwdSet(activity, true, userToken);

                Intent intent = new Intent(activity, MyPayAddBankActivity.class);
                intent.putExtra("params", params);
                intent.putExtra("amount", amount);
                startActivity(intent);
                finish();
                nextButton.setEnabled(true);
            }

            @Override
            public void onError(Throwable error) {
                loadingDialog.dismiss();
                nextButton.setEnabled(true);
                ErrorHandler.showError(error, activity);
            }

        });

        AccountApi.setTradePassword(activity, userToken, pass, callback);
        nextButton.setEnabled(false);

    }


    /**
     * 下一步按钮监听器
     */
    private class NextClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The password is trimmed, so input made only of spaces counts as empty.
            String payPass = passEdit.getText().toString().trim();
            // 校验支付密码是否为空
            if (TextUtils.isEmpty(payPass)) {
                showToastRes(R.string.trade_is_not_null);
                passEdit.requestFocus();
                return;
            }

            submitPayPass(payPass);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only params is written here; on recreation amount comes from the intent extras read in
        // onCreate.
        outState.putSerializable("params", params);
        super.onSaveInstanceState(outState);
    }

}
