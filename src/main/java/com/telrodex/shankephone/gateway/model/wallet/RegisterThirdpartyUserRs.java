package com.telrodex.shankephone.gateway.model.wallet;

import com.telrodex.framework.http.model.Response;

/**
 * 第三方用户注册响应类
 */
public class RegisterThirdpartyUserRs extends Response {

}
