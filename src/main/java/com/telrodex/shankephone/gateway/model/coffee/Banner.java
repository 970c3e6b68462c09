/*
 * Holds one banner picture address; GetBanerPicRs and GetOfficeBannerRs list these.
 */
package com.telrodex.shankephone.gateway.model.coffee;

/**
 * Banner
 *
 */
public class Banner {

    public String picUrl;

}
