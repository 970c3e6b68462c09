package com.telrodex.shankephone.gateway.model.spservice;

import com.telrodex.framework.http.model.Response;

/**
 * 部署服务
 *
 */
public class TriggerDeployServiceRs extends Response {


}
