/*
 * LitePal model, via DataSupport, that stores one set of key data as strings: keyWrapValue,
 * keyUserId, keyPublic, keyPrivate, two effective dates, caPubIdx, signData and keyidx. LitePal
 * maps each field to a column of the model's table. Every field is public and also has a getter
 * and setter, so code can read or write a field without going through the accessors. The dates are
 * kept as strings with no parsing, so any comparison of them needs parsing elsewhere.
 */
package com.telrodex.shankephone.gateway.model.postpay;

import org.litepal.crud.DataSupport;

public class Key extends DataSupport {
    /**
     * keyEffectiveDate and keyPublicEffectiveDate are separate fields, so the public part can
     * carry a different date from the key as a whole.
     */
    public String keyEffectiveDate;
    public String keyWrapValue;
    public String keyUserId;
    public String keyPublic;
    public String keyPrivate;
    public String keyPublicEffectiveDate;
    public String caPubIdx;
    public String signData;
    public String keyidx;

    public String getKeyEffectiveDate() {
        return keyEffectiveDate;
    }

    public void setKeyEffectiveDate(String keyEffectiveDate) {
        this.keyEffectiveDate = keyEffectiveDate;
    }

    public String getKeyWrapValue() {
        return keyWrapValue;
    }

    public void setKeyWrapValue(String keyWrapValue) {
        this.keyWrapValue = keyWrapValue;
    }

    public String getKeyUserId() {
        return keyUserId;
    }

    public void setKeyUserId(String keyUserId) {
        this.keyUserId = keyUserId;
    }

    public String getKeyPublic() {
        return keyPublic;
    }

    public void setKeyPublic(String keyPublic) {
        this.keyPublic = keyPublic;
    }

    public String getKeyPrivate() {
        return keyPrivate;
    }

    public void setKeyPrivate(String keyPrivate) {
        this.keyPrivate = keyPrivate;
    }

    public String getKeyPublicEffectiveDate() {
        return keyPublicEffectiveDate;
    }

    public void setKeyPublicEffectiveDate(String keyPublicEffectiveDate) {
        this.keyPublicEffectiveDate = keyPublicEffectiveDate;
    }

    public String getCaPubIdx() {
        return caPubIdx;
    }

    public void setCaPubIdx(String caPubIdx) {
        this.caPubIdx = caPubIdx;
    }

    public String getSignData() {
        return signData;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

    public String getKeyidx() {
        return keyidx;
    }

    public void setKeyidx(String keyidx) {
        this.keyidx = keyidx;
    }
}
