/*
 * Lets the user pan, pinch-scale and rotate three photos inside a three-slot collage, and replace
 * any of them. onCreateView builds the views, background, rounded corner overlays, replace dialog
 * and three touch listeners. onActivityCreated then creates the gesture detectors and loads each
 * slot's bitmap and saved matrix from CollageState, FrameFlags and MatrixStore. Each gesture
 * rebuilds a slot's working matrix from the copy saved in MatrixStore when the gesture started,
 * and writes the result back there when the finger lifts. A double tap picks a slot and opens the
 * dialog; Yes launches FolderActivity, and onActivityResult reloads that slot from CollageState.
 */
package com.velradex.the.photo.collage.editor;

import android.annotation.SuppressLint;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
 * Edits the three photo slots of a three-frame collage. Each slot has its own image matrix,
 * gesture detector, corner overlay, drag mode and start point. The pinch state below is shared,
 * and every ACTION_DOWN on any slot resets it.
 */
public class ImageEditFragment2 extends Fragment implements GestureDetector.OnGestureListener{

	ImageView firstImage;
	ImageView secondImage;
	ImageView thirdImage;
	/**
	 * Working image matrices, one per slot. The touch listeners rebuild them on every move and
	 * push them to the views.
	 */
	private Matrix firstMatrix;
	private Matrix secondMatrix;
	private Matrix thirdMatrix;
	/**
	 * False until the slot's first ACTION_DOWN copies the view's current image matrix.
	 * onActivityResult clears it again when it shows a small image with CENTER_CROP.
	 */
	private boolean firstMatrixInitialized;
	private boolean secondMatrixInitialized;
	private boolean thirdMatrixInitialized;
	/**
	 * Created in onActivityCreated, so the touch listeners rely on that having run before any
	 * touch arrives. Each one carries the double-tap listener for its slot.
	 */
	private GestureDetector firstGestureDetector;
	private GestureDetector secondGestureDetector;
	private GestureDetector thirdGestureDetector;
	/**
	 * Each corner's layout listener sets its flag on the first pass, so the overlay bitmap is
	 * built once even though the listener stays registered.
	 */
	private boolean firstCornerCreated;
	private boolean secondCornerCreated;
	private boolean thirdCornerCreated;
	private ImageView firstCornerImage;
	private ImageView secondCornerImage;
	private ImageView thirdCornerImage;
	/**
	 * Holds the most recently built overlay bitmap; each of the three layout listeners overwrites
	 * it.
	 */
	private Bitmap renderedBitmap;
	/**
	 * Both use CollageState.margin on all four sides. The first and third photos share
	 * outerLayoutParams; the second uses innerLayoutParams.
	 */
	RelativeLayout.LayoutParams outerLayoutParams = null;
	RelativeLayout.LayoutParams innerLayoutParams = null;
	/**
	 * A slot listener's touchMode: 0 = no gesture, 1 = one-finger drag, 2 = two-finger scale and
	 * rotate.
	 */
	float startRotation = 0;
	/**
	 * Scale pivot for a pinch, set at ACTION_POINTER_DOWN and shared by all three listeners.
	 */
	PointF midPoint = new PointF();
	/**
	 * Finger distance at ACTION_POINTER_DOWN. During a pinch, each move's scale factor is the new
	 * distance divided by this value.
	 */
	float startDistance = 1f;
	/**
	 * Non-null only while a two-finger gesture is active; rotation is applied only when it is set.
	 */
	float[] pointerCoordinates = null;
	float currentRotation = 0;
	/**
	 * Sees every event first. While it reports a gesture in progress, the slot's GestureDetector
	 * is not given the event.
	 */
	private MultiTouchDetector mDetector;

	/**
	 * Built on each onCreateView and shown by a double tap on any slot.
	 */
	Dialog confirmDialog;
	/**
	 * The slot (1 to 3) whose double tap opened the dialog. It is 0 before any double tap, and
	 * then Yes only closes the dialog.
	 */
	int selectedSlot = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Allocated before onCreateView and onActivityCreated run, because both the touch
		// listeners and the restore code call set on these matrices.
		firstMatrix = new Matrix();
		secondMatrix = new Matrix();
		thirdMatrix = new Matrix();
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View editView = inflater.inflate(R.layout.triple8_fragment_layout,
				container, false);
		firstImage = (ImageView) editView
				.findViewById(R.id.image_division2_firstframe_1);
		secondImage = (ImageView) editView
				.findViewById(R.id.image_division2_firstframe_2);
		thirdImage = (ImageView) editView
				.findViewById(R.id.image_division2_firstframe_3);

