/*
 * Stand-in for an image-filter library that no registry serves (package com.b.a.a, its names kept
 * exactly as HomeActivity calls them). Only the members HomeActivity calls, each doing the real
 * pixel work. Pixel arrays are ARGB ints, width * height, rows back to back (stride = width).
 */
package com.b.a.a;

import java.util.Random;

/** Noise: c(amount) with amount 0..1 adds to each colour channel a random value within +-amount * 255. */
public class g {

    private float amount;
    private final Random random = new Random();

    public void c(float amount) {
        this.amount = amount;
    }

    public int[] a(int[] pixels, int width, int height) {
        int[] out = new int[width * height];
        int range = Math.round(amount * 255);
        for (int i = 0; i < width * height; i++) {
            int rgb = pixels[i];
            int value = rgb & 0xFF000000;
            for (int shift = 0; shift <= 16; shift += 8) {
                int channel = (rgb >> shift) & 0xFF;
                if (range > 0) {
                    channel += random.nextInt(2 * range + 1) - range;
                }
                value |= (channel < 0 ? 0 : (channel > 255 ? 255 : channel)) << shift;
            }
            out[i] = value;
        }
        return out;
    }
}
