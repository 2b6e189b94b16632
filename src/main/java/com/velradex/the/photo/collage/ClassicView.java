/*
 * Draws one string as a filled layer with an outlined copy on top, placed through a Matrix that
 * the user edits by touch: one finger drags it, and two fingers scale it about their midpoint and
 * rotate it about the view centre. setText sets the string, typeface, colours, stroke, shadow and
 * opacity, updates both paints, measures the text and redraws. Each touch gesture rebuilds the
 * matrix from a snapshot taken when the gesture starts, so move events do not add to each other.
 * The view takes focus in its constructors so that the back key reaches onKeyDown, which closes
 * tool panels or dialogs through static state of several activities.
 */
package com.velradex.the.photo.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class ClassicView extends View{

	public int screenWidth, screenHeight;
	private Paint fillPaint, strokePaint;
	private int strokeWidth;
	Typeface typeface;
	/**
	 * Current transform applied to the canvas in onDraw; savedMatrix holds its value at the start
	 * of the current gesture, and each move rebuilds from that snapshot.
	 */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	Matrix lastMatrix = new Matrix();
	int textHeight, textWidth;
	final int MODE_NONE = 0;
	final int MODE_DRAG = 1;
	final int MODE_ZOOM = 2;
	/**
	 * Gesture state: DRAG after the first finger goes down, ZOOM once a second finger lands, NONE
	 * once an extra finger lifts, until the next first touch.
	 */
	int mode = MODE_NONE;

	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	float startDistance = 1f;
	private float startAngle;
	/**
	 * Non-null only between a second finger landing and a finger lifting; zoom moves test it to
	 * decide whether to rotate as well as scale.
	 */
	float[] pointerCoords = null;
	public String text = "";
	private int shadowColor = Color.TRANSPARENT;
	private int fillColor = Color.WHITE;
	private int strokeColor = 1;

	private float alpha = 1f;

	public ClassicView(Context context) {
		super(context);
		setupPaint(context);
		// Focus is taken so that key events, including back, are delivered to this view's
		// onKeyDown.
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.requestFocus();
	}
	public ClassicView(Context context, AttributeSet att) {
		super(context, att);
		setupPaint(context);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.requestFocus();
	}
	public ClassicView(Context context, AttributeSet att, int style) {
		super(context, att, style);
		setupPaint(context);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.requestFocus();
	}

	/**
	 * Builds both paints with text size 100 and a zero-radius shadow. The typeface field is still
	 * null here, so the paints use the default typeface until setText supplies one. It also
	 * records the screen size in pixels from the display metrics.
	 */
	void setupPaint(Context context) {
		this.setAlpha(alpha);
		fillPaint = new Paint();
		fillPaint.setTypeface(typeface);
		fillPaint.setColor(fillColor);
		fillPaint.setTextSize(100);
		fillPaint.setShadowLayer(0, 0, 0, shadowColor);
		strokePaint = new Paint();
		strokePaint.setTypeface(typeface);
		strokePaint.setTextSize(100);
		strokePaint.setColor(strokeColor);
		// STROKE style draws only glyph outlines, so this paint supplies the border drawn over the
		// filled text; strokeWidth is still 0 at construction, which Paint draws as a hairline.
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setShadowLayer(0, 0, 0, shadowColor);

		Paint paint = new Paint();
		paint.setColor(Color.argb(100, 100, 100, 100));

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Snapshot the matrix and touch point so each drag move is applied as one offset from
			// the gesture start, e.g. down at (100, 200) and a move to (130, 180) gives
			// postTranslate(30, -20) on the snapshot.
			savedMatrix.set(matrix);
			startPoint.set(event.getX(), event.getY());
			mode = MODE_DRAG;
			pointerCoords = null;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Record the spacing, midpoint and angle of the two fingers at the moment the second
			// one lands; zoom moves compare against these. The matrix is snapshotted again, so the
			// drag done so far becomes the zoom base.
			startDistance = getSpacing(event);
			savedMatrix.set(matrix);
			calcMidpoint(midPoint, event);
			mode = MODE_ZOOM;

			pointerCoords = new float[4];
			pointerCoords[0] = event.getX(0);
			pointerCoords[1] = event.getX(1);
			pointerCoords[2] = event.getY(0);
			pointerCoords[3] = event.getY(1);
			startAngle = getAngle(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting a non-last finger ends the gesture, and the remaining finger does not drag
			// until a new first touch starts one.
			mode = MODE_NONE;
			pointerCoords = null;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == MODE_DRAG) {
				// Restoring the snapshot first makes the translation the total offset since
				// ACTION_DOWN, not the step since the previous move.
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
				lastMatrix.set(matrix);
			}else if(mode == MODE_ZOOM && event.getPointerCount() == 2){
				// Below 10 pixels of finger spacing the scale step is skipped and only rotation
				// applies. Example: a start spacing of 200 and a current spacing of 300 give scale
				// 1.5 about the midpoint recorded at ACTION_POINTER_DOWN.
				final float MIN_DIS = 10f;
				float endDistance = getSpacing(event);
				matrix.set(savedMatrix);
				if (endDistance > MIN_DIS) {
					float scale = endDistance / startDistance;
					matrix.postScale(scale, scale, midPoint.x, midPoint.y);
				}	
				if (pointerCoords != null) {
					// Rotation is the change in finger angle since the second finger landed, e.g.
					// 10 degrees at start and 40 now rotate by 30. It turns about the view's
					// centre rather than the finger midpoint.
					float degrees = getAngle(event) - startAngle;
					matrix.postRotate(degrees, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
				}
			}
			break;
		}
		// Every event triggers a redraw, including ones that change nothing; returning true keeps
		// the view receiving the rest of the gesture.
		invalidate();

		return true;
	}

	/**
	 * Angle in degrees, from atan2, of the vector from pointer 1 to pointer 0, in the range -180
	 * to 180; e.g. pointer 0 lying 50 px directly below pointer 1 gives 90.
	 */
	private float getAngle(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * Straight-line distance between the first two pointers, e.g. offsets of 30 and 40 px give 50.
	 */
	private float getSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Writes the average of the first two pointer positions into the given point, reusing it
	 * rather than allocating a new one.
	 */
	private void calcMidpoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// setMatrix replaces the canvas transform with the gesture matrix instead of adding to it;
		// save and restore put the previous transform back after drawing.
		canvas.save();
		canvas.setMatrix(matrix);
		// Both passes share one baseline at a fifth of the width and half the height, e.g. (216,
		// 960) on a 1080 by 1920 canvas, before the matrix applies. Fill is drawn first so the
		// outline lies on top.
		canvas.drawText(text, canvas.getWidth() / 5,
				(canvas.getHeight() / 2), fillPaint);
		canvas.drawText(text, canvas.getWidth() / 5,
				(canvas.getHeight() / 2), strokePaint);
		canvas.restore();
	}
	
	/**
	 * Stores the styling, applies it to both paints, measures the padded text and redraws. opacity
	 * goes to View.setAlpha, so it fades the whole view on a 0 to 1 scale.
	 */
	public void setText(String textInput, Typeface typefaceInput,
			int fillColorInput, int shadowColorInput,
			int strokeColorInput, int strokeWidthInput,
			int shadowRadius, float opacity) {
		text = textInput;
		typeface = typefaceInput;
		fillColor = fillColorInput;
		shadowColor = shadowColorInput;
		strokeColor = strokeColorInput;
		strokeWidth = strokeWidthInput;
		alpha = 255;
		this.setAlpha(opacity);
		fillPaint.setTypeface(typeface);
		strokePaint.setTypeface(typeface);

		fillPaint.setColor(fillColor);
		// Only the fill paint gets the new shadow, with blur 1.5 and an offset of shadowRadius
		// pixels right and down; the outline paint keeps its zero-radius shadow, so the outline
		// pass draws none.
		fillPaint.setShadowLayer(1.5f, shadowRadius, shadowRadius, shadowColor);
		strokePaint.setColor(strokeColor);
		strokePaint.setStrokeWidth(strokeWidth);

		// A separate paint matching the fill settings is used only to measure the text at size
		// 100.
		Paint paint = new Paint();
		paint.setTypeface(typeface);
		paint.setColor(fillColor);
		paint.setShadowLayer(1.5f, shadowRadius, shadowRadius, shadowColor);
		paint.setStrokeWidth(strokeWidth);
		paint.setTextSize(100);

		Rect bounds = new Rect();
		// Two spaces on each side widen the measured bounds; the width then gains a tenth and the
		// height a fifth, e.g. bounds of 400 by 100 give textWidth 440 and textHeight 120.
		String testText = "  " + text + "  ";
		paint.getTextBounds(testText, 0, testText.length(), bounds);
		textWidth = bounds.width() + bounds.width() / 10;
		textHeight = bounds.height() + bounds.height() / 5;
		invalidate();
	}
	
	// Back key hides the open text tool panel of the active screen, or closes its text dialog
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here even when no screen flag is set, so it never reaches super; other
		// keys fall through to super.
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The flags are checked in this order, and only the first one set is handled. In each
			// branch, a visible panel for the current mode is animated out and the mode returns to
			// plain text editing; if that panel is not visible nothing happens, and any other mode
			// dismisses the dialog.
			if(PhotoFrameActivity.textEditing){
				if (PhotoFrameActivity.currentMode == PhotoFrameActivity.modeFont) {
					if (PhotoFrameActivity.fontLayout.getVisibility() == View.VISIBLE) {
						PhotoFrameActivity.fontLayout.startAnimation(PhotoFrameActivity.animSlideDown);
						PhotoFrameActivity.fontLayout.setVisibility(View.INVISIBLE);
						PhotoFrameActivity.currentMode = PhotoFrameActivity.modeText;
					}
				} else if (PhotoFrameActivity.currentMode == PhotoFrameActivity.modeBorder) {
					if (PhotoFrameActivity.borderLayout.getVisibility() == View.VISIBLE) {
						PhotoFrameActivity.borderLayout.startAnimation(PhotoFrameActivity.animSlideDown);
						PhotoFrameActivity.borderLayout.setVisibility(View.INVISIBLE);
						PhotoFrameActivity.currentMode = PhotoFrameActivity.modeText;
					}
				} else if (PhotoFrameActivity.currentMode == PhotoFrameActivity.modeShadow) {
					if (PhotoFrameActivity.shadowLayout.getVisibility() == View.VISIBLE) {
						PhotoFrameActivity.shadowLayout.startAnimation(PhotoFrameActivity.animSlideDown);
						PhotoFrameActivity.shadowLayout.setVisibility(View.INVISIBLE);
						PhotoFrameActivity.currentMode = PhotoFrameActivity.modeText;
					}
				} else if (PhotoFrameActivity.currentMode == PhotoFrameActivity.modeOpacity) {
					if (PhotoFrameActivity.opacityLayout.getVisibility() == View.VISIBLE) {
						PhotoFrameActivity.opacityLayout.startAnimation(PhotoFrameActivity.animSlideDown);
						PhotoFrameActivity.opacityLayout.setVisibility(View.INVISIBLE);
						PhotoFrameActivity.currentMode = PhotoFrameActivity.modeText;
					}
				} else {
					PhotoFrameActivity.textDialog.dismiss();
				}
			}
			else if(HomeActivity.textDialogActive){
				if(HomeActivity.currentMode == HomeActivity.MODE_FONT){
					if (HomeActivity.fontLayout.getVisibility() == View.VISIBLE) {
						HomeActivity.fontLayout.startAnimation(HomeActivity.hideAnim);
						HomeActivity.fontLayout.setVisibility(View.INVISIBLE);
						HomeActivity.currentMode = HomeActivity.defaultMode;
					}
				}else if (HomeActivity.currentMode == HomeActivity.MODE_BORDER) {
					if (HomeActivity.borderLayout.getVisibility() == View.VISIBLE) {
						HomeActivity.borderLayout.startAnimation(HomeActivity.hideAnim);
						HomeActivity.borderLayout.setVisibility(View.INVISIBLE);
						HomeActivity.currentMode = HomeActivity.defaultMode;
					}
				}else if(HomeActivity.currentMode == HomeActivity.MODE_SHADOW){
					if(HomeActivity.shadowLayout.getVisibility() == View.VISIBLE){
						HomeActivity.shadowLayout.startAnimation(HomeActivity.hideAnim);
						HomeActivity.shadowLayout.setVisibility(View.INVISIBLE);
						HomeActivity.currentMode = HomeActivity.defaultMode;
					}
				}else if (HomeActivity.currentMode == HomeActivity.MODE_OPACITY) {
					if (HomeActivity.opacityLayout.getVisibility() == View.VISIBLE) {
						HomeActivity.opacityLayout.startAnimation(HomeActivity.hideAnim);
						HomeActivity.opacityLayout.setVisibility(View.INVISIBLE);
						HomeActivity.currentMode = HomeActivity.defaultMode;
					}
				}else {
					HomeActivity.dialog.dismiss();
				}
			}else if(maskingActivity.textDialogOpen){
				if(maskingActivity.editMode == maskingActivity.MODE_FONT){
					if (maskingActivity.fontLayout.getVisibility() == View.VISIBLE) {
						maskingActivity.fontLayout.startAnimation(maskingActivity.slideDownAnim);
						maskingActivity.fontLayout.setVisibility(View.INVISIBLE);
						maskingActivity.editMode = maskingActivity.MODE_TEXT;
					}
				}else if(maskingActivity.editMode == maskingActivity.MODE_BORDER){
					if (maskingActivity.borderLayout.getVisibility() == View.VISIBLE) {
						maskingActivity.borderLayout.startAnimation(maskingActivity.slideDownAnim);
						maskingActivity.borderLayout.setVisibility(View.INVISIBLE);
						maskingActivity.editMode = maskingActivity.MODE_TEXT;
					}
				}else if(maskingActivity.editMode == maskingActivity.MODE_SHADOW){
					if (maskingActivity.shadowLayout.getVisibility() == View.VISIBLE) {
						maskingActivity.shadowLayout.startAnimation(maskingActivity.slideDownAnim);
						maskingActivity.shadowLayout.setVisibility(View.INVISIBLE);
						maskingActivity.editMode = maskingActivity.MODE_TEXT;
					}
				}else if(maskingActivity.editMode == maskingActivity.MODE_OPACITY){
					if (maskingActivity.opacityLayout.getVisibility() == View.VISIBLE) {
						maskingActivity.opacityLayout.startAnimation(maskingActivity.slideDownAnim);
						maskingActivity.opacityLayout.setVisibility(View.INVISIBLE);
						maskingActivity.editMode = maskingActivity.MODE_TEXT;
					}
				}else{
					maskingActivity.textDialog.dismiss();
				}
				
			}else if(ScrapBookActivity.isPanelOpen){
				if(ScrapBookActivity.currentMode == ScrapBookActivity.TOOL_FONT){
					if (ScrapBookActivity.colorPanel2.getVisibility() == View.VISIBLE) {
						ScrapBookActivity.colorPanel2.startAnimation(ScrapBookActivity.fadeAnimation);
						ScrapBookActivity.colorPanel2.setVisibility(View.INVISIBLE);
						ScrapBookActivity.currentMode = ScrapBookActivity.TOOL_TEXT;
					}
				}else if(ScrapBookActivity.currentMode == ScrapBookActivity.TOOL_BORDER){
					if (ScrapBookActivity.backgroundPanel.getVisibility() == View.VISIBLE) {
						ScrapBookActivity.backgroundPanel.startAnimation(ScrapBookActivity.fadeAnimation);
						ScrapBookActivity.backgroundPanel.setVisibility(View.INVISIBLE);
						ScrapBookActivity.currentMode = ScrapBookActivity.TOOL_TEXT;
					}
				}else if(ScrapBookActivity.currentMode == ScrapBookActivity.TOOL_SHADOW){
					if (ScrapBookActivity.shadowLayout.getVisibility() == View.VISIBLE) {
						ScrapBookActivity.shadowLayout.startAnimation(ScrapBookActivity.fadeAnimation);
						ScrapBookActivity.shadowLayout.setVisibility(View.INVISIBLE);
						ScrapBookActivity.currentMode = ScrapBookActivity.TOOL_TEXT;
					}
				}else if(ScrapBookActivity.currentMode == ScrapBookActivity.TOOL_OPACITY){
					if (ScrapBookActivity.framePanel.getVisibility() == View.VISIBLE) {
						ScrapBookActivity.framePanel.startAnimation(ScrapBookActivity.fadeAnimation);
						ScrapBookActivity.framePanel.setVisibility(View.INVISIBLE);
						ScrapBookActivity.currentMode = ScrapBookActivity.TOOL_TEXT;
					}
				}else{
					ScrapBookActivity.loadingDialog.dismiss();
				}
			}
			handled = true;
			break;
		}
		if (handled) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
