/*
 * Request with public PageInfo, forumId and topicType fields; topicType is a free string that
 * nothing here checks.
 */
package com.telrodex.shankephone.gateway.model.bbs;

import com.telrodex.framework.http.model.Request;
import com.telrodex.shankephone.gateway.model.PageInfo;

/**
 * 获取主题列表
 */
public class GetTopicListRq extends Request {
    public PageInfo pageInfo;
    public String forumId;
    public String topicType;
}
