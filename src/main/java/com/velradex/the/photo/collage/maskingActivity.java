package com.velradex.the.photo.collage;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * The shapes editor: the picked photo cut to a heart over its own blurred copy, with text
 * stickers on top. Saved as "s-N.jpg" and handed to ShareActivity.
 */
public class maskingActivity extends AppCompatActivity {

    /**
     * Text tool state, static and public because ClassicView.onKeyDown reads it to close an open
     * panel (or the dialog) on back.
     */
    public static boolean textDialogOpen = false;
    public static int editMode = 0;
    public static final int MODE_TEXT = StickerCanvas.MODE_TEXT;
    public static final int MODE_FONT = StickerCanvas.MODE_FONT;
    public static final int MODE_BORDER = StickerCanvas.MODE_BORDER;
    public static final int MODE_SHADOW = StickerCanvas.MODE_SHADOW;
    public static final int MODE_OPACITY = StickerCanvas.MODE_OPACITY;
    public static LinearLayout fontLayout, borderLayout, shadowLayout, opacityLayout;
    public static Animation slideDownAnim;
    public static Dialog textDialog;

    private StickerCanvas stickerCanvas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.masking);
        ImageView blurView = findViewById(R.id.mask_blur);
        ImageView shapeView = findViewById(R.id.mask_shape);
        // The small copy, stretched over the whole canvas, is the blurred background.
        blurView.setImageBitmap(ShapeHolder.maskBitmap);
        if (ShapeHolder.sourceBitmap != null) {
            shapeView.setImageBitmap(cutShape(ShapeHolder.sourceBitmap));
        }
        // Text stickers go on the picture; the save writes s-N.jpg.
        stickerCanvas = new StickerCanvas(this, (RelativeLayout) findViewById(R.id.mask_canvas),
                R.id.mask_text, R.id.mask_save, "s") {
            @Override
            void publish(boolean open) {
                textDialogOpen = open;
                textDialog = dialog;
                fontLayout = panels[0];
                borderLayout = panels[1];
                shadowLayout = panels[2];
                opacityLayout = panels[3];
                slideDownAnim = slideDown;
            }

            @Override
            void setMode(int mode) {
                editMode = mode;
            }
        };
    }

    /**
     * The centre square of the photo cut to a heart (two circles over a triangle); the rest is
     * transparent.
     */
    private Bitmap cutShape(Bitmap photo) {
        int size = Math.min(photo.getWidth(), photo.getHeight());
        Bitmap shaped = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shaped);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size * 0.3f, size * 0.35f, size * 0.2f, paint);
        canvas.drawCircle(size * 0.7f, size * 0.35f, size * 0.2f, paint);
        Path point = new Path();
        point.moveTo(size * 0.11f, size * 0.42f);
        point.lineTo(size * 0.5f, size * 0.35f);
        point.lineTo(size * 0.89f, size * 0.42f);
        point.lineTo(size * 0.5f, size * 0.92f);
        point.close();
        canvas.drawPath(point, paint);
        // SRC_IN keeps the photo only where the heart was painted.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(photo, -(photo.getWidth() - size) / 2f, -(photo.getHeight() - size) / 2f, paint);
        return shaped;
    }

    /**
     * The text button's action: the text dialog with its input box on top.
     */
    public void showTextDialog() {
        stickerCanvas.showTextDialog();
    }
}
