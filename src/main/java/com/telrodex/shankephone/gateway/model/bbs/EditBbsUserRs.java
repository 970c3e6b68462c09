package com.telrodex.shankephone.gateway.model.bbs;

import com.telrodex.framework.http.model.Response;

/**
 * 编辑用户信息
 * 
 */
public class EditBbsUserRs extends Response {

}
