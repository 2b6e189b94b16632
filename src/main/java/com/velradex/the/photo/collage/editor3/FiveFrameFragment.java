/*
 * Shows five photos in one collage layout and lets the user drag, pinch-scale and rotate each
 * photo by touch, or double-tap a frame to pick a new photo. Each frame keeps its own working
 * Matrix: touch-down copies it into the matching MatrixStore matrix, each drag or pinch move
 * rebuilds it from that snapshot plus the gesture so far, and lift-off writes the result back, so
 * MatrixStore holds the last committed transform. onActivityCreated restores photos and matrices
 * from CollageState, FrameFlags and MatrixStore, and onActivityResult reloads one frame after
 * FolderActivity returns. Touch state such as touchMode, baseDistance, midPoint and startAngle
 * lives in fields shared by all five frame listeners. Layout listeners store each corner view's
 * measured size in CollageState and give that view a rounded bitmap.
 */
package com.velradex.the.photo.collage.editor3;

import android.app.Activity;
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

public class FiveFrameFragment extends Fragment implements GestureDetector.OnGestureListener {
	/**
	 * The five photo views; frames 1 and 2 get firstFrameParams and frames 3 to 5 get frameParams
	 * in onCreateView.
	 */
	ImageView frameImage1,frameImage2,frameImage3,frameImage4,frameImage5;
	Dialog alertDialog;
	/**
	 * Corner views; each gets a rounded bitmap built from its own measured width and height after
	 * its first layout pass.
	 */
	private ImageView cornerImage1;
	private ImageView cornerImage2;
	private ImageView cornerImage3;
	private ImageView cornerImage4;
	private ImageView cornerImage5;
	private Bitmap cachedBitmap;
	/**
	 * Per-frame gesture detectors, assigned in onActivityCreated rather than with the views; their
	 * double-tap listener records targetFrame and shows alertDialog.
	 */
	private GestureDetector frame1Detector,frame2Detector,frame3Detector,frame4Detector,frame5Detector;
	/**
	 * One MultiTouchDetector shared by all five frame listeners; each listener hands it the
	 * touched view with every event, and its in-progress state decides whether that frame's
	 * GestureDetector sees the event.
	 */
	private MultiTouchDetector scaleDetector;
	/**
	 * Working matrices, one per frame, created in onCreate; the touch listeners rebuild them from
	 * MatrixStore on each move and push them to the view with setImageMatrix.
	 */
	private Matrix frame1Matrix,frame2Matrix,frame3Matrix,frame4Matrix,frame5Matrix;
	/**
	 * The Sized flags make each corner's layout listener do its work once, since global layout
	 * callbacks fire on every layout pass. The Scaled flags record whether a frame's matrix has
	 * been captured and its view switched to MATRIX scale type; onActivityResult clears one when a
	 * small photo is loaded with CENTER_CROP so the next touch captures the new matrix.
	 */
	private boolean frame1Sized = false, frame2Sized = false,frame3Sized = false,frame4Sized = false,frame5Sized = false,
					frame1Scaled = false, frame2Scaled = false,frame3Scaled = false,frame4Scaled = false,frame5Scaled = false;
	/**
	 * Two separate LayoutParams objects with equal margins; views that hold the same object share
	 * it, so changing one object's margins moves every view holding it.
	 */
	RelativeLayout.LayoutParams frameParams = null,firstFrameParams;
	/**
	 * Touch mode shared by all frame listeners: 0 ignores moves, 1 drags with one finger, 2 scales
	 * and rotates with two.
	 */
	int touchMode = 0;
	/**
	 * Angle in degrees between the two pointers at ACTION_POINTER_DOWN; each pinch move rotates by
	 * the current angle minus this one.
	 */
	float startAngle = 0;
	/**
	 * Drag start point used by the frame 1 listener; the listeners for frames 2 to 5 declare their
	 * own lastTouch, which hides this field inside them.
	 */
	PointF lastTouch = new PointF();
	PointF midPoint = new PointF();
	/**
	 * Finger spacing at the start of a pinch, floored at 10 px when set, which keeps the ratio
	 * distance / baseDistance from dividing by a tiny number.
	 */
	float baseDistance = 1;
	/**
	 * Start coordinates of the two pointers in the order x0, x1, y0, y1; only its null state is
	 * read, and a non-null value lets a pinch move apply rotation.
	 */
	float[] pointerCoords = null;
	float currentAngle = 0;
	/**
	 * Frame number 1 to 5 set by the last double tap; the dialog's yes button uses it as both the
	 * from extra and the request code, and a value of 0 launches nothing.
	 */
	int targetFrame = 0;

