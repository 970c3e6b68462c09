/*
 * Callbacks for one login-related request: its start, its result, an error code with a message,
 * and its finish.
 */
package com.telrodex.shankephone.componentservice.login.callback;

import com.telrodex.framework.http.model.Result;

public interface RequestListener {
    void onStart();

    void onResult(Result result);

    void onError(String code, String msg);

    void onFinish();
}
