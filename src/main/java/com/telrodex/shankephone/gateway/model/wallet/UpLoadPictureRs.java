/*
 * Response that adds one string, imageUrl0, with a plain getter and setter. The value is null
 * until set, and toString prints it in quotes.
 */
package com.telrodex.shankephone.gateway.model.wallet;

import com.telrodex.framework.http.model.Response;

public class UpLoadPictureRs extends Response {
    /**
     *图片上传成功后访问地址
     */
    private String imageUrl0;

    public String getImageUrl0() {
        return imageUrl0;
    }

    public void setImageUrl0(String imageUrl0) {
        this.imageUrl0 = imageUrl0;
    }

    @Override
    public String toString() {
        return "UpLoadPictureRs{" +
                "imageUrl0='" + imageUrl0 + '\'' +
                '}';
    }
}