	/**
	 * Creates the five working matrices before any view exists, because onActivityCreated and the
	 * touch listeners call set on them and expect non-null objects.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		frame1Matrix = new Matrix();
		frame2Matrix = new Matrix();
		frame3Matrix = new Matrix();
		frame4Matrix = new Matrix();
		frame5Matrix = new Matrix();
	}
	
	/**
	 * Inflates the five-frame layout, applies margins and background from CollageState, sets up
	 * corner sizing, builds the photo-picker dialog and attaches a touch listener to each frame.
	 * The gesture detectors those listeners call are created later, in onActivityCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.five1_fragment_layout, container, false);
		
		frameImage1 = (ImageView) v.findViewById(R.id.image_division2_firstframe_1);
		frameImage2 = (ImageView) v.findViewById(R.id.image_division2_firstframe_2);
		frameImage3 = (ImageView) v.findViewById(R.id.image_division2_firstframe_3);
		frameImage4 = (ImageView) v.findViewById(R.id.image_division2_firstframe_4);
		frameImage5 = (ImageView) v.findViewById(R.id.image_division2_firstframe_5);
		cornerImage1 = (ImageView) v.findViewById(R.id.image_division2_secondframe_corner);
		cornerImage2 = (ImageView) v.findViewById(R.id.image_division2_secondframe_corner1);
		cornerImage3 = (ImageView) v.findViewById(R.id.image_division2_secondframe_corner2);
		cornerImage4 = (ImageView) v.findViewById(R.id.image_division2_secondframe_corner3);
		cornerImage5 = (ImageView) v.findViewById(R.id.image_division2_secondframe_corner4);
		// A background bitmap takes precedence; the solid background color is used only when no
		// bitmap is set.
		if(CollageState.backgroundBitmap == null)
			v.findViewById(R.id.linny).setBackgroundColor(CollageState.backgroundColor);
		else
			v.findViewById(R.id.linny).setBackground(new BitmapDrawable(getResources(),CollageState.backgroundBitmap));

		// MATCH_PARENT with CollageState.margin on all four sides, so a margin of 8 insets each
		// photo 8 px from every edge of its parent.
		frameParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		frameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
		firstFrameParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
		frameImage1.setLayoutParams(firstFrameParams);
		frameImage2.setLayoutParams(firstFrameParams);
		frameImage3.setLayoutParams(frameParams);
		frameImage4.setLayoutParams(frameParams);
		frameImage5.setLayoutParams(frameParams);
		
		// getWidth and getHeight are only meaningful once layout has run, which is why the size is
		// read in a global layout callback rather than right after inflation. The listener stays
		// registered, so the frame1Sized guard is what limits the work to one pass.
		cornerImage1.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (!frame1Sized) {
							frame1Sized = true;
							CollageState.firstWidth = cornerImage1.getWidth();
							CollageState.firstHeight = cornerImage1.getHeight();
							// The measured size is written to shared CollageState fields before the
							// bitmap is built. cachedBitmap is reused by all five corners and
							// keeps only the last one built.
							cachedBitmap = HomeActivity.createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
							// A null result from createRoundedBitmap leaves the corner view's
							// current image in place.
							if (cachedBitmap != null) {
								cornerImage1.setImageBitmap(cachedBitmap);
							}
						}

					}
				});
		
		// Same single-pass sizing as cornerImage1, storing the measured size in the second pair of
		// CollageState fields.
		cornerImage2.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (!frame2Sized) {
							frame2Sized = true;
							CollageState.secondWidth = cornerImage2.getWidth();
							CollageState.secondHeight = cornerImage2.getHeight();
							cachedBitmap = HomeActivity.createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
							if (cachedBitmap != null) {
								cornerImage2.setImageBitmap(cachedBitmap);
							}
						}

					}
				});
		
		cornerImage3.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (!frame3Sized) {
							frame3Sized = true;
							CollageState.thirdWidth = cornerImage3.getWidth();
							CollageState.thirdHeight = cornerImage3.getHeight();
							cachedBitmap = HomeActivity.createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
							if (cachedBitmap != null) {
								cornerImage3.setImageBitmap(cachedBitmap);
							}
						}

					}
				});
		
		cornerImage4.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (!frame4Sized) {
							frame4Sized = true;
							CollageState.fourthWidth = cornerImage4.getWidth();
							CollageState.fourthHeight = cornerImage4.getHeight();
							cachedBitmap = HomeActivity.createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.cornerRadius, CollageState.margin);
							if (cachedBitmap != null) {
								cornerImage4.setImageBitmap(cachedBitmap);
							}
						}

					}
				});
		
		// Fifth corner, same pattern, writing the fifth pair of CollageState size fields.
		cornerImage5.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (!frame5Sized) {
							frame5Sized = true;
							CollageState.fifthWidth = cornerImage5.getWidth();
							CollageState.fifthHeight = cornerImage5.getHeight();
							cachedBitmap = HomeActivity.createRoundedBitmap(CollageState.fifthWidth, CollageState.fifthHeight, CollageState.cornerRadius, CollageState.margin);
							if (cachedBitmap != null) {
								cornerImage5.setImageBitmap(cachedBitmap);
							}
						}

					}
				});
		alertDialog = null;
		// One dialog per view creation, without title, with a transparent window background and
		// centred; the double-tap listeners show it and both buttons close it with cancel.
		alertDialog = new Dialog(
				getActivity(),
				R.style.DialogSlideAnimationTopDown);

		// The title feature must be requested before setContentView, which is why this call comes
		// first.
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflaterdialog = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View adView = inflaterdialog.inflate(R.layout.alert_dialog, null);
		alertDialog.setContentView(adView);
		alertDialog.setCancelable(true);
		alertDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		alertDialog.getWindow().setGravity(Gravity.CENTER);
		
		// Both buttons come from the inflated alert_dialog layout, so the ids no and yes must
		// exist there or findViewById returns null.
		Button no = (Button) adView.findViewById(R.id.no);
		Button yes = (Button) adView.findViewById(R.id.yes);

		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});

		// Starts FolderActivity for the frame chosen by the last double tap. The request code
		// equals the frame number, which onActivityResult matches to decide which frame to reload;
		// the dialog is cancelled whether or not a frame was chosen.
		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (targetFrame == 1) {
					Intent intent = new Intent(
							getActivity(),
							FolderActivity.class);
					intent.putExtra("from", 1);
					startActivityForResult(intent, 1);
				} else if (targetFrame == 2) {
					Intent intent = new Intent(
							getActivity(),
							FolderActivity.class);
					intent.putExtra("from", 2);
					startActivityForResult(intent, 2);
				} else if (targetFrame == 3) {
					Intent intent = new Intent(
							getActivity(),
							FolderActivity.class);
					intent.putExtra("from", 3);
					startActivityForResult(intent, 3);
				}else if (targetFrame == 4) {
					Intent intent = new Intent(
							getActivity(),
							FolderActivity.class);
					intent.putExtra("from", 4);
					startActivityForResult(intent, 4);
				} else if (targetFrame == 5) {
					Intent intent = new Intent(
							getActivity(),
							FolderActivity.class);
					intent.putExtra("from", 5);
					startActivityForResult(intent, 5);
				}
				alertDialog.cancel();
			}
		});

		
		scaleDetector = new MultiTouchDetector(new ScaleListener());
		
		// Drives frame 1: the MultiTouchDetector sees the event first, the GestureDetector only
		// when no multi-touch gesture is in progress, then the switch updates frame1Matrix
		// directly and the result is pushed to the view.
		frameImage1.setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(
							View v,
							MotionEvent event) {
						boolean retVal = false;
						ImageView view = (ImageView) v;
						scaleDetector.handleTouch(
								view,
								event);
						retVal = scaleDetector.isInProgress();
						if (!retVal) {
							retVal = frame1Detector
									.onTouchEvent(event);
						}
						// Masking with ACTION_MASK strips the pointer index bits, so a second
						// finger arrives as ACTION_POINTER_DOWN whatever its index.
						switch (event.getAction() & MotionEvent.ACTION_MASK) {

						case MotionEvent.ACTION_DOWN:
							// First touch on this frame: copy whatever matrix the current scale
							// type produced, then switch to MATRIX, because setImageMatrix only
							// takes effect in that mode and the copy keeps the image from jumping.
							if (frame1Scaled == false) {
								Matrix viewMatrix = frameImage1.getImageMatrix();
								frame1Matrix.set(viewMatrix);
								frameImage1.setScaleType(ScaleType.MATRIX);
								frame1Scaled = true;
							}
							HomeActivity.clearEditMode();
							HomeActivity.selectedEffect = 1;
							// Snapshot of the matrix at finger-down; each move starts from this
							// snapshot, so the drag offset is measured from the down point and
							// does not accumulate across moves.
							MatrixStore.matrix1.set(frame1Matrix);
							lastTouch.set(event.getX(), event.getY());
							touchMode = 1;
							pointerCoords = null;
							break;
						case MotionEvent.ACTION_POINTER_DOWN:
							// Pinch start records spacing, midpoint, angle and the matrix snapshot
							// together, since each later move scales and rotates relative to all
							// four.
							baseDistance = Math.max(spacing(event), 10f);
							MatrixStore.matrix1.set(frame1Matrix);
							midPoint(midPoint,
									event);
							touchMode = 2;
							pointerCoords = new float[4];
							pointerCoords[0] = event
									.getX(0);
							pointerCoords[1] = event
									.getX(1);
							pointerCoords[2] = event
									.getY(0);
							pointerCoords[3] = event
									.getY(1);
							// Example: first finger at (0, 0) and second at (100, 100) give
							// atan2(-100, -100), that is -135 degrees.
							startAngle = angleOf(event);
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							// Commits the finished transform to MatrixStore, where
							// onActivityCreated reads it back when restoring the frame.
							MatrixStore.matrix1.set(frame1Matrix);
							break;
						case MotionEvent.ACTION_POINTER_UP:
							// Lifting one of two fingers ends all manipulation until the next
							// ACTION_DOWN; the remaining finger does not resume dragging because
							// lastTouch and the snapshot are not refreshed here.
							touchMode = 0;
							pointerCoords = null;
							break;

						case MotionEvent.ACTION_MOVE:
							// Example: down at (50, 50) and a move to (80, 40) give
							// postTranslate(30, -10) on the down-time snapshot.
							if (touchMode == 1) {
								frame1Matrix.set(MatrixStore.matrix1);
								frame1Matrix.postTranslate(
										event.getX()
												- lastTouch.x,
										event.getY()
												- lastTouch.y);
							} else if (touchMode == 2) {
								// The spacing and angle helpers read pointer indices 0 and 1 only,
								// so moves with any other pointer count are skipped.
								if (event.getPointerCount() != 2)
									break;
								float distance = spacing(event);

								// Resetting to the pinch-start snapshot first makes scale and
								// angle absolute for the whole pinch rather than compounding per
								// move. Example: fingers starting 200 px apart and moving to 250
								// then 300 px yield scale 1.25 then 1.5 on the same snapshot.
								frame1Matrix.set(MatrixStore.matrix1);
								// Spacing of 10 px or less is treated as too small to scale from,
								// leaving only rotation for that move.
								if (distance > 10) {
									float scale = (distance / baseDistance);
									frame1Matrix.postScale(scale,
											scale,
											midPoint.x,
											midPoint.y);
								}
								// Rotation pivots on the view centre from the measured size, while
								// scaling pivots on the finger midpoint from the pinch start.
								// Example: a 400 by 300 view rotates about (200, 150); the
								// divisions are integer, so a 401-wide view also uses 200.
								if (pointerCoords != null) {
									currentAngle = angleOf(event);
									float angle = currentAngle - startAngle;
									frame1Matrix.postRotate(angle,
											view.getMeasuredWidth() / 2,
											view.getMeasuredHeight() / 2);
								}
							}
							break;
						}
						// Applied after every event in this listener, including down and up, so
						// the view shows frame1Matrix after each one.
						view.setImageMatrix(frame1Matrix);
						if(!retVal)
							retVal = scaleDetector.handleTouch(view,event);
						return retVal;
					}
				});
		
		
		// Same flow as frame 1, but this anonymous listener keeps its own lastTouch, so the drag
		// origin recorded here is separate from frame 1's.
		frameImage2.setOnTouchListener(
				new View.OnTouchListener() {
					PointF lastTouch = new PointF();
					@Override
					public boolean onTouch(
							View v,
							MotionEvent event) {
						boolean retVal = false;
						ImageView view = (ImageView) v;
						scaleDetector.handleTouch(
								view,
								event);
						retVal = scaleDetector.isInProgress();
						if (!retVal) {
							retVal = frame2Detector
									.onTouchEvent(event);
						}
						switch (event.getAction() & MotionEvent.ACTION_MASK) {

						case MotionEvent.ACTION_DOWN:
							if (frame2Scaled == false) {
								Matrix viewMatrix = frameImage2.getImageMatrix();
								frame2Matrix.set(viewMatrix);
								frameImage2.setScaleType(ScaleType.MATRIX);
								frame2Scaled = true;
							}
							HomeActivity.clearEditMode();
							HomeActivity.selectedEffect = 2;
							MatrixStore.matrix2.set(frame2Matrix);
							lastTouch.set(event.getX(), event.getY());
							touchMode = 1;
							pointerCoords = null;
							break;
						case MotionEvent.ACTION_POINTER_DOWN:
							baseDistance = Math.max(spacing(event), 10f);
							MatrixStore.matrix2.set(frame2Matrix);
							midPoint(midPoint,
									event);
							touchMode = 2;
							pointerCoords = new float[4];
							pointerCoords[0] = event
									.getX(0);
							pointerCoords[1] = event
									.getX(1);
							pointerCoords[2] = event
									.getY(0);
							pointerCoords[3] = event
									.getY(1);
							startAngle = angleOf(event);
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							MatrixStore.matrix2.set(frame2Matrix);
							break;
						case MotionEvent.ACTION_POINTER_UP:
							touchMode = 0;
							pointerCoords = null;
							break;

						case MotionEvent.ACTION_MOVE:
							if (touchMode == 1) {
								frame2Matrix.set(MatrixStore.matrix2);
								frame2Matrix.postTranslate(
										event.getX()
												- lastTouch.x,
										event.getY()
												- lastTouch.y);
							} else if (touchMode == 2) {
								if (event.getPointerCount() != 2)
									break;
								float distance = spacing(event);

								frame2Matrix.set(MatrixStore.matrix2);
								if (distance > 10) {
									float scale = (distance / baseDistance);
									frame2Matrix.postScale(scale,
											scale,
											midPoint.x,
											midPoint.y);
								}
								if (pointerCoords != null) {
									currentAngle = angleOf(event);
									float angle = currentAngle - startAngle;
									frame2Matrix.postRotate(angle,
											view.getMeasuredWidth() / 2,
											view.getMeasuredHeight() / 2);
								}
							}
							break;
						}
						view.setImageMatrix(frame2Matrix);
						if(!retVal)
							retVal = scaleDetector.handleTouch(view,event);
						return retVal;
					}
				});

		// Frame 3 follows the frame 2 pattern with matrix3 and selectedEffect 3, and passes each
		// event to logEvent before the detectors run.
		frameImage3.setOnTouchListener(
				new View.OnTouchListener() {
					PointF lastTouch = new PointF();
					@Override
					public boolean onTouch(
							View v,
							MotionEvent event) {
						boolean retVal = false;
						ImageView view = (ImageView) v;
						logEvent(event);
						scaleDetector.handleTouch(
								view,
								event);
						retVal = scaleDetector.isInProgress();
						if (!retVal) {
							retVal = frame3Detector
									.onTouchEvent(event);
						}
						switch (event.getAction() & MotionEvent.ACTION_MASK) {

						case MotionEvent.ACTION_DOWN:
							if (frame3Scaled == false) {
								Matrix viewMatrix = frameImage3.getImageMatrix();
								frame3Matrix.set(viewMatrix);
								frameImage3.setScaleType(ScaleType.MATRIX);
								frame3Scaled = true;
							}
							HomeActivity.clearEditMode();
							HomeActivity.selectedEffect = 3;
							MatrixStore.matrix3.set(frame3Matrix);
							lastTouch.set(event.getX(), event.getY());
							touchMode = 1;
							pointerCoords = null;
							break;
						case MotionEvent.ACTION_POINTER_DOWN:
							baseDistance = Math.max(spacing(event), 10f);
							MatrixStore.matrix3.set(frame3Matrix);
							midPoint(midPoint,
									event);
							touchMode = 2;
							pointerCoords = new float[4];
							pointerCoords[0] = event
									.getX(0);
							pointerCoords[1] = event
									.getX(1);
							pointerCoords[2] = event
									.getY(0);
							pointerCoords[3] = event
									.getY(1);
							startAngle = angleOf(event);
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							MatrixStore.matrix3.set(frame3Matrix);
							break;
						case MotionEvent.ACTION_POINTER_UP:
							touchMode = 0;
							pointerCoords = null;
							break;

						case MotionEvent.ACTION_MOVE:
							if (touchMode == 1) {
								frame3Matrix.set(MatrixStore.matrix3);
								frame3Matrix.postTranslate(
										event.getX()
												- lastTouch.x,
										event.getY()
												- lastTouch.y);
							} else if (touchMode == 2) {
								if (event.getPointerCount() != 2)
									break;
								float distance = spacing(event);

								frame3Matrix.set(MatrixStore.matrix3);
								if (distance > 10) {
									float scale = (distance / baseDistance);
									frame3Matrix.postScale(scale,
											scale,
											midPoint.x,
											midPoint.y);
								}
								if (pointerCoords != null) {
									currentAngle = angleOf(event);
									float angle = currentAngle - startAngle;
									frame3Matrix.postRotate(angle,
											view.getMeasuredWidth() / 2,
											view.getMeasuredHeight() / 2);
								}
							}
							break;
						}
						view.setImageMatrix(frame3Matrix);
						if(!retVal)
							retVal = scaleDetector.handleTouch(view,event);
						return retVal;
					}
				});		
		// Frame 4, same pattern with matrix4 and selectedEffect 4.
		frameImage4.setOnTouchListener(
				new View.OnTouchListener() {
					PointF lastTouch = new PointF();
					@Override
					public boolean onTouch(
							View v,
							MotionEvent event) {
						boolean retVal = false;
						ImageView view = (ImageView) v;
						logEvent(event);
						scaleDetector.handleTouch(
								view,
								event);
						retVal = scaleDetector.isInProgress();
						if (!retVal) {
							retVal = frame4Detector
									.onTouchEvent(event);
						}
						switch (event.getAction() & MotionEvent.ACTION_MASK) {

						case MotionEvent.ACTION_DOWN:
							if (frame4Scaled == false) {
								Matrix viewMatrix = frameImage4.getImageMatrix();
								frame4Matrix.set(viewMatrix);
								frameImage4.setScaleType(ScaleType.MATRIX);
								frame4Scaled = true;
							}
							HomeActivity.clearEditMode();
							HomeActivity.selectedEffect = 4;
							MatrixStore.matrix4.set(frame4Matrix);
							lastTouch.set(event.getX(), event.getY());
							touchMode = 1;
							pointerCoords = null;
							break;
						case MotionEvent.ACTION_POINTER_DOWN:
							baseDistance = Math.max(spacing(event), 10f);
							MatrixStore.matrix4.set(frame4Matrix);
							midPoint(midPoint,
									event);
							touchMode = 2;
							pointerCoords = new float[4];
							pointerCoords[0] = event
									.getX(0);
							pointerCoords[1] = event
									.getX(1);
							pointerCoords[2] = event
									.getY(0);
							pointerCoords[3] = event
									.getY(1);
							startAngle = angleOf(event);
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							MatrixStore.matrix4.set(frame4Matrix);
							break;
						case MotionEvent.ACTION_POINTER_UP:
							touchMode = 0;
							pointerCoords = null;
							break;

						case MotionEvent.ACTION_MOVE:
							if (touchMode == 1) {
								frame4Matrix.set(MatrixStore.matrix4);
								frame4Matrix.postTranslate(
										event.getX()
												- lastTouch.x,
										event.getY()
												- lastTouch.y);
							} else if (touchMode == 2) {
								if (event.getPointerCount() != 2)
									break;
								float distance = spacing(event);

								frame4Matrix.set(MatrixStore.matrix4);
								if (distance > 10) {
									float scale = (distance / baseDistance);
									frame4Matrix.postScale(scale,
											scale,
											midPoint.x,
											midPoint.y);
								}
								if (pointerCoords != null) {
									currentAngle = angleOf(event);
									float angle = currentAngle - startAngle;
									frame4Matrix.postRotate(angle,
											view.getMeasuredWidth() / 2,
											view.getMeasuredHeight() / 2);
								}
							}
							break;
						}
						view.setImageMatrix(frame4Matrix);
						if(!retVal)
							retVal = scaleDetector.handleTouch(view,event);
						return retVal;
					}
				});
		
		// Frame 5, same pattern with matrix5 and selectedEffect 5.
		frameImage5.setOnTouchListener(
				new View.OnTouchListener() {
					PointF lastTouch = new PointF();
					@Override
					public boolean onTouch(
							View v,
							MotionEvent event) {
						boolean retVal = false;
						ImageView view = (ImageView) v;
						logEvent(event);
						scaleDetector.handleTouch(
								view,
								event);
						retVal = scaleDetector.isInProgress();
						if (!retVal) {
							retVal = frame5Detector
									.onTouchEvent(event);
						}
						switch (event.getAction() & MotionEvent.ACTION_MASK) {

						case MotionEvent.ACTION_DOWN:
							if (frame5Scaled == false) {
								Matrix viewMatrix = frameImage5.getImageMatrix();
								frame5Matrix.set(viewMatrix);
								frameImage5.setScaleType(ScaleType.MATRIX);
								frame5Scaled = true;
							}
							HomeActivity.clearEditMode();
							HomeActivity.selectedEffect = 5;
							MatrixStore.matrix5.set(frame5Matrix);
							lastTouch.set(event.getX(), event.getY());
							touchMode = 1;
							pointerCoords = null;
							break;
						case MotionEvent.ACTION_POINTER_DOWN:
							baseDistance = Math.max(spacing(event), 10f);
							MatrixStore.matrix5.set(frame5Matrix);
							midPoint(midPoint,
									event);
							touchMode = 2;
							pointerCoords = new float[4];
							pointerCoords[0] = event
									.getX(0);
							pointerCoords[1] = event
									.getX(1);
							pointerCoords[2] = event
									.getY(0);
							pointerCoords[3] = event
									.getY(1);
							startAngle = angleOf(event);
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							MatrixStore.matrix5.set(frame5Matrix);
							break;
						case MotionEvent.ACTION_POINTER_UP:
							touchMode = 0;
							pointerCoords = null;
							break;

						case MotionEvent.ACTION_MOVE:
							if (touchMode == 1) {
								frame5Matrix.set(MatrixStore.matrix5);
								frame5Matrix.postTranslate(
										event.getX()
												- lastTouch.x,
										event.getY()
												- lastTouch.y);
							} else if (touchMode == 2) {
								if (event.getPointerCount() != 2)
									break;
								float distance = spacing(event);

								frame5Matrix.set(MatrixStore.matrix5);
								if (distance > 10) {
									float scale = (distance / baseDistance);
									frame5Matrix.postScale(scale,
											scale,
											midPoint.x,
											midPoint.y);
								}
								if (pointerCoords != null) {
									currentAngle = angleOf(event);
									float angle = currentAngle - startAngle;
									frame5Matrix.postRotate(angle,
											view.getMeasuredWidth() / 2,
											view.getMeasuredHeight() / 2);
								}
							}
							break;
						}
						view.setImageMatrix(frame5Matrix);
						if(!retVal)
							retVal = scaleDetector.handleTouch(view,event);
						return retVal;
					}
				});
		
		return v;
	}
	
	/**
	 * Creates the gesture detectors and restores each frame's photo. Per frame the order is: set
	 * the bitmap, switch to MATRIX, apply the stored matrix, then sync the working matrix so the
	 * first drag starts from what is on screen.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
	
		// This fragment is the OnGestureListener; its boolean callbacks all return false, so the
		// double-tap listener below is the part of each detector with a visible effect.
		frame1Detector = new GestureDetector(FiveFrameFragment.this);
		frame1Detector.setOnDoubleTapListener(
			new GestureDetector.OnDoubleTapListener() {

				@Override
				public boolean onDoubleTap(MotionEvent e) {
					targetFrame = 1;
					alertDialog.show();

					return false;
				}
				
				@Override
				public boolean onDoubleTapEvent(MotionEvent e) {
					return false;
				
				}
	
				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
				
					return true;
				}
			});
		
		// An edited photo wins over the original and is shown with its stored matrix whatever its
		// size.
		if(FrameFlags.edited1){
			frameImage1.setImageBitmap(CollageState.editedPhoto1);
			frameImage1.setScaleType(ScaleType.MATRIX);
			frameImage1.setImageMatrix(MatrixStore.matrix1);
			frame1Matrix.set(MatrixStore.matrix1);
		}else{
			if(CollageState.image1 != null){
				// Photos 500 px wide or less keep the view's current scale type and leave the
				// working matrix untouched; wider ones are placed with the stored matrix. Example:
				// a 480 px photo uses the current scale type, a 1200 px one uses
				// MatrixStore.matrix1.
				if(CollageState.image1.getWidth() <= 500){
					frameImage1.setImageBitmap(CollageState.image1);
				}else{
					frameImage1.setImageBitmap(CollageState.image1);
					frameImage1.setScaleType(ScaleType.MATRIX);
					frameImage1.setImageMatrix(MatrixStore.matrix1);
					// frame1Scaled stays false here, so the first touch copies getImageMatrix
					// back, which in MATRIX mode is this same matrix.
					frame1Matrix.set(MatrixStore.matrix1);
				}
			}
		}
		if(FrameFlags.edited2){
			frameImage2.setImageBitmap(CollageState.editedPhoto2);
			frameImage2.setScaleType(ScaleType.MATRIX);
			frameImage2.setImageMatrix(MatrixStore.matrix2);
			frame2Matrix.set(MatrixStore.matrix2);
		}else{
			if(CollageState.image2 != null){
				if(CollageState.image2.getWidth() <= 500){
					frameImage2.setImageBitmap(CollageState.image2);
				}else{
					frameImage2.setImageBitmap(CollageState.image2);
					frameImage2.setScaleType(ScaleType.MATRIX);
					frameImage2.setImageMatrix(MatrixStore.matrix2);
					frame2Matrix.set(MatrixStore.matrix2);
				}
			}
		}
		
		if(FrameFlags.edited3){
			frameImage3.setImageBitmap(CollageState.editedPhoto3);
			frameImage3.setScaleType(ScaleType.MATRIX);
			frameImage3.setImageMatrix(MatrixStore.matrix3);
			frame3Matrix.set(MatrixStore.matrix3);
		}else{
			if(CollageState.image3 != null){
				if(CollageState.image3.getWidth() <= 500){
					frameImage3.setImageBitmap(CollageState.image3);
				}else{
					frameImage3.setImageBitmap(CollageState.image3);
					frameImage3.setScaleType(ScaleType.MATRIX);
					frameImage3.setImageMatrix(MatrixStore.matrix3);
					frame3Matrix.set(MatrixStore.matrix3);
				}
			}
		}
		
		if(FrameFlags.edited4){
			frameImage4.setImageBitmap(CollageState.editedPhoto4);
			frameImage4.setScaleType(ScaleType.MATRIX);
			frameImage4.setImageMatrix(MatrixStore.matrix4);
			frame4Matrix.set(MatrixStore.matrix4);
		}else{
			if(CollageState.image4 != null){
				if(CollageState.image4.getWidth() <= 500){
					frameImage4.setImageBitmap(CollageState.image4);
				}else{
					frameImage4.setImageBitmap(CollageState.image4);
					frameImage4.setScaleType(ScaleType.MATRIX);
					frameImage4.setImageMatrix(MatrixStore.matrix4);
					frame4Matrix.set(MatrixStore.matrix4);
				}
			}
		}
		
		if(FrameFlags.edited5){
			frameImage5.setImageBitmap(CollageState.editedPhoto5);
			frameImage5.setScaleType(ScaleType.MATRIX);
			frameImage5.setImageMatrix(MatrixStore.matrix5);
			frame5Matrix.set(MatrixStore.matrix5);
		}else{
			if(CollageState.image5 != null){
				if(CollageState.image5.getWidth() <= 500){
					frameImage5.setImageBitmap(CollageState.image5);
				}else{
					frameImage5.setImageBitmap(CollageState.image5);
					frameImage5.setScaleType(ScaleType.MATRIX);
					frameImage5.setImageMatrix(MatrixStore.matrix5);
					frame5Matrix.set(MatrixStore.matrix5);
				}
			}
		}
		
		// Detectors 2 to 5 set up the same double-tap handling, each storing its own frame number
		// in targetFrame before showing the dialog.
		frame2Detector = new GestureDetector(FiveFrameFragment.this);
		frame2Detector.setOnDoubleTapListener(
				new GestureDetector.OnDoubleTapListener() {

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						
						return false;
					}
					
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						targetFrame = 2;
						alertDialog.show();
						return false;
					}

					@Override
					public boolean onDoubleTapEvent(MotionEvent e) {
						return false;
					}
				});

		frame3Detector = new GestureDetector(FiveFrameFragment.this);
		frame3Detector.setOnDoubleTapListener(
				new GestureDetector.OnDoubleTapListener() {

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						
						return false;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						targetFrame = 3;
						alertDialog.show();

						return false;
					}

					@Override
					public boolean onDoubleTapEvent(MotionEvent e) {
						return false;
					}
				});	

		frame4Detector = new GestureDetector(FiveFrameFragment.this);
		frame4Detector.setOnDoubleTapListener(
				new GestureDetector.OnDoubleTapListener() {

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						
						return false;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						targetFrame = 4;
						alertDialog.show();

						return false;
					}

					@Override
					public boolean onDoubleTapEvent(MotionEvent e) {
						return false;
					}
				});	
		
		frame5Detector = new GestureDetector(FiveFrameFragment.this);
		frame5Detector.setOnDoubleTapListener(
				new GestureDetector.OnDoubleTapListener() {

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						
						return false;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						targetFrame = 5;
						alertDialog.show();

						return false;
					}

					@Override
					public boolean onDoubleTapEvent(MotionEvent e) {
						return false;
					}
				});	
	}
	
	/**
	 * Handles the return from FolderActivity; the request code names the frame to reload, and a
	 * non-OK result or a null CollageState image leaves that frame as it was.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && CollageState.image1 != null) {
			if(CollageState.image1.getWidth() <= 500){
				frameImage1.setImageBitmap(CollageState.image1);
				// A small photo is shown with CENTER_CROP and frame1Scaled is cleared, so the next
				// ACTION_DOWN captures the centre-crop matrix as the new starting point.
				frameImage1.setScaleType(ScaleType.CENTER_CROP);
				frame1Scaled = false;
			}else{
				// A wider photo is placed with MatrixStore.matrix1 and frame1Matrix is synced to
				// it so the next drag continues from that placement.
				frameImage1.setImageBitmap(CollageState.image1);
				frameImage1.setScaleType(ScaleType.MATRIX);
				frameImage1.setImageMatrix(MatrixStore.matrix1);
				frame1Matrix.set(MatrixStore.matrix1);
			}
		}
		if (requestCode == 2 && resultCode == Activity.RESULT_OK && CollageState.image2 != null) {
			if(CollageState.image2.getWidth() <= 500){
				frameImage2.setImageBitmap(CollageState.image2);
				frameImage2.setScaleType(ScaleType.CENTER_CROP);
				frame2Scaled = false;
			}else{
				frameImage2.setImageBitmap(CollageState.image2);
				frameImage2.setScaleType(ScaleType.MATRIX);
				frameImage2.setImageMatrix(MatrixStore.matrix2);
				frame2Matrix.set(MatrixStore.matrix2);
			}
		}
		if (requestCode == 3 && resultCode == Activity.RESULT_OK && CollageState.image3 != null) {
			if(CollageState.image3.getWidth() <= 500){
				frameImage3.setImageBitmap(CollageState.image3);
				frameImage3.setScaleType(ScaleType.CENTER_CROP);
				frame3Scaled = false;
			}else{
				frameImage3.setImageBitmap(CollageState.image3);
				frameImage3.setScaleType(ScaleType.MATRIX);
				frameImage3.setImageMatrix(MatrixStore.matrix3);
				frame3Matrix.set(MatrixStore.matrix3);
			}
		}
		if (requestCode == 4 && resultCode == Activity.RESULT_OK && CollageState.image4 != null) {
			if(CollageState.image4.getWidth() <= 500){
				frameImage4.setImageBitmap(CollageState.image4);
				frameImage4.setScaleType(ScaleType.CENTER_CROP);
				frame4Scaled = false;
			}else{
				frameImage4.setImageBitmap(CollageState.image4);
				frameImage4.setScaleType(ScaleType.MATRIX);
				frameImage4.setImageMatrix(MatrixStore.matrix4);
				frame4Matrix.set(MatrixStore.matrix4);
			}
		}
		if (requestCode == 5 && resultCode == Activity.RESULT_OK && CollageState.image5 != null) {
			if(CollageState.image5.getWidth() <= 500){
				frameImage5.setImageBitmap(CollageState.image5);
				frameImage5.setScaleType(ScaleType.CENTER_CROP);
				frame5Scaled = false;
			}else{
				frameImage5.setImageBitmap(CollageState.image5);
				frameImage5.setScaleType(ScaleType.MATRIX);
				frameImage5.setImageMatrix(MatrixStore.matrix5);
				frame5Matrix.set(MatrixStore.matrix5);
			}
		}
	}
	
	/**
	 * OnGestureListener callbacks shared by the five frame detectors; none acts on the event, and
	 * the boolean ones return false.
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
	 * Angle in degrees, between -180 and 180, of the vector from the second pointer to the first;
	 * it needs at least two pointers, and callers use only the difference between two readings.
	 */
	private float angleOf(MotionEvent event) {
		double xdx = event.getX(0) - event.getX(1);
		double ydy = event.getY(0) - event.getY(1);
		double radians = Math.atan2(ydy,xdx);
		return (float) Math.toDegrees(radians);
	}
	
