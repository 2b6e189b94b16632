/*
 * Shows a five-photo collage in which each photo frame can be dragged with one finger and scaled
 * and rotated with two. Double-tapping a frame opens a confirmation dialog, and its yes button
 * starts FolderActivity with the frame number as the request code. onCreate makes one live Matrix
 * per frame. onCreateView inflates the layout, applies background and margins, sizes the rounded
 * corner overlays once layout is measurable, builds the dialog and installs the five touch
 * listeners, and then onActivityCreated creates the double-tap detectors and restores each frame's
 * bitmap and matrix. State moves through static holders: CollageState supplies bitmaps, margins
 * and corner sizes, MatrixStore keeps each frame's saved matrix, FrameFlags marks frames holding
 * edited photos, and HomeActivity.selectedEffect records the last touched frame. The touch
 * listeners share one set of pinch fields, while each pairs its own photoMatrix with the matching
 * MatrixStore slot.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.velradex.the.photo.collage.FolderActivity;
import com.velradex.the.photo.collage.HomeActivity;
import com.velradex.the.photo.collage.MatrixStore;
import com.velradex.the.photo.collage.MultiTouchDetector;
import com.velradex.the.photo.collage.PointVector;
import com.velradex.the.photo.collage.R;
import com.velradex.the.photo.collage.CollageState;
import com.velradex.the.photo.collage.FrameFlags;

public class ImageZoomFragment extends Fragment implements
		GestureDetector.OnGestureListener  {

	/**
	 * One GestureDetector per frame, fed only that frame's touches and used for its double-tap
	 * listener, which picks the frame to replace. They are assigned in onActivityCreated, after
	 * onCreateView has installed the listeners that read them, and before any touch can arrive.
	 */
	private GestureDetector gestureDetector1,gestureDetector2,gestureDetector3,gestureDetector4,gestureDetector5;
	/**
	 * A single MultiTouchDetector with a TransformListener serves all five frames; every onTouch
	 * passes it the event first.
	 */
	private MultiTouchDetector scaleDetector;
	ImageView photoView1,photoView2,photoView3,photoView4,photoView5;
	/**
	 * Live matrix of each frame, applied to its view after every touch event. The matching
	 * MatrixStore.matrix1 to matrix5 hold the snapshot taken when a drag or pinch starts and the
	 * result at finger up, and each move rebuilds the live matrix from that snapshot.
	 */
	private Matrix photoMatrix1,photoMatrix2,photoMatrix3,photoMatrix4,photoMatrix5;
	/**
	 * Corner overlays, each given a bitmap generated from its own measured size.
	 */
	private ImageView cornerView1,cornerView2,cornerView3,cornerView4,cornerView5;
	/**
	 * Holds whichever corner bitmap was generated last; every corner listener overwrites it after
	 * handing its bitmap to its own view.
	 */
	private Bitmap cornerBitmap;
	/**
	 * Set by each corner's layout listener on its first call, so later layout passes neither
	 * re-measure nor regenerate that corner.
	 */
	private boolean cornerSized1,cornerSized2,cornerSized3,cornerSized4,cornerSized5;
	/**
	 * False until a frame's first touch copies the matrix its scale type produced and switches the
	 * view to MATRIX. onActivityResult clears it when a small photo returns to CENTER_CROP, so the
	 * next touch captures the new fitted matrix.
	 */
	private boolean matrixSaved1,matrixSaved2,matrixSaved3,matrixSaved4,matrixSaved5;
	/**
	 * Both sets fill the parent with CollageState.margin on every side; firstParams belongs to the
	 * first photo and one otherParams object is shared by photos 2 to 5.
	 */
	RelativeLayout.LayoutParams firstParams=null,otherParams=null;
	/**
	 * Replace-photo confirmation shown on a double tap; onDestroy dismisses it.
	 */
	Dialog alertDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The matrices are made here, once per fragment instance, because onCreate runs before
		// onCreateView and onActivityCreated, which call set on them; a rebuilt view reuses them.
		photoMatrix1 = new Matrix();
		photoMatrix2 = new Matrix();
		photoMatrix3 = new Matrix();
		photoMatrix4 = new Matrix();
		photoMatrix5 = new Matrix();
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching to container; the fragment manager adds the returned root
		// itself.
		View rootView = inflater.inflate(R.layout.five6_fragment_layout,
				container, false);
		photoView1 = (ImageView) rootView
				.findViewById(R.id.image_division2_firstframe_1);
		photoView2 = (ImageView) rootView
				.findViewById(R.id.image_division2_firstframe_2);
		photoView3=(ImageView)rootView
				.findViewById(R.id.image_division2_firstframe_3);
		photoView4=(ImageView)rootView
				.findViewById(R.id.image_division2_firstframe_4);
		photoView5=(ImageView)rootView
				.findViewById(R.id.image_division2_firstframe_5);
		
		cornerView1 = (ImageView)rootView.findViewById(R.id.image_division2_secondframe_corner);    // Corner in layout
		cornerView2 = (ImageView)rootView.findViewById(R.id.image_division2_secondframe_corner1);    // Corner in layout
		cornerView3 = (ImageView)rootView.findViewById(R.id.image_division2_secondframe_corner2);    // Corner in layout
		cornerView4 = (ImageView)rootView.findViewById(R.id.image_division2_secondframe_corner3);    // Corner in layout
		cornerView5 = (ImageView)rootView.findViewById(R.id.image_division2_secondframe_corner4);    // Corner in layout
		// Return color or drawable depending on user color selection
		if (CollageState.backgroundBitmap == null){
			rootView.findViewById(R.id.linny).setBackgroundColor(CollageState.backgroundColor);}    // If no background then insert color
		else {
			// setBackground exists only from API 16, so older devices use setBackgroundDrawable;
			// both wrap the same CollageState.backgroundBitmap.
			if (Build.VERSION.SDK_INT < 16) {rootView.findViewById(R.id.linny).setBackgroundDrawable(new BitmapDrawable(getResources(),CollageState.backgroundBitmap));}
			else {rootView.findViewById(R.id.linny).setBackground(new BitmapDrawable(getResources(),CollageState.backgroundBitmap));}
		}    // Or insert background image
	
		// These fresh params carry no RelativeLayout rules, so setting them on a photo view
		// replaces any position rules from its XML with a match-parent box inset by the margin.
		// With a margin of 12, every photo keeps a 12 px border on each side.
		firstParams=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The same CollageState.margin is passed to createCornerBitmap, so the margins and
		// corners are drawn from one value.
		firstParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
		otherParams=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		otherParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
		

		// Set margins
			photoView1.setLayoutParams(firstParams);
		
			// The same otherParams object is set on four views, so a later change to it moves
			// photos 2 to 5 together.
			photoView2.setLayoutParams(otherParams);
			photoView3.setLayoutParams(otherParams);
			photoView4.setLayoutParams(otherParams);
			photoView5.setLayoutParams(otherParams);
		
		// Get dimensions of corners when corner layout is measurable
		cornerView1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {    
        // The listener stays registered and runs on every global layout pass; cornerSized1 lets
        // only the first pass do any work.
        @Override
        public void onGlobalLayout() {
        	if (!cornerSized1) {	// Make sure not true already
        		cornerSized1 = true;
        		CollageState.firstWidth = cornerView1.getWidth();    // Width of available space for bitmap
        		CollageState.firstHeight = cornerView1.getHeight();    // Height of available space for bitmap
        		// The bitmap is sized to the measured corner view and built from the same
        		// cornerRadius and margin as the photo insets; a null result leaves the corner
        		// view without an image.
        		cornerBitmap = HomeActivity.createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);	// Generate the corner bitmap
        		if (cornerBitmap != null) {    // Insert bitmap into corner view
        			cornerView1.setImageBitmap(cornerBitmap);
        		}
        	}
        }
		});
		
		// Corners 2 to 5 repeat the same one-shot sizing, each writing its own CollageState width
		// and height pair (second, third, fourth, fifth) and using its own cornerSized flag.
		cornerView2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {    // Get dimensions of corners when corner layout is measurable
        @Override
        public void onGlobalLayout() {
        	if (!cornerSized2) {	// Make sure not true already
        		cornerSized2 = true;
        		CollageState.secondWidth = cornerView2.getWidth();    // Width of available space for bitmap
        		CollageState.secondHeight = cornerView2.getHeight();    // Height of available space for bitmap
        		cornerBitmap = HomeActivity.createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);	// Generate the corner bitmap
        		if (cornerBitmap != null) {    // Insert bitmap into corner view
        			cornerView2.setImageBitmap(cornerBitmap);
        		}
        	}
        }
		});
		
		cornerView3.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {    
        @Override
        public void onGlobalLayout() {
        	if (!cornerSized3) {	// Make sure not true already
        		cornerSized3 = true;
        		CollageState.thirdWidth = cornerView3.getWidth();    // Width of available space for bitmap
        		CollageState.thirdHeight= cornerView3.getHeight();    // Height of available space for bitmap
        		cornerBitmap = HomeActivity.createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);	// Generate the corner bitmap
        		if (cornerBitmap != null) {    // Insert bitmap into corner view
        			cornerView3.setImageBitmap(cornerBitmap);
        		}
        	}
        }
		});
		
		cornerView4.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {    
        @Override
        public void onGlobalLayout() {
        	if (!cornerSized4) {	// Make sure not true already
        		cornerSized4= true;
        		CollageState.fourthWidth = cornerView4.getWidth();    // Width of available space for bitmap
        		CollageState.fourthHeight = cornerView4.getHeight();    // Height of available space for bitmap
        		cornerBitmap = HomeActivity.createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.cornerRadius, CollageState.margin);	// Generate the corner bitmap
        		if (cornerBitmap != null) {    // Insert bitmap into corner view
        			cornerView4.setImageBitmap(cornerBitmap);
        		}
        	}
        }
		});
		
		cornerView5.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {    
        @Override
        public void onGlobalLayout() {
        	if (!cornerSized5) {	// Make sure not true already
        		cornerSized5= true;
        		CollageState.fifthWidth= cornerView5.getWidth();    // Width of available space for bitmap
        		CollageState.fifthHeight = cornerView5.getHeight();    // Height of available space for bitmap
        		cornerBitmap = HomeActivity.createRoundedBitmap(CollageState.fifthWidth, CollageState.fifthHeight, CollageState.cornerRadius, CollageState.margin);	// Generate the corner bitmap
        		if (cornerBitmap != null) {    // Insert bitmap into corner view
        			cornerView5.setImageBitmap(cornerBitmap);
        		}
        	}
        }
		});


		 alertDialog = null;
		 // The dialog uses a slide style resource and no title bar; requestWindowFeature has to
		 // run before setContentView, as the Dialog API requires.
		 alertDialog=new Dialog(getActivity(),R.style.DialogSlideAnimationTopDown);
		 alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		 
		 LayoutInflater inflater1 = (LayoutInflater)getActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		 View layout = inflater1.inflate(R.layout.alert_dialog,null);
		 alertDialog.setContentView(layout); 
		 alertDialog.setCancelable(true);
		 // A ColorDrawable of color 0 is fully transparent, so only the inflated alert_dialog
		 // layout shows, centered by the gravity below.
		 alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		 alertDialog.getWindow().setGravity(Gravity.CENTER);
		Button btn_no = (Button)layout.findViewById(R.id.no);
		Button btn_yes = (Button)layout.findViewById(R.id.yes);
		 // No closes the dialog without touching frameIndex or any photo.
		 btn_no.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.cancel();
				}
			});
		 
		 // Yes starts the folder picker for the frame stored in frameIndex by the latest double
		 // tap.
		 btn_yes.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
			
					// Each branch passes the frame number both as the from extra and as the
					// request code that onActivityResult matches. While frameIndex is still 0 no
					// branch runs and the dialog just closes.
					if(frameIndex==1){
						Intent p = new Intent(getActivity(), FolderActivity.class);
						p.putExtra("from", 1);
						startActivityForResult(p, 1);	 
					}else if (frameIndex==2){
						Intent p = new Intent(getActivity(), FolderActivity.class);
						p.putExtra("from", 2);
						startActivityForResult(p, 2);	 
					}else if (frameIndex==3){
						Intent p = new Intent(getActivity(), FolderActivity.class);
						p.putExtra("from", 3);
						startActivityForResult(p, 3);	 
					}else if (frameIndex==4){
						Intent p = new Intent(getActivity(), FolderActivity.class);
						p.putExtra("from", 4);
						startActivityForResult(p, 4);	 
					}else if(frameIndex==5){
						Intent p = new Intent(getActivity(), FolderActivity.class);
						p.putExtra("from", 5);
						startActivityForResult(p, 5);	 
					}
					// The dialog is cancelled right after startActivityForResult, so it is already
					// gone when the picker result arrives.
					alertDialog.cancel();
				}
			});
		 
		// Create a MultiTouchDetector with a TransformListener
		scaleDetector = new MultiTouchDetector(new TransformListener());

		// Listen to touches on the ImageView
		photoView1.setOnTouchListener(new View.OnTouchListener() {

			// For frame 1: feed the multi-touch detector, offer the event to the double-tap
			// detector unless scaling is in progress, update photoMatrix1 from the masked action,
			// then apply it to the view.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView view = (ImageView) v;
				// The detector sees every event, ACTION_DOWN included, before isInProgress is
				// asked, so its state is current for this event.
				scaleDetector.handleTouch(view, event);
				boolean scaling = scaleDetector.isInProgress();
				if (!scaling) {

					// While the detector reports a gesture, the double-tap detector is skipped, so
					// a two-finger gesture does not count toward a double tap.
					scaling = gestureDetector1.onTouchEvent(event);
				}

				// Masking strips the pointer index bits, so ACTION_POINTER_DOWN and
				// ACTION_POINTER_UP match here whichever finger caused them.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// Runs on the first touch of a fitted photo. The matrix the scale type
					// produced is copied before switching to MATRIX, so the image stays where it
					// was instead of jumping.
					if (!matrixSaved1) {
						Matrix originalMatrix1 = photoView1.getImageMatrix();    // Get the image Matrix
						photoMatrix1.set(originalMatrix1);
						photoView1.setScaleType(ScaleType.MATRIX);    // Change ScaleType to Matrix so image coordinates can be altered
						matrixSaved1 = true;
					}
					// Touching a frame ends any edit mode and records frame 1 in
					// HomeActivity.selectedEffect; the other frames store their own numbers.
					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect = 1;
					// Snapshot taken at finger down. Each ACTION_MOVE of the drag resets
					// photoMatrix1 to it, so offsets are measured from the down point rather than
					// summed.
					MatrixStore.matrix1.set(photoMatrix1);
					lastTouch.set(event.getX(), event.getY());
					// touchMode 1 selects the drag branch, and a null pinchCoords keeps rotation
					// off until a second finger lands.
					touchMode = 1;
					pinchCoords = null;
					
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Saves the finished transform, so the next gesture and a later
					// onActivityCreated start from it.
					MatrixStore.matrix1.set(photoMatrix1);
					break;
				case MotionEvent.ACTION_MOVE:
					if (touchMode == 1) {
						// One finger drag
						
						photoMatrix1.set(MatrixStore.matrix1);
						// Down at (100, 200) and a move to (130, 180) translates the snapshot by
						// (30, -20); a further move to (140, 190) gives (40, -10) from the same
						// snapshot, not an extra (10, 10).
						photoMatrix1.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
					} else if (touchMode == 2 && event.getPointerCount() == 2) {
						// Pinch zoom and rotate
						float newDist = spacing(event);
						// The pinch also starts from the snapshot taken at ACTION_POINTER_DOWN and
						// runs only while exactly two pointers are down; with a third finger no
						// branch runs and the frame keeps its last matrix.
						photoMatrix1.set(MatrixStore.matrix1);
						// With the fingers 10 px apart or closer the scale step is skipped,
						// leaving the snapshot unscaled for that move.
						if (newDist > 10f) {
							// Scale is the ratio to the spacing at pinch start, pivoted on the
							// pinch midpoint: 200 px at start and 300 now gives 1.5, and 100 now
							// gives 0.5.
							float scale = newDist / startDistance;
							photoMatrix1.postScale(
									scale, scale, // Zoom
									pinchCenter.x, pinchCenter.y);
						}
						if (pinchCoords != null) {
							// Rotation is the change since pinch start in the angle of the line
							// from the second finger to the first; 30 degrees at start and 75 now
							// rotates the snapshot by 45 degrees.
							currentAngle = angleBetween(event);
							float deltaAngle = currentAngle - startAngle;
							// Rotation pivots on the view centre, while scaling pivots on the
							// pinch midpoint; the halves use integer division, so a 301 px wide
							// view pivots at x 150.
							photoMatrix1.postRotate(deltaAngle,
									view.getMeasuredWidth()/2, view.getMeasuredHeight()/2);
						}
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
					// Once a finger lifts, mode 0 makes the remaining finger move nothing until a
					// new ACTION_DOWN; photoMatrix1 keeps the pinch result and the next ACTION_UP
					// saves it.
					touchMode = 0;
					pinchCoords = null;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:					
					// The 10 px floor bounds the later ratio: fingers landing 2 px apart give
					// startDistance 10, so spreading them to 100 px scales by 10 rather than 50.
					startDistance = Math.max(spacing(event), 10f);	// Scaling
					// The current matrix, including any drag so far, becomes the pinch baseline.
					MatrixStore.matrix1.set(photoMatrix1);
					midPoint(pinchCenter, event);
					touchMode = 2;
					// Rotation
					pinchCoords = new float[4];
					pinchCoords[0] = event.getX(0);
					pinchCoords[1] = event.getX(1);
					pinchCoords[2] = event.getY(0);
					pinchCoords[3] = event.getY(1);
					// startAngle is the baseline each pinch move subtracts from the current angle.
					startAngle = angleBetween(event);
					break;
				}
				// The live matrix is applied on every event, so a DOWN or UP shows the same matrix
				// that was just saved.
				view.setImageMatrix(photoMatrix1);
				if (!scaling) {
					scaling = scaleDetector.handleTouch(view, event);
				}
				// True when the detector reports a gesture in progress or the double-tap detector
				// consumed the event; otherwise the value of a second handleTouch call on the same
				// event.
				return scaling;
			}
		});

		photoView2.setOnTouchListener(new View.OnTouchListener() {
			// Frame 2 has its own lastTouch, so its drag origin is apart from frame 1's, while
			// touchMode, pinchCenter and the pinch fields stay the fragment's shared ones.
			PointF lastTouch = new PointF();

			// Same sequence as frame 1, with photoMatrix2, gestureDetector2, matrixSaved2 and the
			// MatrixStore.matrix2 snapshot.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView view = (ImageView) v;
				scaleDetector.handleTouch(view, event);
				boolean scaling = scaleDetector.isInProgress();
				if (!scaling) {

					scaling = gestureDetector2.onTouchEvent(event);
				}

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					if (!matrixSaved2) {									
						Matrix originalMatrix2 = photoView2.getImageMatrix();    // Get the image Matrix
						photoMatrix2.set(originalMatrix2);
						photoView2.setScaleType(ScaleType.MATRIX);    // Change ScaleType to Matrix so image coordinates can be altered
						matrixSaved2= true;
					}
					
					HomeActivity.clearEditMode();
					// Marks frame 2 as the selected one.
					HomeActivity.selectedEffect = 2;
					MatrixStore.matrix2.set(photoMatrix2);
					lastTouch.set(event.getX(), event.getY());
					touchMode = 1;
					pinchCoords = null;
					
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					MatrixStore.matrix2.set(photoMatrix2);
					break;
				case MotionEvent.ACTION_MOVE:
					if (touchMode == 1) {
						// One finger drag
						
						photoMatrix2.set(MatrixStore.matrix2);
						// The offset is measured from this listener's own lastTouch, set at its
						// ACTION_DOWN.
						photoMatrix2.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
					} else if (touchMode == 2 && event.getPointerCount() == 2) {
						// Pinch zoom and rotate
						float newDist = spacing(event);
						photoMatrix2.set(MatrixStore.matrix2);
						if (newDist > 10f) {
							float scale = newDist / startDistance;
							photoMatrix2.postScale(
									scale, scale, // Zoom
									pinchCenter.x, pinchCenter.y);
						}
						if (pinchCoords != null) {
							currentAngle = angleBetween(event);
							float deltaAngle = currentAngle - startAngle;
							photoMatrix2.postRotate(deltaAngle,
									view.getMeasuredWidth()/2, view.getMeasuredHeight()/2);
						}
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					pinchCoords = null;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:					
					startDistance = Math.max(spacing(event), 10f);	// Scaling
					MatrixStore.matrix2.set(photoMatrix2);
					midPoint(pinchCenter, event);
					touchMode = 2;
					// Rotation
					pinchCoords = new float[4];
					pinchCoords[0] = event.getX(0);
					pinchCoords[1] = event.getX(1);
					pinchCoords[2] = event.getY(0);
					pinchCoords[3] = event.getY(1);
					startAngle = angleBetween(event);
					break;
				}
				view.setImageMatrix(photoMatrix2);
				if (!scaling) {
					scaling = scaleDetector.handleTouch(view, event);
				}
				return scaling;
			}
		});

		photoView3.setOnTouchListener(new View.OnTouchListener() {
			// Own drag origin for frame 3.
			PointF lastTouch = new PointF();

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView view = (ImageView) v;
				// Frames 3 to 5 also pass each event to logEvent first; it only reads the event
				// and leaves the transform alone.
				logEvent(event);
				scaleDetector.handleTouch(view, event);
				boolean scaling = scaleDetector.isInProgress();
				if (!scaling) {

					scaling = gestureDetector3.onTouchEvent(event);
				}

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					if (!matrixSaved3) {
						Matrix originalMatrix3 = photoView3.getImageMatrix();    // Get the image Matrix
						photoMatrix3.set(originalMatrix3);
						photoView3.setScaleType(ScaleType.MATRIX);    // Change ScaleType to Matrix so image coordinates can be altered
						matrixSaved3 = true;
					}
					
					HomeActivity.clearEditMode();
					// Marks frame 3 as the selected one.
					HomeActivity.selectedEffect = 3;
					MatrixStore.matrix3.set(photoMatrix3);
					lastTouch.set(event.getX(), event.getY());
					touchMode = 1;
					pinchCoords = null;
					
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					MatrixStore.matrix3.set(photoMatrix3);
					break;
				case MotionEvent.ACTION_MOVE:
					if (touchMode == 1) {
						// One finger drag
						
						photoMatrix3.set(MatrixStore.matrix3);
						photoMatrix3.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
					} else if (touchMode == 2 && event.getPointerCount() == 2) {
						// Pinch zoom and rotate
						float newDist = spacing(event);
						photoMatrix3.set(MatrixStore.matrix3);
						if (newDist > 10f) {
							// Same ratio rule as frame 1, measured from the shared startDistance.
							float scale = newDist / startDistance;
							photoMatrix3.postScale(
									scale, scale, // Zoom
									pinchCenter.x, pinchCenter.y);
						}
						if (pinchCoords != null) {
							currentAngle = angleBetween(event);
							float deltaAngle = currentAngle - startAngle;
							photoMatrix3.postRotate(deltaAngle,
									view.getMeasuredWidth()/2, view.getMeasuredHeight()/2);
						}
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					pinchCoords = null;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:					
					startDistance = Math.max(spacing(event), 10f);	// Scaling
					MatrixStore.matrix3.set(photoMatrix3);
					midPoint(pinchCenter, event);
					touchMode = 2;
					// Rotation
					pinchCoords = new float[4];
					pinchCoords[0] = event.getX(0);
					pinchCoords[1] = event.getX(1);
					pinchCoords[2] = event.getY(0);
					pinchCoords[3] = event.getY(1);
					startAngle = angleBetween(event);
					break;
				}
				view.setImageMatrix(photoMatrix3);
				if (!scaling) {
					scaling = scaleDetector.handleTouch(view, event);
				}
				return scaling;
			}
		});

		photoView4.setOnTouchListener(new View.OnTouchListener() {
			PointF lastTouch = new PointF();

			// Same handling as frame 1, using photoMatrix4 with its snapshot kept in
			// MatrixStore.matrix4.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView view = (ImageView) v;
				logEvent(event);
				scaleDetector.handleTouch(view, event);
				boolean scaling = scaleDetector.isInProgress();
				if (!scaling) {

					scaling = gestureDetector4.onTouchEvent(event);
				}

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					if (!matrixSaved4) {
						Matrix originalMatrix4 = photoView4.getImageMatrix();    // Get the image Matrix
						photoMatrix4.set(originalMatrix4);
						photoView4.setScaleType(ScaleType.MATRIX);    // Change ScaleType to Matrix so image coordinates can be altered
						matrixSaved4 = true;
					}
					
					HomeActivity.clearEditMode();
					// Frame 4 records itself as selected effect 4.
					HomeActivity.selectedEffect = 4;
					MatrixStore.matrix4.set(photoMatrix4);
					lastTouch.set(event.getX(), event.getY());
					touchMode = 1;
					pinchCoords = null;
					
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					MatrixStore.matrix4.set(photoMatrix4);
					break;
				case MotionEvent.ACTION_MOVE:
					if (touchMode == 1) {
						// One finger drag
						
						photoMatrix4.set(MatrixStore.matrix4);
						photoMatrix4.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
					} else if (touchMode == 2 && event.getPointerCount() == 2) {
						// Pinch zoom and rotate
						float newDist = spacing(event);
						photoMatrix4.set(MatrixStore.matrix4);
						if (newDist > 10f) {
							float scale = newDist / startDistance;
							photoMatrix4.postScale(
									scale, scale, // Zoom
									pinchCenter.x, pinchCenter.y);
						}
						if (pinchCoords != null) {
							currentAngle = angleBetween(event);
							float deltaAngle = currentAngle - startAngle;
							photoMatrix4.postRotate(deltaAngle,
									view.getMeasuredWidth()/2, view.getMeasuredHeight()/2);
						}
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					pinchCoords = null;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:					
					// Same 10 px floor; the pinch baseline goes to MatrixStore.matrix4.
					startDistance = Math.max(spacing(event), 10f);	// Scaling
					MatrixStore.matrix4.set(photoMatrix4);
					midPoint(pinchCenter, event);
					touchMode = 2;
					// Rotation
					pinchCoords = new float[4];
					pinchCoords[0] = event.getX(0);
					pinchCoords[1] = event.getX(1);
					pinchCoords[2] = event.getY(0);
					pinchCoords[3] = event.getY(1);
					startAngle = angleBetween(event);
					break;
				}
				view.setImageMatrix(photoMatrix4);
				if (!scaling) {
					scaling = scaleDetector.handleTouch(view, event);
				}
				return scaling;
			}
		});

		photoView5.setOnTouchListener(new View.OnTouchListener() {
			PointF lastTouch = new PointF();

			// Same handling as frame 1, using photoMatrix5 with its snapshot kept in
			// MatrixStore.matrix5.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView view = (ImageView) v;
				logEvent(event);
				scaleDetector.handleTouch(view, event);
				boolean scaling = scaleDetector.isInProgress();
				if (!scaling) {

					scaling = gestureDetector5.onTouchEvent(event);
				}

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					if (!matrixSaved5) {
						Matrix originalMatrix5 = photoView5.getImageMatrix();    // Get the image Matrix
						photoMatrix5.set(originalMatrix5);
						photoView5.setScaleType(ScaleType.MATRIX);    // Change ScaleType to Matrix so image coordinates can be altered
						matrixSaved5 = true;
					}
					
					HomeActivity.clearEditMode();
					// Frame 5 records itself as selected effect 5.
					HomeActivity.selectedEffect = 5;
					MatrixStore.matrix5.set(photoMatrix5);
					lastTouch.set(event.getX(), event.getY());
					touchMode = 1;
					pinchCoords = null;
					
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Finished transform kept for frame 5.
					MatrixStore.matrix5.set(photoMatrix5);
					break;
				case MotionEvent.ACTION_MOVE:
					if (touchMode == 1) {
						// One finger drag
						
						photoMatrix5.set(MatrixStore.matrix5);
						photoMatrix5.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
					} else if (touchMode == 2 && event.getPointerCount() == 2) {
						// Pinch zoom and rotate
						float newDist = spacing(event);
						photoMatrix5.set(MatrixStore.matrix5);
						if (newDist > 10f) {
							float scale = newDist / startDistance;
							photoMatrix5.postScale(
									scale, scale, // Zoom
									pinchCenter.x, pinchCenter.y);
						}
						if (pinchCoords != null) {
							currentAngle = angleBetween(event);
							float deltaAngle = currentAngle - startAngle;
							photoMatrix5.postRotate(deltaAngle,
									view.getMeasuredWidth()/2, view.getMeasuredHeight()/2);
						}
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					pinchCoords = null;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:					
					startDistance = Math.max(spacing(event), 10f);	// Scaling
					MatrixStore.matrix5.set(photoMatrix5);
					midPoint(pinchCenter, event);
					touchMode = 2;
					// Rotation
					pinchCoords = new float[4];
					pinchCoords[0] = event.getX(0);
					pinchCoords[1] = event.getX(1);
					pinchCoords[2] = event.getY(0);
					pinchCoords[3] = event.getY(1);
					startAngle = angleBetween(event);
					break;
				}
				view.setImageMatrix(photoMatrix5);
				if (!scaling) {
					scaling = scaleDetector.handleTouch(view, event);
				}
				return scaling;
			}
		});


		return rootView;
	}
	
	
	/**
	 * Runs after onCreateView, so the views, the dialog and the touch listeners already exist;
	 * this builds the double-tap detectors those listeners read and restores each frame from the
	 * static state.
	 */
	@Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	 
	       // The fragment itself is the OnGestureListener for every detector, and its callbacks do
	       // nothing, so these detectors act only through their double-tap listeners.
	       gestureDetector1 = new GestureDetector(this);
				gestureDetector1
						.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

							@Override
							public boolean onSingleTapConfirmed(MotionEvent e) {
								return true;
							}

							@Override
							public boolean onDoubleTap(MotionEvent e) {
                               // frameIndex is set before the dialog shows because the yes button
                               // reads it to choose the request code.
                               frameIndex=1;
                                 alertDialog.show();
								return false;

							}

							@Override
							public boolean onDoubleTapEvent(MotionEvent e) {
								return false;
							}
						});
		
				// An edited frame shows CollageState.editedPhoto1 under the matrix in
				// MatrixStore.matrix1, whatever its width.
				if(FrameFlags.edited1){
					photoView1.setImageBitmap(CollageState.editedPhoto1);
					photoView1.setScaleType(ScaleType.MATRIX);
					photoView1.setImageMatrix(MatrixStore.matrix1);
					// matrixSaved1 stays false, so the first touch copies the view's image matrix
					// back into photoMatrix1; under MATRIX that is this same matrix, so the photo
					// does not jump.
					photoMatrix1.set(MatrixStore.matrix1);
				}
				else{
				
					if (CollageState.image1 != null)
				    {
						
				      // The width test picks the display: a 400 px wide image keeps the layout's
				      // scale type, while an 800 px wide one switches to MATRIX with the stored
				      // matrix. A null image leaves the frame as inflated.
				      if (CollageState.image1.getWidth() <= 500) {
				        
				        photoView1.setImageBitmap(CollageState.image1);
				      } else {
				        
				        photoView1.setImageBitmap(CollageState.image1);
				        
				        photoView1.setScaleType(ScaleType.MATRIX);

				        photoView1.setImageMatrix(MatrixStore.matrix1);    // Apply the image matrix stored in Matrix Store
				        photoMatrix1.set(MatrixStore.matrix1);
				      } 
				    } 
			}
				// Frames 2 to 5 follow the same edited-first, then width-based rule with their own
				// flags, bitmaps and MatrixStore slots.
				if(FrameFlags.edited2){
					photoView2.setImageBitmap(CollageState.editedPhoto2);
					photoView2.setScaleType(ScaleType.MATRIX);
					photoView2.setImageMatrix(MatrixStore.matrix2);
					photoMatrix2.set(MatrixStore.matrix2);
				}
				else
				{ if (CollageState.image2 != null)
				    {
						
				      if (CollageState.image2.getWidth() <= 500) {
				        
				        photoView2.setImageBitmap(CollageState.image2);
				      } else {
				        
				        photoView2.setImageBitmap(CollageState.image2);
				        
				        photoView2.setScaleType(ScaleType.MATRIX);

				        photoView2.setImageMatrix(MatrixStore.matrix2);    // Apply the image matrix stored in Matrix Store
                        photoMatrix2.set(MatrixStore.matrix2);
				      } 
				    } }
				if(FrameFlags.edited3){
					photoView3.setImageBitmap(CollageState.editedPhoto3);
					photoView3.setScaleType(ScaleType.MATRIX);
					photoView3.setImageMatrix(MatrixStore.matrix3);
					photoMatrix3.set(MatrixStore.matrix3);
				}
				else{
					if (CollageState.image3 != null)
				    {
						
				      if (CollageState.image3.getWidth() <= 500) {
				        
				        photoView3.setImageBitmap(CollageState.image3);
				      } else {
				        
				        photoView3.setImageBitmap(CollageState.image3);
				        
				        photoView3.setScaleType(ScaleType.MATRIX);

				        photoView3.setImageMatrix(MatrixStore.matrix3);    // Apply the image matrix stored in Matrix Store
				        photoMatrix3.set(MatrixStore.matrix3);
				      } 
				    }
				   }
				if(FrameFlags.edited4){
					photoView4.setImageBitmap(CollageState.editedPhoto4);
					photoView4.setScaleType(ScaleType.MATRIX);
					// Frame 4 reads its stored matrix from MatrixStore.matrix4, the same slot its
					// touch handler writes.
					photoView4.setImageMatrix(MatrixStore.matrix4);
					photoMatrix4.set(MatrixStore.matrix4);
				}
				else{
					if (CollageState.image4 != null)
				    {
				     
				      if (CollageState.image4.getWidth() <= 500) {
				        
				        photoView4.setImageBitmap(CollageState.image4);
				      } else {
				        
				        photoView4.setImageBitmap(CollageState.image4);
				        
				        photoView4.setScaleType(ScaleType.MATRIX);

				        photoView4.setImageMatrix(MatrixStore.matrix4);    // Apply the image matrix stored in Matrix Store
				        photoMatrix4.set(MatrixStore.matrix4);
				      } 
				    }  
				}
				if(FrameFlags.edited5){
					photoView5.setImageBitmap(CollageState.editedPhoto5);
					photoView5.setScaleType(ScaleType.MATRIX);
					// Frame 5 reads its stored matrix from MatrixStore.matrix5, the same slot its
					// touch handler writes.
					photoView5.setImageMatrix(MatrixStore.matrix5);
					photoMatrix5.set(MatrixStore.matrix5);
				}
				else{
					if (CollageState.image5 != null)
				    {
				     
				      if (CollageState.image5.getWidth() <= 500) {
				        
				        photoView5.setImageBitmap(CollageState.image5);
				      } else {
				        
				        photoView5.setImageBitmap(CollageState.image5);
				        
				        photoView5.setScaleType(ScaleType.MATRIX);

				        photoView5.setImageMatrix(MatrixStore.matrix5);    // Apply the image matrix stored in Matrix Store
				        photoMatrix5.set(MatrixStore.matrix5);
				      } 
				    }  
				}
			
				 // Detectors 2 to 5 are built like the first, each storing its own frame number
				 // before showing the dialog.
				 gestureDetector2 = new GestureDetector(this);
					
					gestureDetector2
							.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

								@Override
								public boolean onSingleTapConfirmed(MotionEvent e) {
									return false;
								}

								@Override
								public boolean onDoubleTap(MotionEvent e) {
									 frameIndex=2;
	                                 alertDialog.show();
									return false;

								}

								@Override
								public boolean onDoubleTapEvent(MotionEvent e) {
									return false;
								}
							});
											 gestureDetector3 = new GestureDetector(this);
											
											gestureDetector3
													.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

														@Override
														public boolean onSingleTapConfirmed(MotionEvent e) {
															return false;
														}

														@Override
														public boolean onDoubleTap(MotionEvent e) {
															 frameIndex=3;
			                                                 alertDialog.show();
															return false;

														}

														@Override
														public boolean onDoubleTapEvent(MotionEvent e) {
															return false;
														}
													});
													gestureDetector4 = new GestureDetector(this);
												
												gestureDetector4
														.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

															@Override
															public boolean onSingleTapConfirmed(MotionEvent e) {
																return false;
															}

															@Override
															public boolean onDoubleTap(MotionEvent e) {
																 frameIndex=4;
				                                                 alertDialog.show();
																return false;

															}

															@Override
															public boolean onDoubleTapEvent(MotionEvent e) {
																return false;
															}
														});	
												gestureDetector5 = new GestureDetector(this);
												
																gestureDetector5
																		.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

																			@Override
																			public boolean onSingleTapConfirmed(MotionEvent e) {
																				return false;
																			}

																			@Override
																			public boolean onDoubleTap(MotionEvent e) {
																				 frameIndex=5;
								                                                 alertDialog.show();
																				return false;

																			}

																			@Override
																			public boolean onDoubleTapEvent(MotionEvent e) {
																				return false;
																			}
																		});	
	 
	       
	    }
	
	/**
	 * Request codes 1 to 5 are frame numbers set from frameIndex. Only RESULT_OK reloads a frame.
	 * The photo is read from CollageState, not from data, and a null photo keeps the old image. The
	 * same 500 px width rule as in onActivityCreated applies. Edited flags and the matrixSaved
	 * flags are not consulted here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		      
				if(requestCode==1)
				{
					// Any other result, such as a cancelled picker, leaves frame 1 as it was.
					if(resultCode ==Activity.RESULT_OK){
	                       
					     
						if (CollageState.image1 != null)
					    {
							
					      if (CollageState.image1.getWidth() <= 500) {
					        
					        photoView1.setImageBitmap(CollageState.image1);
					        // A small photo returns to CENTER_CROP and matrixSaved1 is cleared, so
					        // the next touch starts from the centre-crop matrix.
					        photoView1.setScaleType(ScaleType.CENTER_CROP);
					        matrixSaved1 = false;
					      } else {
					        
					        // A wide photo is shown under whatever MatrixStore.matrix1 holds at
					        // this point.
					        photoView1.setImageBitmap(CollageState.image1);
					        
					        photoView1.setScaleType(ScaleType.MATRIX);

					        photoView1.setImageMatrix(MatrixStore.matrix1);    // Apply the image matrix stored in Matrix Store
					        photoMatrix1.set(MatrixStore.matrix1);
					      } 
					    }
					}
				}
				 // Each request code is tested on its own; one result carries one code, so at most
				 // one block runs.
				 if(requestCode==2)
					{
						if(resultCode ==Activity.RESULT_OK){
		                       
						     
							if (CollageState.image2 != null)
						    {
								
						      if (CollageState.image2.getWidth() <= 500) {
						        
						        photoView2.setImageBitmap(CollageState.image2);
						        photoView2.setScaleType(ScaleType.CENTER_CROP);
						        matrixSaved2 = false;
						      } else {
						        
						        photoView2.setImageBitmap(CollageState.image2);
						        
						        photoView2.setScaleType(ScaleType.MATRIX);

						        photoView2.setImageMatrix(MatrixStore.matrix2);    // Apply the image matrix stored in Matrix Store
						        photoMatrix2.set(MatrixStore.matrix2);
						      } 
						    }
						}
					}
				 if(requestCode==3)
					{
						if(resultCode ==Activity.RESULT_OK){
		                       
						     
							if (CollageState.image3 != null)
						    {
								
						      if (CollageState.image3.getWidth() <= 500) {
						        
						        photoView3.setImageBitmap(CollageState.image3);
						        photoView3.setScaleType(ScaleType.CENTER_CROP);
						        matrixSaved3 = false;
						      } else {
						        
						        photoView3.setImageBitmap(CollageState.image3);
						        
						        photoView3.setScaleType(ScaleType.MATRIX);

						        photoView3.setImageMatrix(MatrixStore.matrix3);    // Apply the image matrix stored in Matrix Store
						        photoMatrix3.set(MatrixStore.matrix3);
						      } 
						    }
						}
					}
				 if(requestCode==4)
					{
						if(resultCode ==Activity.RESULT_OK){
		                       
						     
							if (CollageState.image4 != null)
						    {
                                
						     
						      if (CollageState.image4.getWidth() <= 500) {
						        
						        photoView4.setImageBitmap(CollageState.image4);
						        photoView4.setScaleType(ScaleType.CENTER_CROP);
						        matrixSaved4 = false;
						      } else {
						        
						        photoView4.setImageBitmap(CollageState.image4);
						        
						        photoView4.setScaleType(ScaleType.MATRIX);

						        photoView4.setImageMatrix(MatrixStore.matrix4);    // Apply the image matrix stored in Matrix Store
						        photoMatrix4.set(MatrixStore.matrix4);
						      } 
						    } 
						}
					}
				 if(requestCode==5)
					{
						if(resultCode ==Activity.RESULT_OK){
		                       
						     
							if (CollageState.image5 != null)
						    {
                           
						      if (CollageState.image5.getWidth() <= 500) {
						        
						        photoView5.setImageBitmap(CollageState.image5);
						        photoView5.setScaleType(ScaleType.CENTER_CROP);
						        matrixSaved5 = false;
						      } else {
						        
						        photoView5.setImageBitmap(CollageState.image5);
						        
						        photoView5.setScaleType(ScaleType.MATRIX);

						        photoView5.setImageMatrix(MatrixStore.matrix5);    // Apply the image matrix stored in Matrix Store
						        photoMatrix5.set(MatrixStore.matrix5);
						      } 
						    } 
						}
					}
				
	}
                /**
                 * Touch state shared by all five frames' listeners, except lastTouch, which serves
                 * frame 1 while frames 2 to 5 keep their own. frameIndex 0 means no frame has been
                 * double tapped yet. startDistance starts at 1.
                 */
                int frameIndex=0;
		        /**
		         * 0 means no gesture, 1 a one-finger drag since ACTION_DOWN and 2 a two-finger
		         * pinch since ACTION_POINTER_DOWN; one value serves all five frames.
		         */
		        int touchMode = 0;
				PointF lastTouch = new PointF();
				/**
				 * Pinch midpoint captured at ACTION_POINTER_DOWN and used as the scale pivot.
				 */
				PointF pinchCenter = new PointF();
				/**
				 * Finger spacing at pinch start, at least 10 once any pinch has begun.
				 */
				float startDistance = 1;
				/**
				 * Angle in degrees between the two fingers at pinch start.
				 */
				float startAngle = 0;
				/**
				 * Non-null only during a pinch; being non-null turns on the rotation step.
				 */
				float[] pinchCoords = null;
				/**
				 * Latest angle computed during a pinch move.
				 */
				float currentAngle=0;
				/**
				 * The OnGestureListener callbacks shared by all five detectors do nothing and
				 * report nothing consumed; only the double-tap listeners act.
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
				public boolean onScroll(MotionEvent e1, MotionEvent e2,
						float distanceX, float distanceY) {
					return false;
				}

				@Override
				public void onLongPress(MotionEvent e) {
				
				}

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2,
						float velocityX, float velocityY) {
					return false;
				}				
				

				private float angleBetween(MotionEvent event) {
					// Angle in degrees of the vector from the second pointer to the first, from
					// atan2, so within -180 to 180: first at (200, 100) and second at (100, 100)
					// gives 0, and first at (100, 200) with second at (100, 100) gives 90. The
					// event needs at least two pointers.
					double delta_x = event.getX(0) - event.getX(1);
					double delta_y = event.getY(0) - event.getY(1);
					double radians = Math.atan2(delta_y, delta_x);
					return (float) Math.toDegrees(radians);
				}
				/** Determine the space between the first two fingers */
				private float spacing(MotionEvent event) {
					// Straight-line distance between pointers 0 and 1: (0, 0) and (30, 40) give
					// 50.
					float x = event.getX(0) - event.getX(1);
					float y = event.getY(0) - event.getY(1);
					return (float) Math.sqrt(x * x + y * y);
				}
				/** Calculate the pinch pivot from the first two fingers (sum of coordinates divided by 2) */
				private void midPoint(PointF point, MotionEvent event) {
					// For (100, 200) and (300, 400) the pivot becomes (200, 300); the result is
					// written into the passed point, so pinchCenter is reused rather than
					// replaced.
					float x = event.getX(0) + event.getX(1);
					float y = event.getY(0) + event.getY(1);
					point.set(x / 2, y / 2);
				}
				  /** Builds a text description of an event for debugging; the text is not used */
				  private void logEvent(MotionEvent event) {
				    // Indexed by the masked action code, so ACTION_MOVE, code 2, reads MOVE.
				    String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
				        "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
				    StringBuilder sb = new StringBuilder();
				    int action = event.getAction();
				    int actionCode = action & MotionEvent.ACTION_MASK;
				    sb.append("event ACTION_" ).append(names[actionCode]);
				    if (actionCode == MotionEvent.ACTION_POINTER_DOWN
				        || actionCode == MotionEvent.ACTION_POINTER_UP) {
				      // For pointer down and up, the action shifted right by
				      // ACTION_POINTER_ID_SHIFT is appended in brackets.
				      sb.append("(pid " ).append(
				          action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
				      sb.append(")" );
				    }
				    sb.append("[" );
				    // Lists every pointer as index, id and whole-pixel coordinates, separated by
				    // semicolons, for example [#0(pid 0)=120,340;#1(pid 1)=300,410].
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
	@Override
	public void onPause(){
		super.onPause();
       
	
	}
	@Override
	public void onDestroy(){
		// The dialog is dismissed first so its window does not outlive the activity it was built
		// with.
		if (alertDialog != null) alertDialog.dismiss();
		super.onDestroy();
		System.gc();
	}
	
	
	/**
	 * Container for gesture info --*
	 */
	private class TransformInfo {
		/**
		 * X and Y position, specifies the pixel relocation
		 * from the current position.
		 */
		public float translateX;
		public float translateY;
	 
		/**
		 * Specifies the scaling factor.
		 */
		public float scale;
	 
		/**
		 * Specifies the amount of rotation, in degrees
		 */
		public float rotation;
	 
		/**
		 * The pixel x,y coordinates on which to base the
		 * transform.
		 */
		public float pivotX;
		public float pivotY;
	 
		/**
		 * Minimum and max scaling factors, 1 being
		 * natural size, 0.5 half natural size, 2.0 double natural size.
		 */
		public float minScale;
		public float maxScale;
	}
	
	/**
	 * Listener called by the MultiTouchDetector when scaling, dragging and rotating touch events are detected.
	 */
	private class TransformListener extends MultiTouchDetector.MultiTouchAdapter {
	 
		/**
		 * Focus point saved at gesture start; onScale uses it as the pivot and as the origin of
		 * translation.
		 */
		private float focusX;
		private float focusY;
		/**
		 * Detector vector saved at gesture start; rotation is the angle from it to the current
		 * vector.
		 */
		private PointVector focusVector = new PointVector();
		/**
		 * Turning a switch off makes its part of the transform the identity value: scale 1,
		 * rotation 0 or translation 0.
		 */
		public boolean rotateEnabled = true;
		public boolean translateEnabled = true;
		public boolean scaleEnabled = true;
		public float minScale = 0.1f;
		public float maxScale = 10.0f;
	 
		/**
		 * Records the starting focus and vector that every onScale call measures against.
		 */
		@Override public boolean onStart(View v, MultiTouchDetector detector) {
			// store initial focus point and angle
			focusX = detector.getFocusX();
			focusY = detector.getFocusY();
			focusVector.set(detector.getDelta());
			return true;    // Indicates event was handled
		}
	 
		/**
		 * Each call measures from the onStart values: a focus that began at (100, 100) and is now
		 * at (130, 90) gives translation (30, -10) about pivot (100, 100), while the scale factor
		 * comes straight from the detector.
		 */
		@Override public boolean onScale(View v, MultiTouchDetector detector) {
			// Gather the transform info
			TransformInfo info = new TransformInfo();
			info.scale = scaleEnabled ? detector.getScaleFactor() : 1.0f;
			info.rotation = rotateEnabled ? PointVector.angleBetween(focusVector, detector.getDelta()) : 0.0f;
			info.translateX = translateEnabled ? detector.getFocusX() - focusX : 0.0f;
			info.translateY = translateEnabled ? detector.getFocusY() - focusY : 0.0f;
			info.pivotX = focusX;
			info.pivotY = focusY;
			info.minScale = minScale;
			info.maxScale = maxScale;
			return false;
		}    
		    
	}

	
   
	
}
