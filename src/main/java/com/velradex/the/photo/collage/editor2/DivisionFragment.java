/*
 * Shows a four-photo collage in which each photo slot gets an image, a shared background and a
 * rounded corner overlay, and can be dragged, pinched and rotated by touch. onCreate makes the
 * four working matrices. onCreateView builds the views, the corner overlays, the replace-photo
 * dialog and the touch listeners, and onActivityCreated then makes the gesture detectors those
 * listeners call and restores each photo from CollageState and MatrixStore. A gesture saves its
 * starting matrix in MatrixStore and rebuilds the working matrix from it on each move; it saves
 * again when the finger lifts, so the stored copy is what a rebuilt fragment shows. A double tap
 * opens the dialog, whose confirm button starts FolderActivity for that slot, and onActivityResult
 * refills the slot. The gesture fields touchMode, startSpread, pinchCenter and the angles are
 * shared by all four slots.
 */
package com.velradex.the.photo.collage.editor2;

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
import com.velradex.the.photo.collage.R;
import com.velradex.the.photo.collage.CollageState;
import com.velradex.the.photo.collage.MatrixStore;
import com.velradex.the.photo.collage.FrameFlags;
import com.velradex.the.photo.collage.MultiTouchDetector;
import com.velradex.the.photo.collage.PointVector;

/**
 * Acts as the OnGestureListener of its own four detectors; every callback of that interface below
 * does nothing, so what the detectors add comes from their double-tap listeners and from the value
 * onTouchEvent hands back to the touch listeners.
 */
public class DivisionFragment extends Fragment implements OnGestureListener{

		
	/**
	 * One detector per photo slot, created in onActivityCreated; the touch listeners made in
	 * onCreateView call them, so touch handling relies on onActivityCreated having run first.
	 */
	private GestureDetector detector1;
	private GestureDetector detector2;
	private GestureDetector detector3;
	private GestureDetector detector4;
	/**
	 * corner1Laid to corner4Laid are set on the first global layout of the matching corner view,
	 * so each rounded bitmap is built once, from the first measured size.
	 */
	private boolean corner1Laid;
	
