/*
 * Wires three clicks at construction: a tap on the canvas ends edit mode, the text button opens
 * the text dialog, and the save button runs saveAndShare. Each text dialog is built fresh and
 * clears the text. The style fields (font, colours, border, shadow, opacity) live on this object,
 * so they carry over from one text to the next. Every style change goes through refreshText into
 * the ClassicView preview. OK renders the same style into a bitmap with drawText and adds it
 * through addSticker. setActiveSticker keeps at most one sticker in edit mode at a time.
 */
package com.velradex.the.photo.collage;

import android.app.Activity;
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
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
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
 * The canvas of the shapes and scrap book editors: stickers on it (a tap on the canvas ends edit
 * mode), the text tool whose OK adds the text as a sticker, and the save to
 * "The Photo Collage/<letter>-N.jpg" handed to ShareActivity. Each editor copies the text tool's
 * state into its own statics (publish, setMode), which ClassicView.onKeyDown reads to close an
 * open panel, then the dialog, on back.
 */
abstract class StickerCanvas {

    /**
     * Values handed to setMode; MODE_TEXT means no panel is shown.
     */
    static final int MODE_TEXT = 1, MODE_FONT = 2, MODE_BORDER = 3, MODE_SHADOW = 4, MODE_OPACITY = 5;

    // the same faces, in the same order, as the text dialog's font_0..font_13
    static final String[] FONTS = {"fonts/Adler.ttf", "fonts/BLKCHCRY.TTF", "fonts/earwig factory rg.ttf",
            "fonts/good times rg.ttf", "fonts/HOMOARAK.TTF", "fonts/MetalMacabre.ttf", "fonts/njnaruto.ttf",
            "fonts/Precious.ttf", "fonts/Quikhand.ttf", "fonts/SCRIPALT.ttf", "fonts/SCRIPTIN.ttf",
            "fonts/sofachrome rg it.ttf", "fonts/sofachrome rg.ttf", "fonts/still time.ttf"};
    /**
     * Entry i labels FONTS[i]; the font loop runs over this array's length and indexes FONTS with
     * it, so both arrays must keep the same length.
     */
    static final int[] FONT_IDS = {R.id.font_0, R.id.font_1, R.id.font_2, R.id.font_3, R.id.font_4,
            R.id.font_5, R.id.font_6, R.id.font_7, R.id.font_8, R.id.font_9, R.id.font_10,
            R.id.font_11, R.id.font_12, R.id.font_13};

    /**
     * Loaded once per canvas and shared by all four panels.
     */
    final Animation slideUp, slideDown;
    /**
     * Replaced by each showTextDialog; subclasses copy it into their statics in publish.
     */
    Dialog dialog;
    // the text dialog's font, border, shadow and opacity panels
    final LinearLayout[] panels = new LinearLayout[4];

    private final Activity activity;
    private final ViewGroup canvasLayout;
    /**
     * The file-name prefix of saved images, for example "b" for the scrap book.
     */
    private final String letter;
    private ClassicView classicView;
    /**
     * Null until the first sticker is added; it stays set after the sticker's own delete.
     */
    private StickerView activeSticker;
    /**
     * Null until the input dialog's OK. Each showTextDialog resets it, so OK refuses until text is
     * typed.
     */
    private String text;
    /**
     * Null until a font is picked; Paint then uses its default typeface.
     */
    private Typeface fontTypeface;
    /**
     * None of these are reset by showTextDialog, so a new text starts with the last style used.
     */
    private int textColor = Color.WHITE, strokeColor = Color.WHITE, shadowColor = Color.GRAY;
    private int strokeWidth = 1, shadowOffset = 0;
    private float textOpacity = 1f;

