package com.telrodex.shankephone.gateway.model.wallet;

import com.telrodex.framework.http.model.Request;

/**
 * 获取用户信息
 *
 */
public class GetUserInfoRq extends Request {

}
