/*
 * Builds a collage page of four photo frames, paints its background from CollageState, and lets
 * the user drag, pinch-scale and twist-rotate the picture in each frame by editing that frame's
 * Matrix. Each frame's touch listener passes events to a shared MultiTouchDetector and, when no
 * multi-touch gesture is in progress, to that frame's GestureDetector. A double tap records the
 * frame number and shows a confirmation dialog; its OK button starts FolderActivity with that
 * number as request code, and onActivityResult reloads the frame's bitmap from CollageState. Frame
 * matrices are copied into MatrixStore at gesture boundaries, and onActivityCreated restores
 * pictures and matrices from there, using the matrices from onCreate and the views from
 * onCreateView.
 */
package com.velradex.the.photo.collage.editor2;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velradex.the.photo.collage.FolderActivity;
import com.velradex.the.photo.collage.HomeActivity;
import com.velradex.the.photo.collage.MatrixStore;
import com.velradex.the.photo.collage.FrameFlags;
import com.velradex.the.photo.collage.MultiTouchDetector;
import com.velradex.the.photo.collage.PointVector;
import com.velradex.the.photo.collage.R;
import com.velradex.the.photo.collage.CollageState;

/**
 * Serves as the base OnGestureListener for all four GestureDetectors. Its own callbacks do nothing
 * and return false, so the double-tap listener attached to each detector carries all the tap
 * behaviour.
 */
