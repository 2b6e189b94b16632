/*
 * Shows four photo cells of a collage over a background taken from CollageState, with a rounded
 * corner overlay on each cell that is built once layout has given it a size. Each cell's touch
 * listener lets the user drag, pinch-scale and rotate its photo through that cell's own Matrix.
 * Every gesture starts from the matrix saved in MatrixStore, rebuilds the transform on each move
 * and saves the result back when the finger lifts. A double tap stores the cell number in
 * chosenFrame and shows a dialog; its yes button starts FolderActivity with that number as request
 * code, and onActivityResult reloads that cell from CollageState. onActivityCreated creates the
 * gesture detectors the touch listeners call and restores photos and matrices from CollageState,
 * FrameFlags and MatrixStore.
 */
package com.velradex.the.photo.collage.editor2;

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
import android.view.GestureDetector.OnDoubleTapListener;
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

import com.velradex.the.photo.collage.CollageState;
import com.velradex.the.photo.collage.FolderActivity;
import com.velradex.the.photo.collage.FrameFlags;
import com.velradex.the.photo.collage.HomeActivity;
import com.velradex.the.photo.collage.MatrixStore;
import com.velradex.the.photo.collage.MultiTouchDetector;
import com.velradex.the.photo.collage.PointVector;
import com.velradex.the.photo.collage.R;

/**
 * Implements OnGestureListener only so the fragment can be passed to each GestureDetector; all its
 * own callbacks return false or do nothing, so the detectors act only through the double-tap
 * listeners set in onActivityCreated.
 */
public class FourPhotoFragment2 extends Fragment implements OnGestureListener {
	/**
	 * The four photo cells. Cells 1 and 4 get outerLayoutParams and cells 2 and 3 get
	 * innerLayoutParams, though both objects carry the same margins.
	 */
	ImageView firstFrameView1, firstFrameView2, firstFrameView3,
			firstFrameView4;
	/**
	 * Overlay views placed over the cells; each receives a rounded-corner bitmap sized to itself
	 * after its first layout.
	 */
	private ImageView cornerView1, cornerView2, cornerView3, cornerView4;
	/**
	 * Shared by all four layout listeners: each one overwrites it with its own bitmap and sets it
	 * on its view straight away, so after layout it holds the bitmap of whichever corner view was
	 * measured last.
	 */
	private Bitmap cornerBitmap;
	/**
	 * Set on the first global layout of each corner view, so its rounded bitmap is built once even
	 * though the layout listener stays registered and fires on every later layout pass.
	 */
	private boolean frame1Sized, frame2Sized, frame3Sized, frame4Sized;
	/**
	 * Live transform of each cell, changed during gestures and pushed to the ImageView by
	 * setImageMatrix after every touch event.
	 */
	private Matrix matrix1, matrix2, matrix3, matrix4;
	private MultiTouchDetector scaleDetector;
	RelativeLayout.LayoutParams innerLayoutParams = null,
			outerLayoutParams = null;
	/**
	 * False until a cell's first ACTION_DOWN copies the ImageView's current image matrix and
	 * switches it to MATRIX, so the first drag starts from the picture as the earlier scale type
	 * drew it instead of from identity. onActivityResult clears it again when it loads a small
	 * image with CENTER_CROP.
	 */
	private boolean matrixReady1, matrixReady2, matrixReady3, matrixReady4;
	/**
	 * Gesture state: 0 is idle, 1 is a one-finger drag, 2 is a two-finger pinch. This field and
	 * the touch fields below are shared by all four cells, and an ACTION_DOWN on any cell resets
	 * them. Only the drag start, lastTouchPoint, is cell 1's: cells 2 to 4 keep their own.
	 */
	int touchMode = 0;
	/**
	 * Angle in degrees between the two fingers at ACTION_POINTER_DOWN; each pinch move rotates by
	 * the current angle minus this one.
	 */
	float startAngle = 0f;
	/**
	 * Drag offsets are measured from the ACTION_DOWN point, not from the previous move, because
	 * every move restarts from the saved matrix. pinchCenter is the finger midpoint at
	 * pointer-down and stays the scaling pivot for the whole pinch.
	 */
	PointF lastTouchPoint = new PointF(), pinchCenter = new PointF();
	/**
	 * Finger distance at pointer-down, clamped to at least 10 px so the scale division never uses
	 * zero or a tiny value. Example: fingers 100 px apart at the start and 150 px now give a scale
	 * of 1.5.
	 */
	float pinchSpacing = 1.0f;
	/**
	 * Null outside a pinch. The pinch moves only test it for null before rotating; the four stored
	 * coordinates are never read back.
	 */
	float[] pointerCoords = null;
	float currentAngle = 0;

