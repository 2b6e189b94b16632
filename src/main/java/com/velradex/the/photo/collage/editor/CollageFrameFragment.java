/*
 * Shows a collage of three photo frames in which each photo can be dragged, pinch-scaled and
 * rotated, and a double tap on a frame offers to replace its photo. Photos, background, margin and
 * corner radius are read from CollageState statics, and the measured corner sizes are written back
 * there. Each frame's touch listener rebuilds its own Matrix from a baseline kept in MatrixStore
 * and stores the result there again, so onActivityCreated and onActivityResult can reapply it when
 * a photo is restored or replaced. A double tap opens a confirmation dialog, which starts
 * FolderActivity with the frame number as request code, and onActivityResult reloads that frame
 * from CollageState. onCreate creates the matrices, onCreateView binds the views, dialog and touch
 * listeners, and onActivityCreated creates the gesture detectors and restores the photos, in that
 * order.
 */
package com.velradex.the.photo.collage.editor;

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
import android.os.Build;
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
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout.LayoutParams;

import com.velradex.the.photo.collage.FolderActivity;
import com.velradex.the.photo.collage.HomeActivity;
import com.velradex.the.photo.collage.FrameFlags;
import com.velradex.the.photo.collage.MatrixStore;
import com.velradex.the.photo.collage.MultiTouchDetector;
import com.velradex.the.photo.collage.PointVector;
import com.velradex.the.photo.collage.R;
import com.velradex.the.photo.collage.CollageState;

/**
 * Implements OnGestureListener only so the fragment can be handed to the three GestureDetectors;
 * only their double-tap listeners act on input.
 */
public class CollageFrameFragment extends Fragment implements OnGestureListener {
	ImageView firstFrame;
	ImageView secondFrame;
	ImageView thirdFrame;
	/**
	 * One instance serves both the second and third frames, so changing its margins moves both
	 * frames at once.
	 */
	LayoutParams otherLayoutParams = null;
	LayoutParams firstLayoutParams = null;
	/**
	 * 0 = idle, 1 = one-finger drag, 2 = two-finger scale and rotate. Each frame's listener keeps
	 * its own touchMode and lastPoint; the midpoint, distance and angle fields below are shared by
	 * all three frames. Each frame's ACTION_DOWN resets them.
	 */
	float startRotation = 0;
	/**
	 * Pinch pivot, captured at pointer-down as the average of the first two pointers and kept
	 * fixed for the rest of that gesture.
	 */
	PointF midPoint = new PointF();
	/**
	 * The starting value of 1 is replaced at each pointer-down before any scale is computed from
	 * it.
	 */
	float startDistance = 1f;
	/**
	 * Filled as x0, x1, y0, y1 at pointer-down and cleared on ACTION_DOWN and pointer-up; only
	 * whether it is null is read, and a non-null value allows rotation.
	 */
	float[] pointerCoords = null;
	float currentRotation = 0;
	/**
	 * Working matrices applied to the frames after every touch event; they are created in
	 * onCreate, so they exist before any view or restore code uses them.
	 */
	private Matrix firstMatrix;
	private Matrix secondMatrix;
	private Matrix thirdMatrix;
	/**
	 * Set on a frame's first ACTION_DOWN, or when a saved matrix is restored, and cleared when a
	 * narrow photo replaces the frame's photo. While set, touches build on the existing matrix
	 * instead of recapturing it.
	 */
	private boolean firstMatrixSet;
	private boolean secondMatrixSet;
	private boolean thirdMatrixSet;

	/**
	 * Created in onActivityCreated, yet read by the touch listeners set in onCreateView, so a
	 * frame must not receive touches before onActivityCreated has run.
	 */
	private GestureDetector firstGestureDetector;
	private GestureDetector secondGestureDetector;
	private GestureDetector thirdGestureDetector;

