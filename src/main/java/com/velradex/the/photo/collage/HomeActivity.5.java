package com.velradex.the.photo.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.support.v7.app.c;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.SeekBar;

import com.b.a.a.e;
import com.b.a.a.g;
import com.b.a.a.h;

public class HomeActivity extends c implements GestureDetector.OnGestureListener, View.OnClickListener,
        Animation.AnimationListener, SeekBar.OnSeekBarChangeListener, DashSpinner.Listener {

    // per-pixel working state shared by the filter loops
    int alpha;
    int red;
    int green;
    int blue;
    int currentPixel;
    int pixelX;
    int pixelY;
    private Bitmap filteredBitmap;

    /**
     * Selects the branch in applyFilter. Only the values 1 to 21 have an effect.
     */
    private int filterMode;


/**
 * Chooses the filter from filterMode and stores the output in filteredBitmap. Modes outside 1–21
 * match no branch and leave filteredBitmap as it was. bitmapSrc is only read, except in mode 1,
 * where it becomes the result itself.
 */
private void applyFilter(Bitmap bitmapSrc) {
    try {
        //Original
        if (this.filterMode == 1) {
            // No copy is made: filteredBitmap and bitmapSrc are the same object, so a later change
            // to one shows in the other.
            this.filteredBitmap = bitmapSrc;

        }
        else if (this.filterMode == 2) {
            this.filteredBitmap = Bitmap.createBitmap(bitmapSrc.getWidth(), bitmapSrc.getHeight(), bitmapSrc.getConfig());
            h pixelMapper = new h();
            for (pixelY = 0; pixelY < bitmapSrc.getHeight(); pixelY++) {
                for (pixelX = 0; pixelX < bitmapSrc.getWidth(); pixelX++) {
                    this.filteredBitmap.setPixel(pixelX, pixelY, pixelMapper.a(pixelX, pixelY, bitmapSrc.getPixel(pixelX, pixelY)));
                }
            }

        }
        else if (this.filterMode == 3) {
            this.filteredBitmap = Bitmap.createBitmap(bitmapSrc.getWidth(), bitmapSrc.getHeight(), bitmapSrc.getConfig());
            com.b.a.a.b_2 clrFltr3 = new com.b.a.a.b_2();
            clrFltr3.d(127);
            clrFltr3.e(0);
            clrFltr3.f(0);
            clrFltr3.a(0);
            clrFltr3.c(0);
            clrFltr3.b(0);
            for (pixelY = 0; pixelY < bitmapSrc.getHeight(); pixelY++) {
                for (pixelX = 0; pixelX < bitmapSrc.getWidth(); pixelX++) {
                    this.filteredBitmap.setPixel(pixelX, pixelY, clrFltr3.a(pixelX, pixelY, bitmapSrc.getPixel(pixelX, pixelY)));
                }
            }


        }
        else if (this.filterMode == 4) {
            // The copy must be mutable for setPixel to work. Every pixel is overwritten below, so
            // only the size and the ARGB_8888 config carry over.
            this.filteredBitmap = bitmapSrc.copy(Bitmap.Config.ARGB_8888, true);
            com.b.a.a.b_2 clrFltr = new com.b.a.a.b_2();
            clrFltr.d(0);
            clrFltr.e(127);
            clrFltr.f(0);
            clrFltr.a(0);
            clrFltr.c(0);
            clrFltr.b(0);
            for (pixelY = 0; pixelY < bitmapSrc.getHeight(); pixelY++) {
                for (pixelX = 0; pixelX < bitmapSrc.getWidth(); pixelX++) {


                    this.filteredBitmap.setPixel(pixelX, pixelY, clrFltr.a(pixelX, pixelY, bitmapSrc.getPixel(pixelX, pixelY)));
                }
            }


        }
        else if (this.filterMode == 5) {
            com.b.a.a.o blur = new com.b.a.a.o();
            int pixels[] = com.b.a.a.b.a.a(bitmapSrc);
            // Three passes in a row, each taking the previous pass's output array as its input.
            for (int x = 0; x < 3; x++) {
                pixels = blur.a(pixels, bitmapSrc.getWidth(), bitmapSrc.getHeight());
            }
            // The result is always ARGB_8888, whatever the source config was.
            this.filteredBitmap = Bitmap.createBitmap(pixels, bitmapSrc.getWidth(), bitmapSrc.getHeight(), Bitmap.Config.ARGB_8888);
        }

        else if (this.filterMode == 6) {

            e edge = new e();
            int[] pixels = edge.a(com.b.a.a.b.a.a(bitmapSrc), bitmapSrc.getWidth(), bitmapSrc.getHeight());
            // As in mode 5, the output is rebuilt as ARGB_8888 from a flat pixel array of width *
            // height.
            this.filteredBitmap = Bitmap.createBitmap(pixels, bitmapSrc.getWidth(), bitmapSrc.getHeight(), Bitmap.Config.ARGB_8888);
        }
        else if (this.filterMode == 7) {
            this.filteredBitmap = Bitmap.createBitmap(bitmapSrc.getWidth(), bitmapSrc.getHeight(), bitmapSrc.getConfig());

            // Here the loops run column by column, while modes 2–4 run row by row. Each output
            // pixel depends only on the same source pixel, so the order does not change the
            // result.
            for (pixelX = 0; pixelX < bitmapSrc.getWidth(); pixelX++) {
                for (pixelY = 0; pixelY < bitmapSrc.getHeight(); pixelY++) {
                    currentPixel = bitmapSrc.getPixel(pixelX, pixelY);
                    // get color on each channel
                    alpha = Color.alpha(currentPixel);
                    red = Color.red(currentPixel);
                    green = Color.green(currentPixel);
                    blue = Color.blue(currentPixel);

                    // apply grayscale sample
                    red = green = blue = (int) (0.3 * red + 0.59 * green + 0.11 * blue);

                    red += 0;
                    if (red > 255) {
                        red = 255;
                    }
                    // Compound assignment on an int truncates the double sum, so this adds exactly
                    // 110. Gray 124 becomes (124, 234, 234). Values only grow, so only the upper
                    // clamp is needed.
                    green += 110.00000000000001;
                    if (green > 255) {
                        green = 255;
                    }
                    blue += 110.00000000000001;

                    if (blue > 255) {
                        blue = 255;
                    }


                    this.filteredBitmap.setPixel(pixelX, pixelY, Color.argb(alpha, red, green, blue));

                }
            }

        }
        else if (this.filterMode == 8) {
            this.filteredBitmap = Bitmap.createBitmap(bitmapSrc.getWidth(), bitmapSrc.getHeight(), bitmapSrc.getConfig());

            for (pixelX = 0; pixelX < bitmapSrc.getWidth(); pixelX++) {
                for (pixelY = 0; pixelY < bitmapSrc.getHeight(); pixelY++) {
                    currentPixel = bitmapSrc.getPixel(pixelX, pixelY);
                    // get color on each channel
                    alpha = Color.alpha(currentPixel);
                    red = Color.red(currentPixel);
                    green = Color.green(currentPixel);
                    blue = Color.blue(currentPixel);

                    // apply grayscale sample
                    red = green = blue = (int) (0.3 * red + 0.59 * green + 0.11 * blue);

                    // As in mode 7, the sum truncates to +110, here on red and blue. Gray 124
                    // becomes (234, 124, 234), and gray 200 clamps to (255, 200, 255).
                    red += 110.00000000000001;
                    if (red > 255) {
                        red = 255;
                    }
                    green += 0;
                    if (green > 255) {
                        green = 255;
                    }
                    blue += 110.00000000000001;
                    if (blue > 255) {
                        blue = 255;
                    }

                    this.filteredBitmap.setPixel(pixelX, pixelY, Color.argb(alpha, red, green, blue));
                }
            }
        }
        else if (this.filterMode == 9) {
            this.filteredBitmap = Bitmap.createBitmap(bitmapSrc.getWidth(), bitmapSrc.getHeight(), bitmapSrc.getConfig());

            for (pixelX = 0; pixelX < bitmapSrc.getWidth(); pixelX++) {
                for (pixelY = 0; pixelY < bitmapSrc.getHeight(); pixelY++) {
                    currentPixel = bitmapSrc.getPixel(pixelX, pixelY);
                    // get color on each channel
                    alpha = Color.alpha(currentPixel);
                    red = Color.red(currentPixel);
                    green = Color.green(currentPixel);
                    blue = Color.blue(currentPixel);

                    // apply grayscale sample
                    red = green = blue = (int) (0.3 * red + 0.59 * green + 0.11 * blue);

                    red += 0;
                    if (red > 255) {
                        red = 255;
                    }
                    // Gray 124 becomes (124, 174, 124). At gray 206 or above, green clamps to 255.
                    green += 50;
                    if (green > 255) {
                        green = 255;
                    }
                    blue += 0;
                    if (blue > 255) {
                        blue = 255;
                    }

                    this.filteredBitmap.setPixel(pixelX, pixelY, Color.argb(alpha, red, green, blue));
                }
            }
        }

        //invert
        else if (this.filterMode == 10) {

            this.filteredBitmap = Bitmap.createBitmap(bitmapSrc.getWidth(), bitmapSrc.getHeight(), bitmapSrc.getConfig());

            for (pixelX = 0; pixelX < bitmapSrc.getWidth(); pixelX++) {
                for (pixelY = 0; pixelY < bitmapSrc.getHeight(); pixelY++) {
                    // get pixel color
                    currentPixel = bitmapSrc.getPixel(pixelX, pixelY);
                    red = Color.red(currentPixel);
                    green = Color.green(currentPixel);
                    blue = Color.blue(currentPixel);
                    alpha = Color.alpha(currentPixel);
                    // Alpha is kept, and each color channel is mirrored. For example, (200, 100,
                    // 50) becomes (55, 155, 205).
                    this.filteredBitmap.setPixel(pixelX, pixelY, Color.argb(alpha, 255 - red, 255 - green, 255 - blue));
                }
            }

        }
        else if (this.filterMode == 11) {
            this.filteredBitmap = Bitmap.createBitmap(bitmapSrc.getWidth(), bitmapSrc.getHeight(), bitmapSrc.getConfig());

            for (pixelX = 0; pixelX < bitmapSrc.getWidth(); pixelX++) {
                for (pixelY = 0; pixelY < bitmapSrc.getHeight(); pixelY++) {
                    currentPixel = bitmapSrc.getPixel(pixelX, pixelY);
                    // get color on each channel
                    alpha = Color.alpha(currentPixel);
                    red = Color.red(currentPixel);
                    green = Color.green(currentPixel);
                    blue = Color.blue(currentPixel);

                    // Same grayscale weights as mode 7. After this, the matrix below works on
                    // pixels that are already gray.
                    red = green = blue = (int) (0.3 * red + 0.59 * green + 0.11 * blue);


                    this.filteredBitmap.setPixel(pixelX, pixelY, Color.argb(alpha, red, green, blue));
                }
            }
            //apply filter effects
            Canvas c = new Canvas(this.filteredBitmap);
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            // postConcat applies this matrix after the saturation step. Only blue is scaled, by
            // 0.8, so gray 124 becomes (124, 124, 99).
            ColorMatrix sepia = new ColorMatrix(new float[]{
                    1, 0, 0, 0, 0,
                    0, 1, 0, 0, 0,
                    0, 0, 0.8f, 0, 0,
                    0, 0, 0, 1, 0});
            cm.postConcat(sepia);

            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColorFilter(f);
            // The same bitmap is both the canvas target and the draw source, so the color filter
            // rewrites the grayscale pixels in place.
            c.drawBitmap(this.filteredBitmap, 0, 0, paint);
        }
        else if (this.filterMode == 12) {
            this.filteredBitmap = Bitmap.createBitmap(bitmapSrc.getWidth(), bitmapSrc.getHeight(), bitmapSrc.getConfig());

            for (pixelX = 0; pixelX < bitmapSrc.getWidth(); pixelX++) {
                for (pixelY = 0; pixelY < bitmapSrc.getHeight(); pixelY++) {
                    currentPixel = bitmapSrc.getPixel(pixelX, pixelY);
                    // get color on each channel
                    alpha = Color.alpha(currentPixel);
                    red = Color.red(currentPixel);
                    green = Color.green(currentPixel);
                    blue = Color.blue(currentPixel);

                    red = green = blue = (int) (0.3 * red + 0.59 * green + 0.11 * blue);


                    this.filteredBitmap.setPixel(pixelX, pixelY, Color.argb(alpha, red, green, blue));
                }
            }
            //apply filter effects
            Canvas c = new Canvas(this.filteredBitmap);
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            // Each row gives 255*channel + alpha - 32640, then clamps to 0..255. For an opaque
            // pixel that is 255*(gray - 127), so gray 124 becomes 0 and gray 130 becomes 255,
            // which makes a hard black-and-white threshold.
            ColorMatrix sepia = new ColorMatrix(new float[]{
                    255, 0, 0, 1, -128 * 255,
                    0, 255, 0, 1, -128 * 255,
                    0, 0, 255, 1, -128 * 255,
                    0, 0, 0, 1, 0});
            cm.postConcat(sepia);

            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColorFilter(f);
            c.drawBitmap(this.filteredBitmap, 0, 0, paint);
        }

        else if (this.filterMode == 13) {
            int w = bitmapSrc.getWidth();
            int h = bitmapSrc.getHeight();
            Bitmap bmpInverted = bitmapSrc.copy(Bitmap.Config.ARGB_8888, true);
            h inverter = new h();
            int[] pixels = new int[w*h];
            bitmapSrc.getPixels(pixels, 0, w, 0, 0, w, h);
            // The first stage writes into bmpInverted, and the second stage reads back from
            // bmpInverted. So the order of these two stages decides the result.
            bmpInverted.setPixels(inverter.a(pixels, w, h), 0, w, 0, 0, w, h);


            this.filteredBitmap = bmpInverted.copy(Bitmap.Config.ARGB_8888, true);
            com.b.a.a.d tf = new com.b.a.a.d();
            tf.a(false);
            tf.b(true);
            tf.a(0.5f);
            tf.b(4.5f);

            int[] inPixels2 = new int[w * h];
            bmpInverted.getPixels(inPixels2, 0, w, 0, 0, w, h);
            this.filteredBitmap.setPixels(tf.a(inPixels2,w, h), 0, w, 0, 0, w, h);


        }


        //gamma correction through per-channel lookup tables
        else if (this.filterMode == 14) {
            this.filteredBitmap = Bitmap.createBitmap(bitmapSrc.getWidth(), bitmapSrc.getHeight(), bitmapSrc.getConfig());
            int w = bitmapSrc.getWidth();
            int h = bitmapSrc.getHeight();
            int[] gammaR = new int[256];
            int[] gammaG = new int[256];
            int[] gammaB = new int[256];

            for (int i = 0; i < 256; ++i) {
                // The exponent is 1/0.6, about 1.667, so mid-tones get darker. i = 128 gives 255 *
                // 0.317 + 0.5, which is 81. The ends stay fixed: 0 maps to 0 and 255 maps to 255.
                // The min() keeps the rounding from going past 255.
                gammaR[i] = (int) Math.min(255, (int) ((255.0 * Math.pow(i / 255.0,
                        1.0 / (double) 0.6) + 0.5)));
                gammaG[i] = (int) Math.min(255, (int) ((255.0 * Math.pow(i / 255.0,
                        1.0 / (double) 0.6) + 0.5)));
                gammaB[i] = (int) Math.min(255, (int) ((255.0 * Math.pow(i / 255.0,
                        1.0 / (double) 0.6) + 0.5)));
            }

            for (int i = 0; i < w; i++) {
                for (int j = 0; j < h; j++) {
                    int pixel = bitmapSrc.getPixel(i, j);
                    // These locals shadow the fields of the same names, so this mode leaves the
                    // field values untouched.
                    int alpha = Color.alpha(pixel);
                    int red = (gammaR[Color.red(pixel)]);
                    int green = (gammaG[Color.green(pixel)]);
                    int blue = (gammaB[Color.blue(pixel)]);
                    this.filteredBitmap.setPixel(i, j, Color.argb(alpha, red, green, blue));
                }
            }

        }
        //convolution filter
        else if (this.filterMode == 15) {
            this.filteredBitmap = Bitmap.createBitmap(bitmapSrc.getWidth(), bitmapSrc.getHeight(), bitmapSrc.getConfig());

            ConvolutionFilter m = new ConvolutionFilter(3);
            m.setAll(0.0);

            // The two weights add up to zero, and offset is added on top of the weighted sum.
            m.matrix[0][0] = -2.0;
            m.matrix[1][1] = 2.0;

            m.factor = 1.0;
            m.offset = 95.0;
            // The output is read from the static ConvolutionFilter.result. It must be read right
            // after apply, before any other apply call replaces it.
            ConvolutionFilter.apply(bitmapSrc, m);

            // This replaces the bitmap created at the start of this branch.
            this.filteredBitmap = ConvolutionFilter.result;

        }

        else if (this.filterMode == 16) {
            Bitmap bmpInverted;
            bmpInverted = bitmapSrc.copy(Bitmap.Config.ARGB_8888, true);

            g noise = new g();
            noise.c(0.2f);


            int[] pixels = new int[bitmapSrc.getWidth() * bitmapSrc.getHeight()];

            // The stride equals the width, so row y starts at index y * width in the array.
            bitmapSrc.getPixels(pixels, 0, bitmapSrc.getWidth(), 0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight());
            bmpInverted.setPixels(noise.a(pixels, bitmapSrc.getWidth(), bitmapSrc.getHeight()), 0, bitmapSrc.getWidth(), 0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight());
            this.filteredBitmap = bmpInverted;
        }

        else if (this.filterMode == 17) {
            Bitmap bmpInverted;
            // A mutable ARGB_8888 copy is needed so setPixels can write into it. The returned
            // array must hold at least width * height values.
            bmpInverted = bitmapSrc.copy(Bitmap.Config.ARGB_8888, true);

            com.b.a.a.l posterize = new com.b.a.a.l();
            posterize.a((int) 2);
            int[] pixels = new int[bitmapSrc.getWidth() * bitmapSrc.getHeight()];

            bitmapSrc.getPixels(pixels, 0, bitmapSrc.getWidth(), 0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight());
            bmpInverted.setPixels(posterize.a(pixels, bitmapSrc.getWidth(), bitmapSrc.getHeight()), 0, bitmapSrc.getWidth(), 0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight());
            this.filteredBitmap = bmpInverted;
        }
        else if (this.filterMode == 18) {
            Bitmap bmpInverted;
            bmpInverted = bitmapSrc.copy(Bitmap.Config.ARGB_8888, true);

            com.b.a.a.p gamma = new com.b.a.a.p();
            gamma.a((float) 0.2f);
            int[] pixels = new int[bitmapSrc.getWidth() * bitmapSrc.getHeight()];

            bitmapSrc.getPixels(pixels, 0, bitmapSrc.getWidth(), 0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight());
            bmpInverted.setPixels(gamma.a(pixels, bitmapSrc.getWidth(), bitmapSrc.getHeight()), 0, bitmapSrc.getWidth(), 0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight());
            this.filteredBitmap = bmpInverted;
        }

        else if (this.filterMode == 19) {
            Bitmap bmpInverted;
            bmpInverted = bitmapSrc.copy(Bitmap.Config.ARGB_8888, true);

            com.b.a.a.q invert = new com.b.a.a.q();
            int[] pixels = new int[bitmapSrc.getWidth() * bitmapSrc.getHeight()];

            bitmapSrc.getPixels(pixels, 0, bitmapSrc.getWidth(), 0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight());
            bmpInverted.setPixels(invert.a(pixels, bitmapSrc.getWidth(), bitmapSrc.getHeight()), 0, bitmapSrc.getWidth(), 0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight());
            this.filteredBitmap = bmpInverted;

        }

        else if (this.filterMode == 20) {
            Bitmap bmpInverted;
            bmpInverted = bitmapSrc.copy(Bitmap.Config.ARGB_8888, true);

            com.b.a.a.k brightness = new com.b.a.a.k();
            brightness.a((float) 200f);
            int[] pixels = new int[bitmapSrc.getWidth() * bitmapSrc.getHeight()];

            bitmapSrc.getPixels(pixels, 0, bitmapSrc.getWidth(), 0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight());
            bmpInverted.setPixels(brightness.a(pixels, bitmapSrc.getWidth(), bitmapSrc.getHeight()), 0, bitmapSrc.getWidth(), 0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight());
            this.filteredBitmap = bmpInverted;
        }
       else if (this.filterMode == 21) {
            Bitmap bmpInverted;
            bmpInverted = bitmapSrc.copy(Bitmap.Config.ARGB_8888, true);

            com.b.a.a.n grayscale = new com.b.a.a.n();
            int[] pixels = new int[bitmapSrc.getWidth() * bitmapSrc.getHeight()];

            bitmapSrc.getPixels(pixels, 0, bitmapSrc.getWidth(), 0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight());
            bmpInverted.setPixels(grayscale.a(pixels, bitmapSrc.getWidth(), bitmapSrc.getHeight()), 0, bitmapSrc.getWidth(), 0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight());
            this.filteredBitmap = bmpInverted;

        }
    } catch (Exception whatTheHell) {

        whatTheHell.printStackTrace();

    }

}

}
