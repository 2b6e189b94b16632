/*
 * Shows four photo frames over a shared background and lets the user drag, pinch-scale and twist
 * the photo in each frame, or double-tap a frame to pick a new photo for it. onCreateView inflates
 * the layout, sizes the frames, builds rounded corner overlays once each corner view has been laid
 * out, prepares the confirm dialog and attaches one touch listener per frame. onActivityCreated
 * then fills the frames from CollageState and creates the double-tap detectors those listeners
 * call. Each listener edits its own Matrix and uses MatrixStore's static matrix for that frame
 * both as the snapshot a gesture starts from and as where the result is kept when the finger
 * lifts. Confirming the dialog starts FolderActivity with the frame number as request code, and
 * onActivityResult loads the chosen photo from CollageState into that frame.
 */
package com.velradex.the.photo.collage.editor2;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.velradex.the.photo.collage.FolderActivity;
import com.velradex.the.photo.collage.HomeActivity;
import com.velradex.the.photo.collage.R;
import com.velradex.the.photo.collage.CollageState;
import com.velradex.the.photo.collage.MatrixStore;
import com.velradex.the.photo.collage.FrameFlags;
import com.velradex.the.photo.collage.MultiTouchDetector;
import com.velradex.the.photo.collage.PointVector;

/**
 * Implements OnGestureListener only so the fragment can be handed to the four GestureDetectors.
 * Every callback of that interface below does nothing or returns false, so the separate double-tap
 * listeners are what react.
 */
public class PhotoEditFragment2 extends Fragment implements OnGestureListener {
    /**
     * The four photo frames. Each one has its own touch listener, double-tap detector, matrix and
     * saved flag, matched by the digit in the name.
     */
    ImageView frame1View;
    ImageView frame2View;
    ImageView frame3View;
    ImageView frame4View;
    RelativeLayout.LayoutParams frameParams = null;
    /**
     * Yes/no dialog shown on a double tap. It is built in each onCreateView and dismissed in
     * onDestroy.
     */
    Dialog confirmDialog;
    /**
     * Frame number, 1 to 4, of the last double tap. The yes button reads it to choose both the
     * "from" extra and the request code. It stays 0 until the first double tap.
     */
    int doubleTapFrame;
    /**
     * Created in onActivityCreated, not onCreateView, so the touch listeners attached earlier
     * depend on that call having run before the first touch reaches them.
     */
    private GestureDetector doubleTapDetector1;
    private GestureDetector doubleTapDetector2;
    private GestureDetector doubleTapDetector3;
    private GestureDetector doubleTapDetector4;
    /**
     * One multi-touch detector is shared by all four frames. Its in-progress state decides whether
     * a frame's double-tap detector sees an event at all.
     */
    private MultiTouchDetector scaleDetector;
    /**
     * Live matrices applied to each frame's image. During a gesture, each move rebuilds a matrix
     * from the MatrixStore snapshot, so it equals the snapshot plus the current gesture's change.
     */
    private Matrix frame1Matrix, frame2Matrix, frame3Matrix, frame4Matrix;
    /**
     * False until a frame's first touch copies its layout-driven image matrix. onActivityResult
     * sets it back to false when a narrow photo is shown with CENTER_CROP, so the next touch
     * copies the new fitted matrix.
     */
    private boolean matrix1Saved, matrix2Saved, matrix3Saved, matrix4Saved;
    /**
     * Overlay views that receive a rounded corner bitmap sized to their own measured width and
     * height.
     */
    private ImageView corner1View;
    private ImageView corner2View;
    private ImageView corner3View;
    private ImageView corner4View;
    RelativeLayout.LayoutParams cornerParams = null;
    /**
     * Let each corner's layout listener do its work once, even though the listener stays
     * registered and is called on every later layout pass.
     */
    private boolean corner1Measured, corner2Measured, corner3Measured, corner4Measured;
    /**
     * Holds whichever rounded bitmap was made last, because all four corner listeners write to it.
     */
    private Bitmap scaledBitmap;
    /**
     * The gesture state below is shared by all four frame listeners: 0 = idle, 1 = one-finger
     * drag, 2 = two-finger scale and rotate. Every ACTION_DOWN resets it, so only one frame is
     * edited at a time. Only the drag start, startPoint, is frame 1's: frames 2 to 4 keep their
     * own.
     */
    int touchMode = 0;
    /**
     * Angle in degrees, from angleBetween, of the line between the two fingers at the moment the
     * second finger went down.
     */
    float startAngle = 0.0f;
    PointF startPoint = new PointF();
    /**
     * Centre between the two fingers when the second one went down. Scaling pivots here, while
     * rotation pivots on the view centre.
     */
    PointF midPoint = new PointF();
    /**
     * Finger distance when the second finger went down, with a floor of 10 px so the scale ratio
     * never divides by zero or by a tiny number.
     */
    float startSpan = 1.0f;
    /**
     * Non-null only from a second finger going down until a finger lifts or a new first touch
     * arrives, and rotation runs only while it is set. It holds x0, x1, y0 and y1 in that order.
     */
    float touchCoords[];
    /**
     * Latest two-finger angle. It is kept between moves but is only read in the move that sets it.
     */
    float currentAngle = 0.0f;


