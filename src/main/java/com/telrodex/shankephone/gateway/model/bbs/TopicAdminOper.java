package com.telrodex.shankephone.gateway.model.bbs;

/**
 * 设置主题属性
 * 
 */
public class TopicAdminOper {
	/**顶帖*/
	public static final int DING = 1;
	/**顶帖(撤消)*/
	public static final int DING_CANCEL = 2;
	/**加精*/
	public static final int JING = 3;
	/**加精(撤消)*/
	public static final int JING_CANCEL = 4;
	/**加踩*/
	public static final int CAI = 5;
	/**加踩(撤消)*/
	public static final int CAI_CANCLE = 6;
	/**删除*/
	public static final int DELETE = 7;
	/**删除(撤消)*/
	public static final int DELETE_CANCEL = 8;
}
