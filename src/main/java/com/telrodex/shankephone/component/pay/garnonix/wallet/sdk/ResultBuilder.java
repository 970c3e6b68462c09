/*
 * Builds the JSON result strings returned to the caller, each with result_status and memo from a
 * ResultStatus, plus an optional result. lastResult is a static slot shared across the process for
 * the most recent outcome.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultBuilder {

    public static String lastResult;

    public static String cancelResult() {
        // The cancel result uses code 6001 and has no result key, because an empty message leaves
        // it out.
        return buildResult(ResultStatus.ERR_6001.getCode(), ResultStatus.ERR_6001.getMemo(), "");
    }

    public static String failedResult() {
        return buildResult(ResultStatus.FAILED.getCode(), ResultStatus.FAILED.getMemo(), "");
    }

    public static String successResult(String message) {
        return buildResult(ResultStatus.SUCCSESSFUL.getCode(), ResultStatus.SUCCSESSFUL.getMemo(), message);
    }
    
    public static String unknownResult() {
        return buildResult(ResultStatus.UNKNOWN.getCode(), ResultStatus.UNKNOWN.getMemo(), "");
    }
    
    public static String unconfirmedResult() {
        return buildResult(ResultStatus.UNCONFIRMED.getCode(), ResultStatus.UNCONFIRMED.getMemo(), "");
    }
    
    public static String argumentEmptyResult(String parameter) {
        return buildResult(ResultStatus.ARGUMENT_IS_EMPTY.getCode(), ResultStatus.ARGUMENT_IS_EMPTY.getMemo(), parameter);
    }
    
    public static String argumentInvalidResult(String parameter) {
        return buildResult(ResultStatus.ARGUMENT_INVALID.getCode(), ResultStatus.ARGUMENT_INVALID.getMemo(), parameter);
    }

    /**
     * For a non-empty message that parses as a JSON object, result holds that object; otherwise
     * result holds the raw string. An empty message puts null, which org.json treats as removing
     * the key. For example, 9000 with "ok" gives {"result_status":9000,"memo":...,"result":"ok"}.
     */
    public static String buildResult(int code, String memo, String message) {

        try {
            JSONObject json = new JSONObject();
            json.put("result_status", code);
            json.put("memo", memo);
            JSONObject jsonObject = null;
            try {
                jsonObject = !TextUtils.isEmpty(message) ? new JSONObject(message) : null;
                json.put("result", jsonObject);
            } catch (JSONException e) {
                // 不是JSON对象时按原字符串返回
                json.put("result", message);
            }

            return json.toString();

        } catch (JSONException e) {

        }

        // Returns null only when building the outer object throws JSONException.
        return null;
    }

}
