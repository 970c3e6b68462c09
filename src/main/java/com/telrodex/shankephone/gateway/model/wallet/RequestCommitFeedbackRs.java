package com.telrodex.shankephone.gateway.model.wallet;

import com.telrodex.framework.http.model.Response;

/**
 * 意见反馈
 *
 */
public class RequestCommitFeedbackRs extends Response {

}
