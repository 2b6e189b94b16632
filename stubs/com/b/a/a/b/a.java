/*
 * Stand-in for an image-filter library that no registry serves (package com.b.a.a, its names kept
 * exactly as HomeActivity calls them). Only the members HomeActivity calls, each doing the real
 * pixel work. Pixel arrays are ARGB ints, width * height, rows back to back (stride = width).
 */
package com.b.a.a.b;

import android.graphics.Bitmap;

/** Bitmap to pixels. */
public class a {

    /** The bitmap's ARGB pixels, width * height, row by row. */
    public static int[] a(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }
}
