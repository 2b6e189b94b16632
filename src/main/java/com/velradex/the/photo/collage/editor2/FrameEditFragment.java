/*
 * Shows a four-photo collage layout. The user can pan, pinch-zoom and rotate each photo by touch,
 * and can replace a photo by double-tapping it. onCreateView builds the views, the rounded corner
 * overlays (sized on first layout), the confirmation dialog and one touch listener per frame.
 * onActivityCreated then fills the frames from CollageState and builds the double-tap detectors
 * those listeners call. Each frame's live matrix sits in imageMatrixN, while MatrixStore.matrixN
 * holds the base a gesture starts from and its saved result; all four listeners share touchMode,
 * startDistance, midPoint and the rotation fields. A confirmed double tap starts FolderActivity
 * with the frame number as request code, and onActivityResult loads the new CollageState image
 * into that frame.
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

import com.velradex.the.photo.collage.CollageState;
import com.velradex.the.photo.collage.FolderActivity;
import com.velradex.the.photo.collage.FrameFlags;
import com.velradex.the.photo.collage.HomeActivity;
import com.velradex.the.photo.collage.MatrixStore;
import com.velradex.the.photo.collage.MultiTouchDetector;
import com.velradex.the.photo.collage.PointVector;
import com.velradex.the.photo.collage.R;

/**
 * The fragment is also the base OnGestureListener for all four double-tap detectors.
 */
public class FrameEditFragment extends Fragment implements GestureDetector.OnGestureListener{

	/**
	 * The four photo frames; frame N pairs with imageMatrixN, matrixInitN, doubleTapDetectorN and
	 * MatrixStore.matrixN.
	 */
	ImageView frameImage1,frameImage2,frameImage3,frameImage4;

	/**
	 * Both param objects get MATCH_PARENT size and CollageState.margin on every side; frame 1 gets
	 * its own instance, while frames 2 to 4 share the other.
	 */
	RelativeLayout.LayoutParams otherFrameParams=null,firstFrameParams=null;

	/**
	 * Shown on a double tap; its yes button reads doubleTapFrame to pick which frame's photo to
	 * replace.
	 */
	Dialog confirmDialog;

	/**
	 * Overlay views that each receive a rounded bitmap sized to their own laid-out bounds.
	 */
	private ImageView cornerImage1,cornerImage2,cornerImage3,cornerImage4;
	/**
	 * Holds only the most recently built corner bitmap, since each of the four layout listeners
	 * overwrites it.
	 */
	private Bitmap cornerBitmap;
	/**
	 * One guard per corner view so its layout listener builds a bitmap once; the listeners stay
	 * registered and return early on later layout passes.
	 */
	private boolean cornerBitmapReady,corner1BitmapReady,corner2BitmapReady,corner3BitmapReady;
	/**
	 * Live matrix per frame, rebuilt from the MatrixStore base on each move and pushed to the view
	 * after every touch event.
	 */
	private Matrix imageMatrix1,imageMatrix2,imageMatrix3,imageMatrix4;
	/**
	 * Stays false until the first ACTION_DOWN on a frame copies its fitted matrix. It is reset to
	 * false when a photo is loaded with CENTER_CROP, so the next touch captures the new fit.
	 */
	private boolean matrixInit1,matrixInit2,matrixInit3,matrixInit4;
	/**
	 * Sees every touch event from each frame before the manual matrix handling; while it reports a
	 * gesture in progress, the double-tap detector is skipped.
	 */
	private MultiTouchDetector touchHelper;
	// 0 = idle, 1 = dragging, 2 = pinch/rotate
	int touchMode=0;

	//for gesture detectors
	private GestureDetector doubleTapDetector1,doubleTapDetector2,doubleTapDetector3,doubleTapDetector4;
	/**
	 * Finger angle in degrees at ACTION_POINTER_DOWN; the rotation applied during a pinch is the
	 * current angle minus this one.
	 */
	float startRotation=0;
	/**
	 * Drag origin for frame 1 only; the listeners of frames 2 to 4 each declare their own start
	 * point that shadows this one.
	 */
	PointF startPoint = new PointF();
	/**
	 * Pivot for pinch scaling, fixed at the midpoint of the two fingers when the second one went
	 * down.
	 */
	PointF midPoint = new PointF();
	/**
	 * Finger spacing when the second finger went down, at least 10 px. Pinch scale is the current
	 * spacing divided by this value.
	 */
	float startDistance = 1f;
	/**
	 * Filled at ACTION_POINTER_DOWN and cleared on ACTION_DOWN and ACTION_POINTER_UP. Moves only
	 * check it for null to decide whether to rotate.
	 */
	float[] pointerCoords = null;
	float currentRotation = 0;
	/**
	 * Number 1 to 4 of the last double-tapped frame. While it is still 0, the yes button starts
	 * nothing and only closes the dialog.
	 */
	int doubleTapFrame = 0;

