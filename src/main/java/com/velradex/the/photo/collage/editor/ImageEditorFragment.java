/*
 * Shows three photos of a collage in one layout and lets the user pan, pinch-scale and rotate each
 * one inside its frame. onCreateView wires up the views, the background, the rounded corner
 * overlays, a confirm dialog and one touch listener per frame. onActivityCreated then builds the
 * three double-tap detectors those listeners call, and restores each frame's bitmap and matrix
 * from the static state in CollageState, FrameFlags and MatrixStore. Each touch listener edits its
 * own Matrix and copies it into MatrixStore at gesture start and on finger lift, so the placement
 * survives the view being rebuilt. A double tap records which frame was hit and opens the dialog;
 * confirming starts FolderActivity with that frame number as the request code, and
 * onActivityResult loads the picked image into the matching frame.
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

import com.velradex.the.photo.collage.FolderActivity;
import com.velradex.the.photo.collage.HomeActivity;
import com.velradex.the.photo.collage.MultiTouchDetector;
import com.velradex.the.photo.collage.PointVector;
import com.velradex.the.photo.collage.R;
import com.velradex.the.photo.collage.CollageState;
import com.velradex.the.photo.collage.MatrixStore;
import com.velradex.the.photo.collage.FrameFlags;

/**
 * Implements OnGestureListener only so it can be passed to each GestureDetector. All of those
 * callbacks return false or do nothing, so only the double-tap listeners set in onActivityCreated
 * have an effect.
 */
