/*
 * Callback with three outcomes: plain success, a Result object, or failure with a code and
 * message.
 */
package com.telrodex.shankephone.component.login.mvp;

import com.telrodex.framework.http.model.Result;

public interface LoginCallback {
    public void onSuccess();

    public void onResult(Result result);

    public void onFailure(String code, String msg);
}
