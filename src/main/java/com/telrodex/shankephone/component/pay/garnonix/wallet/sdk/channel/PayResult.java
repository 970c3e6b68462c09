/*
 * Copies the three entries of a payment result map into fields and exposes them. A null map leaves
 * all three null.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.channel;

import java.util.Map;

/**
 * The result map of Alipay's PayTask.payV2: resultStatus ("9000" paid, "6001" cancelled, ...),
 * result and memo.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        // Absent keys also give null, because Map.get returns null for them.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    /**
     * getCode returns resultStatus, so callers compare it with codes such as "9000".
     */
    public String getCode() {
        return resultStatus;
    }

    public String getMessage() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