	Dialog dialog;
	private ImageView cornerImage;
	private ImageView cornerImage1;
	private ImageView cornerImage2;
	/**
	 * Holds whichever rounded bitmap was built most recently; each corner view keeps its own
	 * reference through setImageBitmap.
	 */
	private Bitmap frameBitmap;
	private boolean cornerLaidOut;
	private boolean corner1LaidOut;
	private boolean corner2LaidOut;
	/**
	 * Frame number set by the latest double tap; 0 means none yet, and in that case the yes button
	 * only closes the dialog.
	 */
	int selectedFrame = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		firstMatrix = new Matrix();
		secondMatrix = new Matrix();
		thirdMatrix = new Matrix();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.triple11_fragment_layout, container, false);
		firstFrame = (ImageView) rootView
				.findViewById(R.id.image_division2_firstframe_1);
		secondFrame = (ImageView) rootView
				.findViewById(R.id.image_division2_firstframe_2);
		thirdFrame = (ImageView) rootView
				.findViewById(R.id.image_division2_firstframe_3);
		cornerImage = (ImageView) rootView
				.findViewById(R.id.image_division2_secondframe_corner);
		cornerImage1 = (ImageView) rootView
				.findViewById(R.id.image_division2_secondframe_corner1);
		cornerImage2 = (ImageView) rootView
				.findViewById(R.id.image_division2_secondframe_corner2);

		// A background bitmap in CollageState takes priority over the plain background colour.
		if (CollageState.backgroundBitmap == null) {
			rootView.findViewById(R.id.linny).setBackgroundColor(
					CollageState.backgroundColor);
		} else {
			// setBackground exists only from API 16 onward, so older devices use the deprecated
			// setBackgroundDrawable, which gives the same result.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				rootView.findViewById(R.id.linny).setBackgroundDrawable(
						new BitmapDrawable(getResources(), CollageState.backgroundBitmap));
			} else {
				rootView.findViewById(R.id.linny).setBackground(
						new BitmapDrawable(getResources(), CollageState.backgroundBitmap));
			}
		}

		otherLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		otherLayoutParams.setMargins(CollageState.margin, CollageState.margin,
				CollageState.margin, CollageState.margin);
		firstLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		firstLayoutParams.setMargins(CollageState.margin, CollageState.margin,
				CollageState.margin, CollageState.margin);
		firstFrame.setLayoutParams(firstLayoutParams);
		secondFrame.setLayoutParams(otherLayoutParams);
		thirdFrame.setLayoutParams(otherLayoutParams);

		// The corner sizes are known only after layout. Each listener stores its corner's size in
		// CollageState and builds a rounded frame bitmap to fit. frameBitmap is overwritten by each
		// listener in turn.
		ViewTreeObserver vto = cornerImage.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Global-layout callbacks keep firing while the listener stays registered, so this
				// flag limits the size capture and bitmap build to the first pass.
				if (!cornerLaidOut) {
					cornerLaidOut = true;
					CollageState.firstWidth = cornerImage.getWidth();
					CollageState.firstHeight = cornerImage.getHeight();
					frameBitmap = HomeActivity.createRoundedBitmap(
							CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius,
							CollageState.margin);
					if (frameBitmap != null) {
						cornerImage.setImageBitmap(frameBitmap);
					}
				}
			}
		});
		ViewTreeObserver vto1 = cornerImage1.getViewTreeObserver();
		vto1.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (!corner1LaidOut) {
					corner1LaidOut = true;
					CollageState.secondWidth = cornerImage1.getWidth();
					CollageState.secondHeight = cornerImage1.getHeight();
					frameBitmap = HomeActivity.createRoundedBitmap(
							CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius,
							CollageState.margin);
					if (frameBitmap != null) {
						cornerImage1.setImageBitmap(frameBitmap);
					}
				}
			}
		});
		ViewTreeObserver vto2 = cornerImage2.getViewTreeObserver();
		vto2.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (!corner2LaidOut) {
					corner2LaidOut = true;
					CollageState.thirdWidth = cornerImage2.getWidth();
					CollageState.thirdHeight = cornerImage2.getHeight();
					frameBitmap = HomeActivity.createRoundedBitmap(
							CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius,
							CollageState.margin);
					if (frameBitmap != null) {
						cornerImage2.setImageBitmap(frameBitmap);
					}
				}
			}
		});

		dialog = null;
		// The dialog is built once for each view creation and reused by all three frames' double
		// taps; onDestroy dismisses it.
		dialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater1 = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater1.inflate(R.layout.alert_dialog, null);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		// A transparent window background lets the inflated layout's own shape show instead of the
		// default dialog panel.
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setGravity(Gravity.CENTER);
		Button no = (Button) view.findViewById(R.id.no);
		Button yes = (Button) view.findViewById(R.id.yes);

		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request code matches the frame number, so onActivityResult can tell which
				// frame to refill.
				if (selectedFrame == 1) {

					Intent intent = new Intent(getActivity(),
							FolderActivity.class);
					intent.putExtra("from", 1);
					startActivityForResult(intent, 1);

				}

				else if (selectedFrame == 2) {

					Intent intent = new Intent(getActivity(),
							FolderActivity.class);
					intent.putExtra("from", 2);
					startActivityForResult(intent, 2);

				}

				else if (selectedFrame == 3) {

					Intent intent = new Intent(getActivity(),
							FolderActivity.class);
					intent.putExtra("from", 3);
					startActivityForResult(intent, 3);

				}

				// The dialog is closed on every yes tap, including the case where selectedFrame is
				// still 0 and nothing was started.
				dialog.cancel();
			}
		});

		// A single detector with a single listener serves all three frames, so its gesture state
		// is shared between them.
		scaleDetector = new MultiTouchDetector(new FrameScaleListener());

		firstFrame.setOnTouchListener(new OnTouchListener() {
			PointF lastPoint = new PointF();
			int touchMode = 0;
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView view = (ImageView) v;
				// The event goes to the scale detector first; only when it reports no gesture in
				// progress does the frame's GestureDetector see the event, which is where double
				// taps are found.
				scaleDetector.handleTouch((View) view, event);
				boolean consumed = scaleDetector.isInProgress();
				if (!consumed) consumed = firstGestureDetector.onTouchEvent(event);

				// Masking strips the pointer index bits, so POINTER_DOWN and POINTER_UP match for
				// any finger.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// On the first touch the matrix the ImageView already draws with, set by its
					// layout scale type, is copied before switching to MATRIX, so the photo stays
					// where it was instead of jumping.
					if (!firstMatrixSet) {

						Matrix tmpMatrix = firstFrame.getImageMatrix();
						firstMatrix.set(tmpMatrix);
						firstFrame.setScaleType(ScaleType.MATRIX);
						firstMatrixSet = true;

					}
					// Touching a frame makes it the target that HomeActivity.selectedEffect points
					// to, after clearEditMode has run.
					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect = 1;
					// Snapshot of the matrix at gesture start; every MOVE rebuilds from this copy
					// rather than adding onto the previous move.
					MatrixStore.matrix1.set(firstMatrix);
					lastPoint.set(event.getX(), event.getY());
					touchMode = 1;
					pointerCoords = null;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					// Starting distance, midpoint and angle are all taken from pointers 0 and 1;
					// moving from drag into pinch refreshes the baseline, so the drag done so far
					// is kept.
					startDistance = calculateDistance(event);
					MatrixStore.matrix1.set(firstMatrix);
					calculateMidPoint(midPoint, event);
					touchMode = 2;
					pointerCoords = new float[4];
					pointerCoords[0] = event.getX(0);
					pointerCoords[1] = event.getX(1);
					pointerCoords[2] = event.getY(0);
					pointerCoords[3] = event.getY(1);
					startRotation = calculateAngle(event);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Storing the final matrix lets onActivityCreated and onActivityResult reapply
					// this placement later.
					MatrixStore.matrix1.set(firstMatrix);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					// With touchMode at 0, the finger still down no longer drags; dragging resumes
					// only after a fresh ACTION_DOWN.
					touchMode = 0;
					pointerCoords = null;
					break;
				case MotionEvent.ACTION_MOVE:
					// The offset is measured from the ACTION_DOWN point, not the previous event:
					// down at (100,200) and a move to (130,190) gives a translation of (30,-10)
					// applied to the baseline.
					if (touchMode == 1) {
						firstMatrix.set(MatrixStore.matrix1);
						firstMatrix.postTranslate(
								event.getX() - lastPoint.x, event.getY()
										- lastPoint.y);
					} else if (touchMode == 2 && event.getPointerCount() == 2) {
						float currentDistance = calculateDistance(event);

						firstMatrix.set(MatrixStore.matrix1);
						// Distances of 10 px or less skip scaling. Otherwise the scale is the
						// ratio to the start: 200 px growing to 300 px gives 1.5 about midPoint.
						if (currentDistance > 10f) {
							float scale = currentDistance / startDistance;
							firstMatrix.postScale(scale, scale, midPoint.x,
									midPoint.y);
						}
						if (pointerCoords != null) {
							// The rotation is the change in the angle of the line between the two
							// fingers, applied about the centre of the view rather than about
							// midPoint.
							currentRotation = calculateAngle(event);
							float rotate = currentRotation - startRotation;
							firstMatrix.postRotate(rotate,
									view.getMeasuredWidth() / 2,
									view.getMeasuredHeight() / 2);
						}
					}
					break;
				}
				// The matrix is reapplied after every event, including ones that left it
				// unchanged.
				view.setImageMatrix(firstMatrix);
				// When neither detector reports consuming the event, the scale detector gets the
				// same event a second time, and its answer becomes the listener's return value.
				if (!consumed){
					consumed = scaleDetector.handleTouch((View) view, event);
				}
				return consumed;
			}
		});

		// Same steps as the first frame's listener, using secondMatrix, MatrixStore.matrix2,
		// secondMatrixSet and effect number 2.
		secondFrame.setOnTouchListener(new OnTouchListener() {
			PointF lastPoint = new PointF();
			int touchMode = 0;
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView view = (ImageView) v;
				scaleDetector.handleTouch(view, event);
				boolean consumed = scaleDetector.isInProgress();
				if (!consumed)  consumed = secondGestureDetector.onTouchEvent(event);

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					if (!secondMatrixSet) {

						Matrix tmpMatrix = secondFrame.getImageMatrix();
						secondMatrix.set(tmpMatrix);
						secondFrame.setScaleType(ScaleType.MATRIX);
						secondMatrixSet = true;
					}
					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect = 2;
					MatrixStore.matrix2.set(secondMatrix);
					lastPoint.set(event.getX(), event.getY());
					touchMode = 1;
					pointerCoords = null;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					startDistance = calculateDistance(event);
					MatrixStore.matrix2.set(secondMatrix);
					calculateMidPoint(midPoint, event);
					touchMode = 2;
					pointerCoords = new float[4];
					pointerCoords[0] = event.getX(0);
					pointerCoords[1] = event.getX(1);
					pointerCoords[2] = event.getY(0);
					pointerCoords[3] = event.getY(1);
					startRotation = calculateAngle(event);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					MatrixStore.matrix2.set(secondMatrix);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					pointerCoords = null;
					break;
				case MotionEvent.ACTION_MOVE:
					if (touchMode == 1) {
						secondMatrix.set(MatrixStore.matrix2);
						secondMatrix.postTranslate(event.getX()
								- lastPoint.x, event.getY() - lastPoint.y);
					} else if (touchMode == 2 && event.getPointerCount() == 2) {
						float currentDistance = calculateDistance(event);

						secondMatrix.set(MatrixStore.matrix2);
						if (currentDistance > 10f) {
							float scale = currentDistance / startDistance;
							secondMatrix.postScale(scale, scale, midPoint.x,
									midPoint.y);
						}
						if (pointerCoords != null) {
							currentRotation = calculateAngle(event);
							float rotate = currentRotation - startRotation;
							secondMatrix.postRotate(rotate,
									view.getMeasuredWidth() / 2,
									view.getMeasuredHeight() / 2);
						}
					}
					break;
				}
				view.setImageMatrix(secondMatrix);
				if (!consumed)
					consumed = scaleDetector.handleTouch(view, event);
				return consumed;
			}
		});
		// Same steps as the first frame's listener, using thirdMatrix, MatrixStore.matrix3 and
		// effect number 3; each event is also passed to logMotionEvent.
		thirdFrame.setOnTouchListener(new OnTouchListener() {
			PointF lastPoint = new PointF();
			int touchMode = 0;
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView view = (ImageView) v;
				logMotionEvent(event);
				scaleDetector.handleTouch(view, event);
				boolean consumed = scaleDetector.isInProgress();
				if (!consumed)
					consumed = thirdGestureDetector.onTouchEvent(event);

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					if (!thirdMatrixSet) {
						Matrix tmpMatrix = thirdFrame.getImageMatrix();
						thirdMatrix.set(tmpMatrix);
						thirdFrame.setScaleType(ScaleType.MATRIX);
						thirdMatrixSet = true;
					}
					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect = 3;
					MatrixStore.matrix3.set(thirdMatrix);
					lastPoint.set(event.getX(), event.getY());
					touchMode = 1;
					pointerCoords = null;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					startDistance = calculateDistance(event);
					MatrixStore.matrix3.set(thirdMatrix);
					calculateMidPoint(midPoint, event);
					touchMode = 2;
					pointerCoords = new float[4];
					pointerCoords[0] = event.getX(0);
					pointerCoords[1] = event.getX(1);
					pointerCoords[2] = event.getY(0);
					pointerCoords[3] = event.getY(1);
					startRotation = calculateAngle(event);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					MatrixStore.matrix3.set(thirdMatrix);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					pointerCoords = null;
					break;
				case MotionEvent.ACTION_MOVE:
					if (touchMode == 1) {
						thirdMatrix.set(MatrixStore.matrix3);
						thirdMatrix.postTranslate(event.getX() - lastPoint.x,
								event.getY() - lastPoint.y);
					} else if (touchMode == 2 && event.getPointerCount() == 2){
						float currentDistance = calculateDistance(event);
						thirdMatrix.set(MatrixStore.matrix3);
						if (currentDistance > 10f) {
							float scale = currentDistance/startDistance;
							thirdMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
						}
						if (pointerCoords != null) {
							currentRotation = calculateAngle(event);
							float rotate = currentRotation - startRotation;
							thirdMatrix.postRotate(rotate, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
									
						} 
					}
					break;
				}
				view.setImageMatrix(thirdMatrix);
				if (!consumed) {
					consumed = scaleDetector.handleTouch(view, event);
				}
				return consumed;

			}
		});
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The deprecated GestureDetector constructor takes the fragment itself as its
		// OnGestureListener, whose callbacks all return false.
		firstGestureDetector = new GestureDetector(this);
		firstGestureDetector
				.setOnDoubleTapListener(new OnDoubleTapListener() {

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
						// The frame number must be recorded before the dialog is shown, because
						// the yes button reads it.
						selectedFrame = 1;
						dialog.show();
						return false;
					}
				});
		// An edited photo takes priority over the original and always gets the saved matrix.
		if (FrameFlags.edited1) {
			firstFrame.setImageBitmap(CollageState.editedPhoto1);
			firstFrame.setScaleType(ScaleType.MATRIX);
			firstFrame.setImageMatrix(MatrixStore.matrix1);
			firstMatrix.set(MatrixStore.matrix1);
		} else {
			if (CollageState.image1 != null) {
				// Photos wider than 500 px are shown through the saved matrix. Narrower ones keep
				// whatever scale type the view already has, and firstMatrix stays unchanged.
				if (CollageState.image1.getWidth() > 500) {
					firstFrame.setImageBitmap(CollageState.image1);
					firstFrame.setScaleType(ScaleType.MATRIX);
					firstFrame.setImageMatrix(MatrixStore.matrix1);
					firstMatrix.set(MatrixStore.matrix1);
				} else
					firstFrame.setImageBitmap(CollageState.image1);
			}
		}
		if (FrameFlags.edited2) {
			secondFrame.setImageBitmap(CollageState.editedPhoto2);
			secondFrame.setScaleType(ScaleType.MATRIX);
			secondFrame.setImageMatrix(MatrixStore.matrix2);
			secondMatrix.set(MatrixStore.matrix2);
		} else {
			if (CollageState.image2 != null) {
				if (CollageState.image2.getWidth() > 500) {
					secondFrame.setImageBitmap(CollageState.image2);
					secondFrame.setScaleType(ScaleType.MATRIX);
					secondFrame.setImageMatrix(MatrixStore.matrix2);
					secondMatrix.set(MatrixStore.matrix2);
				} else
					secondFrame.setImageBitmap(CollageState.image2);
			}
		}
		if (FrameFlags.edited3) {
			thirdFrame.setImageBitmap(CollageState.editedPhoto3);
			thirdFrame.setScaleType(ScaleType.MATRIX);
			thirdFrame.setImageMatrix(MatrixStore.matrix3);
			thirdMatrix.set(MatrixStore.matrix3);
		} else {
			if (CollageState.image3 != null) {
				if (CollageState.image3.getWidth() > 500) {
					thirdFrame.setImageBitmap(CollageState.image3);
					thirdFrame.setScaleType(ScaleType.MATRIX);
					thirdFrame.setImageMatrix(MatrixStore.matrix3);
					thirdMatrix.set(MatrixStore.matrix3);
				} else
					thirdFrame.setImageBitmap(CollageState.image3);
			}
		}
		secondGestureDetector = new GestureDetector(this);
		secondGestureDetector
				.setOnDoubleTapListener(new OnDoubleTapListener() {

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
						selectedFrame = 2;
						dialog.show();
						return false;
					}
				});

		thirdGestureDetector = new GestureDetector(this);
		thirdGestureDetector.setOnDoubleTapListener(new OnDoubleTapListener() {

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
				selectedFrame = 3;
				dialog.show();
				return false;
			}
		});
	}

	/**
	 * The request code is the frame number. Only RESULT_OK refills the frame, and the new bitmap
	 * is read from CollageState rather than from the returned Intent. The same 500 px width rule as
	 * on restore decides whether the saved matrix is applied.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is tested by three separate ifs, so codes other than 1, 2 and 3 change
		// nothing.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				if (CollageState.image1 != null) {
					if (CollageState.image1.getWidth() > 500) {
						firstFrame.setImageBitmap(CollageState.image1);
						firstFrame.setScaleType(ScaleType.MATRIX);
						firstFrame.setImageMatrix(MatrixStore.matrix1);
						firstMatrix.set(MatrixStore.matrix1);
					} else {
						// A narrow photo is centre-cropped, and clearing the flag makes the next
						// ACTION_DOWN copy that centre-crop placement rather than reusing the old
						// matrix.
						firstFrame.setImageBitmap(CollageState.image1);
						firstFrame.setScaleType(ScaleType.CENTER_CROP);
						firstMatrixSet = false;
					}
				}
			}
		}
		if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK) {

				if (CollageState.image2 != null) {
					if (CollageState.image2.getWidth() > 500) {
						secondFrame.setImageBitmap(CollageState.image2);
						secondFrame.setScaleType(ScaleType.MATRIX);
						secondFrame.setImageMatrix(MatrixStore.matrix2);
						secondMatrix.set(MatrixStore.matrix2);
					} else {
						secondFrame.setImageBitmap(CollageState.image2);
						secondFrame.setScaleType(ScaleType.CENTER_CROP);
						secondMatrixSet = false;
					}
				}

			}

		}
		if (requestCode == 3) {
			if (resultCode == Activity.RESULT_OK) {

				if (CollageState.image3 != null) {

					if (CollageState.image3.getWidth() > 500) {
						thirdFrame.setImageBitmap(CollageState.image3);
						thirdFrame.setScaleType(ScaleType.MATRIX);
						thirdFrame.setImageMatrix(MatrixStore.matrix3);
						thirdMatrix.set(MatrixStore.matrix3);
					} else {
						thirdFrame.setImageBitmap(CollageState.image3);
						thirdFrame.setScaleType(ScaleType.CENTER_CROP);
						thirdMatrixSet = false;
					}
				}
			}
		}

	}

	/**
	 * Every OnGestureListener callback returns false or does nothing, so plain taps, scrolls and
	 * flings are left to the frames' own touch handling.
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
	 * Gesture callbacks for the shared MultiTouchDetector; the public flags and scale limits
	 * decide which parts of a gesture go into each TransformInfo.
	 */
	private class FrameScaleListener extends MultiTouchDetector.MultiTouchAdapter {
		private float focusX;
		private float focusY;
		private PointVector startVector = new PointVector();
		public boolean canTranslateX = true;
		public boolean canTranslateY = true;
		public boolean canScale = true;
		public float minScale = 0.1f;
		public float maxScale = 10.0f;

		@Override
		public boolean onStart(View view, MultiTouchDetector detector) {
			// The focus point and the starting delta vector are kept as the reference for every
			// later onScale call in the same gesture.
			focusX = detector.getFocusX();
			focusY = detector.getFocusY();
			startVector.set(detector.getDelta());
			return true;
		}

		@Override
		public boolean onScale(View view, MultiTouchDetector detector) {
			// Built from the change since onStart: the detector's scale factor, the angle between
			// the starting and current delta vectors, and the shift of the focus point. Each value
			// falls back to 1 or 0 when its guarding flag is false, and the pivot stays at the
			// focus recorded in onStart.
			TransformInfo info = new TransformInfo();
			info.deltaScale = canScale ? detector.getScaleFactor() : 1.0f;
			info.deltaAngle = canTranslateX ? PointVector.angleBetween(startVector,
					detector.getDelta()) : 0.0f;
			info.deltaX = canTranslateY ? detector.getFocusX() - focusX : 0.0f;
			info.deltaY = canTranslateY ? detector.getFocusY() - focusY : 0.0f;
			info.pivotX = focusX;
			info.pivotY = focusY;
			info.minimumScale = minScale;
			info.maximumScale = maxScale;
			// Returning false gives the detector a not-handled answer for this step.
			return false;
		}
	}

	/**
	 * One step's change in position, scale and angle, with the pivot and the allowed scale range,
	 * here 0.1 to 10.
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
	 * Angle of the line from pointer 1 to pointer 0, in degrees within -180 to 180. Pointer 0 at
	 * (200,100) and pointer 1 at (100,100) give 0, while pointer 0 at (100,200) and pointer 1 at
	 * (100,100) give 90.
	 */
	private float calculateAngle(MotionEvent event) {
		double x = event.getX(0) - event.getX(1);
		double y = event.getY(0) - event.getY(1);
		double radians = Math.atan2(y, x);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * Straight-line distance between pointers 0 and 1; pointers at (0,0) and (30,40) are 50 px
	 * apart.
	 */
	private float calculateDistance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Writes into the given point instead of allocating one; pointers at (100,200) and (300,400)
	 * give (200,300).
	 */
	private void calculateMidPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	// Builds a textual description of the event; the result is not used.
	private void logMotionEvent(MotionEvent event) {
		String[] actionNames = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
				"POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };
		StringBuilder stringBuilder = new StringBuilder();
		int action = event.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;
		// actionNames is indexed by the masked action code, so a code of 0 selects DOWN and a code
		// of 5 selects POINTER_DOWN.
		stringBuilder.append("event ACTION_").append(actionNames[actionCode]);

		if (actionCode == MotionEvent.ACTION_POINTER_DOWN
				|| actionCode == MotionEvent.ACTION_POINTER_UP) {
			// Shifting by ACTION_POINTER_ID_SHIFT keeps the bits above the action code, which hold
			// the index of the pointer that went down or up.
			stringBuilder.append("(pid ")
					.append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
			stringBuilder.append(")");
		}
		stringBuilder.append("[");
		for (int i = 0; i < event.getPointerCount(); i++) {
			stringBuilder.append("#").append(i);
			stringBuilder.append("(pid ").append(event.getPointerId(i));
			stringBuilder.append(")=").append((int) event.getX(i));
			stringBuilder.append(",").append((int) event.getY(i));
			if (i + 1 < event.getPointerCount())
				stringBuilder.append(";");
		}

		stringBuilder.append("]");
	}

	/**
	 * Created in onCreateView before any touch listener is set, and used by all three frames.
	 */
	private MultiTouchDetector scaleDetector;

	/* (non-Javadoc)
	 * @see android.app.Fragment#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	/* (non-Javadoc)
	 * @see android.app.Fragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// The dialog is dismissed before super.onDestroy so its window does not outlive the
		// fragment; System.gc only asks the runtime to collect, and the runtime may ignore it.
		if (dialog != null) dialog.dismiss();
		super.onDestroy();
		System.gc();
	}



}
