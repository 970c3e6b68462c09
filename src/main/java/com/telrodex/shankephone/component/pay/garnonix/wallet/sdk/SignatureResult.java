/*
 * Builds the signing result strings as {"result_status":code,"memo":text}, with codes and memos
 * taken from SigntureStatus. lastResult is a static slot for the latest outcome.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class SignatureResult {

    public static String lastResult;

    public static String successResult() {
        return buildJson(SigntureStatus.SUCCSESSFUL.getCode(), SigntureStatus.SUCCSESSFUL.getMemo());
    }

    public static String unconfirmedResult() {
        return buildJson(SigntureStatus.UNCONFIRMED.getCode(), SigntureStatus.UNCONFIRMED.getMemo());
    }
    
    
    public static String clientNotFoundResult() {
        return buildJson(SigntureStatus.CLIENT_NOT_FOUND.getCode(), SigntureStatus.CLIENT_NOT_FOUND.getMemo());
    }

    /**
     * Delegates to buildJson with a caller-chosen code and memo, for example 8000 and "x", which
     * gives {"result_status":8000,"memo":"x"}.
     */
    public static String buildResult(int code, String message) {
        return buildJson(code,  message);
    }

    public static String buildJson(int code, String message) {

        try {
            JSONObject json = new JSONObject();
            json.put("result_status", code);
            json.put("memo", message);

            return json.toString();

        } catch (JSONException e) {

        }

        // Returns null only if building the object throws JSONException.
        return null;
    }

}
