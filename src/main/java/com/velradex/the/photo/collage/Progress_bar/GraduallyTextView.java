package com.velradex.the.photo.collage.Progress_bar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;

/**
 * This is custom text view which shows the effect of gradually changed text.
 */
public class GraduallyTextView extends EditText {
    // Original text to set in this view.
    private CharSequence originalText;

    // Affects the text color and size of this view.
    private Paint paint;

    // Starting baseline of the text.
    private int baseline = 0;

    // Starting pixel of the text.
    private float startX;

    // Length of the text.
    private int length;

    // Value of the animation change step.
    private float step;

    // Variables for animation.
    private boolean running;
    private boolean idle = true;
    private float progress;
    private ValueAnimator animator;

    // Duration of one repeat.
    private int duration = 2000;

    public GraduallyTextView(Context context) {
        super(context);
        init();
    }

    public GraduallyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GraduallyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Init parameters including background color and animation.
     */
    public void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        setBackground(null);
        setCursorVisible(false);
        setFocusable(false);
        setEnabled(false);
        setFocusableInTouchMode(false);

        // Progress goes 0 to 100 and restarts, so the text is revealed again from the first
        // character on each repeat.
        animator = ValueAnimator.ofFloat(0, 100).setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    /**
     * Start the animation of this view.
     */
    public void start() {
        if (idle) {
            // Length is read before the empty check. With empty text nothing starts and step keeps
            // its old value.
            length = getText().length();
            if (!TextUtils.isEmpty(getText().toString())) {
                running = true;
                idle = false;
                originalText = getText();
                startX = getTextScaleX() * 10;

                // The baseline is a fixed pixel value, not taken from the font metrics.
                baseline = 88;

                paint.setColor(getCurrentTextColor());
                paint.setTextSize(getTextSize());

                // Pins the current width so that clearing the text below does not shrink the view.
                setMinWidth(getWidth());

                // Text and hint are cleared so the widget draws nothing itself; onDraw paints
                // originalText instead.
                setText("");
                setHint("");
                animator.start();
                // step is the progress per character. With 5 characters it is 20, so at progress
                // 50 two characters show fully and the third is at half alpha.
                step = 100f / length;
            }
        }
    }

    /**
     * Stop the animation of this view.
     */
    public void stop() {
        running = false;
        animator.end();
        animator.cancel();
        idle = true;
        // Puts back the text that start() cleared.
        setText(originalText);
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
        if (running) {
            if (visibility == VISIBLE) {
                animator.resume();
            } else {
                animator.pause();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!idle) {
            paint.setAlpha(255);
            // Characters already passed are drawn opaque, as a prefix of the text.
            if (progress / step >= 1) {
                canvas.drawText(String.valueOf(originalText), 0, (int)(progress / step),
                        startX, baseline, paint);
            }

            paint.setAlpha((int) (255 * (progress % step / step)));
            int index = (int) (progress / step);
            // Keeps charAt in range when progress reaches 100, where index equals length.
            if (index < length) {
                // The fading character is placed just past the measured width of the prefix before
                // it.
                canvas.drawText(String.valueOf(originalText.charAt(index)), 0, 1,
                        startX + getPaint().measureText(originalText.subSequence(0, index).toString()),
                        baseline, paint);
            }
        }
    }
}
