/*
 * Success hands over an untyped Object, so receivers must check and cast it.
 */
package com.telrodex.shankephone.componentservice.fengmai.callback;

public interface ObjectCallback {

    void onSuccess(Object object);

    void onError(Throwable throwable);


}
