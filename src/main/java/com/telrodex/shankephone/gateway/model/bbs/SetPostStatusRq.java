/*
 * Request with one public postId string, unlike PostInfo's int postId.
 */
package com.telrodex.shankephone.gateway.model.bbs;

import com.telrodex.framework.http.model.Request;

/**
 * 删除回复
 */
public class SetPostStatusRq extends Request {
    public String postId;
}
