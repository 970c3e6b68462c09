/*
 * Request type that declares no fields of its own beyond Request.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import com.telrodex.framework.http.model.Request;

public class GetEmpInfoRq extends Request {
}
