package com.velradex.the.photo.collage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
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
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.velradex.the.photo.collage.ads.InterstitialAds;
import com.velradex.the.photo.collage.sticker.StickerView;

import java.io.File;
import java.io.FileOutputStream;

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
    public static final int MODE_TEXT = 1;
    public static final int MODE_FONT = 2;
    public static final int MODE_BORDER = 3;
    public static final int MODE_SHADOW = 4;
    public static final int MODE_OPACITY = 5;
    public static LinearLayout fontLayout, borderLayout, shadowLayout, opacityLayout;
    public static Animation slideUpAnim, slideDownAnim;
    public static Dialog textDialog;

    // the same faces, in the same order, as the text dialog's font_0..font_13
    static final String[] FONTS = {"fonts/Adler.ttf", "fonts/BLKCHCRY.TTF", "fonts/earwig factory rg.ttf",
            "fonts/good times rg.ttf", "fonts/HOMOARAK.TTF", "fonts/MetalMacabre.ttf", "fonts/njnaruto.ttf",
            "fonts/Precious.ttf", "fonts/Quikhand.ttf", "fonts/SCRIPALT.ttf", "fonts/SCRIPTIN.ttf",
            "fonts/sofachrome rg it.ttf", "fonts/sofachrome rg.ttf", "fonts/still time.ttf"};
    static final int[] FONT_IDS = {R.id.font_0, R.id.font_1, R.id.font_2, R.id.font_3, R.id.font_4,
            R.id.font_5, R.id.font_6, R.id.font_7, R.id.font_8, R.id.font_9, R.id.font_10,
            R.id.font_11, R.id.font_12, R.id.font_13};

    private RelativeLayout canvasLayout;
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
        setContentView(R.layout.masking);
        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shapes_slide_up);
        slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shapes_slide_down);
        canvasLayout = (RelativeLayout) findViewById(R.id.mask_canvas);
        ImageView blurView = (ImageView) findViewById(R.id.mask_blur);
        ImageView shapeView = (ImageView) findViewById(R.id.mask_shape);
        // The small copy, stretched over the whole canvas, is the blurred background.
        blurView.setImageBitmap(ShapeHolder.maskBitmap);
        if (ShapeHolder.sourceBitmap != null) {
            shapeView.setImageBitmap(cutShape(ShapeHolder.sourceBitmap));
        }

        // A tap on the picture ends edit mode on the active sticker.
        canvasLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activeSticker != null) {
                    activeSticker.setInEdit(false);
                }
            }
        });
        ((Button) findViewById(R.id.mask_text)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showTextDialog();
            }
        });
        ((Button) findViewById(R.id.mask_save)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picture is captured once the interstitial closes, on the main thread.
                InterstitialAds.show(maskingActivity.this, new InterstitialAds.Callback() {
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
     * Text dialog (text_dialog1): preview in ClassicView, font/border/shadow/opacity panels, and
     * OK turns the text into a sticker on the picture.
     */
    public void showTextDialog() {
        textDialogOpen = true;
        editMode = MODE_TEXT;
        text = null;
        textDialog = new Dialog(maskingActivity.this);
        textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        textDialog.setContentView(R.layout.text_dialog1);
        textDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back reaches ClassicView, which closes a panel first and the dialog last.
        textDialog.setCancelable(false);
        textDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                textDialogOpen = false;
            }
        });
        classicView = (ClassicView) textDialog.findViewById(R.id.textview);
        fontLayout = (LinearLayout) textDialog.findViewById(R.id.font_lay);
        borderLayout = (LinearLayout) textDialog.findViewById(R.id.textboarderlay);
        shadowLayout = (LinearLayout) textDialog.findViewById(R.id.textshadowlay);
        opacityLayout = (LinearLayout) textDialog.findViewById(R.id.textopacitylay);

        for (int i = 0; i < FONT_IDS.length; i++) {
            final Typeface face = Typeface.createFromAsset(getAssets(), FONTS[i]);
            TextView font = (TextView) textDialog.findViewById(FONT_IDS[i]);
            font.setTypeface(face);
            font.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    fontTypeface = face;
                    refreshText();
                }
            });
        }
        textDialog.findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                textDialog.dismiss();
            }
        });
        textDialog.findViewById(R.id.textedit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePanel(null, MODE_TEXT);
                showEditTextDialog();
            }
        });
        textDialog.findViewById(R.id.texttype).setOnClickListener(panelToggle(fontLayout, MODE_FONT));
        textDialog.findViewById(R.id.textboarder).setOnClickListener(panelToggle(borderLayout, MODE_BORDER));
        textDialog.findViewById(R.id.textshadow).setOnClickListener(panelToggle(shadowLayout, MODE_SHADOW));
        textDialog.findViewById(R.id.textopacity).setOnClickListener(panelToggle(opacityLayout, MODE_OPACITY));
        textDialog.findViewById(R.id.textcolor).setOnClickListener(colorPick(0));
        textDialog.findViewById(R.id.textboardercolor).setOnClickListener(colorPick(1));
        textDialog.findViewById(R.id.textshadowcolor).setOnClickListener(colorPick(2));
        ((SeekBar) textDialog.findViewById(R.id.seekbar)).setOnSeekBarChangeListener(seekTo(MODE_BORDER));
        ((SeekBar) textDialog.findViewById(R.id.seekbarshadow)).setOnSeekBarChangeListener(seekTo(MODE_SHADOW));
        ((SeekBar) textDialog.findViewById(R.id.opacityseekbar)).setOnSeekBarChangeListener(seekTo(MODE_OPACITY));
        textDialog.findViewById(R.id.textok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (text == null || text.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Please Enter some Text..!", Toast.LENGTH_LONG).show();
                } else {
                    addSticker(drawText());
                    textDialog.dismiss();
                }
            }
        });
        textDialog.show();
        showEditTextDialog();
    }

    /**
     * Hides every open panel but the given one, then toggles that one; editMode follows what is
     * shown. A null panel only closes the others.
     */
    private void togglePanel(LinearLayout panel, int mode) {
        LinearLayout[] panels = {fontLayout, borderLayout, shadowLayout, opacityLayout};
        for (LinearLayout other : panels) {
            if (other != panel && other.getVisibility() == View.VISIBLE) {
                other.startAnimation(slideDownAnim);
                other.setVisibility(View.INVISIBLE);
            }
        }
        editMode = MODE_TEXT;
        if (panel == null) {
            return;
        }
        if (panel.getVisibility() == View.VISIBLE) {
            panel.startAnimation(slideDownAnim);
            panel.setVisibility(View.INVISIBLE);
        } else {
            panel.startAnimation(slideUpAnim);
            panel.setVisibility(View.VISIBLE);
            editMode = mode;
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
                new ColorPickerDialog(maskingActivity.this, start, false, new ColorPickerDialog.OnColorPickedListener() {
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
                if (mode == MODE_BORDER) {
                    strokeWidth = Math.max(1, value);
                } else if (mode == MODE_SHADOW) {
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
        final Dialog dialog = new Dialog(maskingActivity.this);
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

    private void addSticker(Bitmap bitmap) {
        final StickerView sticker = new StickerView(maskingActivity.this);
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
        canvasLayout.addView(sticker, new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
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
            Log.d("maskingActivity", "Failed to capture screenshot because:" + e.getMessage());
        }
        return b;
    }

    /**
     * Writes "The Photo Collage/s-N.jpg" (N the first number not taken) at quality 90. Returns the
     * path, or null when writing fails.
     */
    private String saveBitmap(Bitmap bitmap) {
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/The Photo Collage");
        folder.mkdirs();
        int n = 1;
        File file = new File(folder, "s-" + n + ".jpg");
        while (file.exists()) {
            n++;
            file = new File(folder, "s-" + n + ".jpg");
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
