/*
 * Null checks that hand the argument back, so a caller can check and assign in one expression.
 */
package com.telrodex.shankephone.utils.callback;

/**
 * 功能描述：参数检查
 */
final class Preconditions {

    static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }


    static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            // String.valueOf turns a null message into the text "null" rather than failing.
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
}
