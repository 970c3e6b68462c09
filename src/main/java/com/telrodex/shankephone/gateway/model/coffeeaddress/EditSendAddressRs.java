/*
 * Response to editing an address; it declares no fields beyond Response.
 */
package com.telrodex.shankephone.gateway.model.coffeeaddress;

import com.telrodex.framework.http.model.Response;

public class EditSendAddressRs extends Response {
}
