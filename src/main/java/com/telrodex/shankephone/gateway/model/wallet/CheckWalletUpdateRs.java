/*
 * Response of the update check: whether a newer version exists, whether it is mandatory, which
 * version it is, where to download it and a description, all kept as strings.
 */
package com.telrodex.shankephone.gateway.model.wallet;

import com.telrodex.framework.http.model.Response;

public class CheckWalletUpdateRs extends Response {
    private String downloadUrl;
    /**
     * A flag held as a string rather than a boolean, so readers compare its text.
     */
    private String existsUpdateVersion;
    /**
     * Also a text flag; its accepted values are not checked here.
     */
    private String mandatoryYn;
    private String updateVersion;
    private String appversionDesc;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getExistsUpdateVersion() {
        return existsUpdateVersion;
    }

    public void setExistsUpdateVersion(String existsUpdateVersion) {
        this.existsUpdateVersion = existsUpdateVersion;
    }

    public String getMandatoryYn() {
        return mandatoryYn;
    }

    public void setMandatoryYn(String mandatoryYn) {
        this.mandatoryYn = mandatoryYn;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }

    public String getAppversionDesc() {
        return appversionDesc;
    }

    public void setAppversionDesc(String appversionDesc) {
        this.appversionDesc = appversionDesc;
    }
}
