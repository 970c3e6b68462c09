package com.telrodex.shankephone.gateway.model.wallet;

import com.telrodex.framework.http.model.Response;

/**
 * 记录用户第一次打开的手机服务
 *
 */
public class SetMyFirstOpenServiceRs extends Response {

}
