package com.telrodex.shankephone.gateway.model.wallet;

import com.telrodex.framework.http.model.Request;

/**
 * 获取兴趣列表
 *
 */
public class GetInterestListRq extends Request {

}
