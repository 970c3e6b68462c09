/*
 * Screen that receives the wallet's reply: onCreate passes its launching intent to the shared
 * WalletOperator, whose handleResponse calls onEnd, which finishes this activity.
 */
package com.cmcc.wallet.nfc.api.core.operate;

import android.app.Activity;
import android.os.Bundle;

import com.cmcc.wallet.nfc.api.core.service.WalletConnector;

/**
 * 接收和包返回的反馈信息
 */
public class ClientEntryActivity extends Activity implements OperateCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WalletOperator operator = WalletConnector.getInstance().getOperateManager();
        // With no operator, or with an intent lacking a "response" extra, onEnd never runs and the
        // activity stays open.
        if (operator != null) {
            // 解析处理返回结果
            operator.handleResponse(getIntent(), this);
        }
    }

    @Override
    public final void onBegin() {
    }

    @Override
    public final void onEnd() {
        finish();
    }
}
