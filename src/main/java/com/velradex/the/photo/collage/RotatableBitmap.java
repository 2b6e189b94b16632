/*
 * Pairs a bitmap with a rotation in degrees. Display width and height swap when the rotation is an
 * odd multiple of 90. getRotationMatrix maps the bitmap into that display box. A rotation of 0
 * yields the identity matrix.
 */
package com.velradex.the.photo.collage;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatableBitmap {

    private Bitmap bitmap;
    private int rotation;

    public RotatableBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.rotation = 0;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Matrix getRotationMatrix() {
        Matrix matrix = new Matrix();
        if (rotation != 0) {
            matrix.preTranslate(-(bitmap.getWidth() / 2),
                    -(bitmap.getHeight() / 2));

            matrix.postRotate(rotation);
            // The bitmap center is moved to the origin, rotated, then moved to the display box
            // center. Example: 400x300 at 90 degrees translates by (-200, -150) and then by (150,
            // 200).
            matrix.postTranslate(getDisplayWidth() / 2, getDisplayHeight() / 2);
        }
        return matrix;
    }

    public boolean isSideways() {
        // 90 and 270 give true, 180 gives false; a value such as 45 truncates to 0 and counts as
        // upright.
        return (rotation / 90) % 2 != 0;
    }

    public int getDisplayHeight() {
        return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
    }

    public int getDisplayWidth() {
        return isSideways() ? bitmap.getHeight() : bitmap.getWidth();

    }
}
