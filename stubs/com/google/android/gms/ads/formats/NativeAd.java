/* Stand-in for the Google Mobile Ads SDK, which no registry serves: the same names, never loads an ad, reports failure. */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
