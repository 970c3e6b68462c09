package com.telrodex.shankephone.componentservice.pay.model;

import com.telrodex.framework.http.model.BaseResponse;

/**
 * Response whose payload is a single CurrencyStatistics in result.
 */
public class CurrencyStatisticsRs extends BaseResponse {

    public CurrencyStatistics result;

    @Override
    public String toString() {
        // CurrencyStatistics does not override toString, so this prints a class name and hash
        // rather than its fields.
        return "CurrencyStatisticsRs{" +
                "result=" + result +
                '}';
    }
}
