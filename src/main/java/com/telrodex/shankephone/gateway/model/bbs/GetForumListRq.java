package com.telrodex.shankephone.gateway.model.bbs;

import com.telrodex.framework.http.model.Request;

/**
 * 获取论坛版块列表
 */
public class GetForumListRq extends Request {
}
