/*
 * Builds the five-frame collage screen and lets the user move, scale and rotate the image in each
 * frame, or pick a new one. onCreateView inflates the layout, applies the margin and background
 * from CollageState and builds the confirm dialog. It also installs a touch listener per frame
 * that edits that frame's Matrix. onActivityCreated, which runs after onCreateView, creates the
 * per-frame tap detectors and puts back each frame's image and its matrix saved in MatrixStore. A
 * double tap records the frame number and shows the dialog; "yes" opens FolderActivity with that
 * number as request code, and onActivityResult reloads the matching frame from CollageState.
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
import android.widget.RelativeLayout.LayoutParams;

import com.velradex.the.photo.collage.FolderActivity;
import com.velradex.the.photo.collage.HomeActivity;
import com.velradex.the.photo.collage.R;
import com.velradex.the.photo.collage.CollageState;
import com.velradex.the.photo.collage.MatrixStore;
import com.velradex.the.photo.collage.FrameFlags;
import com.velradex.the.photo.collage.MultiTouchDetector;
import com.velradex.the.photo.collage.PointVector;

/**
 * Collage screen with five image frames. Each frame can be dragged with one finger and scaled and
 * rotated with two. A double tap asks whether to pick a new image for that frame. Decoded images
 * reach this class through the static fields of CollageState, not through Intent data.
 */
@SuppressWarnings("deprecation")
public class CollageFragment2 extends Fragment implements OnGestureListener {

	/**
	 * The five image frames. The digit in each name is the frame number used by doubleTapFrame,
	 * the request codes, HomeActivity.selectedEffect and the MatrixStore and CollageState fields.
	 */
	ImageView frame1, frame2, frame3, frame4, frame5;
	/**
	 * One dialog shared by all frames; doubleTapFrame tells its "yes" button which frame asked.
	 */
	Dialog confirmDialog;

	/**
	 * frameParams is used by frames 3 to 5 and cornerParams by frames 1 and 2; both get the same
	 * margin from CollageState.margin.
	 */
	RelativeLayout.LayoutParams frameParams = null;
	RelativeLayout.LayoutParams cornerParams = null;

	/**
	 * Created in onActivityCreated, not onCreateView; the touch listeners only read them when a
	 * touch arrives, after both callbacks have run.
	 */
	private GestureDetector tapDetector1, tapDetector2, tapDetector3, tapDetector4, tapDetector5;
	private MultiTouchDetector multiTouch;

	/**
	 * Gesture state shared by all five frame listeners: 0 = idle, 1 = one-finger drag, 2 =
	 * two-finger scale and rotate. ACTION_DOWN and ACTION_POINTER_DOWN reset it for whichever
	 * frame is touched.
	 */
	int touchMode = 0;
	/**
	 * Angle in degrees between the two fingers when the second one went down; each move rotates by
	 * the current angle minus this one.
	 */
	float startAngle = 0;
	/**
	 * Finger position at ACTION_DOWN, used only by frame 1's listener; frames 2 to 5 declare their
	 * own startPoint.
	 */
	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	/**
	 * Finger distance at ACTION_POINTER_DOWN, never below 10 px, so the scale ratio never divides
	 * by a tiny number.
	 */
	float startSpread = 1f;
	/**
	 * Non-null only during a two-finger gesture; the move handler rotates only while it is set.
	 */
	float[] pointerCoords = null;
	float currentAngle = 0f;
	/**
	 * Frame whose double tap opened the dialog, 1 to 5; 0 until the first double tap.
	 */
	int doubleTapFrame = 0;

	/**
	 * Live matrix per frame. During a gesture it is rebuilt from the MatrixStore snapshot on each
	 * move, and it is copied back to MatrixStore when the finger lifts.
	 */
	private Matrix matrix1, matrix2, matrix3, matrix4, matrix5;

	private ImageView cornerView1, cornerView2, cornerView3, cornerView4, cornerView5;
	/**
	 * Last rounded bitmap built by any of the five layout listeners; each listener overwrites it.
	 */
	private Bitmap previewBitmap;
	
	/**
	 * One-shot guards for the layout listeners. The listeners stay registered, so without these
	 * every later layout would rebuild the corner bitmaps.
	 */
	private boolean cornerReady, corner1Ready, corner2Ready, corner3Ready, corner4Ready;
	/**
	 * False until a frame's first ACTION_DOWN. That first touch copies the frame's current image
	 * matrix before switching to MATRIX scale type, so the image does not jump.
	 */
	private boolean touchInit1, touchInit2, touchInit3, touchInit4, touchInit5;

