package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.bean;

import java.io.Serializable;

/**
 * A security question offered by the wallet server: its number (cardNo) and its text (cardType).
 */
public class CardInfo implements Serializable {
    private String cardNo;
    private String cardType;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
}
