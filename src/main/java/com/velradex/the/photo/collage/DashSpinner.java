package com.velradex.the.photo.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A download progress ring: a dashed grey track with a solid arc over it that sweeps clockwise from
 * the top as setProgress goes from 0 to 1.
 */
public class DashSpinner extends View {

	/** Marks the object that follows a download shown by this spinner. */
	public interface OnDownloadIntimationListener {
	}

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private float progress;
	private OnDownloadIntimationListener onDownloadIntimationListener;

	public DashSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		float stroke = 4 * context.getResources().getDisplayMetrics().density;
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(stroke);
		trackPaint.setColor(Color.LTGRAY);
		trackPaint.setPathEffect(new DashPathEffect(new float[] { stroke * 2, stroke }, 0));
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(stroke);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		arcPaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
	}

	public void setOnDownloadIntimationListener(OnDownloadIntimationListener listener) {
		onDownloadIntimationListener = listener;
	}

	/** progress runs from 0 (nothing) to 1 (full ring); values outside are clamped. */
	public void setProgress(float progress) {
		this.progress = Math.max(0f, Math.min(1f, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float inset = arcPaint.getStrokeWidth();
		bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
				getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
		canvas.drawOval(bounds, trackPaint);
		canvas.drawArc(bounds, -90f, 360f * progress, false, arcPaint);
	}
}
