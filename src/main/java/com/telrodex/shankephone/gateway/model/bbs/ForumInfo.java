/*
 * Plain bean for one forum board, holding ids, a title and description, three post counters, a
 * last-time text and an admin flag. Unlike BbsUserInfo and TopicInfo, it does not implement
 * Serializable.
 */
package com.telrodex.shankephone.gateway.model.bbs;

public class ForumInfo {
	/**
	 * The int ids and counters read 0 until set, so a 0 cannot be told apart from a value that was
	 * never set.
	 */
	private int		forumId;
	private int 	postIdId;
	private int		bbsUserId;
	private String	title;
	private String	description;
	private int 	topicTotal;
	private int 	postTotal;
	private int 	postToday;
	/**
	 * Kept as raw text; no date format is parsed or checked here.
	 */
	private String	lastTime;
	/**
	 * A String flag rather than a boolean, so callers compare its text.
	 */
	private String	isForumAdminYN;

	public int getForumId() {
		return forumId;
	}

	public void setForumId(int forumId) {
		this.forumId = forumId;
	}

	public int getPostIdId() {
		return postIdId;
	}

	public void setPostIdId(int postIdId) {
		this.postIdId = postIdId;
	}

	public int getBbsUserId() {
		return bbsUserId;
	}

	public void setBbsUserId(int bbsUserId) {
		this.bbsUserId = bbsUserId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getTopicTotal() {
		return topicTotal;
	}

	public void setTopicTotal(int topicTotal) {
		this.topicTotal = topicTotal;
	}

	public int getPostTotal() {
		return postTotal;
	}

	public void setPostTotal(int postTotal) {
		this.postTotal = postTotal;
	}

	public int getPostToday() {
		return postToday;
	}

	public void setPostToday(int postToday) {
		this.postToday = postToday;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public String getIsForumAdminYN() {
		return isForumAdminYN;
	}

	public void setIsForumAdminYN(String isForumAdminYN) {
		this.isForumAdminYN = isForumAdminYN;
	}

	/**
	 * Lists every field in declaration order.
	 */
	@Override
	public String toString() {
		return "ForumInfo [forumId=" + forumId + ", postIdId=" + postIdId + ", bbsUserId=" + bbsUserId + ", title="
				+ title + ", description=" + description + ", topicTotal=" + topicTotal + ", postTotal=" + postTotal
				+ ", postToday=" + postToday + ", lastTime=" + lastTime + ", isForumAdminYN=" + isForumAdminYN + "]";
	}

}
