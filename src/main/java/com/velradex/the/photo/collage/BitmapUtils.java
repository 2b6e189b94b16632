/*
 * Bitmap helpers for fitting an image to an exact size, rotating it, decoding a file path, and
 * running a task on a worker thread behind a progress dialog. runWithProgress builds a
 * ProgressTask that registers with the LifecycleHost, so the dialog hides, reshows and is
 * dismissed along with the host. When the task ends, the dismissal is posted back through the
 * caller's Handler.
 */
package com.velradex.the.photo.collage;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Returns a new dstWidth x dstHeight bitmap. If downsampling is allowed, or the source is at
     * least as large on both sides, the image is scaled to cover the target and the center is
     * cropped. Otherwise the source is copied unscaled onto a transparent canvas. When scaling
     * happens, setScale overwrites the passed matrix.
     */
    public static Bitmap fitBitmap(Matrix matrix, Bitmap src, int dstWidth, int dstHeight,
                                   boolean allowSampleDown) {
        int dx = src.getWidth() - dstWidth;
        int dy = src.getHeight() - dstHeight;
        if (allowSampleDown || dx >= 0 && dy >= 0) {
            float bw = src.getWidth();
            float bh = src.getHeight();
            // scale along the side that fills the target, skipping scales close to 1
            if (bw / bh > (float) dstWidth / dstHeight) {
                float scale = dstHeight / bh;
                // Scales from 0.9 up to exactly 1 are skipped, so a source at most about 11% too
                // large is only cropped. The null matrix then makes the next step reuse src.
                if (scale < 0.9F || scale > 1F) {
                    matrix.setScale(scale, scale);
                } else {
                    matrix = null;
                }
            } else {
                float scale = dstWidth / bw;
                if (scale < 0.9F || scale > 1F) {
                    matrix.setScale(scale, scale);
                } else {
                    matrix = null;
                }
            }
            Bitmap scaled = matrix == null ? src : Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
            dx = Math.max(0, scaled.getWidth() - dstWidth);
            dy = Math.max(0, scaled.getHeight() - dstHeight);
            Bitmap cropped = Bitmap.createBitmap(scaled, dx / 2, dy / 2, dstWidth, dstHeight);
            // Only the intermediate scaled copy is recycled; src is left to the caller.
            if (scaled != src) {
                scaled.recycle();
            }
            return cropped;
        } else {
            Bitmap internalDst = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(internalDst);
            // Each axis is handled separately. Where the source is larger, half the excess is
            // skipped. Where it is smaller, half the shortfall becomes transparent padding.
            // Example: 300x800 into 500x500 reads rows 150 to 650 and draws them at x 100 to 400.
            int paddingDx = Math.max(0, dx / 2);
            int paddingDy = Math.max(0, dy / 2);
            int startPixelInSrc_w = paddingDx;
            int endPixelInSrc_w = Math.min(dstWidth, src.getWidth()) + paddingDx;
            int startPixelInSrc_h = paddingDy;
            int endPixelInSrc_h = Math.min(dstHeight, src.getHeight()) + paddingDy;
            Rect fromRect = new Rect(startPixelInSrc_w, startPixelInSrc_h, endPixelInSrc_w, endPixelInSrc_h);
            float paddingLeft = (dstWidth - fromRect.width()) / 2;
            float paddingTop = (dstHeight - fromRect.height()) / 2;
            Rect toRect = new Rect((int) paddingLeft, (int) paddingTop, (int) (dstWidth - paddingLeft),
                    (int) (dstHeight - paddingTop));
            c.drawBitmap(src, fromRect, toRect, null);
            return internalDst;
        }
    }

    public static void runWithProgress(LifecycleHost host, String title,
                                       String text, Runnable task, Handler handler) {
        // The dialog is indeterminate and cannot be cancelled by the user.
        ProgressDialog dialog = ProgressDialog.show(host, title, text, true, false);
        new Thread(new ProgressTask(host, task, dialog, handler)).start();
    }

    private static class ProgressTask extends LifecycleHost.LifecycleListener implements Runnable {
        private final LifecycleHost host;
        private final ProgressDialog dialog;
        private final Runnable task;
        private final Handler handler;

        public ProgressTask(LifecycleHost host, Runnable task, ProgressDialog dialog, Handler handler) {
            this.host = host;
            this.dialog = dialog;
            this.task = task;
            this.host.addListener(this);
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                task.run();
            } finally {
                // Posting from finally dismisses the dialog even if the task throws.
                handler.post(dismissTask);
            }
        }

        private final Runnable dismissTask = new Runnable() {
            @Override
            public void run() {
                host.removeListener(ProgressTask.this);
                if (dialog.getWindow() != null) {
                    dialog.dismiss();
                }
            }
        };

        @Override
        public void onDestroy(LifecycleHost host) {
            dismissTask.run();
            // Dismisses at once and drops any pending posted copy, so the dismissal does not run a
            // second time.
            handler.removeCallbacks(dismissTask);
        }

        @Override
        public void onPause(LifecycleHost host) {
            dialog.hide();
        }

        @Override
        public void onResume(LifecycleHost host) {
            dialog.show();
        }

    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // createBitmap sizes the result to the rotated bounds, so 90 degrees turns 400x300 into
        // 300x400.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // Decodes the file with the given options and closes its stream
    static Bitmap decodeFile(String path, BitmapFactory.Options options) throws FileNotFoundException {
        FileInputStream in = new FileInputStream(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            // A close failure is only logged; the decoded bitmap, or null, is still returned.
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
