/*
 * Request whose sole field is a public PageInfo, which holds page number and size; it is null
 * until assigned.
 */
package com.telrodex.shankephone.gateway.model.bbs;

import com.telrodex.framework.http.model.Request;
import com.telrodex.shankephone.gateway.model.PageInfo;

/**
 * 我回复的主题
 */
public class GetMyReplyTopicListRq extends Request {
    public PageInfo pageInfo;
}
