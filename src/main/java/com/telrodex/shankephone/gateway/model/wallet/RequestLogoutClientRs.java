package com.telrodex.shankephone.gateway.model.wallet;

import com.telrodex.framework.http.model.Response;

/**
 * 注销终端
 *
 */
public class RequestLogoutClientRs extends Response {

}
