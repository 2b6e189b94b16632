/*
 * Shows a five-frame collage in which each frame is an ImageView holding one photo that the user
 * can drag, pinch-scale and twist-rotate by editing that view's image matrix. A double tap on a
 * frame opens a yes/no dialog. Yes starts FolderActivity with that frame's number as the request
 * code, and onActivityResult reloads the matching frame from CollageState. Photos, sizes, margin
 * and background come from the static CollageState. Per-frame transforms are kept in the static
 * MatrixStore, which serves both as the baseline each gesture step is rebuilt from and as the
 * saved transform restored when the view is recreated. FrameFlags decides whether an edited photo
 * replaces the original. The order is: onCreate allocates the matrices, onCreateView wires views,
 * dialog and touch listeners, and onActivityCreated creates the double-tap detectors those
 * listeners call and loads the photos.
 */
package com.velradex.the.photo.collage.editor3;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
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
 * The fragment is itself the base OnGestureListener handed to all five GestureDetectors. Its own
 * gesture callbacks do nothing, so only the attached double-tap listeners act.
 */
public class CollageEditFragment extends Fragment implements OnGestureListener {

    /**
     * Frames are numbered 1 to 5. Frame N pairs with matrixN, MatrixStore.matrixN,
     * CollageState.imageN, doubleTapDetectorN, selectedEffect N and request code N.
     */
    ImageView frameView1, frameView2, frameView3, frameView4, frameView5;
    /**
     * Overlay views that receive a rounded-corner bitmap once their size is known after the first
     * layout pass.
     */
    private ImageView cornerView1, cornerView2, cornerView3, cornerView4, cornerView5;
    /**
     * The cornerXSized flags make each corner bitmap build once. matrixSetN records that matrixN
     * was seeded from the view's current image matrix and the view was switched to MATRIX.
     * onActivityResult clears it when a narrow photo is shown with CENTER_CROP, so the next touch
     * re-seeds from that crop.
     */
    private boolean cornerOneSized, cornerTwoSized, cornerThreeSized, cornerFourSized, cornerFiveSized, matrixSet1, matrixSet2,
            matrixSet3, matrixSet4, matrixSet5;
    /**
     * Created in onActivityCreated, not here. Each one's onDoubleTap stores its frame number in
     * dialogTarget before showing the dialog.
     */
    private GestureDetector doubleTapDetector1, doubleTapDetector2, doubleTapDetector3, doubleTapDetector4, doubleTapDetector5;

    /**
     * firstParams goes to frame 1. A single otherParams instance is handed to frames 2 to 5, so
     * all four views hold the same LayoutParams object, with the same margins as frame 1.
     */
    RelativeLayout.LayoutParams firstParams = null, otherParams = null;

    /**
     * Holds whichever corner bitmap was built most recently. Each corner view keeps its own
     * reference through setImageBitmap, so overwriting this field does not change what earlier
     * corners show.
     */
    private Bitmap scaledBitmap;
    /**
     * Confirmation dialog shared by all frames, rebuilt in each onCreateView and dismissed in
     * onDestroy.
     */
    Dialog alertDialog;
    /**
     * Frame number chosen by the latest double tap, 1 to 5. While it is still 0, the yes button
     * starts nothing and only closes the dialog.
     */
    int dialogTarget = 0;
    /**
     * Working transforms for the five frames. During a gesture each one is reset from MatrixStore
     * and re-transformed on every move, then pushed to its view.
     */
    private Matrix matrix1, matrix2, matrix3, matrix4, matrix5;
    /**
     * A single detector serves all five frames. It is built with ScaleHandler, which receives its
     * start and scale callbacks.
     */
    private MultiTouchDetector touchDetector;
    // 0 = none, 1 = drag, 2 = pinch
    int touchMode = 0;
    /**
     * The gesture fields below are shared by all five frames' touch listeners. Only one touch
     * sequence can be tracked at a time, and a second frame touched mid-gesture overwrites this
     * state. Only the drag start, lastTouch, is frame 1's: frames 2 to 5 keep their own.
     */
    float initialRotation = 0f;
    /**
     * The drag offset is measured from this down point and applied to the MatrixStore baseline on
     * each move. The drag is therefore absolute from the touch-down point, not a sum of small
     * steps.
     */
    PointF lastTouch = new PointF();
    /**
     * Fixed at the two-finger midpoint when the second finger lands. Scaling keeps pivoting there
     * for the whole pinch even as the fingers move.
     */
    PointF pinchCenter = new PointF();
    /**
     * Distance between the first two fingers at pinch start, clamped to at least 10 so the scale
     * ratio never divides by zero. Example: start 200 apart and move to 300, giving scale 1.5.
     */
    float baseSpacing = 1f;
    /**
     * Set when a pinch starts and cleared on down and pointer-up. In the shown code only whether
     * it is null is read, and that gates rotation.
     */
    float[] pinchPoints = null;
    /**
     * Latest two-finger angle in degrees. Its difference from initialRotation is the rotation
     * applied on that move.
     */
    float currentRotation = 0f;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        matrix1 = new Matrix();
        matrix2 = new Matrix();
        matrix3 = new Matrix();
        matrix4 = new Matrix();
        matrix5 = new Matrix();
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        final View fragLayout = inflater.inflate( R.layout.five11_fragment_layout, container, false );

        frameView1 = (ImageView) fragLayout.findViewById( R.id.image_division2_firstframe_1 );
        frameView2 = (ImageView) fragLayout.findViewById( R.id.image_division2_firstframe_2 );
        frameView3 = (ImageView) fragLayout.findViewById( R.id.image_division2_firstframe_3 );
        frameView4 = (ImageView) fragLayout.findViewById( R.id.image_division2_firstframe_4 );
        frameView5 = (ImageView) fragLayout.findViewById( R.id.image_division2_firstframe_5 );

