/*
 * Shows three photo frames of one collage layout over a background from CollageState, each with a
 * rounded-corner overlay that is sized once after the first layout pass. Dragging, pinching and
 * twisting a frame edits that frame's Matrix, which is copied into MatrixStore at touch down,
 * second-finger down and release; onActivityCreated reapplies the stored matrix. Double-tapping a
 * frame records its number and opens a confirm dialog whose yes button starts FolderActivity with
 * that number as both the "from" extra and the request code. onActivityResult then reloads that
 * frame from CollageState. The touch listeners attached in onCreateView call gesture detectors
 * that onActivityCreated builds later.
 */
package com.velradex.the.photo.collage.editor;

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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.velradex.the.photo.collage.FolderActivity;
import com.velradex.the.photo.collage.HomeActivity;
import com.velradex.the.photo.collage.MatrixStore;
import com.velradex.the.photo.collage.CollageState;
import com.velradex.the.photo.collage.FrameFlags;
import com.velradex.the.photo.collage.MultiTouchDetector;
import com.velradex.the.photo.collage.PointVector;
import com.velradex.the.photo.collage.R;

/**
 * Implements OnGestureListener so it can be passed to the three GestureDetectors; every callback
 * of that interface here returns false or does nothing, so the detectors act only through their
 * double-tap listeners.
 */
public class CollageFragment extends Fragment implements OnGestureListener {

	/**
	 * The three photo frames, numbered 1 to 3 throughout: that number selects the matrix, the
	 * MatrixStore slot, the CollageState image, the selectedEffect value and the request code.
	 */
	ImageView firstImageView, secondImageView, thirdImageView;
	RelativeLayout.LayoutParams thirdParams = null;
	RelativeLayout.LayoutParams secondParams = null;
	RelativeLayout.LayoutParams firstParams = null;
	/**
	 * Overlays that each receive a rounded-corner bitmap built from their own measured size.
	 */
	private ImageView cornerImage1, cornerImage2, cornerImage3;

	/**
	 * Assigned in onActivityCreated, after onCreateView has attached the touch listeners that use
	 * them; the listeners read these fields when a touch arrives.
	 */
	private GestureDetector firstDetector, secondDetector, thirdDetector;
	/**
	 * One detector shared by all three frames; each frame's listener feeds it every event before
	 * its own gesture handling.
	 */
	private MultiTouchDetector multiTouchHandler;

	/**
	 * Live transform of each frame. Every MOVE rebuilds it from the matching MatrixStore snapshot,
	 * and it is pushed to the view after every event.
	 */
	private Matrix firstMatrix, secondMatrix, thirdMatrix;
	/**
	 * True once the frame's fitted matrix has been captured from the view and the frame switched
	 * to MATRIX. onActivityResult clears it when a photo 500 px wide or narrower is loaded.
	 */
	private boolean firstMatrixSaved, secondMatrixSaved, thirdMatrixSaved;

	/**
	 * Shared by the three layout callbacks, so it holds only the bitmap built most recently.
	 */
	private Bitmap cornerBitmap;

	/**
	 * One-shot guards for the layout callbacks: the listeners stay registered, but after the first
	 * pass with the flag set they do nothing.
	 */
	private boolean firstSized, secondSized, thirdSized;
	/**
	 * Each frame's listener keeps its own touchMode and startPoint; oldDiff, touchPoints and
	 * startAngle are shared by all three frames, and a DOWN in any frame resets them. touchMode
	 * values: 0 idle, 1 one-finger drag, 2 two-finger scale and rotate.
	 */
	float startAngle = 0;
	/**
	 * Pinch centre captured when the second finger goes down; scaling pivots here for the whole
	 * pinch, while rotation pivots on the view's centre.
	 */
	PointF midPoint = new PointF();
	float oldDiff = 1f;
	float[] touchPoints = null;
	float currentAngle = 0f;
	/**
	 * Frame number set by a double-tap and read by the dialog's yes button; values other than 1 to
	 * 3 make yes launch nothing.
	 */
	int selectedFrame = 0;

