/*
 * Response whose only payload is topEvent, a list of Event objects; the getter returns the stored
 * list itself, or null if nothing was set.
 */
package com.telrodex.shankephone.gateway.model;

import com.telrodex.framework.http.model.Response;
import com.telrodex.shankephone.componentservice.event.model.Event;
import java.util.List;

public class GetEventListRs extends Response {
    private List<Event> topEvent;

    public List<Event> getTopEvent() {
        return topEvent;
    }

    public void setTopEvent(List<Event> topEvent) {
        this.topEvent = topEvent;
    }
}
