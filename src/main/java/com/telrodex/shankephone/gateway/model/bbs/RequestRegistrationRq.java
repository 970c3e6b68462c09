package com.telrodex.shankephone.gateway.model.bbs;

import com.telrodex.framework.http.model.Request;

/**
 * 论坛注册
 */
public class RequestRegistrationRq extends Request {

}
