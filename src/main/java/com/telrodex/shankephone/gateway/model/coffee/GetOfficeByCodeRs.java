/*
 * Holds the OfficeApp found for a code; toString nests that object's string, or null when no
 * office was set.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Response;
import com.telrodex.shankephone.componentservice.coffee.model.OfficeApp;

public class GetOfficeByCodeRs extends Response {

   public OfficeApp office;

    @Override
    public String toString() {
        return "GetOfficeByCodeRs{" +
                "office=" + office +
                '}';
    }
}
