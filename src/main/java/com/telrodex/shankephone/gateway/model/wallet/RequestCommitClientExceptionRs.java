package com.telrodex.shankephone.gateway.model.wallet;

import com.telrodex.framework.http.model.Response;

/**
 * 提交客户端异常信息
 *
 */
public class RequestCommitClientExceptionRs extends Response {
}
