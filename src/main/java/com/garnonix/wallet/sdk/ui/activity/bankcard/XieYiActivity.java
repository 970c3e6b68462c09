/*
 * Shows an agreement's HTML in a CustomWebView, with the title taken from the launching intent.
 * When the agreementSign extra is non-empty, that text is rendered directly as the page. Otherwise
 * the agreement is fetched from AgreementApi by agreementCode and its content field is loaded,
 * with failures passed to ApiErrorHandler.
 */
package com.garnonix.wallet.sdk.ui.activity.bankcard;

import android.app.Activity;
import android.os.Bundle;

import com.garnonix.wallet.R;
import com.garnonix.wallet.api.AgreementApi;
import com.garnonix.wallet.api.http.ApiErrorHandler;
import com.garnonix.wallet.api.http.ApiRequest;
import com.garnonix.wallet.api.http.ResponseCallback;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.sdk.widget.CustomWebView;
import com.garnonix.wallet.util.AmountFormatter;

import org.json.JSONObject;

/**
 * @Description: 利用規約アプリケーション
 */
public class XieYiActivity extends BaseActionBarActivity {

    // このページにアクセス
    private Activity activity = this;

    private String agreementCode;
    private String agreementTitle;
    private String agreementSign;

    private CustomWebView agreementWebView;

    /**
     * サーバーから利用規約の内容を読み取る
     */
    private void loadAgreement() {
        ResponseCallback<JSONObject> callback = new ResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {

                // optString returns an empty string when content is missing, so the page then
                // loads empty instead of throwing.
                String agreementContent = response.optString("content");
                response.optString("agreementId");
                response.optString("title");
                response.optString("version");
                agreementWebView.loadHtml(agreementContent, "text/html; charset=UTF-8", null);
            }
            @Override
            public void onFailure(Throwable ex) {
                ApiErrorHandler.handleError(ex, activity);
            }
        };
        AgreementApi.fetchAgreement(activity,agreementCode,new ApiRequest(callback));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle params = getIntent().getExtras();
        agreementCode = params.getString("agreementCode");
        agreementTitle = params.getString("agreementTitle");
        agreementSign = params.getString("agreementSign");

        // A missing title shows as an empty action bar title.
        initActionBarWithBack(agreementTitle == null ? "" : agreementTitle);

        setContentView(R.layout.activity_xie_yi);
        agreementWebView = (CustomWebView) this.findViewById(R.id.agreement_text);
        // A network request is made only when AmountFormatter reports agreementSign as empty.
        if(AmountFormatter.isNotEmpty(agreementSign)) {
            agreementWebView.loadHtml(agreementSign, "text/html; charset=UTF-8", null);
        } else {
            loadAgreement();
        }
    }

}
