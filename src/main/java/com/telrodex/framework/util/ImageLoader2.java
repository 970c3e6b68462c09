package com.telrodex.framework.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 网络图片加载（Glide）
 */
public class ImageLoader2 {
    private static final ImageLoader2 instance = new ImageLoader2();

    public static ImageLoader2 getInstance() {
        return instance;
    }

    public void display(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public void display(Context context, String url, ImageView imageView) {
        displayImage(context, url, imageView);
    }

    public void displayImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public void displayImage(Context context, String url, ImageView imageView, int placeholder) {
        display(context, url, imageView, placeholder);
    }

    public void loadImage(Context context, String url, ImageView imageView, int placeholder) {
        display(context, url, imageView, placeholder);
    }
}
