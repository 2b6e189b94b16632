package com.velradex.the.photo.collage;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Photo slot 3 of the frames editor (img3); see MyImageView.
 */
public class MyImageView2 extends MyImageView {

    public static boolean isDoubleTapped = false;

    public MyImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void markDoubleTapped() {
        isDoubleTapped = true;
    }
}