	private GestureDetector frame1Detector, frame2Detector, frame3Detector,
			frame4Detector;
	/**
	 * Cell number 1 to 4 set by a double tap, 0 before any. With 0 the yes button only closes the
	 * dialog.
	 */
	int chosenFrame = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The matrices are created here, before onCreateView and onActivityCreated, because both
		// the touch listeners and the restore code copy into them with set().
		matrix1 = new Matrix();
		matrix2 = new Matrix();
		matrix3 = new Matrix();
		matrix4 = new Matrix();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false for attachToRoot leaves it to the fragment machinery to attach the
		// returned view to container.
		View view = inflater.inflate(R.layout.four8_fragment_layout, container,
				false);

		firstFrameView1 = (ImageView) view
				.findViewById(R.id.image_division2_firstframe_1);
		firstFrameView2 = (ImageView) view
				.findViewById(R.id.image_division2_firstframe_2);
		firstFrameView3 = (ImageView) view
				.findViewById(R.id.image_division2_firstframe_3);
		firstFrameView4 = (ImageView) view
				.findViewById(R.id.image_division2_firstframe_4);

		cornerView1 = (ImageView) view
				.findViewById(R.id.image_division2_secondframe_corner);
		cornerView2 = (ImageView) view
				.findViewById(R.id.image_division2_secondframe_corner1);
		cornerView3 = (ImageView) view
				.findViewById(R.id.image_division2_secondframe_corner2);
		cornerView4 = (ImageView) view
				.findViewById(R.id.image_division2_secondframe_corner3);

		// With no background bitmap in CollageState the root gets the plain colour; otherwise the
		// bitmap is wrapped in a BitmapDrawable.
		if (CollageState.backgroundBitmap == null) {
			view.findViewById(R.id.linny).setBackgroundColor(
					CollageState.backgroundColor);
		} else {
			// setBackground exists only from API 16, so older devices use setBackgroundDrawable.
			if (android.os.Build.VERSION.SDK_INT < 16) {
				view.findViewById(R.id.linny).setBackgroundDrawable(
						new BitmapDrawable(getResources(),
								CollageState.backgroundBitmap));
			} else {
				view.findViewById(R.id.linny).setBackground(
						new BitmapDrawable(getResources(),
								CollageState.backgroundBitmap));
			}
		}

		// Both parameter objects fill the parent with CollageState.margin on all four sides; one
		// object is shared by two cells.
		innerLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		innerLayoutParams.setMargins(CollageState.margin, CollageState.margin,
				CollageState.margin, CollageState.margin);

		outerLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		outerLayoutParams.setMargins(CollageState.margin, CollageState.margin,
				CollageState.margin, CollageState.margin);

		firstFrameView1.setLayoutParams(outerLayoutParams);
		firstFrameView2.setLayoutParams(innerLayoutParams);
		firstFrameView3.setLayoutParams(innerLayoutParams);
		firstFrameView4.setLayoutParams(outerLayoutParams);

