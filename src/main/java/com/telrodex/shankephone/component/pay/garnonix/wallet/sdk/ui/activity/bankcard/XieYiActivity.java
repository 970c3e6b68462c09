/*
 * Displays an agreement as HTML in a CustomWebView, titled by the agreementTitle extra, or empty
 * when that extra is absent. When CommonUtils.isValidString accepts the agreementSign extra, that
 * text is loaded directly as the page. Otherwise initStatusBar asks CommonService for the
 * agreement by agreementCode and loads the returned content field, or shows the error through
 * ErrorHandler on failure.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.bankcard;

import android.app.Activity;
import android.os.Bundle;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.CommonService;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.BaseJsonResponseHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.EmptyResponseCallback;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.ErrorHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.CustomWebView;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.CommonUtils;

import org.json.JSONObject;

public class XieYiActivity extends BaseActionBarActivity {
    private static final String TAG = "XieYiActivity";

    private Activity activity = XieYiActivity.this;

    private String agreementCode, agreementTitle, agreementSign;

    private CustomWebView agreementView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        agreementCode = bundle.getString("agreementCode");
        agreementTitle = bundle.getString("agreementTitle");
        agreementSign = bundle.getString("agreementSign");
        initActionBarWithBack(agreementTitle == null ? "" : agreementTitle);
        setContentView(R.layout.activity_xie_yi);
        // The view must be bound from the layout before either branch, since both load into
        // agreementView.
        agreementView = (CustomWebView) findViewById(R.id.agreement_text);
        if (CommonUtils.isValidString(agreementSign)) {
            agreementView.loadData(agreementSign, "text/html; charset=UTF-8", null);
        } else {
            initStatusBar();
        }
    }

    private void initStatusBar() {
        CommonService.getAgreement(activity, agreementCode, new BaseJsonResponseHandler(new EmptyResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // optString gives an empty string for a missing content key, so an incomplete
                // response renders an empty page instead of throwing.
                String content = response.optString("content");
                String agreementId = response.optString("agreementId");
                String agreementTitle = response.optString("title");
                String agreementVersion = response.optString("version");
                agreementView.loadData(content, "text/html; charset=UTF-8", null);
            }

            @Override
            public void onError(Throwable e) {
                ErrorHandler.showError(e, activity);
            }
        }));
    }
}
