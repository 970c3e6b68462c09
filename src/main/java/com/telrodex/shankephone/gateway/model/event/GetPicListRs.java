/*
 * Response carrying an eventList of Event objects, the same element type GetEventListRs uses for
 * topEvent; the list is stored and returned without copying.
 */
package com.telrodex.shankephone.gateway.model.event;

import com.telrodex.framework.http.model.Response;
import com.telrodex.shankephone.componentservice.event.model.Event;
import java.util.List;

public class GetPicListRs extends Response {
    private List<Event> eventList;

    public List<Event> getEventList() {
        return eventList;
    }

    public void setEventList(List<Event> eventList) {
        this.eventList = eventList;
    }
}
