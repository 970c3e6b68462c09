package com.telrodex.shankephone.component.ticket.gateway.model.route;

import java.io.Serializable;

/**
 * One step of a walked segment of a route, as the route server gives it.
 */
public class SKpWalkStep implements Serializable {
}
