/*
 * Request with four public string fields; spreadNum is also held as text and never parsed.
 */
package com.telrodex.shankephone.gateway.model.bbs;

import com.telrodex.framework.http.model.Request;

/**
 * 修改论坛用户信息
 */
public class EditBbsUserRq extends Request {
    public String nickName;
    public String email;
    public String sign;
    public String spreadNum;
}
