package com.telrodex.shankephone.gateway.model.bbs;

import com.telrodex.framework.http.model.Response;

/**
 * 发布主题帖
 * 
 */
public class AddTopicRs extends Response {

}
