/*
 * Holds the values recorded before a card top-up: the card's logical and physical numbers and its
 * balance before the top-up. The class is plain state, with a getter and setter for each field and
 * a toString.
 */
package com.telrodex.shankephone.home.card.seservice.instance;

public class TopupCondition {

    private String logicCardNumber;
    private String physicalCardNumber;
    /**
     * Stays 0 until it is set.
     */
    private int beforeBalance;// the balance of card before topup

    public String getLogicCardNumber() {
        return logicCardNumber;
    }

    public void setLogicCardNumber(String logicCardNumber) {
        this.logicCardNumber = logicCardNumber;
    }

    public String getPhysicalCardNumber() {
        return physicalCardNumber;
    }

    public void setPhysicalCardNumber(String physicalCardNumber) {
        this.physicalCardNumber = physicalCardNumber;
    }

    public int getBeforeBalance() {
        return beforeBalance;
    }

    public void setBeforeBalance(int beforeBalance) {
        this.beforeBalance = beforeBalance;
    }

    @Override
    public String toString() {
        return "TopupCondition{" +
                "logicCardNumber='" + logicCardNumber + '\'' +
                ", physicalCardNumber='" + physicalCardNumber + '\'' +
                ", beforeBalance=" + beforeBalance +
                '}';
    }
}
