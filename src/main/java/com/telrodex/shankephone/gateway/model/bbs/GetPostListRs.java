/*
 * Response pairing a list of PostInfo entries with a PageInfo; the accessors store and return the
 * same objects without copies, and either field is null until set.
 */
package com.telrodex.shankephone.gateway.model.bbs;

import com.telrodex.framework.http.model.Response;
import com.telrodex.shankephone.gateway.model.PageInfo;
import java.util.List;

public class GetPostListRs extends Response {
    private List<PostInfo> postList;
    private PageInfo pageInfo;

    public List<PostInfo> getPostList() {
        return postList;
    }

    public void setPostList(List<PostInfo> postList) {
        this.postList = postList;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}
