package com.telrodex.shankephone.gateway.model.wallet;

import com.telrodex.framework.http.model.Response;

/**
 * 绑定推送Id
 *
 */
public class BindingPushClientIdRs extends Response {
}
