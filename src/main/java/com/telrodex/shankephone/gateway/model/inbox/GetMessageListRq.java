/*
 * Request whose only field is a PageInfo; the object is shared, not copied, so changing it after
 * setPageInfo changes the request.
 */
package com.telrodex.shankephone.gateway.model.inbox;

import com.telrodex.framework.http.model.Request;
import com.telrodex.shankephone.gateway.model.PageInfo;

public class GetMessageListRq extends Request {
    private PageInfo pageInfo;

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}
