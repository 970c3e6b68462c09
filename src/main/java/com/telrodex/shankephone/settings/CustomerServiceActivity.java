/*
 * Shows the wallet FAQ in an expandable list. The list starts empty with its adapter attached, one
 * gateway request fetches the FAQ entries, and on success the adapter is handed the list; on
 * failure only an error message is shown. The gateway created in onCreate is disposed in
 * onDestroy.
 */
package com.telrodex.shankephone.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.gateway.WalletGateway;
import com.telrodex.shankephone.gateway.model.wallet.GetWalletFaqListRs;
import com.telrodex.shankephone.gateway.model.wallet.WalletFaq;
import com.telrodex.shankephone.settings.faq.FaqExpandableAdapter;

import java.util.ArrayList;

/**
 * 客服: the wallet FAQ (questions that open to their answers).
 */
public class CustomerServiceActivity extends BaseBizActivity implements TitleBarView.TitleBarClickListener {

    private WalletGateway walletGateway;
    private FaqExpandableAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setTitle(getString(R.string.customer_service_title));
        titleBarView.setOnTitleBarClickListener(this);

        // The adapter is attached before the request starts, so the list is in place at once and
        // is filled later through setFaqs.
        adapter = new FaqExpandableAdapter(this, new ArrayList<WalletFaq>());
        ((ExpandableListView) findViewById(R.id.lv_faq)).setAdapter(adapter);

        walletGateway = new WalletGateway(this);
        walletGateway.getWalletFaqList(new HttpCallback<GetWalletFaqListRs>() {
            @Override
            public void onSuccess(GetWalletFaqListRs data) {
                // A null response or a null faqList leaves the empty list as it is.
                if (data != null && data.faqList != null) {
                    adapter.setFaqs(data.faqList);
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                // Only the message is shown; the list stays empty and the request is not retried.
                onErrorMessage(getString(R.string.http_failed));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The gateway is created unconditionally in onCreate, so it is never null here; it is
        // disposed before the base class is destroyed.
        walletGateway.dispose();
        super.onDestroy();
    }

    @Override
    public void onBackClicked(View v) {
        finish();
    }

    /**
     * The title bar menu has no action on this screen.
     */
    @Override
    public void onMenuClicked(View v) {
    }
}
