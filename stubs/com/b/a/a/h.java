/*
 * Stand-in for an image-filter library that no registry serves (package com.b.a.a, its names kept
 * exactly as HomeActivity calls them). Only the members HomeActivity calls, each doing the real
 * pixel work. Pixel arrays are ARGB ints, width * height, rows back to back (stride = width).
 */
package com.b.a.a;

/** Colour inversion, per pixel or per array: each colour channel becomes 255 - value; alpha is kept. */
public class h {

    /** Inverts one pixel; x and y are not used. */
    public int a(int x, int y, int rgb) {
        return (rgb & 0xFF000000) | (~rgb & 0x00FFFFFF);
    }

    public int[] a(int[] pixels, int width, int height) {
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                out[y * width + x] = a(x, y, pixels[y * width + x]);
            }
        }
        return out;
    }
}
