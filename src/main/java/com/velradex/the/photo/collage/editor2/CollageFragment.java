/*
 * Shows a four-frame photo collage and lets the user move, pinch-scale and rotate the picture
 * inside each frame and replace it. onCreateView sets the background from CollageState, builds the
 * rounded corner bitmaps once the views are laid out, prepares the confirm dialog and attaches one
 * touch listener per frame. onActivityCreated creates the double-tap detectors and restores each
 * frame's picture and matrix from CollageState, FrameFlags and MatrixStore. A double tap stores
 * the frame number in selectedFrame and shows the dialog, whose yes button starts FolderActivity
 * with that number as request code. onActivityResult then puts the chosen bitmap into that frame.
 * Each frame's transform is rebuilt on every move from a baseline kept in MatrixStore and is saved
 * back there when the gesture ends.
 */
package com.velradex.the.photo.collage.editor2;

import static android.app.Activity.RESULT_OK;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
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
 * Also serves as the OnGestureListener for the four double-tap GestureDetectors; all of those
 * callbacks do nothing, so only the double-tap listeners attached in onActivityCreated react.
 */
public class CollageFragment extends Fragment implements GestureDetector.OnGestureListener {

    /**
     * The four photo views; each one's touch listener, double-tap detector, working matrix and
     * MatrixStore entry share its number.
     */
    ImageView imageFrame1;
    ImageView imageFrame2;
    ImageView imageFrame3;
    ImageView imageFrame4;

  
    /**
     * Shared by all four corner layout callbacks, so after they have all run it holds only the
     * bitmap built last.
     */
    private Bitmap scaledBitmap;
    /**
     * Both parameter objects get the same MATCH_PARENT size and CollageState.margin on every side;
     * frames 1 and 2 share one object and frames 3 and 4 the other.
     */
    RelativeLayout.LayoutParams bottomLayoutParams = null;
    RelativeLayout.LayoutParams topLayoutParams = null;

    /**
     * Views that receive a rounded bitmap sized to their own laid-out width and height.
     */
    private ImageView cornerImage1;
    private ImageView cornerImage2;
    private ImageView cornerImage3;
    private ImageView cornerImage4;
    /**
     * Created in onActivityCreated, which runs after onCreateView, and read by the touch listeners
     * only when an event arrives.
     */
    private GestureDetector doubleTapDetector1;
    private GestureDetector doubleTapDetector2;
    private GestureDetector doubleTapDetector3;
    private GestureDetector doubleTapDetector4;

    /**
     * Confirm dialog shown on a double tap; its yes button opens the photo picker for
     * selectedFrame.
     */
    Dialog pickerDialog;

    /**
     * False until the frame's first ACTION_DOWN copies the view's current image matrix;
     * onActivityResult sets it back to false when a narrow photo is shown with CENTER_CROP.
     */
    private boolean matrixApplied1;
    private boolean matrixApplied2;
    private boolean matrixApplied3;
    private boolean matrixApplied4;

    /**
     * The matrix each frame is actually drawn with; the touch listeners rebuild it from the
     * MatrixStore baseline on every move.
     */
    private Matrix frameMatrix1;
    private Matrix frameMatrix2;
    private Matrix frameMatrix3;
    private Matrix frameMatrix4;

    /**
     * Set at the start of each corner's first global-layout callback so the bitmap is built only
     * once per fragment view.
     */
    private boolean cornerLaidOut1;
    private boolean cornerLaidOut2;
    private boolean cornerLaidOut3;
    private boolean cornerLaidOut4;

    // Touch modes
    private static final int NONE = 0;

    /**
     * Single finger down: moves translate the picture.
     */
    private static final int DRAG = 1;

    /**
     * Two fingers down: moves scale about midPoint and rotate about the view centre.
     */
    private static final int ZOOM = 2;


    /**
     * touchMode and startPoint serve frame 1, and frames 2 to 4 keep their own. The midpoint,
     * spacing, angle and pointer fields below are shared by all four frame listeners. A gesture on
     * one frame overwrites those values of another.
     */
    int touchMode = NONE;
    private int touchMode2 = NONE;
    private int touchMode3 = NONE;
    private int touchMode4 = NONE;
    /**
     * Finger-down positions used for the drag offsets of frames 2 to 4.
     */
    private final PointF startPoint2 = new PointF();
    private final PointF startPoint3 = new PointF();
    private final PointF startPoint4 = new PointF();


    // Rotation angle when the second finger went down
    float startAngle = 0;


    /**
     * Drag offsets are measured from this point rather than from the previous move, because every
     * move first resets the matrix to the stored baseline.
     */
    PointF startPoint = new PointF();


    /**
     * Pivot for pinch scaling, fixed when the second finger goes down, so scaling stays about that
     * first midpoint even as the fingers move.
     */
    PointF midPoint = new PointF();


    // Initial zoom distance
    float startSpacing = 1f;


