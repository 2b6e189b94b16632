package com.velradex.the.photo.collage;

import android.view.MotionEvent;
import android.view.View;

/**
 * Detects complex multi touch events such as pinch.
 */
public class MultiTouchDetector {

    /**
     * These are pointer ids, not indices. Indices can shift between events, so every lookup goes
     * through findPointerIndex.
     */
    private int pointerId1;
    private int pointerId2;

    private float focusX;
    private float focusY;

    private boolean started;
    /**
     * Set once a tracked pointer goes missing. All events are then ignored until the next
     * ACTION_DOWN.
     */
    private boolean invalid;
    /**
     * Records which tracked id survived the last change. It decides which one is kept when a
     * further finger joins.
     */
    private boolean primaryChanged;

    private float currentSpan;
    private float prevSpan;
    private float scaleFactor;

    private float currDx;
    private float currDy;
    private float prevDx;
    private float prevDy;

    private float currPressure;
    private float prevPressure;

    private long timeDelta;

    /**
     * lastEvent is the baseline that spans and scale are measured against. It is replaced only
     * when onScale returns true, so movement accumulates until the listener consumes it. Copies
     * from obtain() are recycled by reset().
     */
    private MotionEvent lastEvent;
    private MotionEvent prevEvent;
    private final MultiTouchListener listener;

    private PointVector delta;

    public MultiTouchDetector(MultiTouchListener listener) {
        super();
        this.listener = listener;
        delta = new PointVector();
    }

