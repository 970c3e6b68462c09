/*
 * Response carrying the address of the user's head picture as a string, null until set.
 */
package com.telrodex.shankephone.gateway.model.wallet;

import com.telrodex.framework.http.model.Response;

public class GetUserHeadPicRs extends Response {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
