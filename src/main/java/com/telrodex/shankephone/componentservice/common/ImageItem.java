/*
 * Serializable holder for an image, made of an id plus thumbnail and full image paths, all
 * Strings. It can therefore travel through Java serialization, for example as an Android Intent
 * extra.
 */
package com.telrodex.shankephone.componentservice.common;

import java.io.Serializable;

/**
 * 图片项
 */
public class ImageItem implements Serializable {

    /**
     * Nothing links the three fields, so a thumbnail path can exist without an id or a full image
     * path.
     */
    private String imageId;
    private String thumbnailPath;
    private String imagePath;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public String toString() {
        return "ImageItem{" +
                "imageId='" + imageId + '\'' +
                ", thumbnailPath='" + thumbnailPath + '\'' +
                ", imagePath='" + imagePath + '\'' +
                '}';
    }
}
