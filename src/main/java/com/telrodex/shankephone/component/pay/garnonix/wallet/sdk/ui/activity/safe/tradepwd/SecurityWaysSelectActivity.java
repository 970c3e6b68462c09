/*
 * Lets the user choose how to verify identity before a trade-password or bank-card flow continues:
 * by security questions, by SMS, or by calling the service number. onCreate binds the views first.
 * initData then reads the account name, cert id, question-set flag and bind flag from WalletPrefs,
 * uses them to fill in or grey out rows, and picks the title from the "from" extra. Last, the
 * activity registers itself as the click listener. onClick starts the question or SMS reset screen
 * with that same "from" value, or asks for confirmation before opening the dialer.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.safe.tradepwd;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.safe.securutyqustions.ByQuestionsResetActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.ConfirmDialog;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.crypto.AccountMasker;

public class SecurityWaysSelectActivity extends BaseActionBarActivity {
    private Activity activity = this;
    private LinearLayout checkQuestionsLayout, checkSmsLayout, callPhoneLayout, mibaoSmsLayout;
    private TextView checkTradePwdTitle, checkQuestionTitle1, bdsjTitle1, zcTitle, qdTitle;//密保认证文字
    private TextView phoneText, phoneText2;//手机号
    private String mobile, cardId, authStatus = null;
    /**
     * Value of the "from" extra, or null when it is absent; it selects the title in initData and
     * is passed unchanged to whichever reset screen onClick opens.
     */
    private String fromSource;
    /**
     * True when WalletPrefs reports security questions set for this account; when false, initData
     * disables the question row.
     */
    private boolean isAuthenticated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_trade_pwd_ways);//找回方式选择

        // Views must be looked up before initData, which writes into them; reversing these calls
        // would dereference null fields.
        initStatusBar();

        initData();

        initListeners();
    }


    private void initStatusBar() {
        checkQuestionsLayout = (LinearLayout) findViewById(R.id.check_questions);
        mibaoSmsLayout = (LinearLayout) findViewById(R.id.mibaoSms);
        checkSmsLayout = (LinearLayout) findViewById(R.id.check_sms);
        callPhoneLayout = (LinearLayout) findViewById(R.id.call_phone);
        bdsjTitle1 = (TextView) findViewById(R.id.bdsj_title1);
        checkTradePwdTitle = (TextView) findViewById(R.id.check_trade_pwd_title);
        checkQuestionTitle1 = (TextView) findViewById(R.id.check_question_title1);
        String servicePhoneold = activity.getResources().getString(R.string.service_phone);
        // The label is the dial string followed directly by the service number from resources,
        // with no separator added here.
        checkQuestionTitle1.setText(getResources().getString(R.string.dial) + servicePhoneold);

        phoneText = (TextView) findViewById(R.id.phone);
        phoneText2 = (TextView) findViewById(R.id.phone2);
        zcTitle = (TextView) findViewById(R.id.zctitle);
        qdTitle = (TextView) findViewById(R.id.qdtitle);

    }

    private void initData() {

        mobile = WalletPrefs.getAccountName(activity);
        cardId = WalletPrefs.getAuthCertId(activity, mobile);
        isAuthenticated = WalletPrefs.isQuestionSetted(activity, mobile);
        authStatus = WalletPrefs.getBindFlag(activity, mobile);

        // The masked number and status label are filled only when both the account name and cert
        // id are present; otherwise the layout's defaults stay.
        if (mobile != null && cardId != null) {
            phoneText.setText(AccountMasker.mask(mobile));
            phoneText2.setText(AccountMasker.mask(mobile));
            // Only the exact bind flag "1" shows the authenticated label; null or any other value
            // shows the not-authenticated one.
            if (!"1".equals(authStatus)) {
                checkTradePwdTitle.setText(R.string.not_authStatus);
            } else {
                checkTradePwdTitle.setText(R.string.yes_authStatus);
            }
        }

        if (!isAuthenticated) {
            disableCheckQuestions();
        }

        // 标题
        Intent intent = getIntent();
        if (intent != null) {
            fromSource = intent.getStringExtra("from");
        }

        // Only these three sources call initActionBarWithBack; any other value or a missing extra
        // sets no title here.
        if ("change_bank_card".equals(fromSource)) {
            initActionBarWithBack(getString(R.string.change_bank_card));
        } else if ("find_trade_password".equals(fromSource)) {
            // The mibaoSms row is hidden only in the find-trade-password flow, and initListeners
            // gives it no click listener.
            mibaoSmsLayout.setVisibility(View.GONE);
            initActionBarWithBack(getString(R.string.find_trade_pwd));
        } else if ("unbind_bank_card".equals(fromSource)) {
            initActionBarWithBack(getString(R.string.unbind_bank_card));
        }
    }


    private void initListeners() {
        // The activity is the listener for all three rows, and onClick tells them apart by view
        // id.
        checkQuestionsLayout.setOnClickListener(this);
        checkSmsLayout.setOnClickListener(this);
        callPhoneLayout.setOnClickListener(this);
    }

    /**
     * 由于没有设置安全问题，无法使用密保问题找回方式
     */
    private void disableCheckQuestions() {
        bdsjTitle1.setTextColor(getResources().getColor(R.color.font_gray_2));
        phoneText2.setTextColor(getResources().getColor(R.color.font_gray_2));
        zcTitle.setTextColor(getResources().getColor(R.color.font_gray_2));
        qdTitle.setTextColor(getResources().getColor(R.color.font_gray_2));
        checkQuestionsLayout.setClickable(false);
        // setEnabled(false) is what matters here, because initListeners runs later and
        // setOnClickListener marks the row clickable again, while a disabled view still delivers
        // no clicks.
        checkQuestionsLayout.setEnabled(false);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.check_questions) {

            Intent intent = new Intent(activity, ByQuestionsResetActivity.class);
            // Forwards the caller's "from" value so the next screen knows which flow it serves; it
            // may be null.
            intent.putExtra("from", fromSource);
            startActivity(intent);

        } else if (viewId == R.id.check_sms) {

            Intent intent = new Intent(activity, BySmsResetActivity.class);
            intent.putExtra("from", fromSource);
            startActivity(intent);

        } else if (viewId == R.id.call_phone) {
            // Final so the dialog listener, which runs later, can capture it.
            final String servicePhone = activity.getResources().getString(R.string.service_phone);
            // dial_phoneOld is a format string whose placeholder receives the service number.
            String title = String.format(activity.getResources().getString(R.string.dial_phoneOld),servicePhone);
            // The dialer opens with the number only after the user confirms. ACTION_DIAL needs no
            // permission; the user places the call there.
            new ConfirmDialog(activity).showConfirm(title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog1, int which) {
                    //1.创建打电话的意图
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + servicePhone));
                    //2.打电话
                    startActivity(intent);
                    // Dismissed after startActivity so the dialog is gone when the user comes back
                    // from the dialer.
                    dialog1.dismiss();
                }
            });
        }

    }

}
