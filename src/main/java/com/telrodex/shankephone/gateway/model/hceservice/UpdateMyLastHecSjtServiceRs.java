/*
 * Response model that adds no fields, so only what Response itself declares is available.
 */
package com.telrodex.shankephone.gateway.model.hceservice;

import com.telrodex.framework.http.model.Response;

public class UpdateMyLastHecSjtServiceRs extends Response {

    // 没有属性
}