        cornerView1 = (ImageView) fragLayout.findViewById( R.id.image_division2_secondframe_corner );
        cornerView2 = (ImageView) fragLayout.findViewById( R.id.image_division2_secondframe_corner1 );
        cornerView3 = (ImageView) fragLayout.findViewById( R.id.image_division2_secondframe_corner2 );
        cornerView4 = (ImageView) fragLayout.findViewById( R.id.image_division2_secondframe_corner3 );
        cornerView5 = (ImageView) fragLayout.findViewById( R.id.image_division2_secondframe_corner4 );

        // With no background bitmap the container is painted with the plain color; otherwise the
        // bitmap is wrapped in a drawable using this fragment's resources.
        if( CollageState.backgroundBitmap == null ) {
            fragLayout.findViewById( R.id.linny ).setBackgroundColor( CollageState.backgroundColor );
        } else {
            fragLayout.findViewById( R.id.linny ).setBackground( new BitmapDrawable( getResources(), CollageState.backgroundBitmap ) );
        }

        // Equal margins on all four sides, taken from CollageState.margin, so every frame is inset
        // by the same amount from its parent.
        firstParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
        firstParams.setMargins( CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin );

        otherParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
        otherParams.setMargins( CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin );

        frameView1.setLayoutParams( firstParams );
        frameView2.setLayoutParams( otherParams );
        frameView3.setLayoutParams( otherParams );
        frameView4.setLayoutParams( otherParams );
        frameView5.setLayoutParams( otherParams );

