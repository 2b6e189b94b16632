package com.velradex.the.photo.collage.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker: a view as large as its parent that draws one bitmap under a matrix. In edit mode it
 * also draws a border round the bitmap and a delete handle on its top-left corner. One finger drags
 * the bitmap, two fingers scale and rotate it. A touch off the bitmap is not consumed, so the
 * stickers stacked below still receive it; the sticker in edit reports it as onDeselect.
 */
public class StickerView extends View {

	/** What a sticker tells its owner. */
	public interface OperationListener {
		/** The delete handle was tapped. */
		void onDelete();

		/** The bitmap was touched. */
		void onSelect(StickerView stickerView);

		/** A touch landed outside the bitmap while in edit. */
		void onDeselect(StickerView stickerView);
	}

	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;

	private Bitmap bitmap;
	private final Matrix matrix = new Matrix();
	private boolean placed;
	private boolean inEdit;
	private OperationListener operationListener;

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float handleRadius;

	private int mode = MODE_NONE;
	private final PointF lastPoint = new PointF();
	private final PointF midPoint = new PointF();
	private float lastDistance = 1f;
	private float lastAngle;

	public StickerView(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		handleRadius = 12 * density;
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2 * density);
		borderPaint.setColor(Color.WHITE);
		handlePaint.setColor(Color.RED);
		crossPaint.setColor(Color.WHITE);
		crossPaint.setStrokeWidth(2 * density);
	}

	public void setImageResource(int resId) {
		setBitmap(BitmapFactory.decodeResource(getResources(), resId));
	}

	/** Shows the bitmap anew: it is placed in the middle of the view at its next draw. */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		matrix.reset();
		placed = false;
		invalidate();
	}

	public void setInEdit(boolean inEdit) {
		this.inEdit = inEdit;
		invalidate();
	}

	public void setOperationListener(OperationListener operationListener) {
		this.operationListener = operationListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null) {
			return;
		}
		placeIfNeeded();
		canvas.drawBitmap(bitmap, matrix, bitmapPaint);
		if (inEdit) {
			float[] c = corners();
			canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
			canvas.drawLine(c[2], c[3], c[4], c[5], borderPaint);
			canvas.drawLine(c[4], c[5], c[6], c[7], borderPaint);
			canvas.drawLine(c[6], c[7], c[0], c[1], borderPaint);
			canvas.drawCircle(c[0], c[1], handleRadius, handlePaint);
			float d = handleRadius / 2;
			canvas.drawLine(c[0] - d, c[1] - d, c[0] + d, c[1] + d, crossPaint);
			canvas.drawLine(c[0] - d, c[1] + d, c[0] + d, c[1] - d, crossPaint);
		}
	}

	/** The bitmap starts centred, no larger than half the view's shorter side. */
	private void placeIfNeeded() {
		if (!placed && getWidth() > 0 && getHeight() > 0) {
			float scale = Math.min(1f, Math.min(getWidth(), getHeight()) / 2f
					/ Math.max(bitmap.getWidth(), bitmap.getHeight()));
			matrix.setScale(scale, scale);
			matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
					(getHeight() - bitmap.getHeight() * scale) / 2);
			placed = true;
		}
	}

	/** The bitmap's corners on screen: top-left, top-right, bottom-right, bottom-left. */
	private float[] corners() {
		float w = bitmap.getWidth();
		float h = bitmap.getHeight();
		float[] points = { 0, 0, w, 0, w, h, 0, h };
		matrix.mapPoints(points);
		return points;
	}

	private boolean onDeleteHandle(float x, float y) {
		float[] c = corners();
		float dx = x - c[0];
		float dy = y - c[1];
		return dx * dx + dy * dy <= handleRadius * handleRadius * 2.25f;
	}

	private boolean onBitmap(float x, float y) {
		Matrix inverse = new Matrix();
		if (!matrix.invert(inverse)) {
			return false;
		}
		float[] point = { x, y };
		inverse.mapPoints(point);
		return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth()
				&& point[1] <= bitmap.getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		placeIfNeeded();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			float x = event.getX();
			float y = event.getY();
			if (inEdit && onDeleteHandle(x, y)) {
				mode = MODE_NONE;
				if (operationListener != null) {
					operationListener.onDelete();
				}
				return true;
			}
			if (!onBitmap(x, y)) {
				mode = MODE_NONE;
				if (inEdit && operationListener != null) {
					operationListener.onDeselect(this);
				}
				return false;
			}
			if (operationListener != null) {
				operationListener.onSelect(this);
			}
			mode = MODE_DRAG;
			lastPoint.set(x, y);
			return true;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (mode != MODE_NONE && event.getPointerCount() >= 2) {
				mode = MODE_ZOOM;
				lastDistance = distance(event);
				lastAngle = angle(event);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mode == MODE_DRAG) {
				matrix.postTranslate(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
				lastPoint.set(event.getX(), event.getY());
				invalidate();
			} else if (mode == MODE_ZOOM && event.getPointerCount() >= 2) {
				float newDistance = distance(event);
				float newAngle = angle(event);
				midPoint.set((event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);
				if (lastDistance > 0) {
					float scale = newDistance / lastDistance;
					matrix.postScale(scale, scale, midPoint.x, midPoint.y);
				}
				matrix.postRotate(newAngle - lastAngle, midPoint.x, midPoint.y);
				lastDistance = newDistance;
				lastAngle = newAngle;
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_POINTER_UP:
			if (mode == MODE_ZOOM) {
				// The finger that stays down carries on dragging.
				int stays = event.getActionIndex() == 0 ? 1 : 0;
				lastPoint.set(event.getX(stays), event.getY(stays));
				mode = MODE_DRAG;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mode = MODE_NONE;
			return true;
		default:
			return mode != MODE_NONE;
		}
	}

	private static float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	private static float angle(MotionEvent event) {
		return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1),
				event.getX(0) - event.getX(1)));
	}
}
