/*
 * Request carrying just a phone number string; no format check is done, so any text, including
 * null, is kept.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Request;

/**
 * 获取用户身份请求
 */
public class GetUserIdentityRq extends Request {
    private String phoneNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
