/*
 * Stand-in for an image-filter library that no registry serves (package com.b.a.a, its names kept
 * exactly as HomeActivity calls them). Only the members HomeActivity calls, each doing the real
 * pixel work. Pixel arrays are ARGB ints, width * height, rows back to back (stride = width).
 */
package com.b.a.a;

/** Gamma: each colour channel v becomes 255 * (v / 255)^(1 / gamma); alpha is kept. */
public class p {

    private float gamma = 1f;

    public void a(float gamma) {
        this.gamma = gamma;
    }

    public int[] a(int[] pixels, int width, int height) {
        int[] table = new int[256];
        for (int v = 0; v < 256; v++) {
            table[v] = (int) Math.min(255, Math.round(255 * Math.pow(v / 255.0, 1.0 / gamma)));
        }
        int[] out = new int[width * height];
        for (int i = 0; i < width * height; i++) {
            int rgb = pixels[i];
            out[i] = (rgb & 0xFF000000) | (table[(rgb >> 16) & 0xFF] << 16)
                    | (table[(rgb >> 8) & 0xFF] << 8) | table[rgb & 0xFF];
        }
        return out;
    }
}