	private boolean corner2Laid;
	private boolean corner3Laid;
	private boolean corner4Laid;
	/**
	 * Shared by the four layout listeners; each one overwrites it, so afterwards it holds
	 * whichever corner bitmap was built last.
	 */
	private Bitmap cornerBitmap;
	private ImageView corner1,corner2,corner3,corner4;
	/**
	 * The four photo slots. frame1 and frame4 share outerParams, frame2 and frame3 share
	 * innerParams, and both carry CollageState.margin on every side.
	 */
	ImageView frame1,frame2,frame3,frame4;
	RelativeLayout.LayoutParams outerParams=null;
	/**
	 * Working placement of each slot's image. During a gesture it is rebuilt from the MatrixStore
	 * copy plus the gesture's change, then applied to the view.
	 */
	private Matrix matrix1,matrix2,matrix3,matrix4;
	RelativeLayout.LayoutParams innerParams=null;
	/**
	 * 0 means no drag or pinch is active, 1 a one-finger drag, 2 a two-finger pinch and rotate;
	 * one field serves all four slots.
	 */
	int touchMode = 0;
	/**
	 * Angle in degrees between the two pointers when the second one went down; each move rotates
	 * by the current angle minus this.
	 */
	float startAngle = 0;
	/**
	 * Where the first finger went down; only frame1's listener reads this field, the other three
	 * listeners declare their own startPoint.
	 */
	PointF startPoint = new PointF();
	PointF pinchCenter = new PointF();
	/**
	 * Pointer distance at the start of a pinch, held at 10 or more so the scale ratio never
	 * divides by a near-zero spread.
	 */
	float startSpread = 1f;
	/**
	 * Non-null only from a second pointer going down until a pointer goes up or a new touch
	 * starts; rotation is applied only while it is set.
	 */
	float[] pointerCoords = null;
	float currentAngle = 0;
	/**
	 * False until the slot's first touch. On that touch the matrix the view computed for its
	 * current scale type is copied before switching to MATRIX, so the image does not jump.
	 * onActivityResult clears it again for images 500 px wide or less.
	 */
	private boolean matrixSet1;
	private boolean matrixSet2;
	private boolean matrixSet3;
	private boolean matrixSet4;
	/**
	 * Confirmation dialog shared by all four slots; dialogTarget holds the slot, 1 to 4, that was
	 * double-tapped last.
	 */
	Dialog dialog;
	int dialogTarget=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The matrices are made here, before onCreateView, because the touch listeners and
		// onActivityCreated write into them with set().
		matrix1=new Matrix();
		matrix2=new Matrix();
		matrix3=new Matrix();
		matrix4=new Matrix();
		
		
	}
	/**
	 * The layout this fragment inflates. Each four-photo layout slot that
	 * subclasses this fragment gives its own.
	 */
	protected int layoutId() {
		return R.layout.four4_fragment_layout;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// layoutId() lets a subclass pick the layout; the lookups below expect the same view ids
		// in whichever layout it returns.
		View view=inflater.inflate(layoutId(), container,false);
		frame1=(ImageView)view.findViewById(R.id.image_division2_firstframe_1);
		frame2=(ImageView)view.findViewById(R.id.image_division2_firstframe_2);
		
		frame3=(ImageView)view.findViewById(R.id.image_division2_firstframe_3);
		frame4=(ImageView)view.findViewById(R.id.image_division2_firstframe_4);

		corner1=(ImageView)view.findViewById(R.id.image_division2_secondframe_corner);
		corner2=(ImageView)view.findViewById(R.id.image_division2_secondframe_corner1);
		corner3=(ImageView)view.findViewById(R.id.image_division2_secondframe_corner2);
		corner4=(ImageView)view.findViewById(R.id.image_division2_secondframe_corner3);
		
		// The root shows the shared background bitmap when there is one, otherwise the plain
		// background colour. setBackground exists only from API 16, so older versions use
		// setBackgroundDrawable.
		if(CollageState.backgroundBitmap==null)
			view.findViewById(R.id.linny).setBackgroundColor(CollageState.backgroundColor);
		else{
			if(Build.VERSION.SDK_INT<16)
				view.findViewById(R.id.linny).setBackgroundDrawable(new BitmapDrawable(getResources(),CollageState.backgroundBitmap));
			else
				view.findViewById(R.id.linny).setBackground(new BitmapDrawable(getResources(),CollageState.backgroundBitmap));
		}
		// Both parameter sets fill the parent inset by CollageState.margin, the same margin passed
		// to the rounded corner bitmaps below.
		outerParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		outerParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
		innerParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		innerParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
		frame1.setLayoutParams(outerParams);
		frame2.setLayoutParams(innerParams);
		frame3.setLayoutParams(innerParams);
		frame4.setLayoutParams(outerParams);
		
		// Global layout fires on every layout pass. The flag makes sure the rounded corner bitmap
		// is built only once, from the first measured size. That size is also published to
		// CollageState for other code to read.
		corner1.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				if (!corner1Laid) {
					corner1Laid = true;
					CollageState.firstWidth= corner1.getWidth();
					CollageState.firstHeight= corner1.getHeight();
					cornerBitmap = HomeActivity.createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
					// Set the image bitmap to imageview
					if (cornerBitmap != null) {
						corner1.setImageBitmap(cornerBitmap);
					}

				}
			}
		});

		// The other three corners repeat the once-only build with their own flag, publishing their
		// sizes as the second, third and fourth width and height in CollageState.
		corner2.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				if (!corner2Laid) {
					corner2Laid = true;
					CollageState.secondWidth= corner2.getWidth();
					CollageState.secondHeight= corner2.getHeight();
					cornerBitmap = HomeActivity.createRoundedBitmap(CollageState.secondWidth,CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
					// Set the image bitmap to imageview
					if(cornerBitmap!=null){
					corner2.setImageBitmap(cornerBitmap);
					}
				}
			}	
			});
		
		corner3.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				if (!corner3Laid) {
					corner3Laid = true;
					CollageState.thirdWidth= corner3.getWidth();
					CollageState.thirdHeight= corner3.getHeight();
					cornerBitmap = HomeActivity.createRoundedBitmap(CollageState.thirdWidth,CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
					// Set the image bitmap to imageview
					if(cornerBitmap!=null){
					corner3.setImageBitmap(cornerBitmap);
					}
				}
			}	
		});
		corner4.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				if (!corner4Laid) {
					corner4Laid = true;
					CollageState.fourthWidth= corner4.getWidth();
					CollageState.fourthHeight= corner4.getHeight();
					cornerBitmap = HomeActivity.createRoundedBitmap(CollageState.fourthWidth,CollageState.fourthHeight, CollageState.cornerRadius, CollageState.margin);
					// Set the image bitmap to imageview
					if(cornerBitmap!=null){
					corner4.setImageBitmap(cornerBitmap);
					}
				}
			}
		});
		dialog = null;
		// Built once per view creation: no title, a transparent window background so only the
		// inflated layout shows, centred on screen, and closable with the back key.
		dialog = new Dialog(getActivity(),R.style.DialogSlideAnimationTopDown); 
	     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    
	     
	      LayoutInflater inflater2 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      View view2 = inflater2.inflate(R.layout.alert_dialog, null);
	      dialog.setContentView(view2);
	      dialog.setCancelable(true); 
	     
	      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	      dialog.getWindow().setGravity(Gravity.CENTER);
	     Button no = (Button) view2.findViewById(R.id.no);
	     
	     Button yes = (Button) view2.findViewById(R.id.yes);
	     
	     no.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	         dialog.cancel();
	        }
	       });
	     // Starts FolderActivity for the slot that was double-tapped, passing the slot number both
	     // as the "from" extra and as the request code, so onActivityResult knows which frame to
	     // refill. Example: a double tap on frame3 sets dialogTarget 3 and gives request code 3.
	     // Any other dialogTarget value only closes the dialog.
	     yes.setOnClickListener(new View.OnClickListener() {
		        @SuppressWarnings("deprecation")
				@Override
		        public void onClick(View v) {
		        	if(dialogTarget==1){
		        		Intent i=new Intent(getActivity(),FolderActivity.class);
		        		i.putExtra("from",1);
		        		startActivityForResult(i, 1);
		        	}else if(dialogTarget==2){
		        		Intent i=new Intent(getActivity(),FolderActivity.class);
		        		i.putExtra("from",2);
		        		startActivityForResult(i, 2);
		        	}
		        	else if(dialogTarget==3){
		        		Intent i=new Intent(getActivity(),FolderActivity.class);
		        		i.putExtra("from",3);
		        		startActivityForResult(i, 3);
		        	}
		        	else if(dialogTarget==4){
		        		Intent i=new Intent(getActivity(),FolderActivity.class);
		        		i.putExtra("from",4);
		        		startActivityForResult(i, 4);
		        	}
		        	dialog.cancel();
		        }
		       });
 // One multi-touch detector serves all four slots, with TransformListener as its callback.
 multiTouch = new MultiTouchDetector(new TransformListener());
	
	// Each event goes to multiTouch first, and the tap detector sees it only while no multi-touch
	// gesture is in progress. The switch updates matrix1, the view takes matrix1 after every
	// event, and when the detector returned false the multiTouch result becomes the return value.
	frame1.setOnTouchListener(new View.OnTouchListener() {
		
		@SuppressLint("FloatMath")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ImageView view = (ImageView) v;
			boolean retVal = true;
			multiTouch.handleTouch(view, event);
			if (!multiTouch.isInProgress()) {
				retVal = detector1.onTouchEvent(event);
			}
			// Masking drops the pointer index bits, so POINTER_DOWN and POINTER_UP match whichever
			// finger caused them.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				if(!matrixSet1){
					// This local shadows the matrix3 field only inside this block; the third
					// slot's matrix is not touched here.
					Matrix matrix3 = frame1.getImageMatrix();
					matrix1.set(matrix3);
					frame1.setScaleType(ScaleType.MATRIX);
					matrixSet1 = true;
				}
				HomeActivity.clearEditMode();
				HomeActivity.selectedEffect=1;
				// This snapshot, taken again when the gesture ends, is also what onActivityCreated
				// and onActivityResult read back. It lets the slot's position survive the fragment
				// being rebuilt.
				MatrixStore.matrix1.set(matrix1);//reference
				startPoint.set(event.getX(), event.getY());
				touchMode = 1;
				pointerCoords = null;
				break;
			
			// A second finger starts a pinch. The current matrix becomes the new base in
			// MatrixStore, so any drag done so far is kept, and spread, midpoint and angle are
			// measured from this moment.
			case MotionEvent.ACTION_POINTER_DOWN:
				touchMode = 2;
				// Example: fingers 100 px apart give startSpread 100, and a later spread of 150
				// scales by 150 / 100 = 1.5 about pinchCenter. A starting spread of 4 px is raised
				// to 10.
				startSpread = Math.max(getSpread(event), 10f);
				MatrixStore.matrix1.set(matrix1);
				computeMidpoint(pinchCenter, event);
				pointerCoords = new float[4];
				pointerCoords[0] = event.getX(0);
				pointerCoords[1] = event.getX(1);
				pointerCoords[2] = event.getY(0);
				pointerCoords[3] = event.getY(1);
				startAngle = getRotation(event);
				break;
			
			
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				MatrixStore.matrix1.set(matrix1);
				break;
			// Lifting either finger ends the pinch, and with touchMode 0 the remaining finger
			// moves nothing until a fresh ACTION_DOWN. A drag from it would otherwise be measured
			// against a startPoint from before the pinch, applied to the pinch's base matrix.
			case MotionEvent.ACTION_POINTER_UP:
				touchMode = 0;
				pointerCoords = null;
				break;
			
			case MotionEvent.ACTION_MOVE:
				
				if (touchMode == 1) {
					// A drag is measured from the base saved at ACTION_DOWN, not from the previous
					// move. Example: down at (200, 300) and now at (230, 280) gives
					// postTranslate(30, -20) on the saved matrix.
					matrix1.set(MatrixStore.matrix1);
					float dx = event.getX() - startPoint.x; //difference in x since DOWN
					float dy = event.getY() - startPoint.y; //difference in y since DOWN
					matrix1.postTranslate(dx, dy);
				}  else if (touchMode == 2 && event.getPointerCount() == 2){
					
					// Only exactly two pointers are handled; with a third finger down the matrix
					// stays as it was. Each move rebuilds from the base, scaling about the
					// midpoint fixed at pointer-down and then rotating about the view centre; a
					// spread of 10 px or less skips the scale but still rotates.
					float newSpread = getSpread(event);
					matrix1.set(MatrixStore.matrix1);
					// only scale when two pointers
					if (newSpread > 10f) {
						float scale = (newSpread / startSpread);
						matrix1.postScale(scale, scale, pinchCenter.x, pinchCenter.y);
					}
					if (pointerCoords != null) {
						currentAngle = getRotation(event);
						float deltaAngle = currentAngle - startAngle;
						// Example: a start angle of 30 degrees and a current angle of 75 give a 45
						// degree turn. Crossing the ±180 boundary of atan2 changes the difference
						// by 360, which is the same rotation.
						matrix1.postRotate(deltaAngle, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
					}
				}
				break;
			}
			// Applied after every event, including those the switch ignores, so the view always
			// shows matrix1 as it now stands.
			view.setImageMatrix(matrix1);
			if (!retVal) {
				retVal = multiTouch.handleTouch(view, event);
			}
			return retVal;
		}
	});
	// Same handling as frame1 for the second slot, using detector2, matrix2, MatrixStore.matrix2
	// and this listener's own startPoint.
	frame2.setOnTouchListener(new View.OnTouchListener() {
		PointF startPoint = new PointF();
		
		@SuppressLint("FloatMath")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ImageView view = (ImageView) v;
			boolean retVal = true;
			multiTouch.handleTouch(view, event);
			if (!multiTouch.isInProgress()) {
				retVal = detector2.onTouchEvent(event);
			}
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				if(!matrixSet2){
					// As in frame1's listener, this local only shadows the matrix3 field inside
					// the block.
					Matrix matrix3 = frame2.getImageMatrix();
					matrix2.set(matrix3);
					frame2.setScaleType(ScaleType.MATRIX);
					matrixSet2 = true;
				}
				HomeActivity.clearEditMode();
				HomeActivity.selectedEffect=2;
				MatrixStore.matrix2.set(matrix2);//reference
				startPoint.set(event.getX(), event.getY());
				touchMode = 1;
				pointerCoords = null;
				break;
			
			case MotionEvent.ACTION_POINTER_DOWN:
				touchMode = 2;
				startSpread = Math.max(getSpread(event), 10f);
				MatrixStore.matrix2.set(matrix2);
				computeMidpoint(pinchCenter, event);
				pointerCoords = new float[4];
				pointerCoords[0] = event.getX(0);
				pointerCoords[1] = event.getX(1);
				pointerCoords[2] = event.getY(0);
				pointerCoords[3] = event.getY(1);
				startAngle = getRotation(event);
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
				
				if (touchMode == 1) {
					matrix2.set(MatrixStore.matrix2);
					float dx = event.getX() - startPoint.x; //difference in x since DOWN
					float dy = event.getY() - startPoint.y; //difference in y since DOWN
					matrix2.postTranslate(dx, dy);
				}  else if (touchMode == 2 && event.getPointerCount() == 2){
					
					float newSpread = getSpread(event);
					matrix2.set(MatrixStore.matrix2);
					// only scale when two pointers
					if (newSpread > 10f) {
						float scale = (newSpread / startSpread);
						matrix2.postScale(scale, scale, pinchCenter.x, pinchCenter.y);
					}
					if (pointerCoords != null) {
						currentAngle = getRotation(event);
						float deltaAngle = currentAngle - startAngle;
						matrix2.postRotate(deltaAngle, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
					}
				}
				break;
			}
			view.setImageMatrix(matrix2);
			if (!retVal) {
				retVal = multiTouch.handleTouch(view, event);
			}
			return retVal;
		}
	});
	// Same handling for the third slot with detector3, matrix3 and MatrixStore.matrix3, and each
	// event is also passed to logEvent.
	frame3.setOnTouchListener(new View.OnTouchListener() {
		PointF startPoint = new PointF();
		
		@SuppressLint("FloatMath")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ImageView view = (ImageView) v;
			boolean retVal = true;
			logEvent(event);
			multiTouch.handleTouch(view, event);
			if (!multiTouch.isInProgress()) {
				retVal = detector3.onTouchEvent(event);
			}
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				
				if(!matrixSet3){
					Matrix imageMatrix = frame3.getImageMatrix();
					matrix3.set(imageMatrix);
					frame3.setScaleType(ScaleType.MATRIX);
					matrixSet3 = true;
				}
				HomeActivity.clearEditMode();
				HomeActivity.selectedEffect=3;
				MatrixStore.matrix3.set(matrix3);//reference
				startPoint.set(event.getX(), event.getY());
				touchMode = 1;
				pointerCoords = null;
				break;
			
			case MotionEvent.ACTION_POINTER_DOWN:
				touchMode = 2;
				startSpread = Math.max(getSpread(event), 10f);
				MatrixStore.matrix3.set(matrix3);
				computeMidpoint(pinchCenter, event);
				pointerCoords = new float[4];
				pointerCoords[0] = event.getX(0);
				pointerCoords[1] = event.getX(1);
				pointerCoords[2] = event.getY(0);
				pointerCoords[3] = event.getY(1);
				startAngle = getRotation(event);
				break;
			
			
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				MatrixStore.matrix3.set(matrix3);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				touchMode = 0;
				pointerCoords = null;
				break;
			
			case MotionEvent.ACTION_MOVE:
				
				if (touchMode == 1) {
					matrix3.set(MatrixStore.matrix3);
					float dx = event.getX() - startPoint.x; //difference in x since DOWN
					float dy = event.getY() - startPoint.y; //difference in y since DOWN
					matrix3.postTranslate(dx, dy);
				}  else if (touchMode == 2 && event.getPointerCount() == 2){
					
					float newSpread = getSpread(event);
					matrix3.set(MatrixStore.matrix3);
					// only scale when two pointers
					if (newSpread > 10f) {
						float scale = (newSpread / startSpread);
						matrix3.postScale(scale, scale, pinchCenter.x, pinchCenter.y);
					}
					if (pointerCoords != null) {
						currentAngle = getRotation(event);
						float deltaAngle = currentAngle - startAngle;
						matrix3.postRotate(deltaAngle, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
					}
				}
				break;
			}
			view.setImageMatrix(matrix3);
			if (!retVal) {
				retVal = multiTouch.handleTouch(view, event);
			}
			return retVal;
		}
	});
	// Same handling for the fourth slot with detector4, matrix4 and MatrixStore.matrix4, also
	// passing each event to logEvent.
	frame4.setOnTouchListener(new View.OnTouchListener() {
		PointF startPoint = new PointF();
		
		@SuppressLint("FloatMath")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ImageView view = (ImageView) v;
			boolean retVal = true;
			logEvent(event);
			multiTouch.handleTouch(view, event);
			if (!multiTouch.isInProgress()) {
				retVal = detector4.onTouchEvent(event);
			}
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				if(!matrixSet4){
					Matrix imageMatrix = frame4.getImageMatrix();
					matrix4.set(imageMatrix);
					frame4.setScaleType(ScaleType.MATRIX);
					matrixSet4 = true;
				}
				
				HomeActivity.clearEditMode();
				HomeActivity.selectedEffect=4;
				MatrixStore.matrix4.set(matrix4);//reference
				startPoint.set(event.getX(), event.getY());
				touchMode = 1;
				pointerCoords = null;
				break;
			
			case MotionEvent.ACTION_POINTER_DOWN:
				touchMode = 2;
				startSpread = Math.max(getSpread(event), 10f);
				MatrixStore.matrix4.set(matrix4);
				computeMidpoint(pinchCenter, event);
				pointerCoords = new float[4];
				pointerCoords[0] = event.getX(0);
				pointerCoords[1] = event.getX(1);
				pointerCoords[2] = event.getY(0);
				pointerCoords[3] = event.getY(1);
				startAngle = getRotation(event);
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
				
				if (touchMode == 1) {
					matrix4.set(MatrixStore.matrix4);
					float dx = event.getX() - startPoint.x; //difference in x since DOWN
					float dy = event.getY() - startPoint.y; //difference in y since DOWN
					matrix4.postTranslate(dx, dy);
				}  else if (touchMode == 2 && event.getPointerCount() == 2){
					
					float newSpread = getSpread(event);
					matrix4.set(MatrixStore.matrix4);
					// only scale when two pointers
					if (newSpread > 10f) {
						float scale = (newSpread / startSpread);
						matrix4.postScale(scale, scale, pinchCenter.x, pinchCenter.y);
					}
					if (pointerCoords != null) {
						currentAngle = getRotation(event);
						float deltaAngle = currentAngle - startAngle;
						matrix4.postRotate(deltaAngle, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
					}
				}
				break;
			}
			view.setImageMatrix(matrix4);
			if (!retVal) {
				retVal = multiTouch.handleTouch(view, event);
			}
			return retVal;
		}
	});
	return view;
}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
	
