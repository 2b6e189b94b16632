package com.velradex.the.photo.collage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.velradex.the.photo.collage.ads.InterstitialAds;
import com.velradex.the.photo.collage.sticker.StickerView;

import java.io.File;
import java.io.FileOutputStream;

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
    public static final int modeThree = 1;
    public static final int TOOL_FONT = 2;
    public static final int TOOL_BORDER = 3;
    public static final int TOOL_SHADOW = 4;
    public static final int TOOL_OPACITY = 5;
    public static LinearLayout colorPanel2, backgroundPanel, shadowLayout, framePanel;
    public static Animation showAnimation, fadeAnimation;
    public static Dialog loadingDialog;
    // written by the frames and collage editors when they open
    public static boolean isActive, initialized;

    private FrameLayout canvasLayout;
    private ClassicView classicView;
    private StickerView activeSticker;
    private String text;
    private Typeface fontTypeface;
    private int textColor = Color.WHITE, strokeColor = Color.WHITE, shadowColor = Color.GRAY;
    private int strokeWidth = 1, shadowOffset = 0;
    private float textOpacity = 1f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scrapbook);
        showAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shapes_slide_up);
        fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shapes_slide_down);
        canvasLayout = (FrameLayout) findViewById(R.id.scrap_canvas);
        final int count = getIntent().getIntExtra("tell", 0);
        // The photos are placed once the canvas has its size.
        canvasLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                canvasLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                layoutPhotos(count);
            }
        });

        // A tap on the empty canvas ends edit mode on the active sticker.
        canvasLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activeSticker != null) {
                    activeSticker.setInEdit(false);
                }
            }
        });
        ((Button) findViewById(R.id.scrap_text)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showTextDialog();
            }
        });
        ((Button) findViewById(R.id.scrap_save)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The canvas is captured once the interstitial closes, on the main thread.
                InterstitialAds.show(ScrapBookActivity.this, new InterstitialAds.Callback() {
                    @Override
                    public void onClosed() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CollageState.capturedBitmap = captureView(canvasLayout);
                                String sharePath = saveBitmap(CollageState.capturedBitmap);
                                Intent i = new Intent(getApplicationContext(), ShareActivity.class);
                                i.putExtra("share_path", sharePath);
                                i.putExtra("isFrom", false);
                                startActivity(i);
                            }
                        });
                    }
                });
            }
        });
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
            addSticker(scaled, params);
        }
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
    }

    /**
     * Text dialog (text_dialog1): preview in ClassicView, font/border/shadow/opacity panels, and
     * OK turns the text into a sticker on the canvas.
     */
    public void showTextDialog() {
        isPanelOpen = true;
        currentMode = modeThree;
        text = null;
        loadingDialog = new Dialog(ScrapBookActivity.this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(R.layout.text_dialog1);
        loadingDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back reaches ClassicView, which closes a panel first and the dialog last.
        loadingDialog.setCancelable(false);
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isPanelOpen = false;
            }
        });
        classicView = (ClassicView) loadingDialog.findViewById(R.id.textview);
        colorPanel2 = (LinearLayout) loadingDialog.findViewById(R.id.font_lay);
        backgroundPanel = (LinearLayout) loadingDialog.findViewById(R.id.textboarderlay);
        shadowLayout = (LinearLayout) loadingDialog.findViewById(R.id.textshadowlay);
        framePanel = (LinearLayout) loadingDialog.findViewById(R.id.textopacitylay);

        for (int i = 0; i < maskingActivity.FONT_IDS.length; i++) {
            final Typeface face = Typeface.createFromAsset(getAssets(), maskingActivity.FONTS[i]);
            TextView font = (TextView) loadingDialog.findViewById(maskingActivity.FONT_IDS[i]);
            font.setTypeface(face);
            font.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    fontTypeface = face;
                    refreshText();
                }
            });
        }
        loadingDialog.findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.dismiss();
            }
        });
        loadingDialog.findViewById(R.id.textedit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePanel(null, modeThree);
                showEditTextDialog();
            }
        });
        loadingDialog.findViewById(R.id.texttype).setOnClickListener(panelToggle(colorPanel2, TOOL_FONT));
        loadingDialog.findViewById(R.id.textboarder).setOnClickListener(panelToggle(backgroundPanel, TOOL_BORDER));
        loadingDialog.findViewById(R.id.textshadow).setOnClickListener(panelToggle(shadowLayout, TOOL_SHADOW));
        loadingDialog.findViewById(R.id.textopacity).setOnClickListener(panelToggle(framePanel, TOOL_OPACITY));
        loadingDialog.findViewById(R.id.textcolor).setOnClickListener(colorPick(0));
        loadingDialog.findViewById(R.id.textboardercolor).setOnClickListener(colorPick(1));
        loadingDialog.findViewById(R.id.textshadowcolor).setOnClickListener(colorPick(2));
        ((SeekBar) loadingDialog.findViewById(R.id.seekbar)).setOnSeekBarChangeListener(seekTo(TOOL_BORDER));
        ((SeekBar) loadingDialog.findViewById(R.id.seekbarshadow)).setOnSeekBarChangeListener(seekTo(TOOL_SHADOW));
        ((SeekBar) loadingDialog.findViewById(R.id.opacityseekbar)).setOnSeekBarChangeListener(seekTo(TOOL_OPACITY));
        loadingDialog.findViewById(R.id.textok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (text == null || text.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Please Enter some Text..!", Toast.LENGTH_LONG).show();
                } else {
                    addSticker(drawText(), new FrameLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    loadingDialog.dismiss();
                }
            }
        });
        loadingDialog.show();
        showEditTextDialog();
    }

    /**
     * Hides every open panel but the given one, then toggles that one; currentMode follows what is
     * shown. A null panel only closes the others.
     */
    private void togglePanel(LinearLayout panel, int mode) {
        LinearLayout[] panels = {colorPanel2, backgroundPanel, shadowLayout, framePanel};
        for (LinearLayout other : panels) {
            if (other != panel && other.getVisibility() == View.VISIBLE) {
                other.startAnimation(fadeAnimation);
                other.setVisibility(View.INVISIBLE);
            }
        }
        currentMode = modeThree;
        if (panel == null) {
            return;
        }
        if (panel.getVisibility() == View.VISIBLE) {
            panel.startAnimation(fadeAnimation);
            panel.setVisibility(View.INVISIBLE);
        } else {
            panel.startAnimation(showAnimation);
            panel.setVisibility(View.VISIBLE);
            currentMode = mode;
        }
    }

    private OnClickListener panelToggle(final LinearLayout panel, final int mode) {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePanel(panel, mode);
            }
        };
    }

    /**
     * 0 picks the text colour, 1 the border colour, 2 the shadow colour.
     */
    private OnClickListener colorPick(final int which) {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                int start = which == 0 ? textColor : which == 1 ? strokeColor : shadowColor;
                new ColorPickerDialog(ScrapBookActivity.this, start, false, new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(ColorPickerDialog dialog, int color) {
                        if (which == 0) {
                            textColor = color;
                        } else if (which == 1) {
                            strokeColor = color;
                        } else {
                            shadowColor = color;
                        }
                        refreshText();
                    }
                }).show();
            }
        };
    }

    /**
     * Border width (at least 1), shadow offset, or opacity (0..255 onto 0..0.99).
     */
    private OnSeekBarChangeListener seekTo(final int mode) {
        return new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                if (mode == TOOL_BORDER) {
                    strokeWidth = Math.max(1, value);
                } else if (mode == TOOL_SHADOW) {
                    shadowOffset = value;
                } else {
                    textOpacity = Math.min(0.99f, value / 255f);
                }
                refreshText();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
    }

    private void refreshText() {
        if (text != null) {
            classicView.setText(text, fontTypeface, textColor, shadowColor, strokeColor,
                    strokeWidth, shadowOffset, textOpacity);
        }
    }

    /**
     * Small input dialog (edittext) over the text dialog; OK takes the typed text.
     */
    private void showEditTextDialog() {
        final Dialog dialog = new Dialog(ScrapBookActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.edittext);
        dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        final EditText edit = (EditText) dialog.findViewById(R.id.edittext);
        if (text != null) {
            edit.setText(text);
        }
        dialog.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                text = edit.getText().toString();
                refreshText();
            }
        });
        dialog.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The text as the preview shows it (fill, then outline, size 100), in a bitmap sized by the
     * preview's measure.
     */
    private Bitmap drawText() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, classicView.textWidth),
                Math.max(1, classicView.textHeight), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setTypeface(fontTypeface);
        fill.setTextSize(100);
        fill.setTextAlign(Paint.Align.CENTER);
        fill.setColor(textColor);
        fill.setAlpha((int) (textOpacity * 255));
        fill.setShadowLayer(1.5f, shadowOffset, shadowOffset, shadowColor);
        Paint stroke = new Paint(fill);
        stroke.clearShadowLayer();
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(strokeWidth);
        stroke.setColor(strokeColor);
        stroke.setAlpha((int) (textOpacity * 255));
        // y is the baseline; the glyphs sit on the middle line, as in the other editors.
        float y = canvas.getHeight() / 2f - (fill.ascent() + fill.descent()) / 2f;
        canvas.drawText(text, canvas.getWidth() / 2f, y, fill);
        canvas.drawText(text, canvas.getWidth() / 2f, y, stroke);
        return bitmap;
    }

    private void addSticker(Bitmap bitmap, FrameLayout.LayoutParams params) {
        final StickerView sticker = new StickerView(ScrapBookActivity.this);
        sticker.setBitmap(bitmap);
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDelete() {
                canvasLayout.removeView(sticker);
            }

            @Override
            public void onSelect(StickerView selected) {
                setActiveSticker(selected);
            }

            @Override
            public void onDeselect(StickerView deselected) {
                deselected.setInEdit(false);
            }
        });
        canvasLayout.addView(sticker, params);
        setActiveSticker(sticker);
    }

    private void setActiveSticker(StickerView sticker) {
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        activeSticker = sticker;
        activeSticker.setInEdit(true);
    }

    /**
     * Draws the view at its laid-out size, with no sticker in edit mode. Null when it fails.
     */
    public Bitmap captureView(View view) {
        Bitmap b = null;
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        try {
            b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(b));
        } catch (Exception e) {
            Log.d("ScrapBookActivity", "Failed to capture screenshot because:" + e.getMessage());
        }
        return b;
    }

    /**
     * Writes "The Photo Collage/b-N.jpg" (N the first number not taken) at quality 90. Returns the
     * path, or null when writing fails.
     */
    private String saveBitmap(Bitmap bitmap) {
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/The Photo Collage");
        folder.mkdirs();
        int n = 1;
        File file = new File(folder, "b-" + n + ".jpg");
        while (file.exists()) {
            n++;
            file = new File(folder, "b-" + n + ".jpg");
        }
        String path = null;
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            path = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String scanned, Uri uri) {
                    }
                });
        return path;
    }
}
