/* Stand-in for the Google Mobile Ads SDK, which no registry serves: the same names, never loads an ad, reports failure. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad is ever served: the view stays empty. */
    public void loadAd(AdRequest request) {
    }
}
