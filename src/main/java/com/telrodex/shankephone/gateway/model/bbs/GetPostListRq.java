/*
 * Request for a page of posts, holding a PageInfo for paging plus a topic id and a view type, both
 * kept as strings and null until set.
 */
package com.telrodex.shankephone.gateway.model.bbs;

import com.telrodex.framework.http.model.Request;
import com.telrodex.shankephone.gateway.model.PageInfo;

/**
 * 浏览帖子
 */
public class GetPostListRq extends Request {
	
	private PageInfo	pageInfo;
	private String		topicId;
	/**
	 * Holds any text; this class does not check it against PostType, whose codes are ints.
	 */
	private String		viewType;
	public PageInfo getPageInfo() {
		return pageInfo;
	}
	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}
	public String getTopicId() {
		return topicId;
	}
	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}
	public String getViewType() {
		return viewType;
	}
	public void setViewType(String viewType) {
		this.viewType = viewType;
	}
	
	@Override
	public String toString() {
		return "GePostListRq [pageInfo=" + pageInfo + ", topicId=" + topicId + ", viewType=" + viewType + "]";
	}
	
}
