/*
 * Adds no fields to Request, so it carries only what Request itself holds.
 */
package com.telrodex.shankephone.gateway.model;

import com.telrodex.framework.http.model.Request;

public class GetPicListRq extends Request {
}
