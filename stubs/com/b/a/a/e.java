/*
 * Stand-in for an image-filter library that no registry serves (package com.b.a.a, its names kept
 * exactly as HomeActivity calls them). Only the members HomeActivity calls, each doing the real
 * pixel work. Pixel arrays are ARGB ints, width * height, rows back to back (stride = width).
 */
package com.b.a.a;

/** Edge detection: the Sobel gradient magnitude of each colour channel; alpha is kept. */
public class e {

    public int[] a(int[] pixels, int width, int height) {
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int value = pixels[y * width + x] & 0xFF000000;
                for (int shift = 0; shift <= 16; shift += 8) {
                    int gx = at(pixels, width, height, x + 1, y - 1, shift)
                            + 2 * at(pixels, width, height, x + 1, y, shift)
                            + at(pixels, width, height, x + 1, y + 1, shift)
                            - at(pixels, width, height, x - 1, y - 1, shift)
                            - 2 * at(pixels, width, height, x - 1, y, shift)
                            - at(pixels, width, height, x - 1, y + 1, shift);
                    int gy = at(pixels, width, height, x - 1, y + 1, shift)
                            + 2 * at(pixels, width, height, x, y + 1, shift)
                            + at(pixels, width, height, x + 1, y + 1, shift)
                            - at(pixels, width, height, x - 1, y - 1, shift)
                            - 2 * at(pixels, width, height, x, y - 1, shift)
                            - at(pixels, width, height, x + 1, y - 1, shift);
                    int magnitude = (int) Math.min(255, Math.sqrt(gx * gx + gy * gy));
                    value |= magnitude << shift;
                }
                out[y * width + x] = value;
            }
        }
        return out;
    }

    /** One channel of the pixel at (x, y); past the edge the nearest edge pixel. */
    private static int at(int[] pixels, int width, int height, int x, int y, int shift) {
        x = x < 0 ? 0 : (x >= width ? width - 1 : x);
        y = y < 0 ? 0 : (y >= height ? height - 1 : y);
        return (pixels[y * width + x] >> shift) & 0xFF;
    }
}
