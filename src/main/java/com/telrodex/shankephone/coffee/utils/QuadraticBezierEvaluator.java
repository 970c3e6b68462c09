/*
 * Animates a Point2 along a quadratic Bezier curve from the animator's start value to its end
 * value, bent toward the control point fixed at construction; evaluate casts both values to Point2
 * and passes them to quadraticBezier.
 */
package com.telrodex.shankephone.coffee.utils;

import android.animation.TypeEvaluator;

/**
 * 贝塞尔曲线上的点坐标属于一元二次方程，因此对于Point的求值也相应地适用于二次函数
 *
 */
public class QuadraticBezierEvaluator implements TypeEvaluator {

    private Point2 controlPoint;

    /**
     *
     * @param controlPoint 控制点
     */
    public QuadraticBezierEvaluator(Point2 controlPoint) {
        this.controlPoint = controlPoint;
    }


    @Override
    public Object evaluate(float t, Object startValue, Object endValue) {
        return quadraticBezier(t, (Point2)startValue, (Point2)endValue);
    }

    //二阶贝塞尔
    public Point2 quadraticBezier(float t, Point2 start, Point2 end) {

        // B(t) = (1-t)²·start + 2t(1-t)·control + t²·end, cut to int; e.g. t = 0.5 with x values
        // 0, 100, 200 gives 0 + 50 + 50 = 100.
        int x = (int) ((1 - t) * (1 - t) * start.x + 2 * t * (1 - t) * controlPoint.x + t * t * end.x);
        int y = (int) ((1 - t) * (1 - t) * start.y + 2 * t * (1 - t) * controlPoint.y + t * t * end.y);
        return new Point2(x, y);
    }

}
