/*
 * Carries one public boolean with no accessors; it reads false until something assigns it.
 */
package com.telrodex.shankephone.componentservice.fengmai.model;

public class FirstOrderVerifyByPhone {

    public boolean firstOrderVerify;

    @Override
    public String toString() {
        return "FirstOrderVerifyByPhone{" +
                "firstOrderVerify=" + firstOrderVerify +
                '}';
    }
}
