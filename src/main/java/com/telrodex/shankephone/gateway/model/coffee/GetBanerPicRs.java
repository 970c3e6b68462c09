/*
 * Response listing banner pictures; it does not override toString, so the inherited one is used.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Response;

import java.util.ArrayList;

public class GetBanerPicRs extends Response {
    public ArrayList<Banner> picList;

}
