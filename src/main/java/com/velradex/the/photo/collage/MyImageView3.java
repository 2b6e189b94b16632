package com.velradex.the.photo.collage;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Photo slot 4 of the frames editor (img4); see MyImageView.
 */
public class MyImageView3 extends MyImageView {

    public static boolean isDoubleTapped = false;

    public MyImageView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void markDoubleTapped() {
        isDoubleTapped = true;
    }
}
