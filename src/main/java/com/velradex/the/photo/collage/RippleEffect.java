/*
 * A RelativeLayout that paints an expanding, fading circle over its children when touched, and
 * forwards taps and long presses to a parent ListView's item listeners. Touches go through a
 * GestureDetector, and an accepted tap or a long press calls startRippleAt, which resets the frame
 * counters, picks the centre and radius, and sets rippling. Each draw then paints one frame and
 * posts invalidateTask frameStep milliseconds later, so the animation advances through frameIndex
 * until frameIndex * frameStep reaches rippleDuration. In rippleMode 1 a cached snapshot of the
 * view is also revealed through a growing circle. The optional scale pulse relies on onSizeChanged
 * having built scaleAnimation before a ripple starts.
 */
package com.velradex.the.photo.collage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ListView;
import android.widget.RelativeLayout;

public class RippleEffect extends RelativeLayout
{
    private Handler handler;
    private Paint paint;
    private GestureDetector gestureDetector;
    private int rippleColor;
    /**
     * 0 by default; 1 centres the ripple and reveals the cached snapshot, 2 uses the whole larger
     * side as the radius instead of half, and any other value behaves like 0.
     */
    private Integer rippleMode;
    private Boolean autoAnimate, centerOnView;
    /**
     * Milliseconds between frames and also the time each frame advances the ripple; with the
     * defaults 400 and 10 a ripple lasts 40 frames.
     */
    private int frameStep = 10;
    private int rippleDuration = 400;
    /**
     * Starting alpha of the circle paint, 0 to 255, faded toward 0 over the ripple.
     */
    private int rippleAlpha = 90;
    private int animationDuration;
    private float maxScale;
    private Bitmap cachedBitmap;
    private int inset;
    /**
     * Final circle radius in pixels, recomputed on each start from the view size, mode and inset.
     */
    private float maxRadius = 0;
    private boolean rippling = false;
    /**
     * Frames drawn in the current ripple; progress is frameIndex * frameStep / rippleDuration.
     */
    private int frameIndex = 0;
    /**
     * Frames of the mode-1 image reveal; imageFrameCount stays -1 until the reveal begins, then
     * holds the milliseconds left in the ripple at that point.
     */
    private int imageFrameIndex = 0;
    private int imageFrameCount = -1;
    /**
     * Circle centre in view coordinates, -1 until the first ripple.
     */
    private float centerX = -1, centerY = -1;
    private int viewWidth, viewHeight;
    private ScaleAnimation scaleAnimation;
    private Action listener;

    public RippleEffect(Context context)
    {
        super(context);
        initAttributes(context, null);
    }

    public RippleEffect(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(context, attrs);

    }

    public RippleEffect(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }


    /**
     * Posted by draw after each frame so the next frame is drawn frameStep milliseconds later.
     */
    private final Runnable invalidateTask = new Runnable()
    {
        @Override
        public void run()
        {
            invalidate();
        }
    };

