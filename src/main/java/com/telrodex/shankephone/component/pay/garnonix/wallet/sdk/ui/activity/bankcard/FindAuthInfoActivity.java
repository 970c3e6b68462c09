/*
 * Lets a user who has moved to a new login mobile take over the wallet identity registered under
 * an old mobile. It shows masked details of the old account and collects the old mobile and old
 * password, plus the old card number for the card_not_found case, then asks the bank API to move
 * the account name. Data arrives in intent extras, or in the saved bundle after recreation, and
 * restoreState renders it. submit validates the input and calls
 * BankApi.updateAccountNameByOldName. On success the old account's local preferences are copied to
 * the new mobile and MobileChangeSuccessActivity opens; on failure handleError picks a dialog or a
 * toast by exception type.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.bankcard;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.BankApi;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.BaseJsonResponseHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.EmptyResponseCallback;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.exception.BusinessException;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.exception.HttpServerException;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.exception.NetworkException;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.ConfirmDialog;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.LoadingWidget;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.LogUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.crypto.AccountMasker;

import org.json.JSONObject;

public class FindAuthInfoActivity extends BaseActionBarActivity {
    private static final String TAG = FindAuthInfoActivity.class.getSimpleName();
    /**
     * Used inside the anonymous callbacks and dialog listener, where a bare this would refer to
     * the inner class rather than the activity.
     */
    private FindAuthInfoActivity self = this;

    private RelativeLayout layoutOldBankNo;
    private EditText etOldMobile;
    private EditText etOldBankNo;
    private EditText etOldPassword;
    private TextView tvTips;
    private TextView tvInfo;
    private TextView tvWarn;
    private Button btnNext;
    /**
     * The old-account fields come from the caller and feed the masked display, the API request and
     * the success screen, so onSaveInstanceState keeps them across recreation.
     */
    private String oldMobile;
    private String oldUserId;
    private String oldCertId;
    private String oldBankName;
    private String oldRealName;
    private String oldBankNo;
    private String oldBindFlag;
    private String type;
    private String newBankNo;
    private String newBankName;
    private String newBankCode;
    private String newBankMobile;
    /**
     * Not saved in the bundle: restoreState reads it again from the WalletPrefs account name every
     * time, so it always matches the account currently logged in.
     */
    private String newMobile;

    /**
     * Shown just before the API request and dismissed at the start of both onSuccess and onError.
     */
    private LoadingWidget loadingDialog = new LoadingWidget(self);
    /**
     * Character code 32 is the ASCII space, which submit strips from the typed card number.
     */
    private static final char SPACE_CHAR = (char) 32;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_find_auth);
        initActionBarWithBack(getString(R.string.title_activity_to_find_auth));

        initViews();
        // Must come after initViews, because restoreState writes into the text views and the
        // card-number layout that initViews looks up.
        restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // restoreState prefers this bundle over the intent extras whenever one is present.
        outState.putString("oldMobile", oldMobile);
        outState.putString("oldUserId", oldUserId);
        outState.putString("oldCertId", oldCertId);
        outState.putString("oldBankName", oldBankName);
        outState.putString("oldRealName", oldRealName);
        outState.putString("oldBankNo", oldBankNo);
        outState.putString("oldBindFlag", oldBindFlag);
        outState.putString("type", type);
        outState.putString("newBankNo", newBankNo);
        outState.putString("newBankName", newBankName);
        outState.putString("newBankCode", newBankCode);
        outState.putString("newBankMobile", newBankMobile);
        super.onSaveInstanceState(outState);
    }

    private void initViews(){
        layoutOldBankNo = (RelativeLayout) findViewById(R.id.layout_old_bankNo);
        etOldMobile = (EditText) findViewById(R.id.et_old_mobile);
        etOldBankNo = (EditText) findViewById(R.id.et_old_bankNo);
        etOldPassword = (EditText) findViewById(R.id.et_old_password);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        tvInfo = (TextView) findViewById(R.id.tv_info);
        tvWarn = (TextView) findViewById(R.id.tv_warn);

        btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
    }

    private void restoreState(Bundle savedInstanceState){
        newMobile = WalletPrefs.getAccountName(self);

        if (savedInstanceState != null) {
            oldMobile = savedInstanceState.getString("oldMobile");
            oldUserId = savedInstanceState.getString("oldUserId");
            oldCertId = savedInstanceState.getString("oldCertId");
            oldBankName = savedInstanceState.getString("oldBankName");
            oldRealName = savedInstanceState.getString("oldRealName");
            oldBankNo = savedInstanceState.getString("oldBankNo");
            oldBindFlag = savedInstanceState.getString("oldBindFlag");
            type = savedInstanceState.getString("type");
            newBankNo = savedInstanceState.getString("newBankNo");
            newBankName = savedInstanceState.getString("newBankName");
            newBankCode = savedInstanceState.getString("newBankCode");
            newBankMobile = savedInstanceState.getString("newBankMobile");
        } else {
            oldMobile = getIntent().getStringExtra("oldMobile");
            oldUserId = getIntent().getStringExtra("oldUserId");
            oldCertId = getIntent().getStringExtra("oldCertId");
            oldBankName = getIntent().getStringExtra("oldBankName");
            oldRealName = getIntent().getStringExtra("oldRealName");
            oldBankNo = getIntent().getStringExtra("oldBankNo");
            oldBindFlag = getIntent().getStringExtra("oldBindFlag");
            type = getIntent().getStringExtra("type");
            newBankNo = getIntent().getStringExtra("newBankNo");
            newBankName = getIntent().getStringExtra("newBankName");
            newBankCode = getIntent().getStringExtra("newBankCode");
            newBankMobile = getIntent().getStringExtra("newBankMobile");
        }

        // Only a masked form of the old mobile is shown, never the full number.
        String tipsTemp = String.format(getString(R.string.bankcard_find_auth_tips), AccountMasker.maskMobile(oldMobile));
        tvTips.setText(tipsTemp);

        String bankTemp = "";
        // For type account_unbind the bank segment stays an empty string, so the info line shows
        // only the name and masked cert id. The fourth format argument is empty here, while
        // MobileChangeSuccessActivity fills it with a login-account line.
        if (!"account_unbind".equals(type)) {
            bankTemp = String.format(getString(R.string.bankcard_find_auth_info_bank), oldBankName, AccountMasker.maskCardNo(oldBankNo));
        }
        String infoTemp = String.format(getString(R.string.bankcard_find_auth_info), oldRealName, AccountMasker.maskCertId(oldCertId), bankTemp, "");
        tvInfo.setText(infoTemp);

        String warnTemp = String.format(getString(R.string.bankcard_find_auth_warn), AccountMasker.maskMobile(newMobile), AccountMasker.maskMobile(oldMobile));
        tvWarn.setText(warnTemp);

        // all_match hides the card-number row and card_not_found shows it, which matches submit
        // asking for a card number only in the card_not_found case. Any other type leaves the
        // visibility set in the layout.
        if ("all_match".equals(type)) {
            layoutOldBankNo.setVisibility(View.GONE);
        } else if ("card_not_found".equals(type)) {
            layoutOldBankNo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view){
        if (view.getId() == R.id.btn_next) {
            btnNext.setEnabled(false);
            submit();
            btnNext.setEnabled(true);
        }
    }

    private void submit(){
        // Input is checked in a fixed order: old mobile, then the card number (card_not_found
        // only), then the password. The first empty field gets a toast and focus, and no request
        // is sent.
        final String typedOldMobile = etOldMobile.getText().toString();
        // Stays empty unless type is card_not_found, so in the other cases an empty typed card
        // number is sent to the API.
        String typedOldBankNo = "";
        final String oldPassword = etOldPassword.getText().toString();
        if (TextUtils.isEmpty(typedOldMobile)) {
            showToastRes(R.string.bankcard_find_auth_oldmobile_input_hint);
            etOldMobile.requestFocus();
        } else {
            if ("card_not_found".equals(type)) {
                String bankNoTemp = etOldBankNo.getText().toString();
                if (TextUtils.isEmpty(bankNoTemp)) {
                    showToastRes(R.string.bankcard_find_auth_oldcard_input_hint);
                    etOldBankNo.requestFocus();
                    // An explicit return is needed here because this check sits inside the else
                    // branch; the other two checks rely on if/else instead.
                    return;
                }

                // Trims the input, then removes every inner space. For example, " 1234 5678 9012 "
                // becomes "123456789012".
                typedOldBankNo = bankNoTemp.trim().replaceAll(String.valueOf(SPACE_CHAR), "");
            }
            if (TextUtils.isEmpty(oldPassword)) {
                showToastRes(R.string.bankcard_find_auth_oldpassword_input_hint);
                etOldPassword.requestFocus();
            } else {
                BaseJsonResponseHandler handler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        loadingDialog.dismiss();

                        // Logs the stored state for both mobiles before it is overwritten. User id
                        // and real name are logged only as set or unset, and cert ids are masked.
                        LogUtils.info(TAG, "userId set:" + !TextUtils.isEmpty(WalletPrefs.getUserId(self)));
                        LogUtils.info(TAG, "accountName:" + WalletPrefs.getAccountName(self));
                        LogUtils.info(TAG, "realName set:" + !TextUtils.isEmpty(WalletPrefs.getRealName(self)));
                        LogUtils.info(TAG, "certId:" + AccountMasker.maskCertId(WalletPrefs.getAuthCertId(self, newMobile)));
                        LogUtils.info(TAG, "authStatus:" + WalletPrefs.isWalletOpened(self, newMobile));
                        LogUtils.info(TAG, "isSetTradePwd:" + WalletPrefs.isTradePwdSet(self, newMobile));
                        LogUtils.info(TAG, "isSetQuestion:" + WalletPrefs.isQuestionSetted(self, newMobile));
                        LogUtils.info(TAG, "bindFlag:" + WalletPrefs.getBindFlag(self, newMobile));
                        LogUtils.info(TAG, "old user, certId:" + AccountMasker.maskCertId(WalletPrefs.getAuthCertId(self, oldMobile)));
                        LogUtils.info(TAG, "old user, authStatus:" + WalletPrefs.isWalletOpened(self, oldMobile));
                        LogUtils.info(TAG, "old user, isSetTradePwd:" + WalletPrefs.isTradePwdSet(self, oldMobile));
                        LogUtils.info(TAG, "old user, isSetQuestion:" + WalletPrefs.isQuestionSetted(self, oldMobile));
                        LogUtils.info(TAG, "old user, bindFlag:" + WalletPrefs.getBindFlag(self, oldMobile));

                        // 设置userId
                        WalletPrefs.setUserId(self, oldUserId);
                        // 设置realName
                        WalletPrefs.setRealName(self, oldRealName);
                        // 设置auth_status
                        boolean authStatus = WalletPrefs.isWalletOpened(self, oldMobile);
                        // authStatus is read under oldMobile before anything is written under
                        // newMobile. The userId and realName setters above take no mobile, while
                        // this setter and the two below write under newMobile.
                        WalletPrefs.setWalletOpened(self, authStatus, newMobile);
                        // 设置cert_id
                        WalletPrefs.setAuthCertId(self, oldCertId, newMobile);
                        // 设置bindFlag
                        WalletPrefs.setBindFlag(self, oldBindFlag, newMobile);

                        // The success screen gets the new mobile and the old account's identity
                        // and card details. type is passed along so it can leave out the bank line
                        // for account_unbind in the same way.
                        Intent intent = new Intent(self, MobileChangeSuccessActivity.class);
                        intent.putExtra("newMobile", newMobile);
                        intent.putExtra("certId", oldCertId);
                        intent.putExtra("bankName", oldBankName);
                        intent.putExtra("realName", oldRealName);
                        intent.putExtra("bankNo", oldBankNo);
                        intent.putExtra("type", type);
                        startActivity(intent);
                    }
                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                        handleError(e, self);
                    }
                });
                loadingDialog.show();
                // Argument order is: stored old mobile, typed password, old user id, new mobile,
                // typed card number (empty unless card_not_found), stored card number, and then
                // the typed old mobile.
                BankApi.updateAccountNameByOldName(self, oldMobile, oldPassword, oldUserId, newMobile, typedOldBankNo, oldBankNo, typedOldMobile, handler);
            }
        }
    }

    /**
     * A null throwable is ignored. A BusinessException with code 2 or 13 opens a confirm dialog
     * leading to the manual-apply form, and any other code toasts the server's message.
     * NetworkException and HttpServerException show fixed strings, and anything else is logged and
     * shown as a generic system error.
     */
    public void handleError(Throwable t, final Activity activity) {
        if (t != null) {
            if (t instanceof BusinessException) {
                BusinessException be = (BusinessException) t;
                int errorCode = be.getCode();
                String errorMessage = be.getErrMsg();
                if (errorCode == 2 || errorCode == 13) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(activity);
                    confirmDialog.showConfirm(
                            activity.getString(R.string.bankcard_find_auth_input_error_tips),
                            activity.getString(R.string.btn_change_mobile_upload),
                            activity.getString(R.string.btn_change_mobile_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    // 跳转到人工审核申请页面
                                    Intent intent = new Intent(self, BankInfoModifyActivity.class);
                                    // Hands the old real name and cert id to the form with apply
                                    // type "1". The intent is built from self, not from the
                                    // activity parameter.
                                    intent.putExtra("extra_real_name_key", oldRealName);
                                    intent.putExtra("extra_cert_id_key", oldCertId);
                                    intent.putExtra("extra_manual_handling_apply_type_key", "1");
                                    startActivity(intent);
                                }
                            });
                } else {
                    Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
                }
            } else if (t instanceof NetworkException) {
                Toast.makeText(activity, activity.getResources().getString(R.string.tips_net_error), Toast.LENGTH_LONG).show();
            } else if (t instanceof HttpServerException) {
                Toast.makeText(activity, activity.getResources().getString(R.string.tips_server_response_error), Toast.LENGTH_LONG).show();
            } else {
                LogUtils.error(TAG, t.getMessage());
                Toast.makeText(activity, activity.getResources().getString(R.string.tips_sys_error), Toast.LENGTH_LONG).show();
            }
        }
    }
}
