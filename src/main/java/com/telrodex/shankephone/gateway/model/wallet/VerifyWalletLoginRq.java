package com.telrodex.shankephone.gateway.model.wallet;

import com.telrodex.framework.http.model.Request;

/**
 * 钱包登录
 *
 */
public class VerifyWalletLoginRq extends Request {

}
