/*
 * Shows three photo slots and lets the user drag, pinch-scale and two-finger rotate each slot's
 * photo by editing a per-slot Matrix. Each slot also has a corner view that gets a rounded bitmap
 * built from that view's measured size. Each touch listener edits its slot's live matrix and
 * stores a baseline copy in MatrixStore.matrix1, matrix2 or matrix3 when a gesture starts or ends;
 * onActivityCreated restores photos and matrices from CollageState, FrameFlags and MatrixStore. A
 * double tap on a slot sets pickedSlot and shows a confirm dialog; "yes" opens FolderActivity with
 * the slot number as request code, and onActivityResult loads the returned bitmap from
 * CollageState into that slot. onCreate must create the matrices and onActivityCreated the
 * double-tap detectors before any touch reaches the listeners made in onCreateView.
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

public class CollageTransformFragment extends Fragment implements GestureDetector.OnGestureListener
{
	/**
	 * The three photo views; the slot number used in pickedSlot, selectedEffect and the request
	 * codes is 1, 2 or 3 in this order.
	 */
	ImageView firstImage, secondImage, thirdImage;
	/**
	 * Corner views, each given a rounded bitmap sized from its own first layout pass.
	 */
	private ImageView firstCorner, secondCorner, thirdCorner;
	private Bitmap cropBitmap;
	/**
	 * One flag per corner view, so its global layout listener builds the rounded bitmap only once.
	 */
	private boolean firstSized, secondSized, thirdSized;
	RelativeLayout.LayoutParams firstLayoutParams = null;
	RelativeLayout.LayoutParams secondLayoutParams = null;

	/**
	 * Live matrices applied to the photo views; each MOVE rebuilds them from the baseline held in
	 * MatrixStore rather than adding to the last value.
	 */
	private Matrix firstMatrix, secondMatrix, thirdMatrix;
	private MultiTouchDetector touchDetector;
	private GestureDetector firstDoubleTapDetector,secondDoubleTapDetector,thirdDoubleTapDetector;
	/**
	 * True once the slot's ImageView has been switched to MATRIX after copying its own image
	 * matrix; onActivityResult clears it when a narrow photo arrives.
	 */
	private boolean firstMatrixSaved, secondMatrixSaved, thirdMatrixSaved;

	Dialog dialog;

	/**
	 * Gesture state for whichever slot is being touched: 0 is idle, 1 is a one-finger drag and 2
	 * is a two-finger scale and rotate. Each slot's listener keeps its own touchMode and
	 * startPoint; the other fields are shared by all three slots and reset on each ACTION_DOWN.
	 */
	float startRotation = 0f;
	PointF midPoint = new PointF();
	float startSpan = 1;
	float[] pointerCoords = null;
	float currentRotation = 0f;

	/**
	 * Slot (1 to 3) chosen by the last double tap and read by the dialog's yes button; with 0 the
	 * button only closes the dialog.
	 */
	int pickedSlot = 0;


	/**
	 * Creates the three matrices here because the touch listeners and onActivityCreated write into
	 * them with set() and never allocate them.
	 */
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		firstMatrix = new Matrix();
		secondMatrix = new Matrix();
		thirdMatrix = new Matrix();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.triple7_fragment_layout, container, false);

		firstImage = (ImageView) view.findViewById(R.id.image_division2_firstframe_1);
		secondImage = (ImageView) view.findViewById(R.id.image_division2_firstframe_2);
		thirdImage = (ImageView) view.findViewById(R.id.image_division2_firstframe_3);
		firstCorner = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner);
		secondCorner = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner1);
		thirdCorner = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner2);

		// Plain color when no background bitmap is set, otherwise the bitmap as a drawable;
		// setBackground only exists from Jelly Bean on, so older releases use
		// setBackgroundDrawable.
		if(CollageState.backgroundBitmap == null)
		{
			view.findViewById(R.id.linny).setBackgroundColor(CollageState.backgroundColor);
		}
		else
		{
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			{
				view.findViewById(R.id.linny).setBackgroundDrawable(new BitmapDrawable(getResources(), CollageState.backgroundBitmap));
			}
			else
			{
				view.findViewById(R.id.linny).setBackground(new BitmapDrawable(getResources(), CollageState.backgroundBitmap));
			}
		}

		//setting the layout params for first, second and third imageView
		firstLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The same CollageState.margin is used on all four sides, in pixels as setMargins expects.
		firstLayoutParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);

		secondLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		secondLayoutParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);

		firstImage.setLayoutParams(firstLayoutParams);
		secondImage.setLayoutParams(secondLayoutParams);
		thirdImage.setLayoutParams(firstLayoutParams);

		firstCorner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() 
			{
				// Global layout fires on every layout pass. The flag makes the rounded corner
				// bitmap get built once, from the first measured size, and that size is also
				// stored in CollageState. If createRoundedBitmap returns null, the corner image is
				// left as it is.
				if(!firstSized)
				{
					firstSized = true;
					CollageState.firstWidth = firstCorner.getWidth();
					CollageState.firstHeight = firstCorner.getHeight();
					cropBitmap = HomeActivity.createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
					if(cropBitmap != null)
					{
						firstCorner.setImageBitmap(cropBitmap);
					}
				}

			}
		});

		// Same one-time sizing as the first corner, stored as secondWidth and secondHeight.
		secondCorner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() 
			{
				if(!secondSized)
				{
					secondSized = true;
					CollageState.secondWidth = secondCorner.getWidth();
					CollageState.secondHeight = secondCorner.getHeight();
					cropBitmap = HomeActivity.createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
					if(cropBitmap != null)
					{
						secondCorner.setImageBitmap(cropBitmap);
					}
				}

			}
		});

		// Same one-time sizing again, stored as thirdWidth and thirdHeight.
		thirdCorner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() 
			{
				if(!thirdSized)
				{
					thirdSized = true;
					CollageState.thirdWidth = thirdCorner.getWidth();
					CollageState.thirdHeight = thirdCorner.getHeight();
					cropBitmap = HomeActivity.createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
					if(cropBitmap != null)
					{
						thirdCorner.setImageBitmap(cropBitmap);
					}
				}

			}
		});


		dialog = null;
		// One confirm dialog is built per view creation with no title, a transparent background
		// (ColorDrawable(0)) and centered; being cancelable, back or an outside tap closes it.
		dialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogview = inflater1.inflate(R.layout.alert_dialog, null);
		dialog.setContentView(dialogview);
		dialog.setCancelable(true);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.getWindow().setGravity(Gravity.CENTER);

		Button no = (Button) dialogview.findViewById(R.id.no);
		Button yes = (Button) dialogview.findViewById(R.id.yes);

		no.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				dialog.cancel();
			}
		});

		// Both the "from" extra and the request code equal the slot, so onActivityResult knows
		// which view gets the new photo; slot 2, for example, starts FolderActivity with from=2
		// and request code 2.
		yes.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				if(pickedSlot == 1)
				{
					Intent intent = new Intent(getActivity(), FolderActivity.class);
					intent.putExtra("from", 1);
					startActivityForResult(intent, 1);
				}
				else if(pickedSlot == 2)
				{
					Intent intent = new Intent(getActivity(), FolderActivity.class);
					intent.putExtra("from", 2);
					startActivityForResult(intent, 2);
				}
				else if(pickedSlot == 3)
				{
					Intent intent = new Intent(getActivity(), FolderActivity.class);
					intent.putExtra("from", 3);
					startActivityForResult(intent, 3);
				}
				dialog.cancel();
			}
		});

		// A single multi-touch detector is shared by all three slots; each listener passes it the
		// view that was touched.
		touchDetector = new MultiTouchDetector(new ScaleRotateListener() );

		firstImage.setOnTouchListener(new View.OnTouchListener()
		{
			PointF startPoint = new PointF();
			int touchMode = 0;
			public boolean onTouch(View v, MotionEvent event)
			{

				ImageView view = (ImageView) v;
				// The multi-touch detector sees each event first; while it reports a gesture in
				// progress, the double-tap detector is not fed that event.
				touchDetector.handleTouch(view, event );
				boolean isGesture = touchDetector.isInProgress();
				if(!isGesture)
					isGesture = firstDoubleTapDetector.onTouchEvent(event);

				// Masking strips the pointer index bits, so POINTER_DOWN and POINTER_UP match for
				// any finger.
				switch (event.getAction() & MotionEvent.ACTION_MASK)
				{
				case MotionEvent.ACTION_DOWN:
					// On the slot's first touch, copy the matrix ImageView built for its XML scale
					// type before switching to MATRIX. This keeps the picture from jumping; it
					// happens again only after a narrow photo has replaced the slot's photo.
					if(!firstMatrixSaved)
					{
						Matrix m = firstImage.getImageMatrix();
						firstMatrix.set(m);
						firstImage.setScaleType(ImageView.ScaleType.MATRIX);  
						firstMatrixSaved = true;

					}

					// Marks this slot, number 1, as the selected one in HomeActivity, then takes
					// the current matrix as the baseline the whole drag is built from.
					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect = 1;
					MatrixStore.matrix1.set(firstMatrix);
					startPoint.set(event.getX(), event.getY());
					touchMode = 1;
					pointerCoords = null;

					break;
				case MotionEvent.ACTION_MOVE:
					// The offset is measured from the ACTION_DOWN point and applied to the
					// baseline, not added up step by step: down at (100,200) and now at (130,190)
					// gives postTranslate(30,-10) on matrix1.
					if(touchMode == 1)
					{
						firstMatrix.set(MatrixStore.matrix1);
						firstMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
					}
					else if(touchMode == 2 && event.getPointerCount() == 2 )
					{
						// Scale is the ratio of the current to the starting finger distance around
						// the starting midpoint, e.g. 300/200 = 1.5; spans of 10 px or less are
						// skipped, so fingers almost touching cannot shrink the photo toward
						// nothing.
						float newSpan = spanOf(event );
						firstMatrix.set(MatrixStore.matrix1);
						if ( newSpan > 10f )
						{
							float scale = newSpan / startSpan;
							firstMatrix.postScale( scale, scale, midPoint.x, midPoint.y );
						}

						// Rotation is the change in the angle of the line between the two fingers,
						// e.g. 40 minus 10 degrees gives 30; it turns about the view's center, not
						// about the fingers' midpoint.
						if(pointerCoords != null)
						{
							currentRotation = angleOf(event );
							float angle = currentRotation - startRotation;
							int cx = view.getMeasuredWidth() / 2;
							int cy = view.getMeasuredHeight() / 2;
							firstMatrix.postRotate( angle, cx, cy);
						}

					}

					break;

				// A second finger starts the scale and rotate gesture: the starting span, midpoint
				// and angle are recorded and the current matrix becomes the new baseline, so the
				// earlier drag is kept.
				case MotionEvent.ACTION_POINTER_DOWN:
					startSpan = spanOf(event );
					MatrixStore.matrix1.set(firstMatrix);
					setMidpoint(midPoint, event);
					touchMode = 2;
					pointerCoords = new float[4];
					pointerCoords[ 0 ] = event.getX( 0 );
					pointerCoords[ 1 ] = event.getX( 1 );
					pointerCoords[ 2 ] = event.getY( 0 );
					pointerCoords[ 3 ] = event.getY( 1 );
					startRotation = angleOf(event);

					break;

				// Storing the final matrix makes MatrixStore hold where the photo was left, which
				// onActivityCreated and onActivityResult later apply again.
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					MatrixStore.matrix1.set(firstMatrix);
					break;
				// With touchMode 0, MOVE events from the finger still down change nothing;
				// dragging again needs a new ACTION_DOWN.
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					pointerCoords = null;

					break;

				}

				// The matrix is applied after every event, including ones that left it unchanged.
				view.setImageMatrix(firstMatrix);


				return isGesture ? isGesture: touchDetector.handleTouch(view, event);


			}

		});

		// Same gesture handling for slot 2, using secondMatrix, MatrixStore.matrix2 and
		// selectedEffect 2.
		secondImage.setOnTouchListener(new View.OnTouchListener()
		{
			PointF startPoint = new PointF();
			int touchMode = 0;
			public boolean onTouch(View v, MotionEvent event)
			{

				ImageView view = (ImageView) v;
				touchDetector.handleTouch(view, event );
				boolean isGesture = touchDetector.isInProgress();
				if(!isGesture)
					isGesture = secondDoubleTapDetector.onTouchEvent(event);

				switch (event.getAction() & MotionEvent.ACTION_MASK)
				{
				case MotionEvent.ACTION_DOWN:
					if(!secondMatrixSaved)
					{
						Matrix m = secondImage.getImageMatrix();
						secondMatrix.set(m);
						secondImage.setScaleType(ImageView.ScaleType.MATRIX);  
						secondMatrixSaved = true;

					}
					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect = 2;
					MatrixStore.matrix2.set(secondMatrix);
					startPoint.set(event.getX(), event.getY());
					touchMode = 1;
					pointerCoords = null;

					break;
				case MotionEvent.ACTION_MOVE:
					if(touchMode == 1)
					{
						secondMatrix.set(MatrixStore.matrix2);
						secondMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
					}
					else if(touchMode == 2 && event.getPointerCount() == 2 )
					{
						float newSpan = spanOf(event );
						secondMatrix.set(MatrixStore.matrix2);
						if ( newSpan > 10f )
						{
							float scale = newSpan / startSpan;
							secondMatrix.postScale( scale, scale, midPoint.x, midPoint.y );
						}

						if(pointerCoords != null)
						{
							currentRotation = angleOf(event );
							float angle = currentRotation - startRotation;
							int cx = view.getMeasuredWidth() / 2;
							int cy = view.getMeasuredHeight() / 2;
							secondMatrix.postRotate(angle, cx, cy);
						}

					}

					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					startSpan = spanOf(event );
					MatrixStore.matrix2.set(secondMatrix);
					setMidpoint(midPoint, event);
					touchMode = 2;
					pointerCoords = new float[4];
					pointerCoords[ 0 ] = event.getX( 0 );
					pointerCoords[ 1 ] = event.getX( 1 );
					pointerCoords[ 2 ] = event.getY( 0 );
					pointerCoords[ 3 ] = event.getY( 1 );
					startRotation = angleOf(event);

					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					MatrixStore.matrix2.set(secondMatrix);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					pointerCoords = null;

					break;

				}

				view.setImageMatrix(secondMatrix);

				return isGesture ? isGesture: touchDetector.handleTouch(view, event);


			}

		});

		// Same gesture handling for slot 3, using thirdMatrix, MatrixStore.matrix3 and
		// selectedEffect 3; each event is also passed to logTouch.
		thirdImage.setOnTouchListener(new View.OnTouchListener()
		{
			PointF startPoint = new PointF();
			int touchMode = 0;
			public boolean onTouch(View v, MotionEvent event)
			{

				ImageView view = (ImageView) v;
				logTouch(event);
				touchDetector.handleTouch(view, event );
				boolean isGesture = touchDetector.isInProgress();
				if(!isGesture)
					isGesture = thirdDoubleTapDetector.onTouchEvent(event);

				switch (event.getAction() & MotionEvent.ACTION_MASK)
				{
				case MotionEvent.ACTION_DOWN:
					if(!thirdMatrixSaved)
					{
						Matrix m = thirdImage.getImageMatrix();
						thirdMatrix.set(m);
						thirdImage.setScaleType(ImageView.ScaleType.MATRIX);  
						thirdMatrixSaved = true;

					}
					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect = 3;
					MatrixStore.matrix3.set(thirdMatrix);
					startPoint.set(event.getX(), event.getY());
					touchMode = 1;
					pointerCoords = null;

					break;
				case MotionEvent.ACTION_MOVE:
					if(touchMode == 1)
					{
						thirdMatrix.set(MatrixStore.matrix3);
						thirdMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
					}
					else if(touchMode == 2 && event.getPointerCount() == 2 )
					{
						float newSpan = spanOf(event );
						thirdMatrix.set(MatrixStore.matrix3);
						if ( newSpan > 10f )
						{
							float scale = newSpan / startSpan;
							thirdMatrix.postScale( scale, scale, midPoint.x, midPoint.y );
						}

						if(pointerCoords != null)
						{
							currentRotation = angleOf(event );
							float angle = currentRotation - startRotation;
							int cx = view.getMeasuredWidth() / 2;
							int cy = view.getMeasuredHeight() / 2;
							thirdMatrix.postRotate(angle, cx, cy);
						}

					}

					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					startSpan = spanOf(event );
					MatrixStore.matrix3.set(thirdMatrix);
					setMidpoint(midPoint, event);
					touchMode = 2;
					pointerCoords = new float[4];
					pointerCoords[ 0 ] = event.getX( 0 );
					pointerCoords[ 1 ] = event.getX( 1 );
					pointerCoords[ 2 ] = event.getY( 0 );
					pointerCoords[ 3 ] = event.getY( 1 );
					startRotation = angleOf(event);

					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					MatrixStore.matrix3.set(thirdMatrix);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					pointerCoords = null;

					break;

				}

				view.setImageMatrix(thirdMatrix);
				return isGesture ? isGesture: touchDetector.handleTouch(view, event);


			}

		});


		return view;

	}


	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);

		// The fragment is passed as the OnGestureListener only because the constructor needs one;
		// its own callbacks do nothing, so only the double-tap listener acts.
		firstDoubleTapDetector = new GestureDetector(this);
		firstDoubleTapDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener()
		{
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) 
			{
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) 
			{
				// The slot is set before the dialog is shown, so the yes button reads the right
				// value.
				pickedSlot = 1;
				dialog.show();
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) 
			{
				return false;
			}
		});

		// An edited photo always shows with its saved matrix. Otherwise a photo 500 px wide or
		// less keeps the layout's scale type, and a wider one, e.g. 1200 px, uses the saved
		// matrix1; a null image1 leaves the view unchanged.
		if(FrameFlags.edited1)
		{
			firstImage.setImageBitmap(CollageState.editedPhoto1);
			firstImage.setScaleType(ImageView.ScaleType.MATRIX);
			firstImage.setImageMatrix(MatrixStore.matrix1);
			// Syncing the live matrix means the next touch starts from what is on screen rather
			// than from identity.
			firstMatrix.set(MatrixStore.matrix1);
		}
		else
		{
			if(CollageState.image1 != null)
			{
				if(CollageState.image1.getWidth() <=500)
				{
					firstImage.setImageBitmap(CollageState.image1);
				}
				else
				{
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
		else
		{
			if(CollageState.image2 != null)
			{
				if(CollageState.image2.getWidth() <=500)
				{
					secondImage.setImageBitmap(CollageState.image2);
				}
				else
				{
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
		else
		{
			if(CollageState.image3 != null)
			{
				if(CollageState.image3.getWidth() <=500)
				{
					thirdImage.setImageBitmap(CollageState.image3);
				}
				else
				{
					thirdImage.setImageBitmap(CollageState.image3);
					thirdImage.setScaleType(ImageView.ScaleType.MATRIX);
					thirdImage.setImageMatrix(MatrixStore.matrix3);
					thirdMatrix.set(MatrixStore.matrix3);
				}
			}
		}

		secondDoubleTapDetector = new GestureDetector(this);
		secondDoubleTapDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener()
		{
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) 
			{
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) 
			{
				pickedSlot = 2;
				dialog.show();
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) 
			{
				return false;
			}
		});

		thirdDoubleTapDetector = new GestureDetector(this);
		thirdDoubleTapDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener()
		{
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) 
			{
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) 
			{
				pickedSlot = 3;
				dialog.show();
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) 
			{
				return false;
			}
		});

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The picked bitmap comes back through CollageState, not the intent, and is only applied on
		// RESULT_OK. The same 500 px width rule chooses between the layout's scale type and the
		// saved matrix.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) 
		{
			if(CollageState.image1 != null)
			{
				if(CollageState.image1.getWidth() <= 500)
				{

					firstImage.setImageBitmap(CollageState.image1);
					firstImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// Without clearing the flag, the next drag would start from firstMatrix, which
					// still holds the previous photo's placement, instead of the center-crop
					// matrix of the new photo.
					firstMatrixSaved = false;

				}
				else
				{
					// A wide photo reuses the saved matrix1 placement, and the live matrix is
					// synced to it; firstMatrixSaved keeps its current value.
					firstImage.setImageBitmap(CollageState.image1);
					firstImage.setScaleType(ImageView.ScaleType.MATRIX);
					firstImage.setImageMatrix(MatrixStore.matrix1);
					firstMatrix.set(MatrixStore.matrix1);
				}
			}

		}

		// Same handling for slot 2's result.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) 
		{
			if(CollageState.image2 != null)
			{
				if(CollageState.image2.getWidth() <=500)
				{
					secondImage.setImageBitmap(CollageState.image2);
					secondImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
					secondMatrixSaved = false;
				}
				else
				{
					secondImage.setImageBitmap(CollageState.image2);
					secondImage.setScaleType(ImageView.ScaleType.MATRIX);
					secondImage.setImageMatrix(MatrixStore.matrix2);
					secondMatrix.set(MatrixStore.matrix2);
				}
			}

		}
		// Same handling for slot 3's result.
		if (requestCode == 3 && resultCode == Activity.RESULT_OK) 
		{
			if(CollageState.image3 != null)
			{
				if(CollageState.image3.getWidth() <=500)
				{
					thirdImage.setImageBitmap(CollageState.image3);
					thirdImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
					thirdMatrixSaved = false;
				}
				else
				{
					thirdImage.setImageBitmap(CollageState.image3);
					thirdImage.setScaleType(ImageView.ScaleType.MATRIX);
					thirdImage.setImageMatrix(MatrixStore.matrix3);
					thirdMatrix.set(MatrixStore.matrix3);
				}
			}

		}

	}


	/**
	 * OnGestureListener callbacks: each one returns false or does nothing, so single taps, scrolls
	 * and flings have no effect here.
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
	 * Angle in degrees of the vector from pointer 1 to pointer 0, in the range -180 to 180:
	 * pointer 0 at (200,100) and pointer 1 at (100,100) give 0, and (100,200) with (100,100) give
	 * 90. Callers use it only when two pointers are down.
	 */
	private float angleOf(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}


	/**
	 * Distance between the first two pointers: (0,0) and (30,40) give 50.
	 */
	private float spanOf(MotionEvent event) {
		float x = event.getX( 0 ) - event.getX( 1 );
		float y = event.getY( 0 ) - event.getY( 1 );
		return (float)Math.sqrt( x * x + y * y );
	}


	/**
	 * Writes the average of the first two pointers into the given PointF instead of allocating
	 * one: (100,200) and (300,400) give (200,300).
	 */
	private void setMidpoint(PointF midPoint, MotionEvent event) {
		float x = event.getX( 0 ) + event.getX( 1 );
		float y = event.getY( 0 ) + event.getY( 1 );
		midPoint.set( x/2, y/2 );
	}

	// Builds a text description of the touch event; the result is not used
	private void logTouch( MotionEvent event )
	{
		// Indexed by the masked action code, so the table needs an entry for every code that can
		// arrive.
		final String[] TOUCH_STATE_NAMES =
			{
			"DOWN",
			"UP",
			"MOVE",
			"CANCEL",
			"OUTSIDE",
			"POINTER_DOWN",
			"POINTER_UP",
			"7?",
			"8?",
			"9?"
				};
		StringBuilder sb = new StringBuilder();
		int action = event.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;
		sb.append( "event ACTION_" ).append(TOUCH_STATE_NAMES[ actionCode ]);
		if ( actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP )
		{
			// For POINTER_DOWN and POINTER_UP, the shift extracts the pointer index stored in the
			// upper action bits.
			sb.append( "(pid " ).append( action >> MotionEvent.ACTION_POINTER_ID_SHIFT );
			sb.append( ")" );
		}
		sb.append( "[" );
		// Each pointer is added as "#index(pid id)=x,y", with a semicolon between pointers.
		for ( int i = 0, c = event.getPointerCount(); i < c; i++ )
		{
			sb.append( "#" ).append( i );
			sb.append( "(pid " ).append( event.getPointerId( i ) );
			sb.append( ")=" ).append( (int)event.getX( i ) );
			sb.append( "," ).append( (int)event.getY( i ) );
			if ( i + 1 < c )
				sb.append( ";" );
		}
		sb.append( "]" );
	}

	/**
	 * Listener for the shared multi-touch detector. onStart records the focus point and the
	 * starting pointer vector, and onScale measures scale, angle and focus movement against those
	 * values.
	 */
	private class ScaleRotateListener extends MultiTouchDetector.MultiTouchAdapter 
	{

		/**
		 * Starting pointer vector, set on onStart, against which onScale measures the rotation
		 * angle.
		 */
		private PointVector rotationTracker = new PointVector();
		private float focusX;
		private float focusY;

		/**
		 * Switches for each component; a disabled one gives its identity value (scale 1, angle 0,
		 * offset 0).
		 */
		public boolean rotateEnabled = true;
		public boolean moveEnabled = true;
		public boolean scaleEnabled = true;
		/**
		 * Scale limits copied into TransformParams.minimumScale and maximumScale.
		 */
		public float minScale = 0.1f;
		public float maxScale = 10f;

		public ScaleRotateListener() 
		{
			super();
		}

		@Override
		public boolean onStart( View view, MultiTouchDetector detector ) 
		{
			focusX = detector.getFocusX();
			focusY = detector.getFocusY();
			rotationTracker.set( detector.getDelta() );
			return true;
		}

		@Override
		public boolean onScale( View view, MultiTouchDetector detector ) 
		{

			TransformParams params = new TransformParams();
			params.deltaScale = scaleEnabled ? detector.getScaleFactor() : 1.0f;
			// Because focusX, focusY and rotationTracker are only set in onStart, the angle and
			// offsets are totals since the gesture began, not changes since the last event.
			params.deltaAngle = rotateEnabled ? PointVector.angleBetween( rotationTracker, detector.getDelta() ) : 0.0f;
			params.deltaX = moveEnabled ? detector.getFocusX() - focusX : 0.0f;
			params.deltaY = moveEnabled ? detector.getFocusY() - focusY : 0.0f;
			params.pivotX = focusX;
			params.pivotY = focusY;
			params.minimumScale = minScale;
			params.maximumScale = maxScale;

			return false;
		}
	}


	/**
	 * Holds the values one onScale call computes: offset, scale factor, angle, pivot and scale
	 * limits.
	 */
	private class TransformParams 
	{
		public float deltaX;
		public float deltaY;
		public float deltaScale;
		public float deltaAngle;
		public float pivotX;
		public float pivotY;
		public float minimumScale;
		public float maximumScale;
	}

	public void onPause()
	{
		super.onPause();

	}
	public void onDestroy()
	{
		// Dismissing the dialog before the fragment is destroyed keeps its window from outliving
		// the activity it was created with; System.gc afterwards only asks the runtime for a
		// collection.
		if (dialog != null) dialog.dismiss();
		super.onDestroy();
		System.gc();
	}
}
