/*
 * Stand-in for an image-filter library that no registry serves (package com.b.a.a, its names kept
 * exactly as HomeActivity calls them). Only the members HomeActivity calls, each doing the real
 * pixel work. Pixel arrays are ARGB ints, width * height, rows back to back (stride = width).
 */
package com.b.a.a;

/** Posterize: each colour channel is rounded to one of a(levels) evenly spaced values; alpha is kept. */
public class l {

    private int levels = 6;

    public void a(int levels) {
        this.levels = levels;
    }

    public int[] a(int[] pixels, int width, int height) {
        int[] out = new int[width * height];
        int steps = Math.max(1, levels - 1);
        for (int i = 0; i < width * height; i++) {
            int rgb = pixels[i];
            int value = rgb & 0xFF000000;
            for (int shift = 0; shift <= 16; shift += 8) {
                int channel = (rgb >> shift) & 0xFF;
                value |= (Math.round(channel * steps / 255f) * 255 / steps) << shift;
            }
            out[i] = value;
        }
        return out;
    }
}
