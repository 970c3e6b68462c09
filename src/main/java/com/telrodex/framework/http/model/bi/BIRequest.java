package com.telrodex.framework.http.model.bi;

/**
 * BI统计请求的基类，按字段直接封装为JSON
 */
public class BIRequest {
}
