package com.telrodex.shankephone.component.fengmai.data;

/**
 * The detail picture of a goods: its address and size in pixels.
 */
public class GoodsPic {
    private String goodsPicInfo;
    private int width;
    private int height;

    public String getGoodsPicInfo() {
        return goodsPicInfo;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
