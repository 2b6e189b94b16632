/*
 * Stand-in for an image-filter library that no registry serves (package com.b.a.a, its names kept
 * exactly as HomeActivity calls them). Only the members HomeActivity calls, each doing the real
 * pixel work. Pixel arrays are ARGB ints, width * height, rows back to back (stride = width).
 */
package com.b.a.a;

/** Grayscale: each pixel becomes its luminance (0.299 R + 0.587 G + 0.114 B); alpha is kept. */
public class n {

    public int[] a(int[] pixels, int width, int height) {
        int[] out = new int[width * height];
        for (int i = 0; i < width * height; i++) {
            int rgb = pixels[i];
            int gray = Math.round(0.299f * ((rgb >> 16) & 0xFF) + 0.587f * ((rgb >> 8) & 0xFF)
                    + 0.114f * (rgb & 0xFF));
            out[i] = (rgb & 0xFF000000) | (gray << 16) | (gray << 8) | gray;
        }
        return out;
    }
}
