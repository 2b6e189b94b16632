package com.velradex.the.photo.collage;

import android.graphics.Bitmap;

/**
 * The shapes and scrap book editors' state; every other value is CollageState's.
 */
public class ShapeHolder extends CollageState {
    public static int selectedFrame; // reset when the collage editor closes (HomeActivity)

    // scrap book photos
    public static Bitmap decodedImage1, decodedImage2, decodedImage3, decodedImage4, decodedImage5,
            decodedImage6, decodedImage7, decodedImage8, decodedImage9, decodedImage10;

    // the shape photo and its small copy
    public static Bitmap sourceBitmap, maskBitmap;
}
