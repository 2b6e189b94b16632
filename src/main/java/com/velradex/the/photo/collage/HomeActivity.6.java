package com.velradex.the.photo.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.b.a.a.e;
import com.b.a.a.g;
import com.b.a.a.h;

/**
 * Screen that renders one preview per color effect and also receives gesture, click, animation,
 * seek bar and DashSpinner callbacks.
 */
public class HomeActivity extends AppCompatActivity implements
        GestureDetector.OnGestureListener, View.OnClickListener, Animation.AnimationListener,
        SeekBar.OnSeekBarChangeListener, DashSpinner.DashSpinnerListener {
    /**
     * Preview slots for the 21 effects, filled in order by applyAllEffects.
     */
    ImageView frameView1, frameView2, frameView3, frameView4, frameView5, frameView6, frameView7, frameView8, frameView9, frameView10;
    ImageView frameView11, frameView12, frameView13, frameView14, frameView15, frameView16, frameView17, frameView18, frameView19, frameView20; 
    ImageView frameView21;

    /**
     * Source for the pixel effects in cases 2 to 4 and 6 to 21.
     */
    private Bitmap colorEffectThumb;
    /**
     * Per-pixel scratch values and loop counters are shared instance fields. After each loop they
     * are left at the last pixel read and at the bitmap's width or height.
     */
    int currentPixel, alpha, channelRed, channelGreen, blue, pixelX, pixelY;

    /**
     * Builds all 21 effect previews from myThumb and colorEffectThumb. Both must be non-null.
     */
    private Bitmap applyAllEffects(Bitmap myThumb) {
        Bitmap tempBitmap;
        // Each pass starts from a fresh mutable copy of myThumb, so the effects never stack.
        // Preview i always goes to frameView i, so the order of the cases must match the order of
        // the views.
        for (int i = 1; i <= 21; i++) {

            tempBitmap = myThumb.copy(Bitmap.Config.ARGB_8888, true);

            // Case 1 is the unfiltered image with only the border.
            if (i == 1) {
                /**
                 * Nothing
                 */
                Canvas canvas = new Canvas(tempBitmap);
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);
                paint.setColor(Color.WHITE);
                // The stroke is centred on the rectangle edge, so only about 1px of the 2px white
                // line lies inside the bitmap. The same border is drawn on every preview after its
                // effect, so it is never itself filtered.
                canvas.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint);

                frameView1.setImageBitmap(tempBitmap);
                frameView1.invalidate();
            }
            if (i == 2) {
                // Called per pixel with its coordinates, so the output may depend on position as
                // well as color.
                h pixel = new h();
                // Effect loops use colorEffectThumb's size but write into a copy of myThumb.
                // colorEffectThumb must therefore be no wider or taller than myThumb, or setPixel
                // throws. If it is smaller, the rest of the copy keeps myThumb's own pixels.
                for (pixelY = 0; pixelY < colorEffectThumb.getHeight(); ++pixelY) {
                    for (pixelX = 0; pixelX < colorEffectThumb.getWidth(); ++pixelX) {
                        tempBitmap.setPixel(pixelX, pixelY, pixel.a(
                                pixelX, pixelY, colorEffectThumb
                                        .getPixel(pixelX, pixelY)));
                    }
                }

                Canvas canvas = new Canvas(tempBitmap);
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);
                paint.setColor(Color.WHITE);
                canvas.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint);

                frameView2.setImageBitmap(tempBitmap);
                frameView2.invalidate();

            }
            if (i == 3) {
                com.b.a.a.b_2 mapper1 = new com.b.a.a.b_2();
                mapper1.d(127);
                mapper1.e(0);
                mapper1.f(0);
                mapper1.a(0);
                mapper1.c(0);
                mapper1.b(0);

                for (pixelY = 0; pixelY < colorEffectThumb.getHeight(); ++pixelY) {
                    for (pixelX = 0; pixelX < colorEffectThumb.getWidth(); ++pixelX) {
                        tempBitmap.setPixel(pixelX, pixelY, mapper1.a(
                                pixelX, pixelY, colorEffectThumb
                                        .getPixel(pixelX, pixelY)));
                    }
                }
                Canvas canvas = new Canvas(tempBitmap);
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);
                paint.setColor(Color.WHITE);
                canvas.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint);
                frameView3.setImageBitmap(tempBitmap);
                frameView3.invalidate();
            }
            if (i == 4) {
                com.b.a.a.b_2 mapper2 = new com.b.a.a.b_2();
                mapper2.d(0);
                mapper2.e(127);
                mapper2.f(0);
                mapper2.a(0);
                mapper2.c(0);
                mapper2.b(0);

                for (pixelY = 0; pixelY < colorEffectThumb.getHeight(); ++pixelY) {
                    for (pixelX = 0; pixelX < colorEffectThumb.getWidth(); ++pixelX) {
                        tempBitmap.setPixel(pixelX, pixelY, mapper2.a(
                                pixelX, pixelY, colorEffectThumb
                                        .getPixel(pixelX, pixelY)));
                    }
                }
                Canvas canvas = new Canvas(tempBitmap);
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);
                paint.setColor(Color.WHITE);
                canvas.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint);

                frameView4.setImageBitmap(tempBitmap);
                frameView4.invalidate();
            }
            if (i == 5) {
                com.b.a.a.o mapper4 = new com.b.a.a.o();
                int[] pixelsBlur = com.b.a.a.b.a.a(myThumb);

                // Three passes, each fed the previous output. Unlike the other effects, this one
                // reads myThumb rather than colorEffectThumb.
                for (int pass = 0; pass < 3; ++pass) {
                    pixelsBlur = mapper4.a(pixelsBlur, myThumb.getWidth(),
                            myThumb.getHeight());
                }

                // createBitmap from a pixel array gives an immutable bitmap. It is copied to a
                // mutable one here because a Canvas needs a mutable target for the border.
                tempBitmap = Bitmap.createBitmap(pixelsBlur, myThumb.getWidth(),
                        myThumb.getHeight(), Bitmap.Config.ARGB_8888);

                // createBitmap gave an immutable result, so it is copied before a Canvas draws on
                // it.
                Bitmap myBlurBitmap = tempBitmap.copy(
                        Bitmap.Config.ARGB_8888, true);

                Canvas canvas6 = new Canvas(myBlurBitmap);
                Paint paint6 = new Paint();
                paint6.setStyle(Paint.Style.STROKE);
                paint6.setStrokeWidth(2);
                paint6.setColor(Color.WHITE);
                canvas6.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint6);

                frameView5.setImageBitmap(myBlurBitmap);
            }
            if (i == 6) {
                e mapper7 = new e();
                int[] pixels7 = com.b.a.a.b.a.a(colorEffectThumb);

                // This bitmap is sized from colorEffectThumb, while the border below uses
                // myThumb's size. If the two differ, the border lands off the edge.
                tempBitmap = Bitmap.createBitmap(
                        mapper7.a(pixels7, colorEffectThumb.getWidth(),
                                colorEffectThumb.getHeight()),
                        colorEffectThumb.getWidth(), colorEffectThumb
                        .getHeight(), Bitmap.Config.ARGB_8888);
                // Same mutable copy as in case 5, needed before drawing the border.
                Bitmap myBlurBitmap2 = tempBitmap.copy(
                        Bitmap.Config.ARGB_8888, true);

                Canvas canvas6 = new Canvas(myBlurBitmap2);
                Paint paint6 = new Paint();
                paint6.setStyle(Paint.Style.STROKE);
                paint6.setStrokeWidth(2);
                paint6.setColor(Color.WHITE);
                canvas6.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint6);

                frameView6.setImageBitmap(myBlurBitmap2);
            }
            if (i == 7) {
                for (pixelX = 0; pixelX < colorEffectThumb.getWidth(); ++pixelX) {
                    for (pixelY = 0; pixelY < colorEffectThumb.getHeight(); ++pixelY) {
                        currentPixel = colorEffectThumb.getPixel(pixelX, pixelY);
                        alpha = Color.alpha(currentPixel);
                        channelRed = Color.red(currentPixel);
                        channelGreen = Color.green(currentPixel);
                        blue = Color.blue(currentPixel);

                        // Luma weights 0.3/0.59/0.11 sum to 1, so the result stays within 0..255
                        // and needs no lower clamp. For example, (200,100,50) gives 60 + 59 + 5.5
                        // = 124.5, which truncates to 124.
                        channelRed = channelGreen = blue = (int) (0.3 * channelRed
                                + 0.59 * channelGreen + 0.11 * blue);
                        channelRed += 0;
                        channelRed = channelRed > 255 ? 255 : channelRed;
                        // Compound assignment to an int truncates the double sum, so this adds
                        // exactly 110. Gray 124 becomes (124, 234, 234), and anything from 145
                        // upward clamps to 255.
                        channelGreen += 110.00000000000001;
                        channelGreen = channelGreen > 255 ? 255 : channelGreen;
                        blue += 110.00000000000001;
                        blue = blue > 255 ? 255 : blue;
                        tempBitmap.setPixel(pixelX, pixelY, Color.argb(alpha,
                                channelRed, channelGreen, blue));

                    }
                }

                Canvas canvas6 = new Canvas(tempBitmap);
                Paint paint6 = new Paint();
                paint6.setStyle(Paint.Style.STROKE);
                paint6.setStrokeWidth(2);
                paint6.setColor(Color.WHITE);
                canvas6.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint6);

                frameView7.setImageBitmap(tempBitmap);

            }
            if (i == 8) {
                for (pixelX = 0; pixelX < colorEffectThumb.getWidth(); ++pixelX) {
                    for (pixelY = 0; pixelY < colorEffectThumb.getHeight(); ++pixelY) {
                        currentPixel = colorEffectThumb.getPixel(pixelX, pixelY);
                        alpha = Color.alpha(currentPixel);
                        channelRed = Color.red(currentPixel);
                        channelGreen = Color.green(currentPixel);
                        blue = Color.blue(currentPixel);

                        channelRed = channelGreen = blue = (int) (0.3 * channelRed
                                + 0.59 * channelGreen + 0.11 * blue);
                        // Same gray tint with red and blue raised by 110 and green untouched. Gray
                        // 124 becomes (234, 124, 234).
                        channelRed += 110.00000000000001;
                        channelRed = channelRed > 255 ? 255 : channelRed;
                        channelGreen += 0;
                        channelGreen = channelGreen > 255 ? 255 : channelGreen;
                        blue += 110.00000000000001;
                        blue = blue > 255 ? 255 : blue;
                        tempBitmap.setPixel(pixelX, pixelY, Color.argb(alpha,
                                channelRed, channelGreen, blue));

                    }
                }

                Canvas canvas6 = new Canvas(tempBitmap);
                Paint paint6 = new Paint();
                paint6.setStyle(Paint.Style.STROKE);
                paint6.setStrokeWidth(2);
                paint6.setColor(Color.WHITE);
                canvas6.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint6);
                frameView8.setImageBitmap(tempBitmap);

            }
            if (i == 9) {

                for (pixelX = 0; pixelX < colorEffectThumb.getWidth(); ++pixelX) {
                    for (pixelY = 0; pixelY < colorEffectThumb.getHeight(); ++pixelY) {
                        currentPixel = colorEffectThumb.getPixel(pixelX, pixelY);
                        alpha = Color.alpha(currentPixel);
                        channelRed = Color.red(currentPixel);
                        channelGreen = Color.green(currentPixel);
                        blue = Color.blue(currentPixel);

                        channelRed = channelGreen = blue = (int) (0.3 * channelRed
                                + 0.59 * channelGreen + 0.11 * blue);
                        channelRed += 0;
                        channelRed = channelRed > 255 ? 255 : channelRed;
                        // Only green is raised, by 50. Gray 124 becomes (124, 174, 124), and gray
                        // 205 or more clamps green to 255.
                        channelGreen += 50;
                        channelGreen = channelGreen > 255 ? 255 : channelGreen;
                        blue += 0;
                        blue = blue > 255 ? 255 : blue;
                        tempBitmap.setPixel(pixelX, pixelY, Color.argb(alpha,
                                channelRed, channelGreen, blue));

                    }
                }

                Canvas canvas6 = new Canvas(tempBitmap);
                Paint paint6 = new Paint();
                paint6.setStyle(Paint.Style.STROKE);
                paint6.setStrokeWidth(2);
                paint6.setColor(Color.WHITE);
                canvas6.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint6);

                frameView9.setImageBitmap(tempBitmap);
            }

            if (i == 10) {
                for (pixelX = 0; pixelX < colorEffectThumb.getWidth(); ++pixelX) {
                    for (pixelY = 0; pixelY < colorEffectThumb.getHeight(); ++pixelY) {
                        currentPixel = colorEffectThumb.getPixel(pixelX, pixelY);
                        channelRed = Color.red(currentPixel);
                        channelGreen = Color.green(currentPixel);
                        blue = Color.blue(currentPixel);
                        alpha = Color.alpha(currentPixel);
                        // set negative pixel color to output bitmap
                        tempBitmap.setPixel(pixelX, pixelY, Color.argb(alpha,
                                255 - channelRed, 255 - channelGreen, 255 - blue));
                    }
                }

                Canvas canvas6 = new Canvas(tempBitmap);
                Paint paint6 = new Paint();
                paint6.setStyle(Paint.Style.STROKE);
                paint6.setStrokeWidth(2);
                paint6.setColor(Color.WHITE);
                canvas6.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint6);

                frameView10.setImageBitmap(tempBitmap);
            }
            if (i == 11) {
                for (pixelX = 0; pixelX < colorEffectThumb.getWidth(); ++pixelX) {
                    for (pixelY = 0; pixelY < colorEffectThumb.getHeight(); ++pixelY) {
                        currentPixel = colorEffectThumb.getPixel(pixelX, pixelY);
                        alpha = Color.alpha(currentPixel);
                        channelRed = Color.red(currentPixel);
                        channelGreen = Color.green(currentPixel);
                        blue = Color.blue(currentPixel);

                        channelRed = channelGreen = blue = (int) (0.3 * channelRed
                                + 0.59 * channelGreen + 0.11 * blue);
                        // Plain luma gray; the color matrix below then adjusts it in place.
                        tempBitmap.setPixel(pixelX, pixelY, Color.argb(alpha,
                                channelRed, channelGreen, blue));

                    }
                }
                Canvas canvasResult2 = new Canvas(tempBitmap);
                ColorMatrix ma2 = new ColorMatrix();
                // The pixels are already gray, so zero saturation changes nothing here. postConcat
                // applies ma1 after it, scaling blue by 0.8: gray 124 ends as (124, 124, 99).
                ma2.setSaturation(0);

                ColorMatrix ma1 = new ColorMatrix(new float[]{
                        1.0f, 0, 0, 0, 0,
                        0, 1.0f, 0, 0, 0,
                        0, 0, .8f, 0, 0,
                        0, 0, 0, 1.0f, 0});
                ma2.postConcat(ma1);
                ColorMatrixColorFilter mc1 = new ColorMatrixColorFilter(ma2);
                android.graphics.Paint paint3 = new android.graphics.Paint();
                paint3.setAntiAlias(true);
                paint3.setColorFilter(mc1);
                // The bitmap is drawn through the filter onto a canvas backed by itself, so the
                // filtered result replaces the gray pixels in place.
                canvasResult2.drawBitmap(tempBitmap, 0, 0, paint3);


                Paint paint6 = new Paint();
                paint6.setStyle(Paint.Style.STROKE);
                paint6.setStrokeWidth(2);
                paint6.setColor(Color.WHITE);
                canvasResult2.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint6);

                frameView11.setImageBitmap(tempBitmap);

            }
            if (i == 12) {
                for (pixelX = 0; pixelX < colorEffectThumb.getWidth(); ++pixelX) {
                    for (pixelY = 0; pixelY < colorEffectThumb.getHeight(); ++pixelY) {
                        currentPixel = colorEffectThumb.getPixel(pixelX, pixelY);
                        alpha = Color.alpha(currentPixel);
                        channelRed = Color.red(currentPixel);
                        channelGreen = Color.green(currentPixel);
                        blue = Color.blue(currentPixel);

                        channelRed = channelGreen = blue = (int) (0.3 * channelRed
                                + 0.59 * channelGreen + 0.11 * blue);
                        // Gray first, so the threshold below acts on brightness rather than on
                        // each channel separately.
                        tempBitmap.setPixel(pixelX, pixelY, Color.argb(alpha,
                                channelRed, channelGreen, blue));

                    }
                }
                Canvas canvasResult2 = new Canvas(tempBitmap);
                ColorMatrix ma2 = new ColorMatrix();
                ma2.setSaturation(0);

                // With opaque pixels each channel becomes 255*c + 255 - 32640 = 255*(c - 127),
                // clamped to 0..255. So c = 127 gives 0 and c = 128 gives 255, which turns the
                // gray image into pure black and white at 128. The alpha column shifts that cut
                // point for translucent pixels.
                ColorMatrix ma1 = new ColorMatrix(new float[]{
                        255, 0, 0, 1, -(128 * 255),
                        0, 255, 0, 1, -(128 * 255),
                        0, 0, 255, 1, -(128 * 255),
                        0, 0, 0, 1, 0});
                ma2.postConcat(ma1);
                ColorMatrixColorFilter mc1 = new ColorMatrixColorFilter(ma2);
                android.graphics.Paint paint3 = new android.graphics.Paint();
                paint3.setAntiAlias(true);
                paint3.setColorFilter(mc1);
                canvasResult2.drawBitmap(tempBitmap, 0, 0, paint3);

                Paint paint6 = new Paint();
                paint6.setStyle(Paint.Style.STROKE);
                paint6.setStrokeWidth(2);
                paint6.setColor(Color.WHITE);
                canvasResult2.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint6);

                frameView12.setImageBitmap(tempBitmap);
            }
            if (i == 13) {
                int width = colorEffectThumb.getWidth();
                int height = colorEffectThumb.getHeight();
                // copy must hold h's output before it is read back into original below; the d
                // filter then runs on that, not on the raw thumbnail.
                Bitmap copy = colorEffectThumb.copy(Bitmap.Config.ARGB_8888, true);
                h pixelMapper = new h();
                int[] pixels7 = new int[width * height];
                // Copies colorEffectThumb into a packed array with the stride equal to the width.
                colorEffectThumb.getPixels(pixels7, 0, width, 0, 0, width, height);
                pixels7 = pixelMapper.a(pixels7, width, height);
                copy.setPixels(pixels7, 0, width, 0, 0, width, height);
                // selectedBitmap is taken from copy after h's output is written, then fully
                // overwritten by the d output.
                Bitmap selectedBitmap = copy.copy(Bitmap.Config.ARGB_8888, true);
                com.b.a.a.d thresholdFilter = new com.b.a.a.d();
                thresholdFilter.a(false);
                thresholdFilter.b(true);
                thresholdFilter.a(0.5f);
                thresholdFilter.b(4.5f);
                int[] original = new int[width * height];
                copy.getPixels(original, 0, width, 0, 0, width, height);
                int[] filtered = thresholdFilter.a(original, width, height);
                selectedBitmap.setPixels(filtered, 0, width, 0, 0, width, height);

                Canvas canvas6 = new Canvas(selectedBitmap);
                Paint paint6 = new Paint();
                paint6.setStyle(Paint.Style.STROKE);
                paint6.setStrokeWidth(2);
                paint6.setColor(Color.WHITE);
                canvas6.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint6);

                frameView13.setImageBitmap(selectedBitmap);
            }
            if (i == 14) {

                int width = colorEffectThumb.getWidth();
                int height = colorEffectThumb.getHeight();
                double gamma = 0.6;

                final int[] pixels = new int[256];
                final int[] pixels1 = new int[256];
                final int[] pixels2 = new int[256];


                for (int ii = 0; ii < 256; ++ii) {
                    // Exponent 1/0.6 ≈ 1.667 darkens midtones while keeping the ends fixed: 0
                    // stays 0, 255 stays 255, and 128 becomes 81 (0.502^1.667 ≈ 0.317, times 255
                    // is 80.8, +0.5 rounds to 81). The three tables are identical, so all channels
                    // get the same curve.
                    pixels[ii] = (int) Math.min(255, (int) ((255.0 * Math.pow(ii / 255.0, 1.0 / gamma)) + 0.5));
                    pixels1[ii] = (int) Math.min(255, (int) ((255.0 * Math.pow(ii / 255.0, 1.0 / gamma)) + 0.5));
                    pixels2[ii] = (int) Math.min(255, (int) ((255.0 * Math.pow(ii / 255.0, 1.0 / gamma)) + 0.5));
                }

                for (int ii = 0; ii < width; ++ii) {
                    for (int jj = 0; jj < height; ++jj) {
                        final int pixel = colorEffectThumb.getPixel(ii, jj);
                        final int r = pixels[Color.red(pixel)];
                        final int g = pixels1[Color.green(pixel)];
                        final int b = pixels2[Color.blue(pixel)];
                        tempBitmap.setPixel(ii, jj, Color.argb(Color.alpha(pixel), r, g, b));
                    }
                }

                Canvas canvas6 = new Canvas(tempBitmap);
                Paint paint6 = new Paint();
                paint6.setStyle(Paint.Style.STROKE);
                paint6.setStrokeWidth(2);
                paint6.setColor(Color.WHITE);
                canvas6.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint6);

                frameView14.setImageBitmap(tempBitmap);
            }
            if (i == 15) {
                // The only nonzero weights are -2 and +2, and they sum to zero. Flat areas
                // therefore come out at the offset of 95, and only changes along the diagonal move
                // away from it.
                ConvolutionMatrix filter = new ConvolutionMatrix(3);
                filter.setAll(0.0);
                filter.matrix[0][0] = -2.0;
                filter.matrix[1][1] = 2.0;
                filter.factor = 1.0;
                filter.offset = 95.0;
                // The output is read from the static field ConvolutionMatrix.result, not returned.
                // The border is drawn into that same shared bitmap, and tempBitmap goes unused in
                // this case.
                ConvolutionMatrix.apply(colorEffectThumb, filter);

                Canvas canvas6 = new Canvas(ConvolutionMatrix.result);
                Paint paint6 = new Paint();
                paint6.setStyle(Paint.Style.STROKE);
                paint6.setStrokeWidth(2);
                paint6.setColor(Color.WHITE);
                canvas6.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint6);

                frameView15.setImageBitmap(ConvolutionMatrix.result);
            }

            if (i == 16) {
                g noiseFilter = new g();
                noiseFilter.c(0.2f);
                // getPixels/setPixels use a stride equal to the width, so the array holds rows
                // back to back, with width*height entries. The same layout is used in cases 17 to
                // 21.
                int[] original = new int[colorEffectThumb.getWidth() * colorEffectThumb.getHeight()];
                colorEffectThumb.getPixels(original, 0,
                        colorEffectThumb.getWidth(), 0, 0,
                        colorEffectThumb.getWidth(), colorEffectThumb.getHeight());
                int[] filtered = noiseFilter.a(original, colorEffectThumb.getWidth(), colorEffectThumb.getHeight());
                tempBitmap.setPixels(filtered, 0,
                        colorEffectThumb.getWidth(), 0, 0,
                        colorEffectThumb.getWidth(), colorEffectThumb.getHeight());

                Canvas canvas6 = new Canvas(tempBitmap);
                Paint paint6 = new Paint();
                paint6.setStyle(Paint.Style.STROKE);
                paint6.setStrokeWidth(2);
                paint6.setColor(Color.WHITE);
                canvas6.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint6);

                frameView16.setImageBitmap(tempBitmap);

            }
            if (i == 17) {
                com.b.a.a.l posterizeFilter = new com.b.a.a.l();
                posterizeFilter.a(2);
                int[] original = new int[colorEffectThumb.getWidth() * colorEffectThumb.getHeight()];
                colorEffectThumb.getPixels(original, 0,
                        colorEffectThumb.getWidth(), 0, 0,
                        colorEffectThumb.getWidth(), colorEffectThumb.getHeight());
                int[] filtered = posterizeFilter.a(original, colorEffectThumb.getWidth(), colorEffectThumb.getHeight());
                tempBitmap.setPixels(filtered, 0,
                        colorEffectThumb.getWidth(), 0, 0,
                        colorEffectThumb.getWidth(), colorEffectThumb.getHeight());

                Canvas canvas6 = new Canvas(tempBitmap);
                Paint paint6 = new Paint();
                paint6.setStyle(Paint.Style.STROKE);
                paint6.setStrokeWidth(2);
                paint6.setColor(Color.WHITE);
                canvas6.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint6);

                frameView17.setImageBitmap(tempBitmap);
            }
            if (i == 18) {
                double gamma = 0.2;
                com.b.a.a.p gammaFilter = new com.b.a.a.p();
                gammaFilter.a((float) gamma);
                int[] original = new int[colorEffectThumb.getWidth() * colorEffectThumb.getHeight()];
                colorEffectThumb.getPixels(original, 0,
                        colorEffectThumb.getWidth(), 0, 0,
                        colorEffectThumb.getWidth(), colorEffectThumb.getHeight());
                int[] filtered = gammaFilter.a(original, colorEffectThumb.getWidth(), colorEffectThumb.getHeight());
                tempBitmap.setPixels(filtered, 0,
                        colorEffectThumb.getWidth(), 0, 0,
                        colorEffectThumb.getWidth(), colorEffectThumb.getHeight());

                Canvas canvas6 = new Canvas(tempBitmap);
                Paint paint6 = new Paint();
                paint6.setStyle(Paint.Style.STROKE);
                paint6.setStrokeWidth(2);
                paint6.setColor(Color.WHITE);
                canvas6.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint6);

                frameView18.setImageBitmap(tempBitmap);

            }
            if (i == 19) {
                com.b.a.a.q invertFilter = new com.b.a.a.q();
                int[] original = new int[colorEffectThumb.getWidth() * colorEffectThumb.getHeight()];
                colorEffectThumb.getPixels(original, 0,
                        colorEffectThumb.getWidth(), 0, 0,
                        colorEffectThumb.getWidth(), colorEffectThumb.getHeight());
                int[] filtered = invertFilter.a(original, colorEffectThumb.getWidth(), colorEffectThumb.getHeight());
                tempBitmap.setPixels(filtered, 0,
                        colorEffectThumb.getWidth(), 0, 0,
                        colorEffectThumb.getWidth(), colorEffectThumb.getHeight());

                Canvas canvas6 = new Canvas(tempBitmap);
                Paint paint6 = new Paint();
                paint6.setStyle(Paint.Style.STROKE);
                paint6.setStrokeWidth(2);
                paint6.setColor(Color.WHITE);
                canvas6.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint6);

                frameView19.setImageBitmap(tempBitmap);
            }
            if (i == 20) {
                float brightness = 200.0f;
                com.b.a.a.k brightnessFilter = new com.b.a.a.k();
                brightnessFilter.a(brightness);
                int[] original = new int[colorEffectThumb.getWidth() * colorEffectThumb.getHeight()];
                colorEffectThumb.getPixels(original, 0,
                        colorEffectThumb.getWidth(), 0, 0,
                        colorEffectThumb.getWidth(), colorEffectThumb.getHeight());
                int[] filtered = brightnessFilter.a(original, colorEffectThumb.getWidth(), colorEffectThumb.getHeight());
                tempBitmap.setPixels(filtered, 0,
                        colorEffectThumb.getWidth(), 0, 0,
                        colorEffectThumb.getWidth(), colorEffectThumb.getHeight());

                Canvas canvas6 = new Canvas(tempBitmap);
                Paint paint6 = new Paint();
                paint6.setStyle(Paint.Style.STROKE);
                paint6.setStrokeWidth(2);
                paint6.setColor(Color.WHITE);
                canvas6.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint6);

                frameView20.setImageBitmap(tempBitmap);
            }
            if (i == 21) {
                com.b.a.a.n grayscaleFilter = new com.b.a.a.n();
                int[] original = new int[colorEffectThumb.getWidth() * colorEffectThumb.getHeight()];
                colorEffectThumb.getPixels(original, 0,
                        colorEffectThumb.getWidth(), 0, 0,
                        colorEffectThumb.getWidth(), colorEffectThumb.getHeight());
                int[] filtered = grayscaleFilter.a(original, colorEffectThumb.getWidth(), colorEffectThumb.getHeight());

                tempBitmap.setPixels(filtered, 0,
                        colorEffectThumb.getWidth(), 0, 0,
                        colorEffectThumb.getWidth(), colorEffectThumb.getHeight());
                Canvas canvas6 = new Canvas(tempBitmap);
                Paint paint6 = new Paint();
                paint6.setStyle(Paint.Style.STROKE);
                paint6.setStrokeWidth(2);
                paint6.setColor(Color.WHITE);
                canvas6.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint6);
                frameView21.setImageBitmap(tempBitmap);

            }

        }
        // myThumb itself is never modified and is returned as-is; the results exist only in
        // frameView1 to frameView21.
        return myThumb;
    }

}
