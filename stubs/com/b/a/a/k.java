/*
 * Stand-in for an image-filter library that no registry serves (package com.b.a.a, its names kept
 * exactly as HomeActivity calls them). Only the members HomeActivity calls, each doing the real
 * pixel work. Pixel arrays are ARGB ints, width * height, rows back to back (stride = width).
 */
package com.b.a.a;

/** Brightness in per cent: a(200) doubles each colour channel (clamped to 255), a(100) keeps it. */
public class k {

    private float percent = 100f;

    public void a(float percent) {
        this.percent = percent;
    }

    public int[] a(int[] pixels, int width, int height) {
        int[] out = new int[width * height];
        for (int i = 0; i < width * height; i++) {
            int rgb = pixels[i];
            int value = rgb & 0xFF000000;
            for (int shift = 0; shift <= 16; shift += 8) {
                int channel = Math.round(((rgb >> shift) & 0xFF) * percent / 100f);
                value |= (channel < 0 ? 0 : (channel > 255 ? 255 : channel)) << shift;
            }
            out[i] = value;
        }
        return out;
    }
}
