/*
 * Hosts a collage layout with five photo frames that can each be dragged, pinch-scaled and rotated
 * with a finger or two, plus a rounded-corner overlay on each frame. Each frame keeps a live
 * matrix here and a snapshot in the shared MatrixStore. Touch handlers rebuild the live matrix
 * from that snapshot on every move and write it back when the finger lifts. A double tap on a
 * frame opens a confirmation dialog; confirming launches FolderActivity with the frame number as
 * the request code, and onActivityResult reloads that frame's picture from CollageState. The views
 * and the dialog come from onCreateView, the gesture detectors and initial pictures from
 * onActivityCreated, so a touch relies on both having run.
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
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.OnDoubleTapListener;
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

import com.velradex.the.photo.collage.CollageState;
import com.velradex.the.photo.collage.FolderActivity;
import com.velradex.the.photo.collage.FrameFlags;
import com.velradex.the.photo.collage.HomeActivity;
import com.velradex.the.photo.collage.MatrixStore;
import com.velradex.the.photo.collage.MultiTouchDetector;
import com.velradex.the.photo.collage.PointVector;
import com.velradex.the.photo.collage.R;

public class CollageFragment3 extends Fragment implements GestureDetector.OnGestureListener {

  /**
   * Margin-only layout params built in onCreateView: frame1 and frame2 share the first instance,
   * frames 3 to 5 share the second, so changing one object moves every frame that holds it.
   */
  RelativeLayout.LayoutParams layoutParams1 = null;
  RelativeLayout.LayoutParams layoutParams2 = null;

  /**
   * Live image matrices, one per frame; each is what the frame displays, and its paired
   * MatrixStore.matrixN holds the snapshot a gesture starts from.
   */
  private Matrix frameMatrix1;
  private Matrix frameMatrix2;
  private Matrix frameMatrix3;
  private Matrix frameMatrix4;
  private Matrix frameMatrix5;

  /**
   * Gesture state shared by all five frame listeners: 0 means no gesture, 1 a one-finger drag set
   * on ACTION_DOWN, 2 a two-finger pinch set on ACTION_POINTER_DOWN.
   */
  int touchMode = 0;
  /**
   * Angle in degrees between the two fingers when the second one went down; the move branch
   * rotates by the difference from it.
   */
  float startAngle = 0;
  /**
   * Where the first finger went down; the drag offset is measured from here, not from the previous
   * move event. Only frame1's listener uses this field, since frames 2 to 5 declare their own.
   */
  PointF lastTouch = new PointF();
  /**
   * Midpoint of the two fingers at the second finger's down event, used as the pivot for scaling.
   */
  PointF midPoint = new PointF();
  /**
   * Finger spacing at the second finger's down event. It starts at 1 and is reassigned to at least
   * 10 before mode 2 can begin, so the scale division never has a zero divisor.
   */
  float startDistance = 1f;
  /**
   * Finger coordinates captured on the second finger's down event, in the order x0, x1, y0, y1.
   * The move branch only rotates while this is non-null, and both ACTION_DOWN and
   * ACTION_POINTER_UP reset it to null.
   */
  float[] pointerCoords = null;
  /**
   * Most recent two-finger angle, recomputed on each pinch move.
   */
  float currentAngle = 0f;

  /**
   * One detector per frame, created in onActivityCreated. Each detector exists only to catch
   * double taps on its own frame.
   */
  private GestureDetector gestureDetector1;
  private GestureDetector gestureDetector2;
  private GestureDetector gestureDetector3;
  private GestureDetector gestureDetector4;
  private GestureDetector gestureDetector5;
  /**
   * A single detector shared by all five frames, fed every touch event; its listener is the inner
   * ScaleListener.
   */
  private MultiTouchDetector multiTouchDetector;
  /**
   * The five photo views, in the layout's order.
   */
  ImageView frame1, frame2,frame3, frame4, frame5;
  /**
   * Overlay views sized to each frame; once laid out, each gets a rounded-corner bitmap.
   */
  private ImageView cornerView1, cornerView2, cornerView3,cornerView4, cornerView5;
  /**
   * Holds the most recent rounded bitmap; each of the five layout callbacks overwrites it before
   * assigning it to its own overlay.
   */
  private Bitmap tempBitmap;
  /**
   * One-shot guards for the global layout callbacks, which the view tree can fire many times.
   * Without them the size would be re-read and the bitmap rebuilt on every layout pass.
   */
  private boolean laidOut1 = false;
  private boolean laidOut2 = false;
  private boolean laidOut3 = false;
  private boolean laidOut4 = false;
  private boolean laidOut5 = false;
  /**
   * Confirmation dialog built once per view creation and shown by any frame's double tap;
   * doubleTapTarget tells it which frame asked.
   */
  Dialog dialog;
  /**
   * False until a frame's first ACTION_DOWN has copied the view's current image matrix into the
   * live matrix and switched the view to MATRIX scaling. onActivityResult clears the flag again
   * for small pictures shown with CENTER_CROP.
   */
  private boolean matrixApplied1,matrixApplied2, matrixApplied3, matrixApplied4, matrixApplied5;
  /**
   * Frame number 1 to 5 of the last double tap; 0 before any double tap, in which case the yes
   * button only closes the dialog.
   */
  int doubleTapTarget = 0;

  /**
   * Creates the five live matrices before any view exists, because the touch listeners and
   * onActivityCreated write into them.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    frameMatrix1 = new Matrix();
    frameMatrix2 = new Matrix();
    frameMatrix3 = new Matrix();
    frameMatrix4 = new Matrix();
    frameMatrix5 = new Matrix();
  }

  /**
   * Inflates the five-frame layout, applies the collage background and margins, sets up corner
   * overlays, builds the confirmation dialog and attaches a touch listener to each frame. It
   * returns the inflated root, which the framework attaches to the container; passing false keeps
   * inflate from attaching it too.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

   final View result =inflater.inflate(R.layout.five8_fragment_layout, container, false);

    // The frame and corner view ids come from the layout and must exist there, or the later casts
    // and method calls fail on null.
    frame1 = (ImageView) result.findViewById(R.id.image_division2_firstframe_1);
    frame2 = (ImageView) result.findViewById(R.id.image_division2_firstframe_2);
    frame3 = (ImageView) result.findViewById(R.id.image_division2_firstframe_3);
    frame4 = (ImageView) result.findViewById(R.id.image_division2_firstframe_4);
    frame5 = (ImageView) result.findViewById(R.id.image_division2_firstframe_5);

    cornerView1 = (ImageView) result.findViewById(R.id.image_division2_secondframe_corner);
    cornerView2 = (ImageView) result.findViewById(R.id.image_division2_secondframe_corner1);
    cornerView3 = (ImageView) result.findViewById(R.id.image_division2_secondframe_corner2);
    cornerView4 = (ImageView) result.findViewById(R.id.image_division2_secondframe_corner3);
    cornerView5 = (ImageView) result.findViewById(R.id.image_division2_secondframe_corner4);

    // Uses the solid background colour when no background picture is set; otherwise it wraps
    // CollageState.backgroundBitmap in a drawable.
    if(CollageState.backgroundBitmap==null){
      result.findViewById(R.id.linny).setBackgroundColor(CollageState.backgroundColor);
    }else {
      // View.setBackground arrived in API 16, so older devices take the older
      // setBackgroundDrawable call, which does the same thing.
      if (Build.VERSION.SDK_INT < 16) {
        result.findViewById(R.id.linny).setBackgroundDrawable(new BitmapDrawable(getResources(),CollageState.backgroundBitmap));
      } else {
        result.findViewById(R.id.linny).setBackground(new BitmapDrawable(getResources(),CollageState.backgroundBitmap));
      }
    }

    // Every frame fills its parent minus CollageState.margin on all four sides; e.g. a margin of 8
    // leaves an inset of 8 px on each edge.
    layoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

   layoutParams1.setMargins(CollageState.margin,CollageState.margin,CollageState.margin,CollageState.margin);
    layoutParams2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    layoutParams2.setMargins(CollageState.margin,CollageState.margin,CollageState.margin,CollageState.margin);

    frame1.setLayoutParams(layoutParams1);
    frame2.setLayoutParams(layoutParams1);
    frame3.setLayoutParams(layoutParams2);
    frame4.setLayoutParams(layoutParams2);
    frame5.setLayoutParams(layoutParams2);


    // Each overlay's size is only known after layout, so a global layout callback reads it, stores
    // it in CollageState and builds a matching rounded bitmap from the shared corner radius and
    // margin. The other four callbacks follow the same pattern with their own flag, size fields
    // and view.
    cornerView1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override public void onGlobalLayout() {
        // The flag is set before the work, so a layout pass triggered by setImageBitmap below does
        // not run this block again.
        if (!laidOut1) {
          laidOut1 = true;
          CollageState.firstWidth = cornerView1.getWidth();
          CollageState.firstHeight = cornerView1.getHeight();
          // The overlay is only replaced when createRoundedBitmap returns a bitmap; on null the
          // view keeps whatever it already showed.
          tempBitmap=HomeActivity.createRoundedBitmap(CollageState.firstWidth,CollageState.firstHeight,CollageState.cornerRadius,CollageState.margin);
          if(tempBitmap!=null){
            cornerView1.setImageBitmap(tempBitmap);
          }
        }
      }
    });
    cornerView2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override public void onGlobalLayout() {
        if (!laidOut2) {
          laidOut2 = true;
          CollageState.secondWidth = cornerView2.getWidth();
          CollageState.secondHeight = cornerView2.getHeight();
          tempBitmap=HomeActivity.createRoundedBitmap(CollageState.secondWidth,CollageState.secondHeight,CollageState.cornerRadius,CollageState.margin);
          if(tempBitmap!=null){
            cornerView2.setImageBitmap(tempBitmap);
          }
        }
      }
    });
    cornerView3.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override public void onGlobalLayout() {
        if (!laidOut3) {
          laidOut3 = true;
          CollageState.thirdWidth = cornerView3.getWidth();
          CollageState.thirdHeight = cornerView3.getHeight();
          tempBitmap=HomeActivity.createRoundedBitmap(CollageState.thirdWidth,CollageState.thirdHeight,CollageState.cornerRadius,CollageState.margin);
          if(tempBitmap!=null){
            cornerView3.setImageBitmap(tempBitmap);
          }
        }
      }
    });
    cornerView4.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override public void onGlobalLayout() {
        if (!laidOut4) {
          laidOut4 = true;
          CollageState.fourthWidth = cornerView4.getWidth();
          CollageState.fourthHeight = cornerView4.getHeight();
          tempBitmap=HomeActivity.createRoundedBitmap(CollageState.fourthWidth,CollageState.fourthHeight,CollageState.cornerRadius,CollageState.margin);
          if(tempBitmap!=null){
            cornerView4.setImageBitmap(tempBitmap);
          }
        }
      }
    });
    cornerView5.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override public void onGlobalLayout() {
        if (!laidOut5) {
          laidOut5 = true;
          CollageState.fifthWidth = cornerView5.getWidth();
          CollageState.fifthHeight = cornerView5.getHeight();
          tempBitmap=HomeActivity.createRoundedBitmap(CollageState.fifthWidth,CollageState.fifthHeight,CollageState.cornerRadius,CollageState.margin);
          if(tempBitmap!=null){
            cornerView5.setImageBitmap(tempBitmap);
          }
        }
      }
    });


    // Uses the activity as the dialog's context with a top-down slide style and no title bar, so
    // getActivity must be non-null here.
    dialog= null;
    dialog=new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

    // Inflates the dialog content with no parent; the yes and no buttons are looked up inside this
    // view, not in the fragment layout.
    final LayoutInflater inflaterz = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    final View view = inflaterz.inflate(R.layout.alert_dialog, null);

    dialog.setContentView(view);
    dialog.setCancelable(true);
    // The transparent window background lets the rounded shape of the inflated layout show instead
    // of the default dialog frame.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    dialog.getWindow().setGravity(Gravity.CENTER);
    Button noBtn = (Button) view.findViewById(R.id.no);
    Button yesBtn = (Button) view.findViewById(R.id.yes);

    noBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        dialog.cancel();
      }
    });

    // Launches FolderActivity for the double-tapped frame. The frame number goes both into the
    // "from" extra and into the request code, and onActivityResult uses the request code to know
    // which frame to refresh.
    yesBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // For example, after a double tap on the third frame doubleTapTarget is 3, so
        // FolderActivity starts with "from" = 3 and request code 3.
        if(doubleTapTarget==1) {
          Intent intent = new Intent(getActivity(), FolderActivity.class);
          intent.putExtra("from", 1);
          startActivityForResult(intent, 1);
        }else if(doubleTapTarget==2){
          Intent intent = new Intent(getActivity(), FolderActivity.class);
          intent.putExtra("from", 2);
          startActivityForResult(intent, 2);
        }else if(doubleTapTarget==3){
          Intent intent = new Intent(getActivity(), FolderActivity.class);
          intent.putExtra("from", 3);
          startActivityForResult(intent, 3);
        } else if(doubleTapTarget==4){
          Intent intent = new Intent(getActivity(), FolderActivity.class);
          intent.putExtra("from", 4);
          startActivityForResult(intent, 4);
        }else if(doubleTapTarget==5){
          Intent intent = new Intent(getActivity(), FolderActivity.class);
          intent.putExtra("from", 5);
          startActivityForResult(intent, 5);
        }
        // The dialog is closed whether or not a picker was started.
        dialog.cancel();
      }
    });

    // A single detector serves all frames, because only one frame receives a gesture at a time.
    multiTouchDetector = new MultiTouchDetector(new ScaleListener());

    // Handles touch on frame 1: one finger pans the photo, two fingers scale it about their
    // midpoint and rotate it about the view centre. Every transform is rebuilt from the snapshot
    // in MatrixStore.matrix1, so repeated move events do not compound.
    frame1.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent m) {
        ImageView view = (ImageView) v;
        // The multi-touch detector sees the event first. Only when it reports no gesture in
        // progress does the frame's gesture detector get the event, which is how double taps are
        // caught.
        multiTouchDetector.handleTouch(view, m);
        boolean multiTouchProcessed = multiTouchDetector.isInProgress();
        if (!multiTouchProcessed) {
          multiTouchProcessed = gestureDetector1.onTouchEvent(m);
        }

        // Masking removes the pointer index bits, so a second finger's down event compares equal
        // to ACTION_POINTER_DOWN whichever index it has.
        switch (m.getAction() & MotionEvent.ACTION_MASK) {
          case MotionEvent.ACTION_DOWN:
            // Before the first touch the view is drawn by its XML scale type. Copying that
            // computed matrix and switching to MATRIX keeps the photo from jumping when
            // touch-driven matrices take over.
            if(!matrixApplied1){
              Matrix matrix = frame1.getImageMatrix();
              frameMatrix1.set(matrix);
              frame1.setScaleType(ScaleType.MATRIX);
              matrixApplied1=true;
            }
            // Touching a frame clears any editing mode in HomeActivity and marks this frame as the
            // one later effects apply to.
            HomeActivity.clearEditMode();
            HomeActivity.selectedEffect=1;
            // Snapshots the current matrix; each drag move below starts again from this snapshot.
            MatrixStore.matrix1.set(frameMatrix1);
            lastTouch.set(m.getX(), m.getY());
            touchMode = 1;
            pointerCoords = null;
          break;
          case MotionEvent.ACTION_MOVE:
            // Drag: the offset is measured from the down point, not the previous move. For
            // example, down at (100, 200) then a move to (130, 180) gives postTranslate(30, -20)
            // on the snapshot.
            if (touchMode == 1) {
              frameMatrix1.set(MatrixStore.matrix1);
              frameMatrix1.postTranslate(m.getX() - lastTouch.x, m.getY() - lastTouch.y);
            } else if (touchMode == 2 && m.getPointerCount() == 2) {
              float distance = getSpacing(m);
              frameMatrix1.set(MatrixStore.matrix1);
              // Spacing of 10 px or less leaves the scale unchanged, which avoids huge or flipped
              // scale jumps when the fingers nearly touch. With startDistance 200 and a current
              // spacing of 300, the scale factor is 1.5 about the stored midpoint.
              if (distance > 10f) {
                float scale = (distance / startDistance);
                frameMatrix1.postScale(scale, scale, midPoint.x, midPoint.y);
              }
              if (pointerCoords != null) {
                currentAngle = getRotation(m);
                float delta = currentAngle - startAngle;
                // Rotation pivots on the view centre rather than the finger midpoint. With
                // startAngle 30 and currentAngle 45 the photo turns 15 degrees. Integer division
                // halves the measured size, e.g. a width of 301 gives a pivot x of 150.
                frameMatrix1.postRotate(delta, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
              }
            }
            break;
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
            // Commits the finished gesture to the shared snapshot, so the next gesture and other
            // screens reading MatrixStore start from the final position.
            MatrixStore.matrix1.set(frameMatrix1);
            break;
          case MotionEvent.ACTION_POINTER_UP:
            // After one of two fingers lifts, mode 0 ignores further moves until a new
            // ACTION_DOWN, so the remaining finger does not drag the photo.
            touchMode = 0;
            pointerCoords = null;
            break;
          case MotionEvent.ACTION_POINTER_DOWN:
            // Clamps the starting spacing to at least 10, so the scale ratio stays bounded even
            // when the second finger lands next to the first.
            startDistance = Math.max(getSpacing(m), 10f);
            // Takes a fresh snapshot so scale and rotation apply to the matrix as it stands after
            // any drag, not to the state at the first finger's down.
            MatrixStore.matrix1.set(frameMatrix1);
            computeMidpoint(midPoint, m);
            touchMode = 2;
            pointerCoords = new float[4];
            pointerCoords[0] = m.getX(0);
            pointerCoords[1] = m.getX(1);
            pointerCoords[2] = m.getY(0);
            pointerCoords[3] = m.getY(1);
            // Reads pointers 0 and 1 for the reference angle; the same indices are used on every
            // move, so the angle difference compares the same two fingers.
            startAngle = getRotation(m);
            break;
        }
        // The live matrix is pushed to the view on every event, including those that change
        // nothing.
        view.setImageMatrix(frameMatrix1);
        // When neither detector claimed the event, the event goes to the multi-touch detector a
        // second time, and that call's return value becomes the listener's result.
        if (!multiTouchProcessed) {
          multiTouchProcessed = multiTouchDetector.handleTouch(view, m);
        }
        return multiTouchProcessed;
      }
    });

    // Same logic as frame 1, applied to frame 2 with frameMatrix2, MatrixStore.matrix2 and
    // gestureDetector2; touchMode, startDistance, midPoint and startAngle remain shared fields.
    frame2.setOnTouchListener(new View.OnTouchListener() {
      // This listener-local point shadows the fragment's lastTouch, so frame 2's drag origin lives
      // here and does not touch frame 1's.
      PointF lastTouch = new PointF();
      @Override public boolean onTouch(View v, MotionEvent m) {
        ImageView view = (ImageView) v;
        multiTouchDetector.handleTouch(view, m);
        boolean multiTouchProcessed = multiTouchDetector.isInProgress();
        if (!multiTouchProcessed) {
          multiTouchProcessed = gestureDetector2.onTouchEvent(m);
        }

        switch (m.getAction() & MotionEvent.ACTION_MASK) {
          case MotionEvent.ACTION_DOWN:
            if(!matrixApplied2){
              Matrix matrix = frame2.getImageMatrix();
              frameMatrix2.set(matrix);
              frame2.setScaleType(ScaleType.MATRIX);
              matrixApplied2=true;
            }
            HomeActivity.clearEditMode();
            HomeActivity.selectedEffect=2;
            MatrixStore.matrix2.set(frameMatrix2);
            lastTouch.set(m.getX(), m.getY());
            touchMode = 1;
            pointerCoords = null;
            break;
          case MotionEvent.ACTION_MOVE:
            if (touchMode == 1) {
              frameMatrix2.set(MatrixStore.matrix2);
              frameMatrix2.postTranslate(m.getX() - lastTouch.x, m.getY() - lastTouch.y);
            } else if (touchMode == 2 && m.getPointerCount() == 2) {
              float distance = getSpacing(m);
              frameMatrix2.set(MatrixStore.matrix2);
              if (distance > 10f) {
                float scale = (distance / startDistance);
                frameMatrix2.postScale(scale, scale, midPoint.x, midPoint.y);
              }
              if (pointerCoords != null) {
                currentAngle = getRotation(m);
                float delta = currentAngle - startAngle;
                frameMatrix2.postRotate(delta, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
              }
            }
            break;
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
            MatrixStore.matrix2.set(frameMatrix2);
            break;
          case MotionEvent.ACTION_POINTER_UP:
            touchMode = 0;
            pointerCoords = null;
            break;
          case MotionEvent.ACTION_POINTER_DOWN:
            startDistance = Math.max(getSpacing(m), 10f);
            MatrixStore.matrix2.set(frameMatrix2);
            computeMidpoint(midPoint, m);
            touchMode = 2;
            pointerCoords = new float[4];
            pointerCoords[0] = m.getX(0);
            pointerCoords[1] = m.getX(1);
            pointerCoords[2] = m.getY(0);
            pointerCoords[3] = m.getY(1);
            startAngle = getRotation(m);
            break;
        }
        view.setImageMatrix(frameMatrix2);
        if (!multiTouchProcessed) {
          multiTouchProcessed = multiTouchDetector.handleTouch(view, m);
        }
        return multiTouchProcessed;
      }
    });

    // Same logic as frame 1 for frame 3. It also builds a text description of each event first,
    // and it keeps its own drag origin like frame 2.
    frame3.setOnTouchListener(new View.OnTouchListener() {
      PointF lastTouch = new PointF();
      @Override public boolean onTouch(View v, MotionEvent m) {
        ImageView view = (ImageView) v;
        logTouchEvent(m);
        multiTouchDetector.handleTouch(view, m);
        boolean multiTouchProcessed = multiTouchDetector.isInProgress();
        if (!multiTouchProcessed) {
          multiTouchProcessed = gestureDetector3.onTouchEvent(m);
        }

        switch (m.getAction() & MotionEvent.ACTION_MASK) {
          case MotionEvent.ACTION_DOWN:
            if(!matrixApplied3){
              Matrix matrix = frame3.getImageMatrix();
              frameMatrix3.set(matrix);
              frame3.setScaleType(ScaleType.MATRIX);
              matrixApplied3=true;
            }
            HomeActivity.clearEditMode();
            HomeActivity.selectedEffect=3;
            MatrixStore.matrix3.set(frameMatrix3);
            lastTouch.set(m.getX(), m.getY());
            touchMode = 1;
            pointerCoords = null;
            break;
          case MotionEvent.ACTION_MOVE:
            if (touchMode == 1) {
              frameMatrix3.set(MatrixStore.matrix3);
              frameMatrix3.postTranslate(m.getX() - lastTouch.x, m.getY() - lastTouch.y);
            } else if (touchMode == 2 && m.getPointerCount() == 2) {
              float distance = getSpacing(m);
              frameMatrix3.set(MatrixStore.matrix3);
              if (distance > 10f) {
                float scale = (distance / startDistance);
                frameMatrix3.postScale(scale, scale, midPoint.x, midPoint.y);
              }
              if (pointerCoords != null) {
                currentAngle = getRotation(m);
                float delta = currentAngle - startAngle;
                frameMatrix3.postRotate(delta, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
              }
            }
            break;
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
            MatrixStore.matrix3.set(frameMatrix3);
            break;
          case MotionEvent.ACTION_POINTER_UP:
            touchMode = 0;
            pointerCoords = null;
            break;
          case MotionEvent.ACTION_POINTER_DOWN:
            startDistance = Math.max(getSpacing(m), 10f);
            MatrixStore.matrix3.set(frameMatrix3);
            computeMidpoint(midPoint, m);
            touchMode = 2;
            pointerCoords = new float[4];
            pointerCoords[0] = m.getX(0);
            pointerCoords[1] = m.getX(1);
            pointerCoords[2] = m.getY(0);
            pointerCoords[3] = m.getY(1);
            startAngle = getRotation(m);
            break;
        }
        view.setImageMatrix(frameMatrix3);
        if (!multiTouchProcessed) {
          multiTouchProcessed = multiTouchDetector.handleTouch(view, m);
        }
        return multiTouchProcessed;
      }
    });


    // Same logic as frame 3, for frame 4 with its own matrix pair, gesture detector and drag
    // origin.
    frame4.setOnTouchListener(new View.OnTouchListener() {
      PointF lastTouch = new PointF();
      @Override public boolean onTouch(View v, MotionEvent m) {
        ImageView view = (ImageView) v;
        logTouchEvent(m);
        multiTouchDetector.handleTouch(view, m);
        boolean multiTouchProcessed = multiTouchDetector.isInProgress();
        if (!multiTouchProcessed) {
          multiTouchProcessed = gestureDetector4.onTouchEvent(m);
        }
        switch (m.getAction() & MotionEvent.ACTION_MASK) {
          case MotionEvent.ACTION_DOWN:
            if(!matrixApplied4){
              Matrix matrix = frame4.getImageMatrix();
              frameMatrix4.set(matrix);
              frame4.setScaleType(ScaleType.MATRIX);
              matrixApplied4=true;
            }
            HomeActivity.clearEditMode();
            HomeActivity.selectedEffect=4;
            MatrixStore.matrix4.set(frameMatrix4);
            lastTouch.set(m.getX(), m.getY());
            touchMode = 1;
            pointerCoords = null;
            break;
          case MotionEvent.ACTION_MOVE:
            if (touchMode == 1) {
              frameMatrix4.set(MatrixStore.matrix4);
              frameMatrix4.postTranslate(m.getX() - lastTouch.x, m.getY() - lastTouch.y);
            } else if (touchMode == 2 && m.getPointerCount() == 2) {
              float distance = getSpacing(m);
              frameMatrix4.set(MatrixStore.matrix4);
              if (distance > 10f) {
                float scale = (distance / startDistance);
                frameMatrix4.postScale(scale, scale, midPoint.x, midPoint.y);
              }
              if (pointerCoords != null) {
                currentAngle = getRotation(m);
                float delta = currentAngle - startAngle;
                frameMatrix4.postRotate(delta, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
              }
            }
            break;
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
            MatrixStore.matrix4.set(frameMatrix4);
            break;
          case MotionEvent.ACTION_POINTER_UP:
            touchMode = 0;
            pointerCoords = null;
            break;
          case MotionEvent.ACTION_POINTER_DOWN:
            startDistance = Math.max(getSpacing(m), 10f);
            MatrixStore.matrix4.set(frameMatrix4);
            computeMidpoint(midPoint, m);
            touchMode = 2;
            pointerCoords = new float[4];
            pointerCoords[0] = m.getX(0);
            pointerCoords[1] = m.getX(1);
            pointerCoords[2] = m.getY(0);
            pointerCoords[3] = m.getY(1);
            startAngle = getRotation(m);
            break;
        }
        view.setImageMatrix(frameMatrix4);
        if (!multiTouchProcessed) {
          multiTouchProcessed = multiTouchDetector.handleTouch(view, m);
        }
        return multiTouchProcessed;
      }
    });


    // Same logic as frame 3, for frame 5 with its own matrix pair, gesture detector and drag
    // origin.
    frame5.setOnTouchListener(new View.OnTouchListener() {
      PointF lastTouch = new PointF();
      @Override public boolean onTouch(View v, MotionEvent m) {
        ImageView view = (ImageView) v;
        logTouchEvent(m);
        multiTouchDetector.handleTouch(view, m);
        boolean multiTouchProcessed = multiTouchDetector.isInProgress();
        if (!multiTouchProcessed) {
          multiTouchProcessed = gestureDetector5.onTouchEvent(m);
        }

        switch (m.getAction() & MotionEvent.ACTION_MASK) {
          case MotionEvent.ACTION_DOWN:
            if(!matrixApplied5){
              Matrix matrix = frame5.getImageMatrix();
              frameMatrix5.set(matrix);
              frame5.setScaleType(ScaleType.MATRIX);
              matrixApplied5=true;
            }
            HomeActivity.clearEditMode();
            HomeActivity.selectedEffect=5;
            MatrixStore.matrix5.set(frameMatrix5);
            lastTouch.set(m.getX(), m.getY());
            touchMode = 1;
            pointerCoords = null;
            break;
          case MotionEvent.ACTION_MOVE:
            if (touchMode == 1) {
              frameMatrix5.set(MatrixStore.matrix5);
              frameMatrix5.postTranslate(m.getX() - lastTouch.x, m.getY() - lastTouch.y);
            } else if (touchMode == 2 && m.getPointerCount() == 2) {
              float distance = getSpacing(m);
              frameMatrix5.set(MatrixStore.matrix5);
              if (distance > 10f) {
                float scale = (distance / startDistance);
                frameMatrix5.postScale(scale, scale, midPoint.x, midPoint.y);
              }
              if (pointerCoords != null) {
                currentAngle = getRotation(m);
                float delta = currentAngle - startAngle;
                frameMatrix5.postRotate(delta, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
              }
            }
            break;
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
            MatrixStore.matrix5.set(frameMatrix5);
            break;
          case MotionEvent.ACTION_POINTER_UP:
            touchMode = 0;
            pointerCoords = null;
            break;
          case MotionEvent.ACTION_POINTER_DOWN:
            startDistance = Math.max(getSpacing(m), 10f);
            MatrixStore.matrix5.set(frameMatrix5);
            computeMidpoint(midPoint, m);
            touchMode = 2;
            pointerCoords = new float[4];
            pointerCoords[0] = m.getX(0);
            pointerCoords[1] = m.getX(1);
            pointerCoords[2] = m.getY(0);
            pointerCoords[3] = m.getY(1);
            startAngle = getRotation(m);
            break;
        }
        view.setImageMatrix(frameMatrix5);
        if (!multiTouchProcessed) {
          multiTouchProcessed = multiTouchDetector.handleTouch(view, m);
        }
        return multiTouchProcessed;
      }
    });



    return  result;

  }

  /**
   * Runs after onCreateView, so the views and dialog already exist. It builds the five double-tap
   * detectors the touch listeners rely on and fills each frame from CollageState.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The fragment is the detector's general listener; all of its callbacks below return false or
    // do nothing, so only the double-tap listener has an effect.
    gestureDetector1 = new GestureDetector(this);
    gestureDetector1.setOnDoubleTapListener(new OnDoubleTapListener() {
      @Override public boolean onDoubleTap(MotionEvent m) {
        doubleTapTarget=1;
        // Records which frame asked before showing the shared dialog, since the yes handler reads
        // doubleTapTarget when clicked.
        dialog.show();
        return false;
      }

      @Override public boolean onDoubleTapEvent(MotionEvent m) {
        return false;
      }

      @Override public boolean onSingleTapConfirmed(MotionEvent m) {
        return true;
      }
    });

    // An edited photo always shows through its stored matrix. Otherwise the original is used: a
    // picture 500 px wide or less keeps the layout's scale type, and a wider one switches to
    // MATRIX with the stored matrix. For example, a 1200 px wide image goes through
    // MatrixStore.matrix1.
    if(FrameFlags.edited1){
        frame1.setImageBitmap(CollageState.editedPhoto1);
        frame1.setScaleType(ScaleType.MATRIX);
        frame1.setImageMatrix(MatrixStore.matrix1);
        // Keeps the live matrix equal to what the view shows, so the first move does not start
        // from an identity matrix.
        frameMatrix1.set(MatrixStore.matrix1);
    }else {
      // With no picture in CollageState the frame keeps whatever the layout gave it.
      if (CollageState.image1 != null) {
        if (CollageState.image1.getWidth() <= 500) {
          frame1.setImageBitmap(CollageState.image1);
        } else {
          frame1.setImageBitmap(CollageState.image1);
          frame1.setScaleType(ScaleType.MATRIX);
          frame1.setImageMatrix(MatrixStore.matrix1);
          frameMatrix1.set(MatrixStore.matrix1);
        }
      }
    }

    if(FrameFlags.edited2){
        frame2.setImageBitmap(CollageState.editedPhoto2);
        frame2.setScaleType(ScaleType.MATRIX);
        frame2.setImageMatrix(MatrixStore.matrix2);
        frameMatrix2.set(MatrixStore.matrix2);
    }else {
      if (CollageState.image2 != null) {
        if (CollageState.image2.getWidth() <= 500) {
          frame2.setImageBitmap(CollageState.image2);
        } else {
          frame2.setImageBitmap(CollageState.image2);
          frame2.setScaleType(ScaleType.MATRIX);
          frame2.setImageMatrix(MatrixStore.matrix2);
          frameMatrix2.set(MatrixStore.matrix2);
        }
      }
    }

    if(FrameFlags.edited3){
        frame3.setImageBitmap(CollageState.editedPhoto3);
        frame3.setScaleType(ScaleType.MATRIX);
        frame3.setImageMatrix(MatrixStore.matrix3);
        frameMatrix3.set(MatrixStore.matrix3);
    }else {
      if (CollageState.image3 != null) {
        if (CollageState.image3.getWidth() <= 500) {
          frame3.setImageBitmap(CollageState.image3);
        } else {
          frame3.setImageBitmap(CollageState.image3);
          frame3.setScaleType(ScaleType.MATRIX);
          frame3.setImageMatrix(MatrixStore.matrix3);
          frameMatrix3.set(MatrixStore.matrix3);
        }
      }
    }

    if(FrameFlags.edited4){
        frame4.setImageBitmap(CollageState.editedPhoto4);
        frame4.setScaleType(ScaleType.MATRIX);
        frame4.setImageMatrix(MatrixStore.matrix4);
        frameMatrix4.set(MatrixStore.matrix4);
    }else {
      if (CollageState.image4 != null) {
        if (CollageState.image4.getWidth() <= 500) {
          frame4.setImageBitmap(CollageState.image4);
        } else {
          frame4.setImageBitmap(CollageState.image4);
          frame4.setScaleType(ScaleType.MATRIX);
          frame4.setImageMatrix(MatrixStore.matrix4);
          frameMatrix4.set(MatrixStore.matrix4);
        }
      }
    }

    if(FrameFlags.edited5){
        frame5.setImageBitmap(CollageState.editedPhoto5);
        frame5.setScaleType(ScaleType.MATRIX);
        frame5.setImageMatrix(MatrixStore.matrix5);
        frameMatrix5.set(MatrixStore.matrix5);
    }else {
      if (CollageState.image5 != null) {
        if (CollageState.image5.getWidth() <= 500) {
          frame5.setImageBitmap(CollageState.image5);
        } else {
          frame5.setImageBitmap(CollageState.image5);
          frame5.setScaleType(ScaleType.MATRIX);
          frame5.setImageMatrix(MatrixStore.matrix5);
          frameMatrix5.set(MatrixStore.matrix5);
        }
      }
    }
    // The detectors for frames 2 to 5 differ from frame 1's only in the target number and in
    // returning false from onSingleTapConfirmed.
    gestureDetector2 = new GestureDetector(this);
    gestureDetector2.setOnDoubleTapListener(new OnDoubleTapListener() {
      @Override public boolean onSingleTapConfirmed(MotionEvent m) {

        return false;
      }

      @Override public boolean onDoubleTap(MotionEvent m) {
        doubleTapTarget=2;
        dialog.show();
        return false;
      }

      @Override public boolean onDoubleTapEvent(MotionEvent m) {
        return false;
      }
    });
    gestureDetector3 = new GestureDetector(this);
    gestureDetector3.setOnDoubleTapListener(new OnDoubleTapListener() {
      @Override public boolean onSingleTapConfirmed(MotionEvent m) {

        return false;
      }

      @Override public boolean onDoubleTap(MotionEvent m) {
        doubleTapTarget=3;
        dialog.show();
        return false;
      }

      @Override public boolean onDoubleTapEvent(MotionEvent m) {
        return false;
      }
    });
    gestureDetector4 = new GestureDetector(this);
    gestureDetector4.setOnDoubleTapListener(new OnDoubleTapListener() {
      @Override public boolean onSingleTapConfirmed(MotionEvent m) {

        return false;
      }

      @Override public boolean onDoubleTap(MotionEvent m) {
        doubleTapTarget=4;
        dialog.show();
        return false;
      }

      @Override public boolean onDoubleTapEvent(MotionEvent m) {
        return false;
      }
    });

    gestureDetector5 = new GestureDetector(this);
    gestureDetector5.setOnDoubleTapListener(new OnDoubleTapListener() {
      @Override public boolean onSingleTapConfirmed(MotionEvent m) {

        return false;
      }

      @Override public boolean onDoubleTap(MotionEvent m) {
        doubleTapTarget=5;
        dialog.show();
        return false;
      }

      @Override public boolean onDoubleTapEvent(MotionEvent m) {
        return false;
      }
    });


  }



  /**
   * Handles FolderActivity's result using the request code set by the dialog's yes button. Only
   * RESULT_OK reloads the frame, reading the picture the picker is expected to have put in
   * CollageState.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
      if (CollageState.image1 != null) {
        // Pictures 500 px wide or less switch to CENTER_CROP and clear matrixApplied1, so the next
        // touch recaptures the crop matrix. Wider ones reuse MatrixStore.matrix1, so the frame
        // keeps its previous pan and zoom.
        if (CollageState.image1.getWidth() <= 500) {
          frame1.setImageBitmap(CollageState.image1);
          frame1.setScaleType(ScaleType.CENTER_CROP);
          matrixApplied1=false;
        } else {

          frame1.setImageBitmap(CollageState.image1);
          frame1.setScaleType(ScaleType.MATRIX);
          frame1.setImageMatrix(MatrixStore.matrix1);
          frameMatrix1.set(MatrixStore.matrix1);
        }
      }
    }
    if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
      if (CollageState.image2 != null) {
        if (CollageState.image2.getWidth() <= 500) {
          frame2.setImageBitmap(CollageState.image2);
          frame2.setScaleType(ScaleType.CENTER_CROP);
          matrixApplied2=false;
        } else {
          frame2.setImageBitmap(CollageState.image2);
          frame2.setScaleType(ScaleType.MATRIX);
          frame2.setImageMatrix(MatrixStore.matrix2);
          frameMatrix2.set(MatrixStore.matrix2);
        }
      }
    }
    if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
      if (CollageState.image3 != null) {
        if (CollageState.image3.getWidth() <= 500) {
          frame3.setImageBitmap(CollageState.image3);
          frame3.setScaleType(ScaleType.CENTER_CROP);
          matrixApplied3=false;
        } else {
          frame3.setImageBitmap(CollageState.image3);
          frame3.setScaleType(ScaleType.MATRIX);
          frame3.setImageMatrix(MatrixStore.matrix3);
          frameMatrix3.set(MatrixStore.matrix3);
        }
      }
    }

    if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
      if (CollageState.image4 != null) {
        if (CollageState.image4.getWidth() <= 500) {
          frame4.setImageBitmap(CollageState.image4);
          frame4.setScaleType(ScaleType.CENTER_CROP);
          matrixApplied4=false;
        } else {
          frame4.setImageBitmap(CollageState.image4);
          frame4.setScaleType(ScaleType.MATRIX);
          frame4.setImageMatrix(MatrixStore.matrix4);
          frameMatrix4.set(MatrixStore.matrix4);
        }
      }
    }

    if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
      if (CollageState.image5 != null) {
        if (CollageState.image5.getWidth() <= 500) {
          frame5.setImageBitmap(CollageState.image5);
          frame5.setScaleType(ScaleType.CENTER_CROP);
          matrixApplied5=false;
        } else {
          frame5.setImageBitmap(CollageState.image5);
          frame5.setScaleType(ScaleType.MATRIX);
          frame5.setImageMatrix(MatrixStore.matrix5);
          frameMatrix5.set(MatrixStore.matrix5);
        }
      }
    }
  }



  /**
   * The fragment's own gesture callbacks do nothing and return false, so single taps, scrolls and
   * flings pass through to the frame handlers.
   */
  @Override public boolean onDown(MotionEvent e) {
    return false;
  }

  @Override public void onShowPress(MotionEvent e) {

  }

  @Override public boolean onSingleTapUp(MotionEvent e) {
    return false;
  }

  @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    return false;
  }

  @Override public void onLongPress(MotionEvent e) {

  }

  @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    return false;
  }

  /**
   * Angle in degrees of the line from pointer 1 to pointer 0, in the range -180 to 180. For
   * pointer 0 at (0, 0) and pointer 1 at (100, 100), atan2(-100, -100) gives -135. The event must
   * hold at least two pointers.
   */
  private float getRotation(MotionEvent event) {
    double delta_x = (event.getX(0) - event.getX(1));
    double delta_y = (event.getY(0) - event.getY(1));
    double radians = Math.atan2(delta_y, delta_x);
    return (float) Math.toDegrees(radians);
  }

  /**
   * Euclidean distance between pointers 0 and 1; for (0, 0) and (30, 40) it returns 50.
   */
  private float getSpacing(MotionEvent event) {
    float x = event.getX(0) - event.getX(1);
    float y = event.getY(0) - event.getY(1);
    return (float) Math.sqrt(x * x + y * y);
  }

  /**
   * Writes the average of pointers 0 and 1 into point, reusing the caller's object; for (0, 0) and
   * (100, 50) it sets (50, 25).
   */
  private void computeMidpoint(PointF point, MotionEvent event) {
    float x = event.getX(0) + event.getX(1);
    float y = event.getY(0) + event.getY(1);
    point.set(x / 2, y / 2);
  }

  // Builds a textual description of the touch event; the result is not used.
  private void logTouchEvent(MotionEvent m) {
    // The array index is the masked action code, so the names follow MotionEvent's numbering from
    // ACTION_DOWN = 0 to ACTION_POINTER_UP = 6.
    String names[] = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
    StringBuilder sb = new StringBuilder();
    int action = m.getAction();
    // For example, action 0x0105 masks to 5, POINTER_DOWN.
    int actionCode = action & MotionEvent.ACTION_MASK;
    sb.append("event ACTION_").append(names[actionCode]);
    if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP) {
      // Shifting by 8 yields the pointer index packed in the upper bits, so 0x0105 reports 1.
      sb.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
      sb.append(")");
    }
    sb.append("[");
    // Appends each pointer as position, pointer id and integer coordinates, separated by
    // semicolons.
    for (int i = 0; i < m.getPointerCount(); i++) {
      sb.append("#").append(i);
      sb.append("(pid ").append(m.getPointerId(i));
      sb.append(")=").append((int) m.getX(i));
      sb.append(",").append((int) m.getY(i));
      if (i + 1 < m.getPointerCount()) {
        sb.append(";");
      }
    }
    sb.append("]");
  }

  /**
   * Listener for the shared multi-touch detector. It remembers the focus point and the finger
   * vector from the start of a gesture, then turns each scale callback into one transform step.
   */
  private class ScaleListener extends MultiTouchDetector.MultiTouchAdapter {
    private PointVector lastVector = new PointVector();
    private float lastFocusX;
    private float lastFocusY;
    public boolean rotateEnabled = true;
    public boolean translateEnabled = true;
    public boolean scaleEnabled = true;
    public float minScale = 0.1f;
    public float maxScale = 10.0f;

    /**
     * Returning true accepts the gesture; the stored focus and vector become the reference point
     * for onScale.
     */
    @Override public boolean onStart(View view, MultiTouchDetector detector) {
      lastFocusX = detector.getFocusX();
      lastFocusY = detector.getFocusY();
      lastVector.set(detector.getDelta());
      return true;
    }

    /**
     * Assembles one step's scale, rotation and translation, setting each part to its neutral value
     * when its flag is off (scale 1, rotation 0, translation 0). The translation is the focus
     * movement since onStart, e.g. a focus that moved from (200, 300) to (210, 290) gives (10,
     * -10). It returns false.
     */
    @Override public boolean onScale(View view, MultiTouchDetector detector) {
      TransformInfo info = new TransformInfo();
      info.scaleFactor = scaleEnabled ? detector.getScaleFactor() : 1.0f;
      // Rotation is the angle between the starting finger vector and the current one, as
      // PointVector.angleBetween computes it.
      info.rotationDelta = rotateEnabled ? PointVector.angleBetween(lastVector, detector.getDelta()) : 0f;
      info.translateX = translateEnabled ? detector.getFocusX() - lastFocusX : 0f;
      info.translateY = translateEnabled ? detector.getFocusY() - lastFocusY : 0f;
      info.focusX = lastFocusX;
      info.focusY = lastFocusY;
      info.minScale = minScale;
      info.maxScale = maxScale;
      return false;
    }
  }

  /**
   * A plain record of one transform step: scale factor, rotation change, translation, pivot point
   * and the allowed scale range.
   */
  private class TransformInfo {
    public float scaleFactor;
    public float rotationDelta;
    public float translateX;
    public float translateY;
    public float focusX;
    public float focusY;
    public float minScale;
    public float maxScale;
  }

  /**
   * Only delegates to the framework.
   */
  @Override
  public void onPause() {
    super.onPause();
  }

  /**
   * Dismisses the dialog before the fragment goes away, because a dialog still showing on a
   * destroyed activity window leaks that window.
   */
  @Override
  public void onDestroy() {
    if (dialog != null) dialog.dismiss();
    super.onDestroy();
    // Requests a garbage collection after destruction; the runtime may ignore the request.
    System.gc();
  }
}
