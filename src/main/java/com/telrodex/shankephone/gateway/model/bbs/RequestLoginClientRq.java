/*
 * Request carrying a single public msisdn string, with no accessors.
 */
package com.telrodex.shankephone.gateway.model.bbs;

import com.telrodex.framework.http.model.Request;

/**
 * 论坛登录
 */
public class RequestLoginClientRq extends Request {
    public String msisdn;
}
