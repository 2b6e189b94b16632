/*
 * Hosts five photo frames whose pictures the user can drag, pinch-zoom and rotate with touch, and
 * refills a frame with a new picture after a double tap and a confirming dialog. onCreate makes
 * the per-frame matrices, onCreateView builds the views, the dialog and the touch handlers, and
 * onActivityCreated makes the gesture detectors and loads each frame's picture from CollageState.
 * Each frame keeps a live Matrix here and a base copy in MatrixStore; a gesture rebuilds the live
 * matrix from that base on every move. The drag/pinch fields (mode, midPoint, startDistance,
 * startAngle, startPointers, rotation) are one set shared by all five frames. Picked photos come
 * back through onActivityResult, keyed by a request code equal to the frame number.
 */
package com.velradex.the.photo.collage.editor3;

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
import com.velradex.the.photo.collage.FrameFlags;
import com.velradex.the.photo.collage.HomeActivity;
import com.velradex.the.photo.collage.MatrixStore;
import com.velradex.the.photo.collage.MultiTouchDetector;
import com.velradex.the.photo.collage.PointVector;
import com.velradex.the.photo.collage.R;
import com.velradex.the.photo.collage.CollageState;

/**
 * Fragment showing five image frames. Each frame's picture can be dragged, pinch-zoomed and
 * rotated, and a double tap offers to pick a new image for that frame. Frame sizes and per-frame
 * matrices are shared with the rest of the app through CollageState and MatrixStore.
 */
public  class DivisionFragment extends Fragment implements OnGestureListener
{
	/**
	 * Built anew on each onCreateView and shared by all five frames; selectedFrame tells its yes
	 * button which frame to refill.
	 */
	Dialog dialog;
	/**
	 * Holds the most recent rounded-corner bitmap; each of the five layout listeners overwrites
	 * it.
	 */
	private Bitmap bitmap;
	ImageView frame1,frame2,frame3,frame4,frame5;
	private ImageView cornerView1 , cornerView2 , cornerView3 , cornerView4 , cornerView5;
	/**
	 * One flag per corner view so that each global-layout listener measures and draws its corner
	 * only on its first call, although the listener stays registered and fires on every later
	 * layout pass.
	 */
	private boolean sized1 , sized2 , sized3 , sized4 , sized5; 
	
	// 0 = none, 1 = drag, 2 = zoom
	int mode = 0;
    /**
     * Scale pivot, set when the second finger goes down and kept for the whole pinch, so the zoom
     * centre does not drift as the fingers move.
     */
    PointF midPoint = new PointF();
    /**
     * Finger spacing when the pinch started, never below 10 px, so a later division by it cannot
     * blow up.
     */
    float startDistance = 1f;
    /**
     * Angle in degrees of the line between the first two pointers when the second finger went
     * down.
     */
    float startAngle=0;
	/**
	 * Pointer coordinates at the start of a pinch; only its null or non-null state is read, and
	 * rotation is applied only while it is non-null.
	 */
	float[] startPointers=null;
	/**
	 * Latest pointer-line angle in degrees, read during a pinch move.
	 */
	float rotation = 0.0f;
	/**
	 * Created in onActivityCreated, which runs after onCreateView, while the touch listeners that
	 * call them are set in onCreateView; a touch is handled only after both have run.
	 */
	private GestureDetector gestureDetector1, gestureDetector2, gestureDetector3, gestureDetector4, gestureDetector5;
	/**
	 * Live matrix of each frame, applied to its view after every touch event and rebuilt during a
	 * move from the base copy in MatrixStore.
	 */
	private Matrix matrix1 ,matrix2 ,matrix3 ,matrix4 ,matrix5;
	/**
	 * A single detector instance fed the events of every frame.
	 */
	private MultiTouchDetector scaleDetector;
	/**
	 * These flags are cleared when the fragment is recreated or a newly picked photo is fitted, so
	 * the copy from the view's image matrix happens once per fitted photo.
	 */
	private boolean saved1,saved2,saved3,saved4 ,saved5;
	/**
	 * Frame number chosen by the last double tap, 1 to 5; 0 until then, in which case the yes
	 * button starts nothing.
	 */
	int selectedFrame = 0;