		firstCornerImage = (ImageView) editView
				.findViewById(R.id.image_division2_secondframe_corner);
		secondCornerImage = (ImageView) editView
				.findViewById(R.id.image_division2_secondframe_corner1);
		thirdCornerImage = (ImageView) editView
				.findViewById(R.id.image_division2_secondframe_corner2);
		// With no background bitmap, the container gets the flat CollageState.backgroundColor.
		// Otherwise the bitmap becomes its background drawable.
		if (CollageState.backgroundBitmap == null) {
			editView.findViewById(R.id.linny).setBackgroundColor(CollageState.backgroundColor);
		} else {
			// setBackground exists only from API 16, so older devices use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < 16) {
				editView.findViewById(R.id.linny).setBackgroundDrawable(
						new BitmapDrawable(getResources(), CollageState.backgroundBitmap));
			} else {
				editView.findViewById(R.id.linny).setBackground(
						new BitmapDrawable(getResources(), CollageState.backgroundBitmap));
			}
		}
		outerLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		outerLayoutParams.setMargins(CollageState.margin,CollageState.margin,CollageState.margin,CollageState.margin);
		innerLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		innerLayoutParams.setMargins(CollageState.margin,CollageState.margin,CollageState.margin,CollageState.margin);
		firstImage.setLayoutParams(outerLayoutParams);
		secondImage.setLayoutParams(innerLayoutParams);
		thirdImage.setLayoutParams(outerLayoutParams);
		// Width and height are 0 until layout, so the overlay is built on the first layout pass.
		// The size is also stored in CollageState. A null bitmap leaves the corner empty.
		firstCornerImage.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (!firstCornerCreated) {
							firstCornerCreated = true;
							CollageState.firstWidth = firstCornerImage.getWidth();
							CollageState.firstHeight = firstCornerImage.getHeight();
							renderedBitmap = HomeActivity.createRoundedBitmap(
									CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius,CollageState.margin);
							if (renderedBitmap != null) {
								firstCornerImage.setImageBitmap(renderedBitmap);
							}
						}
					}

				});
		secondCornerImage.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (!secondCornerCreated) {
							secondCornerCreated = true;
							CollageState.secondWidth = secondCornerImage.getWidth();
							CollageState.secondHeight = secondCornerImage.getHeight();
							renderedBitmap = HomeActivity.createRoundedBitmap(
									CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius,CollageState.margin);
							if (renderedBitmap != null) {
								secondCornerImage
										.setImageBitmap(renderedBitmap);
							}
						}
					}

				});
		thirdCornerImage.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (!thirdCornerCreated) {
							thirdCornerCreated = true;
							CollageState.thirdWidth = thirdCornerImage.getWidth();
							CollageState.thirdHeight = thirdCornerImage.getHeight();
							renderedBitmap = HomeActivity.createRoundedBitmap(
									CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius,CollageState.margin);
							if (renderedBitmap != null) {
								thirdCornerImage.setImageBitmap(renderedBitmap);
							}
						}
					}

				});
		
		confirmDialog = null;
		confirmDialog = new Dialog(getActivity(),
				R.style.DialogSlideAnimationTopDown);
		// requestWindowFeature has to be called before setContentView, so this order is required.
		confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflaterAlert = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View confirmationDialog = inflaterAlert.inflate(
				R.layout.alert_dialog, null);

		confirmDialog.setContentView(confirmationDialog);
		confirmDialog.setCancelable(true);
		// The window background is transparent, so only the inflated alert layout shows, centred
		// on screen.
		confirmDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		confirmDialog.getWindow().setGravity(Gravity.CENTER);

		Button no = (Button) confirmationDialog.findViewById(R.id.no);
		Button yes = (Button) confirmationDialog.findViewById(R.id.yes);
		no.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				confirmDialog.cancel();
			}
		});

		yes.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The slot number is also the request code and the "from" extra, so
				// onActivityResult can tell which slot to reload.
				if (selectedSlot == 1) {
					Intent newIntent = new Intent(getActivity(),
							FolderActivity.class);
					newIntent.putExtra("from", 1);
					startActivityForResult(newIntent, 1);
				} else if (selectedSlot == 2) {
					Intent newIntent = new Intent(getActivity(),
							FolderActivity.class);
					newIntent.putExtra("from", 2);
					startActivityForResult(newIntent, 2);
				} else if (selectedSlot == 3) {
					Intent newIntent = new Intent(getActivity(),
							FolderActivity.class);
					newIntent.putExtra("from", 3);
					startActivityForResult(newIntent, 3);
				}
				confirmDialog.cancel();
			}
		});
		mDetector = new MultiTouchDetector(new TransformListener());
		// The multi-touch detector sees each event first. If it is not mid-gesture, the
		// GestureDetector gets the event so double taps are caught. The switch then drives this
		// slot's drag and pinch on firstMatrix. startTouchPoint and touchMode belong to this
		// listener alone.
		firstImage.setOnTouchListener(new OnTouchListener() {
			PointF startTouchPoint = new PointF();
			int touchMode = 0;

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView vii = (ImageView) v;
				mDetector.handleTouch(vii, event);
				boolean handle = mDetector.isInProgress();
				if (!handle) {
					handle = firstGestureDetector.onTouchEvent(event);
				}

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// On the slot's first touch, the matrix the view computed for its current
					// scale type is copied before switching to MATRIX. This keeps the photo's
					// on-screen placement when the matrix takes over.
					if (!firstMatrixInitialized) {
						Matrix mat = firstImage.getImageMatrix();
						firstMatrix.set(mat);
						firstImage.setScaleType(ScaleType.MATRIX);
						firstMatrixInitialized = true;
					}
					
					// Marks slot 1 as the one being edited in HomeActivity.
					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect = 1;

					// Saves the gesture's baseline. Every ACTION_MOVE restarts from it, so offsets
					// are measured from the touch point rather than summed event by event.
					MatrixStore.matrix1.set(firstMatrix);
					startTouchPoint.set(event.getX(), event.getY());
					touchMode = 1;
					pointerCoordinates = null;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					// When a second finger lands, distance, midpoint and angle are captured from
					// pointers 0 and 1. The current matrix becomes the new baseline, so the drag
					// done so far is kept.
					startDistance = pointerDistance(event);
					MatrixStore.matrix1.set(firstMatrix);
					computeMidpoint(midPoint, event);
					touchMode = 2;
					pointerCoordinates = new float[4];
					pointerCoordinates[0] = event.getX(0);
					pointerCoordinates[1] = event.getX(1);
					pointerCoordinates[2] = event.getY(0);
					pointerCoordinates[3] = event.getY(1);
					startRotation = rotationAngle(event);
					break;

				// On lift or cancel, the finished matrix is stored in MatrixStore.matrix1, which
				// onActivityCreated and onActivityResult load back for this slot.
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					MatrixStore.matrix1.set(firstMatrix);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					// Mode 0 stops the remaining finger from dragging until the next ACTION_DOWN,
					// and the matrix stays where the pinch left it.
					touchMode = 0;
					pointerCoordinates = null;
					break;

				case MotionEvent.ACTION_MOVE:
					// Drag example: a touch that started at (100,100) and is now at (130,90) gives
					// postTranslate(30,-10) on the saved baseline.
					if (touchMode == 1) {
						firstMatrix.set(MatrixStore.matrix1);
						firstMatrix.postTranslate(
								event.getX() - startTouchPoint.x,
								event.getY() - startTouchPoint.y);
					} else if (touchMode == 2 && event.getPointerCount() == 2) {
						float newDistance = pointerDistance(event);
						firstMatrix.set(MatrixStore.matrix1);
						// Scaling applies only when the fingers are more than 10 px apart. For
						// example, a baseline of 200 px and a current distance of 300 px give
						// scale 1.5 about midPoint. When the fingers are closer, only the rotation
						// is applied.
						if (newDistance > 10f) {
							float scale = newDistance / startDistance;
							firstMatrix.postScale(scale, scale, midPoint.x,
									midPoint.y);
						}
						if (pointerCoordinates != null) {
							// Rotation pivots on the view's centre (integer half of its measured
							// size), not on the finger midpoint. A delta that crosses the ±180
							// wrap of atan2, such as 170 − (−170) = 340, equals −20 degrees mod
							// 360, so the wrap does not change the result.
							currentRotation = rotationAngle(event);
							float deltaAngle = currentRotation - startRotation;
							firstMatrix.postRotate(deltaAngle,
									vii.getMeasuredWidth() / 2,
									vii.getMeasuredHeight() / 2);
						}
					}
					break;

				}
				// The matrix is pushed to the view on every event, including events that did not
				// change it.
				vii.setImageMatrix(firstMatrix);
				if (!handle) {
					handle = mDetector.handleTouch(vii, event);
				}
				
				// True while the multi-touch detector is mid-gesture, or when the gesture detector
				// or the second handleTouch call reports the event handled.
				return handle;
			}
		});

		// Same flow as the first slot, using secondMatrix, MatrixStore.matrix2, selectedEffect 2
		// and secondGestureDetector.
		secondImage.setOnTouchListener(new OnTouchListener() {
			PointF startTouchPoint = new PointF();
			int touchMode = 0;

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView vii = (ImageView) v;
				mDetector.handleTouch(vii, event);
				boolean handle = mDetector.isInProgress();
				if (!handle) {
					handle = secondGestureDetector.onTouchEvent(event);
				}

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					if (!secondMatrixInitialized) {
						Matrix mat = secondImage.getImageMatrix();
						secondMatrix.set(mat);
						secondImage.setScaleType(ScaleType.MATRIX);
						secondMatrixInitialized = true;
					}

					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect = 2;
					MatrixStore.matrix2.set(secondMatrix);
					startTouchPoint.set(event.getX(), event.getY());
					touchMode = 1;
					pointerCoordinates = null;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					startDistance = pointerDistance(event);
					MatrixStore.matrix2.set(secondMatrix);
					computeMidpoint(midPoint, event);
					touchMode = 2;
					pointerCoordinates = new float[4];
					pointerCoordinates[0] = event.getX(0);
					pointerCoordinates[1] = event.getX(1);
					pointerCoordinates[2] = event.getY(0);
					pointerCoordinates[3] = event.getY(1);
					startRotation = rotationAngle(event);
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					MatrixStore.matrix2.set(secondMatrix);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					pointerCoordinates = null;
					break;

				case MotionEvent.ACTION_MOVE:
					if (touchMode == 1) {
						secondMatrix.set(MatrixStore.matrix2);
						secondMatrix.postTranslate(
								event.getX() - startTouchPoint.x,
								event.getY() - startTouchPoint.y);
					} else if (touchMode == 2 && event.getPointerCount() == 2) {
						float newDistance = pointerDistance(event);
						secondMatrix.set(MatrixStore.matrix2);
						if (newDistance > 10f) {
							float scale = newDistance / startDistance;
							secondMatrix.postScale(scale, scale, midPoint.x,
									midPoint.y);
						}
						if (pointerCoordinates != null) {
							currentRotation = rotationAngle(event);
							float deltaAngle = currentRotation - startRotation;
							secondMatrix.postRotate(deltaAngle,
									vii.getMeasuredWidth() / 2,
									vii.getMeasuredHeight() / 2);
						}
					}
					break;

				}
				vii.setImageMatrix(secondMatrix);
				if (!handle) {
					handle = mDetector.handleTouch(vii, event);
				}
				return handle;
			}
		});

		// Same flow as the first slot, using thirdMatrix, MatrixStore.matrix3, selectedEffect 3
		// and thirdGestureDetector.
		thirdImage.setOnTouchListener(new OnTouchListener() {
			PointF startTouchPoint = new PointF();
			int touchMode = 0;

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView vii = (ImageView) v;
				logTouchEvent(event);
				mDetector.handleTouch(vii, event);
				boolean handle = mDetector.isInProgress();
				if (!handle) {
					handle = thirdGestureDetector.onTouchEvent(event);
				}

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					if (!thirdMatrixInitialized) {
						Matrix mat = thirdImage.getImageMatrix();
						thirdMatrix.set(mat);
						thirdImage.setScaleType(ScaleType.MATRIX);
						thirdMatrixInitialized = true;
					}

					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect = 3;
					MatrixStore.matrix3.set(thirdMatrix);
					startTouchPoint.set(event.getX(), event.getY());
					touchMode = 1;
					pointerCoordinates = null;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					startDistance = pointerDistance(event);
					MatrixStore.matrix3.set(thirdMatrix);
					computeMidpoint(midPoint, event);
					touchMode = 2;
					pointerCoordinates = new float[4];
					pointerCoordinates[0] = event.getX(0);
					pointerCoordinates[1] = event.getX(1);
					pointerCoordinates[2] = event.getY(0);
					pointerCoordinates[3] = event.getY(1);
					startRotation = rotationAngle(event);
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					MatrixStore.matrix3.set(thirdMatrix);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					pointerCoordinates = null;
					break;

				case MotionEvent.ACTION_MOVE:
					if (touchMode == 1) {
						thirdMatrix.set(MatrixStore.matrix3);
						thirdMatrix.postTranslate(
								event.getX() - startTouchPoint.x,
								event.getY() - startTouchPoint.y);
					} else if (touchMode == 2 && event.getPointerCount() == 2) {
						float newDistance = pointerDistance(event);
						thirdMatrix.set(MatrixStore.matrix3);
						if (newDistance > 10f) {
							float scale = newDistance / startDistance;
							thirdMatrix.postScale(scale, scale, midPoint.x,
									midPoint.y);
						}
						if (pointerCoordinates != null) {
							currentRotation = rotationAngle(event);
							float deltaAngle = currentRotation - startRotation;
							thirdMatrix.postRotate(deltaAngle,
									vii.getMeasuredWidth() / 2,
									vii.getMeasuredHeight() / 2);
						}
					}
					break;

				}
				vii.setImageMatrix(thirdMatrix);
				if (!handle) {
					handle = mDetector.handleTouch(vii, event);
				}
				return handle;
			}
		});
		return editView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Each detector uses this fragment as its OnGestureListener, whose callbacks do nothing.
		// The slot's behaviour lives in its double-tap listener.
		firstGestureDetector = new GestureDetector(this);
		firstGestureDetector
				.setOnDoubleTapListener(new OnDoubleTapListener() {

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// The slot is recorded before the dialog shows, because the Yes handler
						// reads selectedSlot when it is clicked.
						selectedSlot = 1;
						confirmDialog.show();
						return false;
					}

					@Override
					public boolean onDoubleTapEvent(MotionEvent e) {
						return false;
					}
				});
		// Restore rules for each slot: an edited photo comes back with its saved matrix. Otherwise
		// an image up to 500 px wide keeps the layout's scale type, and a wider one is shown
		// through MatrixStore.matrix1. With no image, the slot stays as inflated.
		if (FrameFlags.edited1) {
			firstImage.setImageBitmap(CollageState.editedPhoto1);
			firstImage.setScaleType(ScaleType.MATRIX);
			firstImage.setImageMatrix(MatrixStore.matrix1);
			firstMatrix.set(MatrixStore.matrix1);
		} else {
			if (CollageState.image1 != null) {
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
		// Same restore rules as slot 1, using slot 2's photo, flag and matrix.
		if (FrameFlags.edited2) {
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
		// Same restore rules as slot 1, using slot 3's photo, flag and matrix.
		if (FrameFlags.edited3) {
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
						confirmDialog.show();
						return false;
					}

					@Override
					public boolean onDoubleTapEvent(MotionEvent e) {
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
			public boolean onDoubleTap(MotionEvent e) {
				selectedSlot = 3;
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
	 * Request codes 1 to 3 are the slot numbers. The picked image is read from CollageState, not
	 * from the result Intent. A cancelled or non-OK result leaves the slot unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Example: a 480 px wide image gets CENTER_CROP, and the flag is cleared so the next touch
		// captures the centre-crop matrix. An image 501 px or wider is shown through
		// MatrixStore.matrix1 instead.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			if (CollageState.image1 != null) {
				if (CollageState.image1.getWidth() <= 500) {
					firstImage.setImageBitmap(CollageState.image1);
					firstImage.setScaleType(ScaleType.CENTER_CROP);
					firstMatrixInitialized = false;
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
					secondMatrixInitialized = false;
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
					thirdMatrixInitialized = false;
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
	 * Every OnGestureListener callback here does nothing and returns false. They exist only
	 * because GestureDetector needs a base listener.
	 */
	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}
	/**
	 * Returns the angle in degrees of the vector from pointer 1 to pointer 0, in (−180, 180]. For
	 * (100,40) and (300,80), atan2(−40, −200) gives about −168.7. The event needs at least two
	 * pointers.
	 */
	private float rotationAngle(MotionEvent e) {
		double delta_x = (e.getX(0) - e.getX(1));
		double delta_y = (e.getY(0) - e.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}
	/**
	 * Returns the Euclidean distance between pointers 0 and 1. For (100,40) and (300,80) it is
	 * √(200² + 40²) ≈ 204.0. The event needs at least two pointers.
	 */
	private float pointerDistance(MotionEvent e) {
		float x = e.getX(0) - e.getX(1);
		float y = e.getY(0) - e.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Sets point to half the summed coordinates of pointers 0 and 1. For (100,40) and
	 * (300,80) that is (200,60).
	 */
	private void computeMidpoint(PointF point, MotionEvent e) {
		float x = e.getX(0) + e.getX(1);
		float y = e.getY(0) + e.getY(1);
		point.set(x / 2, y / 2);
	}
	private void logTouchEvent(MotionEvent e) {
		String[] names = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
				"POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };
		StringBuilder sb = new StringBuilder();
		int action = e.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;
		sb.append("event ACTION_").append(names[actionCode]);
		if (actionCode == MotionEvent.ACTION_POINTER_DOWN
				|| actionCode == MotionEvent.ACTION_POINTER_UP) {
			sb.append("(pid ").append(
					action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
			sb.append(")");
		}
		sb.append("[");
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
	 * Receives mDetector's callbacks. onStart records the focus point and pointer vector as a
	 * baseline, and onScale measures scale, angle and translation against that baseline.
	 */
	private class TransformListener extends MultiTouchDetector.MultiTouchAdapter {
		private float startX;
		private float startY;

		private PointVector startVector = new PointVector();

		public boolean rotateEnabled = true;
		public boolean translateEnabled = true;
		public boolean scaleEnabled = true;

		public float minScale = .1f;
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
			TransformInfo info = new TransformInfo();
			// Disabled features give neutral values: scale 1, angle 0, translation 0. For example,
			// a focus that moved from (200,60) to (230,50) gives deltaX 30 and deltaY −10.
			info.scaleFactor = (scaleEnabled ? detector.getScaleFactor() : 1f);
			info.deltaAngle = (rotateEnabled ? PointVector.angleBetween(startVector,
					detector.getDelta()) : 0f);
			info.deltaX = (translateEnabled ? detector.getFocusX() - startX : 0f);
			info.deltaY = (translateEnabled ? detector.getFocusY() - startY : 0f);
			info.pivotX = startX;
			info.pivotY = startY;
			info.minimumScale = minScale;
			info.maximumScale = maxScale;

			return false;
		}
	}

	/**
	 * Holds one transform step: translation, scale factor, rotation, pivot and the allowed scale
	 * range.
	 */
	private class TransformInfo {
		public float deltaX;
		public float deltaY;
		public float scaleFactor;
		public float deltaAngle; // rotation degrees
		public float pivotX;
		public float pivotY;
		public float minimumScale;
		public float maximumScale;
	}
	@Override
	public void onPause(){
		super.onPause();
	}
	@Override
	public void onDestroy(){
		// The dialog is dismissed if it was built, so its window is not left attached after the
		// fragment is destroyed.
		if (confirmDialog != null) confirmDialog.dismiss();
		super.onDestroy();
		System.gc();
	}
}
