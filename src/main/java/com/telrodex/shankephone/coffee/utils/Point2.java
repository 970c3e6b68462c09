/*
 * Mutable pair of int x and y coordinates; the copy constructor takes both values from another
 * instance.
 */
package com.telrodex.shankephone.coffee.utils;

/**
 * 点的坐标
 * */
public class Point2 {
    public int x;
    public int y;

    public Point2() {}

    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Point2(Point2 v) {
        this.x = v.x;
        this.y = v.y;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
