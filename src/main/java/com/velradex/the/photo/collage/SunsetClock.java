package com.velradex.the.photo.collage;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.io.File;

/**
 * The live wallpaper set from ShareActivity: draws the image whose path ShareActivity saved under the
 * default preference "imagePath", scaled to fill the surface at its own aspect ratio (centre crop).
 */
public class SunsetClock extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new ImageEngine();
	}

	class ImageEngine extends Engine {
		private Bitmap image;
		private String imagePath;
		private long imageTime;

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (visible) {
				draw();
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			draw();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			if (image != null) {
				image.recycle();
				image = null;
			}
		}

		private void loadImage() {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SunsetClock.this);
			String path = preferences.getString("imagePath", null);
			// ShareActivity rewrites the same file for each new wallpaper, so its time tells a new image
			long time = path == null ? 0 : new File(path).lastModified();
			if (path != null && (!path.equals(imagePath) || time != imageTime)) {
				imagePath = path;
				imageTime = time;
				image = BitmapFactory.decodeFile(path);
			}
		}

		private void draw() {
			loadImage();
			SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = null;
			try {
				canvas = holder.lockCanvas();
				if (canvas != null) {
					canvas.drawColor(Color.BLACK);
					if (image != null) {
						// at its own aspect ratio, filling the surface and cropped evenly on the overflowing sides
						float scale = Math.max((float) canvas.getWidth() / image.getWidth(), (float) canvas.getHeight() / image.getHeight());
						int width = Math.round(image.getWidth() * scale);
						int height = Math.round(image.getHeight() * scale);
						int left = (canvas.getWidth() - width) / 2;
						int top = (canvas.getHeight() - height) / 2;
						canvas.drawBitmap(image, null, new Rect(left, top, left + width, top + height), null);
					}
				}
			} finally {
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}
}
