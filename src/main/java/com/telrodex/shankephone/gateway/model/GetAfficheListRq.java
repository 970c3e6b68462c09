/*
 * A request with no fields beyond those of Request.
 */
package com.telrodex.shankephone.gateway.model;

import com.telrodex.framework.http.model.Request;

public class GetAfficheListRq extends Request {
}
