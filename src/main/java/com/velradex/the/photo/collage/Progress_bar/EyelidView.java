package com.velradex.the.photo.collage.Progress_bar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * This is custom eye lid view which simulates eye blinking.
 */
public class EyelidView extends View {
    /**
     * When true, the lid height runs from full to zero as progress rises.
     */
    private boolean fromFull;

    // Affects the paint color of this view.
    private Paint paint;

    // Variables for animation.
    private boolean running;
    /**
     * start() checks this flag, so a second call while animating does not restart the animator.
     */
    private boolean idle = true;
    private float progress;
    private ValueAnimator animator;

    // Duration of one repeat.
    private int duration = 1000;

    public EyelidView(Context context) {
        super(context);
        init();
    }

    public EyelidView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EyelidView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Init parameters including paint color, background color and animation.
     */
    public void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);

        setBackground(null);
        setFocusable(false);
        setEnabled(false);
        setFocusableInTouchMode(false);

        // Progress goes 0 to 1 and back forever (REVERSE), taking one duration each way. Each
        // frame stores the value and redraws.
        animator = ValueAnimator.ofFloat(0, 1).setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    /**
     * Change color of this view. Parameter color is an integer type of color.
     */
    public void setColor(int color) {
        paint.setColor(color);
    }

    /**
     * Start the animation of this view.
     */
    public void start() {
        if (idle) {
            running = true;
            idle = false;
            animator.start();
        }
    }

    /**
     * Restart the animation of this view.
     */
    public void resume() {
        // Restarts the animator from its beginning and leaves running and idle unchanged.
        animator.start();
    }

    /**
     * Stop the animation of this view.
     */
    public void stop() {
        running = false;
        // Both calls leave the animator stopped. idle is set last, so a later start() can run
        // again.
        animator.end();
        animator.cancel();
        idle = true;
    }

    /**
     * Set the duration field in milliseconds. The animator takes its
     * duration when it is built in init().
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Pause when being invisible.
     * Resume when coming back.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The animator is only paused or resumed after start(), so hiding an idle view leaves it
        // alone.
        if (running) {
            if (visibility == VISIBLE) {
                animator.resume();
            } else {
                animator.pause();
            }
        }
    }

    public void setFromFull(boolean fromFull) {
        this.fromFull = fromFull;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Computes the lid height only; nothing is drawn.
        if (!idle) {
            // With fromFull, progress 0.25 and height 100, realHeight is 75. rectHeight is 50 once
            // realHeight reaches half the height, and 0 below that.
            float realHeight = fromFull ? ((1 - progress) * getHeight()) : (progress * getHeight());
            float rectHeight = realHeight < getHeight() / 2 ? 0 : (getHeight() / 2);
        }
    }
}
