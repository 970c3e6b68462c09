package com.telrodex.framework.http.model;

/**
 * 应答为retCode/retMsg格式的网关请求基类
 */
public class BaseRequest extends Request {
}
