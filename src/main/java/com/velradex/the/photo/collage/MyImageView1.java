package com.velradex.the.photo.collage;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Photo slot 2 of the frames editor (img2); see MyImageView.
 */
public class MyImageView1 extends MyImageView {

    public static boolean isDoubleTapped = false;

    public MyImageView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void markDoubleTapped() {
        isDoubleTapped = true;
    }
}
