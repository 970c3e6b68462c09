package com.telrodex.shankephone.gateway.model.inbox;

import com.telrodex.framework.http.model.Request;

/**
 * 站内信获取未读的消息数实体类
 */
public class GetMessageUnreadCntRq extends Request {
}
