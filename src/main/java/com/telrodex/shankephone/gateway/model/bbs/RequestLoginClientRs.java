package com.telrodex.shankephone.gateway.model.bbs;

import com.telrodex.framework.http.model.Response;

/**
 * 用户登录
 * 
 */
public class RequestLoginClientRs extends Response {

}
