package com.telrodex.shankephone.gateway.model.bbs;

import com.telrodex.framework.http.model.Response;

/**
 * 设置主题属性
 * 
 */
public class SetTopicStatusRs extends Response {

}