	/**
	 * Creates the four matrices up front, because onActivityCreated and the touch listeners write
	 * into them.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageMatrix1 = new Matrix();
		imageMatrix2 = new Matrix();
		imageMatrix3 = new Matrix();
		imageMatrix4 = new Matrix();
	}

	/**
	 * Touch listeners attached here call detectors that are only created in onActivityCreated.
	 */
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){

		View view=inflater.inflate(R.layout.four2_fragment_layout,container,false);
		frameImage1=(ImageView)view.findViewById(R.id.image_division2_firstframe_1);
		frameImage2=(ImageView)view.findViewById(R.id.image_division2_firstframe_2);
		frameImage3=(ImageView)view.findViewById(R.id.image_division2_firstframe_3);
		frameImage4=(ImageView)view.findViewById(R.id.image_division2_firstframe_4);


		cornerImage1 = (ImageView)view.findViewById(R.id.image_division2_secondframe_corner);
		cornerImage2 = (ImageView)view.findViewById(R.id.image_division2_secondframe_corner1);
		cornerImage3 = (ImageView)view.findViewById(R.id.image_division2_secondframe_corner2);
		cornerImage4 = (ImageView)view.findViewById(R.id.image_division2_secondframe_corner3);

		// A background bitmap, when set, takes precedence over the plain background color.
		if(CollageState.backgroundBitmap == null){
			view.findViewById(R.id.linny).setBackgroundColor(CollageState.backgroundColor);
		}else{
			view.findViewById(R.id.linny).setBackground(new BitmapDrawable(getResources(), CollageState.backgroundBitmap));
		}

		otherFrameParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		otherFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
		firstFrameParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);

		frameImage1.setLayoutParams(firstFrameParams);
		frameImage2.setLayoutParams(otherFrameParams);
		frameImage3.setLayoutParams(otherFrameParams);
		frameImage4.setLayoutParams(otherFrameParams);

		// The view's width and height are zero until layout, so the rounded bitmap is built in the
		// first global layout callback. The measured size is also written to
		// CollageState.firstWidth and firstHeight.
		cornerImage1.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener(){

					@Override
					public void onGlobalLayout() {
						if(!cornerBitmapReady){
							cornerBitmapReady = true;
							CollageState.firstWidth = cornerImage1.getWidth();
							CollageState.firstHeight = cornerImage1.getHeight();
							cornerBitmap = HomeActivity.createRoundedBitmap(CollageState.firstWidth,CollageState.firstHeight, CollageState.cornerRadius,CollageState.margin);
							// A null result leaves the overlay's image unchanged.
							if(cornerBitmap != null){
								cornerImage1.setImageBitmap(cornerBitmap);
							}
						}
					}
				});

		// Same one-time sizing for the second overlay, stored in the second size fields; the third
		// and fourth overlays below follow the same pattern.
		cornerImage2.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener(){

					@Override
					public void onGlobalLayout() {
						if(!corner1BitmapReady){
							corner1BitmapReady = true;
							CollageState.secondWidth = cornerImage2.getWidth();
							CollageState.secondHeight = cornerImage2.getHeight();
							cornerBitmap = HomeActivity.createRoundedBitmap(CollageState.secondWidth,CollageState.secondHeight, CollageState.cornerRadius,CollageState.margin);
							if(cornerBitmap != null){
								cornerImage2.setImageBitmap(cornerBitmap);
							}
						}
					}
				});

		cornerImage3.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener(){

					@Override
					public void onGlobalLayout() {
						if(!corner2BitmapReady){
							corner2BitmapReady = true;
							CollageState.thirdWidth = cornerImage3.getWidth();
							CollageState.thirdHeight = cornerImage3.getHeight();
							cornerBitmap = HomeActivity.createRoundedBitmap(CollageState.thirdWidth,CollageState.thirdHeight, CollageState.cornerRadius,CollageState.margin);
							if(cornerBitmap != null){
								cornerImage3.setImageBitmap(cornerBitmap);
							}
						}
					}
				});

		cornerImage4.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener(){

					@Override
					public void onGlobalLayout() {
						if(!corner3BitmapReady){
							corner3BitmapReady = true;
							CollageState.fourthWidth = cornerImage4.getWidth();
							CollageState.fourthHeight = cornerImage4.getHeight();
							cornerBitmap = HomeActivity.createRoundedBitmap(CollageState.fourthWidth,CollageState.fourthHeight, CollageState.cornerRadius,CollageState.margin);
							if(cornerBitmap != null){
								cornerImage4.setImageBitmap(cornerBitmap);
							}
						}
					}
				});


		// Rebuilt on each view creation with a transparent, title-less window, so only the alert
		// layout itself shows, centered on screen.
		confirmDialog = null;
		confirmDialog = new Dialog(getActivity(),
				R.style.DialogSlideAnimationTopDown);
		confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View alertView = inflator.inflate(R.layout.alert_dialog, null);
		confirmDialog.setContentView(alertView);
		confirmDialog.setCancelable(true);
		confirmDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		confirmDialog.getWindow().setGravity(Gravity.CENTER);
		Button noButton = (Button) alertView.findViewById(R.id.no);
		Button yesButton = (Button) alertView.findViewById(R.id.yes);

		noButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				confirmDialog.cancel();
			}
		});

		// The request code and the from extra both equal the double-tapped frame, which
		// onActivityResult uses to choose the frame to refill. The dialog closes in every case.
		yesButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(doubleTapFrame == 1){
					Intent intent = new Intent(getActivity(), FolderActivity.class);
					intent.putExtra("from", 1);
					startActivityForResult(intent, 1);
				}
				else if(doubleTapFrame == 2){
					Intent intent = new Intent(getActivity(), FolderActivity.class);
					intent.putExtra("from", 2);
					startActivityForResult(intent, 2);
				}
				else if(doubleTapFrame == 3){
					Intent intent = new Intent(getActivity(), FolderActivity.class);
					intent.putExtra("from", 3);
					startActivityForResult(intent, 3);
				}
				else if(doubleTapFrame == 4){
					Intent intent = new Intent(getActivity(), FolderActivity.class);
					intent.putExtra("from", 4);
					startActivityForResult(intent, 4);
				}
				confirmDialog.cancel();
			}
		});

		// One detector is shared by all four frames; the view matrices themselves are set by the
		// switch statement in each listener.
		touchHelper = new MultiTouchDetector(new ScaleListener());

		// For frame 1, touchHelper sees the event first and the double-tap detector sees it only
		// when no multi-touch gesture is in progress. Then the switch updates imageMatrix1.
		frameImage1.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView view = (ImageView) v;

				touchHelper.handleTouch(view, event);
				boolean handled = touchHelper.isInProgress();
				if(!handled){
					handled = doubleTapDetector1.onTouchEvent(event);
				}

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// Done once per fitted photo. Later touches continue from imageMatrix1.
					if(!matrixInit1){
						// getImageMatrix reflects the fit from the current scale type, so copying
						// it before switching to MATRIX keeps the photo where it already appears
						// on screen.
						Matrix savedMatrix = frameImage1.getImageMatrix();
						imageMatrix1.set(savedMatrix);
						frameImage1.setScaleType(ImageView.ScaleType.MATRIX);
						matrixInit1 = true;
					}
					// Ends any edit mode in HomeActivity and marks frame 1 as the selected one
					// there.
					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect = 1;
					// Snapshot of the matrix at touch down; every move rebuilds from this base.
					MatrixStore.matrix1.set(imageMatrix1);
					startPoint.set(event.getX(), event.getY());
					touchMode = 1;
					pointerCoords = null;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					// Spacing below 10 px is raised to 10, so a near-zero start cannot inflate the
					// scale ratio; for example, fingers 4 px apart divide by 10, not 4.
					startDistance = Math.max(distanceOf(event), 10f);
					MatrixStore.matrix1.set(imageMatrix1);
					midpointOf(midPoint, event);
					touchMode = 2;
					pointerCoords = new float[4];
					pointerCoords[0] = event.getX(0);
					pointerCoords[1] = event.getX(1);
					pointerCoords[2] = event.getY(0);
					pointerCoords[3] = event.getY(1);
					startRotation = angleOf(event);
					break;
				case MotionEvent.ACTION_MOVE:
					// The drag resets to the base and adds the total offset since touch down, so
					// offsets never accumulate. For example, down at (100,100) and now at (130,90)
					// gives a translation of (30,-10).
					if(touchMode == 1){
						imageMatrix1.set(MatrixStore.matrix1);
						imageMatrix1.postTranslate(event.getX()-startPoint.x, event.getY()-startPoint.y);
					}
					else if(touchMode == 2){
						// With any pointer count other than two, this event leaves the matrix
						// untouched.
						if(event.getPointerCount() != 2)
							break;
						float currentDistance = distanceOf(event);
						imageMatrix1.set(MatrixStore.matrix1);
						// Scaling is skipped while the fingers are 10 px apart or closer. For
						// example, a 50 px start and 100 px now gives scale 2 around midPoint.
						if(currentDistance > 10f){
							float scale = (currentDistance / startDistance);
							imageMatrix1.postScale(scale, scale,midPoint.x,midPoint.y);
						}
						if(pointerCoords != null){
							currentRotation = angleOf(event);
							float deltaAngle = currentRotation - startRotation;
							// Rotation pivots on the view's center, not the finger midpoint;
							// angles of 45 then 60 degrees rotate the photo by 15 degrees.
							imageMatrix1.postRotate(deltaAngle, (view.getMeasuredWidth()/2), (view.getMeasuredHeight()/2));
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Saves the final matrix as the base for the next touch and for
					// onActivityCreated when the frame is rebuilt.
					MatrixStore.matrix1.set(imageMatrix1);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					// Lifting one of two fingers ends the gesture. The remaining finger's moves
					// are ignored until a new ACTION_DOWN, and the pinch result stays in
					// imageMatrix1 until ACTION_UP saves it.
					touchMode = 0;
					pointerCoords = null;
					break;
				}

				// Applied after every event, including those the switch ignores, so the view
				// always shows imageMatrix1.
				view.setImageMatrix(imageMatrix1);

				// When neither touchHelper's progress check nor the double-tap detector claimed
				// the event, a second handleTouch call supplies the returned value.
				if(!handled){
					handled = touchHelper.handleTouch(view, event);
				}
				return handled;
			}
		});

		// Same handling as frame 1, using imageMatrix2, MatrixStore.matrix2, doubleTapDetector2
		// and selection 2.
		frameImage2.setOnTouchListener(new View.OnTouchListener(){
			// Own drag origin for this frame, shadowing the fragment field.
			PointF startPoint = new PointF();
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView view = (ImageView) v;

				touchHelper.handleTouch(view, event);
				boolean handled = touchHelper.isInProgress();
				if(!handled){
					handled = doubleTapDetector2.onTouchEvent(event);
				}

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					if(!matrixInit2){
						Matrix savedMatrix = frameImage2.getImageMatrix();
						imageMatrix2.set(savedMatrix);
						frameImage2.setScaleType(ImageView.ScaleType.MATRIX);
						matrixInit2 = true;
					}
					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect = 2;
					MatrixStore.matrix2.set(imageMatrix2);
					startPoint.set(event.getX(), event.getY());
					touchMode = 1;
					pointerCoords = null;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					startDistance = Math.max(distanceOf(event), 10f);
					MatrixStore.matrix2.set(imageMatrix2);
					midpointOf(midPoint, event);
					touchMode = 2;
					pointerCoords = new float[4];
					pointerCoords[0] = event.getX(0);
					pointerCoords[1] = event.getX(1);
					pointerCoords[2] = event.getY(0);
					pointerCoords[3] = event.getY(1);
					startRotation = angleOf(event);
					break;
				case MotionEvent.ACTION_MOVE:
					if(touchMode == 1){
						imageMatrix2.set(MatrixStore.matrix2);
						imageMatrix2.postTranslate(event.getX()-startPoint.x, event.getY()-startPoint.y);
					}
					else if(touchMode == 2){
						if(event.getPointerCount() != 2)
							break;
						float currentDistance = distanceOf(event);
						imageMatrix2.set(MatrixStore.matrix2);
						if(currentDistance > 10f){
							float scale = (currentDistance / startDistance);
							imageMatrix2.postScale(scale, scale,midPoint.x,midPoint.y);
						}
						if(pointerCoords != null){
							currentRotation = angleOf(event);
							float deltaAngle = currentRotation - startRotation;
							imageMatrix2.postRotate(deltaAngle, (view.getMeasuredWidth()/2), (view.getMeasuredHeight()/2));
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					MatrixStore.matrix2.set(imageMatrix2);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					pointerCoords = null;
					break;
				}

				view.setImageMatrix(imageMatrix2);

				if(!handled){
					handled = touchHelper.handleTouch(view, event);
				}
				return handled;
			}
		});

		// Same handling as frame 1 for frame 3; each event is also passed to logTouchEvent first.
		frameImage3.setOnTouchListener(new View.OnTouchListener(){
			PointF startPoint = new PointF();
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView view = (ImageView) v;
				logTouchEvent(event);

				touchHelper.handleTouch(view, event);
				boolean handled = touchHelper.isInProgress();
				if(!handled){
					handled = doubleTapDetector3.onTouchEvent(event);
				}

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					if(!matrixInit3){
						Matrix savedMatrix = frameImage3.getImageMatrix();
						imageMatrix3.set(savedMatrix);
						frameImage3.setScaleType(ImageView.ScaleType.MATRIX);
						matrixInit3 = true;
					}
					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect = 3;
					MatrixStore.matrix3.set(imageMatrix3);
					startPoint.set(event.getX(), event.getY());
					touchMode = 1;
					pointerCoords = null;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					startDistance = Math.max(distanceOf(event), 10f);
					MatrixStore.matrix3.set(imageMatrix3);
					midpointOf(midPoint, event);
					touchMode = 2;
					pointerCoords = new float[4];
					pointerCoords[0] = event.getX(0);
					pointerCoords[1] = event.getX(1);
					pointerCoords[2] = event.getY(0);
					pointerCoords[3] = event.getY(1);
					startRotation = angleOf(event);
					break;
				case MotionEvent.ACTION_MOVE:
					if(touchMode == 1){
						imageMatrix3.set(MatrixStore.matrix3);
						imageMatrix3.postTranslate(event.getX()-startPoint.x, event.getY()-startPoint.y);
					}
					else if(touchMode == 2){
						if(event.getPointerCount() != 2)
							break;
						float currentDistance = distanceOf(event);
						imageMatrix3.set(MatrixStore.matrix3);
						if(currentDistance > 10f){
							float scale = (currentDistance / startDistance);
							imageMatrix3.postScale(scale, scale,midPoint.x,midPoint.y);
						}
						if(pointerCoords != null){
							currentRotation = angleOf(event);
							float deltaAngle = currentRotation - startRotation;
							imageMatrix3.postRotate(deltaAngle, (view.getMeasuredWidth()/2), (view.getMeasuredHeight()/2));
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					MatrixStore.matrix3.set(imageMatrix3);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					pointerCoords = null;
					break;
				}

				view.setImageMatrix(imageMatrix3);

				if(!handled){
					handled = touchHelper.handleTouch(view, event);
				}
				return handled;
			}
		});

		// Same handling as frame 3 for frame 4, with its own drag origin and logging.
		frameImage4.setOnTouchListener(new View.OnTouchListener(){
			PointF startPoint = new PointF();
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView view = (ImageView) v;
				logTouchEvent(event);

				touchHelper.handleTouch(view, event);
				boolean handled = touchHelper.isInProgress();
				if(!handled){
					handled = doubleTapDetector4.onTouchEvent(event);
				}

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					if(!matrixInit4){
						Matrix savedMatrix = frameImage4.getImageMatrix();
						imageMatrix4.set(savedMatrix);
						frameImage4.setScaleType(ImageView.ScaleType.MATRIX);
						matrixInit4 = true;
					}
					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect = 4;
					MatrixStore.matrix4.set(imageMatrix4);
					startPoint.set(event.getX(), event.getY());
					touchMode = 1;
					pointerCoords = null;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					startDistance = Math.max(distanceOf(event), 10f);
					MatrixStore.matrix4.set(imageMatrix4);
					midpointOf(midPoint, event);
					touchMode = 2;
					pointerCoords = new float[4];
					pointerCoords[0] = event.getX(0);
					pointerCoords[1] = event.getX(1);
					pointerCoords[2] = event.getY(0);
					pointerCoords[3] = event.getY(1);
					startRotation = angleOf(event);
					break;
				case MotionEvent.ACTION_MOVE:
					if(touchMode == 1){
						imageMatrix4.set(MatrixStore.matrix4);
						imageMatrix4.postTranslate(event.getX()-startPoint.x, event.getY()-startPoint.y);
					}
					else if(touchMode == 2){
						if(event.getPointerCount() != 2)
							break;
						float currentDistance = distanceOf(event);
						imageMatrix4.set(MatrixStore.matrix4);
						if(currentDistance > 10f){
							float scale = (currentDistance / startDistance);
							imageMatrix4.postScale(scale, scale,midPoint.x,midPoint.y);
						}
						if(pointerCoords != null){
							currentRotation = angleOf(event);
							float deltaAngle = currentRotation - startRotation;
							imageMatrix4.postRotate(deltaAngle, (view.getMeasuredWidth()/2), (view.getMeasuredHeight()/2));
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					MatrixStore.matrix4.set(imageMatrix4);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					pointerCoords = null;
					break;
				}

				view.setImageMatrix(imageMatrix4);

				if(!handled){
					handled = touchHelper.handleTouch(view, event);
				}
				return handled;
			}
		});
		return view;
	}

	/**
	 * Runs after onCreateView, so the frame views exist; it fills them from CollageState and
	 * creates the detectors the touch listeners call.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The fragment's base callbacks report nothing handled; only the double-tap callback does
		// work.
		doubleTapDetector1 = new GestureDetector(this);
		doubleTapDetector1.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener(){
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				doubleTapFrame = 1;
				confirmDialog.show();
				// This false return becomes the detector's onTouchEvent result, so the touch
				// listener falls through to touchHelper.
				return false;
			}
			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Only frame 1 reports a confirmed single tap as handled; frames 2 to 4 return
				// false.
				return true;
			}
		});

		// An edited photo is shown with its saved matrix, and imageMatrix1 is synced so the next
		// gesture continues from it.
		if(FrameFlags.edited1){
			frameImage1.setImageBitmap(CollageState.editedPhoto1);
			frameImage1.setScaleType(ImageView.ScaleType.MATRIX);
			frameImage1.setImageMatrix(MatrixStore.matrix1);
			imageMatrix1.set(MatrixStore.matrix1);
		}else{
			if (CollageState.image1 != null) {
				int width = CollageState.image1.getWidth();
				// Photos up to 500 px wide keep the view's scale type, and matrixInit1 stays false
				// so the first touch captures that fit. Wider photos use the stored matrix; for
				// example, width 800 takes the MATRIX branch.
				if (width <= 500) {
					frameImage1.setImageBitmap(CollageState.image1);
				} else {
					frameImage1.setImageBitmap(CollageState.image1);
					frameImage1.setScaleType(
							ImageView.ScaleType.MATRIX);
					frameImage1.setImageMatrix(MatrixStore.matrix1);
					imageMatrix1.set(MatrixStore.matrix1);
				}
			}
		}

		// The same restore rule applies to frame 2, and to frames 3 and 4 below.
		if(FrameFlags.edited2){
			frameImage2.setImageBitmap(CollageState.editedPhoto2);
			frameImage2.setScaleType(ImageView.ScaleType.MATRIX);
			frameImage2.setImageMatrix(MatrixStore.matrix2);
			imageMatrix2.set(MatrixStore.matrix2);
		}else{
			if (CollageState.image2 != null) {
				int width = CollageState.image2.getWidth();
				if (width <= 500) {
					frameImage2.setImageBitmap(CollageState.image2);
				} else {
					frameImage2.setImageBitmap(CollageState.image2);
					frameImage2.setScaleType(
							ImageView.ScaleType.MATRIX);
					frameImage2.setImageMatrix(MatrixStore.matrix2);
					imageMatrix2.set(MatrixStore.matrix2);
				}
			}
		}

		if(FrameFlags.edited3){
			frameImage3.setImageBitmap(CollageState.editedPhoto3);
			frameImage3.setScaleType(ImageView.ScaleType.MATRIX);
			frameImage3.setImageMatrix(MatrixStore.matrix3);
			imageMatrix3.set(MatrixStore.matrix3);
		}else{
			if (CollageState.image3 != null) {
				int width = CollageState.image3.getWidth();
				if (width <= 500) {
					frameImage3.setImageBitmap(CollageState.image3);
				} else {
					frameImage3.setImageBitmap(CollageState.image3);
					frameImage3.setScaleType(
							ImageView.ScaleType.MATRIX);
					frameImage3.setImageMatrix(MatrixStore.matrix3);
					imageMatrix3.set(MatrixStore.matrix3);
				}
			}
		}

		if(FrameFlags.edited4){
			frameImage4.setImageBitmap(CollageState.editedPhoto4);
			frameImage4.setScaleType(ImageView.ScaleType.MATRIX);
			frameImage4.setImageMatrix(MatrixStore.matrix4);
			imageMatrix4.set(MatrixStore.matrix4);
		}else{
			if (CollageState.image4 != null) {
				int width = CollageState.image4.getWidth();
				if (width <= 500) {
					frameImage4.setImageBitmap(CollageState.image4);
				} else {
					frameImage4.setImageBitmap(CollageState.image4);
					frameImage4.setScaleType(
							ImageView.ScaleType.MATRIX);
					frameImage4.setImageMatrix(MatrixStore.matrix4);
					imageMatrix4.set(MatrixStore.matrix4);
				}
			}
		}

		// Detectors 2 to 4 are built after the frames are filled, with single-tap and
		// double-tap-event callbacks returning false.
		doubleTapDetector2 = new GestureDetector(this);
		doubleTapDetector2.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener(){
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

		doubleTapDetector3 = new GestureDetector(this);
		doubleTapDetector3.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener(){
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

		doubleTapDetector4 = new GestureDetector(this);
		doubleTapDetector4.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener(){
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
	}

	/**
	 * Refills the frame whose number matches requestCode, but only for RESULT_OK with an image
	 * present in CollageState; any other result leaves the frame as it was.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				if (CollageState.image1 != null) {
					int width = CollageState.image1.getWidth();
					// A photo of at most 500 px is fitted with CENTER_CROP and matrixInit1 is
					// cleared, so the next touch adopts the new fit. A wider one, for example 501
					// px, is placed with the stored matrix1.
					if (width <= 500) {
						frameImage1.setImageBitmap(CollageState.image1);
						frameImage1.setScaleType(ImageView.ScaleType.CENTER_CROP);
						matrixInit1 = false;
					} else {
						frameImage1.setImageBitmap(CollageState.image1);
						frameImage1.setScaleType(
								ImageView.ScaleType.MATRIX);
						frameImage1.setImageMatrix(MatrixStore.matrix1);
						imageMatrix1.set(MatrixStore.matrix1);
					}
				}
			}
		}
		// Same rule for frame 2; the checks are separate ifs, but a request code can match only
		// one.
		if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK) {
				if (CollageState.image2 != null) {
					int width = CollageState.image2.getWidth();
					if (width <= 500) {
						frameImage2.setImageBitmap(CollageState.image2);
						frameImage2.setScaleType(ImageView.ScaleType.CENTER_CROP);
						matrixInit2 = false;
					} else {
						frameImage2.setImageBitmap(CollageState.image2);
						frameImage2.setScaleType(
								ImageView.ScaleType.MATRIX);
						frameImage2.setImageMatrix(MatrixStore.matrix2);
						imageMatrix2.set(MatrixStore.matrix2);
					}
				}
			}
		}
		if (requestCode == 3) {
			if (resultCode == Activity.RESULT_OK) {
				if (CollageState.image3 != null) {
					int width = CollageState.image3.getWidth();
					if (width <= 500) {
						frameImage3.setImageBitmap(CollageState.image3);
						frameImage3.setScaleType(ImageView.ScaleType.CENTER_CROP);
						matrixInit3 = false;
					} else {
						frameImage3.setImageBitmap(CollageState.image3);
						frameImage3.setScaleType(
								ImageView.ScaleType.MATRIX);
						frameImage3.setImageMatrix(MatrixStore.matrix3);
						imageMatrix3.set(MatrixStore.matrix3);
					}
				}
			}
		}
		if (requestCode == 4) {
			if (resultCode == Activity.RESULT_OK) {
				if (CollageState.image4 != null) {
					int width = CollageState.image4.getWidth();
					if (width <= 500) {
						frameImage4.setImageBitmap(CollageState.image4);
						frameImage4.setScaleType(ImageView.ScaleType.CENTER_CROP);
						matrixInit4 = false;
					} else {
						frameImage4.setImageBitmap(CollageState.image4);
						frameImage4.setScaleType(
								ImageView.ScaleType.MATRIX);
						frameImage4.setImageMatrix(MatrixStore.matrix4);
						imageMatrix4.set(MatrixStore.matrix4);
					}
				}
			}
		}
	}

	/**
	 * Callback for touchHelper. onStart records the gesture's focus and first finger vector, and
	 * onScale expresses the detector's current values relative to them as a ScaleState.
	 */
	private class ScaleListener extends MultiTouchDetector.MultiTouchAdapter{
		/**
		 * When a part is disabled, onScale uses the identity value for it: scale 1, rotation 0 or
		 * translation 0.
		 */
		public boolean rotateEnabled = true;
		public boolean translateEnabled = true;
		public boolean scaleEnabled = true;
		/**
		 * Scale bounds copied into each ScaleState.
		 */
		public float minScale = 0.1f;
		public float maxScale = 10.0f;

		/**
		 * Finger vector at gesture start; onScale measures rotation as the angle from it to the
		 * current vector.
		 */
		private PointVector lastVector = new PointVector();
		/**
		 * Focus point at gesture start. It is the pivot, and translation is the current focus
		 * minus it.
		 */
		private float focusX;
		private float focusY;

		@Override
		public boolean onStart(View view, MultiTouchDetector detector) {
			focusX = detector.getFocusX();
			focusY = detector.getFocusY();
			lastVector.set(detector.getDelta());

			return true;
		}

		@Override
		public boolean onScale(View view, MultiTouchDetector detector) {
			ScaleState state = new ScaleState();
			state.scale = scaleEnabled ? detector.getScaleFactor() : 1f;
			state.rotation = rotateEnabled ? PointVector.angleBetween(lastVector, detector.getDelta()) : 0f;
			// For example, a focus that moved from (100,100) to (120,90) gives translateX 20 and
			// translateY -10.
			state.translateX = translateEnabled ? detector.getFocusX()-focusX : 0f;
			state.translateY = translateEnabled ? detector.getFocusY()-focusY : 0f;
			state.pivotX = focusX;
			state.pivotY = focusY;
			state.minScale = minScale;
			state.maxScale = maxScale;

			return false;
		}
	}

	/**
	 * Plain record of one multi-touch step: translation, uniform scale, rotation, pivot and scale
	 * bounds.
	 */
	private static class ScaleState {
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
	 * Angle in degrees of the line from pointer 1 to pointer 0, via atan2, so in -180 to 180. For
	 * example, pointer 0 at (10,10) and pointer 1 at (0,0) gives 45. Callers use it only with at
	 * least two pointers down.
	 */
	private float angleOf(MotionEvent event) {
		double deltaX = (event.getX(0) - event.getX(1));
		double deltaY = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(deltaY, deltaX); return (float) Math.toDegrees(radians);
	}

	/**
	 * Euclidean spacing of the first two pointers; for example, (0,0) and (30,40) give 50.
	 */
	private float distanceOf(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt((x * x) + (y * y));
	}

	/**
	 * Writes into the given point instead of allocating; for example, (0,0) and (30,40) give
	 * (15,20).
	 */
	private void midpointOf(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Builds a description of the event: the action name looked up by masked action code, the
	 * shifted pointer index for pointer down or up, then each pointer's index, id and coordinates
	 * truncated to int.
	 */
	private void logTouchEvent(MotionEvent event) {
		String[] names = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" , "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
		StringBuilder sb = new StringBuilder();
		int action = event.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;
		sb.append("event ACTION_" ).append(names[actionCode]);
		if (actionCode == MotionEvent.ACTION_POINTER_DOWN
				|| actionCode == MotionEvent.ACTION_POINTER_UP) {sb.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
		sb.append(")" );
		}
		sb.append("[" );
		for (int i = 0; i < event.getPointerCount(); i++) {
			sb.append("#" ).append(i);
			sb.append("(pid " ).append(event.getPointerId(i));
			sb.append(")=" ).append((int) event.getX(i));
			sb.append("," ).append((int) event.getY(i));
			if (i + 1 < event.getPointerCount())
				sb.append(";" );
		}
		sb.append("]" );
	}

	/**
	 * Base gesture callbacks shared by all four detectors; each reports nothing handled, so only
	 * the double-tap listeners act.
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

	@Override
	public void onPause() {

		super.onPause();
	}

	/**
	 * Dismisses the dialog so its window is not left attached to a destroyed activity, then
	 * requests a garbage collection.
	 */
	@Override
	public void onDestroy() {
		if (confirmDialog != null) confirmDialog.dismiss();
		super.onDestroy();
		System.gc();
	}

}
