/*
 * Request body asking for an auth code by SMS to the given msisdn, together with the seId, the
 * wallet id and a sign string.
 */
package com.telrodex.shankephone.gateway.model.wallet;

import com.telrodex.framework.http.model.Request;

public class SendAuthCodeBySmsRq extends Request {
    private String msisdn;
    private String seId;
    private String walletId;
    /**
     * Carried as given; this class neither computes nor checks it.
     */
    private String sign;

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getSeId() {
        return seId;
    }

    public void setSeId(String seId) {
        this.seId = seId;
    }

    public String getWalletId() {
        return walletId;
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
