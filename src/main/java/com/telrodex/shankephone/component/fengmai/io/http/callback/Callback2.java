/*
 * Receives either a result of type T or the Throwable that prevented one.
 */
package com.telrodex.shankephone.component.fengmai.io.http.callback;

public interface Callback2<T> {
    void onSuccess(T t);
    void onError(Throwable e);
}
