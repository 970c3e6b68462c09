/*
 * Request with public forumId, title and content strings, and no accessors or checks.
 */
package com.telrodex.shankephone.gateway.model.bbs;

import com.telrodex.framework.http.model.Request;

/**
 * 发表主题
 */
public class AddTopicRq extends Request {
    public String forumId;
    public String title;
    public String content;
}
