/*
 * Response pairing a list of TopicInfo entries with a PageInfo; each accessor stores or returns
 * the very object passed, with no copying, so a caller that changes the list changes the response
 * too.
 */
package com.telrodex.shankephone.gateway.model.bbs;

import com.telrodex.framework.http.model.Response;
import com.telrodex.shankephone.gateway.model.PageInfo;
import java.util.List;

public class GetMyTopicListRs extends Response {
    private List<TopicInfo> topicList;
    private PageInfo pageInfo;

    public List<TopicInfo> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<TopicInfo> topicList) {
        this.topicList = topicList;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}
