package com.telrodex.shankephone.gateway.model.bbs;

import com.telrodex.framework.http.model.Response;

/**
 * 发帖，回帖
 * 
 */
public class AddPostRs extends Response {

}
