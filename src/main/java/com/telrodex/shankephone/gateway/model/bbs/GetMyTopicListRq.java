/*
 * Request with one public PageInfo field and nothing else; GetMyReplyTopicListRq has the identical
 * shape.
 */
package com.telrodex.shankephone.gateway.model.bbs;

import com.telrodex.framework.http.model.Request;
import com.telrodex.shankephone.gateway.model.PageInfo;

/**
 * 我的主题
 */
public class GetMyTopicListRq extends Request {
    public PageInfo pageInfo;
}
