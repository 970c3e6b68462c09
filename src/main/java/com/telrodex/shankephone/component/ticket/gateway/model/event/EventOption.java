package com.telrodex.shankephone.component.ticket.gateway.model.event;

import java.io.Serializable;

/**
 * The map event's settings, parsed from the event's JSON option text.
 */
public class EventOption implements Serializable {
}
