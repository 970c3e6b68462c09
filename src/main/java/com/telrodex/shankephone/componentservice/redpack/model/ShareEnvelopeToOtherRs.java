package com.telrodex.shankephone.componentservice.redpack.model;

import com.telrodex.framework.http.model.Response;

/**
 * 分享红包给他人的响应
 */
public class ShareEnvelopeToOtherRs extends Response {

}
