/*
 * Serializable bean for one topic in a list. It holds the topic's id and forum, title, author
 * nickname and creation time, last-reply details, reply count, three int flags, and three further
 * strings: myReplyDate, postId and myfloor. It only stores data, and toString prints every field
 * on one line.
 */
package com.telrodex.shankephone.gateway.model.bbs;

import java.io.Serializable;

public class TopicInfo implements Serializable {
	private int		topicId;
	private int		bbsForumId;
	private String 	bbsForumName;
	private String	title;
	/**
	 * Times and dates here are raw strings; nothing parses or compares them.
	 */
	private String	createTime;
	private String	nickname;
	private String	lastReplyNickname;
	private String	lastReplyDate;
	/**
	 * replyCount and the int ids read 0 until set.
	 */
	private int replyCount;
	/**
	 * isPrime, isDdopt and isTop are ints, not booleans, and this class gives no meaning to their
	 * values.
	 */
	private int isPrime;
	private int isDdopt;
	private int isTop;
	private int bbsUserId;
	private String myReplyDate;
	
	/**
	 * postId is a String while topicId is an int, so comparing ids across the two needs a
	 * conversion.
	 */
	private String postId;
	/**
	 * Kept as text like postId, so callers must parse it before using it as a number.
	 */
	private String myfloor;
	
	public int getTopicId() {
		return topicId;
	}
	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}
	public int getBbsForumId() {
		return bbsForumId;
	}
	public void setBbsForumId(int bbsForumId) {
		this.bbsForumId = bbsForumId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public int getReplyCount() {
		return replyCount;
	}
	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}
	public int getIsPrime() {
		return isPrime;
	}
	public void setIsPrime(int isPrime) {
		this.isPrime = isPrime;
	}
	public int getIsDdopt() {
		return isDdopt;
	}
	public void setIsDdopt(int isDdopt) {
		this.isDdopt = isDdopt;
	}
	public int getIsTop() {
		return isTop;
	}
	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}
	public String getMyReplyDate() {
		return myReplyDate;
	}
	public void setMyReplyDate(String myReplyDate) {
		this.myReplyDate = myReplyDate;
	}
	public String getPostId() {
		return postId;
	}
	public void setPostId(String postId) {
		this.postId = postId;
	}
	public String getMyfloor() {
		return myfloor;
	}
	public void setMyfloor(String myfloor) {
		this.myfloor = myfloor;
	}
	public String getBbsForumName() {
		return bbsForumName;
	}
	public void setBbsForumName(String bbsForumName) {
		this.bbsForumName = bbsForumName;
	}
	public String getLastReplyNickname() {
		return lastReplyNickname;
	}
	public void setLastReplyNickname(String lastReplyNickname) {
		this.lastReplyNickname = lastReplyNickname;
	}
	public String getLastReplyDate() {
		return lastReplyDate;
	}
	public void setLastReplyDate(String lastReplyDate) {
		this.lastReplyDate = lastReplyDate;
	}
	public int getBbsUserId() {
		return bbsUserId;
	}
	public void setBbsUserId(int bbsUserId) {
		this.bbsUserId = bbsUserId;
	}
	
	/**
	 * Prints every field in declaration order, showing null for unset strings and 0 for unset
	 * ints.
	 */
	@Override
	public String toString() {
		return "TopicInfo [topicId=" + topicId + ", bbsForumId=" + bbsForumId + ", bbsForumName=" + bbsForumName
				+ ", title=" + title + ", createTime=" + createTime + ", nickname=" + nickname
				+ ", lastReplyNickname=" + lastReplyNickname + ", lastReplyDate=" + lastReplyDate + ", replyCount="
				+ replyCount + ", isPrime=" + isPrime + ", isDdopt=" + isDdopt + ", isTop=" + isTop + ", bbsUserId="
				+ bbsUserId + ", myReplyDate=" + myReplyDate + ", postId=" + postId + ", myfloor=" + myfloor + "]";
	}
	
}
