/*
 * Extends PointF with in-place normalization. angleBetween normalizes both arguments in place and
 * returns the unwrapped signed angle from a to b in degrees, between -360 and 360.
 */
package com.velradex.the.photo.collage;

import android.graphics.PointF;

public class PointVector extends PointF {

    public PointVector() {
        super();
    }

    public static float angleBetween(PointVector a, PointVector b) {
        a.normalize();
        b.normalize();
        double angleA = Math.atan2(a.y, a.x);
        double angleB = Math.atan2(b.y, b.x);
        return (float) Math.toDegrees(angleB - angleA);
    }

    public void normalize() {
        float length = (float) Math.sqrt(x * x + y * y);
        x = x / length;
        y = y / length;
    }

}
