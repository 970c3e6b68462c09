/*
 * Adds a single image URL string to the framework Response type, with a getter, a setter and a
 * toString that prints the value quoted.
 */
package com.telrodex.shankephone.componentservice.base.model;

import com.telrodex.framework.http.model.Response;

public class UpLoadPictureRs extends Response {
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
