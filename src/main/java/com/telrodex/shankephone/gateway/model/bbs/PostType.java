/*
 * Three int codes, 1 to 3, each naming one kind of post list.
 */
package com.telrodex.shankephone.gateway.model.bbs;

public class PostType {
	/**最新回帖*/
	public static final int LATEST_REPLY = 1;
	/**精华帖*/
	public static final int ESS = 2;
	/**最近发布帖子*/
	public static final int LATEST_POST = 3;
}