	Dialog chooserDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, before any view exists, so onActivityCreated and onActivityResult can call
		// set on them; each starts as the identity matrix.
		firstMatrix = new Matrix();
		secondMatrix = new Matrix();
		thirdMatrix = new Matrix();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.triple10_fragment_layout, container,
				false);

		firstImageView = (ImageView) v
				.findViewById(R.id.image_division2_firstframe_1);
		secondImageView = (ImageView) v
				.findViewById(R.id.image_division2_firstframe_2);
		thirdImageView = (ImageView) v
				.findViewById(R.id.image_division2_firstframe_3);

		cornerImage1 = (ImageView) v
				.findViewById(R.id.image_division2_secondframe_corner);
		cornerImage2 = (ImageView) v
				.findViewById(R.id.image_division2_secondframe_corner1);
		cornerImage3 = (ImageView) v
				.findViewById(R.id.image_division2_secondframe_corner2);

		// With no background bitmap the container gets the plain backgroundColor; otherwise the
		// bitmap is wrapped in a BitmapDrawable.
		if (CollageState.backgroundBitmap == null) {
			v.findViewById(R.id.linny).setBackgroundColor(CollageState.backgroundColor);
		} else {
			// View.setBackground exists only from API 16, so older devices use the deprecated
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < 16) {

				v.findViewById(R.id.linny).setBackgroundDrawable(
						new BitmapDrawable(getResources(), CollageState.backgroundBitmap));
			} else {
				v.findViewById(R.id.linny).setBackground(
						new BitmapDrawable(getResources(), CollageState.backgroundBitmap));
			}

		}

		// Each frame gets its own params object, all MATCH_PARENT with the same margin on every
		// side.
		thirdParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		thirdParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin,
				CollageState.margin);

		secondParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		secondParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin,
				CollageState.margin);

		firstParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		firstParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin,
				CollageState.margin);

		firstImageView.setLayoutParams(firstParams);
		secondImageView.setLayoutParams(secondParams);
		thirdImageView.setLayoutParams(thirdParams);

		ViewTreeObserver vto = cornerImage1.getViewTreeObserver();
		// Sizes are only valid after layout, so the corner bitmap is built in the first
		// global-layout callback. That callback also records the overlay size in CollageState.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if (!firstSized) {
					firstSized = true;

					CollageState.firstWidth = cornerImage1.getWidth();
					CollageState.firstHeight = cornerImage1.getHeight();

					cornerBitmap = HomeActivity.createRoundedBitmap(CollageState.firstWidth,
							CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
					// If createRoundedBitmap returns null, the overlay keeps whatever the layout
					// gave it and the sized flag stays true, so it is not retried.
					if (cornerBitmap != null)
						cornerImage1.setImageBitmap(cornerBitmap);
				}
			}
		});

		ViewTreeObserver vto1 = cornerImage2.getViewTreeObserver();
		vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if (!secondSized) {
					secondSized = true;

					CollageState.secondWidth = cornerImage2.getWidth();
					CollageState.secondHeight = cornerImage2.getHeight();

					cornerBitmap = HomeActivity.createRoundedBitmap(CollageState.secondWidth,
							CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
					if (cornerBitmap != null)
						cornerImage2.setImageBitmap(cornerBitmap);
				}
			}
		});

		ViewTreeObserver vto2 = cornerImage3.getViewTreeObserver();
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if (!thirdSized) {
					thirdSized = true;

					CollageState.thirdWidth = cornerImage3.getWidth();
					CollageState.thirdHeight = cornerImage3.getHeight();

					cornerBitmap = HomeActivity.createRoundedBitmap(CollageState.thirdWidth,
							CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
					if (cornerBitmap != null)
						cornerImage3.setImageBitmap(cornerBitmap);
				}
			}
		});

		chooserDialog = null;

		chooserDialog = new Dialog(getActivity(),
				R.style.DialogSlideAnimationTopDown);

		// The title feature must be requested before setContentView, which is why it comes first.
		chooserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater li = (LayoutInflater) getActivity().getSystemService(
				getActivity().LAYOUT_INFLATER_SERVICE);
		View promptsView = li.inflate(R.layout.alert_dialog, null);

		chooserDialog.setContentView(promptsView);
		chooserDialog.setCancelable(true);
		// A transparent window background leaves only the inflated layout visible instead of the
		// default dialog frame.
		chooserDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		chooserDialog.getWindow().setGravity(Gravity.CENTER);
		Button no = (Button) promptsView.findViewById(R.id.no);
		Button yes = (Button) promptsView.findViewById(R.id.yes);

		no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				chooserDialog.cancel();
			}
		});
		yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The request code equals the frame number, so onActivityResult knows which frame
				// to reload. For example, a double-tap on frame 2 followed by yes sends from=2
				// with request code 2.
				if (selectedFrame == 1) {
					Intent i = new Intent(getActivity(), FolderActivity.class);
					i.putExtra("from", 1);
					startActivityForResult(i, 1);

				}

				else if (selectedFrame == 2) {

					Intent i = new Intent(getActivity(), FolderActivity.class);
					i.putExtra("from", 2);
					startActivityForResult(i, 2);

				}

				else if (selectedFrame == 3) {

					Intent i = new Intent(getActivity(), FolderActivity.class);
					i.putExtra("from", 3);
					startActivityForResult(i, 3);

				}
				// Reached for every selectedFrame value, so the dialog closes even when nothing
				// was launched.
				chooserDialog.cancel();
			}
		});

		multiTouchHandler = new MultiTouchDetector(new ScaleRotateListener());

		firstImageView.setOnTouchListener(new OnTouchListener() {
			PointF startPoint = new PointF();
			int touchMode = 0;

			public boolean onTouch(View view, MotionEvent event) {
				ImageView imageView = (ImageView) view;
				// While the multi-touch detector reports a gesture in progress, the event is not
				// passed to the GestureDetector, so a double-tap cannot fire during a two-finger
				// gesture.
				multiTouchHandler.handleTouch(imageView, event);

				boolean handled = multiTouchHandler.isInProgress();
				if (!handled)
					handled = firstDetector.onTouchEvent(event);

				// ACTION_MASK strips the pointer index bits, so POINTER_DOWN and POINTER_UP match
				// whichever finger caused them.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:

					// The layout's fitted matrix is copied before switching to MATRIX, so the
					// photo keeps its current on-screen placement. This happens only on the first
					// touch of this frame or of a narrow photo that replaced it; later gestures
					// start from firstMatrix.
					if (!firstMatrixSaved) {
						Matrix imageMatrix = firstImageView.getImageMatrix();
						firstMatrix.set(imageMatrix);
						firstImageView.setScaleType(ScaleType.MATRIX);

						firstMatrixSaved = true;

					}

					// Marks frame 1 as the one last touched before any transform starts.
					HomeActivity.clearEditMode();

					HomeActivity.selectedEffect = 1;

					// Snapshot that every later MOVE of this gesture starts from.
					MatrixStore.matrix1.set(firstMatrix);
					startPoint.set(event.getX(), event.getY());
					touchMode = 1;
					touchPoints = null;

					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Saving on release keeps the final placement in MatrixStore for
					// onActivityCreated to reapply.
					MatrixStore.matrix1.set(firstMatrix);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					// Lifting either finger ends the gesture: with touchMode 0, MOVE events from
					// the remaining finger change nothing until a new DOWN.
					touchMode = 0;
					touchPoints = null;

					break;

				case MotionEvent.ACTION_POINTER_DOWN:

					// POINTER_DOWN guarantees at least two pointers, so index 1 is valid here.
					// Re-snapshotting the current matrix keeps any drag already done as the
					// pinch's base.
					oldDiff = spacing(event);
					MatrixStore.matrix1.set(firstMatrix);
					midPoint(midPoint, event);

					touchMode = 2;
					touchPoints = new float[4];
					touchPoints[0] = event.getX(0);
					touchPoints[1] = event.getX(1);
					touchPoints[2] = event.getY(0);
					touchPoints[3] = event.getY(1);
					startAngle = angleOf(event);

					break;

				case MotionEvent.ACTION_MOVE:

					// Translation is measured from the DOWN point, not from the previous event, so
					// errors do not build up. Example: DOWN at (100,100) and MOVE at (130,90)
					// apply postTranslate(30,-10) to the snapshot.
					if (touchMode == 1) {

						firstMatrix.set(MatrixStore.matrix1);
						firstMatrix.postTranslate(event.getX() - startPoint.x,
								event.getY() - startPoint.y);

					} else if (touchMode == 2 && event.getPointerCount() == 2) {

						// Only exactly two pointers drive a pinch; with three or more fingers,
						// MOVE leaves the matrix as it is.
						float newDiff = spacing(event);
						firstMatrix.set(MatrixStore.matrix1);
						// Below 10 px of finger spacing the scale step is skipped, but rotation
						// still applies. Example: spacing 100 px at second-finger down and 150 px
						// now gives scale 1.5 around midPoint.
						if (newDiff > 10f) {
							float scale = newDiff / oldDiff;
							firstMatrix.postScale(scale, scale, midPoint.x,
									midPoint.y);

						}
						// Rotation is the total change in finger angle since second-finger down,
						// applied about the view's measured centre.
						if (touchPoints != null) {
							currentAngle = angleOf(event);
							float rotation = currentAngle - startAngle;
							firstMatrix.postRotate(rotation, imageView
									.getMeasuredWidth() / 2, imageView
									.getMeasuredHeight() / 2);

						}

					}

					break;
				}

				// Applied after every event, including DOWN and UP, so the view always shows the
				// current matrix.
				imageView.setImageMatrix(firstMatrix);
				// Returns true while a multi-touch gesture is in progress or the GestureDetector
				// consumed the event; otherwise it returns the multi-touch detector's result for
				// this event.
				return !handled ? multiTouchHandler.handleTouch(imageView, event) : handled;
			}

		});

		// Same flow as frame 1, using secondMatrix, MatrixStore.matrix2, selectedEffect 2 and
		// secondDetector.
		secondImageView.setOnTouchListener(new OnTouchListener() {
			PointF startPoint = new PointF();
			int touchMode = 0;

			public boolean onTouch(View view, MotionEvent event) {
				ImageView imageView = (ImageView) view;
				multiTouchHandler.handleTouch(imageView, event);

				boolean handled = multiTouchHandler.isInProgress();
				if (!handled)
					handled = secondDetector.onTouchEvent(event);

				switch (event.getAction() & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:

					if (!secondMatrixSaved) {
						Matrix imageMatrix = secondImageView.getImageMatrix();
						secondMatrix.set(imageMatrix);
						secondImageView.setScaleType(ScaleType.MATRIX);

						secondMatrixSaved = true;
					}

					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect = 2;
					MatrixStore.matrix2.set(secondMatrix);
					startPoint.set(event.getX(), event.getY());
					touchMode = 1;
					touchPoints = null;
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					MatrixStore.matrix2.set(secondMatrix);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					touchPoints = null;

					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					oldDiff = spacing(event);
					MatrixStore.matrix2.set(secondMatrix);
					midPoint(midPoint, event);

					touchMode = 2;
					touchPoints = new float[4];
					touchPoints[0] = event.getX(0);
					touchPoints[1] = event.getX(1);
					touchPoints[2] = event.getY(0);
					touchPoints[3] = event.getY(1);
					startAngle = angleOf(event);
					break;

				case MotionEvent.ACTION_MOVE:

					if (touchMode == 1) {

						secondMatrix.set(MatrixStore.matrix2);
						secondMatrix.postTranslate(event.getX() - startPoint.x, event.getY()
								- startPoint.y);

					} else if (touchMode == 2 && event.getPointerCount() == 2) {

						float newDiff = spacing(event);
						secondMatrix.set(MatrixStore.matrix2);
						if (newDiff > 10f) {
							float scale = newDiff / oldDiff;
							secondMatrix.postScale(scale, scale, midPoint.x, midPoint.y);

						}
						if (touchPoints != null) {
							currentAngle = angleOf(event);
							float rotation = currentAngle - startAngle;
							secondMatrix.postRotate(rotation, imageView
									.getMeasuredWidth() / 2, imageView
									.getMeasuredHeight() / 2);

						}

					}

					break;

				}

				imageView.setImageMatrix(secondMatrix);
				return !handled ? multiTouchHandler.handleTouch(imageView, event) : handled;
			}

		});

		// Same flow as frame 1 for frame 3, with an extra logTouchEvent call on each event before
		// detection.
		thirdImageView.setOnTouchListener(new OnTouchListener() {
			PointF startPoint = new PointF();
			int touchMode = 0;

			public boolean onTouch(View view, MotionEvent event) {
				ImageView imageView = (ImageView) view;

				logTouchEvent(event);

				multiTouchHandler.handleTouch(imageView, event);

				boolean handled = multiTouchHandler.isInProgress();
				if (!handled)
					handled = thirdDetector.onTouchEvent(event);

				switch (event.getAction() & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:

					if (!thirdMatrixSaved) {
						Matrix imageMatrix = thirdImageView.getImageMatrix();
						thirdMatrix.set(imageMatrix);
						thirdImageView.setScaleType(ScaleType.MATRIX);

						thirdMatrixSaved = true;
					}

					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect = 3;
					MatrixStore.matrix3.set(thirdMatrix);
					startPoint.set(event.getX(), event.getY());
					touchMode = 1;
					touchPoints = null;

					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					MatrixStore.matrix3.set(thirdMatrix);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					touchPoints = null;

					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					oldDiff = spacing(event);
					MatrixStore.matrix3.set(thirdMatrix);
					midPoint(midPoint, event);

					touchMode = 2;
					touchPoints = new float[4];
					touchPoints[0] = event.getX(0);
					touchPoints[1] = event.getX(1);
					touchPoints[2] = event.getY(0);
					touchPoints[3] = event.getY(1);
					startAngle = angleOf(event);

					break;

				case MotionEvent.ACTION_MOVE:

					if (touchMode == 1) {

						thirdMatrix.set(MatrixStore.matrix3);
						thirdMatrix.postTranslate(event.getX() - startPoint.x, event.getY()
								- startPoint.y);

					} else if (touchMode == 2 && event.getPointerCount() == 2) {

						float newDiff = spacing(event);
						thirdMatrix.set(MatrixStore.matrix3);
						if (newDiff > 10f) {
							float scale = newDiff / oldDiff;
							thirdMatrix.postScale(scale, scale, midPoint.x, midPoint.y);

						}
						if (touchPoints != null) {
							currentAngle = angleOf(event);
							float rotation = currentAngle - startAngle;
							thirdMatrix.postRotate(rotation, imageView
									.getMeasuredWidth() / 2, imageView
									.getMeasuredHeight() / 2);

						}

					}
					break;
				}
				imageView.setImageMatrix(thirdMatrix);
				return !handled ? multiTouchHandler.handleTouch(imageView, event) : handled;
			}

		});

		return v;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Built here because the frame images are restored in this method, after onCreateView has
		// run.
		firstDetector = new GestureDetector(this);
		firstDetector.setOnDoubleTapListener(new OnDoubleTapListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {

				// Frame 1's single-tap callback returns true while those of frames 2 and 3 return
				// false; this changes no state in any of them.
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Records the frame before showing the dialog, so the yes button launches the
				// picker for this frame.
				selectedFrame = 1;

				chooserDialog.show();

				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}
		});
		// A frame with an edited photo shows editedPhoto1 with the stored matrix and syncs
		// firstMatrix so the next gesture continues from it.
		if (FrameFlags.edited1) {
			firstImageView.setImageBitmap(CollageState.editedPhoto1);
			firstImageView.setScaleType(ScaleType.MATRIX);
			firstImageView.setImageMatrix(MatrixStore.matrix1);
			firstMatrix.set(MatrixStore.matrix1);

		}

		else {

			if (CollageState.image1 != null) {

				// The width threshold picks the mode: an 800 px wide photo gets MATRIX with
				// MatrixStore.matrix1, while a 400 px one keeps the layout's own scale type and is
				// fitted on its first touch.
				if (CollageState.image1.getWidth() > 500) {
					firstImageView.setImageBitmap(CollageState.image1);
					firstImageView.setScaleType(ScaleType.MATRIX);
					firstImageView.setImageMatrix(MatrixStore.matrix1);
					firstMatrix.set(MatrixStore.matrix1);

				} else
					firstImageView.setImageBitmap(CollageState.image1);
			}

		}

		if (FrameFlags.edited2) {
			secondImageView.setImageBitmap(CollageState.editedPhoto2);
			secondImageView.setScaleType(ScaleType.MATRIX);
			secondImageView.setImageMatrix(MatrixStore.matrix2);
			secondMatrix.set(MatrixStore.matrix2);

		} else {
			if (CollageState.image2 != null) {

				if (CollageState.image2.getWidth() > 500) {
					secondImageView.setImageBitmap(CollageState.image2);
					secondImageView.setScaleType(ScaleType.MATRIX);
					secondImageView.setImageMatrix(MatrixStore.matrix2);
					secondMatrix.set(MatrixStore.matrix2);

				} else {
					secondImageView.setImageBitmap(CollageState.image2);
				}

			}

		}

		if (FrameFlags.edited3) {
			thirdImageView.setImageBitmap(CollageState.editedPhoto3);
			thirdImageView.setScaleType(ScaleType.MATRIX);
			thirdImageView.setImageMatrix(MatrixStore.matrix3);
			thirdMatrix.set(MatrixStore.matrix3);

		} else {

			if (CollageState.image3 != null) {

				if (CollageState.image3.getWidth() > 500) {
					thirdImageView.setImageBitmap(CollageState.image3);
					thirdImageView.setScaleType(ScaleType.MATRIX);
					thirdImageView.setImageMatrix(MatrixStore.matrix3);
					thirdMatrix.set(MatrixStore.matrix3);

				} else {
					thirdImageView.setImageBitmap(CollageState.image3);
				}

			}

		}

		// Frames 2 and 3 get their detectors after the images are restored; only their touch
		// listeners use them.
		secondDetector = new GestureDetector(this);
		secondDetector.setOnDoubleTapListener(new OnDoubleTapListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {

				selectedFrame = 2;

				chooserDialog.show();

				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}
		});

		thirdDetector = new GestureDetector(this);
		thirdDetector.setOnDoubleTapListener(new OnDoubleTapListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {

				selectedFrame = 3;

				chooserDialog.show();

				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Reloads frame 1 only when the picker returned RESULT_OK for request code 1; other
		// results leave the frame unchanged.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

			if (CollageState.image1 != null) {

				// Wide photos reuse the stored matrix. Narrow ones get CENTER_CROP, and clearing
				// the saved flag makes the next DOWN capture that fitted matrix before switching
				// to MATRIX.
				if (CollageState.image1.getWidth() > 500) {
					firstImageView.setImageBitmap(CollageState.image1);
					firstImageView.setScaleType(ScaleType.MATRIX);
					firstImageView.setImageMatrix(MatrixStore.matrix1);
					firstMatrix.set(MatrixStore.matrix1);

				} else {
					firstImageView.setImageBitmap(CollageState.image1);
					firstImageView.setScaleType(ScaleType.CENTER_CROP);
					firstMatrixSaved = false;
				}
			}

		}

		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {

			if (CollageState.image2 != null) {

				if (CollageState.image2.getWidth() > 500) {
					secondImageView.setImageBitmap(CollageState.image2);
					secondImageView.setScaleType(ScaleType.MATRIX);
					secondImageView.setImageMatrix(MatrixStore.matrix2);
					secondMatrix.set(MatrixStore.matrix2);

				} else {
					secondImageView.setImageBitmap(CollageState.image2);
					secondImageView.setScaleType(ScaleType.CENTER_CROP);
					secondMatrixSaved = false;
				}

			}

		}

		if (requestCode == 3 && resultCode == Activity.RESULT_OK) {

			if (CollageState.image3 != null) {

				if (CollageState.image3.getWidth() > 500) {
					thirdImageView.setImageBitmap(CollageState.image3);
					thirdImageView.setScaleType(ScaleType.MATRIX);
					thirdImageView.setImageMatrix(MatrixStore.matrix3);
					thirdMatrix.set(MatrixStore.matrix3);

				} else {
					thirdImageView.setImageBitmap(CollageState.image3);
					thirdImageView.setScaleType(ScaleType.CENTER_CROP);
					thirdMatrixSaved = false;
				}

			}

		}

	}

	/**
	 * These OnGestureListener callbacks report nothing as consumed.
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
	 * Distance between pointers 0 and 1. Example: (0,0) and (30,40) give sqrt(900+1600) = 50.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Writes the average of pointers 0 and 1 into the given point. Example: (100,200) and
	 * (300,400) give (200,300).
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	// Builds a text description of the touch event; the result is not used.
	private void logTouchEvent(MotionEvent event) {
		String[] actionNames = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
				"POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };
		StringBuilder sb = new StringBuilder();
		int action = event.getAction();
		int actionCode = action & 0xff;
		sb.append("event ACTION_").append(actionNames[actionCode]);
		if (actionCode == 5 || actionCode == 6) {
			sb.append("(pid ").append(action >> 8);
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

	/**
	 * Angle in degrees of the vector from pointer 1 to pointer 0, in the range -180 to 180.
	 * Example: (200,100) and (100,100) give 0; after pointer 0 moves to (100,200) it is 90, so the
	 * frame turns 90 degrees.
	 */
	private float angleOf(MotionEvent e) {

		double deltaX = (e.getX(0) - e.getX(1));
		double deltaY = (e.getY(0) - e.getY(1));
		double radians = Math.atan2(deltaY, deltaX);

		return (float) Math.toDegrees(radians);
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onDestroy() {
		// Dismissing here keeps the dialog's window from staying attached after the fragment is
		// destroyed.
		if (chooserDialog != null) chooserDialog.dismiss();
		super.onDestroy();
		System.gc();

	}

	/**
	 * Plain holder for one multi-touch step: translation, uniform scale, rotation, pivot and scale
	 * limits.
	 */
	private class TransformState {
		public float translateX;
		public float translateY;
		public float scale;
		public float rotation;
		public float pivotX;
		public float pivotY;
		public float minScale;
		public float maxScale;
	}

	/**
	 * Adapter given to the shared multi-touch detector; it compares each step of the gesture with
	 * the state recorded in onStart.
	 */
	private class ScaleRotateListener extends MultiTouchDetector.MultiTouchAdapter {

		private float startX;
		private float startY;
		private PointVector startVector = new PointVector();

		public boolean rotateEnabled = true;
		public boolean translateEnabled = true;
		public boolean scaleEnabled = true;
		/**
		 * Scale limits copied into each TransformState, from one tenth up to ten times.
		 */
		public float minScale = 0.1f;
		public float maxScale = 10.0f;

		@Override
		public boolean onStart(View view, MultiTouchDetector detector) {
			startX = detector.getFocusX();
			startY = detector.getFocusY();
			startVector.set(detector.getDelta());
			return true;
		}

		@Override
		public boolean onScale(View view, MultiTouchDetector detector) {
			TransformState transform = new TransformState();
			transform.scale = scaleEnabled ? detector.getScaleFactor() : 1.0f;
			transform.rotation = rotateEnabled ? PointVector.angleBetween(startVector, detector.getDelta())
					: 0.0f;
			transform.translateX = translateEnabled ? detector.getFocusX() - startX : 0.0f;
			transform.translateY = translateEnabled ? detector.getFocusY() - startY : 0.0f;
			transform.pivotX = startX;
			transform.pivotY = startY;
			transform.minScale = minScale;
			transform.maxScale = maxScale;
			return false;
		}
	}

}