// The detectors are made here, after onCreateView has set the touch listeners that call them; this
// fragment is their gesture listener.
detector1 = new GestureDetector(this);
		
		// A double tap on slot 1 records the slot and shows the dialog. Its onSingleTapConfirmed
		// returns true, while the other three slots return false.
		detector1.setOnDoubleTapListener(new OnDoubleTapListener() {
			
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
				
				dialogTarget=1;
				dialog.show();
				return false;
			}
		});
		// An edited photo goes back with its MatrixStore matrix, and so does an original wider
		// than 500 px. An original 500 px wide or less keeps the layout's scale type, and its
		// matrix is captured on first touch. Example: a 1200 px wide image1 is placed by
		// MatrixStore.matrix1, while a 400 px wide one is not. A slot with neither image is left
		// as inflated.
		if(FrameFlags.edited1){
			frame1.setImageBitmap(CollageState.editedPhoto1);
			frame1.setScaleType(ScaleType.MATRIX);
			frame1.setImageMatrix(MatrixStore.matrix1);
			matrix1.set(MatrixStore.matrix1);
			
		}else if(CollageState.image1!=null){
			if(CollageState.image1.getWidth()<=500){
				frame1.setImageBitmap(CollageState.image1);
				
			}else{
				frame1.setImageBitmap(CollageState.image1);
				frame1.setScaleType(ScaleType.MATRIX);
				frame1.setImageMatrix(MatrixStore.matrix1);	
				matrix1.set(MatrixStore.matrix1);

			}
		}
		// Slots 2 to 4 follow the same rule with their own edited flag, image and stored matrix.
		if(FrameFlags.edited2){
			frame2.setImageBitmap(CollageState.editedPhoto2);
			frame2.setScaleType(ScaleType.MATRIX);
			frame2.setImageMatrix(MatrixStore.matrix2);
			matrix2.set(MatrixStore.matrix2);
			
		}else if(CollageState.image2!=null){
			if(CollageState.image2.getWidth()<=500){
				frame2.setImageBitmap(CollageState.image2);
				
			}else{
			frame2.setImageBitmap(CollageState.image2);
			frame2.setScaleType(ScaleType.MATRIX);
			
			frame2.setImageMatrix(MatrixStore.matrix2);
			matrix2.set(MatrixStore.matrix2);	
			}
		}
		if(FrameFlags.edited3){
			frame3.setImageBitmap(CollageState.editedPhoto3);
			frame3.setScaleType(ScaleType.MATRIX);
			frame3.setImageMatrix(MatrixStore.matrix3);
			matrix3.set(MatrixStore.matrix3);
			
		}else if(CollageState.image3!=null){
			if(CollageState.image3.getWidth()<=500){
				frame3.setImageBitmap(CollageState.image3);
				
			}else{
			frame3.setImageBitmap(CollageState.image3);
			frame3.setScaleType(ScaleType.MATRIX);
			
			frame3.setImageMatrix(MatrixStore.matrix3);
			matrix3.set(MatrixStore.matrix3);	
			}
		}
		if(FrameFlags.edited4){
			frame4.setImageBitmap(CollageState.editedPhoto4);
			frame4.setScaleType(ScaleType.MATRIX);
			frame4.setImageMatrix(MatrixStore.matrix4);
			matrix4.set(MatrixStore.matrix4);
			
		}else if(CollageState.image4!=null){
			if(CollageState.image4.getWidth()<=500){
				frame4.setImageBitmap(CollageState.image4);
				
			}else{
		
			frame4.setImageBitmap(CollageState.image4);
			frame4.setScaleType(ScaleType.MATRIX);
			
			frame4.setImageMatrix(MatrixStore.matrix4);
			matrix4.set(MatrixStore.matrix4);	
			}
		}
		// Detectors 2 to 4 differ from detector1 only in the slot number put in dialogTarget and
		// in returning false from onSingleTapConfirmed.
		detector2 = new GestureDetector(this);
		
		detector2.setOnDoubleTapListener(new OnDoubleTapListener() {
			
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
				
				dialogTarget=2;
				dialog.show();
				return false;
			}
		});
		detector3 = new GestureDetector(this);
		
		detector3.setOnDoubleTapListener(new OnDoubleTapListener() {
			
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
				
				dialogTarget=3;
				dialog.show();
				return false;
			}
		});
		detector4 = new GestureDetector(this);
		
		detector4.setOnDoubleTapListener(new OnDoubleTapListener() {
			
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
				
				dialogTarget=4;
				dialog.show();
				return false;
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A slot is refreshed only for RESULT_OK with a request code from 1 to 4, matching the
		// slot numbers sent by the dialog, and only if CollageState holds an image for that slot.
		// An image 500 px wide or less gets CENTER_CROP, and its matrixSet flag is cleared so the
		// next touch starts from that crop; a wider one is placed with the slot's MatrixStore
		// matrix.
		if(requestCode==1){
			if(resultCode==Activity.RESULT_OK){
				if(CollageState.image1!=null){
					if(CollageState.image1.getWidth()<=500){
						frame1.setImageBitmap(CollageState.image1);
						frame1.setScaleType(ScaleType.CENTER_CROP);
						matrixSet1 = false;
						
					}else{
						frame1.setImageBitmap(CollageState.image1);
						frame1.setScaleType(ScaleType.MATRIX);
						
						frame1.setImageMatrix(MatrixStore.matrix1);
						matrix1.set(MatrixStore.matrix1);
					}
			}
			
		}
		}
		if(requestCode==2){
			if(resultCode==Activity.RESULT_OK){
				if(CollageState.image2!=null){
					if(CollageState.image2.getWidth()<=500){
						frame2.setImageBitmap(CollageState.image2);
						frame2.setScaleType(ScaleType.CENTER_CROP);
						matrixSet2 = false;
						
					}else{
					frame2.setImageBitmap(CollageState.image2);
					frame2.setScaleType(ScaleType.MATRIX);
					
					frame2.setImageMatrix(MatrixStore.matrix2);
					matrix2.set(MatrixStore.matrix2);
					}
			}
			
		}
		}
		if(requestCode==3){
			if(resultCode==Activity.RESULT_OK){
				if(CollageState.image3!=null){
					if(CollageState.image3.getWidth()<=500){
						frame3.setImageBitmap(CollageState.image3);
						frame3.setScaleType(ScaleType.CENTER_CROP);
						matrixSet3 = false;
						
					}else{
					frame3.setImageBitmap(CollageState.image3);
					frame3.setScaleType(ScaleType.MATRIX);
				
					frame3.setImageMatrix(MatrixStore.matrix3);
					matrix3.set(MatrixStore.matrix3);
					}
			}
			
		}
		}
		if(requestCode==4){
			if(resultCode==Activity.RESULT_OK){
				if(CollageState.image4!=null){
					if(CollageState.image4.getWidth()<=500){
						frame4.setImageBitmap(CollageState.image4);
						frame4.setScaleType(ScaleType.CENTER_CROP);
						matrixSet4 = false;
						
					}else{
				
					frame4.setImageBitmap(CollageState.image4);
					frame4.setScaleType(ScaleType.MATRIX);
					
					frame4.setImageMatrix(MatrixStore.matrix4);
					matrix4.set(MatrixStore.matrix4);
					}
			}
			
		}
		}
	}
	
	
	/**
	 * These OnGestureListener callbacks do nothing. Each boolean one returns false, reporting the
	 * event as not consumed, which feeds into what onTouchEvent returns to the touch listeners.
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
	public void onLongPress(final MotionEvent e) {
		
		
		
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		return false;
	}
	
	/**
	 * Angle in degrees of the line from pointer 1 to pointer 0, taken from atan2, so it lies
	 * between -180 and 180. Example: pointer 0 at (100, 100) and pointer 1 at (0, 0) give
	 * atan2(100, 100) = 45 degrees. The event needs at least two pointers.
	 */
	@SuppressLint("FloatMath")
	private float getRotation(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		return (float) Math.toDegrees(Math.atan2(delta_y, delta_x));
	}

	/**
	 * Straight-line distance between the first two pointers. Example: 30 px apart horizontally and
	 * 40 px vertically give 50.
	 */
	@SuppressLint("FloatMath")
	private float getSpread(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	
	/**
	 * Writes into pt in place, so pinchCenter is reused without a new object. Example: (0, 0) and
	 * (100, 50) give (50, 25).
	 */
	private void computeMidpoint(PointF pt, MotionEvent event) {
		pt.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0)
				+ event.getY(1)) / 2);
	}
		

