package com.telrodex.shankephone.component.login.gateway.model;

import com.telrodex.framework.http.model.BaseRequest;

/**
 * Request of client/bindingPushId: the push client id of this device.
 */
public class BindingPushClientIdRq extends BaseRequest {
    private String pushId;

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }
}
