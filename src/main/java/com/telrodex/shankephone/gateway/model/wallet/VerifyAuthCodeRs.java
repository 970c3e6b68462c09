package com.telrodex.shankephone.gateway.model.wallet;

import com.telrodex.framework.http.model.Response;

/**
 * 校验验证码
 *
 */
public class VerifyAuthCodeRs extends Response {

}
