/*
 * Stand-in for an image-filter library that no registry serves (package com.b.a.a, its names kept
 * exactly as HomeActivity calls them). Only the members HomeActivity calls, each doing the real
 * pixel work. Pixel arrays are ARGB ints, width * height, rows back to back (stride = width).
 */
package com.b.a.a;

/**
 * Channel mix. Each channel is blended with a mix of the other two: d, e, f (0..255) say how much
 * of the mix goes into red, green and blue; a, b, c (0..255) weigh the two sources of each mix
 * (a: green against blue for red, b: blue against red for green, c: red against green for blue).
 * Alpha is kept.
 */
public class b_2 {

    private int blueGreen;
    private int redBlue;
    private int greenRed;
    private int intoR;
    private int intoG;
    private int intoB;

    public void a(int blueGreen) {
        this.blueGreen = blueGreen;
    }

    public void b(int redBlue) {
        this.redBlue = redBlue;
    }

    public void c(int greenRed) {
        this.greenRed = greenRed;
    }

    public void d(int intoR) {
        this.intoR = intoR;
    }

    public void e(int intoG) {
        this.intoG = intoG;
    }

    public void f(int intoB) {
        this.intoB = intoB;
    }

    /** Mixes one pixel; x and y are not used. */
    public int a(int x, int y, int rgb) {
        int alpha = rgb & 0xFF000000;
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        int mixR = (blueGreen * g + (255 - blueGreen) * b) / 255;
        int mixG = (redBlue * b + (255 - redBlue) * r) / 255;
        int mixB = (greenRed * r + (255 - greenRed) * g) / 255;
        int nr = clamp((intoR * mixR + (255 - intoR) * r) / 255);
        int ng = clamp((intoG * mixG + (255 - intoG) * g) / 255);
        int nb = clamp((intoB * mixB + (255 - intoB) * b) / 255);
        return alpha | (nr << 16) | (ng << 8) | nb;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