public class FrameEditFragment2 extends Fragment implements
		GestureDetector.OnGestureListener {
	/**
	 * Created in onActivityCreated rather than with the views. The touch listeners set in
	 * onCreateView look these fields up each time an event arrives, not when the listener is
	 * built.
	 */
	private GestureDetector doubleTapDetector1;
	/**
	 * A single detector serves all four frames. Its isInProgress result decides whether the
	 * touched frame's double-tap detector sees the event, so taps during a pinch are not counted
	 * as taps.
	 */
	private MultiTouchDetector touchDetector;
	private GestureDetector doubleTapDetector2;
	private GestureDetector doubleTapDetector3;
	private GestureDetector doubleTapDetector4;

	/**
	 * True once the frame has copied the view's current image matrix and switched to MATRIX scale
	 * type. onActivityResult sets the flag back to false after loading a narrow bitmap in
	 * CENTER_CROP, so the next DOWN copies that fitted matrix again.
	 */
	private boolean matrixSaved1;
	private boolean matrixSaved2;
	private boolean matrixSaved3;
	private boolean matrixSaved4;
	/**
	 * Guards the one-time sizing work in each corner view's global layout listener. These flags
	 * are never reset, so the rounded overlays are built once per fragment instance.
	 */
	private boolean cornerSized3;
	private boolean cornerSized1;
	private boolean cornerSized2;
	private boolean cornerSized4;

	/**
	 * The four views that show the pictures. Each has its own touch listener and its own matrix,
	 * double-tap detector and MatrixStore slot.
	 */
	ImageView firstFrameView;
	ImageView secondFrameView;
	ImageView thirdFrameView;
	ImageView fourthFrameView;
	/**
	 * One dialog shared by all four frames. doubleTapSlot tells the OK button which frame opened
	 * it.
	 */
	Dialog dialog;

	/**
	 * The matrix each frame is drawn with while the user edits it. onCreate allocates all four
	 * before any view exists, so onActivityCreated and the touch listeners can call set on them
	 * without null checks.
	 */
	private Matrix frameMatrix1;
	private Matrix frameMatrix2;
	private Matrix frameMatrix3;
	private Matrix frameMatrix4;

	/**
	 * Overlay views that each receive a rounded bitmap sized to their own laid-out width and
	 * height.
	 */
	private ImageView cornerView1;
	private ImageView cornerView2;
	private ImageView cornerView3;
	private ImageView cornerView4;
	/**
	 * Holds whichever rounded bitmap a corner listener built last. Each listener overwrites it,
	 * and the bitmap itself stays set on its own corner view.
	 */
	private Bitmap scaledBitmap;
	/**
	 * Frames two to four share this single params object. Its margins on all four sides equal
	 * CollageState.margin.
	 */
	RelativeLayout.LayoutParams frameLayoutParams = null;
	/**
	 * A separate params object for the first frame, with the same full-size layout and the same
	 * margins as the shared one.
	 */
	RelativeLayout.LayoutParams firstFrameLayoutParams = null;
/**
 * Gesture state shared by all four frames, as is touchDetector. touchMode is 0 when idle, 1 for a
 * one-finger drag and 2 for a two-finger scale and rotate. Only one frame can be in a gesture at a
 * time, and a DOWN on any frame resets this state. Only the drag start, startPoint, is the first
 * frame's: the other frames keep their own.
 */
int touchMode = 0;
  /**
   * Angle in degrees of the line through the two fingers when the second finger went down. Each
   * two-finger MOVE rotates by the current angle minus this value.
   */
  float startAngle = 0;
    PointF startPoint = new PointF();
    /**
     * Midpoint of the two fingers at POINTER_DOWN. It stays fixed for the rest of the gesture and
     * is the centre of scaling, not of rotation.
     */
    PointF pivotPoint = new PointF();
    /**
     * Finger distance at POINTER_DOWN, raised to at least 10 so the scale ratio never divides by a
     * tiny span. For example, fingers 4 px apart store 10, and a later span of 40 then gives scale
     * 4.
     */
    float startSpan = 1f;
    /**
     * Set to a new array at POINTER_DOWN and back to null on DOWN and POINTER_UP. MOVE only
     * rotates while it is non-null.
     */
    float[] pointerCoords = null;
    /**
     * Angle from the most recent two-finger MOVE. It is kept as a field, but each MOVE recomputes
     * it before use.
     */
    float currentAngle = 0;
    /**
     * Frame number of the last double tap, from 1 to 4. It is 0 before any double tap, and then OK
     * starts no activity and only closes the dialog.
     */
    int doubleTapSlot = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		frameMatrix1 = new Matrix();
		frameMatrix2 = new Matrix();
		frameMatrix3 = new Matrix();
		frameMatrix4 = new Matrix();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment framework attaches the returned
		// view itself.
		View view = inflater.inflate(R.layout.four3_fragment_layout, container,
				false);


		firstFrameView = (ImageView) view
				.findViewById(R.id.image_division2_firstframe_1);
		secondFrameView = (ImageView) view
				.findViewById(R.id.image_division2_firstframe_2);
		thirdFrameView = (ImageView) view
				.findViewById(R.id.image_division2_firstframe_3);
		fourthFrameView = (ImageView) view
				.findViewById(R.id.image_division2_firstframe_4);

		cornerView1 = (ImageView) view
				.findViewById(R.id.image_division2_secondframe_corner);
		cornerView2 = (ImageView) view
				.findViewById(R.id.image_division2_secondframe_corner1);
		cornerView3 = (ImageView) view
				.findViewById(R.id.image_division2_secondframe_corner2);
		cornerView4 = (ImageView) view
				.findViewById(R.id.image_division2_secondframe_corner3);

		// When CollageState has no background bitmap, the root area is filled with the stored
		// colour. Otherwise the bitmap is wrapped in a drawable and used as the background.
		if (CollageState.backgroundBitmap == null) {
			view.findViewById(R.id.linny).setBackgroundColor(
					CollageState.backgroundColor);
		} else {
			// View.setBackground exists only from API 16, so earlier versions use
			// setBackgroundDrawable with the same drawable.
			if (Build.VERSION.SDK_INT < 16) {
				view.findViewById(R.id.linny)
						.setBackgroundDrawable(
								new BitmapDrawable(getResources(),
										CollageState.backgroundBitmap));
			} else {
				view.findViewById(R.id.linny).setBackground(
						new BitmapDrawable(getResources(),
								CollageState.backgroundBitmap));
			}
		}

		// Frame views fill their parent minus an equal margin on every side, taken from
		// CollageState.margin when the view is created.
		frameLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		frameLayoutParams.setMargins(CollageState.margin, CollageState.margin,
				CollageState.margin, CollageState.margin);

		firstFrameLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		firstFrameLayoutParams.setMargins(CollageState.margin,
				CollageState.margin, CollageState.margin, CollageState.margin);
		firstFrameView.setLayoutParams(firstFrameLayoutParams);
		secondFrameView.setLayoutParams(frameLayoutParams);
		thirdFrameView.setLayoutParams(frameLayoutParams);
		fourthFrameView.setLayoutParams(frameLayoutParams);

		// A view's size is known only after layout, so width and height are read in a global
		// layout listener rather than right after inflation.
		cornerView1.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// Global layout callbacks fire on every layout pass, and the flag limits
						// this work to the first one. The measured size is published to
						// CollageState and a bitmap of that size is built once. A null result
						// leaves the view's image as it was.
						if (!cornerSized1) {
							cornerSized1 = true;
							CollageState.firstWidth = cornerView1.getWidth();
							CollageState.firstHeight = cornerView1
									.getHeight();

							scaledBitmap = HomeActivity.createRoundedBitmap(
									CollageState.firstWidth,
									CollageState.firstHeight,
									CollageState.cornerRadius,
									CollageState.margin);
							if (scaledBitmap != null) {
								cornerView1.setImageBitmap(scaledBitmap);
							}

						}
					}
				});

		// Same one-time sizing as the first corner view, writing secondWidth and secondHeight into
		// CollageState and guarded by cornerSized2.
		cornerView2.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (!cornerSized2) {
							cornerSized2 = true;
							CollageState.secondWidth = cornerView2.getWidth();
							CollageState.secondHeight = cornerView2
									.getHeight();
							scaledBitmap = HomeActivity.createRoundedBitmap(
									CollageState.secondWidth,
									CollageState.secondHeight,
									CollageState.cornerRadius,
									CollageState.margin);
							if (scaledBitmap != null) {
								cornerView2.setImageBitmap(scaledBitmap);
							}
						}
					}
				});

		// Same one-time sizing for the third corner view, publishing thirdWidth and thirdHeight
		// and guarded by cornerSized3.
		cornerView3.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (!cornerSized3) {
							cornerSized3 = true;
							CollageState.thirdWidth = cornerView3.getWidth();
							CollageState.thirdHeight = cornerView3
									.getHeight();
							scaledBitmap = HomeActivity.createRoundedBitmap(
									CollageState.thirdWidth,
									CollageState.thirdHeight,
									CollageState.cornerRadius,
									CollageState.margin);
							if (scaledBitmap != null) {
								cornerView3.setImageBitmap(scaledBitmap);
							}
						}
					}
				});

		// Same one-time sizing for the fourth corner view, publishing fourthWidth and fourthHeight
		// and guarded by cornerSized4.
		cornerView4.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (!cornerSized4) {
							cornerSized4 = true;
							CollageState.fourthWidth = cornerView4.getWidth();
							CollageState.fourthHeight = cornerView4
									.getHeight();
							scaledBitmap = HomeActivity.createRoundedBitmap(
									CollageState.fourthWidth,
									CollageState.fourthHeight,
									CollageState.cornerRadius,
									CollageState.margin);
							if (scaledBitmap != null) {
								cornerView4.setImageBitmap(scaledBitmap);
							}
						}
					}
				});

		dialog = null;

		// A title-less dialog using the slide animation style, built anew each time the view is
		// created. A previous dialog from an earlier view is not dismissed here.
		dialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater2 = (LayoutInflater) getActivity()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater2.inflate(R.layout.alert_dialog, null);
		dialog.setContentView(dialogView);
		// A cancelable dialog also closes on the back key, and then no activity is started.
		dialog.setCancelable(true);

		// A ColorDrawable of 0 is fully transparent, so only the inflated layout is drawn and not
		// the default window frame. The window is centred on screen.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.getWindow().setGravity(Gravity.CENTER);

		Button no = (Button) dialogView.findViewById(R.id.no);
		Button ok = (Button) dialogView.findViewById(R.id.yes);
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});
		// The request code and the "from" extra both equal the double-tapped frame number.
		// onActivityResult uses the request code to pick the frame to refresh.
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (doubleTapSlot == 1) {
					Intent gotoFolderActivity1 = new Intent(getActivity(),
							FolderActivity.class);
					gotoFolderActivity1.putExtra("from", 1);
					startActivityForResult(gotoFolderActivity1, 1);
				} else if (doubleTapSlot == 2) {
					Intent gotoFolderActivity2 = new Intent(getActivity(),
							FolderActivity.class);
					gotoFolderActivity2.putExtra("from", 2);
					startActivityForResult(gotoFolderActivity2, 2);
				} else if (doubleTapSlot == 3) {
					Intent gotoFolderActivity3 = new Intent(getActivity(),
							FolderActivity.class);
					gotoFolderActivity3.putExtra("from", 3);
					startActivityForResult(gotoFolderActivity3, 3);

				} else if (doubleTapSlot == 4) {
					Intent gotoFolderActivity4 = new Intent(getActivity(),
							FolderActivity.class);
					gotoFolderActivity4.putExtra("from", 4);
					startActivityForResult(gotoFolderActivity4, 4);
				}

				// The dialog is closed after the activity is launched. Because the fragment's own
				// startActivityForResult is used, the result comes back to this fragment's
				// onActivityResult.
				dialog.cancel();

			}
		});
		// One gesture listener instance serves every frame. It keeps its own focus and rotation
		// state, separate from the fragment's touchMode fields.
		touchDetector = new MultiTouchDetector(new TransformGestureListener());


		firstFrameView.setOnTouchListener(new View.OnTouchListener() {
    		
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;
    	        // The multi-touch detector sees every event first. While it reports a gesture in
    	        // progress, the double-tap detector is skipped for this event.
    	        touchDetector.handleTouch(view, event);
    			boolean returnedValue = touchDetector.isInProgress();
    	        if (!returnedValue) {
    	            returnedValue = doubleTapDetector1.onTouchEvent(event);
    	        }
    	        // Masking removes the pointer-index bits, so a second finger's POINTER_DOWN or
    	        // POINTER_UP matches its case whichever pointer index it has.
    	        switch (event.getAction() & MotionEvent.ACTION_MASK) {
    	        case MotionEvent.ACTION_UP:
    	        case MotionEvent.ACTION_CANCEL:
    	            // Up and cancel copy the final matrix into MatrixStore. The edited position
    	            // then survives the view being recreated and restored in onActivityCreated.
    	            MatrixStore.matrix1.set(frameMatrix1);
    	            break;
    	        // Lifting one of two fingers sets touchMode to 0. Later MOVEs from the remaining
    	        // finger change nothing until a fresh DOWN starts a new drag.
    	        case MotionEvent.ACTION_POINTER_UP:
    	            touchMode = 0;
    	            pointerCoords = null;
    	            break;
    	        case MotionEvent.ACTION_DOWN:
                	// Only on the first touch after the picture is fitted, copy the matrix the view is drawing with before
                	// switching to MATRIX, so the picture keeps its place instead of jumping.
                	// ImageView applies setImageMatrix only in MATRIX scale type.
                	if (!matrixSaved1) {
            			Matrix tempMat = firstFrameView.getImageMatrix();
            			frameMatrix1.set(tempMat);
            			firstFrameView.setScaleType(ImageView.ScaleType.MATRIX);
            			matrixSaved1 = true;
            		}
            		HomeActivity.clearEditMode();
            		HomeActivity.selectedEffect = 1;
                	// Snapshot of the matrix at gesture start. Each MOVE rebuilds frameMatrix1
                	// from this snapshot plus the total finger offset, so rounding from many small
                	// steps does not add up. onActivityCreated restores from MatrixStore.matrix1,
                	// which holds the state as of the last DOWN, POINTER_DOWN or UP.
                	MatrixStore.matrix1.set(frameMatrix1);
                	startPoint.set(event.getX(), event.getY());
                	touchMode = 1;
                	pointerCoords = null;
                	break;
    	        case MotionEvent.ACTION_POINTER_DOWN:
    	            // The span is taken before the mode switch, and MOVE divides later spans by
    	            // it.
    	            startSpan = Math.max(computeSpan(event), 10f);
    	            // Snapshots the matrix, including any drag done so far, as the base that every
    	            // two-finger MOVE rebuilds from.
    	            MatrixStore.matrix1.set(frameMatrix1);
    	            computeMidpoint(pivotPoint, event);
    	            touchMode = 2;
    	            pointerCoords = new float[4];
    	            pointerCoords[0] = event.getX(0);
    	            pointerCoords[1] = event.getX(1);
    	            pointerCoords[2] = event.getY(0);
    	            pointerCoords[3] = event.getY(1);
    	            // Captures the starting finger angle. The first MOVE with fingers unchanged
    	            // then rotates by 0 degrees.
    	            startAngle = computeAngle(event);
    	            break;
    	        case MotionEvent.ACTION_MOVE:
    	            // Drag example: DOWN at (100, 100) and MOVE at (130, 90) rebuild the matrix as
    	            // the snapshot plus postTranslate(30, -10). Moving back to (100, 100) restores
    	            // the snapshot exactly.
    	            if (touchMode == 1) {
    	            	frameMatrix1.set(MatrixStore.matrix1);
    	            	frameMatrix1.postTranslate(event.getX() - startPoint.x,
    	                		event.getY() - startPoint.y);
    	            } else if (touchMode == 2 && event.getPointerCount() == 2) {
    	                float newSpan = computeSpan(event);
    	                frameMatrix1.set(MatrixStore.matrix1);
    	                // Scaling is skipped when the fingers are 10 px or closer, so pinching
    	                // fully together does not shrink the picture to nothing. Example:
    	                // startSpan 200 and newSpan 300 give scale 1.5 about the fixed pivot.
    	                if (newSpan > 10f) {
    	                    float scale = newSpan / startSpan;
    	                    frameMatrix1.postScale(scale, scale, pivotPoint.x, pivotPoint.y);
    	                }
    	                if (pointerCoords != null) {
    	                    currentAngle = computeAngle(event);
    	                    float delta = currentAngle - startAngle;
    	                    // Rotation is applied after scaling and turns about the view's centre,
    	                    // from its measured size halved with integer division. Example:
    	                    // startAngle 30 and currentAngle 75 rotate by 45 degrees; a 301 by 200
    	                    // view turns about (150, 100).
    	                    frameMatrix1.postRotate(delta, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
    	                }
    	            }
    	            break;
    	        }
    	        // The matrix is pushed to the view after every event, including DOWN and UP where
    	        // it has not changed.
    	        view.setImageMatrix(frameMatrix1);
    	        if (!returnedValue) {
    	            returnedValue = touchDetector.handleTouch(view, event);
    	        }
    			// This value tells the framework whether the listener consumed the event. If a
    			// DOWN is not consumed, the view may not receive the rest of that gesture.
    			return returnedValue;
    			
    		}
    	});
		
    	// Repeats the first frame's handler step by step for frame two, using doubleTapDetector2,
    	// frameMatrix2, matrixSaved2, MatrixStore.matrix2 and selectedEffect 2.
    	secondFrameView.setOnTouchListener(new View.OnTouchListener() {
    		PointF startPoint = new PointF();
    		
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;
    	        touchDetector.handleTouch(view, event);
    			boolean returnedValue = touchDetector.isInProgress();
    	        if (!returnedValue) {
    	            returnedValue = doubleTapDetector2.onTouchEvent(event);
    	        }
    	        switch (event.getAction() & MotionEvent.ACTION_MASK) {
    	        case MotionEvent.ACTION_UP:
    	        case MotionEvent.ACTION_CANCEL:
    	            MatrixStore.matrix2.set(frameMatrix2);
    	            break;
    	        case MotionEvent.ACTION_POINTER_UP:
    	            touchMode = 0;
    	            pointerCoords = null;
    	            break;
    	        case MotionEvent.ACTION_DOWN:
                	// On the first touch after a picture is fitted, the view's own matrix is
                	// copied before switching to MATRIX, so the picture keeps its place.
                	if (!matrixSaved2) {
            			Matrix tempMat = secondFrameView.getImageMatrix();
            			frameMatrix2.set(tempMat);
            			secondFrameView.setScaleType(ImageView.ScaleType.MATRIX);
            			matrixSaved2 = true;
            		}
            		HomeActivity.clearEditMode();
            		HomeActivity.selectedEffect = 2;
                	MatrixStore.matrix2.set(frameMatrix2);
                	startPoint.set(event.getX(), event.getY());
                	touchMode = 1;
                	pointerCoords = null;
                	break;
    	        case MotionEvent.ACTION_POINTER_DOWN:
    	            startSpan = Math.max(computeSpan(event), 10f);
    	            MatrixStore.matrix2.set(frameMatrix2);
    	            computeMidpoint(pivotPoint, event);
    	            touchMode = 2;
    	            pointerCoords = new float[4];
    	            pointerCoords[0] = event.getX(0);
    	            pointerCoords[1] = event.getX(1);
    	            pointerCoords[2] = event.getY(0);
    	            pointerCoords[3] = event.getY(1);
    	            startAngle = computeAngle(event);
    	            break;
    	        case MotionEvent.ACTION_MOVE:
    	            if (touchMode == 1) {
    	            	frameMatrix2.set(MatrixStore.matrix2);
    	            	frameMatrix2.postTranslate(event.getX() - startPoint.x,
    	                		event.getY() - startPoint.y);
    	            } else if (touchMode == 2 && event.getPointerCount() == 2) {
    	                float newSpan = computeSpan(event);
    	                frameMatrix2.set(MatrixStore.matrix2);
    	                if (newSpan > 10f) {
    	                    float scale = newSpan / startSpan;
    	                    frameMatrix2.postScale(scale, scale, pivotPoint.x, pivotPoint.y);
    	                }
    	                if (pointerCoords != null) {
    	                    currentAngle = computeAngle(event);
    	                    float delta = currentAngle - startAngle;
    	                    frameMatrix2.postRotate(delta, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
    	                }
    	            }
    	            break;
    	        }
    	        view.setImageMatrix(frameMatrix2);
    	        if (!returnedValue) {
    	            returnedValue = touchDetector.handleTouch(view, event);
    	        }
    			return returnedValue;
    		}
    	});
    	
    	// The third frame's handler matches the first, using frame three's detector, matrix, flag
    	// and MatrixStore slot. It also passes each event to logTouchEvent first.
    	thirdFrameView.setOnTouchListener(new View.OnTouchListener() {
    		PointF startPoint = new PointF();
    		
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;
                logTouchEvent(event);
    	        touchDetector.handleTouch(view, event);
    			boolean returnedValue = touchDetector.isInProgress();
    	        if (!returnedValue) {
    	            returnedValue = doubleTapDetector3.onTouchEvent(event);
    	        }
    	        switch (event.getAction() & MotionEvent.ACTION_MASK) {
    	        case MotionEvent.ACTION_UP:
    	        case MotionEvent.ACTION_CANCEL:
    	            MatrixStore.matrix3.set(frameMatrix3);
    	            break;
    	        case MotionEvent.ACTION_POINTER_UP:
    	            touchMode = 0;
    	            pointerCoords = null;
    	            break;
    	        case MotionEvent.ACTION_DOWN:
                	// Copies the fitted matrix once before switching to MATRIX, so the first drag
                	// starts from the picture's shown position.
                	if (!matrixSaved3) {
            			Matrix tempMat = thirdFrameView.getImageMatrix();
            			frameMatrix3.set(tempMat);
            			thirdFrameView.setScaleType(ImageView.ScaleType.MATRIX);
            			matrixSaved3 = true;
            		}
            		HomeActivity.clearEditMode();
            		HomeActivity.selectedEffect = 3;
                	MatrixStore.matrix3.set(frameMatrix3);
                	startPoint.set(event.getX(), event.getY());
                	touchMode = 1;
                	pointerCoords = null;
                	break;
    	        case MotionEvent.ACTION_POINTER_DOWN:
    	            startSpan = Math.max(computeSpan(event), 10f);
    	            MatrixStore.matrix3.set(frameMatrix3);
    	            computeMidpoint(pivotPoint, event);
    	            touchMode = 2;
    	            pointerCoords = new float[4];
    	            pointerCoords[0] = event.getX(0);
    	            pointerCoords[1] = event.getX(1);
    	            pointerCoords[2] = event.getY(0);
    	            pointerCoords[3] = event.getY(1);
    	            startAngle = computeAngle(event);
    	            break;
    	        case MotionEvent.ACTION_MOVE:
    	            if (touchMode == 1) {
    	            	frameMatrix3.set(MatrixStore.matrix3);
    	            	frameMatrix3.postTranslate(event.getX() - startPoint.x,
    	                		event.getY() - startPoint.y);
    	            } else if (touchMode == 2 && event.getPointerCount() == 2) {
    	                float newSpan = computeSpan(event);
    	                frameMatrix3.set(MatrixStore.matrix3);
    	                if (newSpan > 10f) {
    	                    float scale = newSpan / startSpan;
    	                    frameMatrix3.postScale(scale, scale, pivotPoint.x, pivotPoint.y);
    	                }
    	                if (pointerCoords != null) {
    	                    currentAngle = computeAngle(event);
    	                    float delta = currentAngle - startAngle;
    	                    frameMatrix3.postRotate(delta, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
    	                }
    	            }
    	            break;
    	        }
    	        view.setImageMatrix(frameMatrix3);
    	        if (!returnedValue) {
    	            returnedValue = touchDetector.handleTouch(view, event);
    	        }
    			return returnedValue;
    		}
    	});
    	
    	// The fourth frame's handler matches the third, again calling logTouchEvent first and
    	// using frame four's detector, matrix, flag, MatrixStore.matrix4 and selectedEffect 4.
    	fourthFrameView.setOnTouchListener(new View.OnTouchListener() {
    		PointF startPoint = new PointF();
    		
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;
                logTouchEvent(event);
    	        touchDetector.handleTouch(view, event);
    			boolean returnedValue = touchDetector.isInProgress();
    	        if (!returnedValue) {
    	            returnedValue = doubleTapDetector4.onTouchEvent(event);
    	        }
    	        switch (event.getAction() & MotionEvent.ACTION_MASK) {
    	        case MotionEvent.ACTION_UP:
    	        case MotionEvent.ACTION_CANCEL:
    	            MatrixStore.matrix4.set(frameMatrix4);
    	            break;
    	        case MotionEvent.ACTION_POINTER_UP:
    	            touchMode = 0;
    	            pointerCoords = null;
    	            break;
    	        case MotionEvent.ACTION_DOWN:
                	// Same one-time capture of the view's fitted matrix before switching the
                	// fourth frame to MATRIX scale type.
                	if (!matrixSaved4) {
            			Matrix tempMat = fourthFrameView.getImageMatrix();
            			frameMatrix4.set(tempMat);
            			fourthFrameView.setScaleType(ImageView.ScaleType.MATRIX);
            			matrixSaved4 = true;
            		}
            		HomeActivity.clearEditMode();
            		HomeActivity.selectedEffect = 4;
                	MatrixStore.matrix4.set(frameMatrix4);
                	startPoint.set(event.getX(), event.getY());
                	touchMode = 1;
                	pointerCoords = null;
                	break;
    	        case MotionEvent.ACTION_POINTER_DOWN:
    	            startSpan = Math.max(computeSpan(event), 10f);
    	            MatrixStore.matrix4.set(frameMatrix4);
    	            computeMidpoint(pivotPoint, event);
    	            touchMode = 2;
    	            pointerCoords = new float[4];
    	            pointerCoords[0] = event.getX(0);
    	            pointerCoords[1] = event.getX(1);
    	            pointerCoords[2] = event.getY(0);
    	            pointerCoords[3] = event.getY(1);
    	            startAngle = computeAngle(event);
    	            break;
    	        case MotionEvent.ACTION_MOVE:
    	            if (touchMode == 1) {
    	            	frameMatrix4.set(MatrixStore.matrix4);
    	            	frameMatrix4.postTranslate(event.getX() - startPoint.x,
    	                		event.getY() - startPoint.y);
    	            } else if (touchMode == 2 && event.getPointerCount() == 2) {
    	                float newSpan = computeSpan(event);
    	                frameMatrix4.set(MatrixStore.matrix4);
    	                if (newSpan > 10f) {
    	                    float scale = newSpan / startSpan;
    	                    frameMatrix4.postScale(scale, scale, pivotPoint.x, pivotPoint.y);
    	                }
    	                if (pointerCoords != null) {
    	                    currentAngle = computeAngle(event);
    	                    float delta = currentAngle - startAngle;
    	                    frameMatrix4.postRotate(delta, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
    	                }
    	            }
    	            break;
    	        }
    	        view.setImageMatrix(frameMatrix4);
    	        if (!returnedValue) {
    	            returnedValue = touchDetector.handleTouch(view, event);
    	        }
    			return returnedValue;
    		}
    	});
    
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fragment supplies the basic gesture callbacks, and a double-tap listener set on the
		// detector reacts to double taps on frame one.
		doubleTapDetector1 = new GestureDetector(this);

		doubleTapDetector1
				.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

					@Override
					public boolean onDoubleTap(MotionEvent event) {
						// The slot is set before the dialog is shown, so the OK button starts the
						// picker for this frame.
						doubleTapSlot = 1;
						dialog.show();
						return false;
					}

					@Override
					public boolean onDoubleTapEvent(MotionEvent event) {
						return false;
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent event) {
						return true;
					}
				});

