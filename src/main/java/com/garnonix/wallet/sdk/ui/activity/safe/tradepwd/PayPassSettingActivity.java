/*
 * Sets the first trade password for the session mobile, then goes on to the add-bank screen. An
 * eye icon switches the field between hidden and plain text. The next listener trims the input,
 * rejects it if empty, and calls submitPassword. On success, submitPassword records in the session
 * that a trade password is set. It then opens the add-bank screen with the "params" map and
 * "amount" string received from the launching intent, and finishes this screen.
 */
package com.garnonix.wallet.sdk.ui.activity.safe.tradepwd;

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

import com.garnonix.wallet.AppResources;
import com.garnonix.wallet.b.TradePwdApi;
import com.garnonix.wallet.b.a.ApiErrorHandler;
import com.garnonix.wallet.b.a.ApiRequest;
import com.garnonix.wallet.b.a.ResponseCallback;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.sdk.ui.activity.bankcard.MyPayAddBankActivity;
import com.garnonix.wallet.sdk.widget.LoadingDialog;
import com.garnonix.wallet.util.SessionUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class PayPassSettingActivity extends BaseActionBarActivity {

    private Activity activity = this;
    private LoadingDialog loadingDialog;

    private Button nextButton;

    private ImageView eyeView;

    private EditText passEdit;

    /**
     * Carried from the incoming intent (or the saved bundle) to MyPayAddBankActivity without
     * changes.
     */
    private HashMap<String, String> params;
    private String amount;
    /**
     * Holds the session mobile (set in onCreate); it is used as the user key both for the server
     * call and for the session flag.
     */
    private String userId;

    private void initViews() {
        nextButton = (Button) findViewById(AppResources.ResourceIds.next_btn);
        nextButton.setOnClickListener(new NextClickListener());

        passEdit = (EditText) findViewById(AppResources.ResourceIds.passEdit);
        eyeView = (ImageView) findViewById(AppResources.ResourceIds.eye);
        eyeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any transformation other than the HideReturns singleton, including the default
                // password mask, counts as hidden and switches to visible. The cursor is then
                // moved back to the end of the text.
                if (!passEdit.getTransformationMethod().equals(HideReturnsTransformationMethod.getInstance())) {
                    eyeView.setImageResource(AppResources.DrawableIds.eyeopen);
                    passEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passEdit.setSelection(passEdit.getText().toString().length());
                } else {
                    eyeView.setImageResource(AppResources.DrawableIds.eyeclose);
                    passEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passEdit.setSelection(passEdit.getText().toString().length());
                }
            }
        });
    }

    private class NextClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String pass = passEdit.getText().toString().trim();
            if (TextUtils.isEmpty(pass)) {
                showToastRes(AppResources.StringIds.trade_is_not_null);
                passEdit.requestFocus();
            } else {
                submitPassword(pass);
            }
        }
    }

    /**
     * The button is disabled after dispatch; the failure path re-enables it so the user can retry.
     */
    public void submitPassword(String pass) {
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
                // Records the flag for this mobile before leaving, so later checks in the session
                // see that a trade password exists.
                SessionUtil.setTradePwdSet(activity, true, userId);
                Intent intent = new Intent(activity, MyPayAddBankActivity.class);
                intent.putExtra("params", params);
                intent.putExtra("amount", amount);
                startActivity(intent);
                finish();
                nextButton.setEnabled(true);
            }
        });
        TradePwdApi.setTradePwd(activity, userId, pass, request);
        nextButton.setEnabled(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(activity);
        setContentView(AppResources.LayoutIds.activity_pay_pass_setting);
        initActionBarWithBack(getString(AppResources.StringIds.title_activity_pay_pass_setting));

        // Saved state is read first, but the intent is read after it, so whenever getIntent() is
        // non-null its values replace the restored ones, with null where an extra is absent.
        if (savedInstanceState != null) {
            params = (HashMap<String, String>) savedInstanceState.getSerializable("params");
            amount = savedInstanceState.getString("amount");
        }

        userId = SessionUtil.getMobile(activity);

        Intent intent = getIntent();
        if (intent != null) {
            params = (HashMap<String, String>) intent.getSerializableExtra("params");
            amount = intent.getStringExtra("amount");
        }

        initViews();
    }

    /**
     * Writes params under the same key that onCreate reads from the saved bundle, before calling
     * super.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("params", params);
        super.onSaveInstanceState(outState);
    }
}
