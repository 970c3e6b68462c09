/*
 * Request with a list of message id strings, the same shape as DeleteInboxMessageRq; the list is
 * stored by reference and may be empty or null.
 */
package com.telrodex.shankephone.gateway.model.inbox;

import com.telrodex.framework.http.model.Request;
import java.util.List;

public class UpdateMessageStatusRq extends Request {
    private List<String> messageIdList;

    public List<String> getMessageIdList() {
        return messageIdList;
    }

    public void setMessageIdList(List<String> messageIdList) {
        this.messageIdList = messageIdList;
    }
}
