package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Request;

/**
 * 获取banner图片请求，无参数
 */
public class GetBanerPicRq extends Request {
}