	/**
	 * One layout-params object per frame, made in onCreateView.
	 */
	RelativeLayout.LayoutParams params1 = null ,params2 = null, params3 = null ,params4 = null ,params5= null;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// Created here because onCreateView and onActivityCreated, which both run later, call set
		// on these matrices.
		matrix1 = new Matrix();
		matrix2 = new Matrix();
		matrix3 = new Matrix();
		matrix4 = new Matrix();
		matrix5 = new Matrix();
	}

	/**
	 * The layout this fragment inflates. Each five-photo layout slot that
	 * subclasses this fragment gives its own.
	 */
	protected int layoutId() {
		return R.layout.five10_fragment_layout;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) 
	{
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		final View v = inflater.inflate(layoutId(), container, false);
		frame1 = (ImageView)v.findViewById(R.id.image_division2_firstframe_1);
		frame2 = (ImageView)v.findViewById(R.id.image_division2_firstframe_2);
		frame3 = (ImageView)v.findViewById(R.id.image_division2_firstframe_3);
		frame4 = (ImageView)v.findViewById(R.id.image_division2_firstframe_4);
		frame5 = (ImageView)v.findViewById(R.id.image_division2_firstframe_5);
		
		cornerView1 = (ImageView)v.findViewById(R.id.image_division2_secondframe_corner);
		cornerView2 = (ImageView)v.findViewById(R.id.image_division2_secondframe_corner1);
		cornerView3 = (ImageView)v.findViewById(R.id.image_division2_secondframe_corner2);
		cornerView4 = (ImageView)v.findViewById(R.id.image_division2_secondframe_corner3);
		cornerView5 = (ImageView)v.findViewById(R.id.image_division2_secondframe_corner4);
		
		// With no background bitmap the root gets the plain background colour; otherwise the
		// bitmap is wrapped in a drawable.
		if (CollageState.backgroundBitmap == null)
		{
			v.findViewById(R.id.linny).setBackgroundColor(CollageState.backgroundColor);
		}
		else
		{
			// View.setBackground exists only from API 16, so older devices go through the
			// deprecated setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < 16)
			{
				v.findViewById(R.id.linny).setBackgroundDrawable(new BitmapDrawable(getResources(),CollageState.backgroundBitmap));
			}    
			else
			{
				v.findViewById(R.id.linny).setBackground(new BitmapDrawable(getResources(),CollageState.backgroundBitmap));
			}  
		}

		// Each frame fills its parent minus CollageState.margin on all four sides; with a margin
		// of 8 px a frame sits 8 px inside its parent on every edge.
		params1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params1.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);

		params2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params2.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
		
		params3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params3.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
		
		params4 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params4.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
		
		params5 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params5.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
		
		// These params replace the ones inflated from the layout, and the new objects carry no
		// RelativeLayout rules.
		frame1.setLayoutParams(params1);
		frame2.setLayoutParams(params2);
		frame3.setLayoutParams(params3);
		frame4.setLayoutParams(params4);
		frame5.setLayoutParams(params5);
		
		// The corner view's size is known only after layout, which is why it is read here rather
		// than in onCreateView. The size goes to CollageState.firstWidth/firstHeight. The bitmap is set
		// only when createRoundedBitmap returns one.
		cornerView1.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout() 
			{
				
				// Guarded by sized1 so the width and height are written to CollageState and the
				// bitmap made only once.
				if (!sized1) 
				{
					sized1 = true;
					CollageState.firstWidth = cornerView1.getWidth();
					CollageState.firstHeight = cornerView1.getHeight();
					// The rounded bitmap is sized to the measured corner view and uses the shared
					// corner radius and margin; a null result leaves the view's image unchanged.
					bitmap = HomeActivity.createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
					if (bitmap != null) 
					{
						cornerView1.setImageBitmap(bitmap);
					}
				}
			}
		});
		
		// Second corner, same steps as the first, written to CollageState.secondWidth and
		// secondHeight.
		cornerView2.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout() 
			{
				if (!sized2) 
				{
					sized2 = true;
					CollageState.secondWidth = cornerView2.getWidth();
					CollageState.secondHeight = cornerView2.getHeight();
					bitmap = HomeActivity.createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
					if (bitmap != null) 
					{
						cornerView2.setImageBitmap(bitmap);
					}
				}
			}
		});
		
		// Third corner, same steps, stored as the third size.
		cornerView3.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout() 
			{
				if (!sized3) 
				{
					sized3 = true;
					CollageState.thirdWidth = cornerView3.getWidth();
					CollageState.thirdHeight = cornerView3.getHeight();
					bitmap = HomeActivity.createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
					if (bitmap != null) 
					{
						cornerView3.setImageBitmap(bitmap);
					}
				}
			}
		});
		
		// Fourth corner, same steps, stored as the fourth size.
		cornerView4.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout() 
			{
				if (!sized4) 
				{
					sized4 = true;
					CollageState.fourthWidth = cornerView4.getWidth();
					CollageState.fourthHeight = cornerView4.getHeight();
					bitmap = HomeActivity.createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.cornerRadius, CollageState.margin);
					if (bitmap != null) 
					{
						cornerView4.setImageBitmap(bitmap);
					}
				}
			}
		});
		
		// Fifth corner, same steps, stored as the fifth size.
		cornerView5.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout() 
			{
				if (!sized5) 
				{
					sized5 = true;
					CollageState.fifthWidth = cornerView5.getWidth();
					CollageState.fifthHeight = cornerView5.getHeight();
					bitmap = HomeActivity.createRoundedBitmap(CollageState.fifthWidth, CollageState.fifthHeight, CollageState.cornerRadius, CollageState.margin);
					if (bitmap != null) 
					{
						cornerView5.setImageBitmap(bitmap);
					}
				}
			}
		});
		
		// A new dialog per created view, so it belongs to the current activity.
		dialog=null;
		dialog=new Dialog(getActivity(),R.style.DialogSlideAnimationTopDown);      
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater1=(LayoutInflater)(getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		View view=inflater1.inflate(R.layout.alert_dialog, null);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		// A transparent window background shows only the inflated alert layout, centred on screen.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setGravity(Gravity.CENTER);
		Button no=(Button)view.findViewById(R.id.no);
		Button yes=(Button)view.findViewById(R.id.yes);

		// No closes the dialog with nothing changed.
		no.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				dialog.cancel();
			}
		});
		yes.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				
				// Each branch starts FolderActivity with request code and "from" extra both equal
				// to the frame number, e.g. frame 3 gives request code 3, which onActivityResult
				// maps back to frame3.
				if(selectedFrame == 1)
				{

					Intent in=new Intent(getActivity(), FolderActivity.class);
					in.putExtra("from", 1);
					startActivityForResult(in, 1);
				}
				else if(selectedFrame == 2)
				{

					Intent in=new Intent(getActivity(), FolderActivity.class);
					in.putExtra("from", 2);
					startActivityForResult(in, 2);
				}
				else if(selectedFrame == 3)
				{
					Intent in=new Intent(getActivity(), FolderActivity.class);
					in.putExtra("from", 3);
					startActivityForResult(in, 3);
				}
				else if(selectedFrame == 4)
				{
					Intent in=new Intent(getActivity(), FolderActivity.class);
					in.putExtra("from", 4);
					startActivityForResult(in, 4);
				}
				else if(selectedFrame == 5)
				{
					Intent in=new Intent(getActivity(), FolderActivity.class);
					in.putExtra("from", 5);
					startActivityForResult(in, 5);
				}
				// Runs whatever the frame number, so with selectedFrame still 0 yes just closes
				// the dialog.
				dialog.cancel();
			}

		});

		// The listener collects the detector's transform; the frame matrices themselves are
		// changed only by the switch in each touch handler.
		this.scaleDetector = new MultiTouchDetector(new TransformListener());

		frame1.setOnTouchListener(new OnTouchListener() 
		{
			// Finger position at ACTION_DOWN, per frame; drag offsets are measured from it.
			PointF startPoint = new PointF();

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{

				ImageView view = (ImageView) v;
				// Every event goes to the multi-touch detector first, so its in-progress state is
				// current before the check below.
				DivisionFragment.this.scaleDetector.handleTouch(view, event);

				// While the multi-touch detector is in a gesture, the event is not given to the
				// double-tap detector.
				boolean consumed = scaleDetector.isInProgress();

				if (!consumed)
					consumed = gestureDetector1.onTouchEvent(event);

				switch (event.getAction() & MotionEvent.ACTION_MASK) 
				{
				case MotionEvent.ACTION_DOWN:
					// On the first touch after a picture is fitted, the matrix the view used to
					// fit it is copied and the scale type switched to MATRIX, so the picture stays
					// where it is instead of jumping when the custom matrix takes over.
					if(!saved1)
					{
						Matrix m = frame1.getImageMatrix();
						matrix1.set(m);
						frame1.setScaleType(ScaleType.MATRIX);
						saved1=true;
					}
					// selectedEffect records frame 1 as the frame being worked on.
					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect = 1;
					// Stores the current matrix as the base that every following drag move starts
					// from.
					MatrixStore.matrix1.set(matrix1);
					startPoint.set(event.getX(), event.getY());
					mode = 1;
					// Clearing this stops rotation until a second finger goes down again.
					startPointers = null;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					// Spacing under 10 px is raised to 10; e.g. fingers 4 px apart store 10, so a
					// later spread to 40 px gives scale 4 instead of 10.
					startDistance = Math.max(getSpacing(event), 10f);
					MatrixStore.matrix1.set(matrix1);
					// The pivot is taken once here and not updated during the pinch.
					midpoint(midPoint, event);
					mode = 2;
					// Order is x0, x1, y0, y1; only its non-null state matters below.
					startPointers = new float[] { event.getX(0), event.getX(1), event.getY(0), event.getY(1) };
					// Baseline for the rotation during this pinch; each move rotates by the
					// difference from it.
					startAngle = getRotation(event);
					break;

				case MotionEvent.ACTION_MOVE:
					if (mode == 1) {
						// The matrix is reset to the base and moved by the whole offset since
						// ACTION_DOWN rather than by the step since the last event; down at
						// (100,200) and a move to (130,180) gives a translation of (30,-20) from
						// the base.
						matrix1.set(MatrixStore.matrix1);
						matrix1.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y); // create the transformation in the matrix of points
					} 
					else if (mode == 2 && event.getPointerCount() == 2) {
						float endDistance = getSpacing(event);
						matrix1.set(MatrixStore.matrix1);
						if (endDistance > 10f)
						{
							// Ratio of current to starting spacing; fingers starting 200 px apart
							// and now 300 px apart scale by 1.5 around midPoint. Spacing of 10 px
							// or less skips scaling for this event.
							float scale = (endDistance / startDistance);
							matrix1.postScale(scale, scale, midPoint.x, midPoint.y);
						}
						if (startPointers != null) 
						{
							// Angles come from atan2 in the range -180 to 180; going from 170 to
							// -170 gives -340 degrees, which draws the same as +20.
							rotation = getRotation(event);
							float angle = rotation-startAngle;
							// Rotation turns about the view's centre, not about the finger
							// midpoint used for scaling.
							matrix1.postRotate(angle, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
						}
					}
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Commits the final matrix as the new base, where onActivityCreated reads it
					// back when the fragment is rebuilt.
					MatrixStore.matrix1.set(matrix1);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					// Lifting one of two fingers ends the gesture; the remaining finger does not
					// drag until a fresh ACTION_DOWN.
					mode = 0;
					startPointers = null;
					break;
				}

				// Applied after every event, including ones that changed nothing.
				view.setImageMatrix(matrix1);

				// Returns true while the multi-touch detector is in progress or the double-tap
				// detector took the event; otherwise the event goes to the detector again and its
				// result is returned.
				return consumed?consumed:scaleDetector.handleTouch(view, event);
			}
		});

		// Same handling as frame 1, using matrix2, saved2, gestureDetector2, MatrixStore.matrix2
		// and selectedEffect 2.
		frame2.setOnTouchListener(new OnTouchListener()
		{
			PointF startPoint = new PointF();

			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				ImageView view = (ImageView) v;
				DivisionFragment.this.scaleDetector.handleTouch(view, event);

				boolean consumed = scaleDetector.isInProgress();

				if (!consumed)
					consumed = gestureDetector2.onTouchEvent(event);

				switch (event.getAction() & MotionEvent.ACTION_MASK) 
				{
				case MotionEvent.ACTION_DOWN:

					if(!saved2)
					{
						Matrix m = frame2.getImageMatrix();
						matrix2.set(m);
						frame2.setScaleType(ScaleType.MATRIX);
						saved2=true;
					}
					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect = 2;
					MatrixStore.matrix2.set(matrix2);
					startPoint.set(event.getX(), event.getY());
					mode = 1;
					startPointers = null;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					startDistance = Math.max(getSpacing(event), 10f);
					MatrixStore.matrix2.set(matrix2);
					midpoint(midPoint, event);
					mode = 2;
					startPointers = new float[] { event.getX(0), event.getX(1), event.getY(0), event.getY(1) };
					startAngle = getRotation(event);
					break;

				case MotionEvent.ACTION_MOVE:
					if (mode == 1) 
					{
						matrix2.set(MatrixStore.matrix2);
						matrix2.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y); // create the transformation in the matrix of points
					} 
					else if (mode == 2 && event.getPointerCount() == 2) 
					{
						
						float endDistance = getSpacing(event);
						matrix2.set(MatrixStore.matrix2);
						if (endDistance > 10f)
						{
							float scale = (endDistance / startDistance);
							matrix2.postScale(scale, scale, midPoint.x, midPoint.y);
						}
						if (startPointers != null) 
						{
							rotation = getRotation(event);
							float angle = rotation-startAngle;
							matrix2.postRotate(angle, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
						}
					}
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					MatrixStore.matrix2.set(matrix2);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					mode = 0;
					startPointers = null;

					break;
				}

				view.setImageMatrix(matrix2);
				return consumed?consumed:scaleDetector.handleTouch(view, event);
			}
		});


		// Same handling as frame 1 for frame 3, which also passes each event to logEvent first.
		frame3.setOnTouchListener(new OnTouchListener()
		{
			PointF startPoint = new PointF();
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				ImageView view = (ImageView) v;
				// Builds a description of the event; nothing is produced from it.
				logEvent(event);
				DivisionFragment.this.scaleDetector.handleTouch(view, event);

				boolean consumed = scaleDetector.isInProgress();

				if (!consumed)
					consumed = gestureDetector3.onTouchEvent(event);

				switch (event.getAction() & MotionEvent.ACTION_MASK)
				{
				case MotionEvent.ACTION_DOWN:

					if(!saved3)
					{
						Matrix m = frame3.getImageMatrix();
						matrix3.set(m);
						frame3.setScaleType(ScaleType.MATRIX);
						saved3=true;
					}
					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect = 3;
					MatrixStore.matrix3.set(matrix3);
					startPoint.set(event.getX(), event.getY());
					mode = 1;
					startPointers = null;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					startDistance = Math.max(getSpacing(event), 10f);
					MatrixStore.matrix3.set(matrix3);
					midpoint(midPoint, event);
					mode = 2;
					startPointers = new float[] { event.getX(0), event.getX(1), event.getY(0), event.getY(1) };
					startAngle = getRotation(event);
					break;

				case MotionEvent.ACTION_MOVE:
					if (mode == 1)
					{
						matrix3.set(MatrixStore.matrix3);
						matrix3.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y); // create the transformation in the matrix of points
					}
					else if (mode == 2 && event.getPointerCount() == 2) 
					{
						float endDistance = getSpacing(event);
						matrix3.set(MatrixStore.matrix3);
						if (endDistance > 10f)
						{
							float scale = (endDistance / startDistance);
							matrix3.postScale(scale, scale, midPoint.x, midPoint.y);
						}
						if (startPointers != null) 
						{
							rotation = getRotation(event);
							float angle = rotation-startAngle;
							matrix3.postRotate(angle, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
						}
					}
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					MatrixStore.matrix3.set(matrix3);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					mode = 0;
					startPointers = null;

					break;
				}
				view.setImageMatrix(matrix3);
				return consumed?consumed:scaleDetector.handleTouch(view, event);
			}

		});

		// Same handling as frame 3, with the fourth frame's matrix, flag and detector.
		frame4.setOnTouchListener(new OnTouchListener()
		{
			PointF startPoint = new PointF();
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				ImageView view = (ImageView) v;
				logEvent(event);
				DivisionFragment.this.scaleDetector.handleTouch(view, event);

				boolean consumed = scaleDetector.isInProgress();

				if (!consumed)
					consumed = gestureDetector4.onTouchEvent(event);

				switch (event.getAction() & MotionEvent.ACTION_MASK) 
				{
				case MotionEvent.ACTION_DOWN:

					if(!saved4)
					{
						Matrix m = frame4.getImageMatrix();
						matrix4.set(m);
						frame4.setScaleType(ScaleType.MATRIX);
						saved4=true;
					}
					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect = 4;
					MatrixStore.matrix4.set(matrix4);
					startPoint.set(event.getX(), event.getY());
					mode = 1;
					startPointers = null;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					startDistance = Math.max(getSpacing(event), 10f);
					MatrixStore.matrix4.set(matrix4);
					midpoint(midPoint, event);
					mode = 2;
					startPointers = new float[] { event.getX(0), event.getX(1), event.getY(0), event.getY(1) };
					startAngle = getRotation(event);
					break;

				case MotionEvent.ACTION_MOVE:
					if (mode == 1) 
					{
						matrix4.set(MatrixStore.matrix4);
						matrix4.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y); // create the transformation in the matrix of points
					} 
					else if (mode == 2 && event.getPointerCount() == 2) {
						float endDistance = getSpacing(event);
						matrix4.set(MatrixStore.matrix4);
						if (endDistance > 10f)
						{
							float scale = (endDistance / startDistance);
							matrix4.postScale(scale, scale, midPoint.x, midPoint.y);
						}
						if (startPointers != null) 
						{
							rotation = getRotation(event);
							float angle = rotation-startAngle;
							matrix4.postRotate(angle, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
						}
					}
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					MatrixStore.matrix4.set(matrix4);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					mode = 0;
					startPointers = null;

					break;
				}
				view.setImageMatrix(matrix4);
				return consumed?consumed:scaleDetector.handleTouch(view, event);
			}	
		});

		// Same handling as frame 3, with the fifth frame's matrix, flag and detector.
		frame5.setOnTouchListener(new OnTouchListener()
		{
			PointF startPoint = new PointF();
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				ImageView view = (ImageView) v;
				logEvent(event);
				DivisionFragment.this.scaleDetector.handleTouch(view, event);

				boolean consumed = scaleDetector.isInProgress();

				if (!consumed)
					consumed = gestureDetector5.onTouchEvent(event);

				switch (event.getAction() & MotionEvent.ACTION_MASK) 
				{
				case MotionEvent.ACTION_DOWN:

					if(!saved5)
					{
						Matrix m = frame5.getImageMatrix();
						matrix5.set(m);
						frame5.setScaleType(ScaleType.MATRIX);
						saved5=true;
					}
					HomeActivity.clearEditMode();
					HomeActivity.selectedEffect = 5;
					MatrixStore.matrix5.set(matrix5);
					startPoint.set(event.getX(), event.getY());
					mode = 1;
					startPointers = null;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					startDistance = Math.max(getSpacing(event), 10f);
					MatrixStore.matrix5.set(matrix5);
					midpoint(midPoint, event);
					mode = 2;
					startPointers = new float[] { event.getX(0), event.getX(1), event.getY(0), event.getY(1) };
					startAngle = getRotation(event);
					break;

				case MotionEvent.ACTION_MOVE:
					if (mode == 1) 
					{
						matrix5.set(MatrixStore.matrix5);
						matrix5.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y); // create the transformation in the matrix of points
					} 
					else if (mode == 2 && event.getPointerCount() == 2) 
					{
						float endDistance = getSpacing(event);
						matrix5.set(MatrixStore.matrix5);
						if (endDistance > 10f)
						{
							float scale = (endDistance / startDistance);
							matrix5.postScale(scale, scale, midPoint.x, midPoint.y);
						}
						if (startPointers != null) 
						{
							rotation = getRotation(event);
							float angle = rotation-startAngle;
							matrix5.postRotate(angle, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
						}
					}
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					MatrixStore.matrix5.set(matrix5);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					mode = 0;
					startPointers = null;
					break;
				}
				view.setImageMatrix(matrix5);
				return consumed?consumed:scaleDetector.handleTouch(view, event);
			}	
		});

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{

		super.onActivityCreated(savedInstanceState);
		// The fragment serves as the OnGestureListener; its callbacks all return false or do
		// nothing, so only the double tap listener acts.
		gestureDetector1=new GestureDetector(this);
		gestureDetector1.setOnDoubleTapListener(new OnDoubleTapListener()
		{
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) 
			{
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent event)
			{
				// Records which frame to refill and asks for confirmation; the dialog's yes button
				// starts the picker.
				selectedFrame = 1;
				dialog.show();
				// Returning false leaves the touch handler's consumed flag false for this event,
				// so the return value comes from the multi-touch detector.
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent event) 
			{
				return false;
			}
		});

		// A frame restored from a saved state shows CollageState.editedPhoto1 with its stored matrix.
		// A fresh bitmap up to 500 px wide keeps the layout's scale type. A wider one uses the
		// stored matrix, e.g. 480 px wide is fitted by the layout, while 800 px wide is drawn
		// through MatrixStore.matrix1. Copying into matrix1 makes the next gesture start from what
		// is shown.
		if(FrameFlags.edited1)
		{
			frame1.setImageBitmap(CollageState.editedPhoto1);
			frame1.setScaleType(ScaleType.MATRIX);
			frame1.setImageMatrix(MatrixStore.matrix1);
			matrix1.set(MatrixStore.matrix1);
		}
		else
		{
			if(CollageState.image1 != null)
			{
				if(CollageState.image1.getWidth()<=500)
					frame1.setImageBitmap(CollageState.image1);
				else
				{
					frame1.setImageBitmap(CollageState.image1);
					frame1.setScaleType(ScaleType.MATRIX);
					frame1.setImageMatrix(MatrixStore.matrix1);  
					matrix1.set(MatrixStore.matrix1);
				}
			}
		}
		// Frames two to five follow the same rule as frame one, each with its own edited flag,
		// photo and matrix.
		if(FrameFlags.edited2)
		{
			frame2.setImageBitmap(CollageState.editedPhoto2);
			frame2.setScaleType(ScaleType.MATRIX);
			frame2.setImageMatrix(MatrixStore.matrix2);
			matrix2.set(MatrixStore.matrix2);
		}
		else 
		{
			if(CollageState.image2 != null)
			{

				if(CollageState.image2.getWidth()<= 500)
					frame2.setImageBitmap(CollageState.image2);
				else
				{
					frame2.setImageBitmap(CollageState.image2);
					frame2.setScaleType(ScaleType.MATRIX);
					frame2.setImageMatrix(MatrixStore.matrix2);
					matrix2.set(MatrixStore.matrix2);
				}
			}
		}
		if(FrameFlags.edited3)
		{
			frame3.setImageBitmap(CollageState.editedPhoto3);
			frame3.setScaleType(ScaleType.MATRIX);
			frame3.setImageMatrix(MatrixStore.matrix3);
			matrix3.set(MatrixStore.matrix3);
		}
		else
		{
			if(CollageState.image3 != null)
			{
				if(CollageState.image3.getWidth()<= 500)
					frame3.setImageBitmap(CollageState.image3);
				else
				{
					frame3.setImageBitmap(CollageState.image3);
					frame3.setScaleType(ScaleType.MATRIX);
					frame3.setImageMatrix(MatrixStore.matrix3);
					matrix3.set(MatrixStore.matrix3);
				}
			}
		}


		if(FrameFlags.edited4)
		{
			frame4.setImageBitmap(CollageState.editedPhoto4);
			frame4.setScaleType(ScaleType.MATRIX);
			frame4.setImageMatrix(MatrixStore.matrix4);
			matrix4.set(MatrixStore.matrix4);
		}
		else
		{
			if(CollageState.image4 != null)
			{
				if(CollageState.image4.getWidth()<= 500)
					frame4.setImageBitmap(CollageState.image4);
				else
				{
					frame4.setImageBitmap(CollageState.image4);
					frame4.setScaleType(ScaleType.MATRIX);
					frame4.setImageMatrix(MatrixStore.matrix4);
					matrix4.set(MatrixStore.matrix4);
				}
			}
		}


		if(FrameFlags.edited5)
		{
			frame5.setImageBitmap(CollageState.editedPhoto5);
			frame5.setScaleType(ScaleType.MATRIX);
			frame5.setImageMatrix(MatrixStore.matrix5);
			matrix5.set(MatrixStore.matrix5);
		}
		else
		{
			if(CollageState.image5 != null)
			{
				if(CollageState.image5.getWidth()<= 500)
					frame5.setImageBitmap(CollageState.image5);
				else
				{
					frame5.setImageBitmap(CollageState.image5);
					frame5.setScaleType(ScaleType.MATRIX);
					frame5.setImageMatrix(MatrixStore.matrix5);
					matrix5.set(MatrixStore.matrix5);
				}
			}
		}

		// Detectors two to five differ from the first only in the frame number they record.
		gestureDetector2=new GestureDetector(this);
		gestureDetector2.setOnDoubleTapListener(new OnDoubleTapListener()
		{
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) 
			{
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e)
			{
				selectedFrame = 2;
				dialog.show();
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) 
			{
				return false;
			}
		});

		gestureDetector3=new GestureDetector(this);
		gestureDetector3.setOnDoubleTapListener(new OnDoubleTapListener()
		{
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) 
			{
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e)
			{
				selectedFrame = 3;
				dialog.show();
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) 
			{
				return false;
			}
		});

		gestureDetector4=new GestureDetector(this);
		gestureDetector4.setOnDoubleTapListener(new OnDoubleTapListener()

		{
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) 
			{
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e)
			{
				selectedFrame = 4;
				dialog.show();
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) 
			{
				return false;
			}
		});

		gestureDetector5=new GestureDetector(this);
		gestureDetector5.setOnDoubleTapListener(new OnDoubleTapListener()

		{
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) 
			{
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e)
			{
				selectedFrame = 5;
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

	/**
	 * Only RESULT_OK refills a frame. The new picture is read from CollageState rather than from
	 * the returned Intent.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Each request code is checked on its own, so only the block for the returned frame runs;
		// a cancelled pick leaves the frame as it was.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) 
		{

			if(CollageState.image1 != null)
			{
				// A picture up to 500 px wide is fitted by CENTER_CROP; e.g. a 400 px picture is
				// cropped to fill the frame, while a 1200 px one goes to the else branch and is
				// drawn through MatrixStore.matrix1.
				if(CollageState.image1.getWidth()<=500)
				{
					frame1.setImageBitmap(CollageState.image1);
					frame1.setScaleType(ScaleType.CENTER_CROP);
					// Clearing the flag makes the next touch copy the fitted crop matrix before
					// dragging, so the picture does not jump.
					saved1=false;
				}
				else
				{
					// Wide pictures are shown through the stored matrix, which is also copied into
					// matrix1 so the next gesture starts from what is on screen.
					frame1.setImageBitmap(CollageState.image1);
					frame1.setScaleType(ScaleType.MATRIX);
					frame1.setImageMatrix(MatrixStore.matrix1);  
					matrix1.set(MatrixStore.matrix1);
				}
			}
		}
		// Frames two to five repeat the same two cases with their own image, flag and matrices.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK)
		{

			if(CollageState.image2 != null)
			{
				if(CollageState.image2.getWidth()<= 500)
				{
					frame2.setImageBitmap(CollageState.image2);
					frame2.setScaleType(ScaleType.CENTER_CROP);
					saved2=false;
				}
				else
				{
					frame2.setImageBitmap(CollageState.image2);
					frame2.setScaleType(ScaleType.MATRIX);
					frame2.setImageMatrix(MatrixStore.matrix2);
					matrix2.set(MatrixStore.matrix2);
				}
			}
		}
		if (requestCode == 3 && resultCode == Activity.RESULT_OK)
		{

			if(CollageState.image3 != null)
			{
				if(CollageState.image3.getWidth()<= 500)
				{
					frame3.setImageBitmap(CollageState.image3);
					frame3.setScaleType(ScaleType.CENTER_CROP);
					saved3=false;
				}
				else
				{
					frame3.setImageBitmap(CollageState.image3);
					frame3.setScaleType(ScaleType.MATRIX);
					frame3.setImageMatrix(MatrixStore.matrix3);
					matrix3.set(MatrixStore.matrix3);
				}
			}
		}
		if (requestCode == 4 && resultCode == Activity.RESULT_OK)
		{

			if(CollageState.image4 != null)
			{
				if(CollageState.image4.getWidth()<= 500)
				{
					frame4.setImageBitmap(CollageState.image4);
					frame4.setScaleType(ScaleType.CENTER_CROP);
					saved4=false;
				}
				else
				{
					frame4.setImageBitmap(CollageState.image4);
					frame4.setScaleType(ScaleType.MATRIX);
					frame4.setImageMatrix(MatrixStore.matrix4);
					matrix4.set(MatrixStore.matrix4);
				}
			}
		}
		if (requestCode == 5 && resultCode == Activity.RESULT_OK)
		{

			if(CollageState.image5 != null)
			{
				if(CollageState.image5.getWidth()<= 500)
				{
					frame5.setImageBitmap(CollageState.image5);
					frame5.setScaleType(ScaleType.CENTER_CROP);
					saved5=false;
				}
				else
				{
					frame5.setImageBitmap(CollageState.image5);
					frame5.setScaleType(ScaleType.MATRIX);
					frame5.setImageMatrix(MatrixStore.matrix5);
					matrix5.set(MatrixStore.matrix5);
				}
			}
		}

	}

	/**
	 * Every OnGestureListener method here returns false or does nothing.
	 */
	@Override
	public boolean onDown(MotionEvent event) 
	{
		return false;
	}

	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX,
			float velocityY) 
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) 
	{

	}

	@Override
	public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX,
			float distanceY) 
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) 
	{

	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) 
	{
		return false;
	}

	/**
	 * Only calls through to the framework.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onDestroy() 
	{
		// The dialog is closed before the fragment is destroyed so it does not outlive it.
		if (dialog != null) dialog.dismiss();
		super.onDestroy();
		// Only a request to the runtime; the collector may not run at once.
		System.gc();
	}

	/**
	 * Collects the transform reported by the multi-touch detector.
	 */
	private class TransformListener extends MultiTouchDetector.MultiTouchAdapter
	{
		/**
		 * Focus point at the start of the multi-touch gesture, the origin for translation and the
		 * pivot for scale and rotation.
		 */
		private float lastX;
		private float lastY;

		/**
		 * Pointer delta vector at the start, against which later deltas are compared for the
		 * angle.
		 */
		private PointVector lastVector = new PointVector();

		public boolean rotateEnabled = true;
		public boolean translateEnabled = true;
		public boolean scaleEnabled = true;

		/**
		 * Bounds copied into each transform built in onScale.
		 */
		public float minScale = 0.1f;
		public float maxScale = 10.0f;

		@Override
		public boolean onStart(View v, MultiTouchDetector detector) 
		{
			// Records the focus point and delta when the detector starts a gesture; returning true
			// accepts the gesture.
			lastX = detector.getFocusX();
			lastY = detector.getFocusY();

			lastVector.set(detector.getDelta());
			return true;
		}

		@Override
		public boolean onScale(View v, MultiTouchDetector detector) 
		{
			TransformInfo info = new TransformInfo();
			info.scale = scaleEnabled ? detector.getScaleFactor() : 1f;
			info.angle = rotateEnabled ? PointVector.angleBetween(lastVector, detector.getDelta()) : 0f;
			info.dx = translateEnabled ? detector.getFocusX() - lastX : 0f;
			info.dy = translateEnabled ? detector.getFocusY() - lastY : 0f;
			info.pivotX = lastX;
			info.pivotY = lastY;
			info.minScale = minScale;
			info.maxScale = maxScale;        
			return false;
		}       
	}

	private class TransformInfo
	{
		@SuppressWarnings("unused")
		public float dx, dy, scale, angle, pivotX, pivotY, minScale, maxScale;
	}

	/*
	 * --------------------------------------------------------------------------
	 * ROTATION METHODS DECLARATION
	 * --------------------------------------------------------------------------
	 */

	/**
	 * Calculate the degree to be rotated by.
	 * 
	 * @return Degrees
	 */
	private float getRotation(MotionEvent event)
	{
		// Angle of the vector from pointer 1 to pointer 0, in degrees from -180 to 180; pointers
		// at (200,100) and (100,100) give 0, and moving pointer 0 to (100,200) gives 90. Needs two
		// pointers.
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	/*
	 * --------------------------------------------------------------------------
	 * SCALING METHODS DECLARATION
	 * --------------------------------------------------------------------------
	 */

	/**
	 * Determine the space between the first two fingers
	 */
	private float getSpacing(MotionEvent event) 
	{
		// Euclidean distance between pointers 0 and 1; a 30 by 40 px offset gives 50 px. Needs two
		// pointers.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/*
	 * --------------------------------------------------------------------------
	 * COMMON IMPLEMENTATION
	 * --------------------------------------------------------------------------
	 */

	/**
	 * Calculate the scaling pivot from the first two fingers (their coordinate sums halved)
	 */
	private void midpoint(PointF point, MotionEvent event) 
	{
		// Pointers at (100,100) and (300,200) give a pivot of (200,150).
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x /2, y/2);
	}

	//--------------------------------------------------------------------------------------------------

	// Builds a debug description of the touch event; the text is not used further.
	private void logEvent(MotionEvent event)
	{
		// Action codes index this table, so code 5 maps to "POINTER_DOWN".
		String[] actionNames = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };
		StringBuilder sb = new StringBuilder();
		int action = event.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;
		sb.append("event ACTION_").append(actionNames[actionCode]);
		if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP) 
		{
			// The bits above ACTION_POINTER_ID_SHIFT in the action hold the pointer index for
			// pointer down and up events.
			sb.append("(pid ").append(action>>MotionEvent.ACTION_POINTER_ID_SHIFT);
			sb.append(")");
		}
		sb.append("[");
		// Appends each pointer's index, id and whole-pixel position, separated by semicolons.
		for (int i = 0; i < event.getPointerCount(); i++) 
		{
			sb.append("#").append(i);
			sb.append("(pid ").append(event.getPointerId(i));
			sb.append(")=").append((int)event.getX(i));
			sb.append(",").append((int)event.getY(i));
			if (i + 1 < event.getPointerCount())
				sb.append(";");
		}
		sb.append("]");
	}
}
