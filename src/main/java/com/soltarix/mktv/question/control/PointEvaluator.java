package com.soltarix.mktv.question.control;

import android.animation.TypeEvaluator;
import android.graphics.Point;

/**
 * Moves a point along a quadratic Bezier curve from the start value to the end value, bent
 * towards the control point given here.
 */
public class PointEvaluator implements TypeEvaluator<Point> {

    private final Point controlPoint;

    public PointEvaluator(Point controlPoint) {
        this.controlPoint = controlPoint;
    }

    @Override
    public Point evaluate(float t, Point startValue, Point endValue) {
        float u = 1 - t;
        int x = (int) (u * u * startValue.x + 2 * t * u * controlPoint.x + t * t * endValue.x);
        int y = (int) (u * u * startValue.y + 2 * t * u * controlPoint.y + t * t * endValue.y);
        return new Point(x, y);
    }
}
