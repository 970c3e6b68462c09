package com.telrodex.framework.http.model;

/**
 * 网关请求消息的基类，以类名为消息名封装为JSON
 */
public class Request {
}
