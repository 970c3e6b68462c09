/*
 * Response exposing its Message list and PageInfo as public fields, with no accessors.
 */
package com.telrodex.shankephone.gateway.model.inbox;

import com.telrodex.framework.http.model.Response;
import com.telrodex.shankephone.gateway.model.PageInfo;

import java.util.List;

public class GetMessageListRs extends Response {
    public List<Message> messageList;
    public PageInfo pageInfo;
}
