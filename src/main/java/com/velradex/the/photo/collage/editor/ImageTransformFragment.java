/*
 * Shows three photo frames in a collage layout, each an ImageView with a rounded-corner overlay,
 * and lets the user drag, pinch-scale and two-finger-rotate each picture through that frame's own
 * touch listener. Each frame keeps a Matrix. At touch-down the frame copies it into the matching
 * MatrixStore slot, and each move rebuilds the frame matrix from that snapshot, so MatrixStore
 * holds the last committed transform, which is also used when a frame's picture is shown again.
 * Double-tapping a frame records its slot and shows a yes/no dialog. Yes opens FolderActivity, and
 * onActivityResult then reloads the picture from CollageState. Pictures, background, margin and
 * corner radius all come from static fields in CollageState, MatrixStore and FrameFlags.
 */
package com.velradex.the.photo.collage.editor;

import android.annotation.SuppressLint;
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

public class ImageTransformFragment extends Fragment implements
		OnGestureListener {
	/**
	 * Holds the most recent rounded overlay; each of the three layout listeners overwrites it with
	 * its own bitmap.
	 */
	private Bitmap generatedBitmap;
	private ImageView firstCornerImage;
	private ImageView secondCornerImage;
	private ImageView thirdCornerImage;
	/**
	 * Current transform of each frame's picture, applied to its ImageView after every touch event;
	 * created in onCreate so they exist before onActivityCreated copies stored matrices into them.
	 */
	private Matrix firstMatrix;
	private Matrix secondMatrix;
	private Matrix thirdMatrix;
	/**
	 * True once the frame has copied the view's scale-type-derived image matrix and switched to
	 * MATRIX mode; onActivityResult clears it when a small picture returns to CENTER_CROP.
	 */
	private boolean firstMatrixSaved;
	private boolean secondMatrixSaved;
	private boolean thirdMatrixSaved;
	private GestureDetector firstGestureDetector;
	private GestureDetector secondGestureDetector;
	private GestureDetector thirdGestureDetector;
	/**
	 * One-shot flags for the three global layout listeners, one per corner overlay.
	 */
	private boolean cornerLoaded;
	private boolean corner1Loaded;
	private boolean corner2Loaded;
	/**
	 * Yes/no dialog shown on double-tap; its yes button reads selectedSlot to know which frame to
	 * refill.
	 */
	Dialog choiceDialog;
	// touch info
	float startAngle = 0;
	/**
	 * These gesture fields are shared by all three frames, except touchMode and startPoint, which
	 * each frame's listener keeps. Every ACTION_DOWN resets them, so only one frame's pinch can be
	 * tracked at a time.
	 */
	PointF midPoint = new PointF();;
	/**
	 * Finger distance when the second finger went down; the pinch scale is the current distance
	 * divided by this.
	 */
	float startSpacing = 1f;
	/**
	 * Only tested for null: non-null means a two-finger gesture began, which enables rotation;
	 * ACTION_DOWN and ACTION_POINTER_UP set it back to null.
	 */
	float[] startPointers = null;
	float currentAngle = 0;
	/**
	 * Frame number 1 to 3 that was last double-tapped; while it is still 0 the yes button starts
	 * nothing.
	 */
	int selectedSlot = 0;
	
	/**
	 * One detector instance serves all three frames, so any state it keeps carries from one
	 * frame's gesture to the next.
	 */
	private MultiTouchDetector touchDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		firstMatrix = new Matrix();
		secondMatrix = new Matrix();
		thirdMatrix = new Matrix();
	}

	/**
	 * The second and third frames share this single params object; both objects get
	 * CollageState.margin on all four sides.
	 */
	RelativeLayout.LayoutParams otherParams = null;
	RelativeLayout.LayoutParams firstParams = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.triple3_fragment_layout,
				container, false);
		firstImage = (ImageView) rootView
				.findViewById(R.id.image_division2_firstframe_1);
		secondImage = (ImageView) rootView
				.findViewById(R.id.image_division2_firstframe_2);
		thirdImage = (ImageView) rootView
				.findViewById(R.id.image_division2_firstframe_3);

		firstCornerImage = (ImageView) rootView
				.findViewById(R.id.image_division2_secondframe_corner);
		secondCornerImage = (ImageView) rootView
				.findViewById(R.id.image_division2_secondframe_corner1);
		thirdCornerImage = (ImageView) rootView
				.findViewById(R.id.image_division2_secondframe_corner2);

		// A background bitmap, when present, is used instead of the plain background color.
		if (CollageState.backgroundBitmap == null) {
			rootView.findViewById(R.id.linny).setBackgroundColor(
					CollageState.backgroundColor);
		} else {
			// View.setBackground exists only from API 16, so older versions need the deprecated
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < 16) {
				rootView.findViewById(R.id.linny).setBackgroundDrawable(
						new BitmapDrawable(getResources(),
								CollageState.backgroundBitmap));
			} else {
				rootView.findViewById(R.id.linny).setBackground(
						new BitmapDrawable(getResources(),
								CollageState.backgroundBitmap));
			}
		}
		otherParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		otherParams.setMargins(CollageState.margin, CollageState.margin,
				CollageState.margin, CollageState.margin);

		firstParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		firstParams.setMargins(CollageState.margin, CollageState.margin,
				CollageState.margin, CollageState.margin);

		firstImage.setLayoutParams(firstParams);
		secondImage.setLayoutParams(otherParams);
		thirdImage.setLayoutParams(otherParams);

		firstCornerImage.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Global layout fires on every layout pass, and the listener is never
						// removed. The flag builds the rounded corner bitmap once, from the first
						// measured size, and stores that size in CollageState.
						if (!cornerLoaded) {
							cornerLoaded = true;
							CollageState.firstWidth = firstCornerImage
									.getWidth();
							CollageState.firstHeight = firstCornerImage
									.getHeight();

							generatedBitmap = HomeActivity
									.createRoundedBitmap(
											CollageState.firstWidth,
											CollageState.firstHeight,
											CollageState.cornerRadius,
											CollageState.margin);
							if (generatedBitmap != null) {
								firstCornerImage
										.setImageBitmap(generatedBitmap);
							}
						}
					}
				});
		secondCornerImage.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Same one-shot sizing as the first overlay, recording the second frame's
						// measured size in CollageState.secondWidth and secondHeight.
						if (!corner1Loaded) {
							corner1Loaded = true;
							CollageState.secondWidth = secondCornerImage
									.getWidth();
							CollageState.secondHeight = secondCornerImage
									.getHeight();

							generatedBitmap = HomeActivity
									.createRoundedBitmap(
											CollageState.secondWidth,
											CollageState.secondHeight,
											CollageState.cornerRadius,
											CollageState.margin);
							if (generatedBitmap != null) {
								secondCornerImage
										.setImageBitmap(generatedBitmap);
							}
						}
					}
				});
		thirdCornerImage.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Same again for the third overlay, filling CollageState.thirdWidth and
						// thirdHeight.
						if (!corner2Loaded) {
							corner2Loaded = true;
							CollageState.thirdWidth = thirdCornerImage
									.getWidth();
							CollageState.thirdHeight = thirdCornerImage
									.getHeight();

							generatedBitmap = HomeActivity
									.createRoundedBitmap(
											CollageState.thirdWidth,
											CollageState.thirdHeight,
											CollageState.cornerRadius,
											CollageState.margin);
							if (generatedBitmap != null) {
								thirdCornerImage
										.setImageBitmap(generatedBitmap);
							}
						}
					}
				});

		choiceDialog = null;

		// Built once per view creation, with a top-down slide style and a transparent window
		// background so only the alert_dialog layout is visible.
		choiceDialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);
		
		choiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater1 = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater1.inflate(R.layout.alert_dialog, null);
		choiceDialog.setContentView(dialogView);
		choiceDialog.setCancelable(true);
		choiceDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		choiceDialog.getWindow().setGravity(Gravity.CENTER);

		Button noBtn = (Button) dialogView.findViewById(R.id.no);
		Button yesBtn = (Button) dialogView.findViewById(R.id.yes);
		// No only closes the dialog and leaves the frame's picture unchanged.
		noBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				choiceDialog.cancel();
			}
		});
		yesBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The request code equals the slot and the slot is also sent as the from extra, so
				// onActivityResult knows which frame to reload; the dialog closes in every case.
				if (selectedSlot == 1) {
					Intent intent = new Intent(getActivity(),
							FolderActivity.class);
					intent.putExtra("from", selectedSlot);
					startActivityForResult(intent, 1);
				} else if (selectedSlot == 2) {
					Intent intent = new Intent(getActivity(),
							FolderActivity.class);
					intent.putExtra("from", selectedSlot);
					startActivityForResult(intent, 2);
				} else if (selectedSlot == 3) {
					Intent intent = new Intent(getActivity(),
							FolderActivity.class);
					intent.putExtra("from", selectedSlot);
					startActivityForResult(intent, 3);
				}
				choiceDialog.cancel();
			}
		});
		touchDetector = new MultiTouchDetector(new TouchTransformListener());

		// startPoint and touchMode belong to this frame alone; touchMode 0 is idle, 1 is a
		// one-finger drag, 2 is a two-finger pinch and rotate.
		firstImage.setOnTouchListener(new OnTouchListener() {
			PointF startPoint = new PointF();
			int touchMode = 0;

			@SuppressLint("ClickableViewAccessibility") @Override
			public boolean onTouch(View view, MotionEvent event) {
				ImageView imageView = (ImageView) view;
				// The shared detector sees each event first; while it reports a gesture in
				// progress the double-tap detector is skipped, but the switch below still runs for
				// every event.
				touchDetector.handleTouch(imageView, event);
				boolean consumed = touchDetector.isInProgress();
				if (!consumed) {
					consumed = firstGestureDetector.onTouchEvent(event);
				}
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						// The first touch copies the matrix the view computed from its current
						// scale type, then switches to MATRIX, so the picture does not jump when
						// manual transforms take over.
						if (!firstMatrixSaved) {
							Matrix firstSavedMatrix = firstImage
									.getImageMatrix();
							firstMatrix.set(firstSavedMatrix);
							firstImage.setScaleType(ScaleType.MATRIX);
							firstMatrixSaved = true;
						}
						// selectedEffect records which frame was touched last, here frame 1.
						HomeActivity.clearEditMode();
						HomeActivity.selectedEffect = 1;
						// Snapshot at touch-down; every move rebuilds from it, so drag offsets do
						// not accumulate across events.
						MatrixStore.matrix1.set(firstMatrix);
						startPoint.set(event.getX(), event.getY());
						touchMode = 1;
						startPointers = null;
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						// Commits the finished transform so MatrixStore.matrix1 matches what is on
						// screen.
						MatrixStore.matrix1.set(firstMatrix);
						break;
					case MotionEvent.ACTION_POINTER_UP:
						// Lifting one of two fingers drops to idle, so the remaining finger does
						// not drag until a new touch-down.
						touchMode = 0;
						startPointers = null;
						break;
					case MotionEvent.ACTION_MOVE:
						// The drag uses the total offset from the down point: down at (100,200)
						// and now at (130,180) gives postTranslate(30,-20) on the snapshot.
						if (touchMode == 1) {
							firstMatrix.set(MatrixStore.matrix1);
							firstMatrix.postTranslate(event.getX()
									- startPoint.x, event.getY() - startPoint.y);
						} else if (touchMode == 2) {
							// Pinch acts only with exactly two pointers; the scale is relative to
							// the spacing at ACTION_POINTER_DOWN, so 200 px at the start and 300
							// px now gives 1.5 about the starting midpoint.
							if (event.getPointerCount() == 2) {
								float newSpacing = spacingOf(event);
								firstMatrix.set(MatrixStore.matrix1);
								// Spacings of 10 px or less skip scaling, so a near-zero ratio
								// cannot shrink the picture to almost nothing.
								if (newSpacing > 10f) {
									float scale = (newSpacing / startSpacing);
									firstMatrix.postScale(scale, scale,
											midPoint.x, midPoint.y);
								}
								if (startPointers != null) {
									currentAngle = angleOf(event);
									// Rotates about the view's centre, not the finger midpoint, by
									// how far the finger angle has turned since
									// ACTION_POINTER_DOWN.
									float angleDiff = currentAngle - startAngle;
									firstMatrix
											.postRotate(
													angleDiff,
													imageView.getMeasuredWidth() / 2,
													imageView
															.getMeasuredHeight() / 2);
								}
							}
						}
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						// Second finger down: re-snapshot the current matrix and record spacing,
						// midpoint and angle as the baseline for pinch and rotation.
						startSpacing = spacingOf(event);
						MatrixStore.matrix1.set(firstMatrix);
						midpointOf(midPoint, event);
						touchMode = 2;
						startPointers = new float[4];
						startPointers[0] = event.getX(0);
						startPointers[1] = event.getX(1);
						startPointers[2] = event.getY(0);
						startPointers[3] = event.getY(1);
						startAngle = angleOf(event);
						break;
				}
				// The matrix is applied after every event, including events that did not change
				// it.
				imageView.setImageMatrix(firstMatrix);
				// When neither detector consumed the event, the touch detector is asked once more
				// and its answer is what this listener reports to the view.
				if (!consumed) {
					consumed = touchDetector.handleTouch(imageView, event);
				}
				return consumed;
			}
		});
		// Same flow as the first frame, using secondMatrix, MatrixStore.matrix2 and frame number
		// 2.
		secondImage.setOnTouchListener(new OnTouchListener() {
			PointF startPoint = new PointF();
			int touchMode = 0;

			@SuppressLint("ClickableViewAccessibility") @Override
			public boolean onTouch(View view, MotionEvent event) {
				ImageView imageView = (ImageView) view;
				touchDetector.handleTouch(imageView, event);
				boolean consumed = touchDetector.isInProgress();
				if (!consumed) {
					consumed = secondGestureDetector.onTouchEvent(event);
				}
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						if (!secondMatrixSaved) {
							Matrix secondSavedMatrix = secondImage
									.getImageMatrix();
							secondMatrix.set(secondSavedMatrix);
							secondImage.setScaleType(ScaleType.MATRIX);
							secondMatrixSaved = true;
						}
						HomeActivity.clearEditMode();
						HomeActivity.selectedEffect = 2;
						MatrixStore.matrix2.set(secondMatrix);
						startPoint.set(event.getX(), event.getY());
						touchMode = 1;
						startPointers = null;
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						MatrixStore.matrix2.set(secondMatrix);
						break;
					case MotionEvent.ACTION_POINTER_UP:
						touchMode = 0;
						startPointers = null;
						break;
					case MotionEvent.ACTION_MOVE:
						if (touchMode == 1) {
							secondMatrix.set(MatrixStore.matrix2);
							secondMatrix.postTranslate(event.getX()
									- startPoint.x, event.getY() - startPoint.y);
						} else if (touchMode == 2) {
							if (event.getPointerCount() == 2) {
								float newSpacing = spacingOf(event);
								secondMatrix.set(MatrixStore.matrix2);
								if (newSpacing > 10f) {
									float scale = (newSpacing / startSpacing);
									secondMatrix.postScale(scale, scale,
											midPoint.x, midPoint.y);
								}
								if (startPointers != null) {
									currentAngle = angleOf(event);
									float angleDiff = currentAngle - startAngle;
									secondMatrix
											.postRotate(
													angleDiff,
													imageView.getMeasuredWidth() / 2,
													imageView
															.getMeasuredHeight() / 2);
								}
							}
						}
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						startSpacing = spacingOf(event);
						MatrixStore.matrix2.set(secondMatrix);
						midpointOf(midPoint, event);
						touchMode = 2;
						startPointers = new float[4];
						startPointers[0] = event.getX(0);
						startPointers[1] = event.getX(1);
						startPointers[2] = event.getY(0);
						startPointers[3] = event.getY(1);
						startAngle = angleOf(event);
						break;
				}
				imageView.setImageMatrix(secondMatrix);
				if (!consumed) {
					consumed = touchDetector.handleTouch(imageView, event);
				}
				return consumed;
			}
		});
		// Same flow for the third frame, which also passes every event to logTouchEvent first.
		thirdImage.setOnTouchListener(new OnTouchListener() {
			PointF startPoint = new PointF();
			int touchMode = 0;

			@SuppressLint("ClickableViewAccessibility") @Override
			public boolean onTouch(View view, MotionEvent event) {
				ImageView imageView = (ImageView) view;
				logTouchEvent(event);
				touchDetector.handleTouch(imageView, event);
				boolean consumed = touchDetector.isInProgress();
				if (!consumed) {
					consumed = thirdGestureDetector.onTouchEvent(event);
				}
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						if (!thirdMatrixSaved) {
							Matrix thirdSavedMatrix = thirdImage
									.getImageMatrix();
							thirdMatrix.set(thirdSavedMatrix);
							thirdImage.setScaleType(ScaleType.MATRIX);
							thirdMatrixSaved = true;
						}
						HomeActivity.clearEditMode();
						HomeActivity.selectedEffect = 3;
						MatrixStore.matrix3.set(thirdMatrix);
						startPoint.set(event.getX(), event.getY());
						touchMode = 1;
						startPointers = null;
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						MatrixStore.matrix3.set(thirdMatrix);
						break;
					case MotionEvent.ACTION_POINTER_UP:
						touchMode = 0;
						startPointers = null;
						break;
					case MotionEvent.ACTION_MOVE:
						if (touchMode == 1) {
							thirdMatrix.set(MatrixStore.matrix3);
							thirdMatrix.postTranslate(event.getX()
									- startPoint.x, event.getY() - startPoint.y);
						} else if (touchMode == 2) {
							if (event.getPointerCount() == 2) {
								float newSpacing = spacingOf(event);
								thirdMatrix.set(MatrixStore.matrix3);
								if (newSpacing > 10f) {
									float scale = (newSpacing / startSpacing);
									thirdMatrix.postScale(scale, scale,
											midPoint.x, midPoint.y);
								}
								if (startPointers != null) {
									currentAngle = angleOf(event);
									float angleDiff = currentAngle - startAngle;
									thirdMatrix
											.postRotate(
													angleDiff,
													imageView.getMeasuredWidth() / 2,
													imageView
															.getMeasuredHeight() / 2);
								}
							}
						}
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						startSpacing = spacingOf(event);
						MatrixStore.matrix3.set(thirdMatrix);
						midpointOf(midPoint, event);
						touchMode = 2;
						startPointers = new float[4];
						startPointers[0] = event.getX(0);
						startPointers[1] = event.getX(1);
						startPointers[2] = event.getY(0);
						startPointers[3] = event.getY(1);
						startAngle = angleOf(event);
						break;
				}
				imageView.setImageMatrix(thirdMatrix);
				if (!consumed) {
					consumed = touchDetector.handleTouch(imageView, event);
				}
				return consumed;
			}
		});
		return rootView;
	}

	/**
	 * Set in onCreateView; onActivityCreated and onActivityResult load pictures into it.
	 */
	ImageView firstImage;

	@SuppressLint("ClickableViewAccessibility") @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Gesture detectors are created here, after onCreateView has installed the touch listeners
		// that call them; this fragment supplies their OnGestureListener callbacks.
		firstGestureDetector = new GestureDetector(this);
		firstGestureDetector
		.setOnDoubleTapListener(new OnDoubleTapListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {

				// Stores the double-tapped frame before showing the dialog, because the yes button
				// reads it.
				selectedSlot = 1;
				choiceDialog.show();
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {

				return false;
			}
		});

		// An edited picture for this frame is restored together with the matrix saved in
		// MatrixStore.
		if (FrameFlags.edited1) {
			firstImage.setImageBitmap(CollageState.editedPhoto1);
			firstImage.setScaleType(ScaleType.MATRIX);
			firstImage.setImageMatrix(MatrixStore.matrix1);
			firstMatrix.set(MatrixStore.matrix1);
		} else {
			if (CollageState.image1 != null) {
				// Pictures up to 500 px wide keep the view's current scale type; wider ones use
				// the stored matrix, so a 400 px picture is fitted by the view while an 800 px one
				// is placed by MatrixStore.matrix1.
				if (CollageState.image1.getWidth() <= 500) {
					firstImage.setImageBitmap(CollageState.image1);
				} else {
					firstImage.setImageBitmap(CollageState.image1);
					firstImage.setScaleType(ScaleType.MATRIX);
					firstImage.setImageMatrix(MatrixStore.matrix1);
					firstMatrix.set(MatrixStore.matrix1);
				}

			}
		}

		if (FrameFlags.edited2) {
			secondImage.setImageBitmap(CollageState.editedPhoto2);
			secondImage.setScaleType(ScaleType.MATRIX);
			secondImage.setImageMatrix(MatrixStore.matrix2);
			secondMatrix.set(MatrixStore.matrix2);
		} else if (CollageState.image2 != null) {

			if (CollageState.image2.getWidth() <= 500) {
				secondImage.setImageBitmap(CollageState.image2);

			} else {
				secondImage.setImageBitmap(CollageState.image2);
				secondImage.setScaleType(ScaleType.MATRIX);
				secondImage.setImageMatrix(MatrixStore.matrix2);
				secondMatrix.set(MatrixStore.matrix2);
			}
		}
		if (FrameFlags.edited3) {
			thirdImage.setImageBitmap(CollageState.editedPhoto3);
			thirdImage.setScaleType(ScaleType.MATRIX);
			thirdImage.setImageMatrix(MatrixStore.matrix3);
			thirdMatrix.set(MatrixStore.matrix3);
		} else if (CollageState.image3 != null) {

			if (CollageState.image3.getWidth() <= 500) {
				thirdImage.setImageBitmap(CollageState.image3);
			} else {
				thirdImage.setImageBitmap(CollageState.image3);
				thirdImage.setScaleType(ScaleType.MATRIX);
				thirdImage.setImageMatrix(MatrixStore.matrix3);
				thirdMatrix.set(MatrixStore.matrix3);
			}
		}
		// The second and third detectors match the first except for the slot number recorded on
		// double-tap.
		secondGestureDetector = new GestureDetector(this);

		secondGestureDetector
		.setOnDoubleTapListener(new OnDoubleTapListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {

				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {

				selectedSlot = 2;
				choiceDialog.show();
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}
		});

		thirdGestureDetector = new GestureDetector(this);
		thirdGestureDetector
		.setOnDoubleTapListener(new OnDoubleTapListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {

				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {

				selectedSlot = 3;
				choiceDialog.show();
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

		// Only RESULT_OK updates a frame. The picture comes from CollageState, and nothing is read
		// from data. The same 500 px rule as on creation applies.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				if (CollageState.image1 != null) {
					// A 400 px wide picture is center-cropped and its frame re-captures its matrix
					// on the next touch-down; a 1200 px one is shown through MatrixStore.matrix1
					// as before.
					if (CollageState.image1.getWidth() <= 500) {
						firstImage.setImageBitmap(CollageState.image1);
						firstImage.setScaleType(ScaleType.CENTER_CROP);
						firstMatrixSaved = false;
					} else {
						firstImage.setImageBitmap(CollageState.image1);
						firstImage.setScaleType(ScaleType.MATRIX);
						firstImage.setImageMatrix(MatrixStore.matrix1);
						firstMatrix.set(MatrixStore.matrix1);
					}
				}

			}
		}

		if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK) {
				if (CollageState.image2 != null) {
					if (CollageState.image2.getWidth() <= 500) {
						secondImage.setImageBitmap(CollageState.image2);
						secondImage.setScaleType(ScaleType.CENTER_CROP);
						secondMatrixSaved = false;
					} else {
						secondImage.setImageBitmap(CollageState.image2);
						secondImage.setScaleType(ScaleType.MATRIX);
						secondImage.setImageMatrix(MatrixStore.matrix2);
						secondMatrix.set(MatrixStore.matrix2);
					}
				}

			}
		}

		if (requestCode == 3) {
			if (resultCode == Activity.RESULT_OK) {
				if (CollageState.image3 != null) {
					if (CollageState.image3.getWidth() <= 500) {
						thirdImage.setImageBitmap(CollageState.image3);
						thirdImage.setScaleType(ScaleType.CENTER_CROP);
						thirdMatrixSaved = false;
					} else {
						thirdImage.setImageBitmap(CollageState.image3);
						thirdImage.setScaleType(ScaleType.MATRIX);
						thirdImage.setImageMatrix(MatrixStore.matrix3);
						thirdMatrix.set(MatrixStore.matrix3);
					}
				}
			}

		}
	}

	ImageView secondImage;
	ImageView thirdImage;

	/**
	 * Every OnGestureListener callback returns false or does nothing; only the double-tap
	 * listeners set on each detector change anything.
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
	 * Callbacks for the shared touch detector; onStart records the gesture's focus point and
	 * finger vector as the baseline that onScale measures against.
	 */
	private class TouchTransformListener extends MultiTouchDetector.MultiTouchAdapter {
		
		private float lastCenterX;
		private float lastCenterY;
		private PointVector rotationTracker = new PointVector();

		public boolean allowTranslate = true;

		public boolean allowRotate = true;

		public boolean allowScale = true;

		public float  minScale    = 0.1f;

		public float  maxScale    = 10.0f;

		@Override
		public boolean onStart(View v, MultiTouchDetector detector) {
			lastCenterX = detector.getFocusX();
			lastCenterY = detector.getFocusY();
			rotationTracker.set(detector.getDelta());

			
			return true;
		}

		@Override
		public boolean onScale(View v, MultiTouchDetector detector) {
			// Builds one transform step from the detector's scale factor, the angle between the
			// start vector and the current one, and the focus movement, pivoting at the starting
			// focus, with the scale limits attached; it returns false.
			TransformInfo info = new TransformInfo();
			info.scale = allowScale ? detector.getScaleFactor() : 1.0f;
			info.rotation = allowTranslate ? PointVector.angleBetween(rotationTracker, detector.getDelta()) : 0.0f;
			info.translateX = allowRotate ? detector.getFocusX() - lastCenterX : 0.0f;
			info.translateY = allowRotate ? detector.getFocusY() - lastCenterY : 0.0f;
			info.pivotX = lastCenterX;
			info.pivotY = lastCenterY;
			info.minLimit = minScale;
			info.maxLimit = maxScale;

			
			return false;
		}
	}

	/**
	 * Plain value holder for one transform step: translation, scale, rotation, pivot point and the
	 * allowed scale range.
	 */
	private class TransformInfo {
		
		public float translateX;
		public float translateY;
		public float scale;
		public float rotation;
		public float pivotX;
		public float pivotY;
		public float minLimit;
		public float maxLimit;
	}
	
	/**
	 * Angle in degrees of the vector from pointer 1 to pointer 0, in the range -180 to 180;
	 * pointer 0 at (100,0) with pointer 1 at (0,0) gives 0, and moving pointer 0 to (0,100) gives
	 * 90. Needs at least two pointers.
	 */
	private float angleOf(MotionEvent event) {
		double deltaX = (event.getX(0) - event.getX(1));
		double deltaY = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(deltaY, deltaX);
		return (float) Math.toDegrees(radians);
	}

	
	
	/**
	 * Distance between the first two pointers; (0,0) and (30,40) give 50. Needs at least two
	 * pointers.
	 */
	private float spacingOf(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Writes the average of the first two pointers into the caller's point instead of allocating
	 * one; (0,0) and (30,40) give (15,20).
	 */
	private void midpointOf(PointF point, MotionEvent event) {
		point.set((event.getX(0) + event.getX(1)) / 2,
				(event.getY(0) + event.getY(1)) / 2);
	}

	// Builds a text description of the touch event; the result is not used.
	private void logTouchEvent(MotionEvent event) {
		// Indexed directly by the masked action code, so it names codes 0 to 9, with placeholder
		// names for 7 to 9.
		String[] labels = new String[] { "DOWN", "UP", "MOVE", "CANCEL",
				"OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };
		StringBuilder msg = new StringBuilder();
		int action = event.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;
		msg.append("event ACTION_").append(labels[actionCode]);
		if (actionCode == MotionEvent.ACTION_POINTER_DOWN
				|| actionCode == MotionEvent.ACTION_POINTER_UP) {
			// For pointer actions, shifting by ACTION_POINTER_ID_SHIFT extracts the pointer index
			// packed into the action's upper bits.
			msg.append("(pid ").append(
					action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
			msg.append(")");
		}
		msg.append("[");
		// Each pointer is listed as its index, its id and its integer coordinates, separated by
		// semicolons.
		for (int i = 0; i < event.getPointerCount(); i++) {
			msg.append("#").append(i);

			msg.append("(pid ").append(event.getPointerId(i));
			msg.append(")=").append((int) event.getX(i));
			msg.append(",").append((int) event.getY(i));
			if (i + 1 < event.getPointerCount())
				msg.append(";");
		}
		msg.append("]");
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The dialog is dismissed before the fragment goes away so its window does not outlive the
		// fragment.
		if (choiceDialog != null) choiceDialog.dismiss();
		super.onDestroy();
		System.gc();
	}
}
