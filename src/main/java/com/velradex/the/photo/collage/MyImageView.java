package com.velradex.the.photo.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Photo slot 1 of the frames editor (img1). A double tap marks the slot in its static
 * isDoubleTapped flag and shows PhotoFrameActivity.photoDialog, whose yes button replaces the
 * photo of the marked slot. MyImageView1 to MyImageView3 are slots 2 to 4, each with its own flag.
 */
public class MyImageView extends ImageView {

    public static boolean isDoubleTapped = false;
    /**
     * Set by PhotoFrameActivity.applyFrameMargins once the slot shows its photo.
     */
    public boolean imageSet = false;
    private GestureDetector gestureDetector;

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // a slot tapped before but declined ("no") must not take this answer
                        MyImageView.isDoubleTapped = MyImageView1.isDoubleTapped = MyImageView2.isDoubleTapped = MyImageView3.isDoubleTapped = false;
                        markDoubleTapped();
                        PhotoFrameActivity.photoDialog.show();
                        return true;
                    }
                });
    }

    /**
     * Sets this class's own flag; each subclass sets its own.
     */
    protected void markDoubleTapped() {
        isDoubleTapped = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
