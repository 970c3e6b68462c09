/*
 * Response with a single int unreadCount, which reads 0 if never set, so an unset count and a real
 * zero look alike.
 */
package com.telrodex.shankephone.gateway.model.inbox;

import com.telrodex.framework.http.model.Response;

public class GetMessageUnreadCntRs extends Response {
    private int unreadCount;

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
