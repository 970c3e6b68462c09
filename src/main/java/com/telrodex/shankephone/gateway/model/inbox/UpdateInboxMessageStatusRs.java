package com.telrodex.shankephone.gateway.model.inbox;

import com.telrodex.framework.http.model.Response;

/**
 * 修改某条消息的阅读状态的响应
 *
 */
public class UpdateInboxMessageStatusRs extends Response {
}