public class ImageEditorFragment extends Fragment implements GestureDetector.OnGestureListener { 
	ImageView firstImage,secondImage,thirdImage;
	/**
	 * Each frame gets its own params object, filled in onCreateView to match the parent minus
	 * CollageState.margin on every side.
	 */
	RelativeLayout.LayoutParams thirdLayoutParams = null,secondLayoutParams=null,firstLayoutParams=null;
	private GestureDetector firstTapDetector,secondTapDetector,thirdTapDetector;
	/**
	 * Current transform of each frame's photo and the one setImageMatrix shows. The touch
	 * listeners rebuild it on each move from the baseline kept in MatrixStore.
	 */
	private Matrix firstMatrix, secondMatrix, thirdMatrix;
	/**
	 * True once the frame has switched to the MATRIX scale type and its matrix was seeded from the
	 * view's own image matrix. onActivityResult clears it for small images, so the next touch
	 * seeds it again from the CENTER_CROP placement.
	 */
	private boolean firstMatrixSet, secondMatrixSet, thirdMatrixSet;
	/**
	 * Guard the global layout callbacks, which fire on every layout pass, so each corner overlay
	 * is measured and drawn once per fragment instance.
	 */
	private boolean firstSizeApplied, secondSizeApplied, thirdSizeApplied;
	private ImageView firstCornerImage, secondCornerImage, thirdCornerImage;
	/**
	 * Confirm dialog shown on double tap. It is built in onCreateView and dismissed in onDestroy.
	 */
	Dialog dialog;
	// each frame listener's touchMode: 0 = none, 1 = drag, 2 = zoom/rotate
	float startRotation=0f;
    PointF midPoint= new PointF();
    float initialSpread=1f;
    /**
     * Set to a new array when a second finger goes down and set to null on first-finger down and
     * on pointer up. Rotation is applied only while it is non-null.
     */
    float[] pointerCoords=null;
    float currentRotation=0;
    /**
     * Frame number (1 to 3) whose double tap opened the dialog. 0 means none yet, in which case
     * the confirm button only closes the dialog.
     */
    int pendingSource=0;
    private MultiTouchDetector scaleDetector;
    /**
     * Last rounded overlay built. Each of the three layout callbacks overwrites it after setting
     * it on its own view.
     */
    private Bitmap renderedBitmap;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any view exists, so the restore code in onActivityCreated and the touch
		// listeners can copy values into them.
		firstMatrix = new Matrix();
		secondMatrix = new Matrix();
		thirdMatrix = new Matrix();
	}

	/**
	 * The layout this fragment inflates. Each three-photo layout slot that
	 * subclasses this fragment gives its own.
	 */
	protected int layoutId() {
		return R.layout.triple9_fragment_layout;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(layoutId(),
				container, false);

		firstImage = (ImageView) root.findViewById(R.id.image_division2_firstframe_1);
		secondImage = (ImageView) root.findViewById(R.id.image_division2_firstframe_2);
		thirdImage = (ImageView) root.findViewById(R.id.image_division2_firstframe_3);
		firstCornerImage = (ImageView) root.findViewById(R.id.image_division2_secondframe_corner);
		secondCornerImage = (ImageView) root.findViewById(R.id.image_division2_secondframe_corner1);
		thirdCornerImage = (ImageView) root.findViewById(R.id.image_division2_secondframe_corner2);

		// A background bitmap, when one is set, takes precedence over the plain background colour.
		if(CollageState.backgroundBitmap==null){
			root.findViewById(R.id.linny).setBackgroundColor(CollageState.backgroundColor);
		}
		else{
			// setBackground exists only from API 16, so older devices use setBackgroundDrawable;
			// the method-level annotation suppresses the deprecation warning this raises.
			if (Build.VERSION.SDK_INT < 16) {
				root.findViewById(R.id.linny).setBackgroundDrawable(new BitmapDrawable(getResources(),CollageState.backgroundBitmap));
			} else {
				root.findViewById(R.id.linny).setBackground(new BitmapDrawable(getResources(),CollageState.backgroundBitmap));
			}
		}

		thirdLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		thirdLayoutParams.setMargins(CollageState.margin, CollageState.margin,
				CollageState.margin, CollageState.margin);  
		secondLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		secondLayoutParams.setMargins(CollageState.margin, CollageState.margin,
				CollageState.margin, CollageState.margin);
		firstLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		firstLayoutParams.setMargins(CollageState.margin, CollageState.margin,
				CollageState.margin, CollageState.margin);
		firstImage.setLayoutParams(firstLayoutParams);  
		secondImage.setLayoutParams(secondLayoutParams);
		thirdImage.setLayoutParams(thirdLayoutParams); 

		// Width and height are known only after layout, so the overlay is built in the first
		// layout callback. The size is also published to CollageState, and a null result from
		// createRoundedBitmap leaves the view as inflated.
		firstCornerImage.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (!firstSizeApplied) {
							firstSizeApplied = true;
							CollageState.firstWidth = firstCornerImage.getWidth(); 
							CollageState.firstHeight = firstCornerImage.getHeight();
							renderedBitmap = HomeActivity.createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
							if (renderedBitmap != null)
								firstCornerImage.setImageBitmap(renderedBitmap);
						}
					}
				});
		// Same as the first overlay, using the second view and the CollageState second sizes.
		secondCornerImage.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (!secondSizeApplied) {
							secondSizeApplied = true;
							CollageState.secondWidth = secondCornerImage.getWidth();
							CollageState.secondHeight = secondCornerImage.getHeight();
							renderedBitmap = HomeActivity.createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
							if (renderedBitmap != null)
								secondCornerImage.setImageBitmap(renderedBitmap);
						}
					}
				});
		// Same again for the third overlay and the CollageState third sizes.
		thirdCornerImage.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (!thirdSizeApplied) {
							thirdSizeApplied = true;
							CollageState.thirdWidth = thirdCornerImage.getWidth();
							CollageState.thirdHeight = thirdCornerImage.getHeight();
							renderedBitmap = HomeActivity.createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
							if (renderedBitmap != null)
								thirdCornerImage.setImageBitmap(renderedBitmap);
						}
					}
				});

		dialog = null;
		// Built once per view creation with a transparent window background, so only the inflated
		// alert layout is visible, centred on screen.
		dialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater li= (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.alert_dialog, null);
		dialog.setContentView(v);
		dialog.setCancelable(true);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setGravity(Gravity.CENTER);

		Button alertCancelButton = (Button) v.findViewById(R.id.no);
		Button alertOkayButton = (Button) v.findViewById(R.id.yes);

		alertCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		alertOkayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The request code equals the frame number, which is how onActivityResult knows
				// which frame to refill. The same number is passed in the "from" extra for
				// FolderActivity.
				if(pendingSource==1){
					Intent intent = new Intent(getActivity(), FolderActivity.class);
					intent.putExtra("from", 1);
					startActivityForResult(intent, 1);
				}
				else if(pendingSource==2){
					Intent intent = new Intent(getActivity(), FolderActivity.class);
					intent.putExtra("from", 2);
					startActivityForResult(intent, 2);
				}
				else if(pendingSource==3){
					Intent intent = new Intent(getActivity(), FolderActivity.class);
					intent.putExtra("from", 3);
					startActivityForResult(intent, 3);
				}
				// Closed whether or not a picker was started.
				dialog.cancel();
			}
		});
		// One detector is shared by all three frames and is fed from each touch listener below.
		scaleDetector =  new MultiTouchDetector( new ScaleListener());


		// Pan, pinch-scale and rotate for the first frame. touchMode and startPoint belong to this
		// listener, while the pinch values are fragment fields shared with the other two frames.
		firstImage.setOnTouchListener(new View.OnTouchListener(){
			PointF startPoint = new PointF();
			int touchMode = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView image= (ImageView)v;
				// The shared detector sees the event first. While it reports a gesture in
				// progress, the tap detector is skipped, so a pinch is not read as a double tap.
				scaleDetector.handleTouch(image, event);
				boolean consumed = scaleDetector.isInProgress();
				if(!consumed){
					consumed = firstTapDetector.onTouchEvent(event);
				}
				switch (event.getAction()& MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:{
					// On the first touch, the placement that the layout's scale type produced is
					// copied into the matrix before switching to MATRIX. Without this copy the
					// photo would jump from that placement when the scale type changes.
					if(!firstMatrixSet){
						Matrix x = firstImage.getImageMatrix();
						firstMatrix.set(x);
						firstImage.setScaleType(ImageView.ScaleType.MATRIX);
						firstMatrixSet=true;
					}
					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect=1;
					// Baseline for the drag. Each move restarts from it and adds the total offset
					// since touch-down, so steps do not accumulate. For example, a touch at
					// (100,100) followed by a move to (130,90) gives postTranslate(30,-10) on the
					// baseline.
					MatrixStore.matrix1.set(firstMatrix);
					startPoint.set(event.getX(), event.getY());
					touchMode=1;
					pointerCoords=null;
				}
				break;

				case MotionEvent.ACTION_POINTER_DOWN: {
					// A second finger starts zoom/rotate. Spacing, midpoint and angle are captured
					// once, and the current matrix becomes the new baseline, so any drag done so
					// far is kept.
					initialSpread = getSpacing(event);
					MatrixStore.matrix1.set(firstMatrix);
					computeMidpoint(midPoint, event);
					touchMode=2;
					pointerCoords= new float[4];
					pointerCoords[0] = event.getX(0);
					pointerCoords[1] = event.getX(1);
					pointerCoords[2] = event.getY(0);
					pointerCoords[3] = event.getY(1);
					startRotation = getRotationAngle(event);
				}
				break;
				
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Saving on lift is what lets onActivityCreated and onActivityResult restore
					// this frame later.
					MatrixStore.matrix1.set(firstMatrix);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					// Lifting either finger of a pinch stops all movement until a fresh
					// ACTION_DOWN; the remaining finger does not resume dragging.
					touchMode=0;
					pointerCoords=null;
					break;

				case MotionEvent.ACTION_MOVE:
					if(touchMode==1){
						firstMatrix.set(MatrixStore.matrix1);
						firstMatrix.postTranslate(event.getX()-startPoint.x, event.getY()-startPoint.y);
					}
					else if(touchMode==2 && event.getPointerCount()==2){
						// Scale is the ratio of current to initial finger spacing, applied about
						// the midpoint taken at pinch start. For example, 200 px apart at the
						// start and 300 px now gives 1.5. A spacing of 10 px or less skips scaling
						// for that move.
						float scale = getSpacing(event);
						firstMatrix.set(MatrixStore.matrix1);
						if (scale > 10f) {
							scale/= initialSpread;
							firstMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
						}
						if(pointerCoords!=null){
							currentRotation =getRotationAngle(event);
							// Rotation is the change in finger angle since the second finger went
							// down. It is applied after the scale, about the view's centre
							// (integer halves of the measured size) rather than the finger
							// midpoint.
							float deltaAngle = currentRotation - startRotation;
							firstMatrix.postRotate(deltaAngle,image.getMeasuredWidth()/2, image.getMeasuredHeight()/2);
						}
					}
					break;
				}
				// Applied on every event, including events that changed nothing.
				image.setImageMatrix(firstMatrix);

				// The event counts as handled if the detector was mid-gesture, the tap detector
				// consumed it, or this second detector call returns true.
				if(!consumed){
					consumed = scaleDetector.handleTouch(image, event);
				}
				return consumed;
			}});	
		// Same gesture handling as the first frame, using secondMatrix, MatrixStore.matrix2, frame
		// number 2 and secondTapDetector.
		secondImage.setOnTouchListener(new View.OnTouchListener(){
			PointF startPoint = new PointF();
			int touchMode = 0;
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				ImageView image= (ImageView)v;
				scaleDetector.handleTouch(image, event);
				boolean consumed = scaleDetector.isInProgress();
				if(!consumed){
					consumed = secondTapDetector.onTouchEvent(event);
				}
				switch (event.getAction()& MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:{
					if(!secondMatrixSet){
						Matrix x = secondImage.getImageMatrix();
						secondMatrix.set(x);
						secondImage.setScaleType(ImageView.ScaleType.MATRIX);
						secondMatrixSet=true;
					}
					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect=2;
					MatrixStore.matrix2.set(secondMatrix);
					startPoint.set(event.getX(), event.getY());
					touchMode=1;
					pointerCoords=null;
				}
				break;

				case MotionEvent.ACTION_POINTER_DOWN: {
					initialSpread = getSpacing(event);
					MatrixStore.matrix2.set(secondMatrix);
					computeMidpoint(midPoint, event);
					touchMode=2;
					pointerCoords= new float[4];
					pointerCoords[0] = event.getX(0);
					pointerCoords[1] = event.getX(1);
					pointerCoords[2] = event.getY(0);
					pointerCoords[3] = event.getY(1);
					startRotation = getRotationAngle(event);
				}
				break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					MatrixStore.matrix2.set(secondMatrix);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode=0;
					pointerCoords=null;
					break;

				case MotionEvent.ACTION_MOVE:
					if(touchMode==1){
						secondMatrix.set(MatrixStore.matrix2);
						secondMatrix.postTranslate(event.getX()-startPoint.x, event.getY()-startPoint.y);
					}
					else if(touchMode==2 && event.getPointerCount()==2){
						float scale = getSpacing(event);
						secondMatrix.set(MatrixStore.matrix2);
						if (scale > 10f) {
							scale/= initialSpread;
							secondMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
						}
						if(pointerCoords!=null){
							currentRotation =getRotationAngle(event);
							float deltaAngle = currentRotation - startRotation;
							secondMatrix.postRotate(deltaAngle, image.getMeasuredWidth()/2, image.getMeasuredHeight()/2);
						}
					}
					break;
				}
				image.setImageMatrix(secondMatrix);

				if(!consumed){
					consumed = scaleDetector.handleTouch(image, event);
				}
				return consumed;
			}});	
		// Same gesture handling as the first frame, using thirdMatrix, MatrixStore.matrix3, frame
		// number 3 and thirdTapDetector.
		thirdImage.setOnTouchListener(new View.OnTouchListener(){
			PointF startPoint = new PointF();
			int touchMode = 0;


			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView image= (ImageView)v;
				// Only the third frame builds the event description.
				logEvent(event);
				scaleDetector.handleTouch(image, event);
				boolean consumed = scaleDetector.isInProgress();
				if(!consumed){
					consumed = thirdTapDetector.onTouchEvent(event);
				}
				switch (event.getAction()& MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:{
					if(!thirdMatrixSet){
						Matrix x = thirdImage.getImageMatrix();
						thirdMatrix.set(x);
						thirdImage.setScaleType(ImageView.ScaleType.MATRIX);
						thirdMatrixSet=true;
					}
					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect=3;
					MatrixStore.matrix3.set(thirdMatrix);
					startPoint.set(event.getX(), event.getY());
					touchMode=1;
					pointerCoords=null;
				}
				break;

				case MotionEvent.ACTION_POINTER_DOWN: {
					initialSpread = getSpacing(event);
					MatrixStore.matrix3.set(thirdMatrix);
					computeMidpoint(midPoint, event);
					touchMode=2;
					pointerCoords= new float[4];
					pointerCoords[0] = event.getX(0);
					pointerCoords[1] = event.getX(1);
					pointerCoords[2] = event.getY(0);
					pointerCoords[3] = event.getY(1);
					startRotation = getRotationAngle(event);
				}
				break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					MatrixStore.matrix3.set(thirdMatrix);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode=0;
					pointerCoords=null;
					break;

				case MotionEvent.ACTION_MOVE:
					if(touchMode==1){
						thirdMatrix.set(MatrixStore.matrix3);
						thirdMatrix.postTranslate(event.getX()-startPoint.x, event.getY()-startPoint.y);
					}
					else if(touchMode==2 && event.getPointerCount()==2){
						float scale = getSpacing(event);
						thirdMatrix.set(MatrixStore.matrix3);
						if (scale > 10f) {
							scale/= initialSpread;
							thirdMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
						}
						if(pointerCoords!=null){
							currentRotation =getRotationAngle(event);
							float deltaAngle = currentRotation-startRotation;
							thirdMatrix.postRotate(deltaAngle, image.getMeasuredWidth()/2, image.getMeasuredHeight()/2);
						}
					}
					break;
				}
				image.setImageMatrix(thirdMatrix);

				if(!consumed){
					consumed = scaleDetector.handleTouch(image, event);
				}
				return consumed;
			}});	

		return root;
	}

	/**
	 * Runs after onCreateView, so the frame views already exist here. The tap detectors that the
	 * touch listeners call are created only in this method.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only the double-tap callback acts: it remembers frame 1 and shows the dialog.
		firstTapDetector = new GestureDetector(this);
		firstTapDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener(){

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				pendingSource = 1;
				dialog.show();
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}
		});
		// An edited photo always comes back with its saved matrix. An unedited original keeps the
		// layout's own scale type when it is at most 500 px wide; a wider one, such as 800 px,
		// uses the saved matrix. With no image, the frame stays as inflated.
		if(FrameFlags.edited1){
			firstImage.setImageBitmap(CollageState.editedPhoto1);
			firstImage.setScaleType(ImageView.ScaleType.MATRIX);
			firstImage.setImageMatrix(MatrixStore.matrix1);
			firstMatrix.set(MatrixStore.matrix1);
		}
		else{
			if(CollageState.image1!=null){
				if(CollageState.image1.getWidth()<=500){
					firstImage.setImageBitmap(CollageState.image1);
				}
				else{
					firstImage.setImageBitmap(CollageState.image1);
					firstImage.setScaleType(ImageView.ScaleType.MATRIX);
					firstImage.setImageMatrix(MatrixStore.matrix1);
					firstMatrix.set(MatrixStore.matrix1);
				}
			}
		}

		if(FrameFlags.edited2){
			secondImage.setImageBitmap(CollageState.editedPhoto2);
			secondImage.setScaleType(ImageView.ScaleType.MATRIX);
			secondImage.setImageMatrix(MatrixStore.matrix2);
			secondMatrix.set(MatrixStore.matrix2);
		}
		else{
			if(CollageState.image2!=null){
				if(CollageState.image2.getWidth()<=500){
					secondImage.setImageBitmap(CollageState.image2);
				}
				else{
					secondImage.setImageBitmap(CollageState.image2);
					secondImage.setScaleType(ImageView.ScaleType.MATRIX);
					secondImage.setImageMatrix(MatrixStore.matrix2);
					secondMatrix.set(MatrixStore.matrix2);
				}
			}
		}
		if(FrameFlags.edited3){
			thirdImage.setImageBitmap(CollageState.editedPhoto3);
			thirdImage.setScaleType(ImageView.ScaleType.MATRIX);
			thirdImage.setImageMatrix(MatrixStore.matrix3);
			thirdMatrix.set(MatrixStore.matrix3);
		}
		else{
			if(CollageState.image3!=null){
				if(CollageState.image3.getWidth()<=500){
					thirdImage.setImageBitmap(CollageState.image3);
				}
				else{
					thirdImage.setImageBitmap(CollageState.image3);
					thirdImage.setScaleType(ImageView.ScaleType.MATRIX);
					thirdImage.setImageMatrix(MatrixStore.matrix3);
					thirdMatrix.set(MatrixStore.matrix3);
				}
			}
		}
		// The detectors for frames 2 and 3 work like the first, except that a confirmed single tap
		// returns false.
		secondTapDetector = new GestureDetector(this);
		secondTapDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener(){

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				pendingSource = 2;
				dialog.show();
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}
		});

		thirdTapDetector = new GestureDetector(this);
		thirdTapDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener(){

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				pendingSource = 3;
				dialog.show();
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

		// Only a confirmed pick with a loaded image changes a frame. Codes 1 to 3 match the frame
		// number sent by the dialog.
		if(requestCode==1 && resultCode==Activity.RESULT_OK && CollageState.image1!=null){
			// An image up to 500 px wide is centre-cropped, and the matrix flag is cleared so the
			// next touch reseeds the matrix from that crop. A wider image gets the matrix last
			// saved for this frame.
			if(CollageState.image1.getWidth()<=500){
				firstImage.setImageBitmap(CollageState.image1);
				firstImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				firstMatrixSet = false;
			}
			else{
				firstImage.setImageBitmap(CollageState.image1);
				firstImage.setScaleType(ImageView.ScaleType.MATRIX);
				firstImage.setImageMatrix(MatrixStore.matrix1);
				firstMatrix.set(MatrixStore.matrix1);
			}
		}
		if(requestCode==2 && resultCode==Activity.RESULT_OK && CollageState.image2!=null){
			if(CollageState.image2.getWidth()<=500){
				secondImage.setImageBitmap(CollageState.image2);
				secondImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				secondMatrixSet = false;
			}
			else{
				secondImage.setImageBitmap(CollageState.image2);
				secondImage.setScaleType(ImageView.ScaleType.MATRIX);
				secondImage.setImageMatrix(MatrixStore.matrix2);
				secondMatrix.set(MatrixStore.matrix2);
			}
		}

		if(requestCode==3 && resultCode==Activity.RESULT_OK && CollageState.image3!=null){
			if(CollageState.image3.getWidth()<=500){
				thirdImage.setImageBitmap(CollageState.image3);
				thirdImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				thirdMatrixSet = false;
			}
			else{
				thirdImage.setImageBitmap(CollageState.image3);
				thirdImage.setScaleType(ImageView.ScaleType.MATRIX);
				thirdImage.setImageMatrix(MatrixStore.matrix3);
				thirdMatrix.set(MatrixStore.matrix3);
			}
		}
	}
	/**
	 * GestureDetector callbacks required by the interface; none of them handles anything.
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
	 * Returns the angle in degrees, between -180 and 180, of the line from pointer 1 to pointer 0.
	 * Pointers at (200,100) and (100,100) give 0; pointers at (100,200) and (100,100) give 90.
	 */
	private float getRotationAngle(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}
	
	/**
	 * Straight-line distance between the first two pointers, so at least two must be down; (0,0)
	 * and (300,400) give 500.
	 */
	private float getSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
	
	/**
	 * Stores the coordinate sums divided by 2; pointers at (100,200) and (300,400) give (200,300).
	 */
	private void computeMidpoint(PointF point, MotionEvent event) {
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        point.set(x, y);
    }
	/**
	 * Holds one step of a multi-touch transform as ScaleListener computes it: offsets, scale
	 * factor, angle, pivot and scale limits.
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
	 * Receives callbacks from the shared MultiTouchDetector. onStart records the focus point and
	 * finger vector that onScale measures against.
	 */
	private class ScaleListener extends MultiTouchDetector.MultiTouchAdapter {

		private float focusX;
		private float focusY;
		private PointVector startVector = new PointVector();
		public boolean rotationEnabled = true;
		public boolean translationEnabled = true;
		public boolean scaleEnabled = true;
		public float minScale = 0.1f;
		public float maxScale = 10.0f;

		@Override
		public boolean onStart(View view, MultiTouchDetector detector) {
			focusX = detector.getFocusX();
			focusY = detector.getFocusY();
			startVector.set(detector.getDelta());
			return true;
		}

		@Override
		public boolean onScale(View view, MultiTouchDetector detector) {
			TransformInfo info = new TransformInfo();
			// Each disabled component falls back to its identity value: scale 1, angle 0, offset
			// 0. Translation is how far the focus has moved since onStart, and the pivot stays at
			// the starting focus.
			info.deltaScale = scaleEnabled ? detector.getScaleFactor() : 1.0f;
			info.deltaAngle = rotationEnabled ? PointVector.angleBetween(startVector, detector.getDelta()) : 0.0f;
			info.deltaX =  translationEnabled ? detector.getFocusX() - focusX : 0.0f;
			info.deltaY = translationEnabled ? detector.getFocusY() - focusY : 0.0f;
			info.pivotX = focusX;
			info.pivotY = focusY;
			info.minimumScale = minScale;
			info.maximumScale = maxScale;


			return false;
		}


	}
	// Builds a textual description of the touch event; the result is not used.
	private void logEvent(MotionEvent event) { 
		// Labels indexed by the masked action code, covering codes 0 to 9.
		final String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
				"POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" }; 

		StringBuilder sb = new StringBuilder(); 
		int action = event.getAction(); 
		int actionCode = action & MotionEvent.ACTION_MASK; 
		sb.append("event ACTION_" ).append(names[actionCode]); 

		if (actionCode == MotionEvent.ACTION_POINTER_DOWN  
				|| actionCode == MotionEvent.ACTION_POINTER_UP ) { 
			// The bits above the shift hold the index of the pointer that went down or up.
			sb.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT); 
			sb.append(")" ); 
		} 

		sb.append("[" );  
		for (int i = 0; i < event.getPointerCount(); i++) { 
			sb.append("#" ).append(i);  
			sb.append("(pid " ).append(event.getPointerId(i));  
			sb.append(")=" ).append(( int ) event.getX(i)); 
			sb.append("," ).append(( int ) event.getY(i)); 
			if (i + 1 < event.getPointerCount()) 
				sb.append(";" ); 
		} 

		sb.append("]" ); 
	} 

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() { 
		// Dismissing here keeps the dialog window from outliving the fragment's activity.
		if (dialog != null) dialog.dismiss();
		super.onDestroy();
		// Only a request to the runtime to collect garbage; it may do nothing.
		System.gc();
	}
}