// An edited frame shows its edited photo with the stored matrix. An unedited frame with an image
// shows the original: up to 500 px wide it keeps the layout's scale type, and wider it uses MATRIX
// with the stored matrix. For example, 480 px keeps the layout fit and 1200 px uses
// MatrixStore.matrix1.
if (FrameFlags.edited1) {
			firstFrameView.setImageBitmap(CollageState.editedPhoto1);
			firstFrameView.setScaleType(ImageView.ScaleType.MATRIX);
			firstFrameView.setImageMatrix(MatrixStore.matrix1);
			// Syncing frameMatrix1 with the stored matrix makes the next drag continue from what
			// is shown, not from an identity matrix.
			frameMatrix1.set(MatrixStore.matrix1);
		} else {

			// With no image for this frame, the view keeps whatever the layout gives it.
			if (CollageState.image1 != null) {
				if (CollageState.image1.getWidth() <= 500) {
					firstFrameView.setImageBitmap(CollageState.image1);
				} else {
					firstFrameView.setImageBitmap(CollageState.image1);
					firstFrameView.setScaleType(ImageView.ScaleType.MATRIX);
					firstFrameView.setImageMatrix(MatrixStore.matrix1);
					frameMatrix1.set(MatrixStore.matrix1);
				}
			}

		}