    /**
     * The four matrices are created here, before onCreateView, because the touch listeners and
     * onActivityCreated write into them and assume they exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        frame1Matrix = new Matrix();
        frame2Matrix = new Matrix();
        frame3Matrix = new Matrix();
        frame4Matrix = new Matrix();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.four7_fragment_layout, container, false);

        frame1View = view.findViewById(R.id.image_division2_firstframe_1);
        frame2View = view.findViewById(R.id.image_division2_firstframe_2);
        frame3View = view.findViewById(R.id.image_division2_firstframe_3);
        frame4View = view.findViewById(R.id.image_division2_firstframe_4);
        corner1View = view.findViewById(R.id.image_division2_secondframe_corner);
        corner2View = view.findViewById(R.id.image_division2_secondframe_corner1);
        corner3View = view.findViewById(R.id.image_division2_secondframe_corner2);
        corner4View = view.findViewById(R.id.image_division2_secondframe_corner3);

        // With no background bitmap in CollageState, the root takes the stored colour; otherwise
        // the bitmap is wrapped in a BitmapDrawable.
        if (CollageState.backgroundBitmap == null)
            view.findViewById(R.id.linny).setBackgroundColor(CollageState.backgroundColor);
        else {
            // setBackground exists only from API 16, so older devices get the same drawable
            // through the deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < 16)
                view.findViewById(R.id.linny).setBackgroundDrawable(
                        new BitmapDrawable(getResources(),
                                CollageState.backgroundBitmap));
            else
                view.findViewById(R.id.linny).setBackground(
                        new BitmapDrawable(getResources(),
                                CollageState.backgroundBitmap));
        }
        // One params object is shared by all four frames, so changing it changes every frame. The
        // margin is CollageState.margin on all four sides.
        frameParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        frameParams.setMargins(CollageState.margin, CollageState.margin,
                CollageState.margin, CollageState.margin);

        cornerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        cornerParams.setMargins(CollageState.margin, CollageState.margin,
                CollageState.margin, CollageState.margin);
        frame1View.setLayoutParams(frameParams);
        frame2View.setLayoutParams(frameParams);
        frame3View.setLayoutParams(frameParams);
        frame4View.setLayoutParams(frameParams);

        // Corner sizes are unknown until layout, so each corner view waits for a global layout
        // pass, records its size in CollageState and builds a rounded bitmap of exactly that size.
        corner1View.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        // The flag is checked and set first, so any later layout pass skips the
                        // measurement and the bitmap work.
                        if (!corner1Measured) {
                            corner1Measured = true;
                            // The measured size is published through CollageState as well as used
                            // for the bitmap below.
                            CollageState.firstWidth = corner1View
                                    .getWidth();
                            CollageState.firstHeight = corner1View
                                    .getHeight();

                            // Built from the width and height just measured, plus CollageState's
                            // corner radius and margin.
                            scaledBitmap = HomeActivity.createRoundedBitmap(
                                    CollageState.firstWidth,
                                    CollageState.firstHeight,
                                    CollageState.cornerRadius, CollageState.margin);
                            // If no bitmap comes back, the corner keeps whatever image the layout
                            // gave it.
                            if (scaledBitmap != null)
                                corner1View.setImageBitmap(scaledBitmap);
                        }
                    }
                });

        // Same steps as the first corner, storing the second corner's size.
        corner2View.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        if (!corner2Measured) {
                            corner2Measured = true;
                            CollageState.secondWidth = corner2View
                                    .getWidth();
                            CollageState.secondHeight = corner2View
                                    .getHeight();

                            scaledBitmap = HomeActivity.createRoundedBitmap(
                                    CollageState.secondWidth,
                                    CollageState.secondHeight,
                                    CollageState.cornerRadius, CollageState.margin);
                            if (scaledBitmap != null)
                                corner2View.setImageBitmap(scaledBitmap);
                        }
                    }
                });

        // Same steps again for the third corner.
        corner3View.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        if (!corner3Measured) {
                            corner3Measured = true;
                            CollageState.thirdWidth = corner3View
                                    .getWidth();
                            CollageState.thirdHeight = corner3View
                                    .getHeight();

                            scaledBitmap = HomeActivity.createRoundedBitmap(
                                    CollageState.thirdWidth,
                                    CollageState.thirdHeight,
                                    CollageState.cornerRadius, CollageState.margin);
                            if (scaledBitmap != null)
                                corner3View.setImageBitmap(scaledBitmap);
                        }
                    }
                });

        // Same steps again for the fourth corner.
        corner4View.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        if (!corner4Measured) {
                            corner4Measured = true;
                            CollageState.fourthWidth = corner4View
                                    .getWidth();
                            CollageState.fourthHeight = corner4View
                                    .getHeight();

                            scaledBitmap = HomeActivity.createRoundedBitmap(
                                    CollageState.fourthWidth,
                                    CollageState.fourthHeight,
                                    CollageState.cornerRadius, CollageState.margin);
                            if (scaledBitmap != null)
                                corner4View.setImageBitmap(scaledBitmap);
                        }
                    }
                });

        // A fresh dialog is built each time the view is created, so it is bound to the current
        // activity.
        confirmDialog = null;
        confirmDialog = new Dialog(getActivity(),
                R.style.DialogSlideAnimationTopDown);
        // Must come before setContentView, because a window feature can only be requested before
        // content is added.
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater1 = (LayoutInflater) getActivity()
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent, so the layout root's own layout parameters are not applied
        // until setContentView attaches it.
        View dialogView = inflater1.inflate(R.layout.alert_dialog,
                null);

        confirmDialog.setContentView(dialogView);
        // The back key closes it the same way the No button does.
        confirmDialog.setCancelable(true);

        // A transparent window background lets only the inflated layout's own shapes show around
        // the buttons.
        confirmDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        confirmDialog.getWindow().setGravity(Gravity.CENTER);

        Button noButton = dialogView.findViewById(R.id.no);
        Button yesButton = dialogView.findViewById(R.id.yes);

        // No only cancels the dialog and leaves the frame unchanged.
        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.cancel();
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each frame number maps to the same value for the extra and the request code. For
                // example, a double tap on frame 3 starts FolderActivity with from=3 and request
                // code 3, which onActivityResult matches to frame3View. Any other value starts
                // nothing and only closes the dialog.
                if (doubleTapFrame == 1) {
                    Intent folderIntent = new Intent(getActivity(),
                            FolderActivity.class);
                    folderIntent.putExtra("from", 1);
                    startActivityForResult(folderIntent, 1);
                } else if (doubleTapFrame == 2) {
                    Intent folderIntent = new Intent(getActivity(),
                            FolderActivity.class);
                    folderIntent.putExtra("from", 2);
                    startActivityForResult(folderIntent, 2);
                } else if (doubleTapFrame == 3) {
                    Intent folderIntent = new Intent(getActivity(),
                            FolderActivity.class);
                    folderIntent.putExtra("from", 3);
                    startActivityForResult(folderIntent, 3);
                } else if (doubleTapFrame == 4) {
                    Intent folderIntent = new Intent(getActivity(),
                            FolderActivity.class);
                    folderIntent.putExtra("from", 4);
                    startActivityForResult(folderIntent, 4);
                }
                // Closes the dialog whether or not an activity was started.
                confirmDialog.cancel();
            }
        });

        // Holds the transform values TransformListener computes for one scale event.
        class TransformParams {
            public float scaleFactor;
            public float rotation;
            public float deltaX;
            public float deltaY;
            public float focusX;
            public float focusY;
            public float minScale;
            public float maxScale;
        }

        // Adapter for the shared MultiTouchDetector. It records the gesture's starting focus and
        // delta, then turns each scale event into a scale, rotation and shift measured from that
        // start.
        class TransformListener extends MultiTouchDetector.MultiTouchAdapter {

            /**
             * Delta vector at the start of the gesture, the reference from which rotation is
             * measured.
             */
            private PointVector startFocus = new PointVector();
            private float startFocusX;
            private float startFocusY;

