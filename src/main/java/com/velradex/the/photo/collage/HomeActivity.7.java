package com.velradex.the.photo.collage;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velradex.the.photo.collage.sticker.StickerView;

/**
 * Style values are static, so they outlive each dialog and are shared across instances;
 * showTextDialog resets them every time it opens.
 */
public class HomeActivity extends AppCompatActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener, Animation.AnimationListener, SeekBar.OnSeekBarChangeListener,
        DashSpinner.DashSpinnerListener {

    /**
     * Holds one of the MODE_ values once a style panel button is tapped; the starting value 0
     * matches none of them.
     */
    public static int currentMode = 0;

    public static boolean textDialogActive;

    /**
     * These values mark which style panel was opened last and are compared against currentMode.
     */
    public static int MODE_FONT = 9;
    public static int MODE_BORDER = 10;
    public static int MODE_SHADOW = 11;
    public static int MODE_OPACITY = 12;

    /**
     * Ranges from 0 to 1; the opacity bar keeps it at or below 0.99.
     */
    public static float textOpacity = 1.0F;

    public static int textColor = Color.WHITE;
    /**
     * 0 equals Color.TRANSPARENT and is treated as unset when the dialog opens.
     */
    public static int borderColor = 0;
    public static int shadowColor = 0;
    public static int shadowRadius = 0;
    /**
     * This is the stroke width of the outline in pixels; the border bar never sets it below 1.
     */
    public static int borderWidth = 1;

    public static Dialog dialog;
    private ClassicView classicView;
    public static LinearLayout fontLayout, borderLayout, shadowLayout, opacityLayout;
    public static Typeface textTypeface;
    private static StickerView activeSticker;

    public String inputText;
    int pendingIndex;
    private int selectedFontIndex;
    /**
     * Raw border bar progress, where 0 is restored as width 1.
     */
    int savedBorderWidth;

    RelativeLayout canvasLayout;
    int imageWidth;
    int imageHeight;

    public static Animation showAnim, hideAnim;


    /**
     * Builds and shows the text styling dialog. All static style values are reset first, so a new
     * text starts from the defaults rather than the previous sticker's style. canvasLayout,
     * showAnim and hideAnim must be set before any button here is tapped.
     */
    public void showTextDialog() {

        textDialogActive = true;
        // inputText stays null until text is entered, and every style listener ignores changes
        // while it is null.
        inputText = null;
        dialog = null;
        pendingIndex = -1;
        // TRANSPARENT is 0, which the checks after inflation treat as unset and replace; the real
        // opening defaults are set there.
        borderColor = Color.TRANSPARENT;
        shadowColor = Color.TRANSPARENT;
        shadowRadius = 0;
        borderWidth = 1;
        textOpacity = 1;
        // requestWindowFeature must come before setContentView, or Android throws; keep this order
        // when editing.
        dialog = new Dialog(this, R.style.DialogSlideAnimationTopDown);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view1 = inflater.inflate(R.layout.text_dialog1, null);
        dialog.setContentView(view1);

        // The width is changed after setContentView so that the match-parent width applies to the
        // inflated layout.
        dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog cannot be cancelled, so the back key does not close it; only the back button
        // or a successful OK dismisses it.
        dialog.setCancelable(false);
        final ImageButton row1 = (ImageButton) dialog.findViewById(R.id.textedit);
        final ImageButton row2 = (ImageButton) dialog.findViewById(R.id.texttype);
        final ImageButton row3 = (ImageButton) dialog.findViewById(R.id.textboarder);
        final ImageButton color = (ImageButton) dialog.findViewById(R.id.textcolor);
        final ImageButton ok = (ImageButton) dialog.findViewById(R.id.textok);
        final ImageButton row6 = (ImageButton) dialog.findViewById(R.id.textshadow);
        classicView = (ClassicView) dialog.findViewById(R.id.textview);

        fontLayout = (LinearLayout) dialog.findViewById(R.id.font_lay);

        ImageButton backBtn = (ImageButton) dialog.findViewById(R.id.back);


        ImageButton addBoderColor = (ImageButton) dialog.findViewById(R.id.textboardercolor);
        SeekBar scrollbar = (SeekBar) dialog.findViewById(R.id.seekbar);
        borderLayout = (LinearLayout) dialog.findViewById(R.id.textboarderlay);

        ImageButton addShadowColor = (ImageButton) dialog.findViewById(R.id.textshadowcolor);
        SeekBar seekbarShadow = (SeekBar) dialog.findViewById(R.id.seekbarshadow);
        shadowLayout = (LinearLayout) dialog.findViewById(R.id.textshadowlay);

        ImageButton row7 = (ImageButton) dialog.findViewById(R.id.textopacity);
        SeekBar seekbarOpacity = (SeekBar) dialog.findViewById(R.id.opacityseekbar);
        opacityLayout = (LinearLayout) dialog.findViewById(R.id.textopacitylay);


        borderWidth = 1;
        // After the reset above, both colours hold 0 (TRANSPARENT) here, so the defaults become a
        // white outline and a gray shadow.
        if (borderColor == 0) {
            borderColor = Color.WHITE;
        }
        if (shadowColor == 0) {
            shadowColor = Color.GRAY;
        }
        // Renders the preview with the freshly reset style before any listener runs.
        updateText();


        final TextView font_0 = (TextView) dialog.findViewById(R.id.font_0);
        final TextView font_1 = (TextView) dialog.findViewById(R.id.font_1);
        final TextView font_2 = (TextView) dialog.findViewById(R.id.font_2);
        final TextView font_3 = (TextView) dialog.findViewById(R.id.font_3);
        final TextView font_4 = (TextView) dialog.findViewById(R.id.font_4);
        final TextView font_5 = (TextView) dialog.findViewById(R.id.font_5);
        final TextView font_6 = (TextView) dialog.findViewById(R.id.font_6);
        final TextView font_7 = (TextView) dialog.findViewById(R.id.font_7);
        final TextView font_8 = (TextView) dialog.findViewById(R.id.font_8);
        final TextView font_9 = (TextView) dialog.findViewById(R.id.font_9);
        final TextView font_10 = (TextView) dialog.findViewById(R.id.font_10);
        final TextView font_11 = (TextView) dialog.findViewById(R.id.font_11);
        final TextView font_12 = (TextView) dialog.findViewById(R.id.font_12);
        final TextView font_13 = (TextView) dialog.findViewById(R.id.font_13);

        // The index i must match both font_i and the index each click listener passes to
        // applyFont, so a new font needs the same number in all three places. A missing asset file
        // makes createFromAsset throw.
        for (int i = 0; i <= 13; i++) {
            switch (i) {

                case 0:
                    font_0.setTypeface(Typeface.createFromAsset(getAssets(),
                            "fonts/Adler.ttf"));
                    break;
                case 1:
                    font_1.setTypeface(Typeface.createFromAsset(getAssets(),
                            "fonts/BLKCHCRY.TTF"));
                    break;
                case 2:
                    font_2.setTypeface(Typeface.createFromAsset(getAssets(),
                            "fonts/earwig factory rg.ttf"));
                    break;
                case 3:
                    font_3.setTypeface(Typeface.createFromAsset(getAssets(),
                            "fonts/good times rg.ttf"));
                    break;
                case 4:
                    font_4.setTypeface(Typeface.createFromAsset(getAssets(),
                            "fonts/HOMOARAK.TTF"));
                    break;
                case 5:
                    font_5.setTypeface(Typeface.createFromAsset(getAssets(),
                            "fonts/MetalMacabre.ttf"));
                    break;
                case 6:
                    font_6.setTypeface(Typeface.createFromAsset(getAssets(),
                            "fonts/njnaruto.ttf"));
                    break;
                case 7:
                    font_7.setTypeface(Typeface.createFromAsset(getAssets(),
                            "fonts/Precious.ttf"));
                    break;
                case 8:
                    font_8.setTypeface(Typeface.createFromAsset(getAssets(),
                            "fonts/Quikhand.ttf"));
                    break;
                case 9:
                    font_9.setTypeface(Typeface.createFromAsset(getAssets(),
                            "fonts/SCRIPALT.ttf"));
                    break;
                case 10:
                    font_10.setTypeface(Typeface.createFromAsset(getAssets(),
                            "fonts/SCRIPTIN.ttf"));
                    break;
                case 11:
                    font_11.setTypeface(Typeface.createFromAsset(getAssets(),
                            "fonts/sofachrome rg it.ttf"));
                    break;
                case 12:
                    font_12.setTypeface(Typeface.createFromAsset(getAssets(),
                            "fonts/sofachrome rg.ttf"));
                    break;
                case 13:
                    font_13.setTypeface(Typeface.createFromAsset(getAssets(),
                            "fonts/still time.ttf"));
                    break;

            }
        }




        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // System.gc is only a request to the runtime and may do nothing.
                System.gc();
            }
        });


        // The index passed to applyFont must be the one whose font was loaded into this sample
        // above.
        font_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                font_0.invalidate();
                selectedFontIndex = 0;
                applyFont(selectedFontIndex);
                font_0.invalidate();
            }
        });
        font_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                font_1.invalidate();
                selectedFontIndex = 1;
                applyFont(selectedFontIndex);
                font_1.invalidate();
            }
        });
        font_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                font_2.invalidate();
                selectedFontIndex = 2;
                applyFont(selectedFontIndex);
                font_2.invalidate();
            }
        });
        font_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                font_3.invalidate();
                selectedFontIndex = 3;
                applyFont(selectedFontIndex);
                font_3.invalidate();
            }
        });
        font_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                font_4.invalidate();
                selectedFontIndex = 4;
                applyFont(selectedFontIndex);
                font_4.invalidate();
            }
        });

        font_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                font_5.invalidate();
                selectedFontIndex = 5;
                applyFont(selectedFontIndex);
                font_5.invalidate();
            }
        });
        font_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                font_6.invalidate();
                selectedFontIndex = 6;
                applyFont(selectedFontIndex);
                font_6.invalidate();
            }
        });
        font_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                font_7.invalidate();
                selectedFontIndex = 7;
                applyFont(selectedFontIndex);
                font_7.invalidate();
            }
        });
        font_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                font_8.invalidate();
                selectedFontIndex = 8;
                applyFont(selectedFontIndex);
                font_8.invalidate();
            }
        });
        font_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                font_9.invalidate();
                selectedFontIndex = 9;
                applyFont(selectedFontIndex);
                font_9.invalidate();
            }
        });
        font_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                font_10.invalidate();
                selectedFontIndex = 10;
                applyFont(selectedFontIndex);
                font_10.invalidate();
            }
        });
        font_13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                font_13.invalidate();
                selectedFontIndex = 13;
                applyFont(selectedFontIndex);
                font_13.invalidate();
            }
        });
        font_11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                font_11.invalidate();
                selectedFontIndex = 11;
                applyFont(selectedFontIndex);
                font_11.invalidate();
            }
        });
        font_12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                font_12.invalidate();
                selectedFontIndex = 12;
                applyFont(selectedFontIndex);
                font_12.invalidate();
            }
        });


        // Closes every style panel before the text entry opens.
        row1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fontLayout.getVisibility() == View.VISIBLE){
                    fontLayout.startAnimation(hideAnim);
                    fontLayout.setVisibility(View.INVISIBLE);
                }
                if (borderLayout.getVisibility() == View.VISIBLE){
                    borderLayout.startAnimation(hideAnim);
                    borderLayout.setVisibility(View.INVISIBLE);
                }
                if (shadowLayout.getVisibility() == View.VISIBLE){
                    shadowLayout.startAnimation(hideAnim);
                    shadowLayout.setVisibility(View.INVISIBLE);
                }
                if (opacityLayout.getVisibility() == View.VISIBLE){
                    opacityLayout.startAnimation(hideAnim);
                    opacityLayout.setVisibility(View.INVISIBLE);
                }
                showTextDialog2();

            }
        });

        // Each panel button hides the other panels and toggles its own, so at most one panel is
        // visible at a time.
        row2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentMode = MODE_FONT;

                if (borderLayout.getVisibility() == View.VISIBLE){
                    borderLayout.startAnimation(hideAnim);
                    borderLayout.setVisibility(View.INVISIBLE);
                }

                if (fontLayout.getVisibility() == View.VISIBLE){
                    fontLayout.startAnimation(hideAnim);
                    fontLayout.setVisibility(View.INVISIBLE);
                }else{
                    fontLayout.startAnimation(showAnim);
                    fontLayout.setVisibility(View.VISIBLE);
                }

                if (shadowLayout.getVisibility() == View.VISIBLE){
                    shadowLayout.startAnimation(hideAnim);
                    shadowLayout.setVisibility(View.INVISIBLE);
                }

                if (opacityLayout.getVisibility() == View.VISIBLE){
                    opacityLayout.startAnimation(hideAnim);
                    opacityLayout.setVisibility(View.INVISIBLE);
                }


            }
        });

        row6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentMode = MODE_SHADOW;

                if (fontLayout.getVisibility() == View.VISIBLE){
                    fontLayout.startAnimation(hideAnim);
                    fontLayout.setVisibility(View.INVISIBLE);
                }

                if (borderLayout.getVisibility() == View.VISIBLE){
                    borderLayout.startAnimation(hideAnim);
                    borderLayout.setVisibility(View.INVISIBLE);
                }

                if (opacityLayout.getVisibility() == View.VISIBLE){
                    opacityLayout.startAnimation(hideAnim);
                    opacityLayout.setVisibility(View.INVISIBLE);
                }

                if (shadowLayout.getVisibility() == View.VISIBLE){
                    shadowLayout.startAnimation(hideAnim);
                    shadowLayout.setVisibility(View.INVISIBLE);
                }else {
                    // Opening the shadow panel resets the radius to 10 and the colour to
                    // R.color.Gray, which overrides any shadow colour picked earlier. This happens
                    // only once text has been entered.
                    if (inputText != null) {
                        shadowRadius = 10;
                        shadowColor = getResources().getColor(R.color.Gray);
                        updateText();
                    }
                    shadowLayout.startAnimation(showAnim);
                    shadowLayout.setVisibility(View.VISIBLE);
                }

            }
        });


        row7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentMode = MODE_OPACITY;

                if (fontLayout.getVisibility() == View.VISIBLE){
                    fontLayout.startAnimation(hideAnim);
                    fontLayout.setVisibility(View.INVISIBLE);
                }

                if (borderLayout.getVisibility() == View.VISIBLE){
                    borderLayout.startAnimation(hideAnim);
                    borderLayout.setVisibility(View.INVISIBLE);
                }

                if (shadowLayout.getVisibility() == View.VISIBLE){
                    shadowLayout.startAnimation(hideAnim);
                    shadowLayout.setVisibility(View.INVISIBLE);
                }

                if (opacityLayout.getVisibility() == View.VISIBLE){
                    opacityLayout.startAnimation(hideAnim);
                    opacityLayout.setVisibility(View.INVISIBLE);
                }else {
                    opacityLayout.startAnimation(showAnim);
                    opacityLayout.setVisibility(View.VISIBLE);
                }

            }
        });


        // Switches to border mode; the border panel toggles while the other panels close.
        row3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                currentMode = MODE_BORDER;
                if (fontLayout.getVisibility() == View.VISIBLE){
                    fontLayout.startAnimation(hideAnim);
                    fontLayout.setVisibility(View.INVISIBLE);
                }

                if (borderLayout.getVisibility() == View.VISIBLE){
                    borderLayout.startAnimation(hideAnim);
                    borderLayout.setVisibility(View.INVISIBLE);
                }else{
                    // Only opening the panel, not closing it, restores the last width; a saved 0
                    // comes back as width 1, matching the seek bar rule.
                    if (inputText != null) {
                        if (savedBorderWidth == 0) {
                            borderWidth = 1;
                        } else {
                            borderWidth = savedBorderWidth;
                        }
                        updateText();
                    }
                    borderLayout.startAnimation(showAnim);
                    borderLayout.setVisibility(View.VISIBLE);
                }
                if (shadowLayout.getVisibility() == View.VISIBLE){
                    shadowLayout.startAnimation(hideAnim);
                    shadowLayout.setVisibility(View.INVISIBLE);
                }

                if (opacityLayout.getVisibility() == View.VISIBLE){
                    opacityLayout.startAnimation(hideAnim);
                    opacityLayout.setVisibility(View.INVISIBLE);
                }

            }
        });

        addBoderColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new ColorPickerDialog(HomeActivity.this, borderColor, false,
                        new ColorPickerDialog.OnColorPickedListener() {

                            @Override
                            public void onColorPicked(ColorPickerDialog cpd, int color) {
                                // A colour picked before any text is entered is dropped rather
                                // than stored.
                                if(inputText!=null){
                                    borderColor = color;
                                    updateText();
                                }
                            }
                        }).show();
            }
        });

        scrollbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if(inputText!=null){
                    // a stroke width of 0 is drawn as 1
                    if(progress == 0){
                        borderWidth = 1;
                    } else{
                        borderWidth = progress;
                    }
                    // The raw progress is saved, including 0, so that reopening the border panel
                    // can restore it. For example, progress 0 gives width 1 and saved 0, and
                    // progress 5 gives width 5 and saved 5.
                    savedBorderWidth = progress;
                    updateText();
                }
            }
        });

        color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fontLayout.getVisibility() == View.VISIBLE){
                    fontLayout.startAnimation(hideAnim);
                    fontLayout.setVisibility(View.INVISIBLE);
                }
                if (borderLayout.getVisibility() == View.VISIBLE){
                    borderLayout.startAnimation(hideAnim);
                    borderLayout.setVisibility(View.INVISIBLE);
                }
                if (shadowLayout.getVisibility() == View.VISIBLE){
                    shadowLayout.startAnimation(hideAnim);
                    shadowLayout.setVisibility(View.INVISIBLE);
                }
                if (opacityLayout.getVisibility() == View.VISIBLE){
                    opacityLayout.startAnimation(hideAnim);
                    opacityLayout.setVisibility(View.INVISIBLE);
                }

                new ColorPickerDialog(HomeActivity.this, textColor, false,
                        new ColorPickerDialog.OnColorPickedListener() {

                            @Override
                            public void onColorPicked(ColorPickerDialog cpd, int color) {
                                if(inputText!=null){
                                    textColor = color;
                                    updateText();
                                }
                            }
                        }).show();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both checks are needed: the preview must hold text, and inputText must be set.
                // Otherwise only a toast is shown and the dialog stays open.
                if(classicView.text.length()!=0 && inputText!=null){

                    // Panels are hidden without animation because the dialog is about to be
                    // dismissed.
                    if (fontLayout.getVisibility() == View.VISIBLE)
                        fontLayout.setVisibility(View.INVISIBLE);

                    if (borderLayout.getVisibility() == View.VISIBLE)
                        borderLayout.setVisibility(View.INVISIBLE);

                    if (shadowLayout.getVisibility() == View.VISIBLE)
                        shadowLayout.setVisibility(View.INVISIBLE);

                    if (opacityLayout.getVisibility() == View.VISIBLE)
                        opacityLayout.setVisibility(View.INVISIBLE);

                    // This sticker is used here for its stickerWidth and stickerHeight, which size
                    // both its layout params and the bitmap below.
                    TextSticker t=new TextSticker(getApplicationContext());
                    t.setText(inputText, textTypeface, textColor, shadowColor, borderColor, borderWidth, shadowRadius, textOpacity);

                    t.setLayoutParams(new RelativeLayout.LayoutParams(t.stickerWidth, t.stickerHeight));
                    canvasLayout.invalidate();
                    dialog.dismiss();
                    System.gc();
                    // draw the filled text and its outline into a bitmap for the sticker
                    Bitmap output = Bitmap.createBitmap(t.stickerWidth, t.stickerHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas1 = new Canvas(output);
                    final Paint paint = new Paint();
                    final Paint paint1 = new Paint();
                    paint.setTypeface(textTypeface);
                    paint1.setTypeface(textTypeface);
                    // The text size is a fixed 100 px, independent of the preview, so the bitmap
                    // size from TextSticker must fit text at this size.
                    paint.setTextSize(100);
                    paint1.setTextSize(100);
                    paint.setAntiAlias(true);
                    paint1.setAntiAlias(true);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint1.setTextAlign(Paint.Align.CENTER);
                    paint.setColor(textColor);
                    paint.setTextSize(100);
                    // The shadow is offset by shadowRadius both right and down, with the blur
                    // fixed at 1.5. For example, radius 10 puts the shadow 10 px right and 10 px
                    // down, and radius 0 leaves it directly under the glyphs.
                    paint.setShadowLayer(1.5f, shadowRadius, shadowRadius, shadowColor);
                    paint1.setStyle(Paint.Style.STROKE);
                    paint1.setStrokeWidth(borderWidth);
                    paint1.setColor(borderColor);
                    // The fill is drawn first and the stroke second, so the outline sits on top of
                    // the filled text. The y value is the baseline, not the centre, so glyphs rise
                    // above the middle of the bitmap.
                    canvas1.drawText(inputText, canvas1.getWidth() / 2, canvas1.getHeight() / 2, paint);
                    canvas1.drawText(inputText, canvas1.getWidth() / 2, canvas1.getHeight() / 2, paint1);



                    final StickerView stickerView = new StickerView(getApplicationContext());
                    stickerView.setBitmap(output);
                    stickerView.setOperationListener(new StickerView.OperationListener() {
                        @Override
                        public void onDelete() {
                            canvasLayout.removeView(stickerView);
                        }

                        @Override
                        public void onSelect(StickerView stickerView) {
                            // Edit mode moves from the previous sticker to the tapped one, so only
                            // one sticker is in edit at a time.
                            activeSticker.setInEdit(false);
                            activeSticker = stickerView;
                            activeSticker.setInEdit(true);
                        }

                        @Override
                        public void onDeselect(StickerView stickerView) {
                            if (activeSticker != null) {
                                activeSticker.setInEdit(false);
                            }
                        }
                    });

                    // The sticker view fills the whole canvas layout; its bitmap is placed within
                    // it.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    );

                    canvasLayout.addView(stickerView,params);

                    canvasLayout.invalidate();
                    stickerView.invalidate();
                    setActiveSticker(stickerView);

                    dialog.dismiss();



                }else{
                    Toast.makeText(getApplicationContext(), "Please Enter some Text..!", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Progress is used directly as the shadow offset in pixels when the sticker is drawn.
        seekbarShadow.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if(inputText!=null){
                    shadowRadius = progress;
                    updateText();
                }

            }
        });

        addShadowColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new ColorPickerDialog(HomeActivity.this, shadowColor, false,
                        new ColorPickerDialog.OnColorPickedListener() {

                            @Override
                            public void onColorPicked(ColorPickerDialog cpd, int color) {
                                if(inputText!=null){
                                    shadowColor = color;
                                    updateText();
                                }
                            }
                        }).show();
            }
        });

        seekbarOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(inputText!=null){
                    // progress 0..255 mapped to an opacity below 1
                    textOpacity = (float) progress/255;
                    if(textOpacity >= 0.99f){
                        textOpacity = 0.99f;
                    }
                    updateText();
                }

            }
        });



        // The dialog is shown first and the text entry is opened on top of it straight away, so
        // the user starts by typing.
        dialog.show();
        showTextDialog2();
    }

}
