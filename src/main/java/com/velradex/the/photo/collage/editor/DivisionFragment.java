/*
 * Shows three photo frames of a collage layout and lets the user move, pinch-scale and rotate each
 * photo with touch, or double-tap a frame to pick a new photo. onCreate builds the three working
 * matrices, onCreateView inflates the layout and wires the corner overlays, the confirm dialog and
 * the three touch listeners, and onActivityCreated builds the gesture detectors those listeners
 * call and restores each frame's photo. Photos, edit flags and saved matrices live in the static
 * CollageState, FrameFlags and MatrixStore, so transforms survive a rebuild of the fragment. A
 * picked photo comes back through onActivityResult, keyed by frame number 1 to 3.
 */
package com.velradex.the.photo.collage.editor;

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
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.velradex.the.photo.collage.FolderActivity;
import com.velradex.the.photo.collage.HomeActivity;
import com.velradex.the.photo.collage.MatrixStore;
import com.velradex.the.photo.collage.MultiTouchDetector;
import com.velradex.the.photo.collage.PointVector;
import com.velradex.the.photo.collage.R;
import com.velradex.the.photo.collage.CollageState;
import com.velradex.the.photo.collage.FrameFlags;

public class DivisionFragment extends Fragment implements OnGestureListener {

	// Editing touch options
	float baseAngle = 0.0f;

	/**
	 * Pinch state shared by all three touch listeners: the pivot, the finger distance and the
	 * finger angle, all taken when the second finger goes down and read on each later move.
	 */
	PointF pinchCenter = new PointF();
	float baseSpan = 1;
	/**
	 * Holds the two fingers' x and y at the second finger's press; a non-null array is what allows
	 * rotation during a move.
	 */
	float[] pointerCoords = null;
	float currentAngle = 0.0f;

	/**
	 * Feeds every touch on the three frames; while it reports a gesture in progress, the gesture
	 * detectors are skipped.
	 */
	private MultiTouchDetector multiTouchDetector;

	/**
	 * Built in onActivityCreated, so the touch listeners rely on that callback having run before
	 * the first touch.
	 */
	private GestureDetector firstGestureDetector;

	private GestureDetector secondGestureDetector;

	private GestureDetector thirdGestureDetector;

	ImageView firstImage;
	ImageView secondImage;
	ImageView thirdImage;
	/**
	 * Overlay views that receive a rounded-corner bitmap sized to their measured bounds.
	 */
	private ImageView firstCorner;
	private ImageView secondCorner;
	private ImageView thirdCorner;

	/**
	 * Working matrix for each frame; the touch code rebuilds it on each move from the baseline
	 * held in MatrixStore.
	 */
	private Matrix firstMatrix;
	private Matrix secondMatrix;
	private Matrix thirdMatrix;
	/**
	 * False until a frame's first press copies the view's current image matrix into its working
	 * matrix; onActivityResult clears it for small picked photos.
	 */
	private boolean firstMatrixSaved;
	private boolean secondMatrixSaved;
	private boolean thirdMatrixSaved;

	/**
	 * Shared by all three layout callbacks, so it only ever holds the most recently built corner
	 * bitmap.
	 */
	private Bitmap generatedBitmap;

	private boolean firstBitmapCreated;
	private boolean secondBitmapCreated;
	private boolean thirdBitmapCreated;