    public boolean handleTouch(View view, MotionEvent event) {
        final int action = event.getActionMasked();
        // A new ACTION_DOWN always starts clean, even after an invalid gesture.
        if (action == MotionEvent.ACTION_DOWN) {
            reset();
        }
        if (invalid) {
            return false;
        }
        if (!started) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    pointerId1 = event.getPointerId(0);
                    primaryChanged = true;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (lastEvent != null) {
                        lastEvent.recycle();
                    }
                    lastEvent = MotionEvent.obtain(event);
                    timeDelta = 0;
                    int index2 = event.getActionIndex();
                    int index1 = event.findPointerIndex(pointerId1);
                    pointerId2 = event.getPointerId(index2);
                    // If the first id has vanished or is the new pointer itself, another pointer
                    // is taken as the first.
                    if (index1 < 0 || index1 == index2) {
                        pointerId1 = event.getPointerId(findOtherPointer(event, pointerId2, -1));
                    }
                    primaryChanged = false;
                    updateVectors(view, event);
                    // The listener's answer decides whether the gesture counts as started. False
                    // keeps waiting for another POINTER_DOWN.
                    started = listener.onStart(view, this);
                    break;
                case MotionEvent.ACTION_UP:
                    reset();
            }
        } else {
            // UP after a started gesture resets without calling onEnd, whereas CANCEL calls it.
            if (action == MotionEvent.ACTION_UP) {
                reset();
            } else if (action == MotionEvent.ACTION_CANCEL) {
                listener.onEnd(view, this);
                reset();
            } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
                listener.onEnd(view, this);
                int oldIndex1 = pointerId1;
                int oldIndex2 = pointerId2;
                reset();
                lastEvent = MotionEvent.obtain(event);
                pointerId1 = primaryChanged ? oldIndex1 : oldIndex2;
                pointerId2 = event.getPointerId(event.getActionIndex());
                primaryChanged = false;
                int index1 = event.findPointerIndex(pointerId1);
                if (index1 < 0 || pointerId1 == pointerId2) {
                    pointerId1 = event.getPointerId(findOtherPointer(event, pointerId2, -1));
                }
                updateVectors(view, event);
                started = listener.onStart(view, this);
            } else if (action == MotionEvent.ACTION_POINTER_UP) {
                int pointerCount = event.getPointerCount();
                int index = event.getActionIndex();
                int pointerId = event.getPointerId(index);
                // With two or fewer pointers, any lift ends the gesture. With more, only a tracked
                // pointer matters, and it is swapped for a free finger when one exists.
                boolean gesturePointerLifted = pointerCount <= 2 || pointerId == pointerId1 || pointerId == pointerId2;
                if (pointerCount > 2) {
                    if (pointerId == pointerId1) {
                        int newIndex2 = findOtherPointer(event, pointerId2, index);
                        if (newIndex2 >= 0) {
                            listener.onEnd(view, this);
                            pointerId1 = event.getPointerId(newIndex2);
                            primaryChanged = true;
                            lastEvent.recycle();
                            lastEvent = MotionEvent.obtain(event);
                            updateVectors(view, event);
                            started = listener.onStart(view, this);
                            gesturePointerLifted = false;
                        }
                    } else if (pointerId == pointerId2) {
                        int newIndex1 = findOtherPointer(event, pointerId1, index);
                        if (newIndex1 >= 0) {
                            listener.onEnd(view, this);
                            pointerId2 = event.getPointerId(newIndex1);
                            primaryChanged = false;
                            lastEvent.recycle();
                            lastEvent = MotionEvent.obtain(event);
                            updateVectors(view, event);
                            started = listener.onStart(view, this);
                            gesturePointerLifted = false;
                        }
                    }
                    // The baseline is refreshed for any lift among more than two pointers, so the
                    // shifted indices do not skew the next move.
                    lastEvent.recycle();
                    lastEvent = MotionEvent.obtain(event);
                    updateVectors(view, event);
                }
                if (gesturePointerLifted) {
                    updateVectors(view, event);
                    // Focus is set to the finger still down before onEnd, so the listener sees
                    // that point.
                    int secondary = pointerId == pointerId1 ? pointerId2 : pointerId1;
                    int index3 = event.findPointerIndex(secondary);
                    focusX = event.getX(index3);
                    focusY = event.getY(index3);
                    listener.onEnd(view, this);
                    reset();
                    // reset() cleared both ids. Keeping the remaining finger lets a later
                    // POINTER_DOWN pair with it.
                    pointerId1 = secondary;
                    primaryChanged = true;
                }
            } else {
                if ((action == MotionEvent.ACTION_MOVE)) {
                    updateVectors(view, event);
                    // Moves whose combined pressure falls below 67% of the baseline are skipped:
                    // 0.5 against 1.0 gives 0.5 and no onScale. A zero baseline gives Infinity,
                    // which passes, or NaN when both are zero, which is skipped.
                    float sc = currPressure / prevPressure;
                    if (sc > 0.67f) {
                        if (listener.onScale(view, this)) {
                            lastEvent.recycle();
                            lastEvent = MotionEvent.obtain(event);
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns the first index that is neither ignoredIndex1 nor the index of otherPointerId, or
     * -1. Pass -1 to exclude nothing extra.
     */
    private int findOtherPointer(MotionEvent event, int otherPointerId, int ignoredIndex1) {
        int pointerCount = event.getPointerCount();
        int otherIndex2 = event.findPointerIndex(otherPointerId);
        for (int ii = 0; ii < pointerCount; ii++) {
            if (ii != ignoredIndex1 && ii != otherIndex2) {
                return ii;
            }
        }
        return -1;
    }

    /**
     * Measures both tracked pointers against the lastEvent baseline, which must be non-null. It
     * also clears the cached span and scale so the getters recompute them.
     */
    private void updateVectors(View view, MotionEvent event) {
        if (prevEvent != null) {
            prevEvent.recycle();
        }
        prevEvent = MotionEvent.obtain(event);
        currentSpan = -1;
        prevSpan = -1;
        scaleFactor = -1;
        delta.set(0F, 0F);
        MotionEvent last = lastEvent;
        int lastIndex1 = last.findPointerIndex(pointerId1);
        int lastIndex2 = last.findPointerIndex(pointerId2);
        int currentIndex1 = event.findPointerIndex(pointerId1);
        int currentIndex2 = event.findPointerIndex(pointerId2);
        // A tracked pointer missing from either event makes the gesture invalid until the next
        // ACTION_DOWN.
        if (lastIndex1 < 0 || lastIndex2 < 0 || currentIndex1 < 0 || currentIndex2 < 0) {
            invalid = true;
            if (started) {
                listener.onEnd(view, this);
            }
        } else {
            float px0 = last.getX(lastIndex1);
            float py0 = last.getY(lastIndex1);
            float px1 = last.getX(lastIndex2);
            float py1 = last.getY(lastIndex2);
            float cx0 = event.getX(currentIndex1);
            float cy0 = event.getY(currentIndex1);
            float cx1 = event.getX(currentIndex2);
            float cy1 = event.getY(currentIndex2);
            float cvx = cx1 - cx0;
            float cvy = cy1 - cy0;
            delta.set(cvx, cvy);
            prevDx = px1 - px0;
            prevDy = py1 - py0;
            currDx = cvx;
            currDy = cvy;
            // The focus is the midpoint: (100,200) and (300,400) give (200,300).
            focusX = cx0 + cvx * 0.5f;
            focusY = cy0 + cvy * 0.5f;
            timeDelta = event.getEventTime() - last.getEventTime();
            currPressure = event.getPressure(currentIndex1) + event.getPressure(currentIndex2);
            prevPressure = last.getPressure(lastIndex1) + last.getPressure(lastIndex2);
        }
    }

    private void reset() {
        if (lastEvent != null) {
            lastEvent.recycle();
            lastEvent = null;
        }
        if (prevEvent != null) {
            prevEvent.recycle();
            prevEvent = null;
        }
        started = false;
        pointerId1 = -1;
        pointerId2 = -1;
        invalid = false;
    }

    /**
     * Return whether a two finger gesture is currently in progress.
     */
    public boolean isInProgress() {
        return started;
    }

    /**
     * Get the X coordinate of the current gesture's focal point. If a gesture is
     * in progress, the focal point is between each of the pointers forming the
     * gesture.
     * <p/>
     * If {@link #isInProgress()} would return false, the result of this function is undefined.
     *
     * @return X coordinate of the focal point in pixels.
     */
    public float getFocusX() {
        return focusX;
    }

    /**
     * Get the Y coordinate of the current gesture's focal point. If a gesture is
     * in progress, the focal point is between each of the pointers forming the
     * gesture.
     * <p/>
     * If {@link #isInProgress()} would return false, the result of this function is undefined.
     *
     * @return Y coordinate of the focal point in pixels.
     */
    public float getFocusY() {
        return focusY;
    }

    /**
     * Return the distance between the first and second fingers currently touching the screen.
     * <p/>
     * If {@link #isInProgress()} would return false, the result of this function is undefined.
     *
     * @return distance between the two touch points in pixels
     */
    public float getCurrentSpan() {
        // -1 marks a value not yet computed, since a real distance is never negative.
        if (currentSpan == -1) {
            final float cvx = currDx;
            final float cvy = currDy;
            currentSpan = (float) Math.sqrt(cvx * cvx + cvy * cvy);
        }
        return currentSpan;
    }

    /**
     * Returns the live object, which every update overwrites. angleBetween also normalizes it in
     * place.
     */
    public PointVector getDelta() {
        return delta;
    }

    /**
     * Return the distance between the first and second fingers at the beginning of the multitouch
     * interaction. This can be compared to the value returned by getCurrentSpan to detect pinch
     * and stretch gestures.
     * <p/>
     * If {@link #isInProgress()} would return false, the result of this function is undefined.
     *
     * @return distance between the two touch points in pixels
     * @see #getCurrentSpan()
     */
    public float getPreviousSpan() {
        if (prevSpan == -1) {
            final float pvx = prevDx;
            final float pvy = prevDy;
            prevSpan = (float) Math.sqrt(pvx * pvx + pvy * pvy);
        }
        return prevSpan;
    }

    /**
     * Return the scaling factor from the previous scale event to the current event.
     * This value is defined as ({@link #getCurrentSpan()} / {@link #getPreviousSpan()}).
     * <p/>
     * If {@link #isInProgress()} would return false, the result of this function is undefined.
     *
     * @return The current scaling factor.
     */
    public float getScaleFactor() {
        if (scaleFactor == -1) {
            // Spans of 300 and 200 give 1.5. A previous span of 0 gives Infinity or NaN.
            scaleFactor = getCurrentSpan() / getPreviousSpan();
        }
        return scaleFactor;
    }

    public static interface MultiTouchListener {

        public boolean onStart(View view, MultiTouchDetector detector);

        public boolean onScale(View view, MultiTouchDetector detector);

        public void onEnd(View view, MultiTouchDetector detector);

    }

    /**
     * Always starts a gesture and never consumes scale events, so the baseline stays at the
     * gesture start.
     */
    public static class MultiTouchAdapter implements MultiTouchListener {

        @Override
        public boolean onStart(View view, MultiTouchDetector detector) {
            return true;
        }

        @Override
        public boolean onScale(View view, MultiTouchDetector detector) {
            return false;
        }

        @Override
        public void onEnd(View view, MultiTouchDetector detector) {

        }
    }
}
