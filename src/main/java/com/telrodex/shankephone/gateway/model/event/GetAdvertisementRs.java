/*
 * Response model holding a list of Advertisement items.
 */
package com.telrodex.shankephone.gateway.model.event;

import com.telrodex.framework.http.model.Response;

import java.util.List;

public class GetAdvertisementRs extends Response {
    public List<Advertisement> adtList;

    @Override
    public String toString() {
        // Advertisement declares no toString, so each item prints in Object's default
        // class-and-hash form.
        return "GetAdvertisementRs{" +
                "adtList=" + adtList +
                '}';
    }
}
