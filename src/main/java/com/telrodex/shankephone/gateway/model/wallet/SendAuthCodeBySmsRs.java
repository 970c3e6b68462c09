package com.telrodex.shankephone.gateway.model.wallet;

import com.telrodex.framework.http.model.Response;

/**
 * 发送验证码
 *
 */
public class SendAuthCodeBySmsRs extends Response {

}
