package com.velradex.the.photo.collage;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import com.velradex.the.photo.collage.sticker.StickerView;

public class HomeActivity extends AppCompatActivity implements GestureDetector.OnGestureListener, View.OnClickListener, Animation.AnimationListener, SeekBar.OnSeekBarChangeListener, DashSpinner.DashSpinnerListener {
    /**
     * Static, so the selected sticker is shared across activity instances; at most one sticker is
     * meant to be in edit mode at a time.
     */
    private static StickerView activeSticker;
    RelativeLayout canvasLayout;
    /**
     * These style fields are static, so the last chosen colour, border, shadow, opacity and
     * typeface carry over to every later HomeActivity instance in the same process.
     */
    public static int textColor = Color.WHITE;
    public static int borderColor = 0x00000000;
    public static int shadowColor = 0x00000000;
    public static int shadowRadius = 0;
    public static int borderWidth = 1;
    public static float textOpacity = 1.0f;
    public static Typeface textTypeface;
    public String inputText;
    public static Animation animation;
    private ClassicView classicView;
    int lastTouchX,lastTouchY;

    /**
     * Does nothing until the user has entered text. Otherwise it pushes the current static style
     * together with the text to classicView and redraws.
     */
    private void updateText() {
        if (inputText != null) {
            classicView.setText(inputText,
                    textTypeface, textColor, shadowColor, borderColor, borderWidth, shadowRadius, textOpacity);
            classicView.invalidate();
        }

    }

    private void showTextDialog2() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater ml = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = ml.inflate(R.layout.edittext,null);

        dialog.setContentView(v);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);

        // Transparent window background, so only the inflated layout's own background shows around
        // the input.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setCancelable(true);
        // Touching outside the dialog behaves like the close button: it dismisses without changing
        // inputText.
        dialog.setCanceledOnTouchOutside(true);

        final EditText editText = (EditText) dialog
                .findViewById(R.id.edittext);
        ImageButton ok = (ImageButton) dialog
                .findViewById(R.id.ok);
        ImageButton close = (ImageButton) dialog
                .findViewById(R.id.close);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The EditText is still readable after dismiss. An empty entry becomes "" rather
                // than null, so updateText still draws it.
                inputText = editText.getText().toString();
                updateText();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // Loads the typeface at the given index from the bundled fonts and redraws the text
    private void applyFont(int i) {
        // Choosing a font before any text is entered has no effect; the typeface is not stored for
        // later.
        if (inputText != null) {
            switch (i) {
                // An index outside 0 to 13 keeps the previous typeface, but the text is still
                // redrawn.
                default:
                    break;
                case 0:
                    textTypeface = Typeface.createFromAsset(getAssets(),
                            "fonts/Adler.ttf");
                    break;
                case 1:
                    textTypeface = Typeface.createFromAsset(getAssets(),
                            "fonts/BLKCHCRY.TTF");
                    break;
                case 2:
                    textTypeface = Typeface.createFromAsset(getAssets(),
                            "fonts/earwig factory rg.ttf");
                    break;
                case 3:
                    textTypeface = Typeface.createFromAsset(getAssets(),
                            "fonts/good times rg.ttf");
                    break;
                case 4:
                    textTypeface = Typeface.createFromAsset(getAssets(),
                            "fonts/HOMOARAK.TTF");
                    break;
                case 5:
                    textTypeface = Typeface.createFromAsset(getAssets(),
                            "fonts/MetalMacabre.ttf");
                    break;
                case 6:
                    textTypeface = Typeface.createFromAsset(getAssets(),
                            "fonts/njnaruto.ttf");
                    break;
                case 7:
                    textTypeface = Typeface.createFromAsset(getAssets(),
                            "fonts/Precious.ttf");
                    break;
                case 8:
                    textTypeface = Typeface.createFromAsset(getAssets(),
                            "fonts/Quikhand.ttf");

                    break;
                case 9:
                    textTypeface = Typeface.createFromAsset(getAssets(),
                            "fonts/SCRIPALT.ttf");
                    break;
                case 10:
                    textTypeface = Typeface.createFromAsset(getAssets(),
                            "fonts/SCRIPTIN.ttf");
                    break;
                case 11:
                    textTypeface = Typeface.createFromAsset(getAssets(),
                            "fonts/sofachrome rg it.ttf");
                    break;
                case 12:
                    textTypeface = Typeface.createFromAsset(getAssets(),
                            "fonts/sofachrome rg.ttf");
                    break;
                case 13:
                    textTypeface = Typeface.createFromAsset(getAssets(),
                            "fonts/still time.ttf");
                    break;
            }
            updateText();
        }


    }

    public void addSticker(int drawableId) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setImageResource(drawableId);
        stickerView
                .setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDelete() {
                       canvasLayout.removeView(stickerView);
                    }

                    @Override
                    public void onEdit(StickerView stickerView) {
                        activeSticker.setInEdit(false);
                        activeSticker = stickerView;
                        activeSticker.setInEdit(true);
                    }

                    @Override
                    public void onTouch(StickerView stickerView) {
                        if (activeSticker != null) {
                            activeSticker.setInEdit(false);
                        }
                    }
                });
        // Each sticker view fills the whole canvas. Views added later are drawn on top of earlier
        // ones.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        canvasLayout.addView(stickerView, lp);
        canvasLayout.invalidate();
        stickerView.invalidate();
        // A newly added sticker always becomes the one in edit.
        setActiveSticker(stickerView);
    }

    /**
     * Takes the edit state off the previous sticker first (skipped when there is none), so only
     * the given sticker stays in edit mode.
     */
    private void setActiveSticker(StickerView stickerView) {
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        activeSticker = stickerView;
        activeSticker.setInEdit(true);
    }

}