    StickerCanvas(Activity activity, ViewGroup canvasLayout, int textButton, int saveButton, String letter) {
        this.activity = activity;
        this.canvasLayout = canvasLayout;
        this.letter = letter;
        slideUp = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.shapes_slide_up);
        slideDown = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.shapes_slide_down);
        // Only taps that reach the canvas layout itself fire this; a sticker that takes the touch
        // does not.
        canvasLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                endEdit();
            }
        });
        activity.findViewById(textButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showTextDialog();
            }
        });
        activity.findViewById(saveButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAndShare();
            }
        });
    }

    /**
     * Copies dialog, panels, slideDown and whether the dialog is open into the owner's statics.
     */
    abstract void publish(boolean open);

    /**
     * Sets the owner's static mode (MODE_TEXT, or the MODE_ of the panel shown).
     */
    abstract void setMode(int mode);

    /**
     * Text dialog (text_dialog1): preview in ClassicView, font/border/shadow/opacity panels, and
     * OK turns the text into a sticker on the canvas.
     */
    void showTextDialog() {
        // Only the text is cleared; the style fields keep their values.
        text = null;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.text_dialog1);
        // Full screen with a transparent window background, so the layout's own background decides
        // what shows.
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back reaches ClassicView, which closes a panel first and the dialog last.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dismissed) {
                // Runs on every way the dialog closes (back, OK, or ClassicView), so the owner's
                // statics always end up saying closed.
                publish(false);
            }
        });
        classicView = dialog.findViewById(R.id.textview);
        panels[0] = dialog.findViewById(R.id.font_lay);
        panels[1] = dialog.findViewById(R.id.textboarderlay);
        panels[2] = dialog.findViewById(R.id.textshadowlay);
        panels[3] = dialog.findViewById(R.id.textopacitylay);
        // The panels are looked up first, so publish copies this dialog's panel views and not
        // those of an earlier dialog.
        publish(true);
        setMode(MODE_TEXT);

        for (int i = 0; i < FONT_IDS.length; i++) {
            final Typeface face = Typeface.createFromAsset(activity.getAssets(), FONTS[i]);
            TextView font = dialog.findViewById(FONT_IDS[i]);
            font.setTypeface(face);
            font.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // face is a final local of this iteration, so each label sets its own font.
                    fontTypeface = face;
                    refreshText();
                }
            });
        }
        dialog.findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.textedit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes any open panel first, then opens the input dialog over the text dialog.
                togglePanel(null, MODE_TEXT);
                showEditTextDialog();
            }
        });
        // Each button shows its panel, hides the others, and sets the matching mode.
        dialog.findViewById(R.id.texttype).setOnClickListener(panelToggle(panels[0], MODE_FONT));
        dialog.findViewById(R.id.textboarder).setOnClickListener(panelToggle(panels[1], MODE_BORDER));
        dialog.findViewById(R.id.textshadow).setOnClickListener(panelToggle(panels[2], MODE_SHADOW));
        dialog.findViewById(R.id.textopacity).setOnClickListener(panelToggle(panels[3], MODE_OPACITY));
        dialog.findViewById(R.id.textcolor).setOnClickListener(colorPick(0));
        dialog.findViewById(R.id.textboardercolor).setOnClickListener(colorPick(1));
        dialog.findViewById(R.id.textshadowcolor).setOnClickListener(colorPick(2));
        ((SeekBar) dialog.findViewById(R.id.seekbar)).setOnSeekBarChangeListener(seekTo(MODE_BORDER));
        ((SeekBar) dialog.findViewById(R.id.seekbarshadow)).setOnSeekBarChangeListener(seekTo(MODE_SHADOW));
        ((SeekBar) dialog.findViewById(R.id.opacityseekbar)).setOnSeekBarChangeListener(seekTo(MODE_OPACITY));
        dialog.findViewById(R.id.textok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // text is null before any input OK, and "" when OK was pressed with an empty box;
                // both are refused.
                if (text == null || text.length() == 0) {
                    Toast.makeText(activity.getApplicationContext(), "Please Enter some Text..!", Toast.LENGTH_LONG).show();
                } else {
                    // A plain LayoutParams; addView converts it to the canvas's own kind, so the
                    // text sticker covers the whole canvas.
                    addSticker(drawText(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    // Dismissing runs the dismiss listener, which publishes the closed state.
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
        // The input box opens right away, on top of the dialog just shown, so the user types
        // first.
        showEditTextDialog();
    }

    /**
     * Hides every open panel but the given one, then toggles that one; the mode follows what is
     * shown. A null panel only closes the others.
     */
    private void togglePanel(LinearLayout panel, int mode) {
        for (LinearLayout other : panels) {
            if (other != panel && other.getVisibility() == View.VISIBLE) {
                other.startAnimation(slideDown);
                other.setVisibility(View.INVISIBLE);
            }
        }
        // Mode is reset before toggling, so hiding the shown panel leaves MODE_TEXT and only
        // showing one sets its mode. For example, with the font panel open: tapping texttype hides
        // it and sets MODE_TEXT, while tapping textboarder hides it, shows the border panel and
        // sets MODE_BORDER.
        setMode(MODE_TEXT);
        if (panel == null) {
            return;
        }
        if (panel.getVisibility() == View.VISIBLE) {
            panel.startAnimation(slideDown);
            panel.setVisibility(View.INVISIBLE);
        } else {
            panel.startAnimation(slideUp);
            panel.setVisibility(View.VISIBLE);
            setMode(mode);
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
                // The picker opens at the colour currently held for that part.
                int start = which == 0 ? textColor : which == 1 ? strokeColor : shadowColor;
                new ColorPickerDialog(activity, start, false, new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(ColorPickerDialog picker, int color) {
                        if (which == 0) {
                            textColor = color;
                        } else if (which == 1) {
                            strokeColor = color;
                        } else {
                            shadowColor = color;
                        }
                        // Before any text exists this only stores the colour; the preview takes it
                        // once text is set.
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
                    // Progress 0 gives width 1, so the outline never has width 0.
                    strokeWidth = Math.max(1, value);
                } else if (mode == MODE_SHADOW) {
                    shadowOffset = value;
                } else {
                    // For example, 128 gives 0.50, and 255 is capped at 0.99; drawText then turns
                    // 0.99 into alpha 252.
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
        // With no text yet, style changes are stored and shown only when text arrives.
        if (text != null) {
            classicView.setText(text, fontTypeface, textColor, shadowColor, strokeColor,
                    strokeWidth, shadowOffset, textOpacity);
        }
    }

    /**
     * Small input dialog (edittext) over the text dialog; OK takes the typed text.
     */
    private void showEditTextDialog() {
        final Dialog input = new Dialog(activity);
        input.requestWindowFeature(Window.FEATURE_NO_TITLE);
        input.setContentView(R.layout.edittext);
        input.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        final EditText edit = input.findViewById(R.id.edittext);
        // Reopening the input prefills the current text so it can be edited.
        if (text != null) {
            edit.setText(text);
        }
        input.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                input.dismiss();
                // An empty box stores "", which the text dialog's OK then refuses.
                text = edit.getText().toString();
                refreshText();
            }
        });
        input.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                input.dismiss();
            }
        });
        input.show();
    }

    /**
     * The text as the preview shows it (fill, then outline, size 100), in a bitmap sized by the
     * preview's measure.
     */
    private Bitmap drawText() {
        // The size comes from ClassicView's measure; the minimum of 1 is needed because
        // createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, classicView.textWidth),
                Math.max(1, classicView.textHeight), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setTypeface(fontTypeface);
        fill.setTextSize(100);
        fill.setTextAlign(Paint.Align.CENTER);
        fill.setColor(textColor);
        // setColor also sets alpha, so opacity is applied after it; for example, 0.5 gives alpha
        // 127.
        fill.setAlpha((int) (textOpacity * 255));
        fill.setShadowLayer(1.5f, shadowOffset, shadowOffset, shadowColor);
        // The outline starts as a copy of the fill (font, size, centring) but drops the shadow, so
        // only the fill casts one.
        Paint stroke = new Paint(fill);
        stroke.clearShadowLayer();
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(strokeWidth);
        stroke.setColor(strokeColor);
        stroke.setAlpha((int) (textOpacity * 255));
        // y is the baseline; the glyphs sit on the middle line, as in the other editors.
        float y = canvas.getHeight() / 2f - (fill.ascent() + fill.descent()) / 2f;
        // Fill first, then outline on top, so the outline stays visible over the fill's edges.
        canvas.drawText(text, canvas.getWidth() / 2f, y, fill);
        canvas.drawText(text, canvas.getWidth() / 2f, y, stroke);
        return bitmap;
    }

    /**
     * Adds the bitmap as a sticker in edit; a plain LayoutParams takes the canvas's own kind.
     */
    void addSticker(Bitmap bitmap, LayoutParams params) {
        final StickerView sticker = new StickerView(activity);
        sticker.setBitmap(bitmap);
        // Delete removes the view from the canvas; select makes the sticker the active one.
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
        // Added last, so it is drawn on top of earlier stickers.
        canvasLayout.addView(sticker, params);
        setActiveSticker(sticker);
    }

    private void setActiveSticker(StickerView sticker) {
        // Ends edit on the previous sticker first, so at most one sticker is in edit mode at a
        // time.
        endEdit();
        activeSticker = sticker;
        activeSticker.setInEdit(true);
    }

    /**
     * Ends edit mode on the active sticker, if any.
     */
    void endEdit() {
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
    }

    /**
     * Once the interstitial closes, on the main thread: captures the canvas, saves it and hands
     * the file to ShareActivity.
     */
    private void saveAndShare() {
        InterstitialAds.show(activity, new InterstitialAds.Callback() {
            @Override
            public void onClosed() {
                // The capture and save work run through runOnUiThread, because the views must be
                // drawn on the main thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CollageState.capturedBitmap = captureView();
                        // A null capture makes compress throw inside saveBitmap's try; the
                        // exception is caught, the path comes back null, and the toast shows.
                        String sharePath = saveBitmap(CollageState.capturedBitmap);
                        if (sharePath == null) {
                            Toast.makeText(activity.getApplicationContext(), "Could not save the image", Toast.LENGTH_LONG).show();
                            return;
                        }
                        Intent i = new Intent(activity.getApplicationContext(), ShareActivity.class);
                        i.putExtra("share_path", sharePath);
                        i.putExtra("isFrom", false);
                        activity.startActivity(i);
                    }
                });
            }
        });
    }

    /**
     * Draws the canvas at its laid-out size, with no sticker in edit mode. Null when it fails.
     */
    private Bitmap captureView() {
        Bitmap b = null;
        // Ending edit first keeps the edit handles out of the saved image.
        endEdit();
        try {
            // A zero width or height throws here; the exception is caught and null is returned.
            b = Bitmap.createBitmap(canvasLayout.getWidth(), canvasLayout.getHeight(), Bitmap.Config.ARGB_8888);
            canvasLayout.draw(new Canvas(b));
        } catch (Exception e) {
            Log.d(activity.getClass().getSimpleName(), "Failed to capture screenshot because:" + e.getMessage());
        }
        return b;
    }

    /**
     * Writes "The Photo Collage/<letter>-N.jpg" (N the first number not taken) at quality 90.
     * Returns the path, or null when writing fails.
     */
    private String saveBitmap(Bitmap bitmap) {
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/The Photo Collage");
        folder.mkdirs();
        // For example, if b-1.jpg and b-2.jpg exist, the file is b-3.jpg.
        int n = 1;
        File file = new File(folder, letter + "-" + n + ".jpg");
        while (file.exists()) {
            n++;
            file = new File(folder, letter + "-" + n + ".jpg");
        }
        String path = null;
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            // The path is set only after compress, flush and close all succeed; any exception
            // leaves it null.
            path = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Asks the media scanner to index the file so galleries can find it; the completion
        // listener does nothing.
        MediaScannerConnection.scanFile(activity, new String[]{file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String scanned, Uri uri) {
                    }
                });
        return path;
    }
}
