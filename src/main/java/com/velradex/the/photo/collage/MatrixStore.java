package com.velradex.the.photo.collage;

import android.graphics.Matrix;

/**
 * The transform of each slot's photo; it carries over when the layout changes.
 */
public class MatrixStore {
    public static final Matrix matrix1 = new Matrix();
    public static final Matrix matrix2 = new Matrix();
    public static final Matrix matrix3 = new Matrix();
    public static final Matrix matrix4 = new Matrix();
    public static final Matrix matrix5 = new Matrix();
}
