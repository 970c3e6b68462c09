package com.telrodex.shankephone.gateway.model.bbs;

import com.telrodex.framework.http.model.Request;

/**
 * 获取论坛用户信息
 */
public class GetBbsUserInfoRq extends Request {

}
