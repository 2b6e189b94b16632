/*
 * Runs the editing screen for a four-photo collage: each of four image frames shows a photo that
 * can be dragged with one finger and pinched or twisted with two, and a double tap offers to
 * replace that photo. Each frame's touch listener turns the gesture into a Matrix and saves it to
 * the static MatrixStore at gesture start and end, so that onActivityCreated and onActivityResult
 * can restore the same placement later. The four corner overlays are sized on their first layout
 * pass, and their sizes are written to the static CollageState. Photo replacement goes through a
 * confirmation dialog, then FolderActivity, and the result comes back to onActivityResult using
 * the frame number as the request code.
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

/**
 * A fragment that holds the four frames, their per-frame matrices and the gesture state they
 * share; it acts as the GestureDetector listener only so that the double-tap detectors can be
 * built.
 */
public class CollageEditFragment extends Fragment implements
		OnGestureListener {
	/**
	 * The four photo frames; frames 1 and 2 get upperParams and frames 3 and 4 get lowerParams.
	 */
	ImageView frameView1;
	ImageView frameView2;
	ImageView frameView3;
	ImageView frameView4;
	/**
	 * One-shot guards for the corner overlays' layout listeners; they are not matched by name:
	 * cornerView1 uses thirdLaidOut, cornerView2 uses firstLaidOut, cornerView3 uses secondLaidOut
	 * and cornerView4 uses fourthLaidOut.
	 */
	private boolean firstLaidOut;
	private boolean secondLaidOut;
	private boolean thirdLaidOut;
	private boolean fourthLaidOut;
	/**
	 * One double-tap detector per frame, created in onActivityCreated; each one records its frame
	 * number and shows the dialog.
	 */
	private GestureDetector doubleTapDetector1;
	private GestureDetector doubleTapDetector2;
	private GestureDetector doubleTapDetector3;
	private GestureDetector doubleTapDetector4;
	/**
	 * Confirmation dialog shown on a double tap; its yes button opens the photo picker for the
	 * frame stored in frameIndex.
	 */
	Dialog dialog;
	/**
	 * Frame number from 1 to 4, set by the last double tap and read by the dialog's yes button;
	 * while it is still 0, yes only closes the dialog.
	 */
	int frameIndex;

	/**
	 * Live image matrices for the four frames, changed on every move event and pushed to the views
	 * with setImageMatrix.
	 */
	private Matrix matrix1, matrix2, matrix3, matrix4;
	/**
	 * False until the first touch on the frame has copied the view's current image matrix and
	 * switched it to MATRIX scaling; onActivityResult sets it back to false when a small photo is
	 * shown with CENTER_CROP.
	 */
	private boolean matrix1Ready;
	private boolean matrix2Ready;
	private boolean matrix3Ready;
	private boolean matrix4Ready;
	/**
	 * Shared detector from the com.velradex package; while it reports a gesture in progress, the
	 * double-tap detectors do not see the event.
	 */
	private MultiTouchDetector touchDetector;

	/**
	 * Both params objects get the same CollageState.margin on all four sides, and each object is
	 * shared by two frames.
	 */
	RelativeLayout.LayoutParams lowerParams = null;

	RelativeLayout.LayoutParams upperParams = null;

	/**
	 * touchMode is 0 when idle, 1 when dragging with one finger and 2 when pinching or rotating.
	 * This field and the gesture fields below are shared by all four frame listeners, so only one
	 * frame's gesture is tracked at a time. Only the drag start, lastTouch, is frame 1's alone:
	 * frames 2 to 4 keep their own.
	 */
	int touchMode = 0;
	/**
	 * Angle in degrees between pointers 0 and 1 when the second finger went down; the rotation is
	 * measured from this value.
	 */
	float startAngle = 0;
	PointF lastTouch = new PointF();
	/**
	 * Point halfway between the two fingers at POINTER_DOWN; it stays fixed as the scale pivot for
	 * the whole pinch.
	 */
	PointF midPoint = new PointF();
	/**
	 * Finger distance at POINTER_DOWN, never below 10, so the scale ratio cannot divide by zero.
	 */
	float startSpan = 1;
	/**
	 * Set at POINTER_DOWN and cleared at DOWN and POINTER_UP; the move handler checks only whether
	 * it is non-null before it rotates.
	 */
	float startPointers[] = null;
	float currentAngle = 0;
	/**
	 * Corner overlays that receive a rounded bitmap sized to each view once it has been laid out.
	 */
	private ImageView cornerView1;
	private ImageView cornerView2;
	private ImageView cornerView3;
	private ImageView cornerView4;
	/**
	 * Holds the last rounded bitmap built by any of the four corner listeners; each listener
	 * overwrites it.
	 */
	private Bitmap workingBitmap;

	/**
	 * Only allocates the four matrices; the views and the detectors are wired up later, in
	 * onCreateView and onActivityCreated.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		matrix1 = new Matrix();
		matrix2 = new Matrix();
		matrix3 = new Matrix();
		matrix4 = new Matrix();

	}

	/**
	 * Inflates the layout, applies the background and the margins, sets up the corner overlays and
	 * the dialog, and attaches one touch listener per frame.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.four10_fragment_layout,
				container, false);

		frameView1 = (ImageView) view
				.findViewById(R.id.image_division2_firstframe_1);
		frameView2 = (ImageView) view
				.findViewById(R.id.image_division2_firstframe_2);

		frameView3 = (ImageView) view
				.findViewById(R.id.image_division2_firstframe_3);
		frameView4 = (ImageView) view
				.findViewById(R.id.image_division2_firstframe_4);
		
		 cornerView1 = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner);
	     cornerView2 = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner1);
	     cornerView3 = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner2);
	     cornerView4 = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner3);

		// A solid CollageState.backgroundColor is used only when no background bitmap has been
		// set.
		if (CollageState.backgroundBitmap == null) {
			view.findViewById(R.id.linny)
					.setBackgroundColor(
							CollageState.backgroundColor);
		} else {
			// setBackground exists only from API level 16, so older devices use
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < 16) {
				view.findViewById(R.id.linny).setBackgroundDrawable(
						new BitmapDrawable(getResources(),
								CollageState.backgroundBitmap));
			} else {
				view.findViewById(R.id.linny).setBackground(
						new BitmapDrawable(getResources(),
								CollageState.backgroundBitmap));
			}
		}

		// The margins come from CollageState.margin, so changing that value before the view is
		// created changes the spacing between frames.
		lowerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lowerParams.setMargins(CollageState.margin,
				CollageState.margin, CollageState.margin,
				CollageState.margin);

		upperParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		upperParams.setMargins(CollageState.margin,
				CollageState.margin, CollageState.margin,
				CollageState.margin);

		frameView1.setLayoutParams(upperParams);

		frameView2.setLayoutParams(upperParams);

		frameView3.setLayoutParams(lowerParams);

		frameView4.setLayoutParams(lowerParams);
		
		 // The view has no size until it is laid out, so the rounded bitmap is built in a global
		 // layout listener; the listener stays registered, and the flag makes it do its work on
		 // the first pass only.
		 cornerView1.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
		        @Override
		        public void onGlobalLayout() {
		            if (!thirdLaidOut) {
		            	thirdLaidOut = true;
		            	CollageState.firstWidth =  cornerView1.getWidth();
		            	CollageState.firstHeight = cornerView1.getHeight();

		               // The result may be null, and in that case the overlay keeps whatever image
		               // it had.
		               workingBitmap  = HomeActivity.createRoundedBitmap(CollageState.firstWidth,CollageState.firstHeight,CollageState.cornerRadius, CollageState.margin);
						if (workingBitmap != null) {
							cornerView1.setImageBitmap(workingBitmap);
							}

		            }
		        }
		    });

		 // Same one-shot pattern as the first overlay, writing CollageState.secondWidth and
		 // secondHeight.
		 cornerView2.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
		        @Override
		        public void onGlobalLayout() {
		            if (!firstLaidOut) {
		                firstLaidOut = true;
		               CollageState.secondWidth =  cornerView2.getWidth();
		               CollageState.secondHeight = cornerView2.getHeight();
		               
		               workingBitmap  = HomeActivity.createRoundedBitmap(CollageState.secondWidth,CollageState.secondHeight,CollageState.cornerRadius, CollageState.margin);
						if (workingBitmap != null) {
							cornerView2.setImageBitmap(workingBitmap);
							}
		            }
		        }
		    });

		   // Same pattern for the third overlay, guarded by secondLaidOut.
		   cornerView3.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
		        @Override
		        public void onGlobalLayout() {
		            if (!secondLaidOut) {
		               secondLaidOut = true;
		               CollageState.thirdWidth =  cornerView3.getWidth();
		               CollageState.thirdHeight = cornerView3.getHeight();
		               
		               workingBitmap  = HomeActivity.createRoundedBitmap(CollageState.thirdWidth,CollageState.thirdHeight,CollageState.cornerRadius, CollageState.margin);
						if (workingBitmap != null) {
							cornerView3.setImageBitmap(workingBitmap);
							}

		            }
		        }
		    });
		
		   // Same pattern for the fourth overlay, guarded by fourthLaidOut.
		   cornerView4.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
		        @Override
		        public void onGlobalLayout() {
		            if (!fourthLaidOut) {
		               fourthLaidOut = true;
		               CollageState.fourthWidth =  cornerView4.getWidth();
		               CollageState.fourthHeight = cornerView4.getHeight();
		               
		               workingBitmap  = HomeActivity.createRoundedBitmap(CollageState.fourthWidth,CollageState.fourthHeight,CollageState.cornerRadius, CollageState.margin);
						if (workingBitmap != null) {
							cornerView4.setImageBitmap(workingBitmap);
							}

		            }
		        }
		    });

		dialog = null;

		// The dialog is built once per created view and reused for all four frames; only
		// frameIndex tells them apart.
		dialog = new Dialog(getActivity(),
				R.style.DialogSlideAnimationTopDown);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater li = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Button no;
		Button yes;
		View dialogView = li.inflate(R.layout.alert_dialog, null);
		dialog.setContentView(dialogView);
		dialog.setCancelable(true);
		// ColorDrawable(0) is fully transparent, so only the inflated alert_dialog layout is
		// visible behind the buttons.
		dialog.getWindow()
				.setBackgroundDrawable(new ColorDrawable(0));
		dialog.getWindow().setGravity(Gravity.CENTER);
		no = (Button) dialogView.findViewById(R.id.no);
		yes = (Button) dialogView.findViewById(R.id.yes);

		no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});

		yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same number is sent as the "from" extra and used as the request code, so
				// onActivityResult knows which frame receives CollageState.imageN.
				if (frameIndex == 1) {
					Intent picIntent = new Intent(getActivity(),
							FolderActivity.class);
					picIntent.putExtra("from", 1);
					startActivityForResult(picIntent, 1);
				} else if (frameIndex == 2) {
					Intent picIntent = new Intent(getActivity(),
							FolderActivity.class);
					picIntent.putExtra("from", 2);
					startActivityForResult(picIntent, 2);
				} else if (frameIndex == 3) {
					Intent picIntent = new Intent(getActivity(),
							FolderActivity.class);
					picIntent.putExtra("from", 3);
					startActivityForResult(picIntent, 3);
				} else if (frameIndex == 4) {
					Intent picIntent = new Intent(getActivity(),
							FolderActivity.class);
					picIntent.putExtra("from", 4);
					startActivityForResult(picIntent, 4);
				}

				// Closes the dialog in every case, including when frameIndex matched none of the
				// four branches.
				dialog.cancel();
			}
		});

		// One detector serves all four frames; each touch listener passes it its own view.
		touchDetector = new MultiTouchDetector(new ScaleRotateListener());

		// Frame 1's handler; frames 2 to 4 repeat it with their own matrix, store slot, double-tap
		// detector and lastTouch.
		frameView1.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView view = (ImageView) v;

				// The detector always sees the event first; the double-tap detector is consulted
				// only when no multi-touch gesture is in progress.
				touchDetector.handleTouch(view, event);

				boolean handled = touchDetector.isInProgress();

				if (!handled) {
					handled = doubleTapDetector1.onTouchEvent(event);
				}

				// The manual matrix handling below runs for every event, whatever the two
				// detectors reported.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// The image matrix that the layout's scale type produced is copied before
					// switching to MATRIX, so the picture stays where it was on the first touch.
					// This happens again only after a newly picked photo is fitted.
					if (!matrix1Ready) {
						Matrix m2 = frameView1.getImageMatrix();
						matrix1.set(m2);
						frameView1.setScaleType(ScaleType.MATRIX);
						matrix1Ready = true;
					}

					// Marks frame 1 as the current selection in HomeActivity's static state on
					// every first finger down.
					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect = 1;

					// Saves the matrix at gesture start; every move rebuilds the matrix from this
					// saved copy plus the total offset, so small per-event errors do not add up.
					MatrixStore.matrix1.set(matrix1);
					lastTouch.set(event.getX(), event.getY());
					touchMode = 1;
					startPointers = null;
					break;

				// Persists the final placement, so a recreated fragment or a returning picker can
				// restore it from MatrixStore.
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					MatrixStore.matrix1.set(matrix1);
					break;
				// Lifting either finger of a pinch ends all manipulation until the next
				// ACTION_DOWN, so the remaining finger does not drag the photo.
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					startPointers = null;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					// Re-saves the matrix so that the pinch starts from the position the drag
					// reached, not from where the first finger went down.
					startSpan = Math.max(computeSpan(event), 10f);
					MatrixStore.matrix1.set(matrix1);
					computeMidpoint(midPoint, event);
					touchMode = 2;
					startPointers = new float[4];
					startPointers[0] = event.getX(0);
					startPointers[1] = event.getX(1);
					startPointers[2] = event.getY(0);
					startPointers[3] = event.getY(1);
					startAngle = computeAngle(event);
					break;

				case MotionEvent.ACTION_MOVE:
					// Dragging from (100,100) to (130,90) gives the saved matrix translated by
					// (30,-10), whatever the number of move events in between.
					if (touchMode == 1) {
						matrix1.set(MatrixStore.matrix1);
						matrix1.postTranslate(
								event.getX()
										- lastTouch.x,
								event.getY()
										- lastTouch.y);
					} else if (touchMode == 2
							&& event.getPointerCount() == 2) {
						// Scaling and rotation run only while exactly two pointers are down; with
						// a third finger, the moves are ignored.
						float newSpan = computeSpan(event);
						matrix1.set(MatrixStore.matrix1);
						// A span of 10 pixels or less skips the scale but still applies the
						// rotation; with a start span of 200 and a new span of 300, the scale is
						// 1.5 about midPoint.
						if (newSpan > 10) {
							float scale = (newSpan / startSpan);
							matrix1.postScale(scale,
									scale, midPoint.x,
									midPoint.y);
						}

						// The rotation pivots on the view's centre, not on the fingers. With
						// fingers starting at (0,0) and (100,100) the start angle is -135 degrees;
						// if the second finger moves to (0,100) the angle becomes -90, so the
						// photo turns 45 degrees.
						if (startPointers != null) {
							currentAngle = computeAngle(event);
							float rotation = currentAngle
									- startAngle;
							matrix1.postRotate(rotation,
									view.getMeasuredWidth() / 2,
									view.getMeasuredHeight() / 2);
						}
					}

					break;

				}

				// Applied after every event, including the ones that did not change the matrix.
				view.setImageMatrix(matrix1);

				// While a gesture or a tap is being handled, the listener returns true; otherwise
				// the return value comes from passing the same event to the detector again.
				return !handled ? touchDetector
						.handleTouch(view, event) : handled;

			}
		});

		// Same flow as frame 1, using matrix2, MatrixStore.matrix2, doubleTapDetector2 and
		// selectedEffect 2.
		frameView2.setOnTouchListener(new OnTouchListener() {
			PointF lastTouch = new PointF();
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView view = (ImageView) v;

				touchDetector.handleTouch(view, event);

				boolean handled = touchDetector.isInProgress();

				if (!handled) {
					handled = doubleTapDetector2.onTouchEvent(event);
				}

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					if (!matrix2Ready) {
						Matrix m2 = frameView2.getImageMatrix();
						matrix2.set(m2);
						frameView2.setScaleType(ScaleType.MATRIX);
						matrix2Ready = true;
					}

					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect = 2;

					MatrixStore.matrix2.set(matrix2);
					lastTouch.set(event.getX(), event.getY());
					touchMode = 1;
					startPointers = null;
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					MatrixStore.matrix2.set(matrix2);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					startPointers = null;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					startSpan = Math.max(computeSpan(event), 10f);
					MatrixStore.matrix2.set(matrix2);
					computeMidpoint(midPoint, event);
					touchMode = 2;
					startPointers = new float[4];
					startPointers[0] = event.getX(0);
					startPointers[1] = event.getX(1);
					startPointers[2] = event.getY(0);
					startPointers[3] = event.getY(1);
					startAngle = computeAngle(event);
					break;

				case MotionEvent.ACTION_MOVE:
					if (touchMode == 1) {
						matrix2.set(MatrixStore.matrix2);
						matrix2.postTranslate(
								event.getX()
										- lastTouch.x,
								event.getY()
										- lastTouch.y);
					} else if (touchMode == 2
							&& event.getPointerCount() == 2) {
						float newSpan = computeSpan(event);
						matrix2.set(MatrixStore.matrix2);
						if (newSpan > 10) {
							float scale = (newSpan / startSpan);
							matrix2.postScale(scale,
									scale, midPoint.x,
									midPoint.y);
						}

						if (startPointers != null) {
							currentAngle = computeAngle(event);
							float rotation = currentAngle
									- startAngle;
							matrix2.postRotate(rotation,
									view.getMeasuredWidth() / 2,
									view.getMeasuredHeight() / 2);
						}
					}

					break;

				}

				view.setImageMatrix(matrix2);

				return !handled ? touchDetector
						.handleTouch(view, event) : handled;

			}
		});

		// Same flow as frame 1 for frame 3, with each event also passed through logTouchEvent.
		frameView3.setOnTouchListener(new OnTouchListener() {
			PointF lastTouch = new PointF();
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView view = (ImageView) v;

				logTouchEvent(event);

				touchDetector.handleTouch(view, event);

				boolean handled = touchDetector.isInProgress();

				if (!handled) {
					handled = doubleTapDetector3.onTouchEvent(event);
				}

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					if (!matrix3Ready) {
						Matrix m2 = frameView3.getImageMatrix();
						matrix3.set(m2);
						frameView3.setScaleType(ScaleType.MATRIX);
						matrix3Ready = true;
					}

					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect = 3;

					MatrixStore.matrix3
							.set(matrix3);
					lastTouch.set(event.getX(), event.getY());
					touchMode = 1;
					startPointers = null;
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					MatrixStore.matrix3.set(matrix3);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					startPointers = null;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					startSpan = Math.max(computeSpan(event), 10f);
					MatrixStore.matrix3.set(matrix3);
					computeMidpoint(midPoint, event);
					touchMode = 2;
					startPointers = new float[4];
					startPointers[0] = event.getX(0);
					startPointers[1] = event.getX(1);
					startPointers[2] = event.getY(0);
					startPointers[3] = event.getY(1);
					startAngle = computeAngle(event);
					break;

				case MotionEvent.ACTION_MOVE:
					if (touchMode == 1) {
						matrix3.set(MatrixStore.matrix3);
						matrix3.postTranslate(
								event.getX()
										- lastTouch.x,
								event.getY()
										- lastTouch.y);
					} else if (touchMode == 2
							&& event.getPointerCount() == 2) {
						float newSpan = computeSpan(event);
						matrix3.set(MatrixStore.matrix3);
						if (newSpan > 10) {
							float scale = (newSpan / startSpan);
							matrix3.postScale(scale,
									scale, midPoint.x,
									midPoint.y);
						}

						if (startPointers != null) {
							currentAngle = computeAngle(event);
							float rotation = currentAngle
									- startAngle;
							matrix3.postRotate(rotation,
									view.getMeasuredWidth() / 2,
									view.getMeasuredHeight() / 2);
						}
					}

					break;

				}

				view.setImageMatrix(matrix3);

				return !handled ? touchDetector
						.handleTouch(view, event) : handled;

			}
		});

		// Same flow for frame 4, using matrix4, MatrixStore.matrix4 and doubleTapDetector4, with
		// logging.
		frameView4.setOnTouchListener(new OnTouchListener() {
			PointF lastTouch = new PointF();
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView view = (ImageView) v;

				logTouchEvent(event);

				touchDetector.handleTouch(view, event);

				boolean handled = touchDetector.isInProgress();

				if (!handled) {
					handled = doubleTapDetector4.onTouchEvent(event);
				}

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					if (!matrix4Ready) {
						Matrix m2 = frameView4.getImageMatrix();
						matrix4.set(m2);
						frameView4.setScaleType(ScaleType.MATRIX);
						matrix4Ready = true;
					}

					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect = 4;

					MatrixStore.matrix4.set(matrix4);
					lastTouch.set(event.getX(), event.getY());
					touchMode = 1;
					startPointers = null;
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					MatrixStore.matrix4.set(matrix4);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					startPointers = null;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					startSpan = Math.max(computeSpan(event), 10f);
					MatrixStore.matrix4.set(matrix4);
					computeMidpoint(midPoint, event);
					touchMode = 2;
					startPointers = new float[4];
					startPointers[0] = event.getX(0);
					startPointers[1] = event.getX(1);
					startPointers[2] = event.getY(0);
					startPointers[3] = event.getY(1);
					startAngle = computeAngle(event);
					break;

				case MotionEvent.ACTION_MOVE:
					if (touchMode == 1) {
						matrix4.set(MatrixStore.matrix4);
						matrix4.postTranslate(
								event.getX()
										- lastTouch.x,
								event.getY()
										- lastTouch.y);
					} else if (touchMode == 2
							&& event.getPointerCount() == 2) {
						float newSpan = computeSpan(event);
						matrix4.set(MatrixStore.matrix4);
						if (newSpan > 10) {
							float scale = (newSpan / startSpan);
							matrix4.postScale(scale,
									scale, midPoint.x,
									midPoint.y);
						}

						if (startPointers != null) {
							currentAngle = computeAngle(event);
							float rotation = currentAngle
									- startAngle;
							matrix4.postRotate(rotation,
									view.getMeasuredWidth() / 2,
									view.getMeasuredHeight() / 2);
						}
					}

					break;

				}

				view.setImageMatrix(matrix4);

				return !handled ? touchDetector
						.handleTouch(view, event) : handled;

			}
		});

		return view;
	}

	/**
	 * Builds the double-tap detectors and puts back each frame's photo and placement from the
	 * static state, so a recreated fragment shows what the user left.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The touch listeners read these detector fields only when an event arrives, so creating
		// them here, after onCreateView has attached the listeners, is enough.
		doubleTapDetector1 = new GestureDetector(this);
		doubleTapDetector1
				.setOnDoubleTapListener(new OnDoubleTapListener() {

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						frameIndex = 1;
						dialog.show();
						return false;
					}

					@Override
					public boolean onDoubleTapEvent(MotionEvent e) {
						return false;
					}
				});

		// An edited photo always comes back under its saved matrix, even if that matrix was never
		// changed from identity.
		if (FrameFlags.edited1) {
			frameView1.setImageBitmap(CollageState.editedPhoto1);
			frameView1.setScaleType(ScaleType.MATRIX);
			frameView1.setImageMatrix(MatrixStore.matrix1);
			matrix1.set(MatrixStore.matrix1);
		} else {
			if (CollageState.image1 != null) {
				// Photos up to 500 pixels wide keep the layout's scale type, and the first touch
				// adopts that fit; wider photos are shown under the saved MatrixStore matrix at
				// once.
				if (CollageState.image1.getWidth() <= 500) {
					frameView1.setImageBitmap(CollageState.image1);

				} else {
					frameView1.setImageBitmap(CollageState.image1);
					frameView1.setScaleType(ScaleType.MATRIX);
					frameView1.setImageMatrix(MatrixStore.matrix1);
					matrix1.set(MatrixStore.matrix1);

				}
			}
		}

		// Frames 2 to 4 follow the same restore rules as frame 1.
		if (FrameFlags.edited2) {
			frameView2.setImageBitmap(CollageState.editedPhoto2);
			frameView2.setScaleType(ScaleType.MATRIX);
			frameView2.setImageMatrix(MatrixStore.matrix2);
			matrix2.set(MatrixStore.matrix2);
			
		} else {

			if (CollageState.image2 != null) {
				if (CollageState.image2.getWidth() <= 500) {

					frameView2.setImageBitmap(CollageState.image2);

				} else {
					frameView2.setImageBitmap(CollageState.image2);
					frameView2.setScaleType(ScaleType.MATRIX);
					frameView2.setImageMatrix(MatrixStore.matrix2);
					matrix2.set(MatrixStore.matrix2);

				}
			}
		}

		if (FrameFlags.edited3) {
			frameView3.setImageBitmap(CollageState.editedPhoto3);
			frameView3.setScaleType(ScaleType.MATRIX);
			frameView3.setImageMatrix(MatrixStore.matrix3);
			matrix3.set(MatrixStore.matrix3);

		} else {

			if (CollageState.image3 != null) {

				if (CollageState.image3.getWidth() <= 500) {

					frameView3.setImageBitmap(CollageState.image3);

				} else {
					frameView3.setImageBitmap(CollageState.image3);
					frameView3.setScaleType(ScaleType.MATRIX);
					frameView3.setImageMatrix(MatrixStore.matrix3);
					matrix3.set(MatrixStore.matrix3);

				}
			}
		}

		if (FrameFlags.edited4) {
			frameView4.setImageBitmap(CollageState.editedPhoto4);
			frameView4.setScaleType(ScaleType.MATRIX);
			frameView4.setImageMatrix(MatrixStore.matrix4);
			matrix4.set(MatrixStore.matrix4);

		} else {

			if (CollageState.image4 != null) {

				if (CollageState.image4.getWidth() <= 500) {
					frameView4.setImageBitmap(CollageState.image4);

				} else {
					frameView4.setImageBitmap(CollageState.image4);
					frameView4.setScaleType(ScaleType.MATRIX);
					frameView4.setImageMatrix(MatrixStore.matrix4);
					matrix4.set(MatrixStore.matrix4);

				}
			}
		}

		// Detectors 2 to 4 work like detector 1 except that a confirmed single tap returns false.
		doubleTapDetector2 = new GestureDetector(this);
		doubleTapDetector2
				.setOnDoubleTapListener(new OnDoubleTapListener() {

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						return false;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						frameIndex = 2;
						dialog.show();
						return false;
					}

					@Override
					public boolean onDoubleTapEvent(MotionEvent e) {
						return false;
					}
				});

		doubleTapDetector3 = new GestureDetector(this);
		doubleTapDetector3
				.setOnDoubleTapListener(new OnDoubleTapListener() {

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						return false;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						frameIndex = 3;
						dialog.show();
						return false;
					}

					@Override
					public boolean onDoubleTapEvent(MotionEvent e) {
						return false;
					}
				});

		doubleTapDetector4 = new GestureDetector(this);
		doubleTapDetector4
				.setOnDoubleTapListener(new OnDoubleTapListener() {

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						return false;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						frameIndex = 4;
						dialog.show();
						return false;
					}

					@Override
					public boolean onDoubleTapEvent(MotionEvent e) {
						return false;
					}
				});

	}

	/**
	 * Puts the photo the picker left in CollageState.imageN into the frame that the request code
	 * names; a cancelled pick changes nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1
				&& resultCode == Activity.RESULT_OK) {

			if (CollageState.image1 != null) {

				// A narrow photo is refitted with CENTER_CROP, and clearing the ready flag makes
				// the next touch copy that new fit; a wide photo gets the saved matrix back.
				if (CollageState.image1.getWidth() <= 500) {
					frameView1.setImageBitmap(CollageState.image1);
					frameView1.setScaleType(ScaleType.CENTER_CROP);
					matrix1Ready = false;

				} else {
					frameView1.setImageBitmap(CollageState.image1);
					frameView1.setScaleType(ScaleType.MATRIX);
					frameView1.setImageMatrix(MatrixStore.matrix1);
					matrix1.set(MatrixStore.matrix1);

				}
			}
		}

		if (requestCode == 2
				&& resultCode == Activity.RESULT_OK) {

			if (CollageState.image2 != null) {

				if (CollageState.image2.getWidth() <= 500) {
					frameView2.setImageBitmap(CollageState.image2);
					frameView2.setScaleType(ScaleType.CENTER_CROP);
					matrix2Ready = false;

				} else {
					frameView2.setImageBitmap(CollageState.image2);
					frameView2.setScaleType(ScaleType.MATRIX);
					frameView2.setImageMatrix(MatrixStore.matrix2);
					matrix2.set(MatrixStore.matrix2);

				}
			}
		}

		if (requestCode == 3
				&& resultCode == Activity.RESULT_OK) {

			if (CollageState.image3 != null) {

				if (CollageState.image3.getWidth() <= 500) {
					frameView3.setImageBitmap(CollageState.image3);
					frameView3.setScaleType(ScaleType.CENTER_CROP);
					matrix3Ready = false;

				} else {
					frameView3.setImageBitmap(CollageState.image3);
					frameView3.setScaleType(ScaleType.MATRIX);
					frameView3.setImageMatrix(MatrixStore.matrix3);
					matrix3.set(MatrixStore.matrix3);

				}
			}
		}

		if (requestCode == 4
				&& resultCode == Activity.RESULT_OK) {

			if (CollageState.image4 != null) {

				if (CollageState.image4.getWidth() <= 500) {
					frameView4.setImageBitmap(CollageState.image4);
					frameView4.setScaleType(ScaleType.CENTER_CROP);
					matrix4Ready = false;

				} else {
					frameView4.setImageBitmap(CollageState.image4);
					frameView4.setScaleType(ScaleType.MATRIX);
					frameView4.setImageMatrix(MatrixStore.matrix4);
					matrix4.set(MatrixStore.matrix4);

				}
			}
		}
	}

	/**
	 * The remaining gesture callbacks exist only so the fragment can serve as the detectors'
	 * listener; each one does nothing or returns false.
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
	 * Per-event transform values computed by ScaleRotateListener: movement of the focus point,
	 * change in scale and angle, the pivot, and the scale limits.
	 */
	private class TransformParams {
		public float deltaX;
		public float deltaY;
		public float deltaScale;
		public float deltaAngle;
		public float pivotX;
		public float pivotY;
		public float minScale;
		public float maxScale;
	}

	/**
	 * Adapter given to the MultiTouchDetector; it keeps the focus point and the delta vector from
	 * gesture start and measures each change against them.
	 */
	private class ScaleRotateListener extends
			MultiTouchDetector.MultiTouchAdapter {
		private float lastX, lastY;
		private PointVector lastPoint = new PointVector();

		/**
		 * Switches and limits copied into each TransformParams; minScale is 0.1 and maxScale is
		 * 10.
		 */
		public boolean scaleEnabled = true;
		public boolean translateEnabled = true;
		public boolean rotateEnabled = true;
		public float minScale = .1f;
		public float maxScale = 10f;

		/**
		 * Records the baseline focus and pointer vector, and returns true to take the gesture.
		 */
		@Override
		public boolean onStart(View view,
				MultiTouchDetector detector) {
			this.lastX = detector.getFocusX();
			this.lastY = detector.getFocusY();
			this.lastPoint.set(detector.getDelta());

			return true;
		}

		/**
		 * Measures the change in focus position from onStart, along with the detector's scale
		 * factor and the angle between the start vector and the current one; the method then
		 * returns false.
		 */
		@Override
		public boolean onScale(View view, MultiTouchDetector detector) {
			TransformParams params = new TransformParams();

			params.deltaScale = rotateEnabled ? detector.getScaleFactor() : 1;
			params.deltaAngle = scaleEnabled ? PointVector.angleBetween(lastPoint,
					detector.getDelta()) : 0;
			params.deltaX = translateEnabled ? detector.getFocusX() - lastX : 0;
			params.deltaY = translateEnabled ? detector.getFocusY() - lastY : 0;
			params.pivotX = this.lastX;
			params.pivotY = this.lastY;
			params.minScale = minScale;
			params.maxScale = maxScale;

			return false;
		}
	}

	/**
	 * Uses pointers 0 and 1 only, so the caller must have at least two pointers; the result is in
	 * degrees from -180 to 180.
	 */
	private float computeAngle(MotionEvent event) {
		double dx = event.getX(0) - event.getX(1);
		double dy = event.getY(0) - event.getY(1);
		double radians = Math.atan2(dy, dx);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * Straight-line distance between the first two pointers; for example, (0,0) and (30,40) give
	 * 50.
	 */
	private float computeSpan(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Writes into the given PointF rather than returning a new one, so the shared midPoint is
	 * reused.
	 */
	private void computeMidpoint(PointF result, MotionEvent event) {
		result.set((event.getX(0) + event.getX(1)) / 2,
				(event.getY(0) + event.getY(1)) / 2);
	}

	// Builds a readable description of the touch event; the text is not used.
	private void logTouchEvent(MotionEvent event) {
		String[] commands = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
				"POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };
		StringBuilder sb = new StringBuilder();
		int action = event.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;
		// The masked action code is used directly as the index into the names table.
		sb.append("event ACTION_").append(commands[actionCode]);
		if (actionCode == MotionEvent.ACTION_POINTER_DOWN
				|| actionCode == MotionEvent.ACTION_POINTER_UP) {
			// For pointer events, adds the pointer index held in the action's upper bits.
			sb.append("(pid ").append(
					action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
			sb.append(")");
		}
		sb.append("[");
		// Lists every pointer's index, id and integer position, separated by semicolons.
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
	 * Adds nothing beyond the base class behaviour.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * The dialog is dismissed before the fragment goes away, so its window does not outlive the
	 * activity.
	 */
	@Override
	public void onDestroy() {
		if (dialog != null) dialog.dismiss();
		super.onDestroy();
		// Asks the runtime for a garbage collection once the fragment is destroyed.
		System.gc();
	}

}