            /**
             * Switches that replace one part of the transform with its neutral value: scale 1,
             * rotation 0 or shift 0.
             */
            public boolean scaleEnabled = true;
            public boolean translateEnabled = true;
            public boolean rotateEnabled = true;

            /**
             * Scale bounds copied into every TransformParams.
             */
            public float minScaleLimit = 0.1f;
            public float maxScaleLimit = 10.0f;

            @SuppressWarnings("unused")
            @Override
            public boolean onStart(View view, MultiTouchDetector detectorFactory) {
                // Focus at the start of the gesture. Later focus positions are measured against
                // it, so a finger pair moved 30 px right gives deltaX 30.
                startFocusX = detectorFactory.getFocusX();
                startFocusY = detectorFactory.getFocusY();
                startFocus.set(detectorFactory.getDelta());
                return true;
            }

            /**
             * Builds a TransformParams from the detector's current state, relative to the values
             * onStart saved, and returns false.
             */
            @SuppressWarnings("unused")
            @Override
            public boolean onScale(View view, MultiTouchDetector detector) {
                TransformParams params = new TransformParams();
                // Uses the detector's scale factor when scaling is enabled and 1 otherwise.
                params.scaleFactor = (scaleEnabled ? detector.getScaleFactor()
                        : 1.0f);
                // Angle from the starting delta vector to the current one, as computed by
                // PointVector.
                params.rotation = (rotateEnabled ? PointVector.angleBetween(
                        startFocus, detector.getDelta()) : 0.0f);
                params.deltaX = (translateEnabled ? detector.getFocusX()
                        - startFocusX : 0.0f);
                params.deltaY = (translateEnabled ? detector.getFocusY()
                        - startFocusY : 0.0f);
                params.focusX = startFocusX;
                params.focusY = startFocusY;
                params.minScale = minScaleLimit;
                params.maxScale = maxScaleLimit;
                return false;
            }
        }

        // Created after the local classes it needs. All four frame listeners share this one
        // instance.
        scaleDetector = new MultiTouchDetector(new TransformListener());

        // Frame 1's listener, which the other three repeat with their own matrix, snapshot, saved
        // flag, detector and frame number. It feeds the shared detector and lets the double-tap
        // detector see the event unless a multi-touch gesture is running. It then updates the
        // frame matrix according to the action and applies it.
        frame1View.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                ImageView view = (ImageView) v;
                // Fed first, so isInProgress reflects this event when deciding whether the
                // double-tap detector gets it.
                scaleDetector.handleTouch(view, event);
                boolean isConsumed = scaleDetector.isInProgress();
                if (!isConsumed)
                    isConsumed = doubleTapDetector1.onTouchEvent(event);

                // The mask strips the pointer index, so second-finger down and up events reach the
                // POINTER cases whichever finger they belong to.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // On the first touch, the view's current image matrix (from its layout
                        // scale type) is copied before switching to MATRIX, so the photo does not
                        // jump. This runs again only after a newly picked photo is fitted.
                        if (!matrix1Saved) {
                            Matrix matrix = frame1View.getImageMatrix();
                            frame1Matrix.set(matrix);
                            frame1View.setScaleType(ScaleType.MATRIX);
                            matrix1Saved = true;
                        }
                        // Each new touch of a frame calls clearEditMode and then writes the
                        // frame's number, 1 here and 2 to 4 in the others, to
                        // HomeActivity.selectedEffect.
                        HomeActivity.clearEditMode();
                        HomeActivity.selectedEffect = 1;
                        // Snapshot taken as the base for this drag; every move applies its offset
                        // to a copy of it.
                        MatrixStore.matrix1.set(frame1Matrix);
                        startPoint.set(event.getX(), event.getY());
                        touchMode = 1;
                        // Clearing touchCoords keeps leftover two-finger state from rotating this
                        // drag.
                        touchCoords = null;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Distance between fingers 0 and 1, with a 10 px floor. For example,
                        // fingers 4 px apart give 10, so a later 40 px span scales by 4 rather
                        // than by 10.
                        startSpan = Math.max(spanBetween(event), 10f);
                        // The snapshot is taken again, so the pinch builds on the drag done so far
                        // instead of jumping back to where the first touch began.
                        MatrixStore.matrix1.set(frame1Matrix);
                        midpoint(midPoint, event);
                        touchMode = 2;
                        // The first two pointers' coordinates are kept, but the move branch only
                        // checks that the array is non-null.
                        float coordsAll[] = new float[4];
                        coordsAll[0] = event.getX(0);
                        coordsAll[1] = event.getX(1);
                        coordsAll[2] = event.getY(0);
                        coordsAll[3] = event.getY(1);
                        touchCoords = coordsAll;
                        startAngle = angleBetween(event);
                        break;

                    // Commits the finished gesture to MatrixStore, which is read back whenever the
                    // frames are filled again.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        MatrixStore.matrix1.set(frame1Matrix);
                        break;
                    // Lifting either finger ends two-finger mode without returning to drag mode.
                    // The remaining finger moves nothing until it lifts and a new ACTION_DOWN
                    // starts a gesture.
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        touchCoords = null;
                        break;

                    // Each move starts from the snapshot and applies the total change since the
                    // gesture began, so small errors do not build up across moves.
                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            // For example, a touch down at (100, 200) that moves to (130, 180)
                            // shifts the snapshot by (30, -20).
                            frame1Matrix.set(MatrixStore.matrix1);
                            frame1Matrix.postTranslate(event.getX()
                                    - startPoint.x, event.getY() - startPoint.y);
                        } else if (touchMode == 2
                                && event.getPointerCount() == 2) {
                            // Exactly two pointers are required. An event with a third finger
                            // skips this branch and leaves the matrix as it was last applied.
                            float newSpan = spanBetween(event);
                            frame1Matrix.set(MatrixStore.matrix1);
                            // A span of 10 px or less keeps the snapshot's scale. For example, a
                            // start of 100 px and a current span of 150 px scales by 1.5 about
                            // midPoint.
                            if (newSpan > 10f) {
                                float scale = (newSpan / startSpan);
                                frame1Matrix.postScale(scale, scale, midPoint.x,
                                        midPoint.y);
                            }

                            if (touchCoords != null) {
                                currentAngle = angleBetween(event);
                                // Degrees turned since the second finger went down. For example, a
                                // start of 10 and a current angle of 40 rotates the snapshot 30
                                // degrees. Across the atan2 seam, 170 to -170 gives -340, which
                                // turns the image the same as +20.
                                float deltaAngle = (currentAngle - startAngle);
                                // The pivot is the view centre from the measured size, halved in
                                // integer arithmetic, so a view 301 px wide pivots at x 150.
                                frame1Matrix.postRotate(deltaAngle,
                                        (view.getMeasuredWidth() / 2),
                                        (view.getMeasuredHeight() / 2));
                            }
                        }
                        break;
                }

                // Applied after each event, down and up included, so the view shows frame1Matrix
                // whichever branch ran.
                view.setImageMatrix(frame1Matrix);

                // When neither the multi-touch detector nor the double-tap detector claimed the
                // event, the shared detector is given it again and its result becomes the return
                // value.
                if (!isConsumed)
                    isConsumed = scaleDetector.handleTouch(view, event);

                // Tells the framework whether this listener handled the event; false passes the
                // event on to the view's own onTouchEvent.
                return isConsumed;

            }
        });

        frame2View.setOnTouchListener(new View.OnTouchListener() {
            // Frames 2 to 4 each keep their own drag start here instead of using the fragment
            // field that frame 1 uses.
            PointF startPoint = new PointF();

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                ImageView view = (ImageView) v;
                scaleDetector.handleTouch(view, event);
                boolean isConsumed = scaleDetector.isInProgress();
                if (!isConsumed)
                    isConsumed = doubleTapDetector2.onTouchEvent(event);

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!matrix2Saved) {
                            Matrix matrix = frame2View.getImageMatrix();
                            frame2Matrix.set(matrix);
                            frame2View.setScaleType(ScaleType.MATRIX);
                            matrix2Saved = true;
                        }
                        HomeActivity.clearEditMode();
                        HomeActivity.selectedEffect = 2;
                        MatrixStore.matrix2.set(frame2Matrix);
                        startPoint.set(event.getX(), event.getY());
                        touchMode = 1;
                        touchCoords = null;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        startSpan = Math.max(spanBetween(event), 10f);
                        MatrixStore.matrix2.set(frame2Matrix);
                        midpoint(midPoint, event);
                        touchMode = 2;
                        float coordsAll[] = new float[4];
                        coordsAll[0] = event.getX(0);
                        coordsAll[1] = event.getX(1);
                        coordsAll[2] = event.getY(0);
                        coordsAll[3] = event.getY(1);
                        touchCoords = coordsAll;
                        startAngle = angleBetween(event);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        MatrixStore.matrix2.set(frame2Matrix);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        touchCoords = null;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            frame2Matrix.set(MatrixStore.matrix2);
                            frame2Matrix.postTranslate(event.getX()
                                    - startPoint.x, event.getY() - startPoint.y);
                        } else if (touchMode == 2
                                && event.getPointerCount() == 2) {
                            float newSpan = spanBetween(event);
                            frame2Matrix.set(MatrixStore.matrix2);
                            if (newSpan > 10f) {
                                float scale = (newSpan / startSpan);
                                frame2Matrix.postScale(scale, scale, midPoint.x,
                                        midPoint.y);
                            }

                            if (touchCoords != null) {
                                currentAngle = angleBetween(event);
                                float deltaAngle = (currentAngle - startAngle);
                                frame2Matrix.postRotate(deltaAngle,
                                        (view.getMeasuredWidth() / 2),
                                        (view.getMeasuredHeight() / 2));
                            }
                        }
                        break;
                }

                view.setImageMatrix(frame2Matrix);

                if (!isConsumed)
                    isConsumed = scaleDetector.handleTouch(view, event);

                return isConsumed;

            }
        });

        frame3View.setOnTouchListener(new View.OnTouchListener() {
            PointF startPoint = new PointF();

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                ImageView view = (ImageView) v;
                // Frames 3 and 4 pass each event through logEvent before the shared detector sees
                // it.
                logEvent(event);
                scaleDetector.handleTouch(view, event);
                boolean isConsumed = scaleDetector.isInProgress();
                if (!isConsumed)
                    isConsumed = doubleTapDetector3.onTouchEvent(event);

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!matrix3Saved) {
                            Matrix matrix = frame3View.getImageMatrix();
                            frame3Matrix.set(matrix);
                            frame3View.setScaleType(ScaleType.MATRIX);
                            matrix3Saved = true;
                        }
                        HomeActivity.clearEditMode();
                        HomeActivity.selectedEffect = 3;
                        MatrixStore.matrix3.set(frame3Matrix);
                        startPoint.set(event.getX(), event.getY());
                        touchMode = 1;
                        touchCoords = null;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        startSpan = Math.max(spanBetween(event), 10f);
                        MatrixStore.matrix3.set(frame3Matrix);
                        midpoint(midPoint, event);
                        touchMode = 2;
                        float coordsAll[] = new float[4];
                        coordsAll[0] = event.getX(0);
                        coordsAll[1] = event.getX(1);
                        coordsAll[2] = event.getY(0);
                        coordsAll[3] = event.getY(1);
                        touchCoords = coordsAll;
                        startAngle = angleBetween(event);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        MatrixStore.matrix3.set(frame3Matrix);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        touchCoords = null;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            frame3Matrix.set(MatrixStore.matrix3);
                            frame3Matrix.postTranslate(event.getX()
                                    - startPoint.x, event.getY() - startPoint.y);
                        } else if (touchMode == 2
                                && event.getPointerCount() == 2) {
                            float newSpan = spanBetween(event);
                            frame3Matrix.set(MatrixStore.matrix3);
                            if (newSpan > 10f) {
                                float scale = (newSpan / startSpan);
                                frame3Matrix.postScale(scale, scale, midPoint.x,
                                        midPoint.y);
                            }

                            if (touchCoords != null) {
                                currentAngle = angleBetween(event);
                                float deltaAngle = (currentAngle - startAngle);
                                frame3Matrix.postRotate(deltaAngle,
                                        (view.getMeasuredWidth() / 2),
                                        (view.getMeasuredHeight() / 2));
                            }
                        }
                        break;
                }
                view.setImageMatrix(frame3Matrix);
                if (!isConsumed)
                    isConsumed = scaleDetector.handleTouch(view, event);
                return isConsumed;
            }
        });

        // Same steps as frame 1, using frame4Matrix, MatrixStore.matrix4 and doubleTapDetector4.
        frame4View.setOnTouchListener(new View.OnTouchListener() {
            PointF startPoint = new PointF();

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                ImageView view = (ImageView) v;
                logEvent(event);
                scaleDetector.handleTouch(view, event);
                boolean isConsumed = scaleDetector.isInProgress();
                if (!isConsumed)
                    isConsumed = doubleTapDetector4.onTouchEvent(event);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!matrix4Saved) {
                            Matrix matrix = frame4View.getImageMatrix();
                            frame4Matrix.set(matrix);
                            frame4View.setScaleType(ScaleType.MATRIX);
                            matrix4Saved = true;
                        }
                        HomeActivity.clearEditMode();
                        HomeActivity.selectedEffect = 4;
                        MatrixStore.matrix4.set(frame4Matrix);
                        startPoint.set(event.getX(), event.getY());
                        touchMode = 1;
                        touchCoords = null;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        startSpan = Math.max(spanBetween(event), 10f);
                        MatrixStore.matrix4.set(frame4Matrix);
                        midpoint(midPoint, event);
                        touchMode = 2;
                        float coordsAll[] = new float[4];
                        coordsAll[0] = event.getX(0);
                        coordsAll[1] = event.getX(1);
                        coordsAll[2] = event.getY(0);
                        coordsAll[3] = event.getY(1);
                        touchCoords = coordsAll;
                        startAngle = angleBetween(event);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        MatrixStore.matrix4.set(frame4Matrix);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        touchCoords = null;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            frame4Matrix.set(MatrixStore.matrix4);
                            frame4Matrix.postTranslate(event.getX()
                                    - startPoint.x, event.getY() - startPoint.y);
                        } else if (touchMode == 2
                                && event.getPointerCount() == 2) {
                            float newSpan = spanBetween(event);
                            frame4Matrix.set(MatrixStore.matrix4);
                            if (newSpan > 10f) {
                                float scale = (newSpan / startSpan);
                                frame4Matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            }

                            if (touchCoords != null) {
                                currentAngle = angleBetween(event);
                                // Same angle delta and view-centre pivot as the other frames,
                                // written inline.
                                frame4Matrix.postRotate((currentAngle - startAngle), (view.getMeasuredWidth() / 2), (view.getMeasuredHeight() / 2));
                            }
                        }
                        break;
                }
                view.setImageMatrix(frame4Matrix);

                if (!isConsumed)
                    isConsumed = scaleDetector.handleTouch(view, event);

                return isConsumed;
            }
        });

        return view;

    }

    /**
     * Runs after onCreateView, so the views already exist. It fills each frame and creates the
     * double-tap detectors that the touch listeners call.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fragment itself is the gesture listener; the double-tap listener attached below is
        // what reacts.
        doubleTapDetector1 = new GestureDetector(this);

        GestureDetector.OnDoubleTapListener doubleTapListener1 = new OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Frame 1's single-tap callback returns true, while the other three return false.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {

                // Records which frame was double-tapped before showing the dialog, because the yes
                // button reads it later.
                doubleTapFrame = 1;
                confirmDialog.show();

                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

        };
        doubleTapDetector1.setOnDoubleTapListener(doubleTapListener1);

        // An edited photo wins over the original. It is shown with the stored matrix, and the live
        // matrix is set to match so the next gesture starts from the same placement.
        if (FrameFlags.edited1) {
            frame1View.setImageBitmap(CollageState.editedPhoto1);
            frame1View.setScaleType(ScaleType.MATRIX);
            frame1View.setImageMatrix(MatrixStore.matrix1);
            // matrix1Saved stays false, so the first touch copies the view's image matrix, which
            // is this same stored matrix, and the photo does not move.
            frame1Matrix.set(MatrixStore.matrix1);

        } else if (CollageState.image1 != null) {
            // Photos at most 500 px wide keep the layout's scale type and skip the stored matrix,
            // while wider ones use MatrixStore's. For example, a 480 px photo is fitted by the
            // layout, and a 1200 px one is placed by matrix1.
            if (CollageState.image1.getWidth() <= 500) {
                frame1View.setImageBitmap(CollageState.image1);
            } else {
                frame1View.setImageBitmap(CollageState.image1);
                frame1View.setScaleType(ScaleType.MATRIX);
                frame1View.setImageMatrix(MatrixStore.matrix1);
                frame1Matrix.set(MatrixStore.matrix1);
            }
        }

        // Frames 2 to 4 follow the same order of choices as frame 1.
        if (FrameFlags.edited2) {
            frame2View.setImageBitmap(CollageState.editedPhoto2);
            frame2View.setScaleType(ScaleType.MATRIX);
            frame2View.setImageMatrix(MatrixStore.matrix2);
            frame2Matrix.set(MatrixStore.matrix2);

        } else if (CollageState.image2 != null) {

            if (CollageState.image2.getWidth() <= 500) {
                frame2View.setImageBitmap(CollageState.image2);
            } else {
                frame2View.setImageBitmap(CollageState.image2);
                frame2View.setScaleType(ScaleType.MATRIX);
                frame2View.setImageMatrix(MatrixStore.matrix2);
                frame2Matrix.set(MatrixStore.matrix2);
            }
        }

        if (FrameFlags.edited3) {
            frame3View.setImageBitmap(CollageState.editedPhoto3);
            frame3View.setScaleType(ScaleType.MATRIX);
            frame3View.setImageMatrix(MatrixStore.matrix3);
            frame3Matrix.set(MatrixStore.matrix3);
        } else if ((CollageState.image3) != null) {
            if ((CollageState.image3).getWidth() <= 500) {
                frame3View.setImageBitmap((CollageState.image3));
            } else {
                frame3View.setImageBitmap((CollageState.image3));
                frame3View.setScaleType(ScaleType.MATRIX);
                frame3View.setImageMatrix(MatrixStore.matrix3);
                frame3Matrix.set(MatrixStore.matrix3);
            }
        }

        if (FrameFlags.edited4) {
            frame4View.setImageBitmap(CollageState.editedPhoto4);
            frame4View.setScaleType(ScaleType.MATRIX);
            frame4View.setImageMatrix(MatrixStore.matrix4);
            frame4Matrix.set(MatrixStore.matrix4);
        } else if ((CollageState.image4) != null) {
            if ((CollageState.image4).getWidth() <= 500) {
                frame4View.setImageBitmap((CollageState.image4));
            } else {
                frame4View.setImageBitmap((CollageState.image4));
                frame4View.setScaleType(ScaleType.MATRIX);
                frame4View.setImageMatrix(MatrixStore.matrix4);
                frame4Matrix.set(MatrixStore.matrix4);
            }

        }

        // Detectors 2 to 4 are created after the frames are filled. Each differs only in the frame
        // number it records.
        doubleTapDetector2 = new GestureDetector(this);
        GestureDetector.OnDoubleTapListener doubleTapListener2 = new OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                doubleTapFrame = 2;
                confirmDialog.show();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {

                return false;
            }

        };
        doubleTapDetector2.setOnDoubleTapListener(doubleTapListener2);

        doubleTapDetector3 = new GestureDetector(this);
        GestureDetector.OnDoubleTapListener doubleTapListener3 = new OnDoubleTapListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {

                doubleTapFrame = 3;
                confirmDialog.show();

                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {

                return false;
            }

        };
        doubleTapDetector3.setOnDoubleTapListener(doubleTapListener3);

        doubleTapDetector4 = new GestureDetector(this);
        GestureDetector.OnDoubleTapListener doubleTapListener4 = new OnDoubleTapListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {

                doubleTapFrame = 4;
                confirmDialog.show();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {

                return false;
            }

        };
        doubleTapDetector4.setOnDoubleTapListener(doubleTapListener4);

    }

    /**
     * The request code is the frame number passed in the yes handler. Only RESULT_OK is handled.
     * The new photo is read from CollageState, not from the returned intent. The same 500 px width
     * rule as above decides between the layout scale type and the stored matrix.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs only when the picker returns OK for frame 1. A cancelled pick or a null image1
        // leaves the frame as it was.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (CollageState.image1 != null) {
                if (CollageState.image1.getWidth() <= 500) {
                    frame1View.setImageBitmap(CollageState.image1);
                    // CENTER_CROP fits the narrow photo. Clearing the saved flag makes the next
                    // touch copy that fitted matrix into frame1Matrix before switching to MATRIX.
                    frame1View.setScaleType(ScaleType.CENTER_CROP);
                    matrix1Saved = false;
                } else {
                    // Wide photos take MatrixStore.matrix1 as it stands, and frame1Matrix is set
                    // to match so the next drag starts from it.
                    frame1View.setImageBitmap(CollageState.image1);
                    frame1View.setScaleType(ScaleType.MATRIX);
                    frame1View.setImageMatrix(MatrixStore.matrix1);
                    frame1Matrix.set(MatrixStore.matrix1);
                }
            }
        }

        // Request codes 2 to 4 repeat the same steps for their own frames.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (CollageState.image2 != null) {
                if (CollageState.image2.getWidth() <= 500) {
                    frame2View.setImageBitmap(CollageState.image2);
                    frame2View.setScaleType(ScaleType.CENTER_CROP);
                    matrix2Saved = false;
                } else {
                    frame2View.setImageBitmap(CollageState.image2);
                    frame2View.setScaleType(ScaleType.MATRIX);
                    frame2View.setImageMatrix(MatrixStore.matrix2);
                    frame2Matrix.set(MatrixStore.matrix2);
                }
            }
        }

        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            if (CollageState.image3 != null) {
                if (CollageState.image3.getWidth() <= 500) {
                    frame3View.setImageBitmap(CollageState.image3);
                    frame3View.setScaleType(ScaleType.CENTER_CROP);
                    matrix3Saved = false;
                } else {
                    frame3View.setImageBitmap(CollageState.image3);
                    frame3View.setScaleType(ScaleType.MATRIX);
                    frame3View.setImageMatrix(MatrixStore.matrix3);
                    frame3Matrix.set(MatrixStore.matrix3);
                }
            }
        }

        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            if (CollageState.image4 != null) {
                if (CollageState.image4.getWidth() <= 500) {
                    frame4View.setImageBitmap(CollageState.image4);
                    frame4View.setScaleType(ScaleType.CENTER_CROP);
                    matrix4Saved = false;
                } else {
                    frame4View.setImageBitmap(CollageState.image4);
                    frame4View.setScaleType(ScaleType.MATRIX);
                    frame4View.setImageMatrix(MatrixStore.matrix4);
                    frame4Matrix.set(MatrixStore.matrix4);
                }
            }
        }

    }

    /**
     * Returns false like the other gesture callbacks; GestureDetector still reports double taps to
     * the separately attached OnDoubleTapListener.
     */
    @Override
    public boolean onDown(MotionEvent e) {

        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {

        return false;
    }

    /**
     * Direction in degrees, from atan2, of the vector from pointer 1 to pointer 0, in the range
     * -180 to 180. For example, pointer 0 at (200, 100) and pointer 1 at (100, 100) give 0, and
     * swapping them gives 180. The event must have at least two pointers.
     */
    private float angleBetween(MotionEvent e1) {
        float x = e1.getX(0) - e1.getX(1);
        float y = e1.getY(0) - e1.getY(1);
        return (float) Math.toDegrees(Math.atan2(y, x));
    }

    /**
     * Straight-line distance between pointers 0 and 1. For example, 30 px apart in x and 40 px
     * apart in y gives 50.
     */
    private float spanBetween(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the point halfway between pointers 0 and 1 into the caller's PointF instead of making
     * a new one. For example, (100, 200) and (300, 400) give (200, 300).
     */
    private void midpoint(PointF result, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        result.set(x / 2, y / 2);
    }

    /**
     * Builds a one-line text of the action and every pointer's id and position, such as event
     * ACTION_MOVE[#0(pid 0)=120,340;#1(pid 1)=220,300].
     */
    private void logEvent(MotionEvent event) {
        // Indexed by the masked action code, so the names follow MotionEvent's numbering from DOWN
        // at 0 to POINTER_UP at 6.
        String actionNames[] = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
                "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };
        StringBuilder sb = new StringBuilder();
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_").append(actionNames[actionCode]);
        if ((actionCode == MotionEvent.ACTION_POINTER_DOWN) || (actionCode == MotionEvent.ACTION_POINTER_UP)) {
            // For pointer down and up, the bits above ACTION_POINTER_ID_SHIFT hold the pointer
            // index, which is appended as pid.
            sb.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            sb.append(")");
        }
        sb.append("[");
        for (int i = 0; i < event.getPointerCount(); i++) {
            sb.append("#").append(i);
            sb.append("(pid ").append(event.getPointerId(i));
            sb.append(")=").append((int) event.getX(i));
            sb.append(",").append((int) event.getY(i));
            if (i + 1 < event.getPointerCount())
                sb.append(";");
        }
        sb.append("]");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog if it is still showing, so its window does not outlive the
        // fragment.
        if (confirmDialog != null) confirmDialog.dismiss();
        super.onDestroy();

        System.gc();
    }

}
