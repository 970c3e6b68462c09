/*
 * Empty Response subtype; callers read only what Response itself provides.
 */
package com.telrodex.shankephone.gateway.model.spservice;

import com.telrodex.framework.http.model.Response;

public class AddMyServiceRs extends Response {
}
