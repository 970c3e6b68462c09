/*
 * Request with public topicId and content strings, read and written directly without accessors.
 */
package com.telrodex.shankephone.gateway.model.bbs;

import com.telrodex.framework.http.model.Request;

/**
 * 回复主题
 */
public class AddPostRq extends Request {
    public String topicId;
    public String content;
}