    // Initial on-screen touch locations
    float[] pointerCoords = null;


    // The current rotation angle
    float currentAngle = 0;

    /**
     * 1 to 4 after a double tap; any other value makes the yes button launch nothing and only
     * close the dialog.
     */
    int selectedFrame = 0;

    /**
     * A single detector fed by all four frame listeners; whether it reports a gesture in progress
     * decides if the double-tap detector sees the event.
     */
    private MultiTouchDetector touchHelper;

    /**
     * Fragments must keep a public no-argument constructor so the framework can re-create them.
     */
    public CollageFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The matrices are allocated here because onCreate runs before onCreateView and
        // onActivityCreated, which both write into them.
        super.onCreate(savedInstanceState);
        frameMatrix1 = new Matrix();
        frameMatrix2 = new Matrix();
        frameMatrix3 = new Matrix();
        frameMatrix4 = new Matrix();

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View rootView = inflater.inflate(R.layout.four11_fragment_layout, container, false);

        imageFrame1 = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_1);
        imageFrame2 = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_2);
        imageFrame3 = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_3);
        imageFrame4 = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_4);

        cornerImage1 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner);
        cornerImage2 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner1);
        cornerImage3 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner2);
        cornerImage4 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner3);

        // A background bitmap, when present, takes priority over CollageState.backgroundColor; the
        // colour is used only when no bitmap is set.
        if (CollageState.backgroundBitmap == null) {
            //if the background is not set
            rootView.findViewById(R.id.linny).setBackgroundColor(CollageState.backgroundColor);

        } else {
            //if the background is set
            if(Build.VERSION.SDK_INT < 16) {
                // View.setBackground exists only from API 16, so older versions use the deprecated
                // setBackgroundDrawable with the same drawable.
                rootView.findViewById(R.id.linny).setBackgroundDrawable(new BitmapDrawable(getResources(), CollageState.backgroundBitmap));
            }else{
                rootView.findViewById(R.id.linny).setBackground(new BitmapDrawable(getResources(), CollageState.backgroundBitmap));

            }
        }


        // The margin from CollageState is applied on all four sides of every frame, which sets the
        // gap between pictures.
        bottomLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        bottomLayoutParams.setMargins(CollageState.margin,CollageState.margin,CollageState.margin,CollageState.margin);
        topLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        topLayoutParams.setMargins(CollageState.margin,CollageState.margin,CollageState.margin,CollageState.margin);


        // Frames 1 and 2 end up with the same LayoutParams instance, as do frames 3 and 4, so
        // changing one object's margins changes both frames that use it.
        imageFrame1.setLayoutParams(topLayoutParams);
        imageFrame2.setLayoutParams(topLayoutParams);
        imageFrame3.setLayoutParams(bottomLayoutParams);
        imageFrame4.setLayoutParams(bottomLayoutParams);


        // The corner's size is known only after layout, so the rounded bitmap is built in the
        // first global-layout callback. The size is also stored in CollageState. The listener stays
        // registered, and the flag makes later layout passes return at once.
        cornerImage1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!cornerLaidOut1) {
                    // Ensure we call this only once
                    cornerLaidOut1 = true;
                    // The flag is set before the size is read, so whatever size this first pass
                    // reports is the one stored and used.
                    CollageState.firstWidth = cornerImage1.getWidth();
                    CollageState.firstHeight = cornerImage1.getHeight();


                    // The rounded bitmap uses this view's size together with
                    // CollageState.cornerRadius and margin; a null result leaves the view's image
                    // as it was.
                    scaledBitmap = HomeActivity.createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);

                    if (scaledBitmap != null) {
                        cornerImage1.setImageBitmap(scaledBitmap);
                    }

                }


            }


        });

        // Second corner: stores its size in secondWidth and secondHeight and overwrites
        // scaledBitmap with its own rounded bitmap.
        cornerImage2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!cornerLaidOut2) {
                    // Ensure we call this only once
                    cornerLaidOut2 = true;
                    CollageState.secondWidth = cornerImage2.getWidth();
                    CollageState.secondHeight = cornerImage2.getHeight();


                    scaledBitmap = HomeActivity.createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);

                    if (scaledBitmap != null) {
                        cornerImage2.setImageBitmap(scaledBitmap);
                    }

                }


            }


        });

        // Third corner: same one-time build, storing thirdWidth and thirdHeight.
        cornerImage3.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!cornerLaidOut3) {
                    // Ensure we call this only once
                    cornerLaidOut3 = true;
                    CollageState.thirdWidth = cornerImage3.getWidth();
                    CollageState.thirdHeight = cornerImage3.getHeight();


                    scaledBitmap = HomeActivity.createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);

                    if (scaledBitmap != null) {
                        cornerImage3.setImageBitmap(scaledBitmap);
                    }

                }


            }


        });

        // Fourth corner: same one-time build, storing fourthWidth and fourthHeight.
        cornerImage4.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!cornerLaidOut4) {
                    // Ensure we call this only once
                    cornerLaidOut4 = true;
                    CollageState.fourthWidth = cornerImage4.getWidth();
                    CollageState.fourthHeight = cornerImage4.getHeight();


                    scaledBitmap = HomeActivity.createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.cornerRadius, CollageState.margin);

                    if (scaledBitmap != null) {
                        cornerImage4.setImageBitmap(scaledBitmap);
                    }

                }


            }


        });

        pickerDialog = null;
        // A transparent window background and no title leave only the inflated alert_dialog layout
        // visible, centred; being cancelable, back or an outside tap closes it.
        pickerDialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);
        pickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater1.inflate(R.layout.alert_dialog, null);
        pickerDialog.setContentView(layout);
        pickerDialog.setCancelable(true);
        pickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pickerDialog.getWindow().setGravity(Gravity.CENTER);

        // The no button only cancels; the yes button opens the picker for selectedFrame and then
        // cancels.
        Button nobtn = (Button) layout.findViewById(R.id.no);
        Button yesbtn = (Button) layout.findViewById(R.id.yes);

        nobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerDialog.cancel();
            }
        });

        // The frame number goes out both as the "from" extra and as the request code, and
        // onActivityResult relies on that code to know which frame to fill.
        yesbtn.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                if (selectedFrame == 1) {
                    //choose the photos from gallery
                    Intent intent3 = new Intent(getActivity(), FolderActivity.class);
                    intent3.putExtra("from", 1);
                    startActivityForResult(intent3, 1);


                } else if (selectedFrame == 2) {
                    Intent intent3 = new Intent(getActivity(), FolderActivity.class);
                    intent3.putExtra("from", 2);
                    startActivityForResult(intent3, 2);
                } else if (selectedFrame == 3) {
                    Intent intent3 = new Intent(getActivity(), FolderActivity.class);
                    intent3.putExtra("from", 3);
                    startActivityForResult(intent3, 3);

                } else if (selectedFrame == 4) {
                    Intent intent3 = new Intent(getActivity(), FolderActivity.class);
                    intent3.putExtra("from", 4);
                    startActivityForResult(intent3, 4);

                }

                // Runs after the launch on every branch, including when selectedFrame matches no
                // frame.
                pickerDialog.cancel();
            }
        });
        // This listener works out scale, rotation and translation from the multi-touch detector;
        // the matrix changes the user sees come from the switch in each frame listener.
        TransformGestureListener gestureListener = new TransformGestureListener();

        // Create the touch helper shared by all frames
        touchHelper = new MultiTouchDetector(gestureListener);
        // Frame 1 gesture flow: DOWN saves the baseline and start point; MOVE rebuilds
        // frameMatrix1 from the baseline; a second finger switches to zoom and rotate; UP commits
        // the result to MatrixStore.matrix1.
        imageFrame1.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;

               // Feeds the shared detector first, so its in-progress state decides whether the
               // double-tap detector sees this event.
               touchHelper.handleTouch(view,event);
                boolean handled = touchHelper.isInProgress();

                // A double tap is recognised only while no multi-touch gesture is in progress.
                if (!handled) {
                    // single-touch and not scaling/rotating
                    handled = doubleTapDetector1.onTouchEvent(event);
                }

                // check for touch event
                switch (event.getAction() & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_DOWN:

                        // The first touch copies the matrix the ImageView is already drawing with
                        // into frameMatrix1 before switching to MATRIX, so the picture stays where
                        // the layout's scale type put it instead of jumping. This happens again
                        // only after a newly picked photo is fitted.
                        if (!matrixApplied1) {
                            Matrix matrix = imageFrame1.getImageMatrix();
                            frameMatrix1.set(matrix);
                            imageFrame1.setScaleType(ImageView.ScaleType.MATRIX);
                            matrixApplied1 = true;
                        }

                        // Runs on every touch-down in this frame, before the frame number is
                        // recorded.
                        HomeActivity.clearEditMode();



                        // Records which frame was last touched, using the frame's number.
                        HomeActivity.selectedEffect = 1;
                        // Saves the current transform as the baseline that every later move in
                        // this gesture starts from.
                        MatrixStore.matrix1.set(frameMatrix1);
                        startPoint.set(event.getX(), event.getY());
                        touchMode = DRAG;
                        // Clears the two-finger state so rotation stays off until a second finger
                        // goes down.
                        pointerCoords = null;
                        break;



                    case MotionEvent.ACTION_MOVE:

                        if (touchMode == DRAG) {

                            // Resetting to the baseline and then translating by the total offset
                            // keeps moves from adding up; finger down at (100,200) and now at
                            // (130,180) always gives postTranslate(30,-20) on the baseline.
                            frameMatrix1.set(MatrixStore.matrix1);
                            frameMatrix1.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);

                        } else if (touchMode == ZOOM && event.getPointerCount() == 2) {

                            // The pointer-count check above means indices 0 and 1 both exist here.
                            float newDist = computeSpacing(event);
                            frameMatrix1.set(MatrixStore.matrix1);
                            // Spacings of 10 px or less skip scaling but still reset to the
                            // baseline; otherwise, with startSpacing 200 and newDist 300, the
                            // picture is scaled by 1.5 about midPoint.
                            if (newDist > 10f) {
                                float scale = newDist / startSpacing;
                                frameMatrix1.postScale(scale, scale, midPoint.x, midPoint.y);
                            }

                            // Rotation is relative to the angle at the second finger's touch-down;
                            // startAngle 30 and currentAngle 45 rotate 15 degrees about the view
                            // centre, whose coordinates come from integer division (a measured
                            // width of 301 gives 150).
                            if (pointerCoords != null) {

                                currentAngle = computeAngle(event);
                                float deltaAngle = currentAngle - startAngle;
                                frameMatrix1.postRotate(deltaAngle, (v.getMeasuredWidth() / 2), (v.getMeasuredHeight() / 2));
                            }
                        }
                        break;

                    // Commits the finished transform so the next gesture and a re-created fragment
                    // start from it.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        MatrixStore.matrix1.set(frameMatrix1);
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // The floor of 10 keeps the scale division away from zero; fingers landing
                        // 4 px apart give startSpacing 10.
                        startSpacing = Math.max(computeSpacing(event), 10f);
                        // Makes the transform reached so far, for example after a drag, the
                        // baseline for the zoom, so the picture does not jump back.
                        MatrixStore.matrix1.set(frameMatrix1);
                        computeMidpoint(midPoint, event);


                        // Only the frame's own mode is switched, but the spacing, midpoint and
                        // angle set above are the shared fields.
                        touchMode = ZOOM;
                        // Only whether this array is null is read in this class; a non-null array
                        // turns rotation on during moves.
                        pointerCoords = new float[4];
                        pointerCoords[0] = event.getX(0);
                        pointerCoords[1] = event.getX(1);
                        pointerCoords[2] = event.getY(0);
                        pointerCoords[3] = event.getY(1);

                        // Measured at touch-down so later moves rotate by the change from this
                        // angle.
                        startAngle = computeAngle(event);
                        break;

                    // After one of two fingers lifts, the remaining finger's moves do nothing
                    // until the next touch-down; the transform so far stays in frameMatrix1 and is
                    // committed by the final ACTION_UP.
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = NONE;
                        pointerCoords = null;
                        break;
                }

                // Applied after every event so the view always draws the latest working matrix.
                view.setImageMatrix(frameMatrix1);
                // When neither the detector's in-progress state nor the double-tap detector
                // claimed the event, the result of passing the same event to touchHelper again is
                // returned.
                return (!handled) ? touchHelper.handleTouch(view, event) : handled;
            }
        });

        // Frame 2 listener: same flow as frame 1, using touchMode2, startPoint2, frameMatrix2,
        // MatrixStore.matrix2 and selected effect 2.
        imageFrame2.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;
                touchHelper.handleTouch(view,event);
                boolean handled = touchHelper.isInProgress();

                if (!handled) {
                    // single-touch and not scaling/rotating
                    handled = doubleTapDetector2.onTouchEvent(event);
                }

                // check for touch event
                switch (event.getAction() & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_DOWN:

                        // The first touch takes over whatever matrix the layout's scale type
                        // produced, so the picture does not move on touch.
                        if (!matrixApplied2) {
                            Matrix matrix = imageFrame2.getImageMatrix();
                            frameMatrix2.set(matrix);
                            imageFrame2.setScaleType(ImageView.ScaleType.MATRIX);
                            matrixApplied2 = true;
                        }

                        HomeActivity.clearEditMode();


                        HomeActivity.selectedEffect = 2;
                        MatrixStore.matrix2.set(frameMatrix2);
                        startPoint2.set(event.getX(), event.getY());
                        touchMode2 = DRAG;
                        pointerCoords = null;
                        break;



                    case MotionEvent.ACTION_MOVE:

                        if (touchMode2 == DRAG) {

                            // Rebuilt from the baseline on every move, so a finger moved 50 px
                            // right of startPoint2 yields exactly a 50 px shift.
                            frameMatrix2.set(MatrixStore.matrix2);
                            frameMatrix2.postTranslate(event.getX() - startPoint2.x, event.getY() - startPoint2.y);

                        } else if (touchMode2 == ZOOM && event.getPointerCount() == 2) {

                            float newDist = computeSpacing(event);
                            frameMatrix2.set(MatrixStore.matrix2);
                            if (newDist > 10f) {
                                float scale = newDist / startSpacing;
                                frameMatrix2.postScale(scale, scale, midPoint.x, midPoint.y);
                            }

                            if (pointerCoords != null) {

                                currentAngle = computeAngle(event);
                                float deltaAngle = currentAngle - startAngle;
                                frameMatrix2.postRotate(deltaAngle, (v.getMeasuredWidth() / 2), (v.getMeasuredHeight() / 2));
                            }
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        MatrixStore.matrix2.set(frameMatrix2);
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Overwrites the shared spacing, midpoint and angle, so these now describe
                        // this frame's pinch.
                        startSpacing = Math.max(computeSpacing(event), 10f);
                        MatrixStore.matrix2.set(frameMatrix2);
                        computeMidpoint(midPoint, event);


                        touchMode2 = ZOOM;
                        pointerCoords = new float[4];
                        pointerCoords[0] = event.getX(0);
                        pointerCoords[1] = event.getX(1);
                        pointerCoords[2] = event.getY(0);
                        pointerCoords[3] = event.getY(1);

                        startAngle = computeAngle(event);
                        break;

                    // Leaves the second frame idle until the next ACTION_DOWN; ACTION_UP later
                    // commits frameMatrix2.
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode2 = NONE;
                        pointerCoords = null;
                        break;
                }

                view.setImageMatrix(frameMatrix2);
                return (!handled) ? touchHelper.handleTouch(view, event) : handled;
            }
        });

        // Frame 3 listener: same flow with touchMode3, startPoint3, frameMatrix3,
        // MatrixStore.matrix3 and selected effect 3, and it also builds a text description of each
        // event first.
        imageFrame3.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;
                logTouchEvent(event);
                touchHelper.handleTouch(view,event);
                boolean handled = touchHelper.isInProgress();

                if (!handled) {
                    // single-touch and not scaling/rotating
                    handled = doubleTapDetector3.onTouchEvent(event);
                }

                // check for touch event
                switch (event.getAction() & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_DOWN:

                        if (!matrixApplied3) {
                            Matrix matrix = imageFrame3.getImageMatrix();
                            frameMatrix3.set(matrix);
                            imageFrame3.setScaleType(ImageView.ScaleType.MATRIX);
                            matrixApplied3 = true;
                        }

                        HomeActivity.clearEditMode();
                        // Records frame 3 as the last touched frame.
                        HomeActivity.selectedEffect = 3;
                        MatrixStore.matrix3.set(frameMatrix3);
                        startPoint3.set(event.getX(), event.getY());
                        touchMode3 = DRAG;
                        pointerCoords = null;
                        break;



                    case MotionEvent.ACTION_MOVE:

                        if (touchMode3 == DRAG) {

                            frameMatrix3.set(MatrixStore.matrix3);
                            frameMatrix3.postTranslate(event.getX() - startPoint3.x, event.getY() - startPoint3.y);

                        } else if (touchMode3 == ZOOM && event.getPointerCount() == 2) {

                            float newDist = computeSpacing(event);
                            frameMatrix3.set(MatrixStore.matrix3);
                            if (newDist > 10f) {
                                // With startSpacing clamped to at least 10, the ratio is finite;
                                // fingers spread from 100 px to 50 px give 0.5.
                                float scale = newDist / startSpacing;
                                frameMatrix3.postScale(scale, scale, midPoint.x, midPoint.y);
                            }

                            if (pointerCoords != null) {

                                currentAngle = computeAngle(event);
                                float deltaAngle = currentAngle - startAngle;
                                frameMatrix3.postRotate(deltaAngle, (v.getMeasuredWidth() / 2), (v.getMeasuredHeight() / 2));
                            }
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        MatrixStore.matrix3.set(frameMatrix3);
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        startSpacing = Math.max(computeSpacing(event), 10f);
                        MatrixStore.matrix3.set(frameMatrix3);
                        computeMidpoint(midPoint, event);


                        touchMode3 = ZOOM;
                        pointerCoords = new float[4];
                        pointerCoords[0] = event.getX(0);
                        pointerCoords[1] = event.getX(1);
                        pointerCoords[2] = event.getY(0);
                        pointerCoords[3] = event.getY(1);

                        startAngle = computeAngle(event);
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode3 = NONE;
                        pointerCoords = null;
                        break;
                }

                view.setImageMatrix(frameMatrix3);
                return (!handled) ? touchHelper.handleTouch(view, event) : handled;
            }
        });

        // Frame 4 listener: same flow with touchMode4, startPoint4, frameMatrix4,
        // MatrixStore.matrix4 and selected effect 4, plus the event text description.
        imageFrame4.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;
                logTouchEvent(event);
                touchHelper.handleTouch(view,event);
                boolean handled = touchHelper.isInProgress();

                if (!handled) {
                    // single-touch and not scaling/rotating
                    handled = doubleTapDetector4.onTouchEvent(event);
                }

                // check for touch event
                switch (event.getAction() & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_DOWN:

                        if (!matrixApplied4) {
                            Matrix matrix = imageFrame4.getImageMatrix();
                            frameMatrix4.set(matrix);
                            imageFrame4.setScaleType(ImageView.ScaleType.MATRIX);
                            matrixApplied4 = true;
                        }

                        HomeActivity.clearEditMode();



                        // Records frame 4 as the last touched frame.
                        HomeActivity.selectedEffect = 4;
                        MatrixStore.matrix4.set(frameMatrix4);
                        startPoint4.set(event.getX(), event.getY());
                        touchMode4 = DRAG;
                        pointerCoords = null;
                        break;



                    case MotionEvent.ACTION_MOVE:

                        if (touchMode4 == DRAG) {

                            frameMatrix4.set(MatrixStore.matrix4);
                            frameMatrix4.postTranslate(event.getX() - startPoint4.x, event.getY() - startPoint4.y);

                        } else if (touchMode4 == ZOOM && event.getPointerCount() == 2) {

                            float newDist = computeSpacing(event);
                            frameMatrix4.set(MatrixStore.matrix4);
                            if (newDist > 10f) {
                                float scale = newDist / startSpacing;
                                frameMatrix4.postScale(scale, scale, midPoint.x, midPoint.y);
                            }

                            if (pointerCoords != null) {

                                currentAngle = computeAngle(event);
                                float deltaAngle = currentAngle - startAngle;
                                // Rotation pivots on the view centre rather than midPoint, so
                                // scaling and rotation can use different centres in one pinch.
                                frameMatrix4.postRotate(deltaAngle, (v.getMeasuredWidth() / 2), (v.getMeasuredHeight() / 2));
                            }
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        MatrixStore.matrix4.set(frameMatrix4);
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        startSpacing = Math.max(computeSpacing(event), 10f);
                        MatrixStore.matrix4.set(frameMatrix4);
                        computeMidpoint(midPoint, event);


                        touchMode4 = ZOOM;
                        pointerCoords = new float[4];
                        pointerCoords[0] = event.getX(0);
                        pointerCoords[1] = event.getX(1);
                        pointerCoords[2] = event.getY(0);
                        pointerCoords[3] = event.getY(1);

                        startAngle = computeAngle(event);
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode4 = NONE;
                        pointerCoords = null;
                        break;
                }

                view.setImageMatrix(frameMatrix4);
                return (!handled) ? touchHelper.handleTouch(view, event) : handled;
            }
        });


        return rootView;
    }

    /**
     * Creates the four double-tap detectors, with this fragment as their gesture listener, and
     * restores each frame's picture and matrix from shared state.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Detector 1 is created before the frames are restored and detectors 2 to 4 after; none is
        // needed until a touch arrives.
        doubleTapDetector1 = new GestureDetector(this);
        doubleTapDetector1.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Frame 1 reports single taps as handled, while the other three frames return
                // false.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Remembers which frame was double tapped so the dialog's yes button knows which
                // picker request to start.
                selectedFrame = 1;
                pickerDialog.show();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }


        });

        // An edited photo takes priority over the original and is always shown with the stored
        // matrix.
        if(FrameFlags.edited1){
            imageFrame1.setImageBitmap(CollageState.editedPhoto1);
            imageFrame1.setScaleType(ImageView.ScaleType.MATRIX);
            imageFrame1.setImageMatrix(MatrixStore.matrix1);
            frameMatrix1.set(MatrixStore.matrix1);

        }
        else if (CollageState.image1 != null) {

            // Pictures up to 500 px wide keep the layout's own scale type and the first touch
            // captures its matrix; a 1200 px wide picture is instead drawn with
            // MatrixStore.matrix1 straight away.
            if(CollageState.image1.getWidth()<=500){
                imageFrame1.setImageBitmap(CollageState.image1);
            }
           else{
                imageFrame1.setImageBitmap(CollageState.image1);
                imageFrame1.setScaleType(ImageView.ScaleType.MATRIX);
                imageFrame1.setImageMatrix(MatrixStore.matrix1);
                // Keeps the working matrix equal to what is drawn, so the next gesture does not
                // jump.
                frameMatrix1.set(MatrixStore.matrix1);
            }

        }

        // Frame 2 follows the same edited-first, then 500 px width rule.
        if(FrameFlags.edited2){
            imageFrame2.setImageBitmap(CollageState.editedPhoto2);
            imageFrame2.setScaleType(ImageView.ScaleType.MATRIX);
            imageFrame2.setImageMatrix(MatrixStore.matrix2);
            frameMatrix2.set(MatrixStore.matrix2);

        }
        else if (CollageState.image2 != null) {

            if(CollageState.image2.getWidth()<=500){
                imageFrame2.setImageBitmap(CollageState.image2);
            }
            else{
                imageFrame2.setImageBitmap(CollageState.image2);
                imageFrame2.setScaleType(ImageView.ScaleType.MATRIX);
                imageFrame2.setImageMatrix(MatrixStore.matrix2);
                frameMatrix2.set(MatrixStore.matrix2);
            }

        }
        // Frame 3 follows the same edited-first, then 500 px width rule.
        if(FrameFlags.edited3){
            imageFrame3.setImageBitmap(CollageState.editedPhoto3);
            imageFrame3.setScaleType(ImageView.ScaleType.MATRIX);
            imageFrame3.setImageMatrix(MatrixStore.matrix3);
            frameMatrix3.set(MatrixStore.matrix3);

        }
        else if (CollageState.image3 != null) {


            if(CollageState.image3.getWidth()<=500){
                imageFrame3.setImageBitmap(CollageState.image3);
            }
            else{
                imageFrame3.setImageBitmap(CollageState.image3);
                imageFrame3.setScaleType(ImageView.ScaleType.MATRIX);
                imageFrame3.setImageMatrix(MatrixStore.matrix3);
                frameMatrix3.set(MatrixStore.matrix3);
            }

        }

        // Frame 4 follows the same edited-first, then 500 px width rule.
        if(FrameFlags.edited4){
            imageFrame4.setImageBitmap(CollageState.editedPhoto4);
            imageFrame4.setScaleType(ImageView.ScaleType.MATRIX);
            imageFrame4.setImageMatrix(MatrixStore.matrix4);
            frameMatrix4.set(MatrixStore.matrix4);

        }
        else if (CollageState.image4 != null) {

         if(CollageState.image4.getWidth()<=500){
                imageFrame4.setImageBitmap(CollageState.image4);
            }
            else{
                imageFrame4.setImageBitmap(CollageState.image4);
                imageFrame4.setScaleType(ImageView.ScaleType.MATRIX);
                imageFrame4.setImageMatrix(MatrixStore.matrix4);
                frameMatrix4.set(MatrixStore.matrix4);
            }

        }

        // Frames 2 to 4 get the same double-tap handling as frame 1, each storing its own number
        // in selectedFrame.
        doubleTapDetector2 = new GestureDetector(this);
        doubleTapDetector2.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                selectedFrame = 2;
                pickerDialog.show();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });

        doubleTapDetector3 = new GestureDetector(this);
        doubleTapDetector3.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                selectedFrame = 3;
                pickerDialog.show();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });

        doubleTapDetector4 = new GestureDetector(this);
        doubleTapDetector4.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                selectedFrame = 4;
                pickerDialog.show();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });


    }

    /**
     * Request codes 1 to 4 are the frame numbers sent from the yes button. A frame is updated only
     * on RESULT_OK with a bitmap present in CollageState, using the same 500 px width rule as
     * onActivityCreated.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each check below needs its own request code, so one result updates at most one frame.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == RESULT_OK && CollageState.image1 != null) {


            // A narrow pick is fitted with CENTER_CROP, and resetting the flag lets the next touch
            // copy the fitted matrix as its starting point.
            if(CollageState.image1.getWidth()<=500){
                imageFrame1.setImageBitmap(CollageState.image1);
                imageFrame1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                matrixApplied1 = false;
            }
            else {
                // A wider pick reuses MatrixStore.matrix1 and leaves matrixApplied1 unchanged.
                imageFrame1.setImageBitmap(CollageState.image1);
                imageFrame1.setScaleType(ImageView.ScaleType.MATRIX);
                imageFrame1.setImageMatrix(MatrixStore.matrix1);
                frameMatrix1.set(MatrixStore.matrix1);
            }
        }
        if (requestCode == 2 && resultCode == RESULT_OK && CollageState.image2 != null) {

            // Same 500 px rule for frame 2.
            if(CollageState.image2.getWidth() <= 500){
                imageFrame2.setImageBitmap(CollageState.image2);
                imageFrame2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                matrixApplied2 = false;
            }

            else{
                imageFrame2.setImageBitmap(CollageState.image2);
                imageFrame2.setScaleType(ImageView.ScaleType.MATRIX);
                imageFrame2.setImageMatrix(MatrixStore.matrix2);
                frameMatrix2.set(MatrixStore.matrix2);
            }
        }
        if (requestCode == 3 && resultCode == RESULT_OK && CollageState.image3 != null) {
            // Same 500 px rule for frame 3.
            if(CollageState.image3.getWidth() <= 500){
                imageFrame3.setImageBitmap(CollageState.image3);
                imageFrame3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                matrixApplied3 = false;
            }
          else {
                imageFrame3.setImageBitmap(CollageState.image3);
                imageFrame3.setScaleType(ImageView.ScaleType.MATRIX);
                imageFrame3.setImageMatrix(MatrixStore.matrix3);
                frameMatrix3.set(MatrixStore.matrix3);
            }
        }
        if (requestCode == 4 && resultCode == RESULT_OK && CollageState.image4 != null) {
            // Same 500 px rule for frame 4.
            if(CollageState.image4.getWidth() <= 500){
                imageFrame4.setImageBitmap(CollageState.image4);
                imageFrame4.setScaleType(ImageView.ScaleType.CENTER_CROP);
                matrixApplied4 = false;
            }
            else {
                imageFrame4.setImageBitmap(CollageState.image4);
                imageFrame4.setScaleType(ImageView.ScaleType.MATRIX);
                imageFrame4.setImageMatrix(MatrixStore.matrix4);
                frameMatrix4.set(MatrixStore.matrix4);
            }
        }


    }

    /**
     * Required OnGestureListener callbacks for the double-tap detectors; each returns false or
     * does nothing, so only double taps have an effect.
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
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Listener for the shared multi-touch detector; it keeps the focus point and finger vector
     * from the start of a gesture and compares later events against them.
     */
    private class TransformGestureListener extends MultiTouchDetector.MultiTouchAdapter {
        /**
         * The detector's delta vector at gesture start, the reference for the rotation angle.
         */
        private PointVector lastVector = new PointVector();
        /**
         * Focus point at gesture start; used as the pivot and as the origin of the translation.
         */
        private float focusX = 0.0f;
        private float focusY = 0.0f;

        // Parameters that may be configured when you use this listener
        public boolean rotateEnabled = true;
        public boolean translateEnabled = true;
        public boolean scaleEnabled = true;
        /**
         * Bounds that are copied into the parameters only; nothing in this class clamps the scale
         * with them.
         */
        public float minScale = 0.1f;
        public float maxScale = 10.0f;

        /**
         * Returning true accepts the gesture, which makes the detector send scale events.
         */
        @Override
        public boolean onStart(View view, MultiTouchDetector detector) {
            // Remember the current position
            focusX = detector.getFocusX();
            focusY = detector.getFocusY();
            lastVector.set(detector.getDelta());
            return true;
        }

        /**
         * Gathers the transform relative to the gesture start: a focus that moved from (100,100)
         * to (120,90) gives translateX 20 and translateY -10, pivoting on (100,100).
         */
        @Override
        public boolean onScale(View view, MultiTouchDetector detector) {
            // Collect all of the transformation parameters
                TransformParams params = new TransformParams();
                params.scale = scaleEnabled ? detector.getScaleFactor() : 1.0f;
                params.rotation = rotateEnabled ? PointVector.angleBetween(lastVector, detector.getDelta()) : 0.0f;
                params.translateX = translateEnabled ? detector.getFocusX() - focusX : 0.0f;
                params.translateY = translateEnabled ? detector.getFocusY() - focusY : 0.0f;
                params.pivotX = focusX;
                params.pivotY = focusY;
                params.minScale = minScale;
                params.maxScale = maxScale;

            // The parameters stay local and the result is false, so the view's matrix is not
            // changed here.
            return false;
        }

    }

    /**
     * Field holder for one set of transform values with its pivot and scale bounds.
     */
    private class TransformParams {
        public float translateX;
        public float translateY;
        public float scale;
        public float rotation;
        public float pivotX;
        public float pivotY;
        public float minScale;
        public float maxScale;
    }

    // Determine the space between the first two fingers
    private float computeSpacing(MotionEvent event) {
        // Straight-line distance between pointer indices 0 and 1, so the event must carry at least
        // two pointers; fingers at (0,0) and (30,40) give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }


    /**
     * Writes into the given point instead of allocating one; fingers at (100,200) and (300,400)
     * give (200,300).
     */
    private void computeMidpoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }


    /**
     * Angle in degrees of the line from the second pointer to the first; a difference of (10,10)
     * gives 45. The result wraps at ±180, but a jump from 179 to -179 is a delta of -358 degrees,
     * the same turn as 2 degrees.
     */
    private float computeAngle(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Builds a one-line text of the masked action name followed by each pointer's index, id and
     * whole-pixel position; the name comes from indexing the array with the masked action code.
     */
    private void logTouchEvent(MotionEvent event) {
        String[] names = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
                "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
        StringBuilder sb = new StringBuilder();
        int action_code = event.getAction();
        int action = action_code & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_").append(names[action]);
        if (action == MotionEvent.ACTION_POINTER_DOWN ||
                action == MotionEvent.ACTION_POINTER_UP) {
            // Shifting the raw action right exposes the pointer index carried in its upper bits
            // for pointer down and up events.
            sb.append("(pid ").append(
                    action_code >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            sb.append(")");
        }
        sb.append("[");
        for (int i = 0; i < event.getPointerCount(); i++) {
            sb.append("#").append(i);
            sb.append("(pid ").append(event.getPointerId(i));
            sb.append(")=").append((int) event.getX(i));
            sb.append(",").append((int) event.getY(i));
            if (i + 1 < event.getPointerCount()) sb.append(";");
        }
        sb.append("]");

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Dismissing the dialog before the fragment goes away keeps its window from outliving the
        // activity.
        if (pickerDialog != null) pickerDialog.dismiss();
        super.onDestroy();
        // System.gc is only a request; the runtime may ignore it.
        System.gc();
    }
}
