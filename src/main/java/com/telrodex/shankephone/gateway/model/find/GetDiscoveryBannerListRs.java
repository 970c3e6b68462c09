/*
 * Response model holding a list of DiscoveryBanner items; toString prints each banner with all six
 * of its fields.
 */
package com.telrodex.shankephone.gateway.model.find;

import com.telrodex.framework.http.model.Response;

import java.util.List;

public class GetDiscoveryBannerListRs extends Response {
    public List<DiscoveryBanner> bannerList;

    @Override
    public String toString() {
        return "GetDiscoveryBannerListRs{" +
                "bannerList=" + bannerList +
                '}';
    }
}
