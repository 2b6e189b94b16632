package com.velradex.the.photo.collage;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The editors' shared state: the picked photos, their edited copies and the collage settings.
 */
public class CollageState {
    public static int overlayResource, seekProgress; // collage overlay drawable (0 = none); size bar start (HomeActivity)
    public static Bitmap savedBitmap; // the wallpaper copy of capturedBitmap, scaled to the screen (ShareActivity)

    // photo of slot N, as picked (galleries, BackupActivity)
    public static Bitmap image1, image2, image3, image4, image5;

    // filtered photo of slot N (see FrameFlags.editedN)
    public static Bitmap editedPhoto1, editedPhoto2, editedPhoto3, editedPhoto4, editedPhoto5;

    // corner overlay size of slot N, measured by the layout fragments
    public static int firstWidth, firstHeight, secondWidth, secondHeight, thirdWidth, thirdHeight,
            fourthWidth, fourthHeight, fifthWidth, fifthHeight;

    public static int margin;
    public static int cornerRadius = 10;
    // background colour; also the colour of the rounded corner masks
    public static int backgroundColor = Color.WHITE;
    public static Bitmap backgroundBitmap;

    // the last saved creation (ShareActivity's wallpaper source)
    public static Bitmap capturedBitmap;
}
