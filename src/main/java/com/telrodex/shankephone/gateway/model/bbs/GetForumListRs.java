/*
 * Response holding a list of ForumInfo entries; the getter and setter pass the same list object
 * through, and it is null until set.
 */
package com.telrodex.shankephone.gateway.model.bbs;

import com.telrodex.framework.http.model.Response;
import java.util.List;

public class GetForumListRs extends Response {
    private List<ForumInfo> forumList;

    public List<ForumInfo> getForumList() {
        return forumList;
    }

    public void setForumList(List<ForumInfo> forumList) {
        this.forumList = forumList;
    }
}
