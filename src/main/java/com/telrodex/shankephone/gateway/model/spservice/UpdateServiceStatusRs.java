package com.telrodex.shankephone.gateway.model.spservice;

import com.telrodex.framework.http.model.Response;

/**
 * 保存激活状态
 *
 */
public class UpdateServiceStatusRs extends Response {


}