// Frame two is restored by the same rules as frame one, from editedPhoto2, image2 and
// MatrixStore.matrix2.
if (FrameFlags.edited2) {
			secondFrameView.setImageBitmap(CollageState.editedPhoto2);
			secondFrameView.setScaleType(ImageView.ScaleType.MATRIX);
			secondFrameView.setImageMatrix(MatrixStore.matrix2);
			frameMatrix2.set(MatrixStore.matrix2);
		} else {
	    		
			if (CollageState.image2 != null) {
				if (CollageState.image2.getWidth() <= 500) {
					secondFrameView.setImageBitmap(CollageState.image2);
				} else {
					secondFrameView.setImageBitmap(CollageState.image2);
					secondFrameView.setScaleType(ImageView.ScaleType.MATRIX);
					secondFrameView.setImageMatrix(MatrixStore.matrix2);
					frameMatrix2.set(MatrixStore.matrix2);
				}

			}
		}

		// Frame three is restored by the same rules, from editedPhoto3, image3 and
		// MatrixStore.matrix3.
		if (FrameFlags.edited3) {
			thirdFrameView.setImageBitmap(CollageState.editedPhoto3);
			thirdFrameView.setScaleType(ImageView.ScaleType.MATRIX);
			thirdFrameView.setImageMatrix(MatrixStore.matrix3);
			frameMatrix3.set(MatrixStore.matrix3);
		} else {

			if (CollageState.image3 != null) {
				if (CollageState.image3.getWidth() <= 500) {
					thirdFrameView.setImageBitmap(CollageState.image3);
				} else {
					thirdFrameView.setImageBitmap(CollageState.image3);
					thirdFrameView.setScaleType(ImageView.ScaleType.MATRIX);
					thirdFrameView.setImageMatrix(MatrixStore.matrix3);
					frameMatrix3.set(MatrixStore.matrix3);
				}

			}
		}

		

		// Frame four is restored by the same rules, from editedPhoto4, image4 and
		// MatrixStore.matrix4.
		if (FrameFlags.edited4) {
			fourthFrameView.setImageBitmap(CollageState.editedPhoto4);
			fourthFrameView.setScaleType(ImageView.ScaleType.MATRIX);
			fourthFrameView.setImageMatrix(MatrixStore.matrix4);
			frameMatrix4.set(MatrixStore.matrix4);
		} else {
			if (CollageState.image4 != null) {
				if (CollageState.image4.getWidth() <= 500) {
					fourthFrameView.setImageBitmap(CollageState.image4);
				} else {
					fourthFrameView.setImageBitmap(CollageState.image4);
					fourthFrameView.setScaleType(ImageView.ScaleType.MATRIX);
					fourthFrameView.setImageMatrix(MatrixStore.matrix4);
					frameMatrix4.set(MatrixStore.matrix4);
				}

			}

		}
   
      // Detectors two to four are built like detector one, and only the slot number written on a
      // double tap differs.
      doubleTapDetector2 = new GestureDetector(this);

		doubleTapDetector2
				.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

					@Override
					public boolean onSingleTapConfirmed(MotionEvent event) {
						return false;
					}

					@Override
					public boolean onDoubleTap(MotionEvent event) {
						// Records frame two before showing the shared dialog, so OK requests a
						// picture for this frame.
						doubleTapSlot = 2;
						dialog.show();

						return false;
					}

					@Override
					public boolean onDoubleTapEvent(MotionEvent event) {
						return false;
					}

				});

		doubleTapDetector3 = new GestureDetector(this);

		doubleTapDetector3
				.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

					@Override
					public boolean onSingleTapConfirmed(MotionEvent event) {
						return false;
					}

					@Override
					public boolean onDoubleTap(MotionEvent event) {
						// Records frame three before showing the shared dialog, so OK requests a
						// picture for this frame.
						doubleTapSlot = 3;
						dialog.show();

						return false;
					}

					@Override
					public boolean onDoubleTapEvent(MotionEvent event) {
						return false;
					}

				});

		doubleTapDetector4 = new GestureDetector(this);

		doubleTapDetector4
				.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

					@Override
					public boolean onSingleTapConfirmed(MotionEvent event) {
						return false;
					}

					@Override
					public boolean onDoubleTap(MotionEvent event) {
						// Records frame four before showing the shared dialog, so OK requests a
						// picture for this frame.
						doubleTapSlot = 4;
						dialog.show();

						return false;
					}

					@Override
					public boolean onDoubleTapEvent(MotionEvent event) {
						return false;
					}

				});

	}
