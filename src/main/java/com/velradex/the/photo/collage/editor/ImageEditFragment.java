/*
 * Shows three photo frames on a collage background and lets the user place each photo by hand,
 * keeping placements in MatrixStore and pictures in CollageState. onCreateView builds the
 * background, the rounded corner overlays, a confirm dialog and one touch listener per frame. Each
 * listener drags with one finger and scales and rotates with two, rebuilding the frame's working
 * matrix from a MatrixStore snapshot on every move. A double tap records the frame number and
 * opens the dialog; its yes button starts FolderActivity for a result, and onActivityResult loads
 * the new picture into that frame. onCreate must create the matrices and onActivityCreated the
 * gesture detectors before touches arrive.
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
import com.velradex.the.photo.collage.R;
import com.velradex.the.photo.collage.CollageState;
import com.velradex.the.photo.collage.MatrixStore;
import com.velradex.the.photo.collage.FrameFlags;
import com.velradex.the.photo.collage.MultiTouchDetector;
import com.velradex.the.photo.collage.PointVector;

public class ImageEditFragment extends Fragment implements GestureDetector.OnGestureListener {

	/**
	 * Working image matrix of frame 1 (matrix2 and matrix3 serve frames 2 and 3); gestures rebuild
	 * it from the MatrixStore snapshot, and it is pushed to the view after every touch event.
	 */
	private Matrix matrix1;
	private Matrix matrix2;
	private Matrix matrix3;
	/**
	 * Set once the frame's first touch has taken over its image matrix, and cleared when a narrow
	 * photo replaces the frame's photo. While set, touches keep the matrix built so far.
	 */
	private boolean matrixSaved1;
	/**
	 * Same role as matrixSaved1, for frames 2 and 3.
	 */
	private boolean matrixSaved2;
	private boolean matrixSaved3;
	/**
	 * Created in onActivityCreated, which runs after onCreateView; each detector only reports
	 * double taps on its own frame.
	 */
	private GestureDetector gestureDetector1;
	private GestureDetector gestureDetector2;
	private GestureDetector gestureDetector3;
	ImageView frame1;
	ImageView frame2;
	ImageView frame3;
	/**
	 * frameParams1 fills the parent with CollageState.margin on all four sides and is the one
	 * instance given to all three frames.
	 */
	RelativeLayout.LayoutParams frameParams1 = null;
	RelativeLayout.LayoutParams frameParams2 = null;
	/**
	 * 0 means no gesture, 1 is a one-finger drag and 2 is a two-finger scale and rotate. Each
	 * frame's listener keeps its own touchMode and lastTouch; the other touch fields below are
	 * shared by all three frames, so a pinch on one frame overwrites the baseline of another.
	 */
	float startAngle = 0;
	/**
	 * Pinch pivot, set when the second finger goes down and used for every scale step of that
	 * pinch; e.g. fingers at (100,200) and (300,400) give (200,300).
	 */
	PointF midPoint = new PointF();
	/**
	 * Finger distance at the start of a pinch; each move scales by newDist / startSpan, so 200 px
	 * growing to 300 px gives 1.5.
	 */
	float startSpan = 1;
	/**
	 * Non-null only between a second finger going down and a finger lifting or a new ACTION_DOWN;
	 * moves apply rotation only while it is set, and its four coordinates are not read again.
	 */
	float[] pointerStart = null;
	float currentAngle = 0f;
	/**
	 * Frame number of the last double tap; the dialog's yes button uses it as both request code
	 * and "from" extra, and 0 launches nothing.
	 */
	int selectedFrame = 0;
	/**
	 * One dialog shared by all three frames, built in onCreateView and dismissed in onDestroy.
	 */
	Dialog alertDialog;
	private ImageView cornerView1;
	private ImageView cornerView2;
	private ImageView cornerView3;
	/**
	 * Holds whichever corner overlay was built last; all three layout listeners write it.
	 */
	private Bitmap scaledBitmap;
	/**
	 * The layout listeners stay registered after their first call, so these flags make each
	 * overlay get built from the first layout pass only.
	 */
	private boolean imageSet1, imageSet2, imageSet3;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View returnLayout = inflater.inflate(
				R.layout.triple6_fragment_layout, container, false);
		frame1 = (ImageView) returnLayout
				.findViewById(R.id.image_division2_firstframe_1);
		frame2 = (ImageView) returnLayout
				.findViewById(R.id.image_division2_firstframe_2);
		frame3 = (ImageView) returnLayout
				.findViewById(R.id.image_division2_firstframe_3);
		cornerView1 = (ImageView) returnLayout.findViewById(R.id.image_division2_secondframe_corner);
		cornerView2 = (ImageView) returnLayout.findViewById(R.id.image_division2_secondframe_corner1);
		cornerView3 = (ImageView) returnLayout.findViewById(R.id.image_division2_secondframe_corner2);

		// A background bitmap, when present, takes precedence over the background color.
		if (CollageState.backgroundBitmap == null) {
			returnLayout.findViewById(R.id.linny)
					.setBackgroundColor(CollageState.backgroundColor);
		} else {
			// Below API 16 View.setBackground does not exist, so the older setBackgroundDrawable
			// is used there.
			int apiLevel = Build.VERSION.SDK_INT;
			if (apiLevel < 16)
				returnLayout.findViewById(R.id.linny).setBackgroundDrawable(
						new BitmapDrawable(getResources(),
								CollageState.backgroundBitmap));
			else
				returnLayout.findViewById(R.id.linny).setBackground(
						new BitmapDrawable(getResources(),
								CollageState.backgroundBitmap));
		}
		frameParams1 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		frameParams1.setMargins(CollageState.margin, CollageState.margin,
				CollageState.margin, CollageState.margin);

		frameParams2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		frameParams2.setMargins(CollageState.margin, CollageState.margin,
				CollageState.margin, CollageState.margin);
		// The three frames share one LayoutParams object, so changing its margins would move all
		// of them together.
		frame1.setLayoutParams(frameParams1);
		frame2.setLayoutParams(frameParams1);

		frame3.setLayoutParams(frameParams1);
        
       
        // Sizes are read only once layout has run, because before that getWidth and getHeight
        // return 0; the size goes to CollageState and feeds the rounded overlay.
        cornerView1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
			      if(!imageSet1){
			    	  imageSet1=true;
		       	  CollageState.firstWidth = cornerView1.getWidth();     	         
		       	  CollageState.firstHeight = cornerView1.getHeight();
		       	 
		       	  
		       	  // A null result from createRoundedBitmap leaves the corner view without an
		       	  // image.
		       	  scaledBitmap = HomeActivity.createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
		       	  if(scaledBitmap!=null)
		       		  cornerView1.setImageBitmap(scaledBitmap);   
			      }
			}
		});
		 
        // Same one-time overlay build as for cornerView1, storing the size in secondWidth and
        // secondHeight.
        cornerView2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
			      if(!imageSet2){
			    	  imageSet2=true;
		       	  CollageState.secondWidth = cornerView2.getWidth();     	         
		       	  CollageState.secondHeight = cornerView2.getHeight();
		       	 
		       	  
		       	  scaledBitmap = HomeActivity.createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
		       	  if(scaledBitmap!=null)
		       		  cornerView2.setImageBitmap(scaledBitmap);   
			      }
			}
		});
        
        // Same one-time overlay build, storing the size in thirdWidth and thirdHeight.
        cornerView3.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
			      if(!imageSet3){
			    	  imageSet3=true;
		       	  CollageState.thirdWidth = cornerView3.getWidth();     	         
		       	  CollageState.thirdHeight = cornerView3.getHeight();
		       	 
		       	  
		       	  scaledBitmap = HomeActivity.createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
		       	  if(scaledBitmap!=null)
		       		  cornerView3.setImageBitmap(scaledBitmap);   
			      }
			}
		});
        
        alertDialog = null;
	       // Untitled dialog with a transparent window background, so only the inflated layout is
	       // visible, centered on screen.
	       alertDialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);
		    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    LayoutInflater inflater1 = (LayoutInflater) getActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		    View dialogView = inflater1.inflate(R.layout.alert_dialog, null);
		    alertDialog.setContentView(dialogView);

		    // Cancelable, so back or an outside tap closes it without launching anything.
		    alertDialog.setCancelable(true);

		  
		    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		    alertDialog.getWindow().setGravity(Gravity.CENTER);


		    Button no = (Button) dialogView.findViewById(R.id.no);
		    Button yes = (Button) dialogView.findViewById(R.id.yes);

		    no.setOnClickListener(new View.OnClickListener() {

		        @Override
		        public void onClick(View v) {
		            alertDialog.cancel();
		        }
		    });

		    // The request code equals the frame number, which onActivityResult matches to decide
		    // which frame gets the new picture; the dialog closes whatever selectedFrame holds.
		    yes.setOnClickListener(new View.OnClickListener() {

		        @Override
		        public void onClick(View v) {
		        	if(selectedFrame==1) {
            			Intent intent = new Intent(getActivity(),FolderActivity.class);
            			intent.putExtra("from", 1);
            			startActivityForResult(intent, 1);
            		}
		        	else if(selectedFrame==2) {
            			Intent intent = new Intent(getActivity(),FolderActivity.class);
            			intent.putExtra("from", 2);
            			startActivityForResult(intent, 2);
            		}
            		else if(selectedFrame==3) {
            			Intent intent = new Intent(getActivity(),FolderActivity.class);
            			intent.putExtra("from", 3);
            			startActivityForResult(intent, 3);
            		}
		            alertDialog.cancel();
		        }
		    });
		    // One detector and one TransformListener serve all three frames.
		    touchDetector = new MultiTouchDetector(new TransformListener());
		// Per-frame listener: lastTouch and touchMode belong to this frame, while the pinch
		// baseline fields are shared with the other frames.
		frame1.setOnTouchListener(new View.OnTouchListener() {
			PointF lastTouch = new PointF();
			int touchMode = 0;
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				ImageView iv = (ImageView) view;
				// While the multi-touch detector reports a gesture in progress, the event is kept
				// from gestureDetector1, so a pinch cannot register as a double tap.
				touchDetector.handleTouch(iv, event);
				boolean consumed = touchDetector.isInProgress(); 
		         if (!consumed)
	                consumed = gestureDetector1.onTouchEvent(event);
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // Second finger down: snapshot the current matrix and record span, midpoint and
                // angle, so every later move is measured against this start rather than the
                // previous move.
                case MotionEvent.ACTION_POINTER_DOWN:
                    startSpan = spacing(event);
                    MatrixStore.matrix1.set(matrix1);
                    midPointOf(midPoint, event);
                    touchMode = 2;
                    pointerStart = new float[4];
                    pointerStart[0] = event.getX(0);
                    pointerStart[1] = event.getX(1);
                    pointerStart[2] = event.getY(0);
                    pointerStart[3] = event.getY(1);
                    startAngle = rotationAngle(event);
                     
                    break;
                    
				// On the first touch the matrix the view currently draws with (from its XML or
				// CENTER_CROP scale type) is copied before switching to MATRIX, so the photo does
				// not jump.
				case MotionEvent.ACTION_DOWN:
					if(!matrixSaved1) {
					Matrix matrix = frame1.getImageMatrix();
					matrix1.set(matrix);
					frame1.setScaleType(ImageView.ScaleType.MATRIX);

					matrixSaved1 = true;
					}
               	// Marks frame 1 as the selected one in HomeActivity.
               	HomeActivity.clearEditMode(); 
   				HomeActivity.selectedEffect = 1;
					// Drag baseline: moves add the total offset from the down point to this
					// snapshot; down at (100,100) and move to (130,90) gives a translation of
					// (30,-10).
					MatrixStore.matrix1.set(matrix1);
					lastTouch.set(event.getX(), event.getY());
					touchMode = 1;
					pointerStart = null;
					break;

				case MotionEvent.ACTION_MOVE:

					if (touchMode == 1) {
						matrix1.set(MatrixStore.matrix1);
						matrix1.postTranslate(event.getX() - lastTouch.x, event.getY()- lastTouch.y);
						
						
					} else if (touchMode == 2 && event.getPointerCount() == 2) {
						
						// Only exactly two pointers drive the pinch; with three fingers down,
						// moves leave the matrix unchanged.
						float newDist = spacing(event);
					    matrix1.set(MatrixStore.matrix1);
						// Below 10 px of finger distance the span is too small to scale from, so
						// only rotation is applied.
						if (newDist > 10f) {
							float scale = newDist / startSpan;
							matrix1.postScale(scale, scale, midPoint.x,midPoint.y);
						}
	                   
						// Rotation turns about the view center, while scaling uses the start
						// midpoint; e.g. start angle 30 and current 75 rotates by 45 degrees from
						// the snapshot.
						if (pointerStart != null) {
                            currentAngle = rotationAngle(event);
                           
                            float rotate = currentAngle - startAngle;
							matrix1.postRotate(rotate,
									(iv.getMeasuredWidth()) / 2,
									iv.getMeasuredHeight() / 2);
						}
					}
				

					break;
				// Saving on release makes the placement survive for onActivityCreated and for the
				// next gesture's snapshot.
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					MatrixStore.matrix1.set(matrix1);
					break;
				// Lifting one of two fingers stops all movement until a fresh ACTION_DOWN, so the
				// remaining finger cannot drag from a stale lastTouch.
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					pointerStart = null;
					break;
				}
				// Applied after every event; the scale type is already MATRIX because each gesture
				// starts with ACTION_DOWN.
				iv.setImageMatrix(matrix1);
				// When neither detector consumed the event, handleTouch runs a second time on the
				// same event and its return value is returned.
				return consumed ? consumed : touchDetector.handleTouch(iv, event);
				
			}
		});

		// Same gesture handling as frame1, using matrix2, MatrixStore.matrix2, matrixSaved2,
		// gestureDetector2 and effect number 2.
		frame2.setOnTouchListener(new View.OnTouchListener() {
			PointF lastTouch = new PointF();
			int touchMode = 0;
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				ImageView iv = (ImageView) view;
				touchDetector.handleTouch(iv, event);
				boolean consumed = touchDetector.isInProgress(); 
		         if (!consumed)
	                consumed = gestureDetector2.onTouchEvent(event);
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
           	 case MotionEvent.ACTION_POINTER_DOWN:
                 startSpan = spacing(event);
                 MatrixStore.matrix2.set(matrix2);
                 midPointOf(midPoint, event);
                 touchMode = 2;
                 pointerStart = new float[4];
                 pointerStart[0] = event.getX(0);
                 pointerStart[1] = event.getX(1);
                 pointerStart[2] = event.getY(0);
                 pointerStart[3] = event.getY(1);
                 startAngle = rotationAngle(event);
                  
                 break;
				case MotionEvent.ACTION_DOWN:
					if(!matrixSaved2) {
					Matrix matrix = frame2.getImageMatrix();
					matrix2.set(matrix);
					frame2.setScaleType(ImageView.ScaleType.MATRIX);

					matrixSaved2 = true;
					}
					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect = 2;
					MatrixStore.matrix2.set(matrix2);
					lastTouch.set(event.getX(), event.getY());
					touchMode = 1;
					pointerStart = null;
					break;

				case MotionEvent.ACTION_MOVE:

					if (touchMode == 1) {
						matrix2.set(MatrixStore.matrix2);
						matrix2.postTranslate(event.getX() - lastTouch.x,
								event.getY() - lastTouch.y);
						
					} else if (touchMode == 2 && event.getPointerCount() == 2) {
						
						float newDist = spacing(event);
					    matrix2.set(MatrixStore.matrix2);
						if (newDist > 10f) {
							float scale = newDist / startSpan;
							matrix2.postScale(scale, scale, midPoint.x,midPoint.y);
						}
	                   
						if (pointerStart != null) {
                            currentAngle = rotationAngle(event);
                           
                            float rotate = currentAngle - startAngle;
							matrix2.postRotate(rotate,
									(iv.getMeasuredWidth()) / 2,
									iv.getMeasuredHeight() / 2);
						}
					}
				

					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					MatrixStore.matrix2.set(matrix2);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					pointerStart = null;
					break;
				}
				iv.setImageMatrix(matrix2);
				return consumed ? consumed : touchDetector.handleTouch(iv, event);
				
			}
		});

		// Same gesture handling as frame1, using matrix3, MatrixStore.matrix3, matrixSaved3,
		// gestureDetector3 and effect number 3.
		frame3.setOnTouchListener(new View.OnTouchListener() {
			PointF lastTouch = new PointF();
			int touchMode = 0;
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				ImageView iv = (ImageView) view;
				logEvent(event);
				touchDetector.handleTouch(iv, event);
				boolean consumed = touchDetector.isInProgress(); 
		         if (!consumed)
	                consumed = gestureDetector3.onTouchEvent(event);
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
           	 case MotionEvent.ACTION_POINTER_DOWN:
                 startSpan = spacing(event);
                 MatrixStore.matrix3.set(matrix3);
                 midPointOf(midPoint, event);
                 touchMode = 2;
                 pointerStart = new float[4];
                 pointerStart[0] = event.getX(0);
                 pointerStart[1] = event.getX(1);
                 pointerStart[2] = event.getY(0);
                 pointerStart[3] = event.getY(1);
                 startAngle = rotationAngle(event);
                  
                 break;
				case MotionEvent.ACTION_DOWN:
					if(!matrixSaved3) {
					Matrix matrix = frame3.getImageMatrix();
					matrix3.set(matrix);
					frame3.setScaleType(ImageView.ScaleType.MATRIX);
					matrixSaved3 = true;
					}
					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect = 3;
					MatrixStore.matrix3.set(matrix3);
					lastTouch.set(event.getX(), event.getY());
					touchMode = 1;
					pointerStart = null;
					break;

				case MotionEvent.ACTION_MOVE:

					if (touchMode == 1) {
						matrix3.set(MatrixStore.matrix3);
						matrix3.postTranslate(event.getX() - lastTouch.x,
								event.getY() - lastTouch.y);
						
					} else if (touchMode == 2 && event.getPointerCount() == 2) {
						
						float newDist = spacing(event);
					    matrix3.set(MatrixStore.matrix3);
						if (newDist > 10f) {
							float scale = newDist / startSpan;
							matrix3.postScale(scale, scale, midPoint.x,midPoint.y);
						}
	                   
						if (pointerStart != null) {
                            currentAngle = rotationAngle(event);
                           
                            float rotate = currentAngle - startAngle;
							matrix3.postRotate(rotate,
									(iv.getMeasuredWidth()) / 2,
									iv.getMeasuredHeight() / 2);
						}
					}
				

					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					MatrixStore.matrix3.set(matrix3);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					pointerStart = null;
					break;
				}
				iv.setImageMatrix(matrix3);
				return consumed ? consumed : touchDetector.handleTouch(iv, event);
				
			}
		});

		return returnLayout;
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Created before onCreateView, so the listeners and onActivityCreated can always call set
		// on them.
		matrix1 = new Matrix();
		matrix2 = new Matrix();
		matrix3 = new Matrix();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		 // The fragment itself is the OnGestureListener; its callbacks all do nothing, so only the
		 // double-tap listener has an effect.
		 gestureDetector1 = new	GestureDetector(this);

			gestureDetector1.setOnDoubleTapListener(new	GestureDetector.OnDoubleTapListener(){

				

				@Override
				public boolean onDoubleTapEvent(MotionEvent event) {
					return false;
				}

				
				@Override
				public boolean onSingleTapConfirmed(MotionEvent event) {
					return true;
				}

				// A double tap records which frame was hit before showing the dialog, because the
				// yes button reads selectedFrame.
				@Override
				public boolean onDoubleTap(MotionEvent event) {
					selectedFrame=1;
					alertDialog.show();
					return false;
				}
			});
		
		// An edited photo wins over the original and is always placed with the stored matrix;
		// copying it into matrix1 keeps the first drag from starting at identity.
		if (FrameFlags.edited1) {
			frame1.setImageBitmap(CollageState.editedPhoto1);
			frame1.setScaleType(ImageView.ScaleType.MATRIX);
			frame1.setImageMatrix(MatrixStore.matrix1);
			matrix1.set(MatrixStore.matrix1);
		} else

			if (CollageState.image1 != null) {
				// Pictures at most 500 px wide keep the layout's own scale type, e.g. 480 px;
				// wider ones such as 1024 px use the stored MatrixStore placement.
				if (CollageState.image1.getWidth() <= 500)
					frame1.setImageBitmap(CollageState.image1);
				else {
					frame1.setImageBitmap(CollageState.image1);
					frame1.setScaleType(ImageView.ScaleType.MATRIX);
					frame1.setImageMatrix(MatrixStore.matrix1);
					matrix1.set(MatrixStore.matrix1);
				}
			}

		// Same restore order for frame 2: edited photo first, then image2 split at 500 px wide.
		if (FrameFlags.edited2) {
			frame2.setImageBitmap(CollageState.editedPhoto2);
			frame2.setScaleType(ImageView.ScaleType.MATRIX);
			frame2.setImageMatrix(MatrixStore.matrix2);
			matrix2.set(MatrixStore.matrix2);
		} else
			if (CollageState.image2 != null) {
				if (CollageState.image2.getWidth() <= 500)
					frame2.setImageBitmap(CollageState.image2);
				else {
					frame2.setImageBitmap(CollageState.image2);

					frame2.setScaleType(ImageView.ScaleType.MATRIX);
					frame2.setImageMatrix(MatrixStore.matrix2);
					matrix2.set(MatrixStore.matrix2);
				}
			}

		// Same restore order for frame 3.
		if (FrameFlags.edited3) {
			frame3.setImageBitmap(CollageState.editedPhoto3);
			frame3.setScaleType(ImageView.ScaleType.MATRIX);
			frame3.setImageMatrix(MatrixStore.matrix3);
			matrix3.set(MatrixStore.matrix3);
		} else

			if (CollageState.image3 != null) {
				if (CollageState.image3.getWidth() <= 500)
					frame3.setImageBitmap(CollageState.image3);
				else {
					frame3.setImageBitmap(CollageState.image3);

					frame3.setScaleType(ImageView.ScaleType.MATRIX);
					frame3.setImageMatrix(MatrixStore.matrix3);
					matrix3.set(MatrixStore.matrix3);
				}
			}

		// Detectors for frames 2 and 3 are built after the pictures are restored; like frame 1, a
		// double tap selects the frame and opens the dialog.
		gestureDetector2 = new	GestureDetector(this);

		gestureDetector2.setOnDoubleTapListener(new	GestureDetector.OnDoubleTapListener(){

			

			@Override
			public boolean onDoubleTapEvent(MotionEvent event) {
				return false;
			}

			
			@Override
			public boolean onSingleTapConfirmed(MotionEvent event) {
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent event) {
				selectedFrame=2;
				alertDialog.show();
				return false;
			}
		});
       gestureDetector3 = new	GestureDetector(this);

		gestureDetector3.setOnDoubleTapListener(new	GestureDetector.OnDoubleTapListener(){

			

			@Override
			public boolean onDoubleTapEvent(MotionEvent event) {
				return false;
			}

			
			@Override
			public boolean onSingleTapConfirmed(MotionEvent event) {
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent event) {
				selectedFrame=3;
				alertDialog.show();
				return false;
			}
		});
	}

	/**
	 * The picture is read from CollageState for the frame whose request code came back, not from
	 * the returned Intent; cancelled results change nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) 
            if (CollageState.image1 != null) {
                // Narrow pictures get CENTER_CROP and clear matrixSaved1, so the next touch adopts
                // the crop matrix as its starting point.
                if (CollageState.image1.getWidth() <= 500) {
                    frame1.setImageBitmap(CollageState.image1);
                    frame1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    matrixSaved1 = false;
                } else {
                    // Wider pictures take the placement last saved for this frame in
                    // MatrixStore.matrix1, and matrixSaved1 keeps its value.
                    frame1.setImageBitmap(CollageState.image1);
                    frame1.setScaleType(ImageView.ScaleType.MATRIX);
                    frame1.setImageMatrix(MatrixStore.matrix1);
                    matrix1.set(MatrixStore.matrix1);
                }
            }

        if (requestCode == 2 && resultCode == Activity.RESULT_OK) 
            if (CollageState.image2 != null) {
                if (CollageState.image2.getWidth() <= 500) {
                    frame2.setImageBitmap(CollageState.image2);
                    frame2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    matrixSaved2 = false;
                } else {
                    frame2.setImageBitmap(CollageState.image2);
                    frame2.setScaleType(ImageView.ScaleType.MATRIX);
                    frame2.setImageMatrix(MatrixStore.matrix2);
                    matrix2.set(MatrixStore.matrix2);
                }
            }

        if (requestCode == 3 && resultCode == Activity.RESULT_OK) 
            if (CollageState.image3 != null) {
                if (CollageState.image3.getWidth() <= 500) {
                    frame3.setImageBitmap(CollageState.image3);
                    frame3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    matrixSaved3 = false;
                } else {
                    frame3.setImageBitmap(CollageState.image3);
                    frame3.setScaleType(ImageView.ScaleType.MATRIX);
                    frame3.setImageMatrix(MatrixStore.matrix3);
                    matrix3.set(MatrixStore.matrix3);
                }
            }
    

	}

	/**
	 * Returning false leaves ACTION_DOWN unconsumed by the gesture detector, so the listener's
	 * return value then comes from handleTouch.
	 */
	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent event, MotionEvent event2,
			float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent event, MotionEvent event2, float velocityX,
			float distanceY) {
		return false;
	}

	/**
	 * Determine the angle, in degrees, of the line between the first two fingers
	 */
	private float rotationAngle(MotionEvent event) {
		// The result lies in (-180, 180]; e.g. fingers at (200,100) and (100,0) give dx 100 and dy
		// 100, which is 45 degrees.
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		// Crossing the 180 boundary gives a 360-degree jump, e.g. 170 to -170 is -340, which
		// rotates the same as +20.
		double rad = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(rad);
	}

	/**
	 * Determine the space between the first two fingers
	 */
	private float spacing(MotionEvent event) {
		// Fingers at (0,0) and (30,40) give 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Calculate the scaling pivot from the first two fingers
	 * (sum of their coordinates divided by two)
	 */
	private void midPointOf(PointF point, MotionEvent event) {
		// Writes into the caller's PointF, so midPoint is reused instead of allocating a new point
		// on each pinch.
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/** Builds a text description of an event for debugging; the text is not used */
	private void logEvent(MotionEvent ev) {
		// Indexed by the masked action code, following MotionEvent's order from ACTION_DOWN (0) to
		// ACTION_POINTER_UP (6).
		String[] log = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
				"POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };
		StringBuilder sb = new StringBuilder();
		int action = ev.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;
		sb.append("event ACTION_").append(log[actionCode]);
		if (actionCode == MotionEvent.ACTION_POINTER_DOWN
				|| actionCode == MotionEvent.ACTION_POINTER_UP) {
			// For pointer down and up, the shifted action holds the index of the pointer that
			// changed.
			sb.append("(pid ").append(
					action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
			sb.append(")");
		}
		sb.append("[");

		// Appends each pointer as index, id and whole-pixel position, separated by semicolons.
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
		// Dismissing first keeps the dialog window from staying attached to an activity that is
		// being destroyed.
		if (alertDialog != null) alertDialog.dismiss();
		super.onDestroy();
		System.gc();
	}
	/**
	 * Created in onCreateView and shared by the three frame listeners.
	 */
	private MultiTouchDetector touchDetector;
	  /**
	   * Transform for one onScale call: translation, scale factor, angle, the pivot it applies
	   * around and the allowed scale range.
	   */
	  private class TransformInfo {
	        public float deltaX;
	        public float deltaY;
	        public float deltaScale;
	        public float deltaAngle;
	        public float pivotX, pivotY;
	        public float minimumScale, maximumScale;
	    }
	 
	 /**
	  * Receives the events of the {@link MultiTouchDetector} and collects
	  * the transform information they describe.
	  */
	  private class TransformListener extends MultiTouchDetector.MultiTouchAdapter {

	        // pivot point
	        private float    lastFocusX;
	        /**
	         * Focus point captured in onStart; onScale measures translation from here, e.g. a
	         * focus moved from (100,100) to (120,90) gives deltaX 20 and deltaY -10.
	         */
	        private float    lastFocusY;
	        /**
	         * The detector's delta vector at the start; rotation is the angle between it and the
	         * current delta.
	         */
	        private PointVector lastVector = new PointVector();

	        /**
	         * A disabled component reports a neutral value: scale 1.0, angle 0 or translation 0.
	         */
	        public boolean rotateEnabled   = true;
	        public boolean translateEnabled = true;
	        public boolean scaleEnabled     = true;
	        /**
	         * Scale limits copied into every TransformInfo.
	         */
	        public float   minScale        = 0.10f;
	        public float   maxScale        = 10.0f;

	        @Override
	        public boolean onStart(View view, MultiTouchDetector detector) {
	            
	            
	            // Only onStart writes these baselines, so each onScale value is measured from the
	            // gesture's start rather than from the previous call.
	            lastFocusX = detector.getFocusX();
	            lastFocusY = detector.getFocusY();
	    
	            lastVector.set(detector.getDelta());
	            return true;
	        }

	        @Override
	        public boolean onScale(View view, MultiTouchDetector detector) {
	           
	            TransformInfo info = new TransformInfo();
	            // getScaleFactor is taken as is; minScale and maxScale are only stored alongside
	            // it.
	            info.deltaScale = scaleEnabled ? detector.getScaleFactor() : 1.0f;
	            info.deltaAngle = rotateEnabled ? PointVector.angleBetween(lastVector, detector.getDelta()) : 0.0f;
	            info.deltaX = translateEnabled ? detector.getFocusX() - lastFocusX : 0.0f;
	            info.deltaY = translateEnabled ? detector.getFocusY() - lastFocusY : 0.0f;
	            info.pivotX = lastFocusX;
	            info.pivotY = lastFocusY;
	            info.minimumScale = minScale;
	            info.maximumScale = maxScale;
	          
	           
	            return false;
	        }
	    }
}
