package com.telrodex.shankephone.componentservice.common;

/**
 * Callback of a call that ends in a selection, a cancel or a message (code and text).
 */
public interface SelectionCallback<T> {
    void onCancel();

    void onSelect(T result);

    void onMessage(String code, String message);
}