        // Widths and heights are zero until the first layout pass, so corner sizes are read here.
        // The listener is never removed and runs on every layout, and the flag keeps the rounded
        // bitmap from being rebuilt each time. The sizes are also published to CollageState.
        cornerView1.getViewTreeObserver().addOnGlobalLayoutListener( new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The flag is set before the bitmap is built and assigned, so the layout pass that
                // setImageBitmap can request does not enter this branch again.
                if( !cornerOneSized ) {
                    cornerOneSized = true;
                    // Measured sizes are written to static CollageState fields, where other code
                    // can read them after this layout pass.
                    CollageState.firstWidth = cornerView1.getWidth();
                    CollageState.firstHeight = cornerView1.getHeight();

                    // The bitmap is built from the corner view's own size, the shared corner
                    // radius and the margin. A null result leaves the corner view as the layout
                    // defined it.
                    scaledBitmap = HomeActivity.createRoundedBitmap( CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin );
                    if( scaledBitmap != null ) {
                        cornerView1.setImageBitmap( scaledBitmap );
                    }
                }
            }
        } );
        // Same one-time pattern for the second corner view, writing the second width and height.
        cornerView2.getViewTreeObserver().addOnGlobalLayoutListener( new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if( !cornerTwoSized ) {
                    cornerTwoSized = true;
                    CollageState.secondWidth = cornerView2.getWidth();
                    CollageState.secondHeight = cornerView2.getHeight();

                    scaledBitmap = HomeActivity.createRoundedBitmap( CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin );
                    if( scaledBitmap != null ) {
                        cornerView2.setImageBitmap( scaledBitmap );
                    }
                }
            }
        } );
        // Same one-time pattern for the third corner view.
        cornerView3.getViewTreeObserver().addOnGlobalLayoutListener( new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if( !cornerThreeSized ) {
                    cornerThreeSized = true;
                    CollageState.thirdWidth = cornerView3.getWidth();
                    CollageState.thirdHeight = cornerView3.getHeight();

                    scaledBitmap = HomeActivity.createRoundedBitmap( CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin );
                    if( scaledBitmap != null ) {
                        cornerView3.setImageBitmap( scaledBitmap );
                    }
                }
            }
        } );
        // Same one-time pattern for the fourth corner view.
        cornerView4.getViewTreeObserver().addOnGlobalLayoutListener( new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if( !cornerFourSized ) {
                    cornerFourSized = true;
                    CollageState.fourthWidth = cornerView4.getWidth();
                    CollageState.fourthHeight = cornerView4.getHeight();

                    scaledBitmap = HomeActivity.createRoundedBitmap( CollageState.fourthWidth, CollageState.fourthHeight, CollageState.cornerRadius, CollageState.margin );
                    if( scaledBitmap != null ) {
                        cornerView4.setImageBitmap( scaledBitmap );
                    }
                }
            }
        } );
        // Same one-time pattern for the fifth corner view.
        cornerView5.getViewTreeObserver().addOnGlobalLayoutListener( new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if( !cornerFiveSized ) {
                    cornerFiveSized = true;
                    CollageState.fifthWidth = cornerView5.getWidth();
                    CollageState.fifthHeight = cornerView5.getHeight();

                    scaledBitmap = HomeActivity.createRoundedBitmap( CollageState.fifthWidth, CollageState.fifthHeight, CollageState.cornerRadius, CollageState.margin );
                    if( scaledBitmap != null ) {
                        cornerView5.setImageBitmap( scaledBitmap );
                    }
                }
            }
        } );

        alertDialog = null;
        // A new Dialog is made on every view creation, bound to the hosting activity and using the
        // top-down slide style.
        alertDialog = new Dialog( getActivity(), R.style.DialogSlideAnimationTopDown );
        // The title feature must be requested before setContentView, or the dialog shows a title
        // bar.
        alertDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        LayoutInflater inflater1 = (LayoutInflater) getActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View dialogView = inflater1.inflate( R.layout.alert_dialog, null );
        alertDialog.setContentView( dialogView );
        alertDialog.setCancelable( true );
        // A transparent window background lets only the inflated layout's own drawing show, and
        // the dialog is centered on screen.
        alertDialog.getWindow().setBackgroundDrawable( new ColorDrawable( android.graphics.Color.TRANSPARENT ) );
        alertDialog.getWindow().setGravity( Gravity.CENTER );

        Button noButton = (Button) dialogView.findViewById( R.id.no );
        Button yesButton = (Button) dialogView.findViewById( R.id.yes );

        // No closes the dialog and leaves dialogTarget as it is. The next double tap overwrites it
        // anyway.
        noButton.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick( View v ) {
                alertDialog.cancel();
            }
        } );
        yesButton.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick( View v ) {
                // dialogTarget N sends extra "from" = N and uses request code N. Because the
                // fragment's own startActivityForResult is used, the result returns to this
                // fragment's onActivityResult. Example: double tap on frame 3 gives dialogTarget
                // 3, request 3, and onActivityResult reloads CollageState.image3 into frameView3.
                if( dialogTarget == 1 ) {
                    Intent intent = new Intent( getActivity(), FolderActivity.class );
                    intent.putExtra( "from", 1 );
                    startActivityForResult( intent, 1 );
                } else if( dialogTarget == 2 ) {
                    Intent intent = new Intent( getActivity(), FolderActivity.class );
                    intent.putExtra( "from", 2 );
                    startActivityForResult( intent, 2 );
                } else if( dialogTarget == 3 ) {
                    Intent intent = new Intent( getActivity(), FolderActivity.class );
                    intent.putExtra( "from", 3 );
                    startActivityForResult( intent, 3 );
                } else if( dialogTarget == 4 ) {
                    Intent intent = new Intent( getActivity(), FolderActivity.class );
                    intent.putExtra( "from", 4 );
                    startActivityForResult( intent, 4 );
                } else if( dialogTarget == 5 ) {
                    Intent intent = new Intent( getActivity(), FolderActivity.class );
                    intent.putExtra( "from", 5 );
                    startActivityForResult( intent, 5 );
                }
                // Runs after the activity launch, so the dialog closes whether or not a frame was
                // chosen.
                alertDialog.cancel();
            }
        } );

        touchDetector = new MultiTouchDetector( new ScaleHandler() );

        // Frame 1 gesture flow. The multi-touch detector sees the event first. Only if it is not
        // mid-gesture is the event offered to the double-tap detector. The switch then rebuilds
        // matrix1 from the MatrixStore baseline, the result is pushed to the view, and the
        // detector is consulted again if nothing has claimed the event.
        frameView1.setOnTouchListener( new OnTouchListener() {

            @Override
            public boolean onTouch( View v, MotionEvent event ) {

                ImageView tiv = ( ImageView ) v;

                // Feeding every event to the detector first keeps its in-progress state current
                // before it is checked below.
                touchDetector.handleTouch( tiv, event );
                boolean handled = touchDetector.isInProgress();

                if( !handled ) {
                    // Two-finger gestures are kept away from the tap detector, so a pinch is not
                    // taken as a tap or double tap.
                    handled = doubleTapDetector1.onTouchEvent( event );
                }

                // Masking drops the pointer-index bits, so a second or later finger going down or
                // up matches POINTER_DOWN or POINTER_UP whatever its index.
                switch( event.getAction() & MotionEvent.ACTION_MASK ) {
                    case MotionEvent.ACTION_DOWN:
                        // On the first touch only, the matrix the view currently uses for its
                        // scale type is copied into matrix1 before switching to MATRIX, so the
                        // photo does not jump when manual transforms begin.
                        if( !matrixSet1 ) {
                            Matrix imageMatrix = frameView1.getImageMatrix();
                            matrix1.set( imageMatrix );
                            frameView1.setScaleType( ScaleType.MATRIX );
                            matrixSet1 = true;
                        }
                        // Marks frame 1 as the selected frame for HomeActivity's effect tools.
                        HomeActivity.clearEditMode();
                        HomeActivity.selectedEffect = 1;
                        // Snapshot of the transform at touch-down. Each drag move restarts from
                        // this copy, so offsets do not compound.
                        MatrixStore.matrix1.set( matrix1 );
                        lastTouch.set( event.getX(), event.getY() );
                        touchMode = 1;
                        pinchPoints = null;
                        break;

                    // The finished transform is saved to MatrixStore, which onActivityCreated and
                    // onActivityResult restore from later.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        MatrixStore.matrix1.set( matrix1 );
                        break;
                    // Lifting any finger ends both drag and pinch. The finger still down moves
                    // nothing until a fresh ACTION_DOWN, because mode 0 matches neither move
                    // branch.
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        pinchPoints = null;
                        break;

                    // A new pinch starts from the current matrix. The baseline, spacing, midpoint
                    // and angle are all taken from pointer indexes 0 and 1, so a third finger
                    // landing restarts the pinch using the first two.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        baseSpacing = Math.max( pinchSpacing( event ), 10f );
                        MatrixStore.matrix1.set( matrix1 );

                        midpoint( pinchCenter, event );

                        touchMode = 2;
                        pinchPoints = new float[] { event.getX( 0 ), event.getX( 1 ), event.getY( 0 ), event.getY( 1 ) };
                        initialRotation = rotationAngle( event );
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Example: down at (100,100) and move to (130,90). The baseline is
                        // translated by (30,-10), so the photo follows the finger from where the
                        // drag began.
                        if( touchMode == 1 ) {
                            matrix1.set( MatrixStore.matrix1 );

                            matrix1.postTranslate( event.getX() - lastTouch.x, event.getY() - lastTouch.y );

                        } else {
                            // Moves with one finger or three or more fingers leave matrix1
                            // unchanged while in pinch mode.
                            if( touchMode == 2 && event.getPointerCount() == 2 ) {
                                float newDistance = pinchSpacing( event );
                                matrix1.set( MatrixStore.matrix1 );
                                // Spacing of 10 px or less skips scaling for that move, but
                                // rotation below still runs. The result is then just the rotated
                                // baseline.
                                if( newDistance > 10f ) {
                                    float scale = newDistance / baseSpacing;
                                    matrix1.postScale( scale, scale, pinchCenter.x, pinchCenter.y );
                                }
                                // Rotation pivots on the view's center, not the pinch midpoint.
                                // The half sizes use integer division before widening to float,
                                // for example 301 / 2 = 150.
                                if( pinchPoints != null ) {
                                    currentRotation = rotationAngle( event );
                                    // Example: fingers start level (0°) and end at 45°, so the
                                    // photo turns 45° clockwise on screen, since y grows downward.
                                    // A wrap from 179° to -179° yields -358°, which looks the same
                                    // as +2°.
                                    float delta = currentRotation - initialRotation;
                                    matrix1.postRotate( delta, tiv.getMeasuredWidth() / 2, tiv.getMeasuredHeight() / 2 );
                                }
                            }
                        }

                        break;
                    default:
                        break;
                }

                // Applied after every event, even those that changed nothing, so the view always
                // shows matrix1.
                tiv.setImageMatrix( matrix1 );

                if( !handled ) {
                    // If neither detector claimed the event, the multi-touch detector's return
                    // decides what this listener reports back to the view.
                    handled = touchDetector.handleTouch( tiv, event );
                }
                return handled;

            }
        } );
        // Frame 2 follows the frame 1 flow using matrix2, MatrixStore.matrix2, selectedEffect 2
        // and doubleTapDetector2. Drag origin is kept per listener, but touchMode, pinch state and
        // spacing are still the fragment's shared fields.
        frameView2.setOnTouchListener( new OnTouchListener() {
            // Shadows the fragment's lastTouch, so frame 2's drag origin cannot be overwritten by
            // frame 1.
            PointF lastTouch = new PointF();

            @Override
            public boolean onTouch( View v, MotionEvent event ) {

                ImageView tiv = ( ImageView ) v;

                touchDetector.handleTouch( tiv, event );

                boolean handled = touchDetector.isInProgress();
                if( !handled ) {
                    handled = doubleTapDetector2.onTouchEvent( event );
                }

                switch( event.getAction() & MotionEvent.ACTION_MASK ) {
                    case MotionEvent.ACTION_DOWN:
                        if( !matrixSet2 ) {
                            Matrix imageMatrix = frameView2.getImageMatrix();
                            matrix2.set( imageMatrix );
                            frameView2.setScaleType( ScaleType.MATRIX );
                            matrixSet2 = true;
                        }
                        HomeActivity.clearEditMode();
                        HomeActivity.selectedEffect = 2;
                        MatrixStore.matrix2.set( matrix2 );
                        lastTouch.set( event.getX(), event.getY() );
                        touchMode = 1;
                        pinchPoints = null;
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        MatrixStore.matrix2.set( matrix2 );
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        pinchPoints = null;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        baseSpacing = Math.max( pinchSpacing( event ), 10f );
                        MatrixStore.matrix2.set( matrix2 );
                        midpoint( pinchCenter, event );
                        touchMode = 2;
                        pinchPoints = new float[] { event.getX( 0 ), event.getX( 1 ), event.getY( 0 ), event.getY( 1 ) };
                        initialRotation = rotationAngle( event );
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if( touchMode == 1 ) {
                            matrix2.set( MatrixStore.matrix2 );
                            matrix2.postTranslate( event.getX() - lastTouch.x, event.getY() - lastTouch.y );
                        } else if( touchMode == 2 && event.getPointerCount() == 2 ) {
                            float newDistance = pinchSpacing( event );
                            matrix2.set( MatrixStore.matrix2 );
                            if( newDistance > 10f ) {
                                float scale = newDistance / baseSpacing;
                                matrix2.postScale( scale, scale, pinchCenter.x, pinchCenter.y );
                            }
                            if( pinchPoints != null ) {
                                currentRotation = rotationAngle( event );
                                float delta = currentRotation - initialRotation;
                                matrix2.postRotate( delta, tiv.getMeasuredWidth() / 2, tiv.getMeasuredHeight() / 2 );
                            }
                        }
                        break;
                    default:
                        break;
                }

                tiv.setImageMatrix( matrix2 );

                if( !handled ) {
                    handled = touchDetector.handleTouch( tiv, event );
                }
                return handled;
            }
        } );

        // Frame 3 follows the same flow as frame 2, with its own drag origin, and also passes each
        // event to logTouchEvent.
        frameView3.setOnTouchListener( new OnTouchListener() {
            PointF lastTouch = new PointF();

            @Override
            public boolean onTouch( View v, MotionEvent event ) {

                ImageView tiv = ( ImageView ) v;

                logTouchEvent( event );
                // Let the scale detector inspect all events.
                touchDetector.handleTouch( tiv, event );

                boolean handled = touchDetector.isInProgress();
                if( !handled ) {
                    handled = doubleTapDetector3.onTouchEvent( event );
                }

                switch( event.getAction() & MotionEvent.ACTION_MASK ) {
                    case MotionEvent.ACTION_DOWN:
                        if( !matrixSet3 ) {
                            Matrix imageMatrix = frameView3.getImageMatrix();
                            matrix3.set( imageMatrix );
                            frameView3.setScaleType( ScaleType.MATRIX );
                            matrixSet3 = true;
                        }
                        HomeActivity.clearEditMode();
                        HomeActivity.selectedEffect = 3;
                        MatrixStore.matrix3.set( matrix3 );
                        lastTouch.set( event.getX(), event.getY() );
                        touchMode = 1;
                        pinchPoints = null;
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        MatrixStore.matrix3.set( matrix3 );
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        pinchPoints = null;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        baseSpacing = Math.max( pinchSpacing( event ), 10f );
                        MatrixStore.matrix3.set( matrix3 );

                        midpoint( pinchCenter, event );

                        touchMode = 2;
                        pinchPoints = new float[] { event.getX( 0 ), event.getX( 1 ), event.getY( 0 ), event.getY( 1 ) };
                        initialRotation = rotationAngle( event );
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if( touchMode == 1 ) {
                            matrix3.set( MatrixStore.matrix3 );
                            matrix3.postTranslate( event.getX() - lastTouch.x, event.getY() - lastTouch.y );
                        } else if( touchMode == 2 && event.getPointerCount() == 2 ) {
                            float newDistance = pinchSpacing( event );
                            matrix3.set( MatrixStore.matrix3 );
                            if( newDistance > 10f ) {
                                float scale = newDistance / baseSpacing;
                                matrix3.postScale( scale, scale, pinchCenter.x, pinchCenter.y );
                            }
                            if( pinchPoints != null ) {
                                currentRotation = rotationAngle( event );
                                float delta = currentRotation - initialRotation;
                                matrix3.postRotate( delta, tiv.getMeasuredWidth() / 2, tiv.getMeasuredHeight() / 2 );
                            }
                        }
                        break;
                    default:
                        break;
                }

                tiv.setImageMatrix( matrix3 );

                if( !handled ) {
                    handled = touchDetector.handleTouch( tiv, event );
                }
                return handled;

            }
        } );
        // Frame 4 repeats frame 3's flow using matrix4, MatrixStore.matrix4 and selectedEffect 4.
        frameView4.setOnTouchListener( new OnTouchListener() {
            PointF lastTouch = new PointF();

            @Override
            public boolean onTouch( View v, MotionEvent event ) {

                ImageView tiv = ( ImageView ) v;

                logTouchEvent( event );
                // Let the scale detector inspect all events.
                touchDetector.handleTouch( tiv, event );

                boolean handled = touchDetector.isInProgress();
                if( !handled ) {
                    handled = doubleTapDetector4.onTouchEvent( event );
                }

                switch( event.getAction() & MotionEvent.ACTION_MASK ) {
                    case MotionEvent.ACTION_DOWN:
                        if( !matrixSet4 ) {
                            Matrix imageMatrix = frameView4.getImageMatrix();
                            matrix4.set( imageMatrix );
                            frameView4.setScaleType( ScaleType.MATRIX );
                            matrixSet4 = true;
                        }
                        HomeActivity.clearEditMode();
                        HomeActivity.selectedEffect = 4;
                        MatrixStore.matrix4.set( matrix4 );
                        lastTouch.set( event.getX(), event.getY() );
                        touchMode = 1;
                        pinchPoints = null;
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        MatrixStore.matrix4.set( matrix4 );
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        pinchPoints = null;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        baseSpacing = Math.max( pinchSpacing( event ), 10f );
                        MatrixStore.matrix4.set( matrix4 );

                        midpoint( pinchCenter, event );

                        touchMode = 2;
                        pinchPoints = new float[] { event.getX( 0 ), event.getX( 1 ), event.getY( 0 ), event.getY( 1 ) };
                        initialRotation = rotationAngle( event );
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if( touchMode == 1 ) {
                            matrix4.set( MatrixStore.matrix4 );
                            matrix4.postTranslate( event.getX() - lastTouch.x, event.getY() - lastTouch.y );
                        } else if( touchMode == 2 && event.getPointerCount() == 2 ) {
                            float newDistance = pinchSpacing( event );
                            matrix4.set( MatrixStore.matrix4 );
                            if( newDistance > 10f ) {
                                float scale = newDistance / baseSpacing;
                                matrix4.postScale( scale, scale, pinchCenter.x, pinchCenter.y );
                            }
                            if( pinchPoints != null ) {
                                currentRotation = rotationAngle( event );
                                float delta = currentRotation - initialRotation;
                                matrix4.postRotate( delta, tiv.getMeasuredWidth() / 2, tiv.getMeasuredHeight() / 2 );
                            }
                        }
                        break;
                    default:
                        break;
                }

                tiv.setImageMatrix( matrix4 );

                if( !handled ) {
                    handled = touchDetector.handleTouch( tiv, event );
                }
                return handled;
            }
        } );
        // Frame 5 repeats frame 3's flow using matrix5, MatrixStore.matrix5 and selectedEffect 5.
        frameView5.setOnTouchListener( new OnTouchListener() {
            PointF lastTouch = new PointF();

            @Override
            public boolean onTouch( View v, MotionEvent event ) {

                ImageView tiv = ( ImageView ) v;

                logTouchEvent( event );
                // Let the scale detector inspect all events.
                touchDetector.handleTouch( tiv, event );

                boolean handled = touchDetector.isInProgress();
                if( !handled ) {
                    handled = doubleTapDetector5.onTouchEvent( event );
                }

                switch( event.getAction() & MotionEvent.ACTION_MASK ) {
                    case MotionEvent.ACTION_DOWN:
                        if( !matrixSet5 ) {
                            Matrix imageMatrix = frameView5.getImageMatrix();
                            matrix5.set( imageMatrix );
                            frameView5.setScaleType( ScaleType.MATRIX );
                            matrixSet5 = true;
                        }
                        HomeActivity.clearEditMode();
                        HomeActivity.selectedEffect = 5;
                        MatrixStore.matrix5.set( matrix5 );
                        lastTouch.set( event.getX(), event.getY() );
                        touchMode = 1;
                        pinchPoints = null;
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        MatrixStore.matrix5.set( matrix5 );
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        pinchPoints = null;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        baseSpacing = Math.max( pinchSpacing( event ), 10f );
                        MatrixStore.matrix5.set( matrix5 );

                        midpoint( pinchCenter, event );

                        touchMode = 2;
                        pinchPoints = new float[] { event.getX( 0 ), event.getX( 1 ), event.getY( 0 ), event.getY( 1 ) };
                        initialRotation = rotationAngle( event );
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if( touchMode == 1 ) {
                            matrix5.set( MatrixStore.matrix5 );
                            matrix5.postTranslate( event.getX() - lastTouch.x, event.getY() - lastTouch.y );
                        } else if( touchMode == 2 && event.getPointerCount() == 2 ) {
                            float newDistance = pinchSpacing( event );
                            matrix5.set( MatrixStore.matrix5 );
                            if( newDistance > 10f ) {
                                float scale = newDistance / baseSpacing;
                                matrix5.postScale( scale, scale, pinchCenter.x, pinchCenter.y );
                            }
                            if( pinchPoints != null ) {
                                currentRotation = rotationAngle( event );
                                float delta = currentRotation - initialRotation;
                                matrix5.postRotate( delta, tiv.getMeasuredWidth() / 2, tiv.getMeasuredHeight() / 2 );
                            }
                        }
                        break;
                    default:
                        break;
                }

                tiv.setImageMatrix( matrix5 );

                if( !handled ) {
                    handled = touchDetector.handleTouch( tiv, event );
                }
                return handled;

            }
        } );

        return fragLayout;
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );

        // This constructor takes only the OnGestureListener, here the fragment, and the double-tap
        // listener is attached afterwards.
        doubleTapDetector1 = new GestureDetector( this );
        doubleTapDetector1.setOnDoubleTapListener( new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onSingleTapConfirmed( MotionEvent e ) {
                return true;
            }

            @Override
            public boolean onDoubleTap( MotionEvent e ) {
                // The frame number is recorded before show, so the yes button sees the right
                // target when pressed.
                dialogTarget = 1;
                alertDialog.show();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent( MotionEvent e ) {
                return false;
            }
        } );

        // An edited photo takes priority over the original. It is shown through the saved matrix,
        // and matrix1 is synced so the next gesture continues from that transform.
        if( FrameFlags.edited1 ) {
            frameView1.setImageBitmap( CollageState.editedPhoto1 );
            frameView1.setScaleType( ScaleType.MATRIX );
            frameView1.setImageMatrix( MatrixStore.matrix1 );
            matrix1.set( MatrixStore.matrix1 );
        }

        else if( CollageState.image1 != null ) {
            // Photos 500 pixels wide or narrower keep the layout's scale type and are not given
            // the saved matrix. Wider ones use MATRIX with MatrixStore.matrix1. Example: 400 wide
            // takes the first branch, 1200 wide takes the second.
            if( CollageState.image1.getWidth() <= 500 ) {
                frameView1.setImageBitmap( CollageState.image1 );
            } else {
                frameView1.setImageBitmap( CollageState.image1 );
                frameView1.setScaleType( ScaleType.MATRIX );
                frameView1.setImageMatrix( MatrixStore.matrix1 );
                matrix1.set( MatrixStore.matrix1 );
            }
        }

        // Frame 2 restore, same priority and width rule as frame 1.
        if( FrameFlags.edited2 ) {
            frameView2.setImageBitmap( CollageState.editedPhoto2 );
            frameView2.setScaleType( ScaleType.MATRIX );
            frameView2.setImageMatrix( MatrixStore.matrix2 );
            matrix2.set( MatrixStore.matrix2 );
        }

        else if( CollageState.image2 != null ) {
            if( CollageState.image2.getWidth() <= 500 ) {
                frameView2.setImageBitmap( CollageState.image2 );

            } else {
                frameView2.setImageBitmap( CollageState.image2 );
                frameView2.setScaleType( ScaleType.MATRIX );
                frameView2.setImageMatrix( MatrixStore.matrix2 );
                matrix2.set( MatrixStore.matrix2 );
            }
        }

        // Frame 3 restore, same priority and width rule.
        if( FrameFlags.edited3 ) {
            frameView3.setImageBitmap( CollageState.editedPhoto3 );
            frameView3.setScaleType( ScaleType.MATRIX );
            frameView3.setImageMatrix( MatrixStore.matrix3 );
            matrix3.set( MatrixStore.matrix3 );
        }

        else if( CollageState.image3 != null ) {
            if( CollageState.image3.getWidth() <= 500 ) {
                frameView3.setImageBitmap( CollageState.image3 );
            } else {
                frameView3.setImageBitmap( CollageState.image3 );
                frameView3.setScaleType( ScaleType.MATRIX );
                frameView3.setImageMatrix( MatrixStore.matrix3 );
                matrix3.set( MatrixStore.matrix3 );
            }
        }
        // Frame 4 restore, same priority and width rule.
        if( FrameFlags.edited4 ) {
            frameView4.setImageBitmap( CollageState.editedPhoto4 );
            frameView4.setScaleType( ScaleType.MATRIX );
            frameView4.setImageMatrix( MatrixStore.matrix4 );
            matrix4.set( MatrixStore.matrix4 );
        }

        else if( CollageState.image4 != null ) {
            if( CollageState.image4.getWidth() <= 500 ) {
                frameView4.setImageBitmap( CollageState.image4 );
            } else {
                frameView4.setImageBitmap( CollageState.image4 );
                frameView4.setScaleType( ScaleType.MATRIX );
                frameView4.setImageMatrix( MatrixStore.matrix4 );
                matrix4.set( MatrixStore.matrix4 );
            }
        }

        // Frame 5 restore, same priority and width rule.
        if( FrameFlags.edited5 ) {
            frameView5.setImageBitmap( CollageState.editedPhoto5 );
            frameView5.setScaleType( ScaleType.MATRIX );
            frameView5.setImageMatrix( MatrixStore.matrix5 );
            matrix5.set( MatrixStore.matrix5 );
        }

        else if( CollageState.image5 != null ) {
            if( CollageState.image5.getWidth() <= 500 ) {
                frameView5.setImageBitmap( CollageState.image5 );
            } else {
                frameView5.setImageBitmap( CollageState.image5 );
                frameView5.setScaleType( ScaleType.MATRIX );
                frameView5.setImageMatrix( MatrixStore.matrix5 );
                matrix5.set( MatrixStore.matrix5 );
            }
        }

        // Detectors 2 to 5 are built after photo loading. They differ from frame 1's only in the
        // target number and in returning false for single taps.
        doubleTapDetector2 = new GestureDetector( this );

        doubleTapDetector2.setOnDoubleTapListener( new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed( MotionEvent e ) {
                return false;
            }

            @Override
            public boolean onDoubleTap( MotionEvent e ) {
                dialogTarget = 2;
                alertDialog.show();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent( MotionEvent e ) {
                return false;
            }
        } );

        doubleTapDetector3 = new GestureDetector( this );
        doubleTapDetector3.setOnDoubleTapListener( new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onSingleTapConfirmed( MotionEvent e ) {
                return false;
            }

            @Override
            public boolean onDoubleTap( MotionEvent e ) {
                dialogTarget = 3;
                alertDialog.show();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent( MotionEvent e ) {
                return false;
            }
        } );
        doubleTapDetector4 = new GestureDetector( this );
        doubleTapDetector4.setOnDoubleTapListener( new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onSingleTapConfirmed( MotionEvent e ) {
                return false;
            }

            @Override
            public boolean onDoubleTap( MotionEvent e ) {
                dialogTarget = 4;
                alertDialog.show();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent( MotionEvent e ) {
                return false;
            }
        } );

        doubleTapDetector5 = new GestureDetector( this );
        doubleTapDetector5.setOnDoubleTapListener( new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onSingleTapConfirmed( MotionEvent e ) {
                return false;
            }

            @Override
            public boolean onDoubleTap( MotionEvent e ) {
                dialogTarget = 5;
                alertDialog.show();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent( MotionEvent e ) {
                return false;
            }
        } );
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );

        // Example: request 1 with a 300-wide image shows it CENTER_CROP and clears matrixSet1. The
        // next touch then seeds matrix1 from the crop matrix instead of a stale one.
        if( requestCode == 1 && resultCode == Activity.RESULT_OK ) {
            if( CollageState.image1 != null ) {
                if( CollageState.image1.getWidth() <= 500 ) {
                    frameView1.setImageBitmap( CollageState.image1 );
                    frameView1.setScaleType( ScaleType.CENTER_CROP );
                    matrixSet1 = false;
                } else {
                    // A wide photo is placed with the saved frame 1 matrix, and matrix1 is synced
                    // to it, so the transform carries over to the new picture.
                    frameView1.setImageBitmap( CollageState.image1 );
                    frameView1.setScaleType( ScaleType.MATRIX );
                    frameView1.setImageMatrix( MatrixStore.matrix1 );
                    matrix1.set( MatrixStore.matrix1 );
                }
            }
        }

        // Frame 2 result, handled like frame 1.
        if( requestCode == 2 && resultCode == Activity.RESULT_OK ) {
            if( CollageState.image2 != null ) {
                if( CollageState.image2.getWidth() <= 500 ) {
                    frameView2.setImageBitmap( CollageState.image2 );
                    frameView2.setScaleType( ScaleType.CENTER_CROP );
                    matrixSet2 = false;
                } else {
                    frameView2.setImageBitmap( CollageState.image2 );
                    frameView2.setScaleType( ScaleType.MATRIX );
                    frameView2.setImageMatrix( MatrixStore.matrix2 );
                    matrix2.set( MatrixStore.matrix2 );
                }
            }
        }

        // Frame 3 result, handled like frame 1.
        if( requestCode == 3 && resultCode == Activity.RESULT_OK ) {
            if( CollageState.image3 != null ) {
                if( CollageState.image3.getWidth() <= 500 ) {
                    frameView3.setImageBitmap( CollageState.image3 );
                    frameView3.setScaleType( ScaleType.CENTER_CROP );
                    matrixSet3 = false;
                } else {
                    frameView3.setImageBitmap( CollageState.image3 );
                    frameView3.setScaleType( ScaleType.MATRIX );
                    frameView3.setImageMatrix( MatrixStore.matrix3 );
                    matrix3.set( MatrixStore.matrix3 );
                }

            }
        }

        // Frame 4 result, handled like frame 1.
        if( requestCode == 4 && resultCode == Activity.RESULT_OK ) {
            if( CollageState.image4 != null ) {
                if( CollageState.image4.getWidth() <= 500 ) {
                    frameView4.setImageBitmap( CollageState.image4 );
                    frameView4.setScaleType( ScaleType.CENTER_CROP );
                    matrixSet4 = false;
                } else {
                    frameView4.setImageBitmap( CollageState.image4 );
                    frameView4.setScaleType( ScaleType.MATRIX );
                    frameView4.setImageMatrix( MatrixStore.matrix4 );
                    matrix4.set( MatrixStore.matrix4 );
                }
            }
        }

        // Frame 5 result, handled like frame 1.
        if( requestCode == 5 && resultCode == Activity.RESULT_OK ) {
            if( CollageState.image5 != null ) {
                if( CollageState.image5.getWidth() <= 500 ) {
                    frameView5.setImageBitmap( CollageState.image5 );
                    frameView5.setScaleType( ScaleType.CENTER_CROP );
                    matrixSet5 = false;
                } else {
                    frameView5.setImageBitmap( CollageState.image5 );
                    frameView5.setScaleType( ScaleType.MATRIX );
                    frameView5.setImageMatrix( MatrixStore.matrix5 );
                    matrix5.set( MatrixStore.matrix5 );
                }
            }
        }
    }

    @Override
    public boolean onDown( MotionEvent e ) {
        return false;
    }

    @Override
    public void onShowPress( MotionEvent e ) {

    }

    @Override
    public boolean onSingleTapUp( MotionEvent e ) {
        return false;
    }

    @Override
    public boolean onScroll( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY ) {
        return false;
    }

    @Override
    public void onLongPress( MotionEvent e ) {

    }

    @Override
    public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY ) {
        return false;
    }

    /**
     * Angle in degrees of the vector from pointer 1 to pointer 0, in the range -180 to 180. It
     * needs at least two pointers, which its callers ensure. Example: pointer 0 at (100,200) and
     * pointer 1 at (100,100) give atan2(100, 0), which is 90°.
     */
    private float rotationAngle( MotionEvent point ) {
        double delta_x = ( point.getX( 0 ) - point.getX( 1 ) );
        double delta_y = ( point.getY( 0 ) - point.getY( 1 ) );
        double radians = Math.atan2( delta_y, delta_x );
        return (float) Math.toDegrees( radians );
    }

    /**
     * Straight-line distance between the first two pointers. Example: a gap of 30 in x and 40 in y
     * gives 50.
     */
    private float pinchSpacing( MotionEvent event ) {
        float x = event.getX( 0 ) - event.getX( 1 );
        float y = event.getY( 0 ) - event.getY( 1 );
        return (float) Math.sqrt( x * x + y * y );
    }

    /**
     * Writes the average of the first two pointers into the given point instead of allocating one.
     * Example: (100,200) and (300,400) give (200,300).
     */
    private void midpoint( PointF point, MotionEvent event ) {
        float x = event.getX( 0 ) + event.getX( 1 );
        float y = event.getY( 0 ) + event.getY( 1 );
        point.set( x / 2, y / 2 );
    }

    /**
     * Plain holder for one scale step's values. A new one is filled in on each onScale call.
     */
    private class TransformInfo {
        public float translateX;
        public float translateY;
        public float scaleFactor;
        public float rotationDelta;
        public float pivotX;
        public float pivotY;
        public float minScaleInfo;
        public float maxScaleInfo;
    }

    /**
     * Callback for the shared MultiTouchDetector. onStart records the focus point and delta vector
     * at gesture start, and onScale measures the change since then.
     */
    private class ScaleHandler extends MultiTouchDetector.MultiTouchAdapter {
        private PointVector startFocus = new PointVector();
        private float startX, startY;

        /**
         * Each flag, when false, swaps its part for a neutral value: scale 1, rotation 0,
         * translation 0.
         */
        public boolean rotateEnabled = true;
        public boolean translateEnabled = true;
        public boolean scaleEnabled = true;
        public float minScale = 0.1f;
        public float maxScale = 10.0f;

        @Override
        public boolean onStart( View view, MultiTouchDetector detector ) {
            startX = detector.getFocusX();
            startY = detector.getFocusY();
            startFocus.set( detector.getDelta() );
            return true;
        }

        @Override
        public boolean onScale( View view, MultiTouchDetector detector ) {
            TransformInfo info = new TransformInfo();
            info.scaleFactor = scaleEnabled ? detector.getScaleFactor() : 1f;
            info.rotationDelta = rotateEnabled ? PointVector.angleBetween( startFocus, detector.getDelta() ) : 0f;
            info.translateX = translateEnabled ? detector.getFocusX() - startX : 0f;
            info.translateY = translateEnabled ? detector.getFocusY() - startY : 0f;
            info.pivotX = startX;
            info.pivotY = startY;
            info.minScaleInfo = minScale;
            info.maxScaleInfo = maxScale;

            return false;
        }
    }

    /**
     * Builds a one-line description of the event. The masked action code indexes the name table.
     * For pointer down and up, shifting the raw action right adds the pointer index. Example: a
     * second finger landing gives code 5 with index 1, printed as POINTER_DOWN(pid 1), followed by
     * each pointer's id and whole-pixel position.
     */
    private void logTouchEvent( MotionEvent e ) {
        String[] arr = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };
        StringBuilder sb = new StringBuilder();
        int action = e.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append( "event ACTION_" ).append( arr[actionCode] );

        if( actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP ) {
            sb.append( "(pid " ).append( action >> MotionEvent.ACTION_POINTER_ID_SHIFT );
            sb.append( ")" );
        }

        sb.append( "[" );
        for( int i = 0; i < e.getPointerCount(); i++ ) {
            sb.append( "#" ).append( i );
            sb.append( "(pid " ).append( e.getPointerId( i ) );
            sb.append( ")=" ).append( (int) e.getX( i ) );
            sb.append( "," ).append( (int) e.getY( i ) );
            if( i + 1 < e.getPointerCount() )
                sb.append( ";" );
        }
        sb.append( "]" );
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before the activity goes away, since a dialog still showing then
        // is reported as a leaked window.
        if( alertDialog != null ) alertDialog.dismiss();
        super.onDestroy();
        // Only a request to the runtime. Whether and when collection runs is up to the VM.
        System.gc();
    }
}
