/*
 * Moves a Point along a quadratic Bézier curve for a property animator. evaluate casts the start
 * and end values to Point, and bezierPoint blends them with the control point fixed at
 * construction.
 */
package com.telrodex.shankephone.component.fengmai.util;

import android.animation.TypeEvaluator;
import android.graphics.Point;

/**
 * 二阶贝塞尔曲线的点估值器
 */
public class PointEvaluator implements TypeEvaluator {

    private Point controlPoint;

    @Override
    public Object evaluate(float t, Object startValue, Object endValue) {
        Point pointStart = (Point) startValue;
        Point pointEnd = (Point) endValue;
        return bezierPoint(t, pointStart, pointEnd);
    }

    /**
     * 构造
     * @param controlPoint 贝塞尔曲线控制点
     */
    public PointEvaluator(Point controlPoint) {
        this.controlPoint = controlPoint;
    }

    public Point bezierPoint(float t, Point p1, Point p2) {
        // Each coordinate is (1-t)²·start + 2t(1-t)·control + t²·end, truncated to int. For
        // example, start (0,0), control (100,0) and end (100,100) at t = 0.5 give (75,25).
        int x = (int) ((1 - t) * (1 - t) * p1.x + 2 * t * (1 - t) * controlPoint.x + t * t * p2.x);
        int y = (int) ((1 - t) * (1 - t) * p1.y + 2 * t * (1 - t) * controlPoint.y + t * t * p2.y);
        return new Point(x, y);
    }
}
