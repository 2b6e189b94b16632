package com.velradex.the.photo.collage;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velradex.the.photo.collage.model.PhotoState;
import com.velradex.the.photo.collage.sticker.StickerView;
import java.util.ArrayList;

/**
 * The gesture, animation and seek bar callbacks on this activity are empty; touch work happens in
 * MultiTouchListener. currentMode is static, so it outlives the activity instance.
 */
public class HomeActivity extends AppCompatActivity implements GestureDetector.OnGestureListener, View.OnClickListener,
		Animation.AnimationListener, SeekBar.OnSeekBarChangeListener, DashSpinner.DashSpinnerListener {

	static Dialog alertDialog;
	public static Paint paint;
	private static StickerView currentSticker;

	public static int currentMode = 0;
	public static int defaultMode = 7;
	ImageButton backButton;

	HorizontalScrollView mainMenu, subMenu, styleMenuOne,frameMenu,stickerMenu,styleMenuTwo,styleMenuThree,styleMenuFour,styleMenuFive,styleMenuSix,styleMenuSeven,styleMenuEight,styleMenuNine,styleMenuTen,borderMenu;
	LinearLayout cornerSeekbarLayout,bgViewLayout,panelOne;

	RelativeLayout canvasLayout,collageLayout,overlaySeekLayout;
	public static boolean isBusy = false;
	int lastTouchY;
	int divisionCount;

	public boolean isRotateEnabled = true;
	public boolean isMoveEnabled = true;
	public boolean isScaleEnabled = true;
	public float minScaleFactor = 0.1F;
	public float maxScaleFactor = 2.0F;

	private int stateNew = 1;
	private int stateEdit = 2;
	private int stateSave = 3;
	private int stateShare = 5;
	private int stateCrop = 6;
	private int stateRotate=8;	
	private int stateFilter = 14;
	private int stateFrame=15;
	private int stateSticker = 16;
	private int stateText = 17;
	private int stateShape = 18;
	private int stateBorder=19;
	private int stateEffect=20;
	private int stateBackground = 21;
	private int stateUndo = 22;
	private int stateRedo = 23;
	private int stateReset=24;

	/**
	 * defaultMode (7) finishes without resetting the ShapeHolder values.
	 */
	@Override
	public void onBackPressed() {

		// currentMode drives back navigation. Modes 1, 2, 3, 5, 6, 8 and 24 hide their panel, show
		// the main menu and return to mode 0.
		if (currentMode == stateNew) {
			backButton.setVisibility(View.VISIBLE);
			panelOne.startAnimation(hideAnim);
			panelOne.setVisibility(View.INVISIBLE);
			mainMenu.startAnimation(showAnim);
			mainMenu.setVisibility(View.VISIBLE);
			currentMode = 0;
		} else if (currentMode == stateReset) {
			bgViewLayout.startAnimation(hideAnim);
			bgViewLayout.setVisibility(View.INVISIBLE);
			mainMenu.startAnimation(showAnim);
			mainMenu.setVisibility(View.VISIBLE);
			currentMode = 0;
		}
		else if (currentMode == stateEdit) {
			backButton.setVisibility(View.VISIBLE);
			cornerSeekbarLayout.startAnimation(hideAnim);
			cornerSeekbarLayout.setVisibility(View.INVISIBLE);
			mainMenu.startAnimation(showAnim);
			mainMenu.setVisibility(View.VISIBLE);
			currentMode = 0;
		} else if (currentMode == stateSave) {
			backButton.setVisibility(View.VISIBLE);
			frameMenu.startAnimation(hideAnim);
			frameMenu.setVisibility(View.INVISIBLE);
			overlaySeekLayout.startAnimation(hideAnim);
			overlaySeekLayout.setVisibility(View.INVISIBLE);
			mainMenu.startAnimation(showAnim);
			mainMenu.setVisibility(View.VISIBLE);
			currentMode = 0;
		} else if (currentMode == stateShare) {
			backButton.setVisibility(View.VISIBLE);			
			borderMenu.startAnimation(hideAnim);
			borderMenu.setVisibility(View.INVISIBLE);
			mainMenu.startAnimation(showAnim);
			mainMenu.setVisibility(View.VISIBLE);
			currentMode = 0;
		} 
		else if (currentMode == stateCrop) {
			backButton.setVisibility(View.VISIBLE);
			subMenu.startAnimation(hideAnim);
			subMenu.setVisibility(View.INVISIBLE);
			mainMenu.startAnimation(showAnim);
			mainMenu.setVisibility(View.VISIBLE);
			currentMode = 0;
		} else if (currentMode == defaultMode) {
			finish();
		} else if (currentMode == stateRotate) {
			backButton.setVisibility(View.VISIBLE);            
			stickerMenu.startAnimation(hideAnim);
			stickerMenu.setVisibility(View.INVISIBLE);
			mainMenu.startAnimation(showAnim);
			mainMenu.setVisibility(View.VISIBLE);
			currentMode = 0;}


		else if (currentMode == stateFilter) {
			// Modes 14 to 23 are second-level style menus. Back returns to subMenu and sets mode
			// 6, so a second back reaches the main menu.
			styleMenuOne.startAnimation(hideAnim);
			styleMenuOne.setVisibility(View.INVISIBLE);
			subMenu.startAnimation(showAnim);
			subMenu.setVisibility(View.VISIBLE);
			currentMode = stateCrop;
		}


		else if (currentMode == stateFrame) {
			styleMenuTwo.startAnimation(hideAnim);
			styleMenuTwo.setVisibility(View.INVISIBLE);
			subMenu.startAnimation(showAnim);
			subMenu.setVisibility(View.VISIBLE);
			currentMode = stateCrop;
		}           
		else if (currentMode == stateSticker) {
			styleMenuThree.startAnimation(hideAnim);
			styleMenuThree.setVisibility(View.INVISIBLE);
			subMenu.startAnimation(showAnim);
			subMenu.setVisibility(View.VISIBLE);
			currentMode = stateCrop;
		}
		else if (currentMode == stateText) {
			styleMenuFour.startAnimation(hideAnim);
			styleMenuFour.setVisibility(View.INVISIBLE);
			subMenu.startAnimation(showAnim);
			subMenu.setVisibility(View.VISIBLE);
			currentMode = stateCrop;
		}
		else if (currentMode == stateShape) {
			styleMenuFive.startAnimation(hideAnim);
			styleMenuFive.setVisibility(View.INVISIBLE);
			subMenu.startAnimation(showAnim);
			subMenu.setVisibility(View.VISIBLE);
			currentMode = stateCrop;
		}
		else if (currentMode == stateBorder) {
			styleMenuSix.startAnimation(hideAnim);
			styleMenuSix.setVisibility(View.INVISIBLE);
			subMenu.startAnimation(showAnim);
			subMenu.setVisibility(View.VISIBLE);
			currentMode = stateCrop;
		}
		else if (currentMode == stateEffect) {
			styleMenuSeven.startAnimation(hideAnim);
			styleMenuSeven.setVisibility(View.INVISIBLE);
			subMenu.startAnimation(showAnim);
			subMenu.setVisibility(View.VISIBLE);
			currentMode = stateCrop;
		}
		else if (currentMode == stateBackground) {
			styleMenuEight.startAnimation(hideAnim);
			styleMenuEight.setVisibility(View.INVISIBLE);
			subMenu.startAnimation(showAnim);
			subMenu.setVisibility(View.VISIBLE);
			currentMode = stateCrop;
		}
		else if (currentMode == stateUndo) {
			styleMenuNine.startAnimation(hideAnim);
			styleMenuNine.setVisibility(View.INVISIBLE);
			subMenu.startAnimation(showAnim);
			subMenu.setVisibility(View.VISIBLE);
			currentMode = stateCrop;
		}
		else if (currentMode == stateRedo) {
			styleMenuTen.startAnimation(hideAnim);
			styleMenuTen.setVisibility(View.INVISIBLE);
			subMenu.startAnimation(showAnim);
			subMenu.setVisibility(View.VISIBLE);
			currentMode = stateCrop;
		}
		else {
			// For mode 0 or any value not listed, the static ShapeHolder settings go back to their
			// defaults before finishing. Being static, they would otherwise carry into the next
			// collage.
			ZoomableRelativeLayout.maxZoom  =15f;
			ShapeHolder.selectedFrame = 0;
			ShapeHolder.cornerRadius=10;
			ShapeHolder.strokeWidth=1;
			ShapeHolder.backgroundColor=Color.WHITE;
			ShapeHolder.backgroundImage=null;

			finish();
		}
	}

	/**
	 * Does nothing when no sticker is current.
	 */
	public static void clearStickerEdit() {
		if (currentSticker != null) {
			currentSticker.setInEdit(false);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bg_color:
			new ColorPickerDialog(this, ShapeHolder.backgroundColor, false, new ColorPickerDialog.OnColorSelectedListener() {

				@Override
				public void onColorSelected(ColorPickerDialog dialog, int color) {
					// A picked colour clears any background image, so the colour is what shows.
					// The division frames are then redrawn; divisionCount outside 2 to 5 redraws
					// none.
					ShapeHolder.backgroundColor = color;
					ShapeHolder.backgroundImage = null;
					findViewById(R.id.linny).setBackgroundColor(ShapeHolder.backgroundColor);

					// Redraw the frame corners of every division with the new colour
					if (divisionCount == 2) {
						// When createFrameBitmap returns null, the corner view keeps its previous
						// image.
						currentBitmap = createFrameBitmap(ShapeHolder.firstWidth, ShapeHolder.firstHeight, ShapeHolder.strokeWidth, ShapeHolder.cornerRadius);
						if (currentBitmap != null) {
							((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
						}
						currentBitmap = createFrameBitmap(ShapeHolder.secondWidth, ShapeHolder.secondHeight, ShapeHolder.strokeWidth, ShapeHolder.cornerRadius);
						if (currentBitmap != null) {
							((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
						}
					} else if (divisionCount == 3) {
						currentBitmap = createFrameBitmap(ShapeHolder.firstWidth, ShapeHolder.firstHeight, ShapeHolder.strokeWidth, ShapeHolder.cornerRadius);
						if (currentBitmap != null) {
							((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
						}
						currentBitmap = createFrameBitmap(ShapeHolder.secondWidth, ShapeHolder.secondHeight, ShapeHolder.strokeWidth, ShapeHolder.cornerRadius);
						if (currentBitmap != null) {
							((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
						}
						currentBitmap = createFrameBitmap(ShapeHolder.thirdWidth, ShapeHolder.thirdHeight, ShapeHolder.strokeWidth, ShapeHolder.cornerRadius);
						if (currentBitmap != null) {
							((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
						}
					} else if (divisionCount == 4) {
						currentBitmap = createFrameBitmap(ShapeHolder.firstWidth, ShapeHolder.firstHeight, ShapeHolder.strokeWidth, ShapeHolder.cornerRadius);
						if (currentBitmap != null) {
							((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
						}
						currentBitmap = createFrameBitmap(ShapeHolder.secondWidth, ShapeHolder.secondHeight, ShapeHolder.strokeWidth, ShapeHolder.cornerRadius);
						if (currentBitmap != null) {
							((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
						}
						currentBitmap = createFrameBitmap(ShapeHolder.thirdWidth, ShapeHolder.thirdHeight, ShapeHolder.strokeWidth, ShapeHolder.cornerRadius);
						if (currentBitmap != null) {
							((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
						}
						currentBitmap = createFrameBitmap(ShapeHolder.fourthWidth, ShapeHolder.fourthHeight, ShapeHolder.strokeWidth, ShapeHolder.cornerRadius);
						if (currentBitmap != null) {
							((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
						}
					} else if (divisionCount == 5) {
						currentBitmap = createFrameBitmap(ShapeHolder.firstWidth, ShapeHolder.firstHeight, ShapeHolder.strokeWidth, ShapeHolder.cornerRadius);
						if (currentBitmap != null) {
							((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
						}
						currentBitmap = createFrameBitmap(ShapeHolder.secondWidth, ShapeHolder.secondHeight, ShapeHolder.strokeWidth, ShapeHolder.cornerRadius);
						if (currentBitmap != null) {
							((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
						}
						currentBitmap = createFrameBitmap(ShapeHolder.thirdWidth, ShapeHolder.thirdHeight, ShapeHolder.strokeWidth, ShapeHolder.cornerRadius);
						if (currentBitmap != null) {
							((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
						}
						currentBitmap = createFrameBitmap(ShapeHolder.fourthWidth, ShapeHolder.fourthHeight, ShapeHolder.strokeWidth, ShapeHolder.cornerRadius);
						if (currentBitmap != null) {
							((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
						}
						currentBitmap = createFrameBitmap(ShapeHolder.fifthWidth, ShapeHolder.fifthHeight, ShapeHolder.strokeWidth, ShapeHolder.cornerRadius);
						if (currentBitmap != null) {
							((ImageView) findViewById(R.id.image_division2_secondframe_corner4)).setImageBitmap(currentBitmap);
						}
					}
				}
			}).show();
			break;
		default:
			break;
		}
	}

	private Gallery gallery;


	public static int selectedEffect;



	private Bitmap currentBitmap;

	/**
	 * Adapter over the PhotoState list. Its count and positions follow the list passed in, with no
	 * copy made here.
	 */
	public class ImageLoader extends BaseAdapter {

		ArrayList<PhotoState> items;

		public ImageLoader(ArrayList<PhotoState> list) {
			items = list;
		}

		@Override
		public int getCount() {
			return items.size();
		}



		@Override
		public Object getItem(int position) {
			return getImageItem(position);
		}

		public PhotoState getImageItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			ImageView image;
			TextView cornerLabel;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh view is inflated on every call, so the corner label never keeps the
			// visibility of an earlier item.
			final View view = getLayoutInflater().inflate(
					R.layout.image_adapter11, parent, false);
			final ViewHolder holder = new ViewHolder();

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			PhotoState img = getImageItem(position);

			holder.image = (ImageView) view.findViewById(R.id.imageView1);
			holder.image.setImageBitmap(img.getBitmap());
			int imageWidth;
			imageWidth = metrics.widthPixels ;



			// Shifts the gallery left by half the screen width, e.g. -540 px on a 1080 px wide
			// screen. It is reapplied on every call.
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gallery
					.getLayoutParams();
			mlp.setMargins(-imageWidth / 2, mlp.topMargin, mlp.rightMargin,
					mlp.bottomMargin);

			holder.cornerLabel = (TextView) view.findViewById(R.id.corner);
			view.setTag(holder);

			// The label is only ever made visible here; ready items keep the layout's default
			// visibility.
			if (!img.isReady()) {
				holder.cornerLabel.setVisibility(View.VISIBLE);
			}

			return view;
		}


	}



	public static Animation showAnim, hideAnim, slideUpAnimation,
	rotateAnimation, shakeAnimation, fadeOutAnimation;

	@Override
	public void onAnimationEnd(Animation arg0) {
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationStart(Animation arg0) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	public static Context appContext;

	@Override
	public void onDestroy() {
		super.onDestroy();

		// System.gc is only a request to the runtime.
		System.gc();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Per-view touch handler that combines single-finger drag, double-tap and two-finger scale and
	 * rotate.
	 */
	class MultiTouchListener implements GestureDetector.OnGestureListener, View.OnTouchListener {

		View touchedView;
		int touchedViewId;
		boolean released;
		private float lastX, lastY;

		public boolean rotateEnabled = true;
		public boolean moveEnabled = true;
		public boolean scaleEnabled = true;
		/**
		 * These are the listener's own scale bounds, separate from the activity's minScaleFactor
		 * and maxScaleFactor.
		 */
		public float minScale = 0.1f;
		public float maxScale = 10.0f;

		/**
		 * -1 means no finger is tracked; it is set on up and cancel.
		 */
		private int pointerId = -1;

		private MultiTouchDetector multiTouchDetector = new MultiTouchDetector(
				new MultiTouchScaleRotateMoveListener());

		private GestureDetector singleTouchDetector = new GestureDetector(this);

		public MultiTouchListener() {
			singleTouchDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

				@Override
				public boolean onDoubleTap(MotionEvent e) {
					// alertDialog is static and must be assigned before the first double tap, or
					// this throws.
					alertDialog.show();
					return false;
				}

				@Override
				public boolean onDoubleTapEvent(MotionEvent e) {
					return false;
				}

				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					return true;
				}
			});
		}

		/**
		 * Only one wrap is applied, so results fall in [-180, 180] only for inputs between -540
		 * and 540; 190 becomes -170.
		 */
		private float normalizeAngle(float angle) {
			if (angle > 180.0f) {
				angle -= 360.0f;
			} else if (angle < -180.0f) {
				angle += 360.0f;
			}

			return angle;
		}

		/**
		 * The pivot is set before the move so the move is mapped through the matrix that already
		 * uses the new pivot. Both axes take the X scale, which keeps them equal.
		 */
		private void transformView(View view, TransformParams params) {
			touchedView = view;

			setPivot(view, params.pivotX, params.pivotY);
			moveView(view, params.deltaX, params.deltaY);

			float scale = view.getScaleX() * params.scale;
			// Clamp the accumulated scale, e.g. 9 × 1.5 = 13.5 becomes 10 with the default
			// maxScale.
			scale = Math.max(params.minScale, Math.min(params.maxScale, scale));

			view.setScaleX(scale);
			view.setScaleY(scale);
			view.setRotation(normalizeAngle(view.getRotation() + params.rotation));
		}

		/**
		 * The delta is in the view's own coordinates and is mapped through the view matrix into
		 * parent space. mapVectors ignores translation but applies scale and rotation, so a 10 px
		 * local drag at scale 2 moves the view 20 px.
		 */
		private void moveView(View view, float moveX, float moveY) {
			float[] moveVector = { moveX, moveY };

			Matrix matrix = view.getMatrix();
			matrix.mapVectors(moveVector);

			view.setTranslationX(view.getTranslationX() + moveVector[0]);
			view.setTranslationY(view.getTranslationY() + moveVector[1]);
		}

		/**
		 * Changing the pivot shifts where the scaled or rotated view is drawn, so the view origin
		 * is mapped before and after the change. For example, at scale 2 a pivot moving from x 0
		 * to x 100 maps the origin from tx to tx - 100, so translation gains 100 to cancel it.
		 * When the pivot is unchanged nothing is touched.
		 */
		private void setPivot(View view, float pivotX, float pivotY) {
			if (view.getPivotX() != pivotX || view.getPivotY() != pivotY) {
				float[] mappedPivotBefore = { 0.0f, 0.0f };
				view.getMatrix().mapPoints(mappedPivotBefore);

				view.setPivotX(pivotX);
				view.setPivotY(pivotY);

				float[] mappedPivotAfter = { 0.0f, 0.0f };
				view.getMatrix().mapPoints(mappedPivotAfter);

				// Compensate the translation so the view stays in place after the pivot moved
				float dx = mappedPivotAfter[0] - mappedPivotBefore[0];
				float dy = mappedPivotAfter[1] - mappedPivotBefore[1];

				view.setTranslationX(view.getTranslationX() - dx);
				view.setTranslationY(view.getTranslationY() - dy);
			}
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		/**
		 * A single-finger gesture is only looked for while no multi-touch gesture is in progress.
		 */
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			boolean handled = true;
			touchedView = view;
			boolean handledSingle = multiTouchDetector.isInProgress();
			touchedViewId = touchedView.getId();
			if (!handledSingle) {
				handledSingle = singleTouchDetector.onTouchEvent(event);
			}

			if (moveEnabled) {
				int action = event.getAction();

				switch (event.getActionMasked() & action) {

				case MotionEvent.ACTION_DOWN:
					selectedEffect = 0;
					// Removing and re-adding the view makes it the last child, so it draws above
					// the other pieces on the canvas.
					canvasLayout.removeView(touchedView);
					canvasLayout.addView(touchedView);
					lastX = event.getX();
					lastY = event.getY();
					pointerId = event.getPointerId(0);
					break;
				case MotionEvent.ACTION_UP:
					released = true;
					pointerId = -1;
					break;
				case MotionEvent.ACTION_MOVE: {
					// lastX and lastY are not updated here. Touch coordinates are local to the
					// view, which moves with the finger, so the offset from the grab point stays
					// the correct step. findPointerIndex returns -1 once pointerId is -1, which
					// skips the move.
					int pointerIndex = event.findPointerIndex(pointerId);

					if (pointerIndex != -1) {
						float x = event.getX(pointerIndex);
						float y = event.getY(pointerIndex);

						// While a pinch is in progress, translation comes only from the
						// multi-touch focus delta, so the drag is not applied twice.
						if (!multiTouchDetector.isInProgress()) {
							moveView(view, x - lastX, y - lastY);
						}
					}
					break;
				}
				case MotionEvent.ACTION_CANCEL:
					pointerId = -1;
					break;
				case MotionEvent.ACTION_POINTER_UP: {
					// The tracked finger was lifted: continue with the other one
					int pointerIndexLeft = event.getActionIndex();

					if (event.getPointerId(pointerIndexLeft) == pointerId) {
						// The replacement finger is always index 0 or 1. With three or more
						// fingers down, the tracked finger moves to the first of those that is not
						// leaving.
						int pointerIndexReload = pointerIndexLeft == 0 ? 1 : 0;
						lastX = event.getX(pointerIndexReload);
						lastY = event.getY(pointerIndexReload);
						pointerId = event.getPointerId(pointerIndexReload);
					}
					break;
				}
				default:
					break;
				}

				// When moveEnabled is false, handled stays true and the multi-touch detector never
				// sees the event, so pinch and rotate stop as well.
				handled = handledSingle
						|| multiTouchDetector.handleTouch(view, event) ? true : false;
			}

			return handled;
		}

		private class TransformParams {
			public float deltaX, deltaY;
			public float scale, rotation;
			public float pivotX, pivotY;
			public float minScale, maxScale;
		}

		/**
		 * Turns two-finger gestures into scale, rotate and move. Each part is neutral (1, 0, 0)
		 * when its flag is off.
		 */
		private class MultiTouchScaleRotateMoveListener extends MultiTouchDetector.SimpleOnMultiTouchListener {

			private float viewFocusX, viewFocusY;
			private PointVector scaleViewVector = new PointVector();

			@Override
			public boolean onMultiTouchDown(View view, MultiTouchDetector detector) {
				touchedView = view;

				// The focus at touch-down is the fixed reference for the move deltas and for the
				// pivot in every later move.
				viewFocusX = detector.getFocusX();
				viewFocusY = detector.getFocusY();

				scaleViewVector.set(detector.getDelta());
				return true;
			}

			@Override
			public boolean onMultiTouchMove(View view, MultiTouchDetector detector) {
				touchedView = view;

				TransformParams params = new TransformParams();

				if (scaleEnabled) {
					params.scale = detector.getScaleFactor();
				} else {
					params.scale = 1.0f;
				}

				if (rotateEnabled) {
					// Rotation is the angle from the finger vector captured at touch-down, not
					// from the previous move.
					params.rotation = PointVector.angleBetween(scaleViewVector, detector.getDelta());
				} else {
					params.rotation = 0.0f;
				}

				if (moveEnabled) {
					params.deltaX = detector.getFocusX() - viewFocusX;
					params.deltaY = detector.getFocusY() - viewFocusY;
				} else {
					params.deltaX = 0.0f;
					params.deltaY = 0.0f;
				}

				params.pivotX = viewFocusX;
				params.pivotY = viewFocusY;

				params.minScale = minScale;
				params.maxScale = maxScale;

				transformView(view, params);

				// Returns false after applying the transform.
				return false;
			}
		}
	}
}
