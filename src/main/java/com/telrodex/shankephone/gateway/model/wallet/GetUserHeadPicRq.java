package com.telrodex.shankephone.gateway.model.wallet;

import com.telrodex.framework.http.model.Request;

/**
 * 获取用户头像
 *
 */
public class GetUserHeadPicRq extends Request {

}
