package com.telrodex.shankephone.gateway.model.spservice;

import com.telrodex.framework.http.model.Response;

/**
 * 删除服务
 *
 */
public class TriggerRemoveServiceRs extends Response {


}
