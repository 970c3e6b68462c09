/*
 * Response with a recordNum string and a deductedAmount double, each private behind a getter and
 * setter; until they are set, recordNum is null and deductedAmount is 0.0.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import com.telrodex.framework.http.model.Response;

public class GetCurrencyNumRs extends Response {
    private String recordNum;

    private double deductedAmount;

    public String getRecordNum() {
        return recordNum;
    }

    public void setRecordNum(String recordNum) {
        this.recordNum = recordNum;
    }

    public double getDeductedAmount() {
        return deductedAmount;
    }

    public void setDeductedAmount(double deductedAmount) {
        this.deductedAmount = deductedAmount;
    }

    /**
     * Quotes recordNum but prints deductedAmount bare, for example recordNum='3',
     * deductedAmount=1.5.
     */
    @Override
    public String toString() {
        return "GetCurrencyNumRs{" +
                "recordNum='" + recordNum + '\'' +
                ", deductedAmount=" + deductedAmount +
                '}';
    }
}