    /**
     * Does nothing in the layout editor, leaving paint, handler and gestureDetector null there.
     * Attributes are read by position in the RippleEffect styleable array, so each index depends
     * on that array's order; unset ones fall back to the field defaults or the constants given
     * here.
     */
    private void initAttributes(Context context, AttributeSet attrs)
    {

        if (!isInEditMode())
        {

            TypedArray attr = context.obtainStyledAttributes(attrs,
                    R.styleable.RippleEffect);
            rippleColor = attr.getColor(4, getResources().getColor(
                    R.color.rippelColor));
            rippleMode = attr.getInt(6, 0);
            autoAnimate = attr.getBoolean(8, false);
            centerOnView = attr.getBoolean(5, false);
            rippleDuration = attr
                    .getInteger(2, rippleDuration);
            frameStep = attr.getInteger(1, frameStep);
            rippleAlpha = attr.getInteger(0, rippleAlpha);
            inset = attr.getDimensionPixelSize(7, 0);

            // create handler
            handler = new Handler();

            // set the scale animation
            maxScale = attr.getFloat(9, 1.03f);
            animationDuration = attr.getInt(3, 200);

            // create color paint
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(rippleColor);
            // Alpha is applied after the colour because setColor also replaces the alpha channel.
            paint.setAlpha(rippleAlpha);

            // support draw
            setWillNotDraw(false);

            // obtain the gesture detector
            gestureDetector = new GestureDetector(context,
                    new GestureDetector.SimpleOnGestureListener()
                    {
                        @Override
                        public void onLongPress(MotionEvent e)
                        {
                            // A long press starts a ripple at the press point and dispatches a
                            // long click, separately from the tap path in onTouchEvent.
                            super.onLongPress(e);
                            startRipple(e);
                            dispatchItemClick(true);
                        }

                        // Returning true from these tap callbacks makes
                        // gestureDetector.onTouchEvent report the event as handled, which is what
                        // onTouchEvent uses to start a ripple.
                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent event)
                        {
                            return true;
                        }

                        @Override
                        public boolean onSingleTapUp(MotionEvent event)
                        {
                            return true;
                        }

                        @Override
                        public boolean onDoubleTap(MotionEvent event)
                        {
                            return true;
                        }

                    });


            // for image mode
            setDrawingCacheEnabled(true);
            // Being clickable makes the default touch handling accept the down event, so the rest
            // of the gesture keeps arriving.
            this.setClickable(true);
        }
    }

    /**
     * Children are drawn first, then one ripple frame on top. With maxRadius 190, rippleDuration
     * 400 and frameStep 10, frameIndex 20 gives a radius of 190 * 200 / 400 = 95, and the ripple
     * ends on the draw where frameIndex reaches 40.
     */
    @Override
    public void draw(Canvas canvas)
    {
        try
        {
            super.draw(canvas);
            if (rippling)
            {
                // End of the ripple: notify any listener, reset the counters for the next ripple
                // and redraw once so the last circle disappears.
                if (rippleDuration <= frameIndex * frameStep)
                {
                    if (listener != null) listener.perform();
                    rippling = false;
                    frameIndex = 0;
                    imageFrameCount = -1;
                    imageFrameIndex = 0;
                    canvas.restore();
                    invalidate();
                } else
                {
                    // Schedules the next frame; the end branch posts nothing, so the chain stops
                    // there.
                    handler.postDelayed(invalidateTask, frameStep);

                    if (frameIndex == 0) canvas.save();

                    // Draw Blur Circle
                    canvas.drawCircle(centerX, centerY, maxRadius
                            * (((float) frameIndex * frameStep) / rippleDuration), paint);
                    paint.setColor(getResources().getColor(android.R.color.holo_red_light));

                    // draw circle image
                    if (rippleMode == 1)
                    {
                        if (cachedBitmap != null)
                        {

                            // add image on cirlce
                            float ratio = (((float) frameIndex * frameStep) / rippleDuration);
                            // The reveal starts at the first frame past 40 percent and is
                            // stretched over the remaining time. With 400 and 10 that is
                            // frameIndex 17, so imageFrameCount is 230; by frameIndex 39
                            // imageFrameIndex is 23 and the radius is 23 * 10 / 230 of maxRadius,
                            // the full value.
                            if (ratio > 0.4f)
                            {
                                if (imageFrameCount == -1)
                                    imageFrameCount = rippleDuration - frameIndex * frameStep;
                                imageFrameIndex++;
                                Bitmap circleBitmap = createCircleBitmap((int) (maxRadius
                                        * (((float) imageFrameIndex * frameStep) / imageFrameCount)));
                                canvas.drawBitmap(circleBitmap, 0, 0, paint);
                                // Each frame allocates a new full-size bitmap, so it is recycled
                                // as soon as it has been drawn.
                                circleBitmap.recycle();
                            }
                        }
                    }

                    // reset color
                    paint.setColor(rippleColor);

                    // paint alpha
                    if (rippleMode == 1)
                    {
                        // In mode 1 the circle keeps full alpha until 60 percent, then fades with
                        // the reveal progress and reaches 0 when the reveal is complete.
                        float ratio = (((float) frameIndex * frameStep) / rippleDuration);
                        if (ratio > 0.6f)
                            paint.setAlpha((int) (rippleAlpha - rippleAlpha
                                    * (((float) imageFrameIndex * frameStep) / imageFrameCount)));
                        else paint.setAlpha(rippleAlpha);
                    } else
                    {
                        // Outside mode 1 the circle fades linearly; alpha 90 at progress 0.5
                        // becomes 45. The value set here applies to the next frame's circle.
                        paint.setAlpha((int) (rippleAlpha - rippleAlpha
                                * (((float) frameIndex * frameStep) / rippleDuration)));
                    }
                    frameIndex++;

                }
            }
        }catch (java.lang.RuntimeException ex)
        {
            // Any runtime failure while drawing ends the ripple and still notifies the listener.
            rippling = false;
            frameIndex = 0;
            imageFrameCount = -1;
            imageFrameIndex = 0;
            if (listener != null) listener.perform();
        }
    }

    /**
     * Stores the size used for the radius and rebuilds the scale animation pivoted on the centre.
     * REVERSE with one repeat grows to maxScale and shrinks back, so with the defaults 1.03 and
     * 200 ms the pulse lasts 400 ms.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        scaleAnimation = new ScaleAnimation(1f, maxScale, 1f, maxScale, w / 2, h / 2);
        scaleAnimation.setDuration(animationDuration);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(1);
    }

    /**
     * Start ripple
     *
     * @param event touch event whose position is used
     */
    public void startRipple(MotionEvent event)
    {
        float x = event.getX();
        float y = event.getY();
        startRippleAt(x, y);
    }

    /**
     * Start Ripple at point (x,y)
     *
     * @param x horizontal position
     * @param y vertical position
     */
    private void startRippleAt(float x, float y)
    {
        // rippling
        rippling = false;
        // The counters restart, so a call during a running ripple starts over from the first
        // frame.
        frameIndex = 0;
        imageFrameCount = -1;
        imageFrameIndex = 0;

        // animation
        clearAnimation();
        if (autoAnimate) startAnimation(scaleAnimation);

        // obtain max radius
        maxRadius = Math.max(viewWidth, viewHeight);
        // For a 400 x 300 view with inset 10, mode 0 gives 400 / 2 - 10 = 190 and mode 2 gives 400
        // - 10 = 390.
        if (rippleMode != 2) maxRadius /= 2;
        maxRadius -= inset;

        // register center position
        if (centerOnView || rippleMode == 1)
        {
            // Mode 1 always centres, so the revealed circle grows from the middle of the snapshot;
            // integer division drops half a pixel on odd sizes.
            centerX = getMeasuredWidth() / 2;
            centerY = getMeasuredHeight() / 2;
        } else
        {
            centerX = x;
            centerY = y;
        }
        // Set before invalidate so the coming draw paints the first frame.
        rippling = true;

        // create cached bitmap
        if (rippleMode == 1 && (cachedBitmap == null || cachedBitmap.isRecycled()))
        {
            // The snapshot is taken on the first mode-1 ripple and reused until the view recycles
            // it. Other changes to the children do not show in the revealed image.
            cachedBitmap = getDrawingCache(true);
        }
        invalidate();
    }

    /**
     * Create a circle bitmap that will be used to circle the ripple effect
     *
     * @param radius circle radius
     * @return the cached view image clipped to the circle
     */
    private Bitmap createCircleBitmap(int radius)
    {
        // Same size as the snapshot, so the circle can be placed in view coordinates directly.
        Bitmap circleBitmap = Bitmap.createBitmap(cachedBitmap.getWidth(), cachedBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circleBitmap);
        Paint paint1 = new Paint();
        Rect srcRect = new Rect((int) (centerX - radius), (int) (centerY - radius),
                (int) (centerX + radius), (int) (centerY + radius));
        paint1.setAntiAlias(true);
        // Starts fully transparent; the circle drawn next acts as the mask.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(centerX, centerY, radius, paint1);
        // SRC_IN keeps snapshot pixels only where the circle was drawn, so everything outside it
        // stays transparent.
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Equal source and destination rectangles copy the snapshot without scaling, limited to
        // the circle's bounding square.
        canvas.drawBitmap(cachedBitmap, srcRect, srcRect, paint1);
        // The caller owns the returned bitmap and recycles it, as draw does.
        return circleBitmap;
    }

    /**
     * Starts the ripple and dispatches a click when the gesture detector accepts the event
     *
     * @param ev touch event
     * @return result of the default handling
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Only events the detector reports as handled start a ripple and a click. The super call
        // still runs for every event, so the default click handling is kept.
        if (gestureDetector.onTouchEvent(ev))
        {
            startRipple(ev);
            dispatchItemClick(false);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Passes intercepted touches to onTouchEvent as well
     *
     * @param ev touch event
     * @return result of the default interception
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Feeding intercepted events here lets the ripple start even when a child takes the touch;
        // returning the default result keeps children receiving events.
        onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Disptach item click to ListView
     *
     * @param longClick whether a long click is dispatched
     */
    private void dispatchItemClick(Boolean longClick)
    {
        // check if the parent is a listview
        if (getParent() instanceof ListView)
        {
            // The position comes from the ListView's own lookup of this view. Parents other than
            // ListView get no dispatch, and a ListView with no matching listener gets none either.
            int position = ((ListView) getParent()).getPositionForView(this);
            long id = ((ListView) getParent()).getItemIdAtPosition(position);
            if (longClick)
            {
                if (((ListView) getParent()).getOnItemLongClickListener() != null)
                {
                    ((ListView) getParent()).getOnItemLongClickListener().onItemLongClick(
                            (ListView) getParent(), this, position, id);
                }
            } else
            {
                if (((ListView) getParent()).getOnItemClickListener() != null)
                {
                    ((ListView) getParent()).getOnItemClickListener().onItemClick(
                            (ListView) getParent(), this, position, id);
                }
            }
        }

    }

}
