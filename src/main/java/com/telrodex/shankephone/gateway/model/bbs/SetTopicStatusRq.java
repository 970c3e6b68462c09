/*
 * Request with public topicId and status strings; nothing here restricts the status values.
 */
package com.telrodex.shankephone.gateway.model.bbs;

import com.telrodex.framework.http.model.Request;

/**
 * 主题管理（置顶、加精、删除）
 */
public class SetTopicStatusRq extends Request {
    public String topicId;
    public String status;
}