/**
 * Builds a one-line description of the event: the action name picked from names by the masked
 * action code, the bits above the shift for pointer down and up, then each pointer's index, id and
 * whole-pixel position. Example: a second finger going down gives text such as event
 * ACTION_POINTER_DOWN(pid 1)[#0(pid 0)=120,340;#1(pid 1)=300,410].
 */
private void logEvent(MotionEvent ev) {
	String names[] = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
			"POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };
	StringBuilder sb = new StringBuilder();
	int action = ev.getAction();
	int actionCode = action & MotionEvent.ACTION_MASK;
	sb.append("event ACTION_").append(names[actionCode]);
	if (actionCode == MotionEvent.ACTION_POINTER_DOWN
			|| actionCode == MotionEvent.ACTION_POINTER_UP) {
		sb.append("(pid ").append(
				action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
		sb.append(")");
	}
	sb.append("[");
	for (int i = 0; i < ev.getPointerCount(); i++) {
		sb.append("#").append(i);
		sb.append("(pid ").append(ev.getPointerId(i));
		sb.append(")=").append((int) ev.getX(i));
		sb.append(",").append((int) ev.getY(i));
		if (i + 1 < ev.getPointerCount())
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
		// The dialog is dismissed before super.onDestroy so its window does not outlive the
		// activity it was built with; System.gc() afterwards only requests a collection.
		if (dialog != null) dialog.dismiss();
		super.onDestroy();
		System.gc();
	}
	/**
	 * One step of a multi-touch transform: changes in position, scale and angle since the gesture
	 * began, the pivot they act about, and the allowed scale range.
	 */
	private class TransformInfo {
        public float minimumScale;
        public float maximumScale;
        public float deltaX;
        public float deltaY;
        public float deltaScale;
        public float deltaAngle;
        public float pivotX;
        public float pivotY;
    }
	private MultiTouchDetector multiTouch;
	/**
	 * Turns MultiTouchDetector callbacks into TransformInfo values measured from where the gesture
	 * started.
	 */
	private class TransformListener extends MultiTouchDetector.MultiTouchAdapter {

		private float focusX;
		private float focusY;
		private PointVector startVector = new PointVector();
		
		/**
		 * Each flag switches off one kind of change, and a disabled one reports its identity
		 * value: scale 1, angle 0, offset 0. minScale and maxScale are copied into each
		 * TransformInfo as its bounds.
		 */
		public boolean rotateEnabled = true;
        public boolean translateEnabled = true;
        public boolean scaleEnabled = true;
        public float minScale = 0.1f;
        public float maxScale = 10f;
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
            info.deltaScale = scaleEnabled ? detector.getScaleFactor() : 1.0f;
            info.deltaAngle = rotateEnabled ? PointVector.angleBetween(startVector, detector.getDelta()) : 0.0f;
            info.deltaX = translateEnabled ? detector.getFocusX() - focusX : 0.0f;
            info.deltaY = translateEnabled ? detector.getFocusY() - focusY : 0.0f;
            info.pivotX = focusX;
            info.pivotY = focusY;
            info.minimumScale = minScale;
            info.maximumScale = maxScale;
            return false;
        }
	}
	}
