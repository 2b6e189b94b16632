/*
 * Stand-in for an image-filter library that no registry serves (package com.b.a.a, its names kept
 * exactly as HomeActivity calls them). Only the members HomeActivity calls, each doing the real
 * pixel work. Pixel arrays are ARGB ints, width * height, rows back to back (stride = width).
 */
package com.b.a.a;

/**
 * Threshold on luminance. a(float) is the level (0..1 of full brightness), b(float) the width in
 * grey levels of a soft ramp round it (0 = hard edge). b(true) gives black and white; b(false)
 * keeps the colour of pixels above the level and blackens the rest. a(true) inverts the outcome.
 * Alpha is kept.
 */
public class d {

    private boolean invert;
    private boolean monochrome = true;
    private float level = 0.5f;
    private float softness;

    public void a(boolean invert) {
        this.invert = invert;
    }

    public void b(boolean monochrome) {
        this.monochrome = monochrome;
    }

    public void a(float level) {
        this.level = level;
    }

    public void b(float softness) {
        this.softness = softness;
    }

    public int[] a(int[] pixels, int width, int height) {
        int[] out = new int[width * height];
        float cut = level * 255f;
        for (int i = 0; i < width * height; i++) {
            int rgb = pixels[i];
            int r = (rgb >> 16) & 0xFF;
            int g = (rgb >> 8) & 0xFF;
            int b = rgb & 0xFF;
            float luminance = 0.299f * r + 0.587f * g + 0.114f * b;
            float t;
            if (softness > 0) {
                t = (luminance - cut) / softness + 0.5f;
                t = t < 0 ? 0 : (t > 1 ? 1 : t);
            } else {
                t = luminance >= cut ? 1 : 0;
            }
            if (invert) {
                t = 1 - t;
            }
            int nr, ng, nb;
            if (monochrome) {
                nr = ng = nb = Math.round(t * 255);
            } else {
                nr = Math.round(t * r);
                ng = Math.round(t * g);
                nb = Math.round(t * b);
            }
            out[i] = (rgb & 0xFF000000) | (nr << 16) | (ng << 8) | nb;
        }
        return out;
    }
}