@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The request code is the frame number. Only RESULT_OK refreshes the frame, and the new
		// bitmap is read from CollageState, not from the intent. The 500 px width rule is the same
		// as in onActivityCreated.
		if (requestCode == 1) {
			// A cancelled pick leaves the frame as it was. A narrow new image is shown in
			// CENTER_CROP with matrixSaved1 cleared, so the next DOWN copies the crop matrix
			// before switching to MATRIX. A wide image reuses the stored matrix.
			if(resultCode == Activity.RESULT_OK){ 
				if (CollageState.image1 != null) {
					if (CollageState.image1.getWidth() <= 500) {
						firstFrameView.setImageBitmap(CollageState.image1);
						firstFrameView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						matrixSaved1 = false;
					} else {
						firstFrameView
								.setImageBitmap(CollageState.image1);
						firstFrameView.setScaleType(ImageView.ScaleType.MATRIX);
						firstFrameView.setImageMatrix(MatrixStore.matrix1);
						frameMatrix1.set(MatrixStore.matrix1);
					}
				}
     }
		}
		// Frame two handles a returned picture the same way, resetting matrixSaved2 when it falls
		// back to CENTER_CROP.
		if (requestCode == 2) {
			if(resultCode == Activity.RESULT_OK){ 
				if (CollageState.image2 != null) {
					if (CollageState.image2.getWidth() <= 500) {
						secondFrameView.setImageBitmap(CollageState.image2);
						secondFrameView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						matrixSaved2 = false;
					} else {
						secondFrameView.setImageBitmap(CollageState.image2);
						secondFrameView.setScaleType(ImageView.ScaleType.MATRIX);
						secondFrameView.setImageMatrix(MatrixStore.matrix2);
						frameMatrix2.set(MatrixStore.matrix2);
					}

				}

			}
		}
		// Frame three handles a returned picture the same way, resetting matrixSaved3 when it
		// falls back to CENTER_CROP.
		if (requestCode == 3) {
			if(resultCode == Activity.RESULT_OK){ 
				if (CollageState.image3 != null) {
					if (CollageState.image3.getWidth() <= 500) {
						thirdFrameView.setImageBitmap(CollageState.image3);
						thirdFrameView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						matrixSaved3 = false;
					} else {
						thirdFrameView.setImageBitmap(CollageState.image3);
						thirdFrameView.setScaleType(ImageView.ScaleType.MATRIX);
						thirdFrameView.setImageMatrix(MatrixStore.matrix3);
						frameMatrix3.set(MatrixStore.matrix3);
					}

				}

			}
		}
		// Frame four handles a returned picture the same way, resetting matrixSaved4 when it falls
		// back to CENTER_CROP.
		if (requestCode == 4) {
			if(resultCode == Activity.RESULT_OK){
				if (CollageState.image4 != null) {
					if (CollageState.image4.getWidth() <= 500) {
						fourthFrameView
								.setImageBitmap(CollageState.image4);
						fourthFrameView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						matrixSaved4 = false;
					} else {
						fourthFrameView
								.setImageBitmap(CollageState.image4);
						fourthFrameView.setScaleType(ImageView.ScaleType.MATRIX);
						fourthFrameView.setImageMatrix(MatrixStore.matrix4);
						frameMatrix4.set(MatrixStore.matrix4);
					}

				}

			}

		}

	}
