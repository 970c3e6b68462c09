/*
 * Request body for an update check: the operating system name, the wallet id and the version now
 * installed, each stored as the caller gives it.
 */
package com.telrodex.shankephone.gateway.model.wallet;

import com.telrodex.framework.http.model.Request;

public class CheckWalletUpdateRq extends Request {
    private String osName;
    private String walletId;
    /**
     * Kept as text, so any comparison with other versions happens outside this class.
     */
    private String currentVersion;

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public String getWalletId() {
        return walletId;
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }
}
