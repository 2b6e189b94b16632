/*
 * Lays out a three-photo collage, lets the user drag, pinch-scale and twist-rotate each photo, and
 * replaces a photo after a double tap and a confirmation. onCreateView inflates the layout,
 * applies the shared background and margins, schedules one-time rounded-corner overlays, builds
 * the confirm dialog and attaches one touch listener per frame. onActivityCreated creates the
 * double-tap detectors and restores each frame's bitmap and matrix from CollageState, FrameFlags
 * and MatrixStore. Each frame's live matrix is rebuilt on every move from a baseline in
 * MatrixStore, and the baseline is written back on release. A double tap stores the frame number
 * in doubleTapTarget, and the dialog's yes button opens FolderActivity with that number as request
 * code.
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

import com.velradex.the.photo.collage.CollageState;
import com.velradex.the.photo.collage.FolderActivity;
import com.velradex.the.photo.collage.FrameFlags;
import com.velradex.the.photo.collage.HomeActivity;
import com.velradex.the.photo.collage.MatrixStore;
import com.velradex.the.photo.collage.MultiTouchDetector;
import com.velradex.the.photo.collage.PointVector;
import com.velradex.the.photo.collage.R;

public class TripleCollageFragment extends Fragment implements
		GestureDetector.OnGestureListener {
	ImageView imageFirst;
	ImageView imageSecond;
	ImageView imageThird;
	RelativeLayout.LayoutParams firstFrameParams = null;
	RelativeLayout.LayoutParams otherFrameParams = null;
	private GestureDetector firstGestureDetector;
	private GestureDetector secondGestureDetector;
	private GestureDetector thirdGestureDetector;
	/**
	 * Live per-frame matrices, pushed to their ImageView at the end of every touch event;
	 * allocated in onCreate, which runs before onCreateView attaches the listeners that use them.
	 */
	private Matrix firstMatrix;
	private Matrix secondMatrix;
	private Matrix thirdMatrix;
	/**
	 * Each flag stays false until the frame's first ACTION_DOWN copies the view's current image
	 * matrix; onActivityResult clears it again when a narrow image goes back to CENTER_CROP, so
	 * the next touch starts from the crop matrix.
	 */
	private boolean firstMatrixSet = false;
	private boolean secondMatrixSet = false;
	private boolean thirdMatrixSet = false;
	Dialog confirmDialog;

	private ImageView cornerView1, cornerView2, cornerView3;
	private Bitmap cornerBitmap;
	/**
	 * Guards so each global-layout callback measures its corner view and builds its overlay only
	 * once, although layout passes repeat.
	 */
	private boolean firstCornerReady, secondCornerReady, thirdCornerReady;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		firstMatrix = new Matrix();
		secondMatrix = new Matrix();
		thirdMatrix = new Matrix();
	}
	
	/**
	 * One detector instance is shared by the touch listeners of all three frames.
	 */
	private MultiTouchDetector touchHelper;
	private class TransformParams {
		public float deltaX, deltaY, deltaScale, deltaAngle, pivotX, pivotY, minimumScale, maximumScale;

	}

	/**
	 * Measures a gesture relative to where it started: onStart records the focus point and pointer
	 * delta vector, and onScale compares the current values against them.
	 */
	private class TransformListener extends MultiTouchDetector.MultiTouchAdapter {
		private PointVector anchorVector = new PointVector();
		private float anchorX, anchorY;

		public boolean rotateEnabled = true;
		public boolean translateEnabled = true;
		public boolean scaleEnabled = true;

		public float minScale = 0.1f;
		public float maxScale = 10.0f;

		@Override
		public boolean onStart(View view, MultiTouchDetector detector) {
			anchorX = detector.getFocusX();
			anchorY = detector.getFocusY();
			anchorVector.set(detector.getDelta());
			return true;
		}

		@Override
		public boolean onScale(View view, MultiTouchDetector detector) {
			// Each enable flag picks between the detector's value and a neutral one: 1 for scale,
			// 0 for angle and offsets. Example: focus moving from (100,100) to (140,90) gives
			// deltaX 40 and deltaY -10.
			TransformParams trf = new TransformParams();
			trf.deltaScale = scaleEnabled ? detector.getScaleFactor() : 1.0f;
			trf.deltaAngle = rotateEnabled ? PointVector.angleBetween(anchorVector,
					detector.getDelta()) : 0;
			trf.deltaX = translateEnabled ? detector.getFocusX() - anchorX : 0;
			trf.deltaY = translateEnabled ? detector.getFocusY() - anchorY : 0;
			trf.pivotX = anchorX;
			trf.pivotY = anchorY;

			trf.minimumScale = minScale;
			trf.maximumScale = maxScale;

			return false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.triple2_fragment_layout, container,
				false);

		imageFirst = (ImageView) v
				.findViewById(R.id.image_division2_firstframe_1);
		imageSecond = (ImageView) v
				.findViewById(R.id.image_division2_firstframe_2);
		imageThird = (ImageView) v
				.findViewById(R.id.image_division2_firstframe_3);

		cornerView1 = (ImageView) v
				.findViewById(R.id.image_division2_secondframe_corner);
		cornerView2 = (ImageView) v
				.findViewById(R.id.image_division2_secondframe_corner1);
		cornerView3 = (ImageView) v
				.findViewById(R.id.image_division2_secondframe_corner2);

		// A background bitmap, when present, wins over the plain background colour.
		if (CollageState.backgroundBitmap == null) {
			v.findViewById(R.id.linny)
					.setBackgroundColor(CollageState.backgroundColor);

		} else {
			v.findViewById(R.id.linny).setBackground(
					new BitmapDrawable(getResources(),
							CollageState.backgroundBitmap));
		}

		// Both parameter objects fill the parent with the same margin on every side; imageSecond
		// and imageThird share the one otherFrameParams instance.
		otherFrameParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		otherFrameParams.setMargins(CollageState.margin, CollageState.margin,
				CollageState.margin, CollageState.margin);
		firstFrameParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		firstFrameParams.setMargins(CollageState.margin, CollageState.margin,
				CollageState.margin, CollageState.margin);

		imageFirst.setLayoutParams(firstFrameParams);
		imageSecond.setLayoutParams(otherFrameParams);
		imageThird.setLayoutParams(otherFrameParams);

		// The corner overlay can only be sized after layout, since getWidth and getHeight are zero
		// before the view is measured.
		cornerView1.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (!firstCornerReady) {
							firstCornerReady = true;

							// The measured size is published in CollageState alongside the other
							// frames' sizes.
							CollageState.firstWidth = cornerView1.getWidth();
							CollageState.firstHeight = cornerView1.getHeight();

							// The overlay is built to the view's exact size with the shared radius
							// and margin; a null result leaves the corner view without an image.
							cornerBitmap = HomeActivity.createRoundedBitmap(
									CollageState.firstWidth,
									CollageState.firstHeight,
									CollageState.cornerRadius, CollageState.margin);
							if (cornerBitmap != null) {
								cornerView1.setImageBitmap(cornerBitmap);
							}
						}
					}
				});

		cornerView2.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (!secondCornerReady) {
							secondCornerReady = true;

							CollageState.secondWidth = cornerView2.getWidth();
							CollageState.secondHeight = cornerView2.getHeight();

							cornerBitmap = HomeActivity.createRoundedBitmap(
									CollageState.secondWidth,
									CollageState.secondHeight,
									CollageState.cornerRadius, CollageState.margin);
							if (cornerBitmap != null) {
								cornerView2.setImageBitmap(cornerBitmap);
							}
						}
					}
				});

		cornerView3.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (!thirdCornerReady) {
							thirdCornerReady = true;

							CollageState.thirdWidth = cornerView3.getWidth();
							CollageState.thirdHeight = cornerView3.getHeight();

							cornerBitmap = HomeActivity.createRoundedBitmap(
									CollageState.thirdWidth,
									CollageState.thirdHeight,
									CollageState.cornerRadius, CollageState.margin);
							if (cornerBitmap != null) {
								cornerView3.setImageBitmap(cornerBitmap);
							}
						}
					}
				});

		confirmDialog = null;
		// Confirmation dialog for replacing a photo: no title, transparent window so the inflated
		// layout's own shape shows, centered on screen.
		confirmDialog = new Dialog(getActivity(),
				R.style.DialogSlideAnimationTopDown);
		confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater0 = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater0.inflate(R.layout.alert_dialog, null);
		confirmDialog.setContentView(dialogView);
		confirmDialog.setCancelable(true);
		confirmDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		confirmDialog.getWindow().setGravity(Gravity.CENTER);
		Button noBtn = (Button) dialogView.findViewById(R.id.no);
		Button yesBtn = (Button) dialogView.findViewById(R.id.yes);
		noBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling leaves doubleTapTarget as set, so the frame keeps its current photo.
				confirmDialog.cancel();
			}
		});

		yesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// doubleTapTarget names the frame hit by the last double tap; while it is still 0
				// the yes button only closes the dialog.
				if (doubleTapTarget == 1) {
					Intent intent = new Intent(getActivity(),
							FolderActivity.class);
					intent.putExtra("from", 1);
					// The request code equals the frame number, which is how onActivityResult
					// knows which frame to reload.
					startActivityForResult(intent, 1);
				} else if (doubleTapTarget == 2) {
					Intent intent = new Intent(getActivity(),
							FolderActivity.class);
					intent.putExtra("from", 2);
					startActivityForResult(intent, 2);
				} else if (doubleTapTarget == 3) {
					Intent intent = new Intent(getActivity(),
							FolderActivity.class);
					intent.putExtra("from", 3);
					startActivityForResult(intent, 3);
				}
				confirmDialog.cancel();
			}
		});

		touchHelper = new MultiTouchDetector(new TransformListener());
		imageFirst.setOnTouchListener(new View.OnTouchListener() {
			PointF lastTouch = new PointF();
			// Each frame's listener has its own touchMode and lastTouch, set on ACTION_DOWN and
			// read on ACTION_MOVE.
			int touchMode = NONE;

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				ImageView view1 = (ImageView) view;
				// The shared detector sees the event first; the frame's gesture detector only
				// receives it when no multi-touch gesture is in progress.
				boolean handled = touchHelper.handleTouch(view1, event);

				handled = touchHelper.isInProgress();
				if (!handled) {
					handled = firstGestureDetector.onTouchEvent(event);
				}
				// Masking the action strips the pointer index so POINTER_DOWN and POINTER_UP match
				// for any finger.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// On the first touch the matrix the view's scale type computed is copied and
					// the view is switched to MATRIX, so the photo keeps its position instead of
					// jumping.
					if (firstMatrixSet == false) {
						Matrix temp = imageFirst.getImageMatrix();
						firstMatrix.set(temp);
						imageFirst.setScaleType(ScaleType.MATRIX);
						firstMatrixSet = true;
					}
					// selectedEffect records the touched frame as 1, 2 or 3 for HomeActivity.
					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect = 1;
					// Baseline for this gesture: every ACTION_MOVE resets the live matrix to it
					// and reapplies the total change, so small steps never accumulate rounding
					// error.
					MatrixStore.matrix1.set(firstMatrix);
					lastTouch.set(event.getX(), event.getY());
					touchMode = DRAG;
					// A null pointerCoords stops rotation until a second finger lands and fills
					// it.
					pointerCoords = null;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					// Distance, midpoint and angle are frozen at the moment the second finger
					// lands; moves compare against them. The baseline is refreshed so a pinch
					// continues from where a drag left off.
					startDistance = pointerDistance(event);
					MatrixStore.matrix1.set(firstMatrix);
					computeMidpoint(midPoint, event);
					touchMode = ROTATE_ZOOM;
					pointerCoords = new float[4];
					pointerCoords[0] = event.getX(0);
					pointerCoords[1] = event.getX(1);
					pointerCoords[2] = event.getY(0);
					pointerCoords[3] = event.getY(1);
					startAngle = rotationAngle(event);
					break;
				case MotionEvent.ACTION_MOVE:
					// Translation is the total offset since ACTION_DOWN. Example: down at
					// (100,200), move to (130,190) gives postTranslate(30,-10) on the baseline.
					if (touchMode == DRAG)
					{
						firstMatrix.set(MatrixStore.matrix1);
						firstMatrix.postTranslate(event.getX() - lastTouch.x,
								event.getY() - lastTouch.y);
					} else if (touchMode == ROTATE_ZOOM
							&& event.getPointerCount() == 2)
					{
						float newDistance = pointerDistance(event);
						float scale;
						firstMatrix.set(MatrixStore.matrix1);
						// Scale is the ratio of current to starting finger distance about the
						// starting midpoint, e.g. 200 px growing to 300 px gives 1.5; distances of
						// 10 px or less skip scaling so near-touching fingers cannot shrink the
						// photo sharply.
						if (newDistance > 10f) {
							scale = newDistance / startDistance;
							firstMatrix.postScale(scale, scale, midPoint.x,
									midPoint.y);
						}

						if (pointerCoords != null) {
							currentAngle = rotationAngle(event);
							float angle = currentAngle - startAngle;
							// Rotation is the change in finger-line angle, turned about the view's
							// centre (integer halves of its measured size). Example: start 10°,
							// now 40° rotates 30°.
							firstMatrix.postRotate(angle, view1.getMeasuredWidth()/2, view1.getMeasuredHeight()/2 );
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// On release the final matrix becomes the stored matrix, which
					// onActivityCreated and onActivityResult reapply later.
					MatrixStore.matrix1.set(firstMatrix);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					// Lifting one of two fingers ends the gesture; with touchMode NONE the
					// remaining finger no longer drags until a fresh ACTION_DOWN.
					touchMode = NONE;
					pointerCoords = null;
					break;
				}
				// The live matrix is pushed to the view on every event, including ones that did
				// not change it.
				view1.setImageMatrix(firstMatrix);
				return !handled ? touchHelper.handleTouch(view1, event) : handled;
			}
		});
		
		// Same handling as the first frame, with secondMatrix, MatrixStore.matrix2,
		// secondGestureDetector and selectedEffect 2.
		imageSecond.setOnTouchListener(new View.OnTouchListener() {
			PointF lastTouch = new PointF();
			int touchMode = NONE;

			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				ImageView view1 = (ImageView) view;
				boolean handled = touchHelper.handleTouch(view1, event);
				handled = touchHelper.isInProgress();
				if (!handled) {
					handled = secondGestureDetector.onTouchEvent(event);
				}
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					if (secondMatrixSet == false) {
						Matrix temp = imageSecond.getImageMatrix();
						secondMatrix.set(temp);
						imageSecond.setScaleType(ScaleType.MATRIX);
						secondMatrixSet = true;
					}
					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect = 2;
					MatrixStore.matrix2.set(secondMatrix);
					lastTouch.set(event.getX(), event.getY());
					touchMode = DRAG;
					pointerCoords = null;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					startDistance = pointerDistance(event);
					MatrixStore.matrix2.set(secondMatrix);
					computeMidpoint(midPoint, event);
					touchMode = ROTATE_ZOOM;
					pointerCoords = new float[4];
					pointerCoords[0] = event.getX(0);
					pointerCoords[1] = event.getX(1);
					pointerCoords[2] = event.getY(0);
					pointerCoords[3] = event.getY(1);
					startAngle = rotationAngle(event);
					break;
				case MotionEvent.ACTION_MOVE:
					if (touchMode == DRAG)
					{
						secondMatrix.set(MatrixStore.matrix2);
						secondMatrix.postTranslate(event.getX() - lastTouch.x,
								event.getY() - lastTouch.y);
					} else if (touchMode == ROTATE_ZOOM
							&& event.getPointerCount() == 2)
					{
						float newDistance = pointerDistance(event);
						float scale;
						secondMatrix.set(MatrixStore.matrix2);
						if (newDistance > 10f) {
							scale = newDistance / startDistance;
							secondMatrix.postScale(scale, scale, midPoint.x,
									midPoint.y);
						}

						if (pointerCoords != null) {
							currentAngle = rotationAngle(event);
							float angle = currentAngle - startAngle;
							secondMatrix.postRotate(angle, view1.getMeasuredWidth()/2, view1.getMeasuredHeight()/2 );
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					MatrixStore.matrix2.set(secondMatrix);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = NONE;
					pointerCoords = null;
					break;
				}
				view1.setImageMatrix(secondMatrix);
				return !handled ? touchHelper.handleTouch(view1, event) : handled;
			}
		});

		// Same handling as the first frame, with thirdMatrix, MatrixStore.matrix3,
		// thirdGestureDetector and selectedEffect 3.
		imageThird.setOnTouchListener(new View.OnTouchListener() {
			PointF lastTouch = new PointF();
			int touchMode = NONE;

			
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				ImageView view1 = (ImageView) view;
				// Only this frame's listener passes its events to logTouchEvent.
				logTouchEvent(event);
				boolean handled = touchHelper.handleTouch(view1, event);
				handled = touchHelper.isInProgress();
				if (!handled) {
					handled = thirdGestureDetector.onTouchEvent(event);
				}
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					if (thirdMatrixSet == false) {
						Matrix temp = imageThird.getImageMatrix();
						thirdMatrix.set(temp);
						imageThird.setScaleType(ScaleType.MATRIX);
						thirdMatrixSet = true;
					}
					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect = 3;
					MatrixStore.matrix3.set(thirdMatrix);
					lastTouch.set(event.getX(), event.getY());
					touchMode = DRAG;
					pointerCoords = null;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					startDistance = pointerDistance(event);
					MatrixStore.matrix3.set(thirdMatrix);
					computeMidpoint(midPoint, event);
					touchMode = ROTATE_ZOOM;
					pointerCoords = new float[4];
					pointerCoords[0] = event.getX(0);
					pointerCoords[1] = event.getX(1);
					pointerCoords[2] = event.getY(0);
					pointerCoords[3] = event.getY(1);
					startAngle = rotationAngle(event);
					break;
				case MotionEvent.ACTION_MOVE:
					if (touchMode == DRAG)
					{
						thirdMatrix.set(MatrixStore.matrix3);
						thirdMatrix.postTranslate(event.getX() - lastTouch.x,
								event.getY() - lastTouch.y);
					} else if (touchMode == ROTATE_ZOOM
							&& event.getPointerCount() == 2)
					{
						float newDistance = pointerDistance(event);
						float scale;
						thirdMatrix.set(MatrixStore.matrix3);
						if (newDistance > 10f) {
							scale = newDistance / startDistance;
							thirdMatrix.postScale(scale, scale, midPoint.x,
									midPoint.y);
						}

						if (pointerCoords != null) {
							currentAngle = rotationAngle(event);
							float angle = currentAngle - startAngle;
							thirdMatrix.postRotate(angle, view1.getMeasuredWidth()/2, view1.getMeasuredHeight()/2 );
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					MatrixStore.matrix3.set(thirdMatrix);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = NONE;
					pointerCoords = null;
					break;
				}
				view1.setImageMatrix(thirdMatrix);
				return !handled ? touchHelper.handleTouch(view1, event) : handled;

			}
		});

		return v;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch reloads the frame named by the request code; a result other than RESULT_OK
		// leaves the frame unchanged, as does a null image.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				if (CollageState.image1 != null) {
					// Only bitmaps wider than 500 px get MATRIX scaling with the stored matrix.
					// Narrower ones go back to the layout's scale type.
					if (CollageState.image1.getWidth() > 500) {
						imageFirst.setImageBitmap(CollageState.image1);
						imageFirst.setScaleType(ScaleType.MATRIX);
						imageFirst.setImageMatrix(MatrixStore.matrix1);
						firstMatrix.set(MatrixStore.matrix1);
					} else {
						imageFirst.setImageBitmap(CollageState.image1);
						imageFirst.setScaleType(ScaleType.CENTER_CROP);
						// Clearing the flag makes the next ACTION_DOWN copy the CENTER_CROP matrix
						// instead of reusing the old one.
						firstMatrixSet = false;
					}
				}
			}
		} else if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK) {
				if (CollageState.image2 != null) {
					if (CollageState.image2.getWidth() > 500) {
						imageSecond.setImageBitmap(CollageState.image2);
						imageSecond.setScaleType(ScaleType.MATRIX);
						imageSecond.setImageMatrix(MatrixStore.matrix2);
						secondMatrix.set(MatrixStore.matrix2);
					} else {
						imageSecond.setImageBitmap(CollageState.image2);
						imageSecond.setScaleType(ScaleType.CENTER_CROP);
						secondMatrixSet = false;
					}
				}
			}
		} else if (requestCode == 3) {
			if (resultCode == Activity.RESULT_OK) {
				if (CollageState.image3 != null) {
					if (CollageState.image3.getWidth() > 500) {
						imageThird.setImageBitmap(CollageState.image3);
						imageThird.setScaleType(ScaleType.MATRIX);
						imageThird.setImageMatrix(MatrixStore.matrix3);
						thirdMatrix.set(MatrixStore.matrix3);
					} else {
						imageThird.setImageBitmap(CollageState.image3);
						imageThird.setScaleType(ScaleType.CENTER_CROP);
						thirdMatrixSet = false;
					}
				}
			}

		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fragment itself is passed as the gesture listener, but only the double-tap listeners
		// set below do anything; the touch listeners from onCreateView feed events into these
		// detectors.
		firstGestureDetector = new GestureDetector(this);
		firstGestureDetector
				.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// Records the frame and asks for confirmation; the picker opens only from
						// the dialog's yes button.
						doubleTapTarget = 1;
						confirmDialog.show();
						return false;
					}

					@Override
					public boolean onDoubleTapEvent(MotionEvent e) {
						return false;
					}
				});
		// An edited photo takes precedence over the raw picked image and is always shown with the
		// stored matrix.
		if (FrameFlags.edited1) {
			imageFirst.setImageBitmap(CollageState.editedPhoto1);
			imageFirst.setScaleType(ScaleType.MATRIX);
			imageFirst.setImageMatrix(MatrixStore.matrix1);
			firstMatrix.set(MatrixStore.matrix1);
		} else if (CollageState.image1 != null) {
			if (CollageState.image1.getWidth() > 500) {
				imageFirst.setImageBitmap(CollageState.image1);
				imageFirst.setScaleType(ScaleType.MATRIX);
				imageFirst.setImageMatrix(MatrixStore.matrix1);
				firstMatrix.set(MatrixStore.matrix1);
			} else {
				// A narrow image keeps the layout's scale type and leaves firstMatrixSet
				// untouched, unlike the same case in onActivityResult.
				imageFirst.setImageBitmap(CollageState.image1);
			}
		}
		if (FrameFlags.edited2) {
			imageSecond.setImageBitmap(CollageState.editedPhoto2);
			imageSecond.setScaleType(ScaleType.MATRIX);
			imageSecond.setImageMatrix(MatrixStore.matrix2);
			secondMatrix.set(MatrixStore.matrix2);
		} else if (CollageState.image2 != null) {
			if (CollageState.image2.getWidth() > 500) {
				imageSecond.setImageBitmap(CollageState.image2);
				imageSecond.setScaleType(ScaleType.MATRIX);
				imageSecond.setImageMatrix(MatrixStore.matrix2);
				secondMatrix.set(MatrixStore.matrix2);
			} else {
				imageSecond.setImageBitmap(CollageState.image2);
			}
		}
		if (FrameFlags.edited3) {
			imageThird.setImageBitmap(CollageState.editedPhoto3);
			imageThird.setScaleType(ScaleType.MATRIX);
			imageThird.setImageMatrix(MatrixStore.matrix3);
			thirdMatrix.set(MatrixStore.matrix3);
		} else if (CollageState.image3 != null) {
			if (CollageState.image3.getWidth() > 500) {
				imageThird.setImageBitmap(CollageState.image3);
				imageThird.setScaleType(ScaleType.MATRIX);
				imageThird.setImageMatrix(MatrixStore.matrix3);
				thirdMatrix.set(MatrixStore.matrix3);
			} else {
				imageThird.setImageBitmap(CollageState.image3);
			}
		}
		 secondGestureDetector = new GestureDetector(this);
		 secondGestureDetector
					.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
						@Override
						public boolean onSingleTapConfirmed(MotionEvent e) {
							return false;
						}

						@Override
						public boolean onDoubleTap(MotionEvent e) {
							doubleTapTarget = 2;
							confirmDialog.show();
							return false;
						}

						@Override
						public boolean onDoubleTapEvent(MotionEvent e) {
							return false;
						}
					});

		  thirdGestureDetector = new GestureDetector(this);
		  thirdGestureDetector
					.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
						@Override
						public boolean onSingleTapConfirmed(MotionEvent e) {
							return false;
						}

						@Override
						public boolean onDoubleTap(MotionEvent e) {
							doubleTapTarget = 3;
							confirmDialog.show();
							return false;
						}

						@Override
						public boolean onDoubleTapEvent(MotionEvent e) {
							return false;
						}
					});
	}
    

	/**
	 * Ordinary gesture callbacks do nothing and report events as unconsumed.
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
	 * Each frame's listener keeps its own touchMode and lastTouch. The midpoint, distance and
	 * angle fields below are shared by all three frames, so a pinch on one frame overwrites the
	 * state of another.
	 */
	private final static int NONE = 0;
	private final static int DRAG = 1;
	private final static int ROTATE_ZOOM = 2;

	float startAngle = 0;
	PointF midPoint = new PointF();
	float startDistance = 1;
	float[] pointerCoords = null;

	float currentAngle = 0;
	/**
	 * Angle of the line from pointer 1 to pointer 0 in degrees, between -180 and 180. Example:
	 * pointer 0 at (100,100), pointer 1 at (0,0) gives 45. A jump across the ±180 boundary yields
	 * a difference near 360, which turns the photo to the same visual angle.
	 */
	private float rotationAngle(MotionEvent event) {
		double delx = event.getX(0) - event.getX(1);
		double dely = event.getY(0) - event.getY(1);
		return (float) Math.toDegrees(Math.atan2(dely, delx));
	}

	/**
	 * Euclidean distance between the first two pointers; e.g. (0,0) and (30,40) give 50.
	 */
	private float pointerDistance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Midpoint of the first two pointers, written into the given point; e.g. (0,0) and (100,40)
	 * give (50,20).
	 */
	private void computeMidpoint(PointF midPoint, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		midPoint.set(x / 2, y / 2);
	}

	/**
	 * Frame number of the last double tap, 1 to 3, read by the dialog's yes button; 0 before any
	 * double tap.
	 */
	int doubleTapTarget = 0;

	// Builds a text description of the touch event and its pointers.
	private void logTouchEvent(MotionEvent m) {
		// Labels are indexed by the masked action code, so DOWN is 0 and POINTER_UP is 6.
		String[] names = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
				"POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };
		StringBuilder sb = new StringBuilder();
		int action = m.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;
		sb.append("event ACTION_").append(names[actionCode]);
		if (actionCode == MotionEvent.ACTION_POINTER_DOWN
				|| actionCode == MotionEvent.ACTION_POINTER_UP) {
			// For pointer events the bits above ACTION_POINTER_ID_SHIFT hold the index of the
			// finger that went down or up.
			sb.append("(pid ").append(
					action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
			sb.append(")");
		}
		sb.append("[");
		// Each pointer is appended as index, id and integer coordinates, separated by semicolons,
		// e.g. #0(pid 0)=120,340;#1(pid 1)=200,300.
		for (int i = 0; i < m.getPointerCount(); i++) {
			sb.append("#").append(i);
			sb.append("(pid ").append(m.getPointerId(i));
			sb.append(")=").append((int) m.getX(i));
			sb.append(",").append((int) m.getY(i));
			if (i + 1 < m.getPointerCount())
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
		// The dialog is dismissed before destruction so it is not left open over the activity
		// after the fragment is gone.
		if (confirmDialog != null) confirmDialog.dismiss();
		super.onDestroy();

		System.gc();
	}
}
