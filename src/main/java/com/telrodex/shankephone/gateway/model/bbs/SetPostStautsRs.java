package com.telrodex.shankephone.gateway.model.bbs;

import com.telrodex.framework.http.model.Response;

/**
 * 设置帖子一些属性
 * 
 */
public class SetPostStautsRs extends Response {

}