	Dialog alertDialog;
	/**
	 * Frame (1 to 3) whose double-tap opened the dialog; the Yes button reads it to choose the
	 * picker request code.
	 */
	int selectedFrame = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created here rather than in onCreateView, so each matrix outlives view rebuilds while
		// the fragment instance lives.
		firstMatrix = new Matrix();
		secondMatrix = new Matrix();
		thirdMatrix = new Matrix();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
	        final ViewGroup viewGroup, final Bundle bundle) {
		// The layout root is not attached here; the framework attaches the returned view.
		final View view = inflater.inflate(R.layout.triple1_fragment_layout,
		        viewGroup, false);
		firstImage = (ImageView) view
		        .findViewById(R.id.image_division2_firstframe_1);
		secondImage = (ImageView) view
		        .findViewById(R.id.image_division2_firstframe_2);
		thirdImage = (ImageView) view
		        .findViewById(R.id.image_division2_firstframe_3);
		firstCorner = (ImageView) view
		        .findViewById(R.id.image_division2_secondframe_corner);
		secondCorner = (ImageView) view
		        .findViewById(R.id.image_division2_secondframe_corner1);
		thirdCorner = (ImageView) view
		        .findViewById(R.id.image_division2_secondframe_corner2);

		// Set background picture to design the image-views
		if (CollageState.backgroundBitmap == null) {
			view.findViewById(R.id.linny).setBackgroundColor(
			        CollageState.backgroundColor);
		} else {
			view.findViewById(R.id.linny).setBackground(
			        new BitmapDrawable(getResources(), CollageState.backgroundBitmap));
		}

		// One LayoutParams instance is shared by the second and third frames, so both get the same
		// CollageState.margin on every side.
		otherLayoutParams = new RelativeLayout.LayoutParams(
		        ViewGroup.LayoutParams.MATCH_PARENT,
		        ViewGroup.LayoutParams.MATCH_PARENT);
		otherLayoutParams.setMargins(CollageState.margin,
		        CollageState.margin, CollageState.margin,
		        CollageState.margin);
		// Set layout parameter for 1st image
		firstLayoutParams = new RelativeLayout.LayoutParams(
		        ViewGroup.LayoutParams.MATCH_PARENT,
		        ViewGroup.LayoutParams.MATCH_PARENT);
		firstLayoutParams.setMargins(CollageState.margin,
		        CollageState.margin, CollageState.margin,
		        CollageState.margin);
		firstImage.setLayoutParams(firstLayoutParams);

		// Set layout parameters for other images
		secondImage.setLayoutParams(otherLayoutParams);
		thirdImage.setLayoutParams(otherLayoutParams);

		// Corner views have no size until layout, so the rounded corner bitmap is built in the
		// first global layout pass. The flag stops later passes from rebuilding it. The measured
		// size is also published to CollageState for other code to read.
		firstCorner.getViewTreeObserver().addOnGlobalLayoutListener(
		        new OnGlobalLayoutListener() {

			        @Override
			        public void onGlobalLayout() {
				        if (!firstBitmapCreated) {
					        firstBitmapCreated = true;
					        CollageState.firstWidth = firstCorner
					                .getWidth();
					        CollageState.firstHeight = firstCorner
					                .getHeight();
					        // The bitmap size comes from the just-measured corner view; a null
					        // result leaves the corner view without an image.
					        generatedBitmap = HomeActivity
					                .createRoundedBitmap(
					                        CollageState.firstWidth,
					                        CollageState.firstHeight,
					                        CollageState.cornerRadius,
					                        CollageState.margin);
					        if (generatedBitmap != null) {
						        firstCorner.setImageBitmap(generatedBitmap);
					        }
				        }
			        }
		        });
		secondCorner.getViewTreeObserver().addOnGlobalLayoutListener(
		        new OnGlobalLayoutListener() {

			        @Override
			        public void onGlobalLayout() {
				        if (!secondBitmapCreated) {
					        secondBitmapCreated = true;
					        CollageState.secondWidth = secondCorner
					                .getWidth();
					        CollageState.secondHeight = secondCorner
					                .getHeight();
					        generatedBitmap = HomeActivity
					                .createRoundedBitmap(
					                        CollageState.secondWidth,
					                        CollageState.secondHeight,
					                        CollageState.cornerRadius,
					                        CollageState.margin);
					        if (generatedBitmap != null) {
						        secondCorner.setImageBitmap(generatedBitmap);
					        }
				        }
			        }
		        });
		thirdCorner.getViewTreeObserver().addOnGlobalLayoutListener(
		        new OnGlobalLayoutListener() {

			        @Override
			        public void onGlobalLayout() {
				        if (!thirdBitmapCreated) {
					        thirdBitmapCreated = true;
					        CollageState.thirdWidth = thirdCorner
					                .getWidth();
					        CollageState.thirdHeight = thirdCorner
					                .getHeight();
					        generatedBitmap = HomeActivity
					                .createRoundedBitmap(
					                        CollageState.thirdWidth,
					                        CollageState.thirdHeight,
					                        CollageState.cornerRadius,
					                        CollageState.margin);
					        if (generatedBitmap != null) {
						        thirdCorner.setImageBitmap(generatedBitmap);
					        }
				        }
			        }
		        });

		// initialize Dialog instance
		alertDialog = null;
		// Confirmation dialog reused for all frames: untitled, transparent, centred and
		// dismissible by back or outside touch.
		alertDialog = new Dialog(getActivity(),
		        R.style.DialogSlideAnimationTopDown);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		final LayoutInflater layoutInflater = (LayoutInflater) getActivity()
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = layoutInflater.inflate(R.layout.alert_dialog, null);

		alertDialog.setContentView(layout);
		alertDialog.setCancelable(true);
		alertDialog.getWindow().setBackgroundDrawable(
		        new ColorDrawable(android.graphics.Color.TRANSPARENT));
		alertDialog.getWindow().setGravity(Gravity.CENTER);
		final Button buttonNo = (Button) layout.findViewById(R.id.no);
		final Button buttonYes = (Button) layout.findViewById(R.id.yes);

		buttonNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				alertDialog.cancel();
			}
		});

		buttonYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				// Request code and the "from" extra both equal the frame number, so
				// onActivityResult can tell which frame to refill; with selectedFrame 0 nothing is
				// launched and the dialog only closes.
				if (selectedFrame == 1) {
					final Intent photoPickerIntent2 = new Intent(
					        getActivity(), FolderActivity.class);
					photoPickerIntent2.putExtra("from", 1);
					startActivityForResult(photoPickerIntent2, 1);
				} else if (selectedFrame == 2) {
					final Intent photoPickerIntent2 = new Intent(
					        getActivity(), FolderActivity.class);
					photoPickerIntent2.putExtra("from", 2);
					startActivityForResult(photoPickerIntent2, 2);
				} else if (selectedFrame == 3) {
					final Intent photoPickerIntent2 = new Intent(
					        getActivity(), FolderActivity.class);
					photoPickerIntent2.putExtra("from", 3);
					startActivityForResult(photoPickerIntent2, 3);
				}
				alertDialog.cancel();
			}
		});

		// One detector and one TransformListener serve all three frames.
		multiTouchDetector = new MultiTouchDetector(
		        new TransformListener());

		// Set touch listeners for imageview
		firstImage.setOnTouchListener(new View.OnTouchListener() {
			// Finger position at the press; it is not moved on later moves, so each drag offset is
			// measured from the press, not from the previous event.
			PointF lastTouchPoint = new PointF();
			// 0 means idle, 1 one-finger drag, 2 two-finger scale and rotate.
			int touchMode = 0;
			@Override
			public boolean onTouch(final View view, final MotionEvent event) {
				final ImageView theImg = (ImageView) view;
				multiTouchDetector.handleTouch(theImg, event);

				// A multi-touch gesture in progress takes priority; only otherwise does the
				// double-tap detector see the event.
				boolean consumed = multiTouchDetector.isInProgress();
				if (!consumed) {
					consumed = firstGestureDetector.onTouchEvent(event);
				}

				// Masking drops the pointer index bits so secondary-finger presses and releases
				// match the POINTER cases.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// The first press copies what the layout's scale type drew into the working
					// matrix before switching to MATRIX, so the photo does not jump on the first
					// touch.
					if (!firstMatrixSaved) {
						final Matrix oldMatrix = firstImage
						        .getImageMatrix();
						firstMatrix.set(oldMatrix);
						firstImage.setScaleType(ScaleType.MATRIX);

						firstMatrixSaved = true;
					}
					// Marks frame 1 in HomeActivity.selectedEffect after calling
					// HomeActivity.clearEditMode.
					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect = 1;
					// Snapshot of the matrix at press time; each drag move starts again from this
					// snapshot.
					MatrixStore.matrix1.set(firstMatrix);
					lastTouchPoint.set(event.getX(), event.getY());
					touchMode = 1; // On finger down, we are in drag mode
					pointerCoords = null;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					// The span, pivot, snapshot and angle taken here are the baseline every later
					// two-finger move is measured against.
					baseSpan = pointerSpan(event);
					MatrixStore.matrix1.set(firstMatrix);
					computeMidpoint(pinchCenter, event);
					touchMode = 2; // On another finger down, we are in
							// scale/rotate mode

					pointerCoords = new float[4];
					// Only two pointers are read; any third finger is ignored.
					pointerCoords[0] = event.getX(0);
					pointerCoords[1] = event.getX(1);
					pointerCoords[2] = event.getY(0);
					pointerCoords[3] = event.getY(1);
					baseAngle = pointerAngle(event);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Storing the final matrix makes it the starting point of the next gesture and
					// of the restore in onActivityCreated.
					MatrixStore.matrix1.set(firstMatrix);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					// After one of two fingers lifts, moves do nothing until a fresh press
					// restarts drag mode, so the remaining finger cannot yank the photo.
					touchMode = 0;
					pointerCoords = null;
					break;
				case MotionEvent.ACTION_MOVE:
					if (touchMode == 1) {

						// Drag
						firstMatrix.set(MatrixStore.matrix1);
						// Offset from the press, applied to the snapshot: press at (100,100) and a
						// move to (130,90) gives a shift of (30,-10) from the snapshot, not added
						// on top of earlier moves.
						firstMatrix.postTranslate(event.getX()
						        - lastTouchPoint.x, event.getY()
						        - lastTouchPoint.y);
					} else if (touchMode == 2) {
						// Moves with a third finger down are skipped, leaving the matrix at the
						// snapshot for that event.
						if (event.getPointerCount() == 2) {
							final float pointerSpan = pointerSpan(event);
							firstMatrix.set(MatrixStore.matrix1);

							// Spans of 10 px or less skip scaling, which avoids huge or tiny
							// factors when the fingers nearly touch.
							if (pointerSpan > 10f) {
								// Scale is the span ratio to the press: base 200 px and now 300 px
								// gives 1.5, about the midpoint of the fingers at the press.
								final float mScale = pointerSpan
								        / baseSpan;
								firstMatrix.postScale(mScale, mScale,
								        pinchCenter.x, pinchCenter.y);
							}

							// Rotation is the angle change since the second finger went down,
							// about the view's centre rather than the pinch pivot: a base of 30
							// degrees and now 45 turns the photo 15 degrees.
							if (pointerCoords != null) {
								currentAngle = pointerAngle(event);
								final float delta_angle = currentAngle
								        - baseAngle;
								firstMatrix.postRotate(delta_angle,
								        theImg.getMeasuredWidth() / 2,
								        theImg.getMeasuredHeight() / 2);
							}
						}
					}
					break;
				}

				// Perform the transformation
				theImg.setImageMatrix(firstMatrix);

				if (!consumed) {
					consumed = multiTouchDetector.handleTouch(theImg,
					        event);
				}
				return consumed;
			}
		});

		// Same handling as the first frame, using matrix2, the saved flag for frame 2 and frame
		// number 2.
		secondImage.setOnTouchListener(new View.OnTouchListener() {
			PointF lastTouchPoint = new PointF();
			int touchMode = 0;
			@Override
			public boolean onTouch(final View view, final MotionEvent event) {
				final ImageView theImg = (ImageView) view;
				multiTouchDetector.handleTouch(theImg, event);

				boolean consumed = multiTouchDetector.isInProgress();
				if (!consumed) {
					consumed = secondGestureDetector.onTouchEvent(event);
				}

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					if (!secondMatrixSaved) {
						final Matrix oldMatrix = secondImage
						        .getImageMatrix();
						secondMatrix.set(oldMatrix);
						secondImage.setScaleType(ScaleType.MATRIX);
						secondMatrixSaved = true;
					}
					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect = 2;
					MatrixStore.matrix2.set(secondMatrix);
					lastTouchPoint.set(event.getX(), event.getY());
					touchMode = 1; // On finger down, we are in drag mode
					pointerCoords = null;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					baseSpan = pointerSpan(event);
					MatrixStore.matrix2.set(secondMatrix);
					computeMidpoint(pinchCenter, event);
					touchMode = 2; // On another finger down, we are in
							// scale/rotate mode

					pointerCoords = new float[4];
					pointerCoords[0] = event.getX(0);
					pointerCoords[1] = event.getX(1);
					pointerCoords[2] = event.getY(0);
					pointerCoords[3] = event.getY(1);
					baseAngle = pointerAngle(event);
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

						// Drag
						secondMatrix.set(MatrixStore.matrix2);
						secondMatrix.postTranslate(
						        event.getX() - lastTouchPoint.x,
						        event.getY() - lastTouchPoint.y);
					} else if (touchMode == 2) {
						if (event.getPointerCount() == 2) {
							final float pointerSpan = pointerSpan(event);
							secondMatrix.set(MatrixStore.matrix2);

							if (pointerSpan > 10f) {
								final float mScale = pointerSpan
								        / baseSpan;
								secondMatrix.postScale(mScale, mScale,
								        pinchCenter.x, pinchCenter.y);
							}

							if (pointerCoords != null) {
								currentAngle = pointerAngle(event);
								final float delta_angle = currentAngle
								        - baseAngle;
								secondMatrix.postRotate(delta_angle,
								        theImg.getMeasuredWidth() / 2,
								        theImg.getMeasuredHeight() / 2);
							}
						}
					}
					break;
				}

				// Perform the transformation
				theImg.setImageMatrix(secondMatrix);

				if (!consumed) {
					consumed = multiTouchDetector.handleTouch(theImg,
					        event);
				}
				return consumed;
			}
		});

		// Same handling as the first frame with matrix3 and frame number 3; it also passes each
		// event to logTouchEvent.
		thirdImage.setOnTouchListener(new View.OnTouchListener() {
			PointF lastTouchPoint = new PointF();
			int touchMode = 0;
			@Override
			public boolean onTouch(final View view, final MotionEvent event) {
				final ImageView theImg = (ImageView) view;
				logTouchEvent(event);

				multiTouchDetector.handleTouch(theImg, event);

				boolean consumed = multiTouchDetector.isInProgress();
				if (!consumed) {
					consumed = thirdGestureDetector.onTouchEvent(event);
				}

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					if (!thirdMatrixSaved) {
						final Matrix oldMatrix = thirdImage
						        .getImageMatrix();
						thirdMatrix.set(oldMatrix);
						thirdImage.setScaleType(ScaleType.MATRIX);
						thirdMatrixSaved = true;
					}
					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect = 3;
					MatrixStore.matrix3.set(thirdMatrix);
					lastTouchPoint.set(event.getX(), event.getY());
					touchMode = 1; // On finger down, we are in drag mode
					pointerCoords = null;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					baseSpan = pointerSpan(event);
					MatrixStore.matrix3.set(thirdMatrix);
					computeMidpoint(pinchCenter, event);
					touchMode = 2; // On another finger down, we are in
							// scale/rotate mode

					pointerCoords = new float[4];
					pointerCoords[0] = event.getX(0);
					pointerCoords[1] = event.getX(1);
					pointerCoords[2] = event.getY(0);
					pointerCoords[3] = event.getY(1);
					baseAngle = pointerAngle(event);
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

						// Drag
						thirdMatrix.set(MatrixStore.matrix3);
						thirdMatrix.postTranslate(
						        event.getX() - lastTouchPoint.x,
						        event.getY() - lastTouchPoint.y);
					} else if (touchMode == 2) {
						if (event.getPointerCount() == 2) {
							final float pointerSpan = pointerSpan(event);
							thirdMatrix.set(MatrixStore.matrix3);

							if (pointerSpan > 10f) {
								final float mScale = pointerSpan / baseSpan;
								thirdMatrix.postScale(mScale, mScale,
								        pinchCenter.x, pinchCenter.y);
							}

							if (pointerCoords != null) {
								currentAngle = pointerAngle(event);
								final float delta_angle = currentAngle
								        - baseAngle;
								thirdMatrix.postRotate(delta_angle, theImg
								        .getMeasuredWidth() / 2, theImg
								        .getMeasuredHeight() / 2);
							}
						}
					}
					break;
				}

				// Perform the transformation
				theImg.setImageMatrix(thirdMatrix);

				if (!consumed) {
					consumed = multiTouchDetector.handleTouch(theImg,
					        event);
				}
				return consumed;
			}
		});
		return view;
	}

	/**
	 * Built in onCreateView; the first frame gets its own instance and the other two share one.
	 */
	RelativeLayout.LayoutParams otherLayoutParams = null, firstLayoutParams = null;

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Intializing the detector object
		firstGestureDetector = new GestureDetector(this);

		// Set the gesture detector as the double tap

		// listener.
		firstGestureDetector
		        .setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
			        // Only this first frame's listener returns true for a confirmed single tap;
			        // the second and third return false.
			        @Override
			        public boolean onSingleTapConfirmed(final MotionEvent e) {
				        return true;
			        }

			        @Override
			        public boolean onDoubleTap(final MotionEvent e) {
				        // A double-tap records the frame and asks for confirmation; the picker is
				        // started only from the Yes button.
				        selectedFrame = 1;
				        alertDialog.show();
				        return false;
			        }

			        @Override
			        public boolean onDoubleTapEvent(final MotionEvent e) {

				        return false;
			        }
		        });

		// An edited photo always shows through MATRIX with its stored matrix, and the working
		// matrix is synced so the next gesture continues from it.
		if (FrameFlags.edited1 == true) {
			firstImage.setImageBitmap(CollageState.editedPhoto1);
			firstImage.setScaleType(ScaleType.MATRIX);
			firstImage.setImageMatrix(MatrixStore.matrix1);
			firstMatrix.set(MatrixStore.matrix1);
		} else {
			if (CollageState.image1 != null) {
				// A photo up to 500 px wide keeps the layout's scale type: 480 px is drawn as the
				// layout defines, while 1024 px switches to MATRIX and reuses matrix1.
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

		if (FrameFlags.edited2 == true) {
			secondImage.setImageBitmap(CollageState.editedPhoto2);
			secondImage.setScaleType(ScaleType.MATRIX);
			secondImage.setImageMatrix(MatrixStore.matrix2);
			secondMatrix.set(MatrixStore.matrix2);
		} else {
			if (CollageState.image2 != null) {
				if (CollageState.image2.getWidth() <= 500) {
					secondImage.setImageBitmap(CollageState.image2);
				} else {
					secondImage.setImageBitmap(CollageState.image2);
					secondImage.setScaleType(ScaleType.MATRIX);
					secondImage.setImageMatrix(MatrixStore.matrix2);
					secondMatrix.set(MatrixStore.matrix2);
				}
			}
		}

		if (FrameFlags.edited3 == true) {
			thirdImage.setImageBitmap(CollageState.editedPhoto3);
			thirdImage.setScaleType(ScaleType.MATRIX);
			thirdImage.setImageMatrix(MatrixStore.matrix3);
			thirdMatrix.set(MatrixStore.matrix3);
		} else {
			if (CollageState.image3 != null) {
				if (CollageState.image3.getWidth() <= 500) {
					thirdImage.setImageBitmap(CollageState.image3);
				} else {
					thirdImage.setImageBitmap(CollageState.image3);
					thirdImage.setScaleType(ScaleType.MATRIX);
					thirdImage.setImageMatrix(MatrixStore.matrix3);
					thirdMatrix.set(MatrixStore.matrix3);
				}
			}
		}

		// The second and third detectors differ from the first only in the frame number they
		// record.
		secondGestureDetector = new GestureDetector(this);
		secondGestureDetector
		        .setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
			        @Override
			        public boolean onSingleTapConfirmed(final MotionEvent e) {
				        return false;
			        }

			        @Override
			        public boolean onDoubleTap(final MotionEvent e) {
				        selectedFrame = 2;
				        alertDialog.show();
				        return false;
			        }

			        @Override
			        public boolean onDoubleTapEvent(final MotionEvent e) {

				        return false;
			        }
		        });

		thirdGestureDetector = new GestureDetector(this);
		thirdGestureDetector
		        .setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
			        @Override
			        public boolean onSingleTapConfirmed(final MotionEvent e) {
				        return false;
			        }

			        @Override
			        public boolean onDoubleTap(final MotionEvent e) {
				        selectedFrame = 3;
				        alertDialog.show();
				        return false;
			        }

			        @Override
			        public boolean onDoubleTapEvent(final MotionEvent e) {

				        return false;
			        }
		        });
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
	        final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picked bitmap is read from CollageState, not from the result intent. A null bitmap or
		// a result other than RESULT_OK leaves the frame unchanged.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			if (CollageState.image1 != null) {
				// A small picked photo goes to CENTER_CROP and its saved flag is cleared, so the
				// next press recaptures the crop matrix; a wide one reuses the stored matrix and
				// keeps its flag.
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

		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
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

		if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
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

	/**
	 * The fragment is the base listener for all three gesture detectors; each callback returns
	 * false or does nothing, so only the double-tap listeners act.
	 */
	@Override
	public boolean onDown(final MotionEvent e) {

		return false;
	}

	@Override
	public void onShowPress(final MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(final MotionEvent e) {

		return false;
	}

	@Override
	public boolean onScroll(final MotionEvent e1, final MotionEvent e2,
	        final float distanceX, final float distanceY) {

		return false;
	}

	@Override
	public void onLongPress(final MotionEvent e) {

	}

	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2,
	        final float velocityX, final float velocityY) {

		return false;
	}

	// Determine the space between the first two fingers
	private float pointerSpan(final MotionEvent event) {
		// Straight-line distance between pointers 0 and 1: (0,0) and (30,40) give 50.
		final float xPos = event.getX(0) - event.getX(1);
		final float yPos = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(xPos * xPos + yPos * yPos);
	}

	// Calculate the pivot point used for pinch scaling from the first two fingers
	private void computeMidpoint(final PointF point, final MotionEvent event) {
		final float x = event.getX(0) + event.getX(1);
		final float y = event.getY(0) + event.getY(1);
		// Both sums are halved. Fingers at (100,200) and (300,400) give a pivot of
		// (200,300).
		point.set(x / 2.0f, y / 2.0f);
	}

	// Calculate the degree to be rotated by.
	private float pointerAngle(final MotionEvent event) {
		// Angle in degrees of the line from pointer 1 to pointer 0: pointer 0 at (200,200) and
		// pointer 1 at (100,100) give atan2(100,100), which is 45.
		final double radians = Math.atan2(event.getY(0) - event.getY(1),
		        event.getX(0) - event.getX(1));
		return (float) Math.toDegrees(radians);
	}

	// =============================================
	// Builds a description of a touch event; the result is not used
	// =============================================

	private void logTouchEvent(final MotionEvent event) {
		// Indexed by the masked action code; codes 7 to 9 get placeholder labels, and a code above
		// 9 would overrun the array.
		final String[] ACTION_MAP = { "DOWN", "UP", "MOVE", "CANCEL",
		        "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };

		final StringBuilder stringBuilder = new StringBuilder();
		final int action = event.getAction();
		final int actionCode = action & MotionEvent.ACTION_MASK;
		stringBuilder.append("event ACTION_").append(ACTION_MAP[actionCode]);
		if (actionCode == MotionEvent.ACTION_POINTER_DOWN
		        || actionCode == MotionEvent.ACTION_POINTER_UP) {
			// Shifting by ACTION_POINTER_ID_SHIFT extracts the pointer index packed into the
			// action.
			stringBuilder.append("(pid ").append(
			        action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
			stringBuilder.append(")");
		}
		stringBuilder.append("[");
		// Appends each pointer as its index, its id and its truncated x,y, separated by
		// semicolons.
		for (int i = 0; i < event.getPointerCount(); i++) {
			stringBuilder.append("#").append(i);
			stringBuilder.append("(pid ").append(event.getPointerId(i));
			stringBuilder.append(")=").append((int) event.getX(i));
			stringBuilder.append(",").append((int) event.getY(i));
			if (i + 1 < event.getPointerCount()) {
				stringBuilder.append(";");
			}
		}
		stringBuilder.append("]");
	}

	/**
	 * Per-event transform that TransformListener.onScale fills: translation, scale factor,
	 * rotation in degrees, the focus point and the scale limits.
	 */
	private class TransformParams {
		public float translateX;
		public float translateY;
		public float scale;
		public float rotation;
		public float focusX;
		public float focusY;
		public float minScaleLimit;
		public float maxScaleLimit;
	}

	private class TransformListener extends
	        MultiTouchDetector.MultiTouchAdapter {
		/**
		 * Focus point and finger vector from the start of a multi-touch gesture; onScale measures
		 * each change against them.
		 */
		private float lastFocusX, lastFocusY;
		private PointVector lastVector = new PointVector();
		public boolean translateEnabled = true;
		public boolean rotateEnabled = true;
		public boolean scaleEnabled = true;
		public float minScale = 0.1f;
		public float maxScale = 10.0f;

		@Override
		public boolean onStart(final View view,
		        final MultiTouchDetector detector) {
			// Records the gesture's starting focus and finger vector; returning true accepts the
			// gesture.
			lastFocusX = detector.getFocusX();
			lastFocusY = detector.getFocusY();
			lastVector.set(detector.getDelta());
			return true;
		}

		@Override
		public boolean onScale(final View view, final MultiTouchDetector detector) {
			final TransformParams params = new TransformParams();

			// Each disabled component falls back to its neutral value: scale 1, rotation 0,
			// translation 0.
			params.scale = scaleEnabled ? detector.getScaleFactor() : 1.0f;

			// Rotation is the angle between the starting finger vector and the current one, as
			// PointVector.angleBetween computes it.
			params.rotation = rotateEnabled ? PointVector.angleBetween(
			        lastVector, detector.getDelta()) : 0.0f;

			// Translation is how far the focus point has moved since onStart, not since the
			// previous event.
			params.translateX = translateEnabled ? detector.getFocusX()
			        - lastFocusX : 0.0f;
			params.translateY = translateEnabled ? detector.getFocusY()
			        - lastFocusY : 0.0f;

			params.focusX = lastFocusX;
			params.focusY = lastFocusY;

			params.minScaleLimit = minScale;
			params.maxScaleLimit = maxScale;

			return false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Dismisses the dialog if it still exists when the fragment is destroyed.
		if (alertDialog != null) alertDialog.dismiss();
		super.onDestroy();
		System.gc();
	}
}
