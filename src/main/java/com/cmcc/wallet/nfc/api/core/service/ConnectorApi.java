/*
 * Binding and unbinding of the wallet service for an app ID.
 */
package com.cmcc.wallet.nfc.api.core.service;

import android.content.Context;

public interface ConnectorApi {
    void connect(Context context, String appId);

    void disconnect(Context context);

}
