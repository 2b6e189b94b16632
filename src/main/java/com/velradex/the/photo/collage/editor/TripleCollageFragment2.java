/*
 * Shows three photo frames on a collage background, each covered by a rounded-corner overlay, and
 * lets the user drag, pinch-scale and twist-rotate each photo on its own by editing a per-frame
 * image matrix. onCreate makes the matrices. onCreateView wires the views, overlays, replace-photo
 * dialog and touch listeners. onActivityCreated builds the double-tap detectors and restores
 * bitmaps and saved matrices from CollageState and MatrixStore. A double tap opens a confirm
 * dialog; confirming starts FolderActivity for that frame, and onActivityResult reloads the frame
 * from CollageState. Matrices are copied into MatrixStore at gesture start and end, so each move
 * is computed from that snapshot and survives fragment recreation.
 */
package com.velradex.the.photo.collage.editor;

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
import android.view.View.OnClickListener;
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
 * Fragment for the three-frame collage layout. Each frame keeps its own image matrix, touch mode
 * and last touch, but the remaining gesture state below (span, midpoint, angle) is one set shared
 * by all three frames.
 */
public class TripleCollageFragment2 extends Fragment implements OnGestureListener {
	/**
	 * The three photo views. Each has its own touch listener and double-tap detector, and its
	 * number (1 to 3) is reused as HomeActivity.selectedEffect, dialogSource and the picker
	 * request code.
	 */
	ImageView firstFrame1, firstFrame2, firstFrame3;
	/**
	 * Overlay views above the photos; after their first layout each shows a rounded-corner bitmap
	 * sized to that view.
	 */
	private ImageView cornerFrame1, cornerFrame2, cornerFrame3;
	/**
	 * Frame 1 uses layoutParams2 while frames 2 and 3 share layoutParams1; both carry the same
	 * margin on all four sides.
	 */
	RelativeLayout.LayoutParams layoutParams1 = null, layoutParams2 = null;
	private MultiTouchDetector scaleDetector;
	/**
	 * Live per-frame matrices, edited during gestures and pushed to the views; MatrixStore.matrix1
	 * to matrix3 hold the snapshot each move is rebuilt from.
	 */
	private Matrix imageMatrix1, imageMatrix2, imageMatrix3;
	/**
	 * Holds whichever overlay bitmap was built last; each overlay view keeps its own reference
	 * after setImageBitmap.
	 */
	private Bitmap cornerBitmap;
	/**
	 * cornerLaidOutN makes each layout listener act once. matrixChangedN records that frame N has
	 * switched to MATRIX scale type after copying the view's own matrix.
	 */
	private boolean cornerLaidOut1, cornerLaidOut2, cornerLaidOut3, matrixChanged1, matrixChanged2, matrixChanged3;
	/**
	 * A frame listener's touchMode: 0 means no gesture, 1 means a one-finger drag from its lastTouch,
	 * and 2 means a two-finger scale and rotate from startSpan, midPoint and startAngle.
	 */
	float startAngle = 0;
	PointF midPoint = new PointF();
	float startSpan = 1.0f;
	/**
	 * Non-null only between a second finger going down and a finger lifting; the move handler
	 * checks it only for null before rotating.
	 */
	float[] startPointers = null;
	/**
	 * Latest absolute angle in degrees between the two pointers; each move subtracts startAngle
	 * from it.
	 */
	float rotation = 0.0f;
	private GestureDetector doubleTapDetector1, doubleTapDetector2, doubleTapDetector3;
	Dialog dialog;
	/**
	 * Which frame asked for the dialog, set by the double-tap listeners and read by the yes
	 * button; with 0 the yes button only closes the dialog.
	 */
	int dialogSource = 0;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created once per fragment instance, before any view callback or restore step copies
		// values into them.
		imageMatrix1 = new Matrix();
		imageMatrix2 = new Matrix();
		imageMatrix3 = new Matrix();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.triple4_fragment_layout, container, false);

		firstFrame1 = (ImageView) view.findViewById(R.id.image_division2_firstframe_1);
		firstFrame2 = (ImageView) view.findViewById(R.id.image_division2_firstframe_2);
		firstFrame3 = (ImageView) view.findViewById(R.id.image_division2_firstframe_3);
		cornerFrame1 = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner);
		cornerFrame2 = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner1);
		cornerFrame3 = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner2);
		
		// With no background bitmap the container takes the plain color. Otherwise the bitmap is
		// wrapped in a drawable, using setBackgroundDrawable below API 16 because setBackground
		// exists only from API 16.
		if (CollageState.backgroundBitmap == null) view.findViewById(R.id.linny).setBackgroundColor(CollageState.backgroundColor);
		else if (Build.VERSION.SDK_INT < 16) view.findViewById(R.id.linny).setBackgroundDrawable(new BitmapDrawable(getResources(), CollageState.backgroundBitmap));
		else view.findViewById(R.id.linny).setBackground(new BitmapDrawable(getResources(), CollageState.backgroundBitmap));

		// MATCH_PARENT with CollageState.margin on each side insets every photo by the same gap.
		layoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams1.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
		layoutParams2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams2.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
		firstFrame1.setLayoutParams(layoutParams2);
		firstFrame2.setLayoutParams(layoutParams1);
		firstFrame3.setLayoutParams(layoutParams1);
		
		// Global layout callbacks fire on every layout pass, so the flag limits the work to the
		// first pass, when the overlay has a real size. That pass records the size in CollageState
		// and builds a rounded-corner bitmap from it, the shared corner radius and the margin. A
		// null bitmap leaves the overlay empty.
		cornerFrame1.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (!cornerLaidOut1) {
					cornerLaidOut1 = true;
					CollageState.firstWidth = cornerFrame1.getWidth();
					CollageState.firstHeight = cornerFrame1.getHeight();
					cornerBitmap = HomeActivity.createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
					if (cornerBitmap != null) cornerFrame1.setImageBitmap(cornerBitmap);
				}
			}
		});
		
		// Same one-time overlay setup for the second frame, storing its size as secondWidth and
		// secondHeight.
		cornerFrame2.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (!cornerLaidOut2) {
					cornerLaidOut2 = true;
					CollageState.secondWidth = cornerFrame2.getWidth();
					CollageState.secondHeight = cornerFrame2.getHeight();
					cornerBitmap = HomeActivity.createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
					if (cornerBitmap != null) cornerFrame2.setImageBitmap(cornerBitmap);
				}
			}
		});
		
		// Same one-time overlay setup for the third frame, storing its size as thirdWidth and
		// thirdHeight.
		cornerFrame3.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (!cornerLaidOut3) {
					cornerLaidOut3 = true;
					CollageState.thirdWidth = cornerFrame3.getWidth();
					CollageState.thirdHeight = cornerFrame3.getHeight();
					cornerBitmap = HomeActivity.createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
					if (cornerBitmap != null) cornerFrame3.setImageBitmap(cornerBitmap);
				}
			}
		});
		
		dialog = null;
		// One dialog is built per view creation and reused by all three frames; dialogSource tells
		// the yes button which frame asked.
		dialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater1.inflate(R.layout.alert_dialog, null);
		dialog.setContentView(dialogView); 
		dialog.setCancelable(true);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setGravity(Gravity.CENTER);
		Button no = (Button) dialogView.findViewById(R.id.no);
		Button yes = (Button) dialogView.findViewById(R.id.yes);
		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		});
		
		// The request code and the "from" extra both equal the frame number, so onActivityResult
		// knows which frame to reload. Example: a double tap on frame 2 sets dialogSource 2, and
		// the result arrives with requestCode 2.
		yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (dialogSource == 1) {
					Intent intent = new Intent(getActivity(), FolderActivity.class);
					intent.putExtra("from", 1);
					startActivityForResult(intent, 1);
				}
				else if (dialogSource == 2) {
					Intent intent = new Intent(getActivity(), FolderActivity.class);
					intent.putExtra("from", 2);
					startActivityForResult(intent, 2);
				}
				else if (dialogSource == 3) {
					Intent intent = new Intent(getActivity(), FolderActivity.class);
					intent.putExtra("from", 3);
					startActivityForResult(intent, 3);
				}
				dialog.cancel();
			}
		});
		
		// One detector instance serves all three frames; its listener only computes a transform.
		scaleDetector = new MultiTouchDetector(new ScaleListener());

		// Detector results are gathered first, then the switch updates imageMatrix1, and the
		// matrix is pushed to the view after every event.
		firstFrame1.setOnTouchListener(new OnTouchListener() {
			PointF lastTouch = new PointF();
			int touchMode = 0;
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				ImageView view1 = (ImageView) view;
				scaleDetector.handleTouch(view1, event);
				boolean result2 = scaleDetector.isInProgress();
				// The double-tap detector sees the event only when no multi-touch gesture is in
				// progress, so a pinch cannot count as a tap.
				if (!result2) result2 = doubleTapDetector1.onTouchEvent(event);
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						// On the first touch, the matrix the view's layout scale type produced is
						// copied before switching to MATRIX, so the photo does not jump.
						// onActivityResult clears the flag when it switches back to CENTER_CROP.
						if (!matrixChanged1) {
							Matrix transformationMatrix1 = firstFrame1.getImageMatrix();
							imageMatrix1.set(transformationMatrix1);
							firstFrame1.setScaleType(ScaleType.MATRIX);
							matrixChanged1 = true;
						}
						HomeActivity.clearEditMode();
						HomeActivity.selectedEffect = 1;
						// Snapshot at touch-down; every move rebuilds from this snapshot instead
						// of adding to the previous move.
						MatrixStore.matrix1.set(imageMatrix1);
						// lastTouch stays fixed for the whole drag, so each move applies the total
						// offset since touch-down. Example: down at (100, 50) and a move to (130,
						// 40) give postTranslate(30, -10) on the snapshot.
						lastTouch.set(event.getX(), event.getY());
			            touchMode = 1;
				        // Clears two-finger state left by an earlier gesture on any frame, since
				        // these fields are shared by all three listeners.
				        startPointers = null;
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						// On the second finger going down, the matrix produced by dragging is
						// snapshotted, then the starting span, midpoint and angle are recorded for
						// scaling and rotating to measure against.
						startSpan = getSpan(event);
						MatrixStore.matrix1.set(imageMatrix1);
						getMidpoint(midPoint, event);
						touchMode = 2;
						startPointers = new float[4];
						startPointers[0] = event.getX(0);
						startPointers[1] = event.getX(1);
						startPointers[2] = event.getY(0);
						startPointers[3] = event.getY(1);
						startAngle = getAngle(event);
						break;
					// Lifting either finger ends both modes; the remaining finger does not drag
					// until a new ACTION_DOWN.
					case MotionEvent.ACTION_POINTER_UP:
						touchMode = 0;
						startPointers = null;
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						// Saves the final matrix so onActivityCreated can restore it when the
						// fragment is recreated.
						MatrixStore.matrix1.set(imageMatrix1);
						break;
					case MotionEvent.ACTION_MOVE:
						if (touchMode == 1) {
							// The matrix is reset to the snapshot on each move, because applying
							// the offset to an already moved matrix would compound the drag.
							imageMatrix1.set(MatrixStore.matrix1);
							imageMatrix1.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
						}
						else if (touchMode == 2 && event.getPointerCount() == 2) {
							float span = getSpan(event);
							imageMatrix1.set(MatrixStore.matrix1);
							// Scaling is skipped while the fingers are within 10 pixels, leaving
							// the snapshot unscaled. Example: startSpan 200 and span 300 give
							// scale 1.5 about the starting midpoint.
							if (span > 10f) {
								float scale = span / startSpan;
								imageMatrix1.postScale(scale, scale, midPoint.x, midPoint.y);
							}
							if (startPointers != null) {
								// The delta is the change since the second finger went down; a
								// wrap from 179 to -179 degrees gives -358, which turns the same
								// as +2. The pivot is the view's center, halved with integer
								// division, not the finger midpoint.
								rotation = getAngle(event);
								float deltaAngle = rotation - startAngle;
							    imageMatrix1.postRotate(deltaAngle, view1.getMeasuredWidth() / 2, view1.getMeasuredHeight() / 2);
							}
						}
						break;
				}
				// Pushed on every event, including ones that changed nothing.
				view1.setImageMatrix(imageMatrix1);
				// The result is true if the detector reported a gesture in progress or the
				// double-tap detector consumed the event; otherwise it is the result of a second
				// handleTouch call.
				if (!result2) result2 = scaleDetector.handleTouch(view1, event);
				return result2;
			}
		});
		
		// Same handler as frame 1, working on imageMatrix2, MatrixStore.matrix2 and selectedEffect
		// 2.
		firstFrame2.setOnTouchListener(new OnTouchListener() {
			PointF lastTouch = new PointF();
			int touchMode = 0;
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				ImageView view1 = (ImageView) view;
				scaleDetector.handleTouch(view1, event);
				boolean result2 = scaleDetector.isInProgress();
				if (!result2) result2 = doubleTapDetector2.onTouchEvent(event);
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						if (!matrixChanged2) {
							Matrix transformationMatrix2 = firstFrame2.getImageMatrix();
							imageMatrix2.set(transformationMatrix2);
							firstFrame2.setScaleType(ScaleType.MATRIX);
							matrixChanged2 = true;
						}
						HomeActivity.clearEditMode();
						HomeActivity.selectedEffect = 2;
						MatrixStore.matrix2.set(imageMatrix2);
						lastTouch.set(event.getX(), event.getY());
			            touchMode = 1;
				        startPointers = null;
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						startSpan = getSpan(event);
						MatrixStore.matrix2.set(imageMatrix2);
						getMidpoint(midPoint, event);
						touchMode = 2;
						startPointers = new float[4];
						startPointers[0] = event.getX(0);
						startPointers[1] = event.getX(1);
						startPointers[2] = event.getY(0);
						startPointers[3] = event.getY(1);
						startAngle = getAngle(event);
						break;
					case MotionEvent.ACTION_POINTER_UP:
						touchMode = 0;
						startPointers = null;
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						MatrixStore.matrix2.set(imageMatrix2);
						break;
					case MotionEvent.ACTION_MOVE:
						if (touchMode == 1) {
							imageMatrix2.set(MatrixStore.matrix2);
							imageMatrix2.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
						}
						else if (touchMode == 2 && event.getPointerCount() == 2) {
							float span = getSpan(event);
							imageMatrix2.set(MatrixStore.matrix2);
							if (span > 10f) {
								float scale = span / startSpan;
								imageMatrix2.postScale(scale, scale, midPoint.x, midPoint.y);
							}
							if (startPointers != null) {
								rotation = getAngle(event);
								float deltaAngle = rotation - startAngle;
							    imageMatrix2.postRotate(deltaAngle, view1.getMeasuredWidth() / 2, view1.getMeasuredHeight() / 2);
							}
						}
						break;
				}
				view1.setImageMatrix(imageMatrix2);
				if (!result2) result2 = scaleDetector.handleTouch(view1, event);
				return result2;
			}
		});
		
		// Same handler as frame 1 for frame 3, except each event first goes to logTouchEvent.
		firstFrame3.setOnTouchListener(new OnTouchListener() {
			PointF lastTouch = new PointF();
			int touchMode = 0;
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				ImageView view1 = (ImageView) view;
				logTouchEvent(event);
				scaleDetector.handleTouch(view1, event);
				boolean result2 = scaleDetector.isInProgress();
				if (!result2) result2 = doubleTapDetector3.onTouchEvent(event);
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						if (!matrixChanged3) {
							Matrix transformationMatrix3 = firstFrame3.getImageMatrix();
							imageMatrix3.set(transformationMatrix3);
							firstFrame3.setScaleType(ScaleType.MATRIX);
							matrixChanged3 = true;
						}
						HomeActivity.clearEditMode();
						HomeActivity.selectedEffect = 3;
						MatrixStore.matrix3.set(imageMatrix3);
						lastTouch.set(event.getX(), event.getY());
			            touchMode = 1;
				        startPointers = null;
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						startSpan = getSpan(event);
						MatrixStore.matrix3.set(imageMatrix3);
						getMidpoint(midPoint, event);
						touchMode = 2;
						startPointers = new float[4];
						startPointers[0] = event.getX(0);
						startPointers[1] = event.getX(1);
						startPointers[2] = event.getY(0);
						startPointers[3] = event.getY(1);
						startAngle = getAngle(event);
						break;
					case MotionEvent.ACTION_POINTER_UP:
						touchMode = 0;
						startPointers = null;
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						MatrixStore.matrix3.set(imageMatrix3);
						break;
					case MotionEvent.ACTION_MOVE:
						if (touchMode == 1) {
							imageMatrix3.set(MatrixStore.matrix3);
							imageMatrix3.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
						}
						else if (touchMode == 2 && event.getPointerCount() == 2) {
							float span = getSpan(event);
							imageMatrix3.set(MatrixStore.matrix3);
							if (span > 10f) {
								float scale = span / startSpan;
								imageMatrix3.postScale(scale, scale, midPoint.x, midPoint.y);
							}
							if (startPointers != null) {
								rotation = getAngle(event);
								float deltaAngle = rotation - startAngle;
							    imageMatrix3.postRotate(deltaAngle, view1.getMeasuredWidth() / 2, view1.getMeasuredHeight() / 2);
							}
						}
						break;
				}
				view1.setImageMatrix(imageMatrix3);
				if (!result2) result2 = scaleDetector.handleTouch(view1, event);
				return result2;
			}
		});

		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Built after onCreateView because the touch listeners call these detectors. The fragment
		// itself is the gesture listener, and its no-op callbacks leave only the double-tap
		// listener with any effect.
		doubleTapDetector1 = new GestureDetector(this);
		doubleTapDetector1.setOnDoubleTapListener(new OnDoubleTapListener() {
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
				// Set before showing, so the yes button starts the picker for frame 1.
				dialogSource = 1;
				dialog.show();
				return false;
			}
		});

		// Per frame, an edited photo wins and gets its saved matrix. Otherwise an original photo
		// wider than 500 pixels gets MATRIX with its saved matrix, and a narrower one keeps the
		// layout's scale type. Example: width 800 takes the saved matrix; width 400 does not.
		if (FrameFlags.edited1) {
			firstFrame1.setImageBitmap(CollageState.editedPhoto1);
			firstFrame1.setScaleType(ScaleType.MATRIX);
			firstFrame1.setImageMatrix(MatrixStore.matrix1);
			// Copied so the next gesture starts from the restored transform.
			imageMatrix1.set(MatrixStore.matrix1);
		}
		else if (CollageState.image1 != null) {
			if (CollageState.image1.getWidth() > 500) {
				firstFrame1.setImageBitmap(CollageState.image1);
				firstFrame1.setScaleType(ScaleType.MATRIX);
				firstFrame1.setImageMatrix(MatrixStore.matrix1);
				imageMatrix1.set(MatrixStore.matrix1);
			}
			else firstFrame1.setImageBitmap(CollageState.image1);
		}
		if (FrameFlags.edited2) {
			firstFrame2.setImageBitmap(CollageState.editedPhoto2);
			firstFrame2.setScaleType(ScaleType.MATRIX);
			firstFrame2.setImageMatrix(MatrixStore.matrix2);
			imageMatrix2.set(MatrixStore.matrix2);
		}
		else if (CollageState.image2 != null) {
			if (CollageState.image2.getWidth() > 500) {
				firstFrame2.setImageBitmap(CollageState.image2);
				firstFrame2.setScaleType(ScaleType.MATRIX);
				firstFrame2.setImageMatrix(MatrixStore.matrix2);
				imageMatrix2.set(MatrixStore.matrix2);
			}
			else firstFrame2.setImageBitmap(CollageState.image2);
		}
		if (FrameFlags.edited3) {
			firstFrame3.setImageBitmap(CollageState.editedPhoto3);
			firstFrame3.setScaleType(ScaleType.MATRIX);
			firstFrame3.setImageMatrix(MatrixStore.matrix3);
			imageMatrix3.set(MatrixStore.matrix3);
		}
		else if (CollageState.image3 != null) {
			if (CollageState.image3.getWidth() > 500) {
				firstFrame3.setImageBitmap(CollageState.image3);
				firstFrame3.setScaleType(ScaleType.MATRIX);
				firstFrame3.setImageMatrix(MatrixStore.matrix3);
				imageMatrix3.set(MatrixStore.matrix3);
			}
			else firstFrame3.setImageBitmap(CollageState.image3);
		}
		
		// Frames 2 and 3 differ from frame 1 only in the dialogSource they set and in returning
		// false from onSingleTapConfirmed.
		doubleTapDetector2 = new GestureDetector(this);
		doubleTapDetector2.setOnDoubleTapListener(new OnDoubleTapListener() {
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
				dialogSource = 2;
				dialog.show();
				return false;
			}
		});
		
		doubleTapDetector3 = new GestureDetector(this);
		doubleTapDetector3.setOnDoubleTapListener(new OnDoubleTapListener() {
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
				dialogSource = 3;
				dialog.show();
				return false;
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) { 
		super.onActivityResult(requestCode, resultCode, intent); 
		// Only RESULT_OK is handled, so a cancelled pick leaves the frame unchanged. The new bitmap
		// is read from CollageState, not from the returned intent.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// A picked photo wider than 500 pixels is shown with the saved matrix. A narrower one
			// uses CENTER_CROP, and clearing matrixChanged1 makes the next touch copy that crop
			// matrix before switching to MATRIX.
			if (CollageState.image1 != null) {
				if (CollageState.image1.getWidth() > 500) {
					firstFrame1.setImageBitmap(CollageState.image1);
					firstFrame1.setScaleType(ScaleType.MATRIX);
					firstFrame1.setImageMatrix(MatrixStore.matrix1);
					imageMatrix1.set(MatrixStore.matrix1);
				}
				else {
					firstFrame1.setImageBitmap(CollageState.image1);
					firstFrame1.setScaleType(ScaleType.CENTER_CROP);
					matrixChanged1 = false;
				}
			}
		}
		// Same reload rules as frame 1, applied to frame 2 with MatrixStore.matrix2.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			if (CollageState.image2 != null) {
				if (CollageState.image2.getWidth() > 500) {
					firstFrame2.setImageBitmap(CollageState.image2);
					firstFrame2.setScaleType(ScaleType.MATRIX);
					firstFrame2.setImageMatrix(MatrixStore.matrix2);
					imageMatrix2.set(MatrixStore.matrix2);
				}
				else {
					firstFrame2.setImageBitmap(CollageState.image2);
					firstFrame2.setScaleType(ScaleType.CENTER_CROP);
					matrixChanged2 = false;
				}
			}
		}
		// Same reload rules as frame 1, applied to frame 3 with MatrixStore.matrix3.
		if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
			if (CollageState.image3 != null) {
				if (CollageState.image3.getWidth() > 500) {
					firstFrame3.setImageBitmap(CollageState.image3);
					firstFrame3.setScaleType(ScaleType.MATRIX);
					firstFrame3.setImageMatrix(MatrixStore.matrix3);
					imageMatrix3.set(MatrixStore.matrix3);
				}
				else {
					firstFrame3.setImageBitmap(CollageState.image3);
					firstFrame3.setScaleType(ScaleType.CENTER_CROP);
					matrixChanged3 = false;
				}
			}
		}
	}
	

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
	 * Angle in degrees of the vector from pointer 1 to pointer 0, in the range -180 to 180.
	 * Example: pointer 0 at (200, 100) and pointer 1 at (100, 100) give 0; moving pointer 0 to
	 * (100, 200) gives 90, which is clockwise on screen because y grows downward.
	 */
	private float getAngle(MotionEvent event) {
		double deltaX = (event.getX(0) - event.getX(1));
		double deltaY = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(deltaY, deltaX);
		return (float)Math.toDegrees(radians);
	}
	
	/**
	 * Straight-line distance between the first two pointers; example: (0, 0) and (30, 40) give 50.
	 */
	private float getSpan(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	
	/**
	 * Writes the average of the first two pointers into the caller's PointF instead of allocating
	 * a new point.
	 */
	private void getMidpoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	
	// Builds a text description of the touch event; the result is not used.
	private void logTouchEvent(MotionEvent event) {
	    String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
	            "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
	    StringBuilder sb = new StringBuilder();
	    int action = event.getAction();
	    int actionCode = action & MotionEvent.ACTION_MASK;
	    sb.append("event ACTION_" ).append(names[actionCode]);
	    if (actionCode == MotionEvent.ACTION_POINTER_DOWN
	            || actionCode == MotionEvent.ACTION_POINTER_UP) {
	        // Shifting the raw action right yields the pointer-index bits stored above the action
	        // code.
	        sb.append("(pid " ).append(
	                action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
	        sb.append(")" );
	    }
	    sb.append("[" );
	    // One entry per pointer, giving index, id and whole-pixel coordinates, separated by
	    // semicolons.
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
	 * Listener for the shared multi-touch detector: it records the focus and pointer direction at
	 * the start, then builds each step's transform relative to them.
	 */
	private class ScaleListener extends MultiTouchDetector.MultiTouchAdapter {
		private float focusX;
		private float focusY;
		private PointVector startVector = new PointVector();
		public boolean rotateEnabled = true;
		public boolean translateEnabled = true;
		public boolean scaleEnabled = true;
		/**
		 * The bounds are only copied into TransformInfo; nothing here clamps the scale.
		 */
		public float minScale = 0.1f;
		public float maxScale = 10.0f;
		
		@Override
		public boolean onStart(View view, MultiTouchDetector detector) {
			// The starting focus and pointer delta vector are the reference for later translation
			// and angle.
			focusX = detector.getFocusX();
			focusY = detector.getFocusY();
			startVector.set(detector.getDelta());
			return true;
		}
		
		// The transform is computed but not applied; the gesture is left unconsumed.
		@Override
		public boolean onScale(View view, MultiTouchDetector detector) {
			TransformInfo info = new TransformInfo();
			info.scale = scaleEnabled ? detector.getScaleFactor() : 1.0f;
			// The angle lies between the starting and current pointer delta vectors, and
			// translation is focus movement since onStart; a disabled part falls back to 1 for
			// scale or 0 otherwise.
			info.angle = rotateEnabled ? PointVector.angleBetween(startVector, detector.getDelta()) : 0.0f;
			info.deltaX = translateEnabled ? detector.getFocusX() - focusX : 0.0f;
			info.deltaY = translateEnabled ? detector.getFocusY() - focusY : 0.0f;
			info.pivotX = focusX;
			info.pivotY = focusY;
			info.minScale = minScale;
			info.maxScale = maxScale;
			return false;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		// Dismissed so the dialog window does not outlive the fragment.
		if (dialog != null) dialog.dismiss();
		super.onDestroy();
		System.gc();
	}
		
	/**
	 * Plain holder for one transform step: translation, pivot, scale, angle and scale bounds.
	 */
	private class TransformInfo {
	    public float deltaX;                        
	    public float deltaY; 
	    public float pivotX; 
	    public float pivotY; 
	    public float scale; 
	    public float angle; 
	    public float minScale; 
	    public float maxScale; 
	}
}
