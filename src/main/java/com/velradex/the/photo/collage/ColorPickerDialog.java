/*
 * A modal colour picker that keeps the working colour as one HSV triple, shared by the dialog, the
 * brightness bar and the inner field view. A touch on the field writes hue and saturation, and the
 * bar writes brightness. Each change calls showColor, which repaints the preview swatch and
 * redraws the field so its marker follows. OK turns the triple back into an int colour with
 * HSVToColor and passes it to the listener.
 */
package com.velradex.the.photo.collage;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A colour picker that opens at the given colour: a field of hues (left to right) and saturations
 * (top to bottom), a brightness bar, a preview and OK.
 * OK hands the picked colour to the listener and closes the dialog; back closes it without a pick.
 */
public class ColorPickerDialog extends Dialog {

	public interface OnColorPickedListener {
		void onColorPicked(ColorPickerDialog dialog, int color);
	}

	private final OnColorPickedListener listener;
	/**
	 * hsv[0] is hue 0..360, hsv[1] saturation 0..1 and hsv[2] value 0..1; the field view and the
	 * bar both write straight into this array.
	 */
	private final float[] hsv = new float[3];
	private final View preview;
	private final HueSaturationView field;

	/**
	 * @param supportsAlpha every caller passes false: the picked colour is always opaque.
	 */
	public ColorPickerDialog(Context context, int initialColor, boolean supportsAlpha,
			OnColorPickedListener listener) {
		super(context);
		this.listener = listener;
		// Only the hue, saturation and value of initialColor are kept, so its alpha is lost here.
		Color.colorToHSV(initialColor, hsv);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		float density = context.getResources().getDisplayMetrics().density;
		// Padding is 12dp in pixels; for example, density 2 gives 24 px.
		int pad = (int) (12 * density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		root.setBackgroundColor(Color.DKGRAY);

		field = new HueSaturationView(context);
		root.addView(field, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) (200 * density)));

		SeekBar valueBar = new SeekBar(context);
		valueBar.setMax(100);
		// Maps value 0..1 onto the 0..100 bar, for example 0.734 to 73. The listener is attached
		// afterwards, so this start position does not round hsv[2].
		valueBar.setProgress(Math.round(hsv[2] * 100));
		valueBar.setOnSeekBarChangeListener(new BarListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// For example, progress 50 gives value 0.5.
				hsv[2] = progress / 100f;
				showColor();
			}
		});
		root.addView(valueBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout bottom = new LinearLayout(context);
		bottom.setOrientation(LinearLayout.HORIZONTAL);
		preview = new View(context);
		bottom.addView(preview, new LinearLayout.LayoutParams(0, (int) (40 * density), 1f));
		Button ok = new Button(context);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener is allowed; OK then only closes the dialog.
				if (ColorPickerDialog.this.listener != null) {
					ColorPickerDialog.this.listener.onColorPicked(ColorPickerDialog.this, getColor());
				}
				dismiss();
			}
		});
		bottom.addView(ok, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		root.addView(bottom, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		setContentView(root);
		// Paints the preview with the starting colour before the user touches anything.
		showColor();
	}

	/**
	 * HSVToColor with no alpha argument gives a fully opaque colour.
	 */
	private int getColor() {
		return Color.HSVToColor(hsv);
	}

	private void showColor() {
		preview.setBackgroundColor(getColor());
		field.invalidate();
	}

	/**
	 * Empty start and stop callbacks, so the anonymous bar listener only overrides
	 * onProgressChanged.
	 */
	private abstract static class BarListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	/** Hue runs left to right, saturation from full at the top to none at the bottom. */
	private class HueSaturationView extends View {
		private final Paint huePaint = new Paint();
		private final Paint whitePaint = new Paint();
		private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		HueSaturationView(Context context) {
			super(context);
			markerPaint.setStyle(Paint.Style.STROKE);
			markerPaint.setStrokeWidth(3);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			int[] hues = new int[7];
			for (int i = 0; i < hues.length; i++) {
				// Seven stops at 0, 60, ..., 360 degrees, spaced evenly (null positions), so the
				// band runs from red back to red at the right edge.
				hues[i] = Color.HSVToColor(new float[] { i * 60f, 1f, 1f });
			}
			huePaint.setShader(new LinearGradient(0, 0, w, 0, hues, null, Shader.TileMode.CLAMP));
			// Transparent white at the top fading to opaque white at the bottom, over the hue
			// band. Saturation is therefore full at the top and zero at the bottom. The field is
			// always drawn at full brightness.
			whitePaint.setShader(new LinearGradient(0, 0, 0, h, 0x00FFFFFF, 0xFFFFFFFF,
					Shader.TileMode.CLAMP));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawRect(0, 0, getWidth(), getHeight(), huePaint);
			canvas.drawRect(0, 0, getWidth(), getHeight(), whitePaint);
			// These are the inverse of the touch mapping; for example, hue 180 on a 400 px view
			// gives x = 200.
			float x = hsv[0] / 360f * getWidth();
			float y = (1f - hsv[1]) * getHeight();
			// The marker is black over bright colours and white when the value is 0.5 or less.
			markerPaint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
			canvas.drawCircle(x, y, 12, markerPaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Before layout the size is 0 and the divisions below would divide by zero.
			if (getWidth() == 0 || getHeight() == 0) {
				return false;
			}
			// Clamping keeps drags that leave the view inside the valid hue and saturation range.
			float x = Math.max(0, Math.min(event.getX(), getWidth()));
			float y = Math.max(0, Math.min(event.getY(), getHeight()));
			// The right edge would give 360, which is red again; capping it at 359.9 keeps the
			// marker at the right rather than jumping to 0.
			hsv[0] = Math.min(x / getWidth() * 360f, 359.9f);
			hsv[1] = 1f - y / getHeight();
			showColor();
			// Returning true takes the down event, so the following move events keep arriving and
			// dragging works.
			return true;
		}
	}
}
