/*
 * Response subtype with no members of its own; it carries only what Response defines.
 */
package com.telrodex.shankephone.gateway.model;

import com.telrodex.framework.http.model.Response;

public class GetAfficheListRs extends Response {
}
