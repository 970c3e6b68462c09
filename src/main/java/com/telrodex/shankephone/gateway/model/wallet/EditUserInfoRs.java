package com.telrodex.shankephone.gateway.model.wallet;

import com.telrodex.framework.http.model.Response;

/**
 * 修改用户信息
 *
 */
public class EditUserInfoRs extends Response {

}
