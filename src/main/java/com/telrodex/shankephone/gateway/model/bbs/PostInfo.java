/*
 * Plain record for one post: author id and nickname, content, creation time, index count and post
 * id. Both ids are ints that default to 0, while createTime and indexCount stay strings and are
 * never parsed here.
 */
package com.telrodex.shankephone.gateway.model.bbs;

public class PostInfo {
    private int bbsUserId;
    private String postContent;
    private String nickname;
    private String createTime;
    private String indexCount;
    /**
     * This is an int, whereas SetPostStatusRq.postId is a String, so a value such as 42 must
     * become "42" to go back into a request.
     */
    private int postId;

    public int getBbsUserId() {
        return bbsUserId;
    }

    public void setBbsUserId(int bbsUserId) {
        this.bbsUserId = bbsUserId;
    }

    public String getPostContent() {
        return postContent;
    }

    public void setPostContent(String postContent) {
        this.postContent = postContent;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getIndexCount() {
        return indexCount;
    }

    public void setIndexCount(String indexCount) {
        this.indexCount = indexCount;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }
}
