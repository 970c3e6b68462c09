package com.telrodex.shankephone.gateway.model.wallet;

import com.telrodex.framework.http.model.Response;

/**
 * 修改登录密码
 *
 */
public class RequestChangeLoginPwdRs extends Response {

}