	/**
	 * Euclidean distance between pointers 0 and 1. Example: (100, 200) and (400, 600) differ by
	 * 300 and 400, giving 500.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Writes into the passed point instead of returning a new one, so the shared midPoint field is
	 * reused. Example: (100, 200) and (300, 400) give (200, 300).
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	// Builds a text description of the event; the result is not used.
	private void logEvent(MotionEvent event) {
		String names[] = {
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
		int action = event.getAction();
		// The low byte holds the action code, which indexes names.
		int actionCode = action & MotionEvent.ACTION_MASK;
		sb.append(
				"event ACTION_")
				.append(
						names[actionCode]);
		if (actionCode == MotionEvent.ACTION_POINTER_DOWN
				|| actionCode == MotionEvent.ACTION_POINTER_UP)
		{
			// For pointer actions, shifting by ACTION_POINTER_ID_SHIFT exposes the index bits of
			// the pointer that went down or up.
			sb.append(
					"(pid ")
					.append(
							action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
			sb.append(")");
		}
		sb.append(
				"[");
		// Appends each pointer as #i(pid id)=x,y with coordinates truncated to int, separated by
		// semicolons.
		for (int i = 0; i < event.getPointerCount(); i++) {
			sb
					.append(
							"#")
					.append(
							i);
			sb
					.append(
							"(pid ")
					.append(
							event.getPointerId(
									i));
			sb
					.append(
							")=")
					.append(
							(int) event.getX(
									i));
			sb
					.append(
							",")
					.append(
							(int) event.getY(
									i));
			if ((i + 1) < event.getPointerCount()) {
				sb
						.append(
								";");
			}
		}
		sb.append(
				"]");
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Dismisses the dialog before the fragment goes away so it is not left showing, then requests
	 * garbage collection.
	 */
	@Override
	public void onDestroy() {
		if (alertDialog != null) alertDialog.dismiss();
		super.onDestroy();
		System.gc();
	}
	
