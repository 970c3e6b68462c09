package com.telrodex.shankephone.gateway.model.inbox;

import com.telrodex.framework.http.model.Request;

/**
 * 获取未读的消息数量的请求
 *
 */
public class GetInboxMessageUnreadCntRq extends Request {
}
