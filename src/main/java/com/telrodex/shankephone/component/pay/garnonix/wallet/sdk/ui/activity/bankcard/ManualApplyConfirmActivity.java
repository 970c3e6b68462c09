/*
 * Shows a final confirmation of a manual-review application and submits it. The screen lists the
 * applicant's name, bank, card number, bank mobile, account, contact and today's date, and
 * previews the ID photo and the card photo. Field values come from intent extras, or from the
 * saved bundle after recreation, while the user id and account name are always read again from
 * WalletPrefs. Submit sends everything, including both photo paths, through
 * BankApi.saveMobileBankcardInfo and opens ManualApplySuccessActivity on success. Modify returns
 * to BankInfoModifyActivity with the name, cert id and type.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.bankcard;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.BankApi;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.BaseJsonResponseHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.EmptyResponseCallback;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.ErrorHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.LoadingWidget;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ManualApplyConfirmActivity extends BaseActionBarActivity {
    private ManualApplyConfirmActivity self = this;

    private TextView tvConfirm;
    private ImageView ivCertIdPrev;
    private ImageView ivCardPrev;
    private Button btnModify;
    private Button btnSubmit;
    private String userId;
    private String accountName;
    private String realName;
    private String certId;
    private String type;
    private String bankCode;
    private String bankName;
    private String bankMobile;
    private String cardNo;
    private String contact;
    private String cardPhotoPath;
    private String certIdPhotoPath;

    /**
     * Shown just before the request and dismissed in both callbacks.
     */
    private LoadingWidget loadingDialog = new LoadingWidget(self);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_manual_apply_confirm);
        initActionBarWithBack(getString(R.string.title_activity_manual_apply_confirm));

        initStatusBar();
        // Must follow initStatusBar, because restoreState fills the text view and both image views
        // that initStatusBar looks up.
        restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // userId and accountName are left out on purpose, since restoreState always reads them
        // from WalletPrefs.
        outState.putString("realName", realName);
        outState.putString("certId", certId);
        outState.putString("type", type);
        outState.putString("bankCode", bankCode);
        outState.putString("bankName", bankName);
        outState.putString("bankMobile", bankMobile);
        outState.putString("cardNo", cardNo);
        outState.putString("contact", contact);
        outState.putString("cardPhotoPath", cardPhotoPath);
        outState.putString("certIdPhotoPath", certIdPhotoPath);
        super.onSaveInstanceState(outState);
    }

    private void initStatusBar(){
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        ivCertIdPrev = (ImageView) findViewById(R.id.iv_certId_prev);
        ivCardPrev = (ImageView) findViewById(R.id.iv_card_prev);

        btnModify = (Button) findViewById(R.id.btn_modify);
        btnModify.setOnClickListener(this);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
    }

    private void restoreState(Bundle savedInstanceState) {
        userId = WalletPrefs.getUserId(self);
        accountName = WalletPrefs.getAccountName(self);

        if (savedInstanceState != null) {
            realName = savedInstanceState.getString("realName");
            certId = savedInstanceState.getString("certId");
            type = savedInstanceState.getString("type");
            bankCode = savedInstanceState.getString("bankCode");
            bankName = savedInstanceState.getString("bankName");
            bankMobile = savedInstanceState.getString("bankMobile");
            cardNo = savedInstanceState.getString("cardNo");
            contact = savedInstanceState.getString("contact");
            cardPhotoPath = savedInstanceState.getString("cardPhotoPath");
            certIdPhotoPath = savedInstanceState.getString("certIdPhotoPath");
        } else {
            realName = getIntent().getStringExtra("realName");
            certId = getIntent().getStringExtra("certId");
            type = getIntent().getStringExtra("type");
            bankCode = getIntent().getStringExtra("bankCode");
            bankName = getIntent().getStringExtra("bankName");
            bankMobile = getIntent().getStringExtra("bankMobile");
            cardNo = getIntent().getStringExtra("cardNo");
            contact = getIntent().getStringExtra("contact");
            cardPhotoPath = getIntent().getStringExtra("cardPhotoPath");
            certIdPhotoPath = getIntent().getStringExtra("certIdPhotoPath");
        }

        // The date is taken when the screen is rendered, not when it is submitted, and is
        // formatted with the device's default locale. It fills the last slot of the confirmation
        // text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5");
        String temp = sdf.format(new Date());

        String confirm = String.format(getString(R.string.bankcard_manual_apply_confirm_info), realName, bankName, cardNo, bankMobile, accountName, contact, temp);
        tvConfirm.setText(confirm);
        // BitmapFactory.decodeFile returns null for a null or undecodable path, which leaves that
        // preview empty instead of failing.
        ivCertIdPrev.setImageBitmap(BitmapFactory.decodeFile(certIdPhotoPath));
        ivCardPrev.setImageBitmap(BitmapFactory.decodeFile(cardPhotoPath));
    }


    @Override
    public void onClick(View view){
        if (view.getId() == R.id.btn_submit) {
            // The button stays disabled until onSuccess or onError enables it again, which blocks
            // a second submission while the request is pending.
            btnSubmit.setEnabled(false);
            submit();
        } else if (view.getId() == R.id.btn_modify) {
            // The form gets back the name, cert id and the current apply type, so the user can
            // edit the application and return here.
            Intent intent = new Intent(self, BankInfoModifyActivity.class);
            intent.putExtra("extra_real_name_key", realName);
            intent.putExtra("extra_cert_id_key", certId);
            intent.putExtra("extra_manual_handling_apply_type_key", type);
            // With CLEAR_TOP, an existing BankInfoModifyActivity in the task is reused, and the
            // activities above it, this one included, are finished.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    private void submit(){
        BaseJsonResponseHandler handler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                loadingDialog.dismiss();
                // Enabled again before leaving, so the button works if the user comes back to this
                // screen.
                btnSubmit.setEnabled(true);

                Intent intent = new Intent(self, ManualApplySuccessActivity.class);
                intent.putExtra("extra_manual_handling_apply_type_key", type);
                startActivity(intent);
            }
            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                btnSubmit.setEnabled(true);

                // Unlike FindAuthInfoActivity, errors here go to the shared ErrorHandler with no
                // special cases by code.
                ErrorHandler.showError(e, self);
            }
        });

        loadingDialog.show();
        // Argument order: user id, account name, real name, cert id, bank code, bank name, card
        // number, bank mobile, type, contact, then the ID-photo path before the card-photo path.
        BankApi.saveMobileBankcardInfo(self, userId, accountName, realName, certId, bankCode, bankName,
                cardNo, bankMobile, type, contact, certIdPhotoPath, cardPhotoPath, handler);
    }
}