	/**
	 * Only allocates the five matrices, as identity; the real values arrive from MatrixStore in
	 * onActivityCreated or from the first touch.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		matrix1 = new Matrix();
		matrix2 = new Matrix();
		matrix3 = new Matrix();
		matrix4 = new Matrix();
		matrix5 = new Matrix();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.five2_fragment_layout, container, false);
		frame1 = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_1);
		frame2 = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_2);
		frame3 = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_3);
		frame4 = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_4);
		frame5 = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_5);
		cornerView1 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner);
		cornerView2 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner1);
		cornerView3 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner2);
		cornerView4 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner3);
		cornerView5 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner4);

		// With no background bitmap in CollageState, the container gets the plain background
		// colour instead.
		if (CollageState.backgroundBitmap == null)
			rootView.findViewById(R.id.linny).setBackgroundColor(CollageState.backgroundColor);
		else {
			// View.setBackground exists only from API 16, so older devices use the deprecated
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < 16)
				rootView.findViewById(R.id.linny).setBackgroundDrawable(new BitmapDrawable(getResources(), CollageState.backgroundBitmap));
			else
				rootView.findViewById(R.id.linny).setBackground(new BitmapDrawable(getResources(), CollageState.backgroundBitmap));
		}

		frameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		frameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
		cornerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		cornerParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
		frame1.setLayoutParams(cornerParams);
		frame2.setLayoutParams(cornerParams);
		frame3.setLayoutParams(frameParams);
		frame4.setLayoutParams(frameParams);
		frame5.setLayoutParams(frameParams);

		// Width and height are 0 until the first layout pass, so the corner size is read in a
		// global-layout callback, not here.
		cornerView1.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (!cornerReady) {
					cornerReady = true;
					// The measured size is stored in static CollageState fields, where other code
					// can read it.
					CollageState.firstWidth = cornerView1.getWidth();
					CollageState.firstHeight = cornerView1.getHeight();

					// Makes a rounded bitmap the size of the measured corner view, using the
					// shared radius and margin. If it returns null, the view keeps its layout
					// image.
					previewBitmap = HomeActivity.createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
					if (previewBitmap != null)
						cornerView1.setImageBitmap(previewBitmap);
				}
			}
		});

		// Same as the first corner listener, for the second corner view and the CollageState
		// "second" size fields.
		cornerView2.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (!corner1Ready) {
					corner1Ready = true;
					CollageState.secondWidth = cornerView2.getWidth();
					CollageState.secondHeight = cornerView2.getHeight();

					previewBitmap = HomeActivity.createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
					if (previewBitmap != null)
						cornerView2.setImageBitmap(previewBitmap);
				}
			}
		});

		// Same as the first corner listener, for the third corner view and the "third" size
		// fields.
		cornerView3.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (!corner2Ready) {
					corner2Ready = true;
					CollageState.thirdWidth = cornerView3.getWidth();
					CollageState.thirdHeight = cornerView3.getHeight();

					previewBitmap = HomeActivity.createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
					if (previewBitmap != null)
						cornerView3.setImageBitmap(previewBitmap);
				}
			}
		});

		// Same as the first corner listener, for the fourth corner view and the "fourth" size
		// fields.
		cornerView4.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (!corner3Ready) {
					corner3Ready = true;
					CollageState.fourthWidth = cornerView4.getWidth();
					CollageState.fourthHeight = cornerView4.getHeight();

					previewBitmap = HomeActivity.createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.cornerRadius, CollageState.margin);
					if (previewBitmap != null)
						cornerView4.setImageBitmap(previewBitmap);
				}
			}
		});

		// Same as the first corner listener, for the fifth corner view and the "fifth" size
		// fields.
		cornerView5.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (!corner4Ready) {
					corner4Ready = true;
					CollageState.fifthWidth = cornerView5.getWidth();
					CollageState.fifthHeight = cornerView5.getHeight();

					previewBitmap = HomeActivity.createRoundedBitmap(CollageState.fifthWidth, CollageState.fifthHeight, CollageState.cornerRadius, CollageState.margin);
					if (previewBitmap != null)
						cornerView5.setImageBitmap(previewBitmap);
				}
			}
		});

		// Alert dialog
		confirmDialog = null;
		// The dialog is built once per view. It is cancelable, so back or an outside tap closes it
		// without changing doubleTapFrame.
		confirmDialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);
		confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater dialogInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = dialogInflater.inflate(R.layout.alert_dialog, null);
		confirmDialog.setContentView(dialogView);
		confirmDialog.setCancelable(true);
		// A transparent window background lets the shape drawn in alert_dialog show without the
		// default dialog frame.
		confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		confirmDialog.getWindow().setGravity(Gravity.CENTER);
		Button no = (Button) dialogView.findViewById(R.id.no);
		Button yes = (Button) dialogView.findViewById(R.id.yes);
		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// "No" closes the dialog; doubleTapFrame keeps its value until the next double tap
				// sets it again.
				confirmDialog.cancel();
			}
		});

		yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The extra "from" and the request code both equal the frame number, so
				// onActivityResult knows which frame to reload. If doubleTapFrame is still 0, no
				// branch matches and the dialog just closes.
				if (doubleTapFrame == 1) {
					Intent selectImage = new Intent(getActivity(), FolderActivity.class);
					selectImage.putExtra("from", 1);
					startActivityForResult(selectImage, 1);
				}

				else if (doubleTapFrame == 2) {
					Intent selectImage = new Intent(getActivity(), FolderActivity.class);
					selectImage.putExtra("from", 2);
					startActivityForResult(selectImage, 2);
				}

				else if (doubleTapFrame == 3) {
					Intent selectImage = new Intent(getActivity(), FolderActivity.class);
					selectImage.putExtra("from", 3);
					startActivityForResult(selectImage, 3);
				}

				else if (doubleTapFrame == 4) {
					Intent selectImage = new Intent(getActivity(), FolderActivity.class);
					selectImage.putExtra("from", 4);
					startActivityForResult(selectImage, 4);
				}

				else if (doubleTapFrame == 5) {
					Intent selectImage = new Intent(getActivity(), FolderActivity.class);
					selectImage.putExtra("from", 5);
					startActivityForResult(selectImage, 5);
				}

				// Closes the dialog after the picker has been started, and also when nothing was
				// started.
				confirmDialog.cancel();
			}
		});

		// One MultiTouchDetector is shared by all five frames; each listener passes its own view
		// with the event.
		multiTouch = new MultiTouchDetector(new GestureListener());

		// Touch handler for frame 1. It builds matrix1 from the snapshot in MatrixStore.matrix1
		// and the finger movement since the gesture began, then applies it to the view. The other
		// four listeners follow the same steps with their own matrix, store slot and tap detector.
		frame1.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView view = (ImageView) v;
				multiTouch.handleTouch(view, event);
				// While the multi-touch detector reports a gesture in progress, the event is not
				// passed to the double-tap detector, so a pinch is not read as taps.
				boolean resultValue = multiTouch.isInProgress();

				if (!resultValue) {
					resultValue = tapDetector1.onTouchEvent(event);
				}

				// ACTION_MASK removes the pointer-index bits, so ACTION_POINTER_DOWN and
				// ACTION_POINTER_UP match no matter which finger changed.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:

					// On the first touch, getImageMatrix still holds what the layout's scale type
					// computed, for example CENTER_CROP. Copying it keeps the image where it is
					// when the scale type switches to MATRIX.
					if (!touchInit1) {
						Matrix initMat = frame1.getImageMatrix();
						matrix1.set(initMat);
						frame1.setScaleType(ScaleType.MATRIX);
						touchInit1 = true;
					}

					// Marks frame 1 as the selected frame for HomeActivity, after calling
					// HomeActivity.clearEditMode.
					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect = 1;

					// Snapshot of the matrix at gesture start; every move below starts again from
					// this snapshot, so offsets are not added twice.
					MatrixStore.matrix1.set(matrix1);
					startPoint.set(event.getX(), event.getY());
					touchMode = 1;
					pointerCoords = null;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					// The spacing is the distance between fingers 0 and 1. With fingers at (0,0)
					// and (30,40) it is 50; at 4 px apart it is raised to 10.
					startSpread = Math.max(spacing(event), 10f);
					MatrixStore.matrix1.set(matrix1);
					// The scale pivot is fixed at the midpoint when the second finger lands. The
					// rotation below uses the view centre as its pivot.
					midPoint(midPoint, event);
					touchMode = 2;
					pointerCoords = new float[4];
					pointerCoords[0] = event.getX(0);
					pointerCoords[1] = event.getX(1);
					pointerCoords[2] = event.getY(0);
					pointerCoords[3] = event.getY(1);
					startAngle = rotationAngle(event);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Saves the finished pose, so the next gesture and onActivityCreated start
					// from it.
					MatrixStore.matrix1.set(matrix1);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					// After one of two fingers lifts, mode 0 stops the remaining finger from
					// dragging until a new ACTION_DOWN sets mode 1.
					touchMode = 0;
					pointerCoords = null;
					break;
				case MotionEvent.ACTION_MOVE:
					// Drag case: the offset is the total distance since ACTION_DOWN. Down at
					// (100,200) and now at (130,180) gives postTranslate(30, -20) on the snapshot.
					// The next branch runs only with exactly two pointers.
					if (touchMode == 1) {
						matrix1.set(MatrixStore.matrix1);
						matrix1.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
					} else if (touchMode == 2 && event.getPointerCount() == 2) {
						float newDist = spacing(event);
						matrix1.set(MatrixStore.matrix1);
						// Scales only while the fingers are more than 10 px apart. Example:
						// startSpread 50 and newDist 100 give scale 2 about midPoint; at 25 it
						// gives 0.5.
						if (newDist > 10f) {
							float scale = newDist / startSpread;
							matrix1.postScale(scale, scale, midPoint.x, midPoint.y);
						}
						if (pointerCoords != null) {
							// Adds the change in finger angle since ACTION_POINTER_DOWN. Starting
							// at 0° and now at 30° rotates 30° clockwise about the view centre,
							// whose coordinates are halved with int division.
							currentAngle = rotationAngle(event);
							float deltaAngle = currentAngle - startAngle;
							matrix1.postRotate(deltaAngle, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
						}
					}
					break;
				}

				// Runs for every event, including UP, so the view always shows matrix1.
				view.setImageMatrix(matrix1);

				if (!resultValue) {
					resultValue = multiTouch.handleTouch(view, event);
				}

				return resultValue;
			}
		});

		// Frame 2's listener: the same steps as frame 1 with matrix2, MatrixStore.matrix2 and
		// tapDetector2, but with its own startPoint field.
		frame2.setOnTouchListener(new OnTouchListener() {
			PointF startPoint = new PointF();
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView view = (ImageView) v;
				multiTouch.handleTouch(view, event);
				boolean resultValue = multiTouch.isInProgress();

				if (!resultValue) {
					resultValue = tapDetector2.onTouchEvent(event);
				}

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					if (!touchInit2) {
						Matrix initMat = frame2.getImageMatrix();
						matrix2.set(initMat);
						frame2.setScaleType(ScaleType.MATRIX);
						touchInit2 = true;
					}
					HomeActivity.clearEditMode();
					// Frame 2 becomes the selected frame in HomeActivity.
					HomeActivity.selectedEffect = 2;
					MatrixStore.matrix2.set(matrix2);
					startPoint.set(event.getX(), event.getY());
					touchMode = 1;
					pointerCoords = null;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					// Starting spread, midpoint and angle for the pinch are stored in the fields
					// shared with the other listeners.
					startSpread = Math.max(spacing(event), 10f);
					MatrixStore.matrix2.set(matrix2);
					midPoint(midPoint, event);
					touchMode = 2;
					pointerCoords = new float[4];
					pointerCoords[0] = event.getX(0);
					pointerCoords[1] = event.getX(1);
					pointerCoords[2] = event.getY(0);
					pointerCoords[3] = event.getY(1);
					startAngle = rotationAngle(event);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					MatrixStore.matrix2.set(matrix2);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					pointerCoords = null;
					break;
				case MotionEvent.ACTION_MOVE:
					// Drag and pinch rebuild matrix2 from MatrixStore.matrix2 each move, as in
					// frame 1.
					if (touchMode == 1) {
						matrix2.set(MatrixStore.matrix2);
						matrix2.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
					} else if (touchMode == 2 && event.getPointerCount() == 2) {
						float newDist = spacing(event);
						matrix2.set(MatrixStore.matrix2);
						if (newDist > 10f) {
							float scale = newDist / startSpread;
							matrix2.postScale(scale, scale, midPoint.x, midPoint.y);
						}
						if (pointerCoords != null) {
							currentAngle = rotationAngle(event);
							float deltaAngle = currentAngle - startAngle;
							matrix2.postRotate(deltaAngle, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
						}
					}
					break;
				}
				view.setImageMatrix(matrix2);
				if (!resultValue) {
					resultValue = multiTouch.handleTouch(view, event);
				}

				return resultValue;
			}
		});

		// Frame 3's listener: the same steps as frame 1 with matrix3, MatrixStore.matrix3,
		// tapDetector3 and its own startPoint; it also calls describeEvent on each event.
		frame3.setOnTouchListener(new OnTouchListener() {
			PointF startPoint = new PointF();
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView view = (ImageView) v;
				describeEvent(event);
				multiTouch.handleTouch(view, event);
				boolean resultValue = multiTouch.isInProgress();

				if (!resultValue) {
					resultValue = tapDetector3.onTouchEvent(event);
				}

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:

					if (!touchInit3) {
						Matrix initMat = frame3.getImageMatrix();
						matrix3.set(initMat);
						frame3.setScaleType(ScaleType.MATRIX);
						touchInit3 = true;
					}

					HomeActivity.clearEditMode();
					// Frame 3 becomes the selected frame in HomeActivity.
					HomeActivity.selectedEffect = 3;
					MatrixStore.matrix3.set(matrix3);
					startPoint.set(event.getX(), event.getY());
					touchMode = 1;
					pointerCoords = null;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					startSpread = Math.max(spacing(event), 10f);
					MatrixStore.matrix3.set(matrix3);
					midPoint(midPoint, event);
					touchMode = 2;
					pointerCoords = new float[4];
					pointerCoords[0] = event.getX(0);
					pointerCoords[1] = event.getX(1);
					pointerCoords[2] = event.getY(0);
					pointerCoords[3] = event.getY(1);
					startAngle = rotationAngle(event);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Lifting the last finger or a cancel copies matrix3 into the store, so the
					// pose survives the fragment being rebuilt.
					MatrixStore.matrix3.set(matrix3);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					pointerCoords = null;
					break;
				case MotionEvent.ACTION_MOVE:
					// Same drag and pinch maths as frame 1, with matrix3 and its snapshot.
					if (touchMode == 1) {
						matrix3.set(MatrixStore.matrix3);
						matrix3.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
					} else if (touchMode == 2 && event.getPointerCount() == 2) {
						float newDist = spacing(event);
						matrix3.set(MatrixStore.matrix3);
						if (newDist > 10f) {
							float scale = newDist / startSpread;
							matrix3.postScale(scale, scale, midPoint.x, midPoint.y);
						}
						if (pointerCoords != null) {
							currentAngle = rotationAngle(event);
							float deltaAngle = currentAngle - startAngle;
							matrix3.postRotate(deltaAngle, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
						}
					}
					break;
				}

				view.setImageMatrix(matrix3);

				if (!resultValue) {
					resultValue = multiTouch.handleTouch(view, event);
				}

				return resultValue;
			}
		});

		// Frame 4's listener: the same as frame 3's but with matrix4, MatrixStore.matrix4 and
		// tapDetector4.
		frame4.setOnTouchListener(new OnTouchListener() {
			PointF startPoint = new PointF();
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView view = (ImageView) v;
				describeEvent(event);
				multiTouch.handleTouch(view, event);
				boolean resultValue = multiTouch.isInProgress();

				if (!resultValue) {
					resultValue = tapDetector4.onTouchEvent(event);
				}

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:

					if (!touchInit4) {
						Matrix initMat = frame4.getImageMatrix();
						matrix4.set(initMat);
						frame4.setScaleType(ScaleType.MATRIX);
						touchInit4 = true;
					}

					HomeActivity.clearEditMode();
					// Frame 4 becomes the selected frame in HomeActivity.
					HomeActivity.selectedEffect = 4;
					MatrixStore.matrix4.set(matrix4);
					startPoint.set(event.getX(), event.getY());
					touchMode = 1;
					pointerCoords = null;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					startSpread = Math.max(spacing(event), 10f);
					MatrixStore.matrix4.set(matrix4);
					midPoint(midPoint, event);
					touchMode = 2;
					pointerCoords = new float[4];
					pointerCoords[0] = event.getX(0);
					pointerCoords[1] = event.getX(1);
					pointerCoords[2] = event.getY(0);
					pointerCoords[3] = event.getY(1);
					startAngle = rotationAngle(event);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					MatrixStore.matrix4.set(matrix4);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					pointerCoords = null;
					break;
				case MotionEvent.ACTION_MOVE:
					// Same drag and pinch maths as frame 1, with matrix4 and its snapshot.
					if (touchMode == 1) {
						matrix4.set(MatrixStore.matrix4);
						matrix4.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
					} else if (touchMode == 2 && event.getPointerCount() == 2) {
						float newDist = spacing(event);
						matrix4.set(MatrixStore.matrix4);
						if (newDist > 10f) {
							float scale = newDist / startSpread;
							matrix4.postScale(scale, scale, midPoint.x, midPoint.y);
						}
						if (pointerCoords != null) {
							currentAngle = rotationAngle(event);
							float deltaAngle = currentAngle - startAngle;
							matrix4.postRotate(deltaAngle, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
						}
					}
					break;
				}

				view.setImageMatrix(matrix4);

				if (!resultValue) {
					resultValue = multiTouch.handleTouch(view, event);
				}

				return resultValue;
			}
		});

		// Frame 5's listener: the same as frame 3's but with matrix5, MatrixStore.matrix5 and
		// tapDetector5.
		frame5.setOnTouchListener(new OnTouchListener() {
			PointF startPoint = new PointF();
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView view = (ImageView) v;
				describeEvent(event);
				multiTouch.handleTouch(view, event);
				boolean resultValue = multiTouch.isInProgress();

				if (!resultValue) {
					resultValue = tapDetector5.onTouchEvent(event);
				}

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					if (!touchInit5) {
						Matrix initMat = frame5.getImageMatrix();
						matrix5.set(initMat);
						frame5.setScaleType(ScaleType.MATRIX);
						touchInit5 = true;
					}
					HomeActivity.clearEditMode();
					// Frame 5 becomes the selected frame in HomeActivity.
					HomeActivity.selectedEffect = 5;
					MatrixStore.matrix5.set(matrix5);
					startPoint.set(event.getX(), event.getY());
					touchMode = 1;
					pointerCoords = null;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					startSpread = Math.max(spacing(event), 10f);
					MatrixStore.matrix5.set(matrix5);
					midPoint(midPoint, event);
					touchMode = 2;
					pointerCoords = new float[4];
					pointerCoords[0] = event.getX(0);
					pointerCoords[1] = event.getX(1);
					pointerCoords[2] = event.getY(0);
					pointerCoords[3] = event.getY(1);
					startAngle = rotationAngle(event);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					MatrixStore.matrix5.set(matrix5);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					pointerCoords = null;
					break;
				case MotionEvent.ACTION_MOVE:
					// Same drag and pinch maths as frame 1, with matrix5 and its snapshot.
					if (touchMode == 1) {
						matrix5.set(MatrixStore.matrix5);
						matrix5.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
					} else if (touchMode == 2 && event.getPointerCount() == 2) {
						float newDist = spacing(event);
						matrix5.set(MatrixStore.matrix5);
						if (newDist > 10f) {
							float scale = newDist / startSpread;
							matrix5.postScale(scale, scale, midPoint.x, midPoint.y);
						}
						if (pointerCoords != null) {
							currentAngle = rotationAngle(event);
							float deltaAngle = currentAngle - startAngle;
							matrix5.postRotate(deltaAngle, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
						}
					}
					break;
				}

				view.setImageMatrix(matrix5);

				if (!resultValue) {
					resultValue = multiTouch.handleTouch(view, event);
				}

				return resultValue;
			}
		});

		return rootView;
	}

	/**
	 * Runs after onCreateView, so the frames exist. It creates the tap detectors and puts each
	 * frame's image back from static state.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The fragment is passed as the basic gesture listener; its callbacks below do nothing.
		// The double-tap listener set next is what reacts.
		tapDetector1 = new GestureDetector(this);
		tapDetector1.setOnDoubleTapListener(new OnDoubleTapListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Stores which frame was double-tapped before showing the dialog, so "yes" opens
				// the picker for this frame.
				doubleTapFrame = 1;
				confirmDialog.show();
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}
		});

		// An edited photo takes priority over the original image. It is shown with the saved
		// matrix, and matrix1 is synced so the next touch continues from that pose.
		if (FrameFlags.edited1) {
			frame1.setImageBitmap(CollageState.editedPhoto1);
			frame1.setScaleType(ImageView.ScaleType.MATRIX);
			frame1.setImageMatrix(MatrixStore.matrix1);
			matrix1.set(MatrixStore.matrix1);
		} else if (CollageState.image1 != null) {
			// Images up to 500 px wide keep the layout's scale type. Wider ones use MATRIX with
			// the saved MatrixStore matrix; for example, a 1200 px image returns at its last
			// position and scale.
			if (CollageState.image1.getWidth() <= 500)
				frame1.setImageBitmap(CollageState.image1);
			else {
				frame1.setImageBitmap(CollageState.image1);
				frame1.setScaleType(ImageView.ScaleType.MATRIX);
				frame1.setImageMatrix(MatrixStore.matrix1);
				matrix1.set(MatrixStore.matrix1);
			}
		}

		// Frame 2 restore: the edited photo first, else image2, with the same 500 px width split.
		if (FrameFlags.edited2) {
			frame2.setImageBitmap(CollageState.editedPhoto2);
			frame2.setScaleType(ImageView.ScaleType.MATRIX);
			frame2.setImageMatrix(MatrixStore.matrix2);
			matrix2.set(MatrixStore.matrix2);
		} else if (CollageState.image2 != null) {
			if (CollageState.image2.getWidth() <= 500)
				frame2.setImageBitmap(CollageState.image2);
			else {
				frame2.setImageBitmap(CollageState.image2);
				frame2.setScaleType(ImageView.ScaleType.MATRIX);
				frame2.setImageMatrix(MatrixStore.matrix2);
				matrix2.set(MatrixStore.matrix2);
			}
		}

		// Frame 3 restore, with the same rules as frames 1 and 2.
		if (FrameFlags.edited3) {
			frame3.setImageBitmap(CollageState.editedPhoto3);
			frame3.setScaleType(ImageView.ScaleType.MATRIX);
			frame3.setImageMatrix(MatrixStore.matrix3);
			matrix3.set(MatrixStore.matrix3);
		} else if (CollageState.image3 != null) {
			if (CollageState.image3.getWidth() <= 500)
				frame3.setImageBitmap(CollageState.image3);
			else {
				frame3.setImageBitmap(CollageState.image3);
				frame3.setScaleType(ImageView.ScaleType.MATRIX);
				frame3.setImageMatrix(MatrixStore.matrix3);
				matrix3.set(MatrixStore.matrix3);
			}
		}

		// Frame 4 restore, with the same rules.
		if (FrameFlags.edited4) {
			frame4.setImageBitmap(CollageState.editedPhoto4);
			frame4.setScaleType(ImageView.ScaleType.MATRIX);
			frame4.setImageMatrix(MatrixStore.matrix4);
			matrix4.set(MatrixStore.matrix4);
		} else if (CollageState.image4 != null) {
			if (CollageState.image4.getWidth() <= 500)
				frame4.setImageBitmap(CollageState.image4);
			else {
				frame4.setImageBitmap(CollageState.image4);
				frame4.setScaleType(ImageView.ScaleType.MATRIX);
				frame4.setImageMatrix(MatrixStore.matrix4);
				matrix4.set(MatrixStore.matrix4);
			}
		}

		// Frame 5 restore, with the same rules.
		if (FrameFlags.edited5) {
			frame5.setImageBitmap(CollageState.editedPhoto5);
			frame5.setScaleType(ImageView.ScaleType.MATRIX);
			frame5.setImageMatrix(MatrixStore.matrix5);
			matrix5.set(MatrixStore.matrix5);
		} else if (CollageState.image5 != null) {
			if (CollageState.image5.getWidth() <= 500)
				frame5.setImageBitmap(CollageState.image5);
			else {
				frame5.setImageBitmap(CollageState.image5);
				frame5.setScaleType(ImageView.ScaleType.MATRIX);
				frame5.setImageMatrix(MatrixStore.matrix5);
				matrix5.set(MatrixStore.matrix5);
			}
		}

		// Double-tap detectors for frames 2 to 5. Each stores its own frame number in
		// doubleTapFrame and shows the shared dialog.
		tapDetector2 = new GestureDetector(this);
		tapDetector2.setOnDoubleTapListener(new OnDoubleTapListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				doubleTapFrame = 2;
				confirmDialog.show();
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}
		});

		tapDetector3 = new GestureDetector(this);
		tapDetector3.setOnDoubleTapListener(new OnDoubleTapListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				doubleTapFrame = 3;
				confirmDialog.show();

				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}
		});

		tapDetector4 = new GestureDetector(this);
		tapDetector4.setOnDoubleTapListener(new OnDoubleTapListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				doubleTapFrame = 4;
				confirmDialog.show();
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}
		});

		tapDetector5 = new GestureDetector(this);
		tapDetector5.setOnDoubleTapListener(new OnDoubleTapListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				doubleTapFrame = 5;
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
	 * The picker leaves the chosen bitmap in CollageState, not in the returned Intent. Only
	 * RESULT_OK with a non-null image changes a frame; otherwise the old image stays.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			if (CollageState.image1 != null) {
				// A small image is shown with CENTER_CROP, and touchInit1 is cleared so the next
				// touch copies that crop matrix before switching to MATRIX. A wider image uses the
				// stored matrix straight away.
				if (CollageState.image1.getWidth() <= 500) {
					frame1.setImageBitmap(CollageState.image1);
					frame1.setScaleType(ImageView.ScaleType.CENTER_CROP);
					touchInit1 = false;
				} else {
					frame1.setImageBitmap(CollageState.image1);
					frame1.setScaleType(ImageView.ScaleType.MATRIX);
					frame1.setImageMatrix(MatrixStore.matrix1);
					matrix1.set(MatrixStore.matrix1);
				}
			}
		}

		// Frame 2 result: the same 500 px width split as frame 1.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			if (CollageState.image2 != null) {
				if (CollageState.image2.getWidth() <= 500) {
					frame2.setImageBitmap(CollageState.image2);
					frame2.setScaleType(ImageView.ScaleType.CENTER_CROP);
					touchInit2 = false;
				} else {
					frame2.setImageBitmap(CollageState.image2);
					frame2.setScaleType(ImageView.ScaleType.MATRIX);
					frame2.setImageMatrix(MatrixStore.matrix2);
					matrix2.set(MatrixStore.matrix2);
				}
			}
		}

		// Frame 3 result: the same handling.
		if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
			if (CollageState.image3 != null) {
				if (CollageState.image3.getWidth() <= 500) {
					frame3.setImageBitmap(CollageState.image3);
					frame3.setScaleType(ImageView.ScaleType.CENTER_CROP);
					touchInit3 = false;
				} else {
					frame3.setImageBitmap(CollageState.image3);
					frame3.setScaleType(ImageView.ScaleType.MATRIX);
					frame3.setImageMatrix(MatrixStore.matrix3);
					matrix3.set(MatrixStore.matrix3);
				}
			}
		}

		// Frame 4 result: the same handling.
		if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
			if (CollageState.image4 != null) {
				if (CollageState.image4.getWidth() <= 500) {
					frame4.setImageBitmap(CollageState.image4);
					frame4.setScaleType(ImageView.ScaleType.CENTER_CROP);
					touchInit4 = false;
				} else {
					frame4.setImageBitmap(CollageState.image4);
					frame4.setScaleType(ImageView.ScaleType.MATRIX);
					frame4.setImageMatrix(MatrixStore.matrix4);
					matrix4.set(MatrixStore.matrix4);
				}
			}
		}

		// Frame 5 result: the same handling.
		if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
			if (CollageState.image5 != null) {
				if (CollageState.image5.getWidth() <= 500) {
					frame5.setImageBitmap(CollageState.image5);
					frame5.setScaleType(ImageView.ScaleType.CENTER_CROP);
					touchInit5 = false;
				} else {
					frame5.setImageBitmap(CollageState.image5);
					frame5.setScaleType(ImageView.ScaleType.MATRIX);
					frame5.setImageMatrix(MatrixStore.matrix5);
					matrix5.set(MatrixStore.matrix5);
				}
			}
		}
	}

	/**
	 * The OnGestureListener callbacks below are required by the GestureDetector constructor and do
	 * nothing; double taps are handled by the separate OnDoubleTapListener.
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
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	/**
	 * Angle of the line from finger 1 to finger 0, in degrees from -180 to 180, from atan2. Finger
	 * 0 at (10,0) and finger 1 at (0,0) give 0°; finger 0 at (0,10) gives 90°. Needs at least two
	 * pointers.
	 */
	private float rotationAngle(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * Distance between pointers 0 and 1. For example, (0,0) and (30,40) are 50 px apart.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Writes into the given point rather than returning a new one, so the shared midPoint field is
	 * reused. (0,0) and (30,40) give (15,20).
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	// Builds a text description of the event; the result is not used.
	private void describeEvent(MotionEvent event) {
		// Indexed by the masked action code, so entry 0 is ACTION_DOWN and entry 6 is
		// ACTION_POINTER_UP.
		String[] names = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };
		StringBuilder sb = new StringBuilder();
		int motionEventAction = event.getAction();
		int actionCode = motionEventAction & MotionEvent.ACTION_MASK;
		sb.append("event ACTION_").append(names[actionCode]);
		if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP) {
			// Shifting the raw action by ACTION_POINTER_ID_SHIFT leaves the pointer-index bits
			// stored in the high part of the action.
			sb.append("(pid ").append(motionEventAction >> MotionEvent.ACTION_POINTER_ID_SHIFT);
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
	 * Receives callbacks from the shared MultiTouchDetector. onStart records the focus point and
	 * the pointer delta vector at the start of a gesture; onScale measures translation and
	 * rotation against them, and uses them as the pivot.
	 */
	private class GestureListener extends MultiTouchDetector.MultiTouchAdapter {

		private float startX;
		private float startY;
		private PointVector startVector = new PointVector();
		public boolean rotateEnabled = true;
		public boolean translateEnabled = true;
		public boolean scaleEnabled = true;
		/**
		 * Scale range handed on in TransformInfo: from 0.1x to 10x the starting size.
		 */
		public float minScale = 0.1f;
		public float maxScale = 10.0f;

		@Override
		public boolean onStart(View v, MultiTouchDetector detector) {
			startX = detector.getFocusX();
			startY = detector.getFocusY();
			// A copy of the delta vector at the start of the gesture; later angles are measured
			// against it with PointVector.angleBetween.
			startVector.set(detector.getDelta());
			return true;
		}

		@Override
		public boolean onScale(View v, MultiTouchDetector detector) {
			TransformInfo info = new TransformInfo();
			info.scale = scaleEnabled ? detector.getScaleFactor() : 1.0f;
			info.rotation = rotateEnabled ? PointVector.angleBetween(startVector, detector.getDelta()) : 0;
			info.dx = translateEnabled ? detector.getFocusX() - startX : 0;
			info.dy = translateEnabled ? detector.getFocusY() - startY : 0;
			info.pivotX = startX;
			info.pivotY = startY;
			info.minLimit = minScale;
			info.maxLimit = maxScale;

			return false;
		}

	}

	/**
	 * Values for one multi-touch step: translation, scale factor, rotation, pivot and the allowed
	 * scale range.
	 */
	private class TransformInfo {
		public float dx; // translateX
		public float dy; // translateY
		public float scale; // scale
		public float rotation; // rotation
		public float pivotX; // startX
		public float pivotY; // startY
		public float minLimit; // minimum scale
		public float maxLimit; // maximum scale

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// A dialog still showing when its activity is destroyed leaks its window, so it is
		// dismissed before super.onDestroy.
		if (confirmDialog != null) confirmDialog.dismiss();
		super.onDestroy();
		// Only a request to the JVM; the runtime may ignore it.
		System.gc();
	}
}
