/*
 * Response holding a list of Key entries, with no toString of its own.
 */
package com.telrodex.shankephone.gateway.model.postpay;

import com.telrodex.framework.http.model.Response;

import java.util.List;

public class RequestKeySynRs extends Response {
	/**
	 * 密钥表
	 */
	public List<Key> keyList;

}