	/**
	 * Turns MultiTouchDetector callbacks into a Transform: onStart records the focus point and the
	 * starting pointer vector, and onScale measures scale, rotation and translation against them.
	 * A disabled part gets its neutral value, 1 for scale and 0 for rotation and translation.
	 */
	private class ScaleListener extends MultiTouchDetector.MultiTouchAdapter {
		private float focusX, focusY;
		private PointVector startVector = new PointVector();
		public boolean rotateEnabled = true;
		public boolean translateEnabled = true;
		public boolean scaleEnabled = true;
		public  float minScale = 0.1f;
		public  float maxScale = 10.0f;
		
		@Override
		public boolean onStart(
				View v,
				MultiTouchDetector detector) {
			// Focus is captured once per gesture, so dx, dy and the pivot in onScale all refer to
			// where the gesture began.
			focusX = detector.getFocusX();
			focusY = detector.getFocusY();
			startVector.set(
					detector.getDelta());
			return true;
		}
		
		// The computed transform is not applied to the view.
		@Override
		public boolean onScale(
				View v,
				MultiTouchDetector detector) {
			Transform transform = new Transform();
			transform.scale = scaleEnabled ? detector
					.getScaleFactor() : 1.0f;
			transform.rotation = rotateEnabled ? PointVector
					.angleBetween(
							startVector,
							detector.getDelta()) : 0.0f;
			// Translation is the focus point's total movement since onStart. Example: focus
			// starting at (100, 100) and now at (130, 90) gives dx 30 and dy -10.
			transform.dx = translateEnabled ? (detector
					.getFocusX() - focusX) : 0.0f;
			transform.dy = translateEnabled ? (detector
					.getFocusY() - focusY) : 0.0f;
			transform.pivotX = focusX;
			transform.pivotY = focusY;
			transform.minScaleLimit = minScale;
			transform.maxScaleLimit = maxScale;
			
			return false;
		}
		
	}
	/**
	 * Plain value holder filled by onScale; its scale limits are copied from ScaleListener's
	 * minScale of 0.1 and maxScale of 10.
	 */
	private class Transform {
		public float scale;
		public float rotation;
		public float dx;
		public float dy;
		public float pivotX;
		public float pivotY;
		public float minScaleLimit;
		public float maxScaleLimit;
	}
	
	
}
