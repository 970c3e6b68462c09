/*
 * List of banners for one office; toString is inherited.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Response;

import java.util.ArrayList;

public class GetOfficeBannerRs extends Response {
    public ArrayList<Banner> bannerList;
}