/**
 * These callbacks consume nothing. The detectors still track DOWN and UP timing, which is all they
 * need to report double taps.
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
     * Get angle in degrees of the line through the two pointers
     */
    private float computeAngle(MotionEvent event) {
        // The angle of the vector from pointer 1 to pointer 0, in degrees from -180 to 180.
        // Example: pointer 0 at (200, 100) and pointer 1 at (100, 0) give a = 100, b = 100 and 45
        // degrees.
        double a = event.getX(0) - event.getX(1);
        double b = event.getY(0) - event.getY(1);
        return (float) Math.toDegrees(Math.atan2(b, a));
    }

    /**
     * Get span for touch event, ie. distance between the two pointers
     */
    private float computeSpan(MotionEvent event) {
        // Straight-line distance between pointers 0 and 1. Example: pointers at (0, 0) and (30,
        // 40) give a span of 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Set the scaling pivot from the two pointers' coordinates
     * (their sums halved).
     */
    private void computeMidpoint(PointF pivotPoint, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        // For example, pointers at (100, 200) and (300, 400) give sums of 400 and 600 and a pivot
        // of (200, 300).
        pivotPoint.set(x / 2, y / 2);
    }
    
    /**
     * Holds one step of a transform: translation, uniform scale, angle, pivot and scale limits, as
     * filled in by TransformGestureListener.onScale.
     */
    private class TransformState {
    	public float translateX;
    	public float translateY;
    	public float scale;
    	public float angle;
    	public float pivotX;
    	public float pivotY;
    	public float minScale;
    	public float maxScale;
    }
    
    /**
     * Receives callbacks from touchDetector. onStart records the focus point and pointer delta,
     * and onScale measures the current gesture against those starting values.
     */
    private class TransformGestureListener extends
			MultiTouchDetector.MultiTouchAdapter {
		
		// Last pivot
		private float focusX = 0;
		private float focusY = 0;
		
		// Keeps track of the previous rotation
		private PointVector rotationTracker = new PointVector();
		
		/**
		 * Turning a flag off makes onScale use a neutral value instead: scale 1, angle 0 or zero
		 * translation.
		 */
		public boolean rotateEnabled = true;
		public boolean translateEnabled = true;
		public boolean scaleEnabled = true;
		
		/**
		 * Scale limits that onScale copies into each TransformState it builds.
		 */
		public float minScale = 0.1f;
		public float maxScale = 10f;
		
		@Override
		public boolean onStart(View v, MultiTouchDetector mtDetector) {
			// Remember the initial focus point and pointer delta
	        focusX = mtDetector.getFocusX();
	        focusY = mtDetector.getFocusY();
	        // The starting delta between pointers is kept so later rotation is measured against
	        // it.
	        rotationTracker.set(mtDetector.getDelta());
	        return true;
		}
		
		@Override
		public boolean onScale(View v, MultiTouchDetector mtDetector) {
			TransformState transformState = new TransformState();
			// Scale comes from the detector's factor, and the angle is the turn between the delta
			// saved in onStart and the current delta. Translation is how far the focus point has
			// moved since onStart, and the pivot is the starting focus.
			transformState.scale = scaleEnabled ? mtDetector.getScaleFactor() : 1f;
			transformState.angle = rotateEnabled ? PointVector.angleBetween(rotationTracker, mtDetector.getDelta()) : 0;
        	transformState.translateX = translateEnabled ? mtDetector.getFocusX() - focusX : 0;
        	transformState.translateY = translateEnabled ? mtDetector.getFocusY() - focusY : 0;
			transformState.pivotX = focusX;
        	transformState.pivotY = focusY;
        	transformState.minScale = minScale;
        	transformState.maxScale = maxScale;
			return false;
		}
    }
    
    // Builds a text description of the touch event; the text is not used further
    private void logTouchEvent(MotionEvent ev) {
        // The masked action code indexes this table, so DOWN is 0 and POINTER_UP is 6.
        String[] actionNames = {
        		"DOWN",
        		"UP",
        		"MOVE",
        		"CANCEL",
        		"OUTSIDE",
        		"POINTER_DOWN",
        		"POINTER_UP",
        		"7?",
        		"8?",
        		"9?"
    		};
        StringBuilder sb = new StringBuilder();
        int action = ev.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_").append(actionNames[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                || actionCode == MotionEvent.ACTION_POINTER_UP) {
            // For pointer down and up events, shifting the action right by ACTION_POINTER_ID_SHIFT
            // drops the action code and leaves the index of the pointer that changed.
            sb.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            sb.append(")");
        }
        sb.append("[");
        // Appends, for each pointer, its index, its pointer id and its coordinates truncated to
        // int, for example "#0(pid 0)=120,340;#1(pid 1)=200,90".
        for (int i = 0; i < ev.getPointerCount(); i++) {
            sb.append("#").append(i);
            sb.append("(pid ").append(ev.getPointerId(i));
            sb.append(")=").append((int) ev.getX(i));
            sb.append(",").append((int) ev.getY(i));
            if (i + 1 < ev.getPointerCount())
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
		// Closes the dialog if this fragment built one, so its window does not outlive the
		// fragment.
		if (dialog != null) dialog.dismiss();
		super.onDestroy();
		System.gc();
	}
}