		// A view's width and height are still 0 in onCreateView, so the corner bitmap is built in
		// the first global layout callback. The measured size is also written to
		// CollageState.firstWidth and firstHeight.
		cornerView1.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (!frame1Sized) {
							frame1Sized = true;
							CollageState.firstWidth = cornerView1.getWidth();
							CollageState.firstHeight = cornerView1
									.getHeight();
							cornerBitmap = HomeActivity.createRoundedBitmap(
									CollageState.firstWidth,
									CollageState.firstHeight,
									CollageState.cornerRadius,
									CollageState.margin);

							// When createRoundedBitmap returns null, the corner view keeps
							// whatever image the layout gave it.
							if (cornerBitmap != null) {
								cornerView1.setImageBitmap(cornerBitmap);
							}
						}
					}
				});

		// Same as cell 1's listener, for cornerView2, writing CollageState.secondWidth and
		// secondHeight.
		cornerView2.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (!frame2Sized) {
							frame2Sized = true;
							CollageState.secondWidth = cornerView2.getWidth();
							CollageState.secondHeight = cornerView2
									.getHeight();

							cornerBitmap = HomeActivity.createRoundedBitmap(
									CollageState.secondWidth,
									CollageState.secondHeight,
									CollageState.cornerRadius,
									CollageState.margin);
							if (cornerBitmap != null) {
								cornerView2.setImageBitmap(cornerBitmap);
							}
						}
					}
				});

		// Same as cell 1's listener, for cornerView3, writing thirdWidth and thirdHeight.
		cornerView3.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (!frame3Sized) {
							frame3Sized = true;
							CollageState.thirdWidth = cornerView3.getWidth();
							CollageState.thirdHeight = cornerView3
									.getHeight();

							cornerBitmap = HomeActivity.createRoundedBitmap(
									CollageState.thirdWidth,
									CollageState.thirdHeight,
									CollageState.cornerRadius,
									CollageState.margin);
							if (cornerBitmap != null) {
								cornerView3.setImageBitmap(cornerBitmap);
							}
						}
					}
				});

		// Same as cell 1's listener, for cornerView4, writing fourthWidth and fourthHeight.
		cornerView4.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (!frame4Sized) {
							frame4Sized = true;
							CollageState.fourthWidth = cornerView4.getWidth();
							CollageState.fourthHeight = cornerView4
									.getHeight();
							cornerBitmap = HomeActivity.createRoundedBitmap(
									CollageState.fourthWidth,
									CollageState.fourthHeight,
									CollageState.cornerRadius,
									CollageState.margin);
							if (cornerBitmap != null) {
								cornerView4.setImageBitmap(cornerBitmap);
							}
						}
					}
				});

		// The confirmation dialog is built once per view creation and reused by every double tap.
		// ColorDrawable(0) gives a fully transparent window, so only the inflated alert_dialog
		// layout is visible.
		alertDialog = null;
		alertDialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater1 = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view2 = inflater1.inflate(R.layout.alert_dialog, null);
		alertDialog.setContentView(view2);
		alertDialog.setCancelable(true);
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		alertDialog.getWindow().setGravity(Gravity.CENTER);

		final Button no = (Button) view2.findViewById(R.id.no);
		final Button yes = (Button) view2.findViewById(R.id.yes);

		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choosing no only closes the dialog; chosenFrame keeps its value until the next
				// double tap.
				alertDialog.cancel();
			}
		});

		yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request code and the "from" extra both equal chosenFrame, and
				// onActivityResult uses the request code to decide which cell to reload.
				if (chosenFrame == 1) {
					Intent intent = new Intent(getActivity(),
							FolderActivity.class);
					intent.putExtra("from", 1);
					startActivityForResult(intent, 1);
				} else if (chosenFrame == 2) {
					Intent intent = new Intent(getActivity(),
							FolderActivity.class);
					intent.putExtra("from", 2);
					startActivityForResult(intent, 2);
				} else if (chosenFrame == 3) {
					Intent intent = new Intent(getActivity(),
							FolderActivity.class);
					intent.putExtra("from", 3);
					startActivityForResult(intent, 3);
				} else if (chosenFrame == 4) {
					Intent intent = new Intent(getActivity(),
							FolderActivity.class);
					intent.putExtra("from", 4);
					startActivityForResult(intent, 4);
				}

				alertDialog.cancel();
			}
		});
		// One MultiTouchDetector serves all four cells. Its ScaleRotateListener computes a
		// transform in onScale but never applies it, so the photo's movement comes from the switch
		// statements in the touch listeners.
		scaleDetector = new MultiTouchDetector(new ScaleRotateListener());

		// Per event the scale detector sees the event first, and the gesture detector sees it only
		// if no multi-touch gesture is in progress. The switch then updates matrix1 and it is
		// applied. If neither detector claimed the event, the listener returns the result of a
		// second handleTouch call on the same event.
		firstFrameView1.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				ImageView imgView_ = (ImageView) view;

				scaleDetector.handleTouch(imgView_, event);
				boolean isMultiTouch = scaleDetector.isInProgress();
				if (!isMultiTouch) {
					isMultiTouch = frame1Detector.onTouchEvent(event);
				}
				// Masking drops the pointer-index bits, so ACTION_POINTER_DOWN and
				// ACTION_POINTER_UP match whichever finger caused them.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					if (!matrixReady1) {
						Matrix initMatrix = firstFrameView1.getImageMatrix();
						matrix1.set(initMatrix);
						firstFrameView1.setScaleType(ScaleType.MATRIX);
						matrixReady1 = true;

					}
					// Clears HomeActivity's edit mode and records cell 1 in
					// HomeActivity.selectedEffect on every new touch.
					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect = 1;
					// Saves the current matrix as the baseline that every ACTION_MOVE of this drag
					// restarts from.
					MatrixStore.matrix1.set(matrix1);
					lastTouchPoint.set(event.getX(), event.getY());
					touchMode = 1;
					pointerCoords = null;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					// The baseline is saved again when the second finger lands, so the pinch
					// continues from wherever the drag left the photo.
					pinchSpacing = Math.max(getSpacing(event), 10f);
					MatrixStore.matrix1.set(matrix1);
					computeMidpoint(pinchCenter, event);
					touchMode = 2;
					pointerCoords = new float[4];
					pointerCoords[0] = event.getX(0);
					pointerCoords[1] = event.getX(1);
					pointerCoords[2] = event.getY(0);
					pointerCoords[3] = event.getY(1);
					startAngle = getRotationAngle(event);
					break;

				case MotionEvent.ACTION_MOVE:
					// Resetting to the baseline before translating keeps moves from adding up.
					// Example: down at (100,200) and now at (130,180) gives a translation of
					// (30,-20) from the baseline.
					if (touchMode == 1) {
						matrix1.set(MatrixStore.matrix1);
						matrix1.postTranslate(
								event.getX() - lastTouchPoint.x,
								event.getY() - lastTouchPoint.y);
					} else if (touchMode == 2) {
						// Moves with one or three fingers are ignored while pinching.
						if (event.getPointerCount() == 2) {
							float eventSpace = getSpacing(event);
							matrix1.set(MatrixStore.matrix1);
							// When the fingers are 10 px or closer, scaling is skipped for that
							// move and the move only rotates.
							if (eventSpace > 10f) {
								float scale = eventSpace / pinchSpacing;
								matrix1.postScale(scale, scale,
										pinchCenter.x, pinchCenter.y);
							}
							// The rotation pivots on the view's centre (measured size divided by
							// 2), not on pinchCenter. Example: start angle 30 and current angle 45
							// rotate by 15 degrees.
							if (pointerCoords != null) {
								currentAngle = getRotationAngle(event);
								float rotateBy = currentAngle - startAngle;
								matrix1.postRotate(rotateBy,
										imgView_.getMeasuredWidth() / 2,
										imgView_.getMeasuredHeight() / 2);
							}
						}
					}

					break;

				// Saves the final matrix so that onActivityCreated can restore it and the next
				// gesture starts from it.
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					MatrixStore.matrix1.set(matrix1);
					break;
				// With touchMode 0 the remaining finger's moves change nothing, so the photo stays
				// still until every finger lifts and a new ACTION_DOWN starts a drag.
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					pointerCoords = null;
					break;
				}
				// Applied after every event, even those that left matrix1 unchanged.
				imgView_.setImageMatrix(matrix1);
				if (!isMultiTouch) {
					isMultiTouch = scaleDetector.handleTouch(imgView_, event);
				}
				return isMultiTouch;
			}
		});

		// Same flow as cell 1, using matrix2, matrixReady2, frame2Detector and
		// MatrixStore.matrix2, with selectedEffect set to 2.
		firstFrameView2.setOnTouchListener(new OnTouchListener() {
			PointF lastTouchPoint = new PointF();
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				ImageView imgView_ = (ImageView) view;

				scaleDetector.handleTouch(imgView_, event);
				boolean isMultiTouch = scaleDetector.isInProgress();
				if (!isMultiTouch) {
					isMultiTouch = frame2Detector.onTouchEvent(event);
				}
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					if (!matrixReady2) {
						Matrix initMatrix = firstFrameView2.getImageMatrix();
						matrix2.set(initMatrix);
						firstFrameView2.setScaleType(ScaleType.MATRIX);
						matrixReady2 = true;

					}
					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect = 2;

					MatrixStore.matrix2.set(matrix2);
					lastTouchPoint.set(event.getX(), event.getY());
					touchMode = 1;
					pointerCoords = null;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					pinchSpacing = Math.max(getSpacing(event), 10f);
					MatrixStore.matrix2.set(matrix2);
					computeMidpoint(pinchCenter, event);
					touchMode = 2;
					pointerCoords = new float[4];
					pointerCoords[0] = event.getX(0);
					pointerCoords[1] = event.getX(1);
					pointerCoords[2] = event.getY(0);
					pointerCoords[3] = event.getY(1);
					startAngle = getRotationAngle(event);
					break;

				case MotionEvent.ACTION_MOVE:
					if (touchMode == 1) {
						matrix2.set(MatrixStore.matrix2);
						matrix2.postTranslate(
								event.getX() - lastTouchPoint.x,
								event.getY() - lastTouchPoint.y);
					} else if (touchMode == 2) {
						if (event.getPointerCount() == 2) {
							float eventSpace = getSpacing(event);
							matrix2.set(MatrixStore.matrix2);
							if (eventSpace > 10f) {
								float scale = eventSpace / pinchSpacing;
								matrix2.postScale(scale, scale, pinchCenter.x,
										pinchCenter.y);
							}
							if (pointerCoords != null) {
								currentAngle = getRotationAngle(event);
								float rotateBy = currentAngle - startAngle;
								matrix2.postRotate(rotateBy,
										imgView_.getMeasuredWidth() / 2,
										imgView_.getMeasuredHeight() / 2);
							}

						}
					}
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					MatrixStore.matrix2.set(matrix2);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					pointerCoords = null;
					break;
				}
				imgView_.setImageMatrix(matrix2);
				if (!isMultiTouch) {
					isMultiTouch = scaleDetector.handleTouch(imgView_, event);
				}
				return isMultiTouch;

			}
		});

		// Same flow as cell 1 for cell 3, and it also passes each event to logTouchEvent.
		firstFrameView3.setOnTouchListener(new OnTouchListener() {
			PointF lastTouchPoint = new PointF();
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				ImageView imgView_ = (ImageView) view;
				logTouchEvent(event);
				scaleDetector.handleTouch(imgView_, event);
				boolean isMultiTouch = scaleDetector.isInProgress();
				if (!isMultiTouch) {
					isMultiTouch = frame3Detector.onTouchEvent(event);
				}
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					if (!matrixReady3) {
						Matrix initMatrix = firstFrameView3.getImageMatrix();
						matrix3.set(initMatrix);
						firstFrameView3.setScaleType(ScaleType.MATRIX);
						matrixReady3 = true;

					}
					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect = 3;
					MatrixStore.matrix3.set(matrix3);
					lastTouchPoint.set(event.getX(), event.getY());
					touchMode = 1;
					pointerCoords = null;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					pinchSpacing = Math.max(getSpacing(event), 10f);
					MatrixStore.matrix3.set(matrix3);
					computeMidpoint(pinchCenter, event);
					touchMode = 2;
					pointerCoords = new float[4];
					pointerCoords[0] = event.getX(0);
					pointerCoords[1] = event.getX(1);
					pointerCoords[2] = event.getY(0);
					pointerCoords[3] = event.getY(1);
					startAngle = getRotationAngle(event);
					break;

				case MotionEvent.ACTION_MOVE:
					if (touchMode == 1) {
						matrix3.set(MatrixStore.matrix3);
						matrix3.postTranslate(
								event.getX() - lastTouchPoint.x,
								event.getY() - lastTouchPoint.y);
					} else if (touchMode == 2) {
						if (event.getPointerCount() == 2) {
							float eventSpace = getSpacing(event);
							matrix3.set(MatrixStore.matrix3);
							if (eventSpace > 10f) {
								float scale = eventSpace / pinchSpacing;
								matrix3.postScale(scale, scale, pinchCenter.x,
										pinchCenter.y);
							}
							if (pointerCoords != null) {
								currentAngle = getRotationAngle(event);
								float rotateBy = currentAngle - startAngle;
								matrix3.postRotate(rotateBy,
										imgView_.getMeasuredWidth() / 2,
										imgView_.getMeasuredHeight() / 2);
							}
						}
					}
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					MatrixStore.matrix3.set(matrix3);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					pointerCoords = null;
					break;
				}
				imgView_.setImageMatrix(matrix3);
				if (!isMultiTouch) {
					isMultiTouch = scaleDetector.handleTouch(imgView_, event);
				}
				return isMultiTouch;
			}
		});

		// Same flow as cell 3 for cell 4, using matrix4, matrixReady4, frame4Detector and
		// MatrixStore.matrix4.
		firstFrameView4.setOnTouchListener(new OnTouchListener() {
			PointF lastTouchPoint = new PointF();
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				ImageView imgView_ = (ImageView) view;
				logTouchEvent(event);
				scaleDetector.handleTouch(imgView_, event);
				boolean isMultiTouch = scaleDetector.isInProgress();
				if (!isMultiTouch) {
					isMultiTouch = frame4Detector.onTouchEvent(event);
				}
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					if (!matrixReady4) {
						Matrix initMatrix = firstFrameView4.getImageMatrix();
						matrix4.set(initMatrix);
						firstFrameView4.setScaleType(ScaleType.MATRIX);
						matrixReady4 = true;
					}
					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect = 4;
					MatrixStore.matrix4.set(matrix4);
					lastTouchPoint.set(event.getX(), event.getY());
					touchMode = 1;
					pointerCoords = null;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					pinchSpacing = Math.max(getSpacing(event), 10f);
					MatrixStore.matrix4.set(matrix4);
					computeMidpoint(pinchCenter, event);
					touchMode = 2;
					pointerCoords = new float[4];
					pointerCoords[0] = event.getX(0);
					pointerCoords[1] = event.getX(1);
					pointerCoords[2] = event.getY(0);
					pointerCoords[3] = event.getY(1);
					startAngle = getRotationAngle(event);

					break;

				case MotionEvent.ACTION_MOVE:
					if (touchMode == 1) {
						matrix4.set(MatrixStore.matrix4);
						matrix4.postTranslate(
								event.getX() - lastTouchPoint.x,
								event.getY() - lastTouchPoint.y);
					} else if (touchMode == 2) {
						if (event.getPointerCount() == 2) {
							float eventSpace = getSpacing(event);
							matrix4.set(MatrixStore.matrix4);
							if (eventSpace > 10f) {
								float scale = eventSpace / pinchSpacing;
								matrix4.postScale(scale, scale, pinchCenter.x,
										pinchCenter.y);
							}
							if (pointerCoords != null) {
								currentAngle = getRotationAngle(event);
								float rotateBy = currentAngle - startAngle;
								matrix4.postRotate(rotateBy,
										imgView_.getMeasuredWidth() / 2,
										imgView_.getMeasuredHeight() / 2);
							}
						}
					}
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					MatrixStore.matrix4.set(matrix4);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					pointerCoords = null;
					break;

				}
				imgView_.setImageMatrix(matrix4);
				if (!isMultiTouch) {
					isMultiTouch = scaleDetector.handleTouch(imgView_, event);
				}
				return isMultiTouch;

			}
		});

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The detectors are created here, after onCreateView has installed the touch listeners
		// that call them.
		frame1Detector = new GestureDetector(this);
		frame1Detector.setOnDoubleTapListener(new OnDoubleTapListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// A double tap records the cell and opens the dialog; the cell is only replaced if
				// the user then chooses yes.
				chosenFrame = 1;
				alertDialog.show();
				return false;
			}
		});

		// An edited photo is shown with its saved matrix. Otherwise a loaded image up to 500 px
		// wide keeps the layout's scale type and leaves matrix1 unchanged, while a wider one, such
		// as 1200 px, is drawn with MatrixStore.matrix1, which is also copied into matrix1 so the
		// next gesture continues from it.
		if (FrameFlags.edited1) {
			firstFrameView1.setImageBitmap(CollageState.editedPhoto1);
			firstFrameView1.setScaleType(ScaleType.MATRIX);
			firstFrameView1.setImageMatrix(MatrixStore.matrix1);
			matrix1.set(MatrixStore.matrix1);
		} else if (CollageState.image1 != null) {
			if (CollageState.image1.getWidth() <= 500) {
				firstFrameView1.setImageBitmap(CollageState.image1);
			} else {
				firstFrameView1.setImageBitmap(CollageState.image1);
				firstFrameView1.setScaleType(ScaleType.MATRIX);
				firstFrameView1.setImageMatrix(MatrixStore.matrix1);
				matrix1.set(MatrixStore.matrix1);
			}
		}

		// Same restore rule for cell 2.
		if (FrameFlags.edited2) {
			firstFrameView2.setImageBitmap(CollageState.editedPhoto2);
			firstFrameView2.setScaleType(ScaleType.MATRIX);
			firstFrameView2.setImageMatrix(MatrixStore.matrix2);
			matrix2.set(MatrixStore.matrix2);
		} else if (CollageState.image2 != null) {
			if (CollageState.image2.getWidth() <= 500) {
				firstFrameView2.setImageBitmap(CollageState.image2);
			} else {
				firstFrameView2.setImageBitmap(CollageState.image2);
				firstFrameView2.setScaleType(ScaleType.MATRIX);
				firstFrameView2.setImageMatrix(MatrixStore.matrix2);
				matrix2.set(MatrixStore.matrix2);
			}
		}

		// Same restore rule for cell 3.
		if (FrameFlags.edited3) {
			firstFrameView3.setImageBitmap(CollageState.editedPhoto3);
			firstFrameView3.setScaleType(ScaleType.MATRIX);
			firstFrameView3.setImageMatrix(MatrixStore.matrix3);
			matrix3.set(MatrixStore.matrix3);
		} else if (CollageState.image3 != null) {
			if (CollageState.image3.getWidth() <= 500) {
				firstFrameView3.setImageBitmap(CollageState.image3);
			} else {
				firstFrameView3.setImageBitmap(CollageState.image3);
				firstFrameView3.setScaleType(ScaleType.MATRIX);
				firstFrameView3.setImageMatrix(MatrixStore.matrix3);
				matrix3.set(MatrixStore.matrix3);
			}
		}

		// Same restore rule for cell 4.
		if (FrameFlags.edited4) {
			firstFrameView4.setImageBitmap(CollageState.editedPhoto4);
			firstFrameView4.setScaleType(ScaleType.MATRIX);
			firstFrameView4.setImageMatrix(MatrixStore.matrix4);
			matrix4.set(MatrixStore.matrix4);
		} else if (CollageState.image4 != null) {
			if (CollageState.image4.getWidth() <= 500) {
				firstFrameView4.setImageBitmap(CollageState.image4);
			} else {
				firstFrameView4.setImageBitmap(CollageState.image4);
				firstFrameView4.setScaleType(ScaleType.MATRIX);
				firstFrameView4.setImageMatrix(MatrixStore.matrix4);
				matrix4.set(MatrixStore.matrix4);
			}
		}

		// Detectors 2 to 4 match cell 1's except that onSingleTapConfirmed returns false.
		frame2Detector = new GestureDetector(this);
		frame2Detector.setOnDoubleTapListener(new OnDoubleTapListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				chosenFrame = 2;
				alertDialog.show();
				return false;
			}
		});

		frame3Detector = new GestureDetector(this);
		frame3Detector.setOnDoubleTapListener(new OnDoubleTapListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				chosenFrame = 3;
				alertDialog.show();
				return false;
			}
		});

		frame4Detector = new GestureDetector(this);
		frame4Detector.setOnDoubleTapListener(new OnDoubleTapListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				chosenFrame = 4;
				alertDialog.show();
				return false;
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with request codes 1 to 4, which the yes button sends, reloads a cell.
		// Any other result leaves the cells as they were.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			if (CollageState.image1 != null) {
				// A small image is centre-cropped, and clearing matrixReady1 makes the next touch
				// take the centre-crop matrix as its starting point. A wider image is drawn with
				// whatever MatrixStore.matrix1 holds.
				if (CollageState.image1.getWidth() <= 500) {
					firstFrameView1.setImageBitmap(CollageState.image1);
					firstFrameView1.setScaleType(ScaleType.CENTER_CROP);
					matrixReady1 = false;
				} else {
					firstFrameView1.setImageBitmap(CollageState.image1);
					firstFrameView1.setScaleType(ScaleType.MATRIX);
					firstFrameView1.setImageMatrix(MatrixStore.matrix1);
					matrix1.set(MatrixStore.matrix1);
				}
			}
		}

		// Same rule for cell 2.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			if (CollageState.image2 != null) {
				if (CollageState.image2.getWidth() <= 500) {
					firstFrameView2.setImageBitmap(CollageState.image2);
					firstFrameView2.setScaleType(ScaleType.CENTER_CROP);
					matrixReady2 = false;
				} else {
					firstFrameView2.setImageBitmap(CollageState.image2);
					firstFrameView2.setScaleType(ScaleType.MATRIX);
					firstFrameView2.setImageMatrix(MatrixStore.matrix2);
					matrix2.set(MatrixStore.matrix2);
				}
			}
		}
		// Same rule for cell 3.
		if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
			if (CollageState.image3 != null) {
				if (CollageState.image3.getWidth() <= 500) {
					firstFrameView3.setImageBitmap(CollageState.image3);
					firstFrameView3.setScaleType(ScaleType.CENTER_CROP);
					matrixReady3 = false;
				} else {
					firstFrameView3.setImageBitmap(CollageState.image3);
					firstFrameView3.setScaleType(ScaleType.MATRIX);
					firstFrameView3.setImageMatrix(MatrixStore.matrix3);
					matrix3.set(MatrixStore.matrix3);
				}
			}
		}
		// Same rule for cell 4.
		if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
			if (CollageState.image4 != null) {
				if (CollageState.image4.getWidth() <= 500) {
					firstFrameView4.setImageBitmap(CollageState.image4);
					firstFrameView4.setScaleType(ScaleType.CENTER_CROP);
					matrixReady4 = false;
				} else {
					firstFrameView4.setImageBitmap(CollageState.image4);
					firstFrameView4.setScaleType(ScaleType.MATRIX);
					firstFrameView4.setImageMatrix(MatrixStore.matrix4);
					matrix4.set(MatrixStore.matrix4);
				}
			}
		}
	}

	/**
	 * These OnGestureListener callbacks return false or do nothing; taps are handled only by each
	 * detector's OnDoubleTapListener.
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
	 * Direction in degrees of the vector from pointer 1 to pointer 0, in the range -180 to 180. It
	 * needs at least two pointers. Example: pointer 0 at (200,100) and pointer 1 at (100,0) give
	 * atan2(100,100), which is 45. A jump from 170 to -170 gives a delta of -340, which turns the
	 * photo to the same position as +20.
	 */
	private float getRotationAngle(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * Straight-line distance between the first two pointers. Example: (0,0) and (30,40) give 50.
	 */
	private float getSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Writes the midpoint of the first two pointers into the given point instead of allocating
	 * one. Example: (0,0) and (30,40) give (15,20).
	 */
	private void computeMidpoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Holds one step of scale, rotation and move, as built by ScaleRotateListener.onScale. Nothing
	 * in this class reads it or enforces minimumScale or maximumScale.
	 */
	private class TransformInfo {
		public float deltaX;

		public float deltaY;

		public float deltaScale;

		public float deltaAngle;

		public float pivotX;

		public float pivotY;

		public float minimumScale;

		public float maximumScale;
	}

	/**
	 * The public flags default to true and the scale limits default to 0.1 and 10; nothing in this
	 * class changes them.
	 */
	private class ScaleRotateListener extends MultiTouchDetector.MultiTouchAdapter {
		private PointVector startTransform = new PointVector();

		private float focusX;

		private float focusY;

		public boolean rotateEnabled = true;

		public boolean moveEnabled = true;

		public boolean scaleEnabled = true;

		public float minimumScale = 0.1f;

		public float maximumScale = 10f;

		/**
		 * Records the focus point and the starting vector that onScale measures the move and
		 * rotation against.
		 */
		@Override
		public boolean onStart(View view, MultiTouchDetector detector) {
			focusX = detector.getFocusX();
			focusY = detector.getFocusY();
			startTransform.set(detector.getDelta());
			return true;
		}

		/**
		 * Builds the transformation of this scale step; it is not applied.
		 */
		@Override
		public boolean onScale(View view, MultiTouchDetector detector) {
			// The angle comes from PointVector.angleBetween on the starting and current vectors,
			// and the move is the focus's displacement from the start; each part falls back to
			// identity (scale 1, angle 0, move 0) when its flag is off.
			TransformInfo info = new TransformInfo();
			info.deltaScale = scaleEnabled ? detector.getScaleFactor() : 1;
			info.deltaAngle = rotateEnabled ? PointVector.angleBetween(
					startTransform, detector.getDelta()) : 0;
			info.deltaX = moveEnabled ? detector.getFocusX() - focusX : 0;
			info.deltaY = moveEnabled ? detector.getFocusY() - focusY : 0;
			info.pivotX = focusX;
			info.pivotY = focusY;
			info.minimumScale = minimumScale;
			info.maximumScale = maximumScale;

			return false;
		}
	}

	// Builds a readable description of the touch event; the text is not used.
	private void logTouchEvent(MotionEvent e) {
		// Indexed by the masked action code, so only codes 0 to 9 have a label.
		String[] touchTypes = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
				"POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };

		StringBuilder sb = new StringBuilder();
		int action = e.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;
		sb.append("event ACTION_").append(touchTypes[actionCode]);
		if (actionCode == MotionEvent.ACTION_POINTER_DOWN
				|| actionCode == MotionEvent.ACTION_POINTER_UP) {
			// For pointer events the high bits of the action, shifted down, give the index of the
			// finger that went down or up.
			sb.append("(pid ").append(
					action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
			sb.append(")");
		}

		sb.append("[");
		// Appends each pointer as "#index(pid id)=x,y", separated by semicolons; for example, two
		// fingers give "[#0(pid 0)=120,340;#1(pid 1)=300,360]".
		for (int i = 0; i < e.getPointerCount(); i++) {
			sb.append("#").append(i);
			sb.append("(pid ").append(e.getPointerId(i));
			sb.append(")=").append((int) e.getX(i));
			sb.append(",").append((int) e.getY(i));
			if (i + 1 < e.getPointerCount())
				sb.append(";");
		}

		sb.append("]");
	}

	/**
	 * Created in onCreateView, shown by a double tap and dismissed in onDestroy.
	 */
	Dialog alertDialog;

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Dismissing before super.onDestroy keeps the dialog's window from outliving the fragment
		// that owns it.
		if (alertDialog != null) alertDialog.dismiss();
		super.onDestroy();
		System.gc();
	}
}
