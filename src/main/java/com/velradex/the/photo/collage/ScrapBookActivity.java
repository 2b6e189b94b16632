package com.velradex.the.photo.collage;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The scrap book editor: the 2..10 picked photos laid out in a grid as stickers that can be
 * moved, scaled, rotated and deleted, with text stickers on top. Saved as "b-N.jpg" and handed to
 * ShareActivity.
 */
public class ScrapBookActivity extends AppCompatActivity {

    /**
     * Text tool state, static and public because ClassicView.onKeyDown reads it to close an open
     * panel (or the dialog) on back: colorPanel2 is the font panel, backgroundPanel the border
     * panel, framePanel the opacity panel and loadingDialog the text dialog.
     */
    public static boolean isPanelOpen = false;
    public static int currentMode = 0;
    public static final int TOOL_TEXT = StickerCanvas.MODE_TEXT;
    public static final int TOOL_FONT = StickerCanvas.MODE_FONT;
    public static final int TOOL_BORDER = StickerCanvas.MODE_BORDER;
    public static final int TOOL_SHADOW = StickerCanvas.MODE_SHADOW;
    public static final int TOOL_OPACITY = StickerCanvas.MODE_OPACITY;
    public static LinearLayout colorPanel2, backgroundPanel, shadowLayout, framePanel;
    public static Animation fadeAnimation;
    public static Dialog loadingDialog;
    // written by the frames and collage editors when they open
    public static boolean isActive, initialized;

    private FrameLayout canvasLayout;
    private StickerCanvas stickerCanvas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scrapbook);
        canvasLayout = findViewById(R.id.scrap_canvas);
        final int count = getIntent().getIntExtra("tell", 0);
        // The photos are placed once the canvas has its size.
        canvasLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                canvasLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                layoutPhotos(count);
            }
        });
        // The photos and the text are stickers on the canvas; the save writes b-N.jpg.
        stickerCanvas = new StickerCanvas(this, canvasLayout, R.id.scrap_text, R.id.scrap_save, "b") {
            @Override
            void publish(boolean open) {
                isPanelOpen = open;
                loadingDialog = dialog;
                colorPanel2 = panels[0];
                backgroundPanel = panels[1];
                shadowLayout = panels[2];
                framePanel = panels[3];
                fadeAnimation = slideDown;
            }

            @Override
            void setMode(int mode) {
                currentMode = mode;
            }
        };
    }

    /**
     * Puts photos 1..count in a grid (two columns up to 4 photos, else three), each scaled to 90%
     * of its cell. A sticker centres its bitmap in itself, so each sticker view is twice the
     * canvas size and shifted to have its centre on the cell's centre; it still covers the whole
     * canvas and takes touches anywhere on it.
     */
    private void layoutPhotos(int count) {
        Bitmap[] photos = {ShapeHolder.decodedImage1, ShapeHolder.decodedImage2, ShapeHolder.decodedImage3,
                ShapeHolder.decodedImage4, ShapeHolder.decodedImage5, ShapeHolder.decodedImage6,
                ShapeHolder.decodedImage7, ShapeHolder.decodedImage8, ShapeHolder.decodedImage9,
                ShapeHolder.decodedImage10};
        int width = canvasLayout.getWidth();
        int height = canvasLayout.getHeight();
        int columns = count <= 4 ? 2 : 3;
        int rows = (count + columns - 1) / columns;
        float cellWidth = (float) width / columns;
        float cellHeight = (float) height / rows;
        for (int i = 0; i < count && i < photos.length; i++) {
            Bitmap photo = photos[i];
            if (photo == null) {
                continue;
            }
            float scale = 0.9f * Math.min(cellWidth / photo.getWidth(), cellHeight / photo.getHeight());
            Bitmap scaled = Bitmap.createScaledBitmap(photo, Math.max(1, (int) (photo.getWidth() * scale)),
                    Math.max(1, (int) (photo.getHeight() * scale)), true);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(2 * width, 2 * height);
            params.leftMargin = (int) ((i % columns + 0.5f) * cellWidth) - width;
            params.topMargin = (int) ((i / columns + 0.5f) * cellHeight) - height;
            stickerCanvas.addSticker(scaled, params);
        }
        stickerCanvas.endEdit();
    }

    /**
     * The text button's action: the text dialog with its input box on top.
     */
    public void showTextDialog() {
        stickerCanvas.showTextDialog();
    }
}
