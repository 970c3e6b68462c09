package com.telrodex.shankephone.gateway.model.wallet;

import com.telrodex.framework.http.model.Response;

/**
 * 重置登录密码
 *
 */
public class ResetUserLoginPwdRs extends Response {

}
