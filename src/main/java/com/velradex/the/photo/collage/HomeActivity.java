package com.velradex.the.photo.collage;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import com.velradex.the.photo.collage.imageloader.BaseCache;
import com.velradex.the.photo.collage.sticker.StickerView;
import com.velradex.the.photo.collage.model.PhotoState;
import com.velradex.the.photo.collage.Progress_bar.LoadingDialogFragment;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.LinearGradient;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Toast;
import com.velradex.the.photo.collage.ads.InterstitialAds;
import com.velradex.the.photo.collage.editor3.FiveFrameFragment;
import com.velradex.the.photo.collage.editor2.PhotoEditFragment;
import com.velradex.the.photo.collage.editor.DivisionFragment;
import com.velradex.the.photo.collage.twoframe.AnimationFragment;
import com.velradex.the.photo.collage.twoframe.BackgroundFragment;
import com.velradex.the.photo.collage.twoframe.ColorFragment;
import com.velradex.the.photo.collage.twoframe.Effect;
import com.velradex.the.photo.collage.twoframe.FilterFragment;
import com.velradex.the.photo.collage.twoframe.Frame;
import com.velradex.the.photo.collage.twoframe.Layer;
import com.velradex.the.photo.collage.twoframe.PaintFragment;
import com.velradex.the.photo.collage.twoframe.StickerFragment;
import com.velradex.the.photo.collage.twoframe.StyleFragment;
import com.velradex.the.photo.collage.twoframe.TearsFragment;
import com.velradex.the.photo.collage.twoframe.TextFragment;
import android.os.AsyncTask;
import android.view.Gravity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import com.b.a.a.e;
import com.b.a.a.g;
import com.b.a.a.h;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.EditText;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.BaseAdapter;
import java.util.ArrayList;

/**
 * The activity itself receives gesture, click, animation, seek bar and spinner callbacks, so each
 * listener's methods share the fields declared here.
 */
public class HomeActivity extends AppCompatActivity implements
		GestureDetector.OnGestureListener, View.OnClickListener,
		Animation.AnimationListener, SeekBar.OnSeekBarChangeListener,
		DashSpinner.OnDownloadIntimationListener {

	/*
	 * This activity is its own listener for gestures, clicks, animations, a seek bar and the
	 * DashSpinner. The alpha and margin bars use the separate anonymous listeners below instead of the
	 * activity's own seek bar callback.
	 */

    /**
     * All three transform flags default to true, so rotate, move and scale start enabled.
     */
    public boolean enableRotate = true;
    public boolean enableMove = true;
    public boolean enableScale = true;
    /**
     * Scale limits run from 10% to 200% of the original size. minScale must stay below maxScale
     * for the range to be non-empty.
     */
    public float minScale = 0.1f;
    public float maxScale = 2.0f;
    // Luminance weights for red, green and blue
    final double redWeight = 0.3;
    /**
     * The three weights sum to 1.0, so a gray pixel keeps its level. For example, (100, 100, 100)
     * gives 30 + 59 + 11 = 100, apart from floating point rounding.
     */
    final double greenWeight = 0.59;
    final double blueWeight = 0.11;
    /**
     * inputText stays null until it is set, so readers have to handle null.
     */
    public String inputText = null;
    /**
     * isBusy is static, so it holds one value for every instance of this activity rather than one
     * per screen.
     */
    public static boolean isBusy = false;
    /**
     * Starts at -1, which is outside any valid list index.
     */
    int selectedIndex = -1;
    private String backgroundsFolder = "/ThePhotoCollage/.backgrounds/";
    /**
     * Starts empty; code that reads it has to handle a list with no entries.
     */
    private ArrayList<BackgroundInfo> backgroundList = new ArrayList<>();
    private String backgroundJsonUrl = "http://assets.example/backgrounds/plain_bg/background.json";
    /**
     * The array has 17 entries. Index 0 holds bg_icon0 and every index i from 1 to 16 holds bg_i,
     * so an index past 16 is out of range.
     */
    private Integer[] backgroundDrawableIds = new Integer[]{
            R.drawable.bg_icon0, R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3, R.drawable.bg_4, R.drawable.bg_5, R.drawable.bg_6, R.drawable.bg_7,
            R.drawable.bg_8, R.drawable.bg_9, R.drawable.bg_10, R.drawable.bg_11, R.drawable.bg_12, R.drawable.bg_13, R.drawable.bg_14, R.drawable.bg_15, R.drawable.bg_16};
    /**
     * Picks the frame branch in the margin listener; only values 2 to 5 have one.
     */
    int frameCount;
    /**
     * These params objects are shared. One instance is handed to several frames, so a setMargins
     * call on it moves every frame that holds it. They start null and must be assigned before the
     * margin bar moves for the current layout, or the listener throws at the first setMargins.
     */
    RelativeLayout.LayoutParams firstFrameParams = null, secondFrameParams = null, thirdFrameParams = null, fourthFrameParams = null, fifthFrameParams = null;
    private Bitmap currentBitmap;
    /**
     * Picks the layout branch in the margin listener; only values 0 to 11 have one.
     */
    private int currentFragmentIndex;

    SeekBar.OnSeekBarChangeListener alphaSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress is divided by 10, so 7 gives an alpha of 0.7 and 10 gives full opacity.
            // fromUser is ignored, so a setProgress call from code changes the alpha too.
            backgroundImage.setAlpha(progress / 10f);
        }
        // Alpha is applied live in onProgressChanged, so the touch start and stop callbacks have
        // nothing to do.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Applies the margin bar to the current collage. It re-margins every frame of the active
     * layout and rebuilds one rounded corner overlay per frame, with the overlay sizes taken from
     * CollageState.
     */
    SeekBar.OnSeekBarChangeListener marginSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // The margin is stored in the static CollageState.margin before any view work, so
            // every call below and any other reader of CollageState sees the same value.
            // getProgress() returns the same number as the progress argument.
            CollageState.margin = seekBar.getProgress();

            // Dispatch is on the layout index (0 to 11) and then on frameCount (2 to 5). Any other
            // combination only stores the margin and changes no view.
            if (currentFragmentIndex == 0) {

                // In layout 0 with two frames, both frames share firstFrameParams, so their
                // margins are always equal.
                if (frameCount == 2) {

                    // setMargins changes the params object in place. The setLayoutParams calls
                    // after it request the new layout pass that puts the change on screen, so the
                    // mutation has to come before them.
                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);

                    // The same id names are used in every layout, so findViewById returns
                    // whichever view with that id the current content holds. Each id named in a
                    // branch must exist in that layout, or the lookup yields null and the call on
                    // it throws.
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(firstFrameParams);

                    // Overlay size comes from the stored CollageState widths and heights, not from
                    // the views' measured size. That lets the overlay be rebuilt at once, without
                    // waiting for the relayout just requested.
                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    // When createRoundedBitmap returns null, the view keeps its previous overlay,
                    // which still matches the old margin until a later call succeeds.
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    // currentBitmap is overwritten by each call. Only the last result stays in the
                    // field; earlier ones are held only by the ImageView they were set on.
                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                } else if (frameCount == 3) {

                    // Both objects get the same margin, so frames differ only by whatever else
                    // their params carry.
                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    // setLayoutParams replaces the whole params object, so the object chosen for
                    // each frame fixes its size and placement rules as well as its margins. Here
                    // frame 1 takes secondFrameParams and frames 2 and 3 share firstFrameParams.
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(firstFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                } else if (frameCount == 4) {

                    // In layout 0 with four frames, all four share firstFrameParams, so one
                    // setMargins call covers them all.
                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_4).setLayoutParams(firstFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
                    }
                } else if (frameCount == 5) {

                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    // In five-frame layouts 0 and 2, frames 1 and 2 share secondFrameParams and
                    // frames 3 to 5 share firstFrameParams.
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_4).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_5).setLayoutParams(firstFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fifthWidth, CollageState.fifthHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner4)).setImageBitmap(currentBitmap);
                    }
                }
            } else if (currentFragmentIndex == 1) {

                if (frameCount == 2) {

                    // Layout 1 with two frames matches layout 0: one shared object for both
                    // frames.
                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(firstFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                } else if (frameCount == 3) {

                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(firstFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }
                } else if (frameCount == 4) {

                    // In four-frame layouts 1 and 2, frame 1 alone takes secondFrameParams. Both
                    // objects are updated first so that the frame keeps the same margin as the
                    // rest.
                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_4).setLayoutParams(firstFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
                    }
                } else if (frameCount == 5) {

                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    // Layout 1 with five frames puts frames 1 to 3 on secondFrameParams and frames
                    // 4 and 5 on firstFrameParams.
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_4).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_5).setLayoutParams(firstFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fifthWidth, CollageState.fifthHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner4)).setImageBitmap(currentBitmap);
                    }
                }
            } else if (currentFragmentIndex == 2) {
                if (frameCount == 2) {

                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    // This layout insets its second frame 25 pixels more than the first. With a
                    // margin of 10, the first frame gets 10 on each side and the second gets 35.
                    secondFrameParams.setMargins(CollageState.margin + 25, CollageState.margin + 25, CollageState.margin + 25, CollageState.margin + 25);
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(secondFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    // The overlay for the inset frame is built with the same margin + 25, so its
                    // cutout lines up with the frame. Using the plain margin here would leave the
                    // overlay 25 pixels off on every side.
                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin + 25);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                } else if (frameCount == 3) {

                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(firstFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }
                } else if (frameCount == 4) {

                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_4).setLayoutParams(firstFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
                    }
                } else if (frameCount == 5) {

                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_4).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_5).setLayoutParams(firstFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fifthWidth, CollageState.fifthHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner4)).setImageBitmap(currentBitmap);
                    }
                }
            } else if (currentFragmentIndex == 3) {
                if (frameCount == 2) {

                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    // Layout 3 insets the first frame by the extra 25 instead of the second. With
                    // a margin of 10, frame 1 gets 35 on each side and frame 2 gets 10.
                    secondFrameParams.setMargins(CollageState.margin + 25, CollageState.margin + 25, CollageState.margin + 25, CollageState.margin + 25);
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(firstFrameParams);

                    // The first frame's overlay carries the same +25 as its params so the cutout
                    // follows the inset frame. The second overlay uses the plain margin.
                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin + 25);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                } else if (frameCount == 3) {

                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(firstFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }
                } else if (frameCount == 4) {

                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    // In four-frame layouts 3 and 4, the middle frames 2 and 3 share
                    // secondFrameParams and the outer frames share firstFrameParams.
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_4).setLayoutParams(firstFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
                    }
                } else if (frameCount == 5) {

                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    // In five-frame layouts 3 and 4, only frame 3 uses firstFrameParams; the other
                    // four share secondFrameParams.
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_4).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_5).setLayoutParams(secondFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fifthWidth, CollageState.fifthHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner4)).setImageBitmap(currentBitmap);
                    }
                }
            } else if (currentFragmentIndex == 4) {
                if (frameCount == 2) {

                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    // Layout 4 with two frames matches layout 2: frame 2 is the one inset by
                    // margin + 25.
                    secondFrameParams.setMargins(CollageState.margin + 25, CollageState.margin + 25, CollageState.margin + 25, CollageState.margin + 25);
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(secondFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    // The +25 here must stay equal to the offset in secondFrameParams above, or
                    // overlay and frame drift apart.
                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin + 25);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                } else if (frameCount == 3) {

                    // Layouts 4 and 5 with three frames put every frame on firstFrameParams.
                    // secondFrameParams is not touched in this branch and keeps whatever margins
                    // it last had.
                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(firstFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }
                } else if (frameCount == 4) {

                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_4).setLayoutParams(firstFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
                    }
                } else if (frameCount == 5) {

                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_4).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_5).setLayoutParams(secondFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fifthWidth, CollageState.fifthHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner4)).setImageBitmap(currentBitmap);
                    }
                }
            } else if (currentFragmentIndex == 5) {
                if (frameCount == 2) {

                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    // Layout 5 with two frames matches layout 3: frame 1 gets the margin + 25
                    // inset.
                    secondFrameParams.setMargins(CollageState.margin + 25, CollageState.margin + 25, CollageState.margin + 25, CollageState.margin + 25);
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(firstFrameParams);

                    // The first overlay carries the +25 to match frame 1's inset params.
                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin + 25);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                } else if (frameCount == 3) {

                    // Layout 5 with three frames, like layout 4, updates and assigns only
                    // firstFrameParams.
                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(firstFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }
                } else if (frameCount == 4) {

                    // Layouts 5 and 6 with four frames put all four frames on firstFrameParams.
                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_4).setLayoutParams(firstFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }
                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
                    }

                } else if (frameCount == 5) {

                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    // In five-frame layouts 5, 6 and 10, frame 1 alone uses firstFrameParams and
                    // frames 2 to 5 share secondFrameParams.
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_4).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_5).setLayoutParams(secondFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fifthWidth, CollageState.fifthHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner4)).setImageBitmap(currentBitmap);
                    }
                }
            } else if (currentFragmentIndex == 6) {
                if (frameCount == 2) {

                    // In two-frame layouts 6 to 11, both frames get the plain margin, with no +25
                    // inset; frame 1 takes secondFrameParams.
                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(firstFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                } else if (frameCount == 3) {

                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    // In three-frame layouts 6 and 7, the middle frame takes secondFrameParams and
                    // the outer frames share firstFrameParams.
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(firstFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }
                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                } else if (frameCount == 4) {

                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_4).setLayoutParams(firstFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
                    }
                } else if (frameCount == 5) {

                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_4).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_5).setLayoutParams(secondFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fifthWidth, CollageState.fifthHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner4)).setImageBitmap(currentBitmap);
                    }
                }
            } else if (currentFragmentIndex == 7) {
                if (frameCount == 2) {

                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(firstFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                } else if (frameCount == 3) {

                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(firstFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }
                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                } else if (frameCount == 4) {

                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    // Layout 7 with four frames puts the outer frames 1 and 4 on secondFrameParams
                    // and the middle frames on firstFrameParams.
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_4).setLayoutParams(secondFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
                    }
                } else if (frameCount == 5) {

                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    // In five-frame layouts 7 and 8, frames 1 and 2 share firstFrameParams and
                    // frames 3 to 5 share secondFrameParams.
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_4).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_5).setLayoutParams(secondFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fifthWidth, CollageState.fifthHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner4)).setImageBitmap(currentBitmap);
                    }
                }
            } else if (currentFragmentIndex == 8) {
                if (frameCount == 2) {
                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(firstFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                } else if (frameCount == 3) {

                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    // Layouts 8, 9 and 11 with three frames use a third params object, so
                    // thirdFrameParams must be non-null for those layouts. Here the order is
                    // reversed: frame 1 takes third, frame 3 takes first.
                    thirdFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(thirdFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(firstFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }
                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                } else if (frameCount == 4) {

                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    // In four-frame layouts 8, 9 and 10, frames 1 and 2 share secondFrameParams
                    // and frames 3 and 4 share firstFrameParams.
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_4).setLayoutParams(firstFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
                    }

                } else if (frameCount == 5) {

                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_4).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_5).setLayoutParams(secondFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fifthWidth, CollageState.fifthHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner4)).setImageBitmap(currentBitmap);
                    }
                }
            } else if (currentFragmentIndex == 9) {
                if (frameCount == 2) {

                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(firstFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                } else if (frameCount == 3) {

                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    thirdFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    // Same reversed mapping as layout 8 with three frames: frame 1 on
                    // thirdFrameParams, frame 3 on firstFrameParams.
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(thirdFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(firstFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }
                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                } else if (frameCount == 4) {

                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_4).setLayoutParams(firstFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
                    }

                } else if (frameCount == 5) {

                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    thirdFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    // Only layouts 9 and 11 with five frames, and 11 with four, give each frame
                    // its own params object. There fourthFrameParams and fifthFrameParams must be
                    // assigned too.
                    fourthFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    fifthFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    // Each frame N here takes the Nth params object, so margins can be set on all
                    // five independently of each other.
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(thirdFrameParams);
                    findViewById(R.id.image_division2_firstframe_4).setLayoutParams(fourthFrameParams);
                    findViewById(R.id.image_division2_firstframe_5).setLayoutParams(fifthFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fifthWidth, CollageState.fifthHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner4)).setImageBitmap(currentBitmap);
                    }
                }
            } else if (currentFragmentIndex == 10) {
                if (frameCount == 2) {

                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(firstFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                } else if (frameCount == 3) {

                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    // Layout 10 with three frames matches layout 0: frame 1 on secondFrameParams,
                    // the rest on firstFrameParams.
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(firstFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }
                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                } else if (frameCount == 4) {

                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_4).setLayoutParams(firstFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
                    }

                } else if (frameCount == 5) {

                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_4).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_5).setLayoutParams(secondFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fifthWidth, CollageState.fifthHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner4)).setImageBitmap(currentBitmap);
                    }
                }
            } else if (currentFragmentIndex == 11) {
                if (frameCount == 2) {

                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(firstFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                } else if (frameCount == 3) {

                    // Layout 11 with three frames sets all three objects, then hands frame 1
                    // secondFrameParams and frame 2 firstFrameParams.
                    thirdFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(thirdFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }
                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                } else if (frameCount == 4) {

                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    // Layout 11 with four frames gives each frame its own object in order, unlike
                    // the other four-frame layouts, which share two.
                    thirdFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    fourthFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(thirdFrameParams);
                    findViewById(R.id.image_division2_firstframe_4).setLayoutParams(fourthFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
                    }
                } else if (frameCount == 5) {

                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    thirdFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    fourthFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    fifthFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    // As in layout 9, frame N takes the Nth params object.
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(thirdFrameParams);
                    findViewById(R.id.image_division2_firstframe_4).setLayoutParams(fourthFrameParams);
                    findViewById(R.id.image_division2_firstframe_5).setLayoutParams(fifthFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fifthWidth, CollageState.fifthHeight, CollageState.cornerRadius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner4)).setImageBitmap(currentBitmap);
                    }
                }
            }

        }

        // Nothing happens on touch start or stop, because the margin is applied on every progress
        // step. Each step can allocate up to five new overlay bitmaps.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };


	/*
	 * Collage editor screen. The "tell" extra picks one of four frame fragments, and this screen hosts
	 * the bottom menus: background size, corners, frames, overlays, stickers, text and color effects.
	 * Much of its state sits in static fields and in CollageState, so other classes can read it and it
	 * outlives this instance.
	 */
	static Dialog alertDialog;
	/**
	 * selectedEffect is static. A value of 0 blocks the color effects panel.
	 */
	public static int selectedEffect;
	static ArrayList<ImageButton> buttonList;
	public static Dialog dialog;
	/**
	 * appContext holds the application context, so it stays usable after this activity is gone.
	 */
	public static Context appContext;
	public static Animation slideUpAnimation;
	public static Animation rotateAnimation;
	public static Animation shakeAnimation;
	public static Animation fadeOutAnimation;
	/**
	 * currentMode is 0 before any panel opens. It is static, so other classes see it and it
	 * persists while the process lives. The text button writes defaultMode (7).
	 */
	public static int currentMode = 0;
	public static int defaultMode = 7;
	RelativeLayout collageLayout;
	RelativeLayout secondCollageLayout;
	RelativeLayout mainLayout;
	ImageView backgroundImage;
	Button bgColorButton;
	Button bgSizeButton;
	Button cornerButton;
	Button framesButton;
	Button overlayButton;
	Button stickersButton;
	Button textButton;
	HorizontalScrollView mainMenu;
	ImageView overlayItem1;
	ImageView overlayItem28;
	ImageView overlayItem29;
	ImageView overlayItem30;
	ImageView overlayItem31;
	ImageView overlayItem32;
	ImageView overlayItem33;
	HorizontalScrollView frameMenu;
	RelativeLayout canvasLayout;
	HomeActivity.MultiTouchListener touchListener;
	HorizontalScrollView borderMenu;
	HorizontalScrollView styleMenuOne;
	HorizontalScrollView styleMenuTwo;
	HorizontalScrollView styleMenuThree;
	HorizontalScrollView styleMenuFour;
	HorizontalScrollView styleMenuFive;
	HorizontalScrollView styleMenuSix;
	HorizontalScrollView styleMenuSeven;
	HorizontalScrollView styleMenuEight;
	HorizontalScrollView styleMenuNine;
	HorizontalScrollView styleMenuTen;
	FragmentTransaction fragmentTransaction;
	RelativeLayout fragmentLayout;
	ImageView overlayItem2;
	ImageView overlayItem3;
	ImageView overlayItem4;
	ImageView overlayItem5;
	ImageView overlayItem6;
	ImageView overlayItem7;
	ImageView overlayItem8;
	ImageView overlayItem9;
	ImageView overlayItem10;
	ImageView overlayItem11;
	ImageView overlayItem12;
	ImageView overlayItem13;
	ImageView overlayItem14;
	ImageView overlayItem15;
	ImageView overlayItem16;
	ImageView overlayItem17;
	ImageView overlayItem18;
	ImageView overlayItem19;
	ImageView overlayItem20;
	ImageView overlayItem21;
	ImageView overlayItem22;
	ImageView overlayItem23;
	ImageView overlayItem24;
	ImageView overlayItem25;
	ImageView overlayItem26;
	ImageView overlayItem27;
	Button colorEffectsButton;
	Button backgroundsButton;
	HorizontalScrollView stickerMenu;
	ImageView frameView1;
	ImageView frameView2;
	ImageView frameView3;
	ImageView frameView4;
	ImageView frameView5;
	ImageView frameView6;
	ImageView frameView7;
	ImageView frameView8;
	ImageView frameView9;
	ImageView frameView10;
	ImageView frameView11;
	ImageView frameView12;
	ImageView frameView13;
	ImageView frameView14;
	ImageView frameView15;
	ImageView frameView16;
	ImageView frameView17;
	ImageView frameView18;
	ImageView frameView19;
	ImageView frameView20;
	ImageView frameView21;
	LinearLayout rowLayout1;
	LinearLayout rowLayout2;
	LinearLayout rowLayout3;
	LinearLayout rowLayout4;
	LinearLayout rowLayout5;
	LinearLayout rowLayout6;
	LinearLayout rowLayout7;
	LinearLayout rowLayout8;
	LinearLayout rowLayout9;
	LinearLayout rowLayout10;
	LinearLayout rowLayout11;
	HorizontalScrollView subMenu;
	ImageView stickerView1;
	ImageView stickerView2;
	ImageView stickerView3;
	ImageView stickerView4;
	ImageView stickerView5;
	ImageView stickerView6;
	ImageView stickerView7;
	ImageView stickerView8;
	ImageView stickerView9;
	ImageView stickerView10;
	ImageButton backButton;
	Bitmap stickerBitmap;
	Bitmap stickerScaledBitmap;
	Drawable stickerBackground;
	LinearLayout panelOne;
	LinearLayout cornerSeekbarLayout;
	LinearLayout bgViewLayout;
	LoadingDialogFragment progressDialog;
	HomeActivity.ImageLoader thumbAdapter;
	Layer activeLayer;
	SeekBar overlaySeekBar;
	RelativeLayout overlaySeekLayout;
	ShapeDrawable progressShape;
	private Animation slideRightOutFadeAnimation;
	private Animation slideLeftInFadeAnimation;
	private Animation slideRightOutLoadedAnimation;
	private SharedPreferences preferences;
	private ArrayList<PhotoState> galleryItems;
	private BaseCache templateStore;
	private com.velradex.the.photo.collage.imageloader.ImageLoader gridStore;
	private Gallery gallery;
	private int[] grid2Resources;
	private int[] grid3Resources;
	private int[] grid4Resources;
	private int[] grid5Resources;
	private int[] animalResources;
	private int[] birthdayResources;
	private int[] flowerResources;
	private int[] friendResources;
	private int[] fruitResources;
	private int[] loveResources;
	private int[] monsterResources;
	private int[] smileyResources;
	private int[] spectaclesResources;
	private int[] tatooResources;
	private Bitmap colorEffectBitmap;
	private Bitmap colorEffectThumb;
	private int filterMode;
	/**
	 * These hold the display height and width in pixels, set once in onCreate. They are not touch
	 * positions.
	 */
	int lastTouchX;
	int lastTouchY;
	String sharePath;
	/**
	 * 0 is the resource id passed when the empty overlay is chosen.
	 */
	int defaultOverlayImage = 0;

	// Mode values stored in currentMode while a panel is open
	private int stateNew = 1;
	private int stateEdit = 2;
	private int stateSave = 3;
	private int stateShare = 5;
	private int stateCrop = 6;
	private int stateRotate = 8;
	private int stateFilter = 14;
	private int stateFrame = 15;
	private int stateSticker = 16;
	private int stateText = 17;
	private int stateShape = 18;
	private int stateBorder = 19;
	private int stateEffect = 20;
	private int stateBackground = 21;
	private int stateUndo = 22;
	private int stateRedo = 23;
	private int stateReset = 24;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.collage);
		ScrapBookActivity.initialized = true;
		galleryItems = new ArrayList<PhotoState>();
		templateStore = new BaseCache();

		thumbAdapter = new ImageLoader(galleryItems);

		gallery = (Gallery) findViewById(R.id.gallery);

		gallery.setAdapter(thumbAdapter);

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedIndex = position;

				Bitmap bitmap = null;

				// Position 0 is the "no image" entry. The background falls back to
				// CollageState.backgroundColor and the stored bitmap is cleared.
				if (position == 0) {
					View someView = findViewById(R.id.linny);
					someView.setBackgroundColor(CollageState.backgroundColor);
					CollageState.backgroundBitmap = null;
				}

				else {
					PhotoState item = galleryItems.get(position);

					// Ready items carry a drawable resource id in getIndex(). All other items
					// carry a file path in getLabel().
					if (item.isReady()) {
						bitmap = android.graphics.BitmapFactory
								.decodeResource(getResources(), item.getIndex());

					} else {
						try {
							bitmap = android.graphics.BitmapFactory
									.decodeFile(item.getLabel());
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					// decodeFile returns null when a file cannot be read or decoded. In that case
					// the background and CollageState.backgroundBitmap keep their previous values.
					if (bitmap != null) {
						// View.setBackground exists from API 16 on. Older releases only offer the
						// deprecated setBackgroundDrawable.
						if (Build.VERSION.SDK_INT > 16) {
							findViewById(R.id.linny).setBackground(
									new BitmapDrawable(getResources(), bitmap));
						} else {
							findViewById(R.id.linny)
									.setBackgroundDrawable(
											new BitmapDrawable(getResources(),
													bitmap));
						}

						CollageState.backgroundBitmap = bitmap;

					}

				}
			}

		});

		gridStore = new com.velradex.the.photo.collage.imageloader.ImageLoader(getApplicationContext());
		progressDialog = new LoadingDialogFragment();

		// The launching intent must carry extras. "tell" is the photo count, 2 to 5. Any other
		// value, including 0 when the key is absent, adds no fragment and leaves the frame
		// thumbnails blank.
		Bundle extras = getIntent().getExtras();
		frameCount = extras.getInt("tell");
		selectedEffect = 0;

		if (frameCount == 2) {
			Layer fragment = new Layer();
			fragmentManager = getFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
			// Each fragment is tagged with its photo count so it can be found in the fragment
			// manager by tag.
			fragmentTransaction.add(R.id.fragment_layout, fragment, "2f1");
			fragmentTransaction.commit();

		} else if (frameCount == 3) {
			DivisionFragment fragment = new DivisionFragment();
			fragmentManager = getFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.fragment_layout, fragment, "3f1");
			fragmentTransaction.commit();

		} else if (frameCount == 4) {
			PhotoEditFragment fragment = new PhotoEditFragment();
			fragmentManager = getFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.fragment_layout, fragment, "4f1");
			fragmentTransaction.commit();

		} else if (frameCount == 5) {
			FiveFrameFragment fragment = new FiveFrameFragment();
			fragmentManager = getFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.fragment_layout, fragment, "5f1");
			fragmentTransaction.commit();

		}
		activeLayer = new  Layer();

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		backButton = (ImageButton) findViewById(R.id.option);

		slideRightOutLoadedAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(),
				com.velradex.the.photo.collage.R.anim.slide_right_out);
		panelOne = (LinearLayout) findViewById(com.velradex.the.photo.collage.R.id.size_seekbar);
		cornerSeekbarLayout = (LinearLayout) findViewById(com.velradex.the.photo.collage.R.id.corner_seekbar);
		collageLayout = (RelativeLayout) findViewById(R.id.suresh1);
		secondCollageLayout = (RelativeLayout) findViewById(R.id.suresh2);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// lastTouchX gets the display height and lastTouchY gets the display width, both in
		// pixels. Every thumbnail size and seek bar range below is derived from these two values.
		lastTouchX = metrics.heightPixels;
		lastTouchY = metrics.widthPixels;
		bgViewLayout = (LinearLayout) findViewById(R.id.bg_view);
		progressShape = new ShapeDrawable(new RectShape());

		firstFrameParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		secondFrameParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		thirdFrameParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		fourthFrameParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		fifthFrameParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		subMenu = (HorizontalScrollView) findViewById(R.id.stickers_view);

		grid2Resources = new int[] { R.mipmap.grid2a, R.mipmap.grid2b, 
				R.mipmap.grid2c, R.mipmap.grid2d, R.mipmap.grid2e,
				R.mipmap.grid2f, R.mipmap.grid2g, R.mipmap.grid2h,
				R.mipmap.grid2i, R.mipmap.grid2j, R.mipmap.grid2k,
				R.mipmap.grid2l };

		grid3Resources = new int[] { R.mipmap.grid3a, R.mipmap.grid3b,
				R.mipmap.grid3d, R.mipmap.grid3c, R.mipmap.grid3e,
				R.mipmap.grid3f, R.mipmap.grid3g, R.mipmap.grid3h,
				R.mipmap.grid3i, R.mipmap.grid3j, R.mipmap.grid3k,
				R.mipmap.grid3l };

		grid4Resources = new int[] { R.mipmap.grid4a, R.mipmap.grid4b,
				R.mipmap.grid4c, R.mipmap.grid4d, R.mipmap.grid4e,
				R.mipmap.grid4f, R.mipmap.grid4g, R.mipmap.grid4h,
				R.mipmap.grid4i, R.mipmap.grid4j, R.mipmap.grid4k,
				R.mipmap.grid4l };

		grid5Resources = new int[] { R.mipmap.grid5a, R.mipmap.grid5b,
				R.mipmap.grid5c, R.mipmap.grid5d, R.mipmap.grid5e,
				R.mipmap.grid5f, R.mipmap.grid5g, R.mipmap.grid5h,
				R.mipmap.grid5i, R.mipmap.grid5j, R.mipmap.grid5k,
				R.mipmap.grid5l };



		canvasLayout = (RelativeLayout) findViewById(R.id.framelayout);
		bgColorButton = (Button) findViewById(R.id.bg_color);
		bgSizeButton = (Button) findViewById(R.id.bg_size);
		cornerButton = (Button) findViewById(R.id.corner);
		framesButton = (Button) findViewById(R.id.frames);
		overlayButton = (Button) findViewById(R.id.overlay);
		backgroundsButton = (Button) findViewById(R.id.backgrounds);
		stickersButton = (Button) findViewById(R.id.stickers);

		fragmentLayout = (RelativeLayout) findViewById(R.id.fragment_layout);

		textButton = (Button) findViewById(R.id.text);


		colorEffectsButton = (Button) findViewById(R.id.color_effects);

		touchListener = new MultiTouchListener();

		mainMenu = (HorizontalScrollView) findViewById(R.id.horizontal_scrollview);
		showAnim = AnimationUtils.loadAnimation(
				getApplicationContext(),
				com.velradex.the.photo.collage.R.anim.slide_up);
		hideAnim = AnimationUtils.loadAnimation(
				getApplicationContext(),
				com.velradex.the.photo.collage.R.anim.slide_down);

		slideLeftInFadeAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(),
				com.velradex.the.photo.collage.R.anim.slide_left_in);
		slideRightOutFadeAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(),
				com.velradex.the.photo.collage.R.anim.slide_right_out);



		rowLayout1 = (LinearLayout) findViewById(R.id.horizontal_frames);
		rowLayout2 = (LinearLayout) findViewById(R.id.animal_layout);
		rowLayout3 = (LinearLayout) findViewById(R.id.birthday_layout);
		rowLayout4 = (LinearLayout) findViewById(R.id.flower_layout);
		rowLayout5 = (LinearLayout) findViewById(R.id.friend_layout);
		rowLayout6 = (LinearLayout) findViewById(R.id.fruit_layout);
		rowLayout7 = (LinearLayout) findViewById(R.id.love_layout);
		rowLayout8 = (LinearLayout) findViewById(R.id.monster_layout);
		rowLayout9 = (LinearLayout) findViewById(R.id.smiley_layout);
		rowLayout10 = (LinearLayout) findViewById(R.id.spectacles_layout);
		rowLayout11 = (LinearLayout) findViewById(R.id.tatoo_layout);


		stickerMenu = (HorizontalScrollView) findViewById(R.id.color_effects_view);


		overlaySeekBar = (SeekBar) findViewById(R.id.overlay_seekbar);
		overlaySeekLayout = (RelativeLayout) findViewById(R.id.overlay_seek_lay);
		overlayButton = (Button) findViewById(R.id.overlay);

		// rotateAnimation and shakeAnimation load slide_left_in and slide_right_out. This
		// activity's AnimationListener callbacks receive events from all four animations.
		slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
		slideUpAnimation.setAnimationListener(this);
		rotateAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_left_in);
		rotateAnimation.setAnimationListener(this);

		shakeAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_right_out);
		shakeAnimation.setAnimationListener(this);
		fadeOutAnimation = AnimationUtils
				.loadAnimation(this, R.anim.zoomout);
		fadeOutAnimation.setAnimationListener(this);
		appContext = getApplicationContext();
		mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
		backgroundImage = (ImageView) findViewById(R.id.effect_image);

		// alertDialog is static and is rebuilt on every onCreate, so the handlers below always
		// close the dialog created for this instance.
		alertDialog = null;
		alertDialog = new Dialog(this,
				R.style.DialogSlideAnimationTopDown);
		// Feature id 1 is Window.FEATURE_NO_TITLE. It has to be requested before setContentView,
		// because the window rejects feature requests once content is set.
		alertDialog.requestWindowFeature(1);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.alert_dialog, null);
		alertDialog.setContentView(dialogView);
		alertDialog.setCancelable(true);
		// ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// 17 is Gravity.CENTER, the combination of CENTER_HORIZONTAL and CENTER_VERTICAL.
		alertDialog.getWindow().setGravity(Gravity.CENTER);
		Button no = (Button) dialogView.findViewById(R.id.no);
		Button yes = (Button) dialogView.findViewById(R.id.yes);

		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});

		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
				// Confirming removes whatever view the touch listener last held as its target from
				// the canvas.
				canvasLayout.removeView(touchListener.touchedView);
			}
		});
		
		
		backgroundsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentMode = stateReset;
				
				mainMenu.startAnimation(hideAnim);
				mainMenu.setVisibility(View.INVISIBLE);
				
				bgViewLayout.startAnimation(showAnim);
				bgViewLayout.setVisibility(View.VISIBLE);

			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InterstitialAds.show(HomeActivity.this,
						new InterstitialAds.Callback() {
							@Override
							public void onClosed() {
								// runOnUiThread keeps the view capture on the main thread
								// whichever thread onClosed arrives on. Capture, save and the
								// share screen all start only after the interstitial closes.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {

										CollageState.capturedBitmap = captureView(mainLayout);

										sharePath = saveBitmap(CollageState.capturedBitmap);
										if (sharePath == null) {
											Toast.makeText(getApplicationContext(),
													"Unable to save the collage",
													Toast.LENGTH_SHORT).show();
											return;
										}

										
											Intent intent = new Intent(
													getApplicationContext(),
													ShareActivity.class);
											// ShareActivity receives the saved file path under
											// "share_path".
											intent.putExtra("share_path",
													sharePath);

											intent.putExtra("isFrom", false);
											startActivity(intent);
									}
								});
							}
						});

			}
		});


		bgColorButton.setOnClickListener(this);


		bgSizeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				currentMode = stateNew;
				
				backButton.setVisibility(View.INVISIBLE);
				
				mainMenu.startAnimation(hideAnim);
				mainMenu.setVisibility(View.INVISIBLE);

				panelOne.startAnimation(showAnim);
				panelOne.setVisibility(View.VISIBLE);

			}
		});

	

		cornerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentMode = stateEdit;
				backButton.setVisibility(View.INVISIBLE);
				
				mainMenu.startAnimation(hideAnim);
				mainMenu.setVisibility(View.INVISIBLE);
				

				cornerSeekbarLayout.startAnimation(showAnim);
				cornerSeekbarLayout.setVisibility(View.VISIBLE);
			}
		});


		framesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backButton.setVisibility(View.INVISIBLE);
				borderMenu = (HorizontalScrollView) findViewById(R.id.frames_view);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						lastTouchY/6, lastTouchX/6);
				params.leftMargin = lastTouchY / 43;
				params.rightMargin = lastTouchY / 43;
				params.topMargin = 5;
				params.bottomMargin = 5;

				// Clearing the row first lets the panel be reopened without stacking a second set
				// of thumbnails.
				rowLayout1.removeAllViews();

				// The bound 12 matches the length of every grid array. The position k is the index
				// passed to showFragment, not the letter in the resource name, so reordering an
				// array changes which layout a thumbnail opens.
				for (int k = 0; k < 12; k++) {
					ImageButton subBorderView = new ImageButton(
							getApplicationContext());

					// If frameCount is outside 2-5, the button is added with no image.
					if (frameCount == 2) {
						subBorderView.setImageResource(grid2Resources[k]);
					} else if (frameCount == 3) {
						subBorderView.setImageResource(grid3Resources[k]);
					} else if (frameCount == 4) {
						subBorderView.setImageResource(grid4Resources[k]);
					} else if (frameCount == 5) {
						subBorderView.setImageResource(grid5Resources[k]);
					}
					
					
					subBorderView.setLayoutParams(params);
					subBorderView.setBackgroundResource(R.color.Transparent);
					subBorderView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					rowLayout1.addView(subBorderView);

					// k changes on every pass, so each button captures its own final copy of the
					// index.
					final int point = k;
					subBorderView
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									selectedIndex = point;
									showFragment(frameCount, selectedIndex);
								}
							});
				}
				currentMode = stateShare;
				mainMenu.startAnimation(hideAnim);
				mainMenu.setVisibility(View.INVISIBLE);

				borderMenu.startAnimation(showAnim);
				borderMenu.setVisibility(View.VISIBLE);

			}
		});

		overlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backButton.setVisibility(View.INVISIBLE);
				frameMenu = (HorizontalScrollView) findViewById(R.id.overlay_view);
				overlayItem1 = (ImageView) findViewById(R.id.overlay_1);
				overlayItem2 = (ImageView) findViewById(R.id.overlay_2);
				overlayItem3 = (ImageView) findViewById(R.id.overlay_3);
				overlayItem4 = (ImageView) findViewById(R.id.overlay_4);
				overlayItem5 = (ImageView) findViewById(R.id.overlay_5);
				overlayItem6 = (ImageView) findViewById(R.id.overlay_6);
				overlayItem7 = (ImageView) findViewById(R.id.overlay_7);
				overlayItem8 = (ImageView) findViewById(R.id.overlay_8);
				overlayItem9 = (ImageView) findViewById(R.id.overlay_9);
				overlayItem10 = (ImageView) findViewById(R.id.overlay_10);
				overlayItem11 = (ImageView) findViewById(R.id.overlay_11);
				overlayItem12 = (ImageView) findViewById(R.id.overlay_12);
				overlayItem13 = (ImageView) findViewById(R.id.overlay_13);
				overlayItem14 = (ImageView) findViewById(R.id.overlay_14);
				overlayItem15 = (ImageView) findViewById(R.id.overlay_15);
				overlayItem16 = (ImageView) findViewById(R.id.overlay_16);
				overlayItem17 = (ImageView) findViewById(R.id.overlay_17);
				overlayItem18 = (ImageView) findViewById(R.id.overlay_18);
				overlayItem19 = (ImageView) findViewById(R.id.overlay_19);
				overlayItem20 = (ImageView) findViewById(R.id.overlay_20);
				overlayItem21 = (ImageView) findViewById(R.id.overlay_21);
				overlayItem22 = (ImageView) findViewById(R.id.overlay_22);
				overlayItem23 = (ImageView) findViewById(R.id.overlay_23);
				overlayItem24 = (ImageView) findViewById(R.id.overlay_24);
				overlayItem25 = (ImageView) findViewById(R.id.overlay_25);
				overlayItem26 = (ImageView) findViewById(R.id.overlay_26);
				overlayItem27 = (ImageView) findViewById(R.id.overlay_27);
				overlayItem28 = (ImageView) findViewById(R.id.overlay_28);
				overlayItem29 = (ImageView) findViewById(R.id.overlay_29);
				overlayItem30 = (ImageView) findViewById(R.id.overlay_30);
				overlayItem31 = (ImageView) findViewById(R.id.overlay_31);
				overlayItem32 = (ImageView) findViewById(R.id.overlay_32);
				overlayItem33 = (ImageView) findViewById(R.id.overlay_33);

				currentMode = stateSave;
				mainMenu.startAnimation(hideAnim);
				mainMenu.setVisibility(View.INVISIBLE);

				frameMenu.startAnimation(showAnim);
				frameMenu.setVisibility(View.VISIBLE);

				overlaySeekLayout.startAnimation(showAnim);
				overlaySeekLayout.setVisibility(View.VISIBLE);

				overlaySeekBar.setOnSeekBarChangeListener(alphaSeekListener);

				// These listeners are set again each time the panel opens. setOnClickListener
				// replaces the previous listener, so repeated opens do not add duplicates.
				overlayItem1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(defaultOverlayImage);
						// Storing 0 records "no overlay", so onCreate skips the restore step.
						CollageState.overlayResource = 0;
					}
				});

				// Item N applies drawable image(N-1), and item 1 is the empty choice. The
				// ImageView and CollageState are updated together so that the restore in onCreate
				// matches what was on screen.
				overlayItem2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage.setImageResource(R.drawable.image1);
						CollageState.overlayResource = R.drawable.image1;
					}
				});

				overlayItem3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage.setImageResource(R.drawable.image2);
						CollageState.overlayResource = R.drawable.image2;
					}
				});

				overlayItem4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage.setImageResource(R.drawable.image3);
						CollageState.overlayResource = R.drawable.image3;
					}
				});

				overlayItem5.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage.setImageResource(R.drawable.image4);
						CollageState.overlayResource = R.drawable.image4;
					}
				});
				overlayItem6.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage.setImageResource(R.drawable.image5);
						CollageState.overlayResource = R.drawable.image5;
					}
				});
				overlayItem7.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage.setImageResource(R.drawable.image6);
						CollageState.overlayResource = R.drawable.image6;
					}
				});
				overlayItem8.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage.setImageResource(R.drawable.image7);
						CollageState.overlayResource = R.drawable.image7;
					}
				});
				overlayItem9.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage.setImageResource(R.drawable.image8);
						CollageState.overlayResource = R.drawable.image8;
					}
				});
				overlayItem10.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage.setImageResource(R.drawable.image9);
						CollageState.overlayResource = R.drawable.image9;
					}
				});
				overlayItem11.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image10);
						CollageState.overlayResource = R.drawable.image10;
					}
				});
				overlayItem12.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image11);
						CollageState.overlayResource = R.drawable.image11;
					}
				});
				overlayItem13.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image12);
						CollageState.overlayResource = R.drawable.image12;
					}
				});
				overlayItem14.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image13);
						CollageState.overlayResource = R.drawable.image13;
					}
				});
				overlayItem15.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image14);
						CollageState.overlayResource = R.drawable.image14;
					}
				});
				overlayItem16.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image15);
						CollageState.overlayResource = R.drawable.image15;
					}
				});
				overlayItem17.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image16);
						CollageState.overlayResource = R.drawable.image16;
					}
				});
				overlayItem18.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image17);
						CollageState.overlayResource = R.drawable.image17;
					}
				});
				overlayItem19.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image18);
						CollageState.overlayResource = R.drawable.image18;
					}
				});
				overlayItem20.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image19);
						CollageState.overlayResource = R.drawable.image19;
					}
				});
				overlayItem21.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image20);
						CollageState.overlayResource = R.drawable.image20;
					}
				});
				overlayItem22.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image21);
						CollageState.overlayResource = R.drawable.image21;
					}
				});
				overlayItem23.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image22);
						CollageState.overlayResource = R.drawable.image22;
					}
				});
				overlayItem24.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image23);
						CollageState.overlayResource = R.drawable.image23;
					}
				});
				overlayItem25.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image24);
						CollageState.overlayResource = R.drawable.image24;
					}
				});
				overlayItem26.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image25);
						CollageState.overlayResource = R.drawable.image25;
					}
				});
				overlayItem27.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image26);
						CollageState.overlayResource = R.drawable.image26;
					}
				});
				overlayItem28.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image27);
						CollageState.overlayResource = R.drawable.image27;
					}
				});
				overlayItem29.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image28);
						CollageState.overlayResource = R.drawable.image28;
					}
				});
				overlayItem30.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image29);
						CollageState.overlayResource = R.drawable.image29;
					}
				});
				overlayItem31.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image30);
						CollageState.overlayResource = R.drawable.image30;
					}
				});
				overlayItem32.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image31);
						CollageState.overlayResource = R.drawable.image31;
					}
				});
				overlayItem33.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image32);
						CollageState.overlayResource = R.drawable.image32;
					}
				});

			}
		});

		stickersButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentMode = stateCrop;
				
				backButton.setVisibility(View.INVISIBLE);
				mainMenu.startAnimation(hideAnim);
				mainMenu.setVisibility(View.INVISIBLE);
			
				subMenu.startAnimation(showAnim);
				subMenu.setVisibility(View.VISIBLE);
				
				// The border behind every sticker button is scaled to the same square as the
				// sticker thumbnails, width/6. One drawable instance is set on all of them.
				stickerBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.sticker_border);
				stickerScaledBitmap = Bitmap.createScaledBitmap(
						stickerBitmap, lastTouchY/6, lastTouchY/6, true);
				stickerBackground = new BitmapDrawable(getResources(),
						stickerScaledBitmap);

				stickerView1 = (ImageView) findViewById(R.id.sticker_1);
				stickerView2 = (ImageView) findViewById(R.id.sticker_2);
				stickerView3 = (ImageView) findViewById(R.id.sticker_3);
				stickerView4 = (ImageView) findViewById(R.id.sticker_4);
				stickerView5 = (ImageView) findViewById(R.id.sticker_5);
				stickerView6 = (ImageView) findViewById(R.id.sticker_6);
				stickerView7 = (ImageView) findViewById(R.id.sticker_7);
				stickerView8 = (ImageView) findViewById(R.id.sticker_8);
				stickerView9 = (ImageView) findViewById(R.id.sticker_9);
				stickerView10 = (ImageView) findViewById(R.id.sticker_10);

				animalResources = new int[] { R.drawable.animal_1,
						R.drawable.animal_2, R.drawable.animal_3,
						R.drawable.animal_4, R.drawable.animal_5,
						R.drawable.animal_6, R.drawable.animal_7,
						R.drawable.animal_8, R.drawable.animal_9,
						R.drawable.animal_10, R.drawable.animal_11 };

				birthdayResources = new int[] { R.drawable.birthday_1,
						R.drawable.birthday_2, R.drawable.birthday_3,
						R.drawable.birthday_4, R.drawable.birthday_5,
						R.drawable.birthday_6, R.drawable.birthday_7,
						R.drawable.birthday_8, R.drawable.birthday_9,
						R.drawable.birthday_10, R.drawable.birthday_11,
						R.drawable.birthday_12, R.drawable.birthday_13,
						R.drawable.birthday_14, R.drawable.birthday_15 };

				flowerResources = new int[] { R.drawable.flower_1,
						R.drawable.flower_2, R.drawable.flower_3,
						R.drawable.flower_4, R.drawable.flower_5,
						R.drawable.flower_6, R.drawable.flower_7,
						R.drawable.flower_8, R.drawable.flower_9 };

				friendResources = new int[] { R.drawable.friend_1,
						R.drawable.friend_2, R.drawable.friend_3,
						R.drawable.friend_4, R.drawable.friend_5,
						R.drawable.friend_6, R.drawable.friend_7,
						R.drawable.friend_8, R.drawable.friend_9,
						R.drawable.friend_10, R.drawable.friend_11 };

				fruitResources = new int[] { R.drawable.fruit_1,
						R.drawable.fruit_2, R.drawable.fruit_3,
						R.drawable.fruit_4, R.drawable.fruit_5,
						R.drawable.fruit_6, R.drawable.fruit_7,
						R.drawable.fruit_8, R.drawable.fruit_9,
						R.drawable.fruit_10 };

				loveResources = new int[] { R.drawable.love_1,
						R.drawable.love_2, R.drawable.love_3,
						R.drawable.love_4, R.drawable.love_5,
						R.drawable.love_6, R.drawable.love_7,
						R.drawable.love_8, R.drawable.love_9,
						R.drawable.love_10, R.drawable.love_11,
						R.drawable.love_12 };

				monsterResources = new int[] { R.drawable.monster_1,
						R.drawable.monster_2, R.drawable.monster_3,
						R.drawable.monster_4, R.drawable.monster_5,
						R.drawable.monster_6, R.drawable.monster_7,
						R.drawable.monster_8, R.drawable.monster_9,
						R.drawable.monster_10 };

				smileyResources = new int[] { R.drawable.smiley_1,
						R.drawable.smiley_2, R.drawable.smiley_3,
						R.drawable.smiley_4, R.drawable.smiley_5,
						R.drawable.smiley_6, R.drawable.smiley_7,
						R.drawable.smiley_8, R.drawable.smiley_9,
						R.drawable.smiley_10, R.drawable.smiley_11,
						R.drawable.smiley_12, R.drawable.smiley_13,
						R.drawable.smiley_14, R.drawable.smiley_15 };

				spectaclesResources = new int[] { R.drawable.spectacles_1,
						R.drawable.spectacles_2, R.drawable.spectacles_3,
						R.drawable.spectacles_4, R.drawable.spectacles_5,
						R.drawable.spectacles_6, R.drawable.spectacles_7,
						R.drawable.spectacles_8 };

				tatooResources = new int[] { R.drawable.tatoo_1,
						R.drawable.tatoo_2, R.drawable.tatoo_3,
						R.drawable.tatoo_4, R.drawable.tatoo_5,
						R.drawable.tatoo_6 };

				stickerView1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
		
						currentMode = stateFilter;
						styleMenuOne = (HorizontalScrollView) findViewById(R.id.animal_view);


						subMenu.startAnimation(hideAnim);
						subMenu.setVisibility(View.INVISIBLE);


						styleMenuOne.startAnimation(showAnim);
						styleMenuOne.setVisibility(View.VISIBLE);

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						

						// Clearing the row first lets the category be reopened without duplicating
						// its buttons.
						rowLayout2.removeAllViews();

						// k must stay below animalResources.length, because the same index is read
						// again when a button is tapped. The same rule applies to every sticker
						// row below.
						for (int k = 0; k < 10; k++) {
							ImageButton subStickerView = new ImageButton(
									getApplicationContext());
							Bitmap stickerBitmapRes = BitmapFactory
									.decodeResource(getResources(),
											animalResources[k]);
							// Stickers are shown as squares one sixth of the display width wide,
							// e.g. 180x180 px on a 1080 px wide display.
							Bitmap stickerResScaled = Bitmap
									.createScaledBitmap(stickerBitmapRes,
											lastTouchY/6, lastTouchY/6, true);
							subStickerView
									.setImageBitmap(stickerResScaled);
							subStickerView.setPadding(20, 20, 20, 20);
							subStickerView.setLayoutParams(params);
							if (Build.VERSION.SDK_INT >= 16) {
								subStickerView.setBackground(stickerBackground);
							} else {
								subStickerView.setBackgroundDrawable(stickerBackground);
							}
							
							subStickerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
							rowLayout2.addView(subStickerView);

							// Each button keeps its own final copy of k. selectedIndex is
							// overwritten on every tap.
							final int point = k;
							subStickerView
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											selectedIndex = point;
											addSticker(animalResources[selectedIndex]);
										}
									});
						}

					}
				});

				stickerView2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						currentMode = stateFrame;
						styleMenuTwo = (HorizontalScrollView) findViewById(R.id.birthday_view);

						subMenu.startAnimation(hideAnim);
						subMenu.setVisibility(View.INVISIBLE);

						styleMenuTwo.startAnimation(showAnim);
						styleMenuTwo.setVisibility(View.VISIBLE);

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);

						rowLayout3.removeAllViews();

						for (int k = 0; k < 14; k++) {
							ImageButton subStickerView = new ImageButton(
									getApplicationContext());

							Bitmap stickerBitmapRes = BitmapFactory
									.decodeResource(getResources(),
											birthdayResources[k]);
							Bitmap stickerResScaled = Bitmap
									.createScaledBitmap(stickerBitmapRes,
											lastTouchY/6, lastTouchY/6, true);
							subStickerView
									.setImageBitmap(stickerResScaled);

							subStickerView.setPadding(20, 20, 20, 20);
							subStickerView.setLayoutParams(params);
							if (Build.VERSION.SDK_INT >= 16) {
								subStickerView.setBackground(stickerBackground);
							} else {
								subStickerView.setBackgroundDrawable(stickerBackground);
							}
							subStickerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
							rowLayout3.addView(subStickerView);

							final int point = k;
							subStickerView
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											selectedIndex = point;
											addSticker(birthdayResources[selectedIndex]);
										}
									});
						}
					}
				});

				stickerView3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						currentMode = stateSticker;
						styleMenuThree = findViewById(R.id.flower_view);

						subMenu.startAnimation(hideAnim);
						subMenu.setVisibility(View.INVISIBLE);

						styleMenuThree.startAnimation(showAnim);
						styleMenuThree.setVisibility(View.VISIBLE);

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);

						rowLayout4.removeAllViews();

						for (int k = 0; k < 8; k++) {

							ImageButton subStickerView = new ImageButton(
									getApplicationContext());
							Bitmap stickerBitmapRes = BitmapFactory
									.decodeResource(getResources(),
											flowerResources[k]);
							// The flower row uses a fixed 80x100 px size and half the padding of
							// the other rows, not the width-based size.
							Bitmap stickerResScaled = Bitmap
									.createScaledBitmap(stickerBitmapRes, 80,
											100, true);
							subStickerView
									.setImageBitmap(stickerResScaled);
							subStickerView.setPadding(10, 10, 10, 10);
							subStickerView.setLayoutParams(params);
							if (Build.VERSION.SDK_INT >= 16) {
								subStickerView.setBackground(stickerBackground);
							} else {
								subStickerView.setBackgroundDrawable(stickerBackground);
							}
							subStickerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
							rowLayout4.addView(subStickerView);

							final int point = k;
							subStickerView
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											selectedIndex = point;
											addSticker(flowerResources[selectedIndex]);
										}
									});
						}
					}
				});

				stickerView4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						currentMode = stateText;
						styleMenuFour = (HorizontalScrollView) findViewById(R.id.friend_view);

						subMenu.startAnimation(hideAnim);
						subMenu.setVisibility(View.INVISIBLE);

						styleMenuFour.startAnimation(showAnim);
						styleMenuFour.setVisibility(View.VISIBLE);

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);

						rowLayout5.removeAllViews();

						for (int k = 0; k < 10; k++) {
							ImageButton subStickerView = new ImageButton(
									getApplicationContext());

							Bitmap stickerBitmapRes = BitmapFactory
									.decodeResource(getResources(),
											friendResources[k]);
							Bitmap stickerResScaled = Bitmap
									.createScaledBitmap(stickerBitmapRes,
											lastTouchY/6, lastTouchY/6, true);
							subStickerView
									.setImageBitmap(stickerResScaled);

							subStickerView.setPadding(20, 20, 20, 20);
							subStickerView.setLayoutParams(params);
							if (Build.VERSION.SDK_INT >= 16) {
								subStickerView.setBackground(stickerBackground);
							} else {
								subStickerView.setBackgroundDrawable(stickerBackground);
							}
							subStickerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
							rowLayout5.addView(subStickerView);

							final int point = k;
							subStickerView
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											selectedIndex = point;
											addSticker(friendResources[selectedIndex]);
										}
									});
						}

					}
				});

				stickerView5.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						currentMode = stateShape;
						styleMenuFive = findViewById(R.id.fruit_view);

						subMenu.startAnimation(hideAnim);
						subMenu.setVisibility(View.INVISIBLE);

						styleMenuFive.startAnimation(showAnim);
						styleMenuFive.setVisibility(View.VISIBLE);

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);

						rowLayout6.removeAllViews();

						for (int k = 0; k < 9; k++) {
							ImageButton subStickerView = new ImageButton(
									getApplicationContext());

							Bitmap stickerBitmapRes = BitmapFactory
									.decodeResource(getResources(),
											fruitResources[k]);
							Bitmap stickerResScaled = Bitmap
									.createScaledBitmap(stickerBitmapRes,
											lastTouchY/6, lastTouchY/6, true);
							subStickerView
									.setImageBitmap(stickerResScaled);

							subStickerView.setPadding(20, 20, 20, 20);
							subStickerView.setLayoutParams(params);
							if (Build.VERSION.SDK_INT >= 16) {
								subStickerView.setBackground(stickerBackground);
							} else {
								subStickerView.setBackgroundDrawable(stickerBackground);
							}
							subStickerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
							rowLayout6.addView(subStickerView);

							final int point = k;
							subStickerView
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											selectedIndex = point;
											addSticker(fruitResources[selectedIndex]);
										}
									});
						}

					}
				});

				stickerView6.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						currentMode = stateBorder;
						styleMenuSix = (HorizontalScrollView) findViewById(R.id.love_view);

						subMenu.startAnimation(hideAnim);
						subMenu.setVisibility(View.INVISIBLE);

						styleMenuSix.startAnimation(showAnim);
						styleMenuSix.setVisibility(View.VISIBLE);

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);

						rowLayout7.removeAllViews();

						for (int k = 0; k < 11; k++) {
							ImageButton subStickerView = new ImageButton(
									getApplicationContext());

							Bitmap stickerBitmapRes = BitmapFactory
									.decodeResource(getResources(),
											loveResources[k]);
							Bitmap stickerResScaled = Bitmap
									.createScaledBitmap(stickerBitmapRes,
											lastTouchY/6, lastTouchY/6, true);
							subStickerView
									.setImageBitmap(stickerResScaled);

							subStickerView.setPadding(20, 20, 20, 20);
							subStickerView.setLayoutParams(params);
							if (Build.VERSION.SDK_INT >= 16) {
								subStickerView.setBackground(stickerBackground);
							} else {
								subStickerView.setBackgroundDrawable(stickerBackground);
							}
							subStickerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
							rowLayout7.addView(subStickerView);

							final int point = k;
							subStickerView
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											selectedIndex = point;
											addSticker(loveResources[selectedIndex]);
										}
									});
						}

					}
				});

				stickerView7.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						currentMode = stateEffect;
						styleMenuSeven = (HorizontalScrollView) findViewById(R.id.monster_view);


						subMenu.startAnimation(hideAnim);
						subMenu.setVisibility(View.INVISIBLE);

						styleMenuSeven.startAnimation(showAnim);
						styleMenuSeven.setVisibility(View.VISIBLE);

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);

						rowLayout8.removeAllViews();

						for (int k = 0; k < 9; k++) {
							ImageButton subStickerView = new ImageButton(
									getApplicationContext());

							Bitmap stickerBitmapRes = BitmapFactory
									.decodeResource(getResources(),
											monsterResources[k]);
							Bitmap stickerResScaled = Bitmap
									.createScaledBitmap(stickerBitmapRes,
											lastTouchY/6, lastTouchY/6, true);
							subStickerView
									.setImageBitmap(stickerResScaled);

							subStickerView.setPadding(20, 20, 20, 20);
							subStickerView.setLayoutParams(params);
							if (Build.VERSION.SDK_INT >= 16) {
								subStickerView.setBackground(stickerBackground);
							} else {
								subStickerView.setBackgroundDrawable(stickerBackground);
							}
							subStickerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
							rowLayout8.addView(subStickerView);

							final int point = k;
							subStickerView
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											selectedIndex = point;
											addSticker(monsterResources[selectedIndex]);
										}
									});
						}

					}
				});

				stickerView8.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						currentMode = stateBackground;
						styleMenuEight = (HorizontalScrollView) findViewById(R.id.smiley_view);
						subMenu.startAnimation(hideAnim);
						subMenu.setVisibility(View.INVISIBLE);
						styleMenuEight.startAnimation(showAnim);
						styleMenuEight.setVisibility(View.VISIBLE);

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);

						rowLayout9.removeAllViews();

						for (int k = 0; k < 14; k++) {
							ImageButton subStickerView = new ImageButton(
									getApplicationContext());

							Bitmap stickerBitmapRes = BitmapFactory
									.decodeResource(getResources(),
											smileyResources[k]);
							Bitmap stickerResScaled = Bitmap
									.createScaledBitmap(stickerBitmapRes,
											lastTouchY/6, lastTouchY/6, true);
							subStickerView
									.setImageBitmap(stickerResScaled);

							subStickerView.setPadding(20, 20, 20, 20);
							subStickerView.setLayoutParams(params);
							if (Build.VERSION.SDK_INT >= 16) {
								subStickerView.setBackground(stickerBackground);
							} else {
								subStickerView.setBackgroundDrawable(stickerBackground);
							}
							subStickerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
							rowLayout9.addView(subStickerView);

							final int point = k;
							subStickerView
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											selectedIndex = point;

											addSticker(smileyResources[selectedIndex]);

										}
									});
						}

					}
				});

				stickerView9.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						currentMode = stateUndo;
						styleMenuNine = (HorizontalScrollView) findViewById(R.id.spectacles_view);

						subMenu.startAnimation(hideAnim);
						subMenu.setVisibility(View.INVISIBLE);

						styleMenuNine.startAnimation(showAnim);
						styleMenuNine.setVisibility(View.VISIBLE);

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);

						rowLayout10.removeAllViews();

						for (int k = 0; k < 7; k++) {
							ImageButton subStickerView = new ImageButton(
									getApplicationContext());

							Bitmap stickerBitmapRes = BitmapFactory
									.decodeResource(getResources(),
											spectaclesResources[k]);
							Bitmap stickerResScaled = Bitmap
									.createScaledBitmap(stickerBitmapRes,
											lastTouchY/6, lastTouchY/6, true);
							subStickerView
									.setImageBitmap(stickerResScaled);

							subStickerView.setPadding(20, 20, 20, 20);
							subStickerView.setLayoutParams(params);
							if (Build.VERSION.SDK_INT >= 16) {
								subStickerView.setBackground(stickerBackground);
							} else {
								subStickerView.setBackgroundDrawable(stickerBackground);
							}
							subStickerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
							rowLayout10.addView(subStickerView);

							final int point = k;
							subStickerView
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											selectedIndex = point;

											addSticker(spectaclesResources[selectedIndex]);

										}
									});
						}

					}
				});

				stickerView10.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						currentMode = stateRedo;
						styleMenuTen = (HorizontalScrollView) findViewById(R.id.tatoo_view);

						subMenu.startAnimation(hideAnim);
						subMenu.setVisibility(View.INVISIBLE);

						styleMenuTen.startAnimation(showAnim);
						styleMenuTen.setVisibility(View.VISIBLE);

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);

						rowLayout11.removeAllViews();

						for (int k = 0; k < 5; k++) {
							ImageButton subStickerView = new ImageButton(
									getApplicationContext());

							Bitmap stickerBitmapRes = BitmapFactory
									.decodeResource(getResources(),
											tatooResources[k]);
							Bitmap stickerResScaled = Bitmap
									.createScaledBitmap(stickerBitmapRes,
											lastTouchY/6, lastTouchY/6, true);
							subStickerView
									.setImageBitmap(stickerResScaled);

							subStickerView.setPadding(20, 20, 20, 20);
							subStickerView.setLayoutParams(params);
							if (Build.VERSION.SDK_INT >= 16) {
								subStickerView.setBackground(stickerBackground);
							} else {
								subStickerView.setBackgroundDrawable(stickerBackground);
							}
							subStickerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
							rowLayout11.addView(subStickerView);

							final int point = k;
							subStickerView
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											selectedIndex = point;

											addSticker(tatooResources[selectedIndex]);

										}
									});
						}

					}
				});

			}
		});

		textButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentMode = defaultMode;
				showTextDialog();
			}
		});

		colorEffectsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// A selectedEffect of 0 keeps the panel closed. onCreate resets it to 0 every time
				// the screen is created.
				if (selectedEffect == 0) {					
					Toast.makeText(getApplicationContext(),
							"please select the gallery image to apply coloreffects",
							Toast.LENGTH_SHORT).show();
				} else {

					currentMode = stateRotate;
					backButton.setVisibility(View.INVISIBLE);
					frameView1 = (ImageView) findViewById(R.id.effect1);
					frameView2 = (ImageView) findViewById(R.id.effect2);
					frameView3 = (ImageView) findViewById(R.id.effect3);
					frameView4 = (ImageView) findViewById(R.id.effect4);
					frameView5 = (ImageView) findViewById(R.id.effect5);
					frameView6 = (ImageView) findViewById(R.id.effect6);
					frameView7 = (ImageView) findViewById(R.id.effect7);

					frameView8 = (ImageView) findViewById(R.id.effect8);
					frameView9 = (ImageView) findViewById(R.id.effect9);
					frameView10 = (ImageView) findViewById(R.id.effect10);
					frameView11 = (ImageView) findViewById(R.id.effect11);
					frameView12 = (ImageView) findViewById(R.id.effect12);
					frameView13 = (ImageView) findViewById(R.id.effect13);
					frameView14 = (ImageView) findViewById(R.id.effect14);
					frameView15 = (ImageView) findViewById(R.id.effect15);
					frameView16 = (ImageView) findViewById(R.id.effect16);
					frameView17 = (ImageView) findViewById(R.id.effect17);
					frameView18 = (ImageView) findViewById(R.id.effect18);
					frameView19 = (ImageView) findViewById(R.id.effect19);
					frameView20 = (ImageView) findViewById(R.id.effect20);
					frameView21 = (ImageView) findViewById(R.id.effect21);

					colorEffectBitmap = BitmapFactory.decodeResource(
							getResources(), R.drawable.color_effect1);
					// The effect previews are built from a 50x50 copy of one sample resource, not
					// from the collage image.
					colorEffectThumb = Bitmap.createScaledBitmap(
							colorEffectBitmap, 50, 50, true);
					applyAllEffects(colorEffectThumb);

					mainMenu.startAnimation(hideAnim);
					mainMenu.setVisibility(View.INVISIBLE);
					stickerMenu.startAnimation(showAnim);
					stickerMenu.setVisibility(View.VISIBLE);

					
					frameView1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 0x77000000 is black at alpha 0x77 (119 of 255, about 47%). SRC_ATOP
							// draws it only over the thumbnail's opaque pixels, which darkens the
							// tapped effect.
							frameView1.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView1.invalidate();
							// The filterMode numbers 1-21 follow the frameViewN numbering.
							filterMode = 1;
							applyEffect();
						}
					});

					frameView2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView2.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView2.invalidate();
							filterMode = 2;
							applyEffect();
						}
					});

					frameView3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView3.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView3.invalidate();
							filterMode = 3;
							applyEffect();
						}
					});

					frameView4.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView4.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView4.invalidate();
							filterMode = 4;
							applyEffect();
						}
					});

					frameView5.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView5.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView5.invalidate();
							filterMode = 5;
							applyEffect();
						}
					});

					frameView6.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView6.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView6.invalidate();
							filterMode = 6;
							applyEffect();
						}
					});

					frameView7.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView7.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView7.invalidate();
							filterMode = 7;
							applyEffect();
						}
					});

					frameView8.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView8.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView8.invalidate();
							filterMode = 8;
							applyEffect();
						}
					});

					frameView9.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView9.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView9.invalidate();
							filterMode = 9;
							applyEffect();
						}
					});
					
					frameView10.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView10.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView10.invalidate();
							filterMode = 10;
							applyEffect();
						}
					});

					frameView11.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView11.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView11.invalidate();
							filterMode = 11;
							applyEffect();
						}
					});

					frameView12.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView12.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView12.invalidate();
							filterMode = 12;
							applyEffect();
						}
					});

					frameView13.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView13.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView13.invalidate();
							filterMode = 13;
							applyEffect();
						}
					});

					frameView14.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView14.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView14.invalidate();
							filterMode = 14;
							applyEffect();
						}
					});

					frameView15.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView15.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView15.invalidate();
							filterMode = 15;
							applyEffect();
						}
					});

					frameView16.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView16.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView16.invalidate();
							filterMode = 16;
							applyEffect();
						}
					});

					frameView17.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView17.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView17.invalidate();
							filterMode = 17;
							applyEffect();
						}
					});

					frameView18.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView18.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView18.invalidate();
							filterMode = 18;
							applyEffect();
						}
					});

					frameView19.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView19.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView19.invalidate();
							filterMode = 19;
							applyEffect();
						}
					});

					frameView20.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView20.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView20.invalidate();
							filterMode = 20;
							applyEffect();
						}
					});

					frameView21.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView21.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView21.invalidate();
							filterMode = 21;
							applyEffect();
						}
					});

				}
			}
		});
		SeekBar sizeBar = (SeekBar) findViewById(R.id.seekBar_size);

		// The size bar runs from 0 to width/10, e.g. 0-108 on a 1080 px wide display. It starts
		// from CollageState.seekProgress so the last value is shown again.
		sizeBar.setMax(lastTouchY/10);
		sizeBar.setProgress(CollageState.seekProgress);		
		// The gradient spans the full display width. The five colors need exactly five positions.
		// Below 0.2 the first color is clamped, so the first fifth is solid pink.
		LinearGradient progressGradient = new LinearGradient(0, 0,
				lastTouchY, 0, new int[] {
						getResources().getColor(R.color.pink),
						getResources().getColor(R.color.Cyan),
						getResources().getColor(R.color.DarkViolet),
						getResources().getColor(R.color.Chocolate),
						getResources().getColor(R.color.pink) }, new float[] {
						0.2f, 0.4f, 0.6f, 0.8f, 1.0f }, Shader.TileMode.CLAMP);
		progressShape.getPaint().setShader(progressGradient);
		sizeBar.setProgressDrawable(progressShape);



		 SeekBar cornerBar = (SeekBar) findViewById(R.id.seekBar_corner);
		 
		 
         // The corner bar runs from 0 to width/5, e.g. 0-216 on a 1080 px wide display, and starts
         // at 15.
         cornerBar.setMax(lastTouchY/5);
		cornerBar.setProgress(15);
		cornerBar.setProgressDrawable(progressShape);

		sizeBar.setOnSeekBarChangeListener(this);
		cornerBar.setOnSeekBarChangeListener(this);
		overlaySeekBar.setOnSeekBarChangeListener(this);
		sizeBar.setOnSeekBarChangeListener(marginSeekListener);

		
		cornerBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					
					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Progress is the corner radius; the corners are redrawn
						// as the size bar redraws them.
						CollageState.cornerRadius = progress;
						marginSeekListener.onProgressChanged(sizeBar, sizeBar.getProgress(), fromUser);
					}
				});

		// A position of 5 out of 10 matches the 0.5 alpha set on the overlay image just below.
		overlaySeekBar.setMax(10);
		overlaySeekBar.setProgress(5);
		overlaySeekBar.setProgressDrawable(progressShape);
		backgroundImage.setAlpha(0.5f);

		// An overlayResource of 0 means "no overlay". A nonzero value left by an earlier choice is
		// applied again here.
		if (CollageState.overlayResource != 0) {
			backgroundImage.setImageResource(CollageState.overlayResource);
		}

		// buttonList is static and is replaced with an empty list on every onCreate.
		buttonList = new ArrayList<ImageButton>();
		loadThumbnails();
		refreshAdapter();
	}


    public static Animation animation;

    private ProgressDialog loadingDialog2;
    static ArrayList<ImageButton> thumbnailButtons;
    public static Dialog loadingDialog;

    private void loadThumbnails() {
        // A resource that fails to decode is logged and skipped, so galleryItems can end up shorter
        // than backgroundDrawableIds. Its indices then no longer match backgroundDrawableIds.
        for (int i = 0; i < this.backgroundDrawableIds.length; i++) {
            try {
                PhotoState currentItem = new PhotoState();
                currentItem.setReadyIndex(true, backgroundDrawableIds[i]);
                currentItem.setBitmap(decodeScaledResource(backgroundDrawableIds[i], 0));
                galleryItems.add(currentItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void refreshAdapter() {
        thumbAdapter.notifyDataSetChanged();
    }

    /**
     * Decodes in two passes: the first reads only the pixel size, the second decodes with the
     * sample size worked out from it.
     */
    private Bitmap decodeScaledResource(int resourceID, int indexSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set, decodeResource returns no bitmap and only fills outWidth and
        // outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(this.getResources(), resourceID, options);

        int heightTarget = options.outHeight;
        int widthTarget = options.outWidth;

        int sampleS = calculateSampleSize(widthTarget, heightTarget, indexSize);
        // Must be cleared again, or the second call would also return no bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleS;
        return BitmapFactory.decodeResource(this.getResources(), resourceID, options);
    }

    // Size 0 limits the image to 100x150 (thumbnails), any other size to 512x800.
    private int calculateSampleSize(int w, int h, int iSize) {
        int rSize = 1;
        if (iSize == 0) {
            int WIDTH = 100;
            int HEIGHT = 150;
            while (w > WIDTH || h > HEIGHT) {
                w /= 2;
                h /= 2;
                rSize++;
            }
        } else {
            int WIDTH = 512;
            int HEIGHT = 800;
            while (w > WIDTH || h > HEIGHT) {
                w /= 2;
                h /= 2;
                rSize++;
            }
        }
        return rSize;
    }

    /**
     * Runs applyFilter off the UI thread for the frame chosen by selectedEffect. It then shows
     * filteredBitmap in that frame and clears the colour filter on the preview chosen by filterMode.
     */
    private void applyEffect() {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(final String... arg0) {
                if (selectedEffect == 0) {
                    // Toast must be shown from the UI thread, and doInBackground runs on a worker
                    // thread.
                    HomeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "please select the gallery image to apply color effects", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (selectedEffect == 1) {
                    applyFilter(CollageState.image1);
                } else if (selectedEffect == 2) {
                    applyFilter(CollageState.image2);
                } else if (selectedEffect == 3) {
                    applyFilter(CollageState.image3);
                } else if (selectedEffect == 4) {
                    applyFilter(CollageState.image4);
                } else if (selectedEffect == 5) {
                    applyFilter(CollageState.image5);
                }
                return null;
            }

            protected void onPostExecute(final String resultText) {
                // Reads selectedEffect again rather than a value saved in doInBackground. For index
                // 0, no frame is updated, but the preview filter is still cleared.
                if (selectedEffect == 1) {
                    ((ImageView) findViewById(R.id.image_division2_firstframe_1)).setImageBitmap(filteredBitmap);
                    FrameFlags.edited1 = true;
                    // The same bitmap object is shown in the view and stored in CollageState; it is
                    // not copied.
                    CollageState.editedPhoto1 = (filteredBitmap);

                } else if (selectedEffect == 2) {
                    ((ImageView) findViewById(R.id.image_division2_firstframe_2)).setImageBitmap(filteredBitmap);
                    FrameFlags.edited2 = true;
                    CollageState.editedPhoto2 = (filteredBitmap);

                } else if (selectedEffect == 3) {
                    ((ImageView) findViewById(R.id.image_division2_firstframe_3)).setImageBitmap(filteredBitmap);
                    FrameFlags.edited3 = true;
                    CollageState.editedPhoto3 = (filteredBitmap);

                } else if (selectedEffect == 4) {
                    ((ImageView) findViewById(R.id.image_division2_firstframe_4)).setImageBitmap(filteredBitmap);
                    FrameFlags.edited4 = true;
                    CollageState.editedPhoto4 = (filteredBitmap);

                } else if (selectedEffect == 5) {
                    ((ImageView) findViewById(R.id.image_division2_firstframe_5)).setImageBitmap(filteredBitmap);
                    FrameFlags.edited5 = true;
                    CollageState.editedPhoto5 = (filteredBitmap);

                }

                // filterMode 1 to 21 selects frameView1 to frameView21. Any other value leaves
                // all previews unchanged.
                try {
                    switch (filterMode) {

                        case 1:
                            // getDrawable() returns null when the view has no image. The catch
                            // below absorbs that so the dialog is still dismissed.
                            frameView1.getDrawable().clearColorFilter();
                            frameView1.invalidate();
                            break;
                        case 2:
                            frameView2.getDrawable().clearColorFilter();
                            frameView2.invalidate();
                            break;
                        case 3:
                            frameView3.getDrawable().clearColorFilter();
                            frameView3.invalidate();
                            break;

                        case 4:
                            frameView4.getDrawable().clearColorFilter();
                            frameView4.invalidate();
                            break;

                        case 5:
                            frameView5.getDrawable().clearColorFilter();
                            frameView5.invalidate();
                            break;

                        case 6:
                            frameView6.getDrawable().clearColorFilter();
                            frameView6.invalidate();
                            break;

                        case 7:
                            frameView7.getDrawable().clearColorFilter();
                            frameView7.invalidate();
                            break;

                        case 8:
                            frameView8.getDrawable().clearColorFilter();
                            frameView8.invalidate();
                            break;

                        case 9:
                            frameView9.getDrawable().clearColorFilter();
                            frameView9.invalidate();
                            break;

                        case 10:
                            frameView10.getDrawable().clearColorFilter();
                            frameView10.invalidate();
                            break;

                        case 11:
                            frameView11.getDrawable().clearColorFilter();
                            frameView11.invalidate();
                            break;

                        case 12:
                            frameView12.getDrawable().clearColorFilter();
                            frameView12.invalidate();
                            break;

                        case 13:
                            frameView13.getDrawable().clearColorFilter();
                            frameView13.invalidate();
                            break;

                        case 14:
                            frameView14.getDrawable().clearColorFilter();
                            frameView14.invalidate();
                            break;

                        case 15:
                            frameView15.getDrawable().clearColorFilter();
                            frameView15.invalidate();
                            break;
                        case 16:
                            frameView16.getDrawable().clearColorFilter();
                            frameView16.invalidate();
                            break;

                        case 17:
                            frameView17.getDrawable().clearColorFilter();
                            frameView17.invalidate();
                            break;
                        case 18:
                            frameView18.getDrawable().clearColorFilter();
                            frameView18.invalidate();
                            break;
                        case 19:
                            frameView19.getDrawable().clearColorFilter();
                            frameView19.invalidate();
                            break;
                        case 20:
                            frameView20.getDrawable().clearColorFilter();
                            frameView20.invalidate();
                            break;
                        case 21:
                            frameView21.getDrawable().clearColorFilter();
                            frameView21.invalidate();
                            break;
                        default:
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached whether or not clearing the filter threw, so the non-cancelable dialog
                // never stays on screen.
                loadingDialog2.dismiss();
            }

            @Override
            protected void onPreExecute() {
                // onPreExecute runs on the UI thread before doInBackground, so the dialog already
                // exists when onPostExecute dismisses it.
                loadingDialog2 = new ProgressDialog(HomeActivity.this);
                loadingDialog2.setMessage("Applying........");
                loadingDialog2.setIndeterminate(false);
                loadingDialog2.getWindow().getAttributes().width = 300;
                loadingDialog2.getWindow().getAttributes().height = 300;
                loadingDialog2.getWindow().setGravity(Gravity.CENTER);
                loadingDialog2.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // With these set, the user cannot close the dialog by back press or outside touch;
                // only onPostExecute closes it.
                loadingDialog2.setCancelable(false);
                loadingDialog2.setCanceledOnTouchOutside(false);
                loadingDialog2.show();
            }
        }.execute();
    }



    // per-pixel working state shared by the filter loops
    int alpha;
    int red;
    int green;
    int blue;
    int currentPixel;
    int pixelX;
    int pixelY;
    private Bitmap filteredBitmap;



/**
 * Chooses the filter from filterMode and stores the output in filteredBitmap. Modes outside 1–21
 * match no branch and leave filteredBitmap as it was. bitmapSrc is only read, except in mode 1,
 * where it becomes the result itself.
 */
private void applyFilter(Bitmap bitmapSrc) {
    try {
        //Original
        if (this.filterMode == 1) {
            // No copy is made: filteredBitmap and bitmapSrc are the same object, so a later change
            // to one shows in the other.
            this.filteredBitmap = bitmapSrc;

        }
        else if (this.filterMode == 2) {
            this.filteredBitmap = Bitmap.createBitmap(bitmapSrc.getWidth(), bitmapSrc.getHeight(), bitmapSrc.getConfig());
            h pixelMapper = new h();
            for (pixelY = 0; pixelY < bitmapSrc.getHeight(); pixelY++) {
                for (pixelX = 0; pixelX < bitmapSrc.getWidth(); pixelX++) {
                    this.filteredBitmap.setPixel(pixelX, pixelY, pixelMapper.a(pixelX, pixelY, bitmapSrc.getPixel(pixelX, pixelY)));
                }
            }

        }
        else if (this.filterMode == 3) {
            this.filteredBitmap = Bitmap.createBitmap(bitmapSrc.getWidth(), bitmapSrc.getHeight(), bitmapSrc.getConfig());
            com.b.a.a.b_2 clrFltr3 = new com.b.a.a.b_2();
            clrFltr3.d(127);
            clrFltr3.e(0);
            clrFltr3.f(0);
            clrFltr3.a(0);
            clrFltr3.c(0);
            clrFltr3.b(0);
            for (pixelY = 0; pixelY < bitmapSrc.getHeight(); pixelY++) {
                for (pixelX = 0; pixelX < bitmapSrc.getWidth(); pixelX++) {
                    this.filteredBitmap.setPixel(pixelX, pixelY, clrFltr3.a(pixelX, pixelY, bitmapSrc.getPixel(pixelX, pixelY)));
                }
            }


        }
        else if (this.filterMode == 4) {
            // The copy must be mutable for setPixel to work. Every pixel is overwritten below, so
            // only the size and the ARGB_8888 config carry over.
            this.filteredBitmap = bitmapSrc.copy(Bitmap.Config.ARGB_8888, true);
            com.b.a.a.b_2 clrFltr = new com.b.a.a.b_2();
            clrFltr.d(0);
            clrFltr.e(127);
            clrFltr.f(0);
            clrFltr.a(0);
            clrFltr.c(0);
            clrFltr.b(0);
            for (pixelY = 0; pixelY < bitmapSrc.getHeight(); pixelY++) {
                for (pixelX = 0; pixelX < bitmapSrc.getWidth(); pixelX++) {


                    this.filteredBitmap.setPixel(pixelX, pixelY, clrFltr.a(pixelX, pixelY, bitmapSrc.getPixel(pixelX, pixelY)));
                }
            }


        }
        else if (this.filterMode == 5) {
            com.b.a.a.o blur = new com.b.a.a.o();
            int pixels[] = com.b.a.a.b.a.a(bitmapSrc);
            // Three passes in a row, each taking the previous pass's output array as its input.
            for (int x = 0; x < 3; x++) {
                pixels = blur.a(pixels, bitmapSrc.getWidth(), bitmapSrc.getHeight());
            }
            // The result is always ARGB_8888, whatever the source config was.
            this.filteredBitmap = Bitmap.createBitmap(pixels, bitmapSrc.getWidth(), bitmapSrc.getHeight(), Bitmap.Config.ARGB_8888);
        }

        else if (this.filterMode == 6) {

            e edge = new e();
            int[] pixels = edge.a(com.b.a.a.b.a.a(bitmapSrc), bitmapSrc.getWidth(), bitmapSrc.getHeight());
            // As in mode 5, the output is rebuilt as ARGB_8888 from a flat pixel array of width *
            // height.
            this.filteredBitmap = Bitmap.createBitmap(pixels, bitmapSrc.getWidth(), bitmapSrc.getHeight(), Bitmap.Config.ARGB_8888);
        }
        else if (this.filterMode == 7) {
            this.filteredBitmap = Bitmap.createBitmap(bitmapSrc.getWidth(), bitmapSrc.getHeight(), bitmapSrc.getConfig());

            // Here the loops run column by column, while modes 2–4 run row by row. Each output
            // pixel depends only on the same source pixel, so the order does not change the
            // result.
            for (pixelX = 0; pixelX < bitmapSrc.getWidth(); pixelX++) {
                for (pixelY = 0; pixelY < bitmapSrc.getHeight(); pixelY++) {
                    currentPixel = bitmapSrc.getPixel(pixelX, pixelY);
                    // get color on each channel
                    alpha = Color.alpha(currentPixel);
                    red = Color.red(currentPixel);
                    green = Color.green(currentPixel);
                    blue = Color.blue(currentPixel);

                    // apply grayscale sample
                    red = green = blue = (int) (0.3 * red + 0.59 * green + 0.11 * blue);

                    red += 0;
                    if (red > 255) {
                        red = 255;
                    }
                    // Compound assignment on an int truncates the double sum, so this adds exactly
                    // 110. Gray 124 becomes (124, 234, 234). Values only grow, so only the upper
                    // clamp is needed.
                    green += 110.00000000000001;
                    if (green > 255) {
                        green = 255;
                    }
                    blue += 110.00000000000001;

                    if (blue > 255) {
                        blue = 255;
                    }


                    this.filteredBitmap.setPixel(pixelX, pixelY, Color.argb(alpha, red, green, blue));

                }
            }

        }
        else if (this.filterMode == 8) {
            this.filteredBitmap = Bitmap.createBitmap(bitmapSrc.getWidth(), bitmapSrc.getHeight(), bitmapSrc.getConfig());

            for (pixelX = 0; pixelX < bitmapSrc.getWidth(); pixelX++) {
                for (pixelY = 0; pixelY < bitmapSrc.getHeight(); pixelY++) {
                    currentPixel = bitmapSrc.getPixel(pixelX, pixelY);
                    // get color on each channel
                    alpha = Color.alpha(currentPixel);
                    red = Color.red(currentPixel);
                    green = Color.green(currentPixel);
                    blue = Color.blue(currentPixel);

                    // apply grayscale sample
                    red = green = blue = (int) (0.3 * red + 0.59 * green + 0.11 * blue);

                    // As in mode 7, the sum truncates to +110, here on red and blue. Gray 124
                    // becomes (234, 124, 234), and gray 200 clamps to (255, 200, 255).
                    red += 110.00000000000001;
                    if (red > 255) {
                        red = 255;
                    }
                    green += 0;
                    if (green > 255) {
                        green = 255;
                    }
                    blue += 110.00000000000001;
                    if (blue > 255) {
                        blue = 255;
                    }

                    this.filteredBitmap.setPixel(pixelX, pixelY, Color.argb(alpha, red, green, blue));
                }
            }
        }
        else if (this.filterMode == 9) {
            this.filteredBitmap = Bitmap.createBitmap(bitmapSrc.getWidth(), bitmapSrc.getHeight(), bitmapSrc.getConfig());

            for (pixelX = 0; pixelX < bitmapSrc.getWidth(); pixelX++) {
                for (pixelY = 0; pixelY < bitmapSrc.getHeight(); pixelY++) {
                    currentPixel = bitmapSrc.getPixel(pixelX, pixelY);
                    // get color on each channel
                    alpha = Color.alpha(currentPixel);
                    red = Color.red(currentPixel);
                    green = Color.green(currentPixel);
                    blue = Color.blue(currentPixel);

                    // apply grayscale sample
                    red = green = blue = (int) (0.3 * red + 0.59 * green + 0.11 * blue);

                    red += 0;
                    if (red > 255) {
                        red = 255;
                    }
                    // Gray 124 becomes (124, 174, 124). At gray 206 or above, green clamps to 255.
                    green += 50;
                    if (green > 255) {
                        green = 255;
                    }
                    blue += 0;
                    if (blue > 255) {
                        blue = 255;
                    }

                    this.filteredBitmap.setPixel(pixelX, pixelY, Color.argb(alpha, red, green, blue));
                }
            }
        }

        //invert
        else if (this.filterMode == 10) {

            this.filteredBitmap = Bitmap.createBitmap(bitmapSrc.getWidth(), bitmapSrc.getHeight(), bitmapSrc.getConfig());

            for (pixelX = 0; pixelX < bitmapSrc.getWidth(); pixelX++) {
                for (pixelY = 0; pixelY < bitmapSrc.getHeight(); pixelY++) {
                    // get pixel color
                    currentPixel = bitmapSrc.getPixel(pixelX, pixelY);
                    red = Color.red(currentPixel);
                    green = Color.green(currentPixel);
                    blue = Color.blue(currentPixel);
                    alpha = Color.alpha(currentPixel);
                    // Alpha is kept, and each color channel is mirrored. For example, (200, 100,
                    // 50) becomes (55, 155, 205).
                    this.filteredBitmap.setPixel(pixelX, pixelY, Color.argb(alpha, 255 - red, 255 - green, 255 - blue));
                }
            }

        }
        else if (this.filterMode == 11) {
            this.filteredBitmap = Bitmap.createBitmap(bitmapSrc.getWidth(), bitmapSrc.getHeight(), bitmapSrc.getConfig());

            for (pixelX = 0; pixelX < bitmapSrc.getWidth(); pixelX++) {
                for (pixelY = 0; pixelY < bitmapSrc.getHeight(); pixelY++) {
                    currentPixel = bitmapSrc.getPixel(pixelX, pixelY);
                    // get color on each channel
                    alpha = Color.alpha(currentPixel);
                    red = Color.red(currentPixel);
                    green = Color.green(currentPixel);
                    blue = Color.blue(currentPixel);

                    // Same grayscale weights as mode 7. After this, the matrix below works on
                    // pixels that are already gray.
                    red = green = blue = (int) (0.3 * red + 0.59 * green + 0.11 * blue);


                    this.filteredBitmap.setPixel(pixelX, pixelY, Color.argb(alpha, red, green, blue));
                }
            }
            //apply filter effects
            Canvas c = new Canvas(this.filteredBitmap);
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            // postConcat applies this matrix after the saturation step. Only blue is scaled, by
            // 0.8, so gray 124 becomes (124, 124, 99).
            ColorMatrix sepia = new ColorMatrix(new float[]{
                    1, 0, 0, 0, 0,
                    0, 1, 0, 0, 0,
                    0, 0, 0.8f, 0, 0,
                    0, 0, 0, 1, 0});
            cm.postConcat(sepia);

            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColorFilter(f);
            // The same bitmap is both the canvas target and the draw source, so the color filter
            // rewrites the grayscale pixels in place.
            c.drawBitmap(this.filteredBitmap, 0, 0, paint);
        }
        else if (this.filterMode == 12) {
            this.filteredBitmap = Bitmap.createBitmap(bitmapSrc.getWidth(), bitmapSrc.getHeight(), bitmapSrc.getConfig());

            for (pixelX = 0; pixelX < bitmapSrc.getWidth(); pixelX++) {
                for (pixelY = 0; pixelY < bitmapSrc.getHeight(); pixelY++) {
                    currentPixel = bitmapSrc.getPixel(pixelX, pixelY);
                    // get color on each channel
                    alpha = Color.alpha(currentPixel);
                    red = Color.red(currentPixel);
                    green = Color.green(currentPixel);
                    blue = Color.blue(currentPixel);

                    red = green = blue = (int) (0.3 * red + 0.59 * green + 0.11 * blue);


                    this.filteredBitmap.setPixel(pixelX, pixelY, Color.argb(alpha, red, green, blue));
                }
            }
            //apply filter effects
            Canvas c = new Canvas(this.filteredBitmap);
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            // Each row gives 255*channel + alpha - 32640, then clamps to 0..255. For an opaque
            // pixel that is 255*(gray - 127), so gray 124 becomes 0 and gray 130 becomes 255,
            // which makes a hard black-and-white threshold.
            ColorMatrix sepia = new ColorMatrix(new float[]{
                    255, 0, 0, 1, -128 * 255,
                    0, 255, 0, 1, -128 * 255,
                    0, 0, 255, 1, -128 * 255,
                    0, 0, 0, 1, 0});
            cm.postConcat(sepia);

            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColorFilter(f);
            c.drawBitmap(this.filteredBitmap, 0, 0, paint);
        }

        else if (this.filterMode == 13) {
            int w = bitmapSrc.getWidth();
            int h = bitmapSrc.getHeight();
            Bitmap bmpInverted = bitmapSrc.copy(Bitmap.Config.ARGB_8888, true);
            h inverter = new h();
            int[] pixels = new int[w*h];
            bitmapSrc.getPixels(pixels, 0, w, 0, 0, w, h);
            // The first stage writes into bmpInverted, and the second stage reads back from
            // bmpInverted. So the order of these two stages decides the result.
            bmpInverted.setPixels(inverter.a(pixels, w, h), 0, w, 0, 0, w, h);


            this.filteredBitmap = bmpInverted.copy(Bitmap.Config.ARGB_8888, true);
            com.b.a.a.d tf = new com.b.a.a.d();
            tf.a(false);
            tf.b(true);
            tf.a(0.5f);
            tf.b(4.5f);

            int[] inPixels2 = new int[w * h];
            bmpInverted.getPixels(inPixels2, 0, w, 0, 0, w, h);
            this.filteredBitmap.setPixels(tf.a(inPixels2,w, h), 0, w, 0, 0, w, h);


        }


        //gamma correction through per-channel lookup tables
        else if (this.filterMode == 14) {
            this.filteredBitmap = Bitmap.createBitmap(bitmapSrc.getWidth(), bitmapSrc.getHeight(), bitmapSrc.getConfig());
            int w = bitmapSrc.getWidth();
            int h = bitmapSrc.getHeight();
            int[] gammaR = new int[256];
            int[] gammaG = new int[256];
            int[] gammaB = new int[256];

            for (int i = 0; i < 256; ++i) {
                // The exponent is 1/0.6, about 1.667, so mid-tones get darker. i = 128 gives 255 *
                // 0.317 + 0.5, which is 81. The ends stay fixed: 0 maps to 0 and 255 maps to 255.
                // The min() keeps the rounding from going past 255.
                gammaR[i] = Math.min(255, (int) ((255.0 * Math.pow(i / 255.0,
                        1.0 / 0.6) + 0.5)));
                gammaG[i] = Math.min(255, (int) ((255.0 * Math.pow(i / 255.0,
                        1.0 / 0.6) + 0.5)));
                gammaB[i] = Math.min(255, (int) ((255.0 * Math.pow(i / 255.0,
                        1.0 / 0.6) + 0.5)));
            }

            for (int i = 0; i < w; i++) {
                for (int j = 0; j < h; j++) {
                    int pixel = bitmapSrc.getPixel(i, j);
                    // These locals shadow the fields of the same names, so this mode leaves the
                    // field values untouched.
                    int alpha = Color.alpha(pixel);
                    int red = (gammaR[Color.red(pixel)]);
                    int green = (gammaG[Color.green(pixel)]);
                    int blue = (gammaB[Color.blue(pixel)]);
                    this.filteredBitmap.setPixel(i, j, Color.argb(alpha, red, green, blue));
                }
            }

        }
        //convolution filter
        else if (this.filterMode == 15) {
            this.filteredBitmap = Bitmap.createBitmap(bitmapSrc.getWidth(), bitmapSrc.getHeight(), bitmapSrc.getConfig());

            ConvolutionFilter m = new ConvolutionFilter(3);
            m.setAll(0.0);

            // The two weights add up to zero, and offset is added on top of the weighted sum.
            m.matrix[0][0] = -2.0;
            m.matrix[1][1] = 2.0;

            m.factor = 1.0;
            m.offset = 95.0;
            // The output is read from the static ConvolutionFilter.result. It must be read right
            // after apply, before any other apply call replaces it.
            ConvolutionFilter.apply(bitmapSrc, m);

            // This replaces the bitmap created at the start of this branch.
            this.filteredBitmap = ConvolutionFilter.result;

        }

        else if (this.filterMode == 16) {
            Bitmap outputBitmap;
            outputBitmap = bitmapSrc.copy(Bitmap.Config.ARGB_8888, true);

            g noise = new g();
            noise.c(0.2f);


            int[] pixels = new int[bitmapSrc.getWidth() * bitmapSrc.getHeight()];

            // The stride equals the width, so row y starts at index y * width in the array.
            bitmapSrc.getPixels(pixels, 0, bitmapSrc.getWidth(), 0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight());
            outputBitmap.setPixels(noise.a(pixels, bitmapSrc.getWidth(), bitmapSrc.getHeight()), 0, bitmapSrc.getWidth(), 0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight());
            this.filteredBitmap = outputBitmap;
        }

        else if (this.filterMode == 17) {
            Bitmap outputBitmap;
            // A mutable ARGB_8888 copy is needed so setPixels can write into it. The returned
            // array must hold at least width * height values.
            outputBitmap = bitmapSrc.copy(Bitmap.Config.ARGB_8888, true);

            com.b.a.a.l posterize = new com.b.a.a.l();
            posterize.a(2);
            int[] pixels = new int[bitmapSrc.getWidth() * bitmapSrc.getHeight()];

            bitmapSrc.getPixels(pixels, 0, bitmapSrc.getWidth(), 0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight());
            outputBitmap.setPixels(posterize.a(pixels, bitmapSrc.getWidth(), bitmapSrc.getHeight()), 0, bitmapSrc.getWidth(), 0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight());
            this.filteredBitmap = outputBitmap;
        }
        else if (this.filterMode == 18) {
            Bitmap outputBitmap;
            outputBitmap = bitmapSrc.copy(Bitmap.Config.ARGB_8888, true);

            com.b.a.a.p gamma = new com.b.a.a.p();
            gamma.a(0.2f);
            int[] pixels = new int[bitmapSrc.getWidth() * bitmapSrc.getHeight()];

            bitmapSrc.getPixels(pixels, 0, bitmapSrc.getWidth(), 0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight());
            outputBitmap.setPixels(gamma.a(pixels, bitmapSrc.getWidth(), bitmapSrc.getHeight()), 0, bitmapSrc.getWidth(), 0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight());
            this.filteredBitmap = outputBitmap;
        }

        else if (this.filterMode == 19) {
            Bitmap bmpInverted;
            bmpInverted = bitmapSrc.copy(Bitmap.Config.ARGB_8888, true);

            com.b.a.a.q invert = new com.b.a.a.q();
            int[] pixels = new int[bitmapSrc.getWidth() * bitmapSrc.getHeight()];

            bitmapSrc.getPixels(pixels, 0, bitmapSrc.getWidth(), 0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight());
            bmpInverted.setPixels(invert.a(pixels, bitmapSrc.getWidth(), bitmapSrc.getHeight()), 0, bitmapSrc.getWidth(), 0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight());
            this.filteredBitmap = bmpInverted;

        }

        else if (this.filterMode == 20) {
            Bitmap outputBitmap;
            outputBitmap = bitmapSrc.copy(Bitmap.Config.ARGB_8888, true);

            com.b.a.a.k brightness = new com.b.a.a.k();
            brightness.a(200f);
            int[] pixels = new int[bitmapSrc.getWidth() * bitmapSrc.getHeight()];

            bitmapSrc.getPixels(pixels, 0, bitmapSrc.getWidth(), 0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight());
            outputBitmap.setPixels(brightness.a(pixels, bitmapSrc.getWidth(), bitmapSrc.getHeight()), 0, bitmapSrc.getWidth(), 0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight());
            this.filteredBitmap = outputBitmap;
        }
       else if (this.filterMode == 21) {
            Bitmap outputBitmap;
            outputBitmap = bitmapSrc.copy(Bitmap.Config.ARGB_8888, true);

            com.b.a.a.n grayscale = new com.b.a.a.n();
            int[] pixels = new int[bitmapSrc.getWidth() * bitmapSrc.getHeight()];

            bitmapSrc.getPixels(pixels, 0, bitmapSrc.getWidth(), 0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight());
            outputBitmap.setPixels(grayscale.a(pixels, bitmapSrc.getWidth(), bitmapSrc.getHeight()), 0, bitmapSrc.getWidth(), 0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight());
            this.filteredBitmap = outputBitmap;

        }
    } catch (Exception e) {

        e.printStackTrace();

    }

}


	/*
	 * Screen that renders one preview per color effect and also receives gesture, click, animation,
	 * seek bar and DashSpinner callbacks.
	 */
    /**
     * Per-pixel scratch values and loop counters are shared instance fields. After each loop they
     * are left at the last pixel read and at the bitmap's width or height.
     */
    int channelRed, channelGreen;

    /**
     * Builds all 21 effect previews from myThumb and colorEffectThumb. Both must be non-null.
     */
    private Bitmap applyAllEffects(Bitmap myThumb) {
        Bitmap tempBitmap;
        // Each pass starts from a fresh mutable copy of myThumb, so the effects never stack.
        // Preview i always goes to frameView i, so the order of the cases must match the order of
        // the views.
        for (int i = 1; i <= 21; i++) {

            tempBitmap = myThumb.copy(Bitmap.Config.ARGB_8888, true);

            // Case 1 is the unfiltered image with only the border.
            if (i == 1) {
                /**
                 * Nothing
                 */
                Canvas canvas = new Canvas(tempBitmap);
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);
                paint.setColor(Color.WHITE);
                // The stroke is centred on the rectangle edge, so only about 1px of the 2px white
                // line lies inside the bitmap. The same border is drawn on every preview after its
                // effect, so it is never itself filtered.
                canvas.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint);

                frameView1.setImageBitmap(tempBitmap);
                frameView1.invalidate();
            }
            if (i == 2) {
                // Called per pixel with its coordinates, so the output may depend on position as
                // well as color.
                h pixel = new h();
                // Effect loops use colorEffectThumb's size but write into a copy of myThumb.
                // colorEffectThumb must therefore be no wider or taller than myThumb, or setPixel
                // throws. If it is smaller, the rest of the copy keeps myThumb's own pixels.
                for (pixelY = 0; pixelY < colorEffectThumb.getHeight(); ++pixelY) {
                    for (pixelX = 0; pixelX < colorEffectThumb.getWidth(); ++pixelX) {
                        tempBitmap.setPixel(pixelX, pixelY, pixel.a(
                                pixelX, pixelY, colorEffectThumb
                                        .getPixel(pixelX, pixelY)));
                    }
                }

                Canvas canvas = new Canvas(tempBitmap);
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);
                paint.setColor(Color.WHITE);
                canvas.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint);

                frameView2.setImageBitmap(tempBitmap);
                frameView2.invalidate();

            }
            if (i == 3) {
                com.b.a.a.b_2 mapper1 = new com.b.a.a.b_2();
                mapper1.d(127);
                mapper1.e(0);
                mapper1.f(0);
                mapper1.a(0);
                mapper1.c(0);
                mapper1.b(0);

                for (pixelY = 0; pixelY < colorEffectThumb.getHeight(); ++pixelY) {
                    for (pixelX = 0; pixelX < colorEffectThumb.getWidth(); ++pixelX) {
                        tempBitmap.setPixel(pixelX, pixelY, mapper1.a(
                                pixelX, pixelY, colorEffectThumb
                                        .getPixel(pixelX, pixelY)));
                    }
                }
                Canvas canvas = new Canvas(tempBitmap);
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);
                paint.setColor(Color.WHITE);
                canvas.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint);
                frameView3.setImageBitmap(tempBitmap);
                frameView3.invalidate();
            }
            if (i == 4) {
                com.b.a.a.b_2 mapper2 = new com.b.a.a.b_2();
                mapper2.d(0);
                mapper2.e(127);
                mapper2.f(0);
                mapper2.a(0);
                mapper2.c(0);
                mapper2.b(0);

                for (pixelY = 0; pixelY < colorEffectThumb.getHeight(); ++pixelY) {
                    for (pixelX = 0; pixelX < colorEffectThumb.getWidth(); ++pixelX) {
                        tempBitmap.setPixel(pixelX, pixelY, mapper2.a(
                                pixelX, pixelY, colorEffectThumb
                                        .getPixel(pixelX, pixelY)));
                    }
                }
                Canvas canvas = new Canvas(tempBitmap);
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);
                paint.setColor(Color.WHITE);
                canvas.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint);

                frameView4.setImageBitmap(tempBitmap);
                frameView4.invalidate();
            }
            if (i == 5) {
                com.b.a.a.o mapper4 = new com.b.a.a.o();
                int[] pixelsBlur = com.b.a.a.b.a.a(myThumb);

                // Three passes, each fed the previous output. Unlike the other effects, this one
                // reads myThumb rather than colorEffectThumb.
                for (int pass = 0; pass < 3; ++pass) {
                    pixelsBlur = mapper4.a(pixelsBlur, myThumb.getWidth(),
                            myThumb.getHeight());
                }

                // createBitmap from a pixel array gives an immutable bitmap. It is copied to a
                // mutable one here because a Canvas needs a mutable target for the border.
                tempBitmap = Bitmap.createBitmap(pixelsBlur, myThumb.getWidth(),
                        myThumb.getHeight(), Bitmap.Config.ARGB_8888);

                // createBitmap gave an immutable result, so it is copied before a Canvas draws on
                // it.
                Bitmap myBlurBitmap = tempBitmap.copy(
                        Bitmap.Config.ARGB_8888, true);

                Canvas canvas6 = new Canvas(myBlurBitmap);
                Paint paint6 = new Paint();
                paint6.setStyle(Paint.Style.STROKE);
                paint6.setStrokeWidth(2);
                paint6.setColor(Color.WHITE);
                canvas6.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint6);

                frameView5.setImageBitmap(myBlurBitmap);
            }
            if (i == 6) {
                e mapper7 = new e();
                int[] pixels7 = com.b.a.a.b.a.a(colorEffectThumb);

                // This bitmap is sized from colorEffectThumb, while the border below uses
                // myThumb's size. If the two differ, the border lands off the edge.
                tempBitmap = Bitmap.createBitmap(
                        mapper7.a(pixels7, colorEffectThumb.getWidth(),
                                colorEffectThumb.getHeight()),
                        colorEffectThumb.getWidth(), colorEffectThumb
                        .getHeight(), Bitmap.Config.ARGB_8888);
                // Same mutable copy as in case 5, needed before drawing the border.
                Bitmap edgeBitmap = tempBitmap.copy(
                        Bitmap.Config.ARGB_8888, true);

                Canvas canvas6 = new Canvas(edgeBitmap);
                Paint paint6 = new Paint();
                paint6.setStyle(Paint.Style.STROKE);
                paint6.setStrokeWidth(2);
                paint6.setColor(Color.WHITE);
                canvas6.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint6);

                frameView6.setImageBitmap(edgeBitmap);
            }
            if (i == 7) {
                for (pixelX = 0; pixelX < colorEffectThumb.getWidth(); ++pixelX) {
                    for (pixelY = 0; pixelY < colorEffectThumb.getHeight(); ++pixelY) {
                        currentPixel = colorEffectThumb.getPixel(pixelX, pixelY);
                        alpha = Color.alpha(currentPixel);
                        channelRed = Color.red(currentPixel);
                        channelGreen = Color.green(currentPixel);
                        blue = Color.blue(currentPixel);

                        // Luma weights 0.3/0.59/0.11 sum to 1, so the result stays within 0..255
                        // and needs no lower clamp. For example, (200,100,50) gives 60 + 59 + 5.5
                        // = 124.5, which truncates to 124.
                        channelRed = channelGreen = blue = (int) (0.3 * channelRed
                                + 0.59 * channelGreen + 0.11 * blue);
                        channelRed += 0;
                        channelRed = channelRed > 255 ? 255 : channelRed;
                        // Compound assignment to an int truncates the double sum, so this adds
                        // exactly 110. Gray 124 becomes (124, 234, 234), and anything from 145
                        // upward clamps to 255.
                        channelGreen += 110.00000000000001;
                        channelGreen = channelGreen > 255 ? 255 : channelGreen;
                        blue += 110.00000000000001;
                        blue = blue > 255 ? 255 : blue;
                        tempBitmap.setPixel(pixelX, pixelY, Color.argb(alpha,
                                channelRed, channelGreen, blue));

                    }
                }

                Canvas canvas6 = new Canvas(tempBitmap);
                Paint paint6 = new Paint();
                paint6.setStyle(Paint.Style.STROKE);
                paint6.setStrokeWidth(2);
                paint6.setColor(Color.WHITE);
                canvas6.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint6);

                frameView7.setImageBitmap(tempBitmap);

            }
            if (i == 8) {
                for (pixelX = 0; pixelX < colorEffectThumb.getWidth(); ++pixelX) {
                    for (pixelY = 0; pixelY < colorEffectThumb.getHeight(); ++pixelY) {
                        currentPixel = colorEffectThumb.getPixel(pixelX, pixelY);
                        alpha = Color.alpha(currentPixel);
                        channelRed = Color.red(currentPixel);
                        channelGreen = Color.green(currentPixel);
                        blue = Color.blue(currentPixel);

                        channelRed = channelGreen = blue = (int) (0.3 * channelRed
                                + 0.59 * channelGreen + 0.11 * blue);
                        // Same gray tint with red and blue raised by 110 and green untouched. Gray
                        // 124 becomes (234, 124, 234).
                        channelRed += 110.00000000000001;
                        channelRed = channelRed > 255 ? 255 : channelRed;
                        channelGreen += 0;
                        channelGreen = channelGreen > 255 ? 255 : channelGreen;
                        blue += 110.00000000000001;
                        blue = blue > 255 ? 255 : blue;
                        tempBitmap.setPixel(pixelX, pixelY, Color.argb(alpha,
                                channelRed, channelGreen, blue));

                    }
                }

                Canvas canvas6 = new Canvas(tempBitmap);
                Paint paint6 = new Paint();
                paint6.setStyle(Paint.Style.STROKE);
                paint6.setStrokeWidth(2);
                paint6.setColor(Color.WHITE);
                canvas6.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint6);
                frameView8.setImageBitmap(tempBitmap);

            }
            if (i == 9) {

                for (pixelX = 0; pixelX < colorEffectThumb.getWidth(); ++pixelX) {
                    for (pixelY = 0; pixelY < colorEffectThumb.getHeight(); ++pixelY) {
                        currentPixel = colorEffectThumb.getPixel(pixelX, pixelY);
                        alpha = Color.alpha(currentPixel);
                        channelRed = Color.red(currentPixel);
                        channelGreen = Color.green(currentPixel);
                        blue = Color.blue(currentPixel);

                        channelRed = channelGreen = blue = (int) (0.3 * channelRed
                                + 0.59 * channelGreen + 0.11 * blue);
                        channelRed += 0;
                        channelRed = channelRed > 255 ? 255 : channelRed;
                        // Only green is raised, by 50. Gray 124 becomes (124, 174, 124), and gray
                        // 205 or more clamps green to 255.
                        channelGreen += 50;
                        channelGreen = channelGreen > 255 ? 255 : channelGreen;
                        blue += 0;
                        blue = blue > 255 ? 255 : blue;
                        tempBitmap.setPixel(pixelX, pixelY, Color.argb(alpha,
                                channelRed, channelGreen, blue));

                    }
                }

                Canvas canvas6 = new Canvas(tempBitmap);
                Paint paint6 = new Paint();
                paint6.setStyle(Paint.Style.STROKE);
                paint6.setStrokeWidth(2);
                paint6.setColor(Color.WHITE);
                canvas6.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint6);

                frameView9.setImageBitmap(tempBitmap);
            }

            if (i == 10) {
                for (pixelX = 0; pixelX < colorEffectThumb.getWidth(); ++pixelX) {
                    for (pixelY = 0; pixelY < colorEffectThumb.getHeight(); ++pixelY) {
                        currentPixel = colorEffectThumb.getPixel(pixelX, pixelY);
                        channelRed = Color.red(currentPixel);
                        channelGreen = Color.green(currentPixel);
                        blue = Color.blue(currentPixel);
                        alpha = Color.alpha(currentPixel);
                        // set negative pixel color to output bitmap
                        tempBitmap.setPixel(pixelX, pixelY, Color.argb(alpha,
                                255 - channelRed, 255 - channelGreen, 255 - blue));
                    }
                }

                Canvas canvas6 = new Canvas(tempBitmap);
                Paint paint6 = new Paint();
                paint6.setStyle(Paint.Style.STROKE);
                paint6.setStrokeWidth(2);
                paint6.setColor(Color.WHITE);
                canvas6.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint6);

                frameView10.setImageBitmap(tempBitmap);
            }
            if (i == 11) {
                for (pixelX = 0; pixelX < colorEffectThumb.getWidth(); ++pixelX) {
                    for (pixelY = 0; pixelY < colorEffectThumb.getHeight(); ++pixelY) {
                        currentPixel = colorEffectThumb.getPixel(pixelX, pixelY);
                        alpha = Color.alpha(currentPixel);
                        channelRed = Color.red(currentPixel);
                        channelGreen = Color.green(currentPixel);
                        blue = Color.blue(currentPixel);

                        channelRed = channelGreen = blue = (int) (0.3 * channelRed
                                + 0.59 * channelGreen + 0.11 * blue);
                        // Plain luma gray; the color matrix below then adjusts it in place.
                        tempBitmap.setPixel(pixelX, pixelY, Color.argb(alpha,
                                channelRed, channelGreen, blue));

                    }
                }
                Canvas canvasResult2 = new Canvas(tempBitmap);
                ColorMatrix ma2 = new ColorMatrix();
                // The pixels are already gray, so zero saturation changes nothing here. postConcat
                // applies ma1 after it, scaling blue by 0.8: gray 124 ends as (124, 124, 99).
                ma2.setSaturation(0);

                ColorMatrix ma1 = new ColorMatrix(new float[]{
                        1.0f, 0, 0, 0, 0,
                        0, 1.0f, 0, 0, 0,
                        0, 0, .8f, 0, 0,
                        0, 0, 0, 1.0f, 0});
                ma2.postConcat(ma1);
                ColorMatrixColorFilter mc1 = new ColorMatrixColorFilter(ma2);
                android.graphics.Paint paint3 = new android.graphics.Paint();
                paint3.setAntiAlias(true);
                paint3.setColorFilter(mc1);
                // The bitmap is drawn through the filter onto a canvas backed by itself, so the
                // filtered result replaces the gray pixels in place.
                canvasResult2.drawBitmap(tempBitmap, 0, 0, paint3);


                Paint paint6 = new Paint();
                paint6.setStyle(Paint.Style.STROKE);
                paint6.setStrokeWidth(2);
                paint6.setColor(Color.WHITE);
                canvasResult2.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint6);

                frameView11.setImageBitmap(tempBitmap);

            }
            if (i == 12) {
                for (pixelX = 0; pixelX < colorEffectThumb.getWidth(); ++pixelX) {
                    for (pixelY = 0; pixelY < colorEffectThumb.getHeight(); ++pixelY) {
                        currentPixel = colorEffectThumb.getPixel(pixelX, pixelY);
                        alpha = Color.alpha(currentPixel);
                        channelRed = Color.red(currentPixel);
                        channelGreen = Color.green(currentPixel);
                        blue = Color.blue(currentPixel);

                        channelRed = channelGreen = blue = (int) (0.3 * channelRed
                                + 0.59 * channelGreen + 0.11 * blue);
                        // Gray first, so the threshold below acts on brightness rather than on
                        // each channel separately.
                        tempBitmap.setPixel(pixelX, pixelY, Color.argb(alpha,
                                channelRed, channelGreen, blue));

                    }
                }
                Canvas canvasResult2 = new Canvas(tempBitmap);
                ColorMatrix ma2 = new ColorMatrix();
                ma2.setSaturation(0);

                // With opaque pixels each channel becomes 255*c + 255 - 32640 = 255*(c - 127),
                // clamped to 0..255. So c = 127 gives 0 and c = 128 gives 255, which turns the
                // gray image into pure black and white at 128. The alpha column shifts that cut
                // point for translucent pixels.
                ColorMatrix ma1 = new ColorMatrix(new float[]{
                        255, 0, 0, 1, -(128 * 255),
                        0, 255, 0, 1, -(128 * 255),
                        0, 0, 255, 1, -(128 * 255),
                        0, 0, 0, 1, 0});
                ma2.postConcat(ma1);
                ColorMatrixColorFilter mc1 = new ColorMatrixColorFilter(ma2);
                android.graphics.Paint paint3 = new android.graphics.Paint();
                paint3.setAntiAlias(true);
                paint3.setColorFilter(mc1);
                canvasResult2.drawBitmap(tempBitmap, 0, 0, paint3);

                Paint paint6 = new Paint();
                paint6.setStyle(Paint.Style.STROKE);
                paint6.setStrokeWidth(2);
                paint6.setColor(Color.WHITE);
                canvasResult2.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint6);

                frameView12.setImageBitmap(tempBitmap);
            }
            if (i == 13) {
                int width = colorEffectThumb.getWidth();
                int height = colorEffectThumb.getHeight();
                // copy must hold h's output before it is read back into original below; the d
                // filter then runs on that, not on the raw thumbnail.
                Bitmap copy = colorEffectThumb.copy(Bitmap.Config.ARGB_8888, true);
                h pixelMapper = new h();
                int[] pixels7 = new int[width * height];
                // Copies colorEffectThumb into a packed array with the stride equal to the width.
                colorEffectThumb.getPixels(pixels7, 0, width, 0, 0, width, height);
                pixels7 = pixelMapper.a(pixels7, width, height);
                copy.setPixels(pixels7, 0, width, 0, 0, width, height);
                // selectedBitmap is taken from copy after h's output is written, then fully
                // overwritten by the d output.
                Bitmap selectedBitmap = copy.copy(Bitmap.Config.ARGB_8888, true);
                com.b.a.a.d thresholdFilter = new com.b.a.a.d();
                thresholdFilter.a(false);
                thresholdFilter.b(true);
                thresholdFilter.a(0.5f);
                thresholdFilter.b(4.5f);
                int[] original = new int[width * height];
                copy.getPixels(original, 0, width, 0, 0, width, height);
                int[] filtered = thresholdFilter.a(original, width, height);
                selectedBitmap.setPixels(filtered, 0, width, 0, 0, width, height);

                Canvas canvas6 = new Canvas(selectedBitmap);
                Paint paint6 = new Paint();
                paint6.setStyle(Paint.Style.STROKE);
                paint6.setStrokeWidth(2);
                paint6.setColor(Color.WHITE);
                canvas6.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint6);

                frameView13.setImageBitmap(selectedBitmap);
            }
            if (i == 14) {

                int width = colorEffectThumb.getWidth();
                int height = colorEffectThumb.getHeight();
                double gamma = 0.6;

                final int[] pixels = new int[256];
                final int[] pixels1 = new int[256];
                final int[] pixels2 = new int[256];


                for (int ii = 0; ii < 256; ++ii) {
                    // Exponent 1/0.6 ≈ 1.667 darkens midtones while keeping the ends fixed: 0
                    // stays 0, 255 stays 255, and 128 becomes 81 (0.502^1.667 ≈ 0.317, times 255
                    // is 80.8, +0.5 rounds to 81). The three tables are identical, so all channels
                    // get the same curve.
                    pixels[ii] = Math.min(255, (int) ((255.0 * Math.pow(ii / 255.0, 1.0 / gamma)) + 0.5));
                    pixels1[ii] = Math.min(255, (int) ((255.0 * Math.pow(ii / 255.0, 1.0 / gamma)) + 0.5));
                    pixels2[ii] = Math.min(255, (int) ((255.0 * Math.pow(ii / 255.0, 1.0 / gamma)) + 0.5));
                }

                for (int ii = 0; ii < width; ++ii) {
                    for (int jj = 0; jj < height; ++jj) {
                        final int pixel = colorEffectThumb.getPixel(ii, jj);
                        final int r = pixels[Color.red(pixel)];
                        final int g = pixels1[Color.green(pixel)];
                        final int b = pixels2[Color.blue(pixel)];
                        tempBitmap.setPixel(ii, jj, Color.argb(Color.alpha(pixel), r, g, b));
                    }
                }

                Canvas canvas6 = new Canvas(tempBitmap);
                Paint paint6 = new Paint();
                paint6.setStyle(Paint.Style.STROKE);
                paint6.setStrokeWidth(2);
                paint6.setColor(Color.WHITE);
                canvas6.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint6);

                frameView14.setImageBitmap(tempBitmap);
            }
            if (i == 15) {
                // The only nonzero weights are -2 and +2, and they sum to zero. Flat areas
                // therefore come out at the offset of 95, and only changes along the diagonal move
                // away from it.
                ConvolutionFilter filter = new ConvolutionFilter(3);
                filter.setAll(0.0);
                filter.matrix[0][0] = -2.0;
                filter.matrix[1][1] = 2.0;
                filter.factor = 1.0;
                filter.offset = 95.0;
                // The output is read from the static field ConvolutionFilter.result, not returned.
                // The border is drawn into that same shared bitmap, and tempBitmap goes unused in
                // this case.
                ConvolutionFilter.apply(colorEffectThumb, filter);

                Canvas canvas6 = new Canvas(ConvolutionFilter.result);
                Paint paint6 = new Paint();
                paint6.setStyle(Paint.Style.STROKE);
                paint6.setStrokeWidth(2);
                paint6.setColor(Color.WHITE);
                canvas6.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint6);

                frameView15.setImageBitmap(ConvolutionFilter.result);
            }

            if (i == 16) {
                g noiseFilter = new g();
                noiseFilter.c(0.2f);
                // getPixels/setPixels use a stride equal to the width, so the array holds rows
                // back to back, with width*height entries. The same layout is used in cases 17 to
                // 21.
                int[] original = new int[colorEffectThumb.getWidth() * colorEffectThumb.getHeight()];
                colorEffectThumb.getPixels(original, 0,
                        colorEffectThumb.getWidth(), 0, 0,
                        colorEffectThumb.getWidth(), colorEffectThumb.getHeight());
                int[] filtered = noiseFilter.a(original, colorEffectThumb.getWidth(), colorEffectThumb.getHeight());
                tempBitmap.setPixels(filtered, 0,
                        colorEffectThumb.getWidth(), 0, 0,
                        colorEffectThumb.getWidth(), colorEffectThumb.getHeight());

                Canvas canvas6 = new Canvas(tempBitmap);
                Paint paint6 = new Paint();
                paint6.setStyle(Paint.Style.STROKE);
                paint6.setStrokeWidth(2);
                paint6.setColor(Color.WHITE);
                canvas6.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint6);

                frameView16.setImageBitmap(tempBitmap);

            }
            if (i == 17) {
                com.b.a.a.l posterizeFilter = new com.b.a.a.l();
                posterizeFilter.a(2);
                int[] original = new int[colorEffectThumb.getWidth() * colorEffectThumb.getHeight()];
                colorEffectThumb.getPixels(original, 0,
                        colorEffectThumb.getWidth(), 0, 0,
                        colorEffectThumb.getWidth(), colorEffectThumb.getHeight());
                int[] filtered = posterizeFilter.a(original, colorEffectThumb.getWidth(), colorEffectThumb.getHeight());
                tempBitmap.setPixels(filtered, 0,
                        colorEffectThumb.getWidth(), 0, 0,
                        colorEffectThumb.getWidth(), colorEffectThumb.getHeight());

                Canvas canvas6 = new Canvas(tempBitmap);
                Paint paint6 = new Paint();
                paint6.setStyle(Paint.Style.STROKE);
                paint6.setStrokeWidth(2);
                paint6.setColor(Color.WHITE);
                canvas6.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint6);

                frameView17.setImageBitmap(tempBitmap);
            }
            if (i == 18) {
                double gamma = 0.2;
                com.b.a.a.p gammaFilter = new com.b.a.a.p();
                gammaFilter.a((float) gamma);
                int[] original = new int[colorEffectThumb.getWidth() * colorEffectThumb.getHeight()];
                colorEffectThumb.getPixels(original, 0,
                        colorEffectThumb.getWidth(), 0, 0,
                        colorEffectThumb.getWidth(), colorEffectThumb.getHeight());
                int[] filtered = gammaFilter.a(original, colorEffectThumb.getWidth(), colorEffectThumb.getHeight());
                tempBitmap.setPixels(filtered, 0,
                        colorEffectThumb.getWidth(), 0, 0,
                        colorEffectThumb.getWidth(), colorEffectThumb.getHeight());

                Canvas canvas6 = new Canvas(tempBitmap);
                Paint paint6 = new Paint();
                paint6.setStyle(Paint.Style.STROKE);
                paint6.setStrokeWidth(2);
                paint6.setColor(Color.WHITE);
                canvas6.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint6);

                frameView18.setImageBitmap(tempBitmap);

            }
            if (i == 19) {
                com.b.a.a.q invertFilter = new com.b.a.a.q();
                int[] original = new int[colorEffectThumb.getWidth() * colorEffectThumb.getHeight()];
                colorEffectThumb.getPixels(original, 0,
                        colorEffectThumb.getWidth(), 0, 0,
                        colorEffectThumb.getWidth(), colorEffectThumb.getHeight());
                int[] filtered = invertFilter.a(original, colorEffectThumb.getWidth(), colorEffectThumb.getHeight());
                tempBitmap.setPixels(filtered, 0,
                        colorEffectThumb.getWidth(), 0, 0,
                        colorEffectThumb.getWidth(), colorEffectThumb.getHeight());

                Canvas canvas6 = new Canvas(tempBitmap);
                Paint paint6 = new Paint();
                paint6.setStyle(Paint.Style.STROKE);
                paint6.setStrokeWidth(2);
                paint6.setColor(Color.WHITE);
                canvas6.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint6);

                frameView19.setImageBitmap(tempBitmap);
            }
            if (i == 20) {
                float brightness = 200.0f;
                com.b.a.a.k brightnessFilter = new com.b.a.a.k();
                brightnessFilter.a(brightness);
                int[] original = new int[colorEffectThumb.getWidth() * colorEffectThumb.getHeight()];
                colorEffectThumb.getPixels(original, 0,
                        colorEffectThumb.getWidth(), 0, 0,
                        colorEffectThumb.getWidth(), colorEffectThumb.getHeight());
                int[] filtered = brightnessFilter.a(original, colorEffectThumb.getWidth(), colorEffectThumb.getHeight());
                tempBitmap.setPixels(filtered, 0,
                        colorEffectThumb.getWidth(), 0, 0,
                        colorEffectThumb.getWidth(), colorEffectThumb.getHeight());

                Canvas canvas6 = new Canvas(tempBitmap);
                Paint paint6 = new Paint();
                paint6.setStyle(Paint.Style.STROKE);
                paint6.setStrokeWidth(2);
                paint6.setColor(Color.WHITE);
                canvas6.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint6);

                frameView20.setImageBitmap(tempBitmap);
            }
            if (i == 21) {
                com.b.a.a.n grayscaleFilter = new com.b.a.a.n();
                int[] original = new int[colorEffectThumb.getWidth() * colorEffectThumb.getHeight()];
                colorEffectThumb.getPixels(original, 0,
                        colorEffectThumb.getWidth(), 0, 0,
                        colorEffectThumb.getWidth(), colorEffectThumb.getHeight());
                int[] filtered = grayscaleFilter.a(original, colorEffectThumb.getWidth(), colorEffectThumb.getHeight());

                tempBitmap.setPixels(filtered, 0,
                        colorEffectThumb.getWidth(), 0, 0,
                        colorEffectThumb.getWidth(), colorEffectThumb.getHeight());
                Canvas canvas6 = new Canvas(tempBitmap);
                Paint paint6 = new Paint();
                paint6.setStyle(Paint.Style.STROKE);
                paint6.setStrokeWidth(2);
                paint6.setColor(Color.WHITE);
                canvas6.drawRect(0, 0, myThumb.getWidth(), myThumb.getHeight(),
                        paint6);
                frameView21.setImageBitmap(tempBitmap);

            }

        }
        // myThumb itself is never modified and is returned as-is; the results exist only in
        // frameView1 to frameView21.
        return myThumb;
    }


	/*
	 * Style values are static, so they outlive each dialog and are shared across instances;
	 * showTextDialog resets them every time it opens.
	 */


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

    private ClassicView classicView;
    public static LinearLayout fontLayout, borderLayout, shadowLayout, opacityLayout;
    public static Typeface textTypeface;
    private static StickerView activeSticker;

    int pendingIndex;
    private int selectedFontIndex;
    /**
     * Raw border bar progress, where 0 is restored as width 1.
     */
    int savedBorderWidth;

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
        dialog.setOnDismissListener(d -> textDialogActive = false);
        final ImageButton row1 = (ImageButton) dialog.findViewById(R.id.textedit);
        final ImageButton row2 = (ImageButton) dialog.findViewById(R.id.texttype);
        final ImageButton row3 = (ImageButton) dialog.findViewById(R.id.textboarder);
        final ImageButton color = (ImageButton) dialog.findViewById(R.id.textcolor);
        final ImageButton ok = (ImageButton) dialog.findViewById(R.id.textok);
        final ImageButton row6 = (ImageButton) dialog.findViewById(R.id.textshadow);
        classicView = (ClassicView) dialog.findViewById(R.id.textview);

        fontLayout = (LinearLayout) dialog.findViewById(R.id.font_lay);

        ImageButton backBtn = (ImageButton) dialog.findViewById(R.id.back);


        ImageButton addBorderColor = (ImageButton) dialog.findViewById(R.id.textboardercolor);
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

        addBorderColor.setOnClickListener(new View.OnClickListener() {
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

                    // This sticker is used here for its textWidth and textHeight, which size
                    // both its layout params and the bitmap below.
                    ClassicView t=new ClassicView(getApplicationContext());
                    t.setText(inputText, textTypeface, textColor, shadowColor, borderColor, borderWidth, shadowRadius, textOpacity);

                    t.setLayoutParams(new RelativeLayout.LayoutParams(t.textWidth, t.textHeight));
                    canvasLayout.invalidate();
                    dialog.dismiss();
                    System.gc();
                    // draw the filled text and its outline into a bitmap for the sticker
                    Bitmap output = Bitmap.createBitmap(t.textWidth, t.textHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas1 = new Canvas(output);
                    final Paint paint = new Paint();
                    final Paint paint1 = new Paint();
                    paint.setTypeface(textTypeface);
                    paint1.setTypeface(textTypeface);
                    // The text size is a fixed 100 px, independent of the preview, so the bitmap
                    // size from ClassicView must fit text at this size.
                    paint.setTextSize(100);
                    paint1.setTextSize(100);
                    paint.setAntiAlias(true);
                    paint1.setAntiAlias(true);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint1.setTextAlign(Paint.Align.CENTER);
                    paint.setColor(textColor);
                    paint.setAlpha(Math.round(textOpacity * 255));
                    paint.setTextSize(100);
                    // The shadow is offset by shadowRadius both right and down, with the blur
                    // fixed at 1.5. For example, radius 10 puts the shadow 10 px right and 10 px
                    // down, and radius 0 leaves it directly under the glyphs.
                    paint.setShadowLayer(1.5f, shadowRadius, shadowRadius, shadowColor);
                    paint1.setStyle(Paint.Style.STROKE);
                    paint1.setStrokeWidth(borderWidth);
                    paint1.setColor(borderColor);
                    paint1.setAlpha(Math.round(textOpacity * 255));
                    // The fill is drawn first and the stroke second, so the outline sits on top of
                    // the filled text. y is the baseline that centres the glyphs vertically.
                    float y = canvas1.getHeight() / 2f - (paint.ascent() + paint.descent()) / 2f;
                    canvas1.drawText(inputText, canvas1.getWidth() / 2, y, paint);
                    canvas1.drawText(inputText, canvas1.getWidth() / 2, y, paint1);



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
                    public void onSelect(StickerView stickerView) {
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


	/*
	 * The activity serves as its own listener for gestures, clicks, animations, seek bars and the
	 * DashSpinner, so all of those callbacks share this instance's fields.
	 */
    /**
     * Shared by every instance of the activity. Each createRoundedBitmap call replaces it, and it
     * keeps that call's colour and SRC_OUT transfer mode afterwards, so any other drawing with it
     * also uses SRC_OUT.
     */
    public static Paint paint;
   
    /**
     * This is the framework android.app.FragmentManager, not the support one. Every fragment
     * passed to replace() below must therefore extend android.app.Fragment. It must be assigned
     * before the first showFragment call, or beginTransaction() throws a NullPointerException.
     */
    FragmentManager fragmentManager;


    // Shows the fragment for the given photo count group (2..5) and layout index (0..11), unless it is already shown
    public void showFragment(int msg, int index){

        // Any msg other than 2..5, or any index outside 0..11, matches no branch, so the call
        // changes nothing.
        if (msg == 2){
            if(index==0) {
                // The guard keeps a repeated tap on the same layout from building a new fragment
                // and running another transaction.
                if (currentFragmentIndex != 0) {
                    // The index is recorded before the commit. Because commit() only schedules the
                    // transaction, the field reflects the request, not a finished swap.
                    currentFragmentIndex = 0;
                    Layer layerEditFragment = new Layer();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // replace() removes whatever fragment R.id.fragment_layout holds and adds this
                    // one. The tag is the group, an "f", and index + 1, so index 0 in group 2 is
                    // "2f1". findFragmentByTag can then locate it.
                    fragmentTransaction.replace(R.id.fragment_layout, layerEditFragment, "2f1");
                    // commit() runs asynchronously on the main thread. If it is called after the
                    // activity's state has been saved, it throws an IllegalStateException.
                    fragmentTransaction.commit();
                }
            }
            else if(index==1) {
                if (currentFragmentIndex != 1) {
                    currentFragmentIndex = 1;
                    StyleFragment styleFragment = new StyleFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, styleFragment, "2f2");
                    fragmentTransaction.commit();
                }
            }
            else if(index==2) {
                if (currentFragmentIndex != 2) {
                    currentFragmentIndex = 2;
                    FilterFragment filterFragment = new FilterFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, filterFragment, "2f3");
                    fragmentTransaction.commit();
                }
            }
            else if(index==3) {
                if (currentFragmentIndex != 3) {
                    currentFragmentIndex = 3;
                    PaintFragment paintFragment = new PaintFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, paintFragment, "2f4");
                    fragmentTransaction.commit();
                }
            }
            else if(index==4) {
                if (currentFragmentIndex != 4) {
                    currentFragmentIndex = 4;
                    ColorFragment colorFragment = new ColorFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, colorFragment, "2f5");
                    fragmentTransaction.commit();
                }
            }
            else if(index==5) {
                if (currentFragmentIndex != 5) {
                    currentFragmentIndex = 5;
                    TextFragment textFragment = new TextFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, textFragment, "2f6");
                    fragmentTransaction.commit();
                }
            }
            else if(index==6) {
                if (currentFragmentIndex != 6) {
                    currentFragmentIndex = 6;
                    StickerFragment stickerFragment = new StickerFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, stickerFragment, "2f7");
                    fragmentTransaction.commit();
                }
            }
            else if(index==7) {
                if (currentFragmentIndex != 7) {
                    currentFragmentIndex = 7;
                    AnimationFragment animationFragment = new AnimationFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, animationFragment, "2f8");
                    fragmentTransaction.commit();
                }
            }
            else if(index==8) {
                if (currentFragmentIndex != 8) {
                    currentFragmentIndex = 8;
                    Effect effectFragment = new Effect();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, effectFragment, "2f9");
                    fragmentTransaction.commit();
                }
            }
            else if(index==9) {
                if (currentFragmentIndex != 9) {
                    currentFragmentIndex = 9;
                    Frame frameFragment = new Frame();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, frameFragment, "2f10");
                    fragmentTransaction.commit();
                }
            }
            else if(index==10) {
                if (currentFragmentIndex != 10) {
                    currentFragmentIndex = 10;
                    BackgroundFragment backgroundFragment = new BackgroundFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, backgroundFragment, "2f11");
                    fragmentTransaction.commit();
                }
            }
            else if(index==11) {
                if (currentFragmentIndex != 11) {
                    currentFragmentIndex = 11;
                    TearsFragment tearsFragment = new TearsFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, tearsFragment, "2f12");
                    fragmentTransaction.commit();
                }
            }
        }
        else if (msg == 3)
        {
            // The same index pattern and tag scheme apply in the three-photo group, with tags
            // "3f1" to "3f12".
            if(index==0) {
                if (currentFragmentIndex != 0) {
                    currentFragmentIndex = 0;
                    // This is the threeframe DivisionFragment. The four- and five-photo groups use
                    // classes of the same simple name from other packages, so the full names are
                    // needed.
                    com.velradex.the.photo.collage.editor.DivisionFragment divisionFragment = new com.velradex.the.photo.collage.editor.DivisionFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, divisionFragment, "3f1");
                    fragmentTransaction.commit();
                }
            }
            else if(index==1) {
                if (currentFragmentIndex != 1) {
                    currentFragmentIndex = 1;
                    com.velradex.the.photo.collage.editor.TripleCollageFragment collageFragment = new com.velradex.the.photo.collage.editor.TripleCollageFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, collageFragment, "3f2");
                    fragmentTransaction.commit();
                }
            }
            else if(index==2) {
                if (currentFragmentIndex != 2) {
                    currentFragmentIndex = 2;
                    com.velradex.the.photo.collage.editor.ImageTransformFragment imageTransformFragment = new com.velradex.the.photo.collage.editor.ImageTransformFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, imageTransformFragment, "3f3");
                    fragmentTransaction.commit();
                }
            }
            else if(index==3) {
                if (currentFragmentIndex != 3) {
                    currentFragmentIndex = 3;
                    com.velradex.the.photo.collage.editor.TripleCollageFragment2 collageFragment2 = new com.velradex.the.photo.collage.editor.TripleCollageFragment2();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, collageFragment2, "3f4");
                    fragmentTransaction.commit();
                }
            }
            else if(index==4) {
                if (currentFragmentIndex != 4) {
                    currentFragmentIndex = 4;
                    com.velradex.the.photo.collage.editor.ImageTouchFragment imageTouchFragment = new com.velradex.the.photo.collage.editor.ImageTouchFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, imageTouchFragment, "3f5");
                    fragmentTransaction.commit();
                }
            }
            else if(index==5) {
                if (currentFragmentIndex != 5) {
                    currentFragmentIndex = 5;
                    com.velradex.the.photo.collage.editor.ImageEditFragment imageEditFragment = new com.velradex.the.photo.collage.editor.ImageEditFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, imageEditFragment, "3f6");
                    fragmentTransaction.commit();
                }
            }
            else if(index==6) {
                if (currentFragmentIndex != 6) {
                    currentFragmentIndex = 6;
                    com.velradex.the.photo.collage.editor.CollageTransformFragment collageTransformFragment = new com.velradex.the.photo.collage.editor.CollageTransformFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, collageTransformFragment, "3f7");
                    fragmentTransaction.commit();
                }
            }
            else if(index==7) {
                if (currentFragmentIndex != 7) {
                    currentFragmentIndex = 7;
                    com.velradex.the.photo.collage.editor.ImageEditFragment2 imageEditFragment2 = new com.velradex.the.photo.collage.editor.ImageEditFragment2();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, imageEditFragment2, "3f8");
                    fragmentTransaction.commit();
                }
            }
            else if(index==8) {
                if (currentFragmentIndex != 8) {
                    currentFragmentIndex = 8;
                    com.velradex.the.photo.collage.editor.ImageEditorFragment imageEditorFragment = new com.velradex.the.photo.collage.editor.ImageEditorFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, imageEditorFragment, "3f9");
                    fragmentTransaction.commit();
                }
            }
            else if(index==9) {
                if (currentFragmentIndex != 9) {
                    currentFragmentIndex = 9;
                    com.velradex.the.photo.collage.editor.CollageFragment collageFragment = new com.velradex.the.photo.collage.editor.CollageFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, collageFragment, "3f10");
                    fragmentTransaction.commit();
                }
            }
            else if(index==10) {
                if (currentFragmentIndex != 10) {
                    currentFragmentIndex = 10;
                    com.velradex.the.photo.collage.editor.CollageFrameFragment collageFrameFragment = new com.velradex.the.photo.collage.editor.CollageFrameFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, collageFrameFragment, "3f11");
                    fragmentTransaction.commit();
                }
            }
            else if(index==11) {
                if (currentFragmentIndex != 11) {
                    currentFragmentIndex = 11;
                    com.velradex.the.photo.collage.editor.TripleEditFragment tripleEditFragment = new com.velradex.the.photo.collage.editor.TripleEditFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, tripleEditFragment, "3f12");
                    fragmentTransaction.commit();
                }
            }

        }
        else if (msg == 4)
        {
            // Four-photo group, tags "4f1" to "4f12".
            if(index==0) {
                if (currentFragmentIndex != 0) {
                    currentFragmentIndex = 0;
                    com.velradex.the.photo.collage.editor2.PhotoEditFragment photoEditFragment = new com.velradex.the.photo.collage.editor2.PhotoEditFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, photoEditFragment, "4f1");
                    fragmentTransaction.commit();
                }
            }
            else if(index==1) {
                if (currentFragmentIndex != 1) {
                    currentFragmentIndex = 1;
                    com.velradex.the.photo.collage.editor2.FrameEditFragment frameEditFragment = new com.velradex.the.photo.collage.editor2.FrameEditFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, frameEditFragment, "4f2");
                    fragmentTransaction.commit();
                }
            }
            else if(index==2) {
                if (currentFragmentIndex != 2) {
                    currentFragmentIndex = 2;
                    com.velradex.the.photo.collage.editor2.FrameEditFragment2 frameEditFragment2 = new com.velradex.the.photo.collage.editor2.FrameEditFragment2();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, frameEditFragment2, "4f3");
                    fragmentTransaction.commit();
                }
            }
            else if(index==3) {
                if (currentFragmentIndex != 3) {
                    currentFragmentIndex = 3;
                    // This is the editor2 DivisionFragment. It is distinct from the editor and
                    // editor3 classes of that name.
                    com.velradex.the.photo.collage.editor2.DivisionFragment division2Fragment = new com.velradex.the.photo.collage.editor2.DivisionFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, division2Fragment, "4f4");
                    fragmentTransaction.commit();
                }
            }
            else if(index==4) {
                if (currentFragmentIndex != 4) {
                    currentFragmentIndex = 4;
                    com.velradex.the.photo.collage.editor2.FourFrameEditFragment fourFrameEditFragment = new com.velradex.the.photo.collage.editor2.FourFrameEditFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, fourFrameEditFragment, "4f5");
                    fragmentTransaction.commit();
                }
            }
            else if(index==5) {
                if (currentFragmentIndex != 5) {
                    currentFragmentIndex = 5;
                    com.velradex.the.photo.collage.editor2.CollageFragment2 collageFragment2 = new com.velradex.the.photo.collage.editor2.CollageFragment2();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, collageFragment2, "4f6");
                    fragmentTransaction.commit();
                }
            }
            else if(index==6) {
                if (currentFragmentIndex != 6) {
                    currentFragmentIndex = 6;
                    com.velradex.the.photo.collage.editor2.PhotoEditFragment2 photoEditFragment2 = new com.velradex.the.photo.collage.editor2.PhotoEditFragment2();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, photoEditFragment2, "4f7");
                    fragmentTransaction.commit();
                }
            }
            else if(index==7) {
                if (currentFragmentIndex != 7) {
                    currentFragmentIndex = 7;
                    com.velradex.the.photo.collage.editor2.FourPhotoFragment2 photoFragment2 = new com.velradex.the.photo.collage.editor2.FourPhotoFragment2();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, photoFragment2, "4f8");
                    fragmentTransaction.commit();
                }
            }
            else if(index==8) {
                if (currentFragmentIndex != 8) {
                    currentFragmentIndex = 8;
                    com.velradex.the.photo.collage.editor2.FourFrameFragment frameFragment = new com.velradex.the.photo.collage.editor2.FourFrameFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, frameFragment, "4f9");
                    fragmentTransaction.commit();
                }
            }
            else if(index==9) {
                if (currentFragmentIndex != 9) {
                    currentFragmentIndex = 9;
                    com.velradex.the.photo.collage.editor2.CollageEditFragment collageEditFragment = new com.velradex.the.photo.collage.editor2.CollageEditFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, collageEditFragment, "4f10");
                    fragmentTransaction.commit();
                }
            }
            else if(index==10) {
                if (currentFragmentIndex != 10) {
                    currentFragmentIndex = 10;
                    com.velradex.the.photo.collage.editor2.CollageFragment collageFragment = new com.velradex.the.photo.collage.editor2.CollageFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, collageFragment, "4f11");
                    fragmentTransaction.commit();
                }
            }
            else if(index==11) {
                if (currentFragmentIndex != 11) {
                    currentFragmentIndex = 11;
                    com.velradex.the.photo.collage.editor2.FourPhotoFragment photoFragment = new com.velradex.the.photo.collage.editor2.FourPhotoFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, photoFragment, "4f12");
                    fragmentTransaction.commit();
                }
            }
        }else if (msg == 5)
        {
            // Five-photo group, tags "5f1" to "5f12".
            if(index==0) {
                if (currentFragmentIndex != 0) {
                    currentFragmentIndex = 0;
                    com.velradex.the.photo.collage.editor3.FiveFrameFragment fiveFrameFragment = new com.velradex.the.photo.collage.editor3.FiveFrameFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, fiveFrameFragment, "5f1");
                    fragmentTransaction.commit();
                }
            }else if(index==1) {
                if (currentFragmentIndex != 1) {
                    currentFragmentIndex = 1;
                    com.velradex.the.photo.collage.editor3.CollageFragment2 collageFragment2 = new com.velradex.the.photo.collage.editor3.CollageFragment2();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, collageFragment2, "5f2");
                    fragmentTransaction.commit();
                }
            }
            else if(index==2) {
                if (currentFragmentIndex != 2) {
                    currentFragmentIndex = 2;
                    com.velradex.the.photo.collage.editor3.TransformFragment transformFragment = new com.velradex.the.photo.collage.editor3.TransformFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, transformFragment, "5f3");
                    fragmentTransaction.commit();
                }
            }
            else if(index==3) {
                if (currentFragmentIndex != 3) {
                    currentFragmentIndex = 3;
                    com.velradex.the.photo.collage.editor3.CollageEditFragment2 collageEditFragment2 = new com.velradex.the.photo.collage.editor3.CollageEditFragment2();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, collageEditFragment2, "5f4");
                    fragmentTransaction.commit();
                }
            }
            else if(index==4) {
                if (currentFragmentIndex != 4) {
                    currentFragmentIndex = 4;
                    com.velradex.the.photo.collage.editor3.TransformFragment2 transformFragment2 = new com.velradex.the.photo.collage.editor3.TransformFragment2();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, transformFragment2, "5f5");
                    fragmentTransaction.commit();
                }
            }
            else if(index==5) {
                if (currentFragmentIndex != 5) {
                    currentFragmentIndex = 5;
                    com.velradex.the.photo.collage.editor3.ImageZoomFragment imageZoomFragment = new com.velradex.the.photo.collage.editor3.ImageZoomFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, imageZoomFragment, "5f6");
                    fragmentTransaction.commit();
                }
            }
            else if(index==6) {
                if (currentFragmentIndex != 6) {
                    currentFragmentIndex = 6;
                    com.velradex.the.photo.collage.editor3.PhotoEditFragment photoEditFragment = new com.velradex.the.photo.collage.editor3.PhotoEditFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, photoEditFragment, "5f7");
                    fragmentTransaction.commit();
                }
            }
            else if(index==7) {
                if (currentFragmentIndex != 7) {
                    currentFragmentIndex = 7;
                    com.velradex.the.photo.collage.editor3.CollageFragment3 collageFragment3 = new com.velradex.the.photo.collage.editor3.CollageFragment3();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, collageFragment3, "5f8");
                    fragmentTransaction.commit();
                }
            }
            else if(index==8) {
                if (currentFragmentIndex != 8) {
                    currentFragmentIndex = 8;
                    com.velradex.the.photo.collage.editor3.ImageTouchFragment imageTouchFragment = new com.velradex.the.photo.collage.editor3.ImageTouchFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, imageTouchFragment, "5f9");
                    fragmentTransaction.commit();
                }
            }
            else if(index==9) {
                if (currentFragmentIndex != 9) {
                    currentFragmentIndex = 9;
                    com.velradex.the.photo.collage.editor3.DivisionFragment divisionFragment = new com.velradex.the.photo.collage.editor3.DivisionFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, divisionFragment, "5f10");
                    fragmentTransaction.commit();
                }
            }
            else if(index==10) {
                if (currentFragmentIndex != 10) {
                    currentFragmentIndex = 10;
                    com.velradex.the.photo.collage.editor3.CollageEditFragment collageEditFragment = new com.velradex.the.photo.collage.editor3.CollageEditFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, collageEditFragment, "5f11");
                    fragmentTransaction.commit();
                }
            }
            else if(index==11) {
                if (currentFragmentIndex != 11) {
                    currentFragmentIndex = 11;
                    com.velradex.the.photo.collage.editor3.CollageFragment collageFragment = new com.velradex.the.photo.collage.editor3.CollageFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_layout, collageFragment, "5f12");
                    fragmentTransaction.commit();
                }
            }

        }
    }

    /**
     * Builds a mask the size width x height. A rectangle inset by margin on every side is filled
     * with ShapeHolder.backgroundColor. A rounded rectangle with corner radius round is then punched out of
     * it, leaving colour only in the four corner pieces between the square corners and the arcs.
     * The margin strip and the interior stay transparent. For example, width 100, height 100,
     * margin 10 and round 20 give a rectangle from 10 to 90 on each axis, with colour only where
     * each 20-pixel arc cuts off a corner.
     */
    public static Bitmap createRoundedBitmap(int width, int height, int round, int margin) {
        Bitmap bitmap = null;
        try {
            // A new Paint is created on every call and assigned to the shared static field, so the
            // previous call's transfer mode is not carried into this first fill.
            paint = new Paint();
            paint.setColor(ShapeHolder.backgroundColor);
            // A width or height of zero or less makes createBitmap throw an
            // IllegalArgumentException. That is not caught here.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The inset rectangle runs from margin to size minus margin on both axes.
            RectF outerRect = new RectF(margin, margin, bitmap.getWidth() - margin, bitmap.getHeight() - margin);
            // The first draw uses the default SRC_OVER mode, which fills the inset rectangle
            // solidly.
            canvas.drawRect(outerRect, paint);
            // SRC_OUT keeps the new pixels only where the destination is transparent. Drawing the
            // rounded rectangle over the solid fill therefore clears its interior instead of
            // painting it.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            // The order matters: the plain fill must come before the mode switch. Reversing the
            // two draws would leave the rounded interior coloured.
            canvas.drawRoundRect(outerRect, round, round, paint);
        } catch (OutOfMemoryError e) {
            // Only an OutOfMemoryError is caught. When the allocation itself fails, bitmap is
            // still null and null is returned.
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG into "The Photo Collage" under the external storage root.
     * Returns the absolute path, or null if writing failed.
     */
    private String saveBitmap(Bitmap bitmap) {
        File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/The Photo Collage");
        // The result of mkdirs() is ignored. If the folder cannot be created, the failure shows up
        // as an exception when the stream is opened, and null is returned.
        path.mkdirs();
        // The name carries a random number from 0 to 9999, so two saves can pick the same name.
        String name = "collage-" + new Random().nextInt(10000) + ".jpg";
        File file = new File(path, name);
        // When the chosen name already exists, the older file is deleted and overwritten rather
        // than given a new name.
        if (file.exists())
            file.delete();
        String savedURL;
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 on the 0..100 JPEG scale. The alpha channel is not kept in JPEG output.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            savedURL=file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            savedURL = null;
        }
        // Tell the media scanner about the new file so that it is immediately available to the user.
        MediaScannerConnection.scanFile(HomeActivity.this,
                new String[] {file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    // The completion callback does nothing, so no code waits on the scan or reads
                    // the Uri it reports.
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
        return savedURL;
    }

    /**
     * Renders the view at its current laid-out size into a new ARGB_8888 bitmap. Returns null if
     * the view is null or the capture throws.
     */
    public Bitmap captureView(View view)
    {
        Bitmap b = null;
        // The active sticker is taken out of edit mode before drawing, so the view is captured
        // with that sticker in its non-edit state. The sticker is not put back into edit mode
        // afterwards.
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }

        try {
            if (view != null) {
                // A view that has not been laid out has width or height 0. createBitmap then
                // throws an IllegalArgumentException, which is caught below, and null is returned.
                b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                // draw() renders the view and its children into the bitmap whether or not the view
                // is on screen.
                view.draw(c);
            }
        } catch (Exception e) {
            // Only Exception is caught. An OutOfMemoryError from the allocation is an Error and
            // propagates to the caller.
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }
        // System.gc() is only a request to the runtime. The returned bitmap stays referenced and
        // is not freed by it.
        System.gc();
        return b;
    }

	/*
	 * The gesture, animation and seek bar callbacks on this activity are empty; touch work happens in
	 * MultiTouchListener. currentMode is static, so it outlives the activity instance.
	 */





	public boolean isRotateEnabled = true;
	public boolean isMoveEnabled = true;
	public boolean isScaleEnabled = true;
	public float minScaleFactor = 0.1F;
	public float maxScaleFactor = 2.0F;


	/**
	 * defaultMode (7) is not listed, so like mode 0 it resets the ShapeHolder values and finishes.
	 */
	@Override
	public void onBackPressed() {

		// currentMode drives back navigation. Modes 1, 2, 3, 5, 6, 8 and 24 hide their panel, show
		// the main menu and return to mode 0.
		if (currentMode == stateNew) {
			backButton.setVisibility(View.VISIBLE);
			panelOne.startAnimation(hideAnim);
			panelOne.setVisibility(View.INVISIBLE);
			mainMenu.startAnimation(showAnim);
			mainMenu.setVisibility(View.VISIBLE);
			currentMode = 0;
		} else if (currentMode == stateReset) {
			bgViewLayout.startAnimation(hideAnim);
			bgViewLayout.setVisibility(View.INVISIBLE);
			mainMenu.startAnimation(showAnim);
			mainMenu.setVisibility(View.VISIBLE);
			currentMode = 0;
		}
		else if (currentMode == stateEdit) {
			backButton.setVisibility(View.VISIBLE);
			cornerSeekbarLayout.startAnimation(hideAnim);
			cornerSeekbarLayout.setVisibility(View.INVISIBLE);
			mainMenu.startAnimation(showAnim);
			mainMenu.setVisibility(View.VISIBLE);
			currentMode = 0;
		} else if (currentMode == stateSave) {
			backButton.setVisibility(View.VISIBLE);
			frameMenu.startAnimation(hideAnim);
			frameMenu.setVisibility(View.INVISIBLE);
			overlaySeekLayout.startAnimation(hideAnim);
			overlaySeekLayout.setVisibility(View.INVISIBLE);
			mainMenu.startAnimation(showAnim);
			mainMenu.setVisibility(View.VISIBLE);
			currentMode = 0;
		} else if (currentMode == stateShare) {
			backButton.setVisibility(View.VISIBLE);			
			borderMenu.startAnimation(hideAnim);
			borderMenu.setVisibility(View.INVISIBLE);
			mainMenu.startAnimation(showAnim);
			mainMenu.setVisibility(View.VISIBLE);
			currentMode = 0;
		} 
		else if (currentMode == stateCrop) {
			backButton.setVisibility(View.VISIBLE);
			subMenu.startAnimation(hideAnim);
			subMenu.setVisibility(View.INVISIBLE);
			mainMenu.startAnimation(showAnim);
			mainMenu.setVisibility(View.VISIBLE);
			currentMode = 0;
		} else if (currentMode == stateRotate) {
			backButton.setVisibility(View.VISIBLE);            
			stickerMenu.startAnimation(hideAnim);
			stickerMenu.setVisibility(View.INVISIBLE);
			mainMenu.startAnimation(showAnim);
			mainMenu.setVisibility(View.VISIBLE);
			currentMode = 0;}


		else if (currentMode == stateFilter) {
			// Modes 14 to 23 are second-level style menus. Back returns to subMenu and sets mode
			// 6, so a second back reaches the main menu.
			styleMenuOne.startAnimation(hideAnim);
			styleMenuOne.setVisibility(View.INVISIBLE);
			subMenu.startAnimation(showAnim);
			subMenu.setVisibility(View.VISIBLE);
			currentMode = stateCrop;
		}


		else if (currentMode == stateFrame) {
			styleMenuTwo.startAnimation(hideAnim);
			styleMenuTwo.setVisibility(View.INVISIBLE);
			subMenu.startAnimation(showAnim);
			subMenu.setVisibility(View.VISIBLE);
			currentMode = stateCrop;
		}           
		else if (currentMode == stateSticker) {
			styleMenuThree.startAnimation(hideAnim);
			styleMenuThree.setVisibility(View.INVISIBLE);
			subMenu.startAnimation(showAnim);
			subMenu.setVisibility(View.VISIBLE);
			currentMode = stateCrop;
		}
		else if (currentMode == stateText) {
			styleMenuFour.startAnimation(hideAnim);
			styleMenuFour.setVisibility(View.INVISIBLE);
			subMenu.startAnimation(showAnim);
			subMenu.setVisibility(View.VISIBLE);
			currentMode = stateCrop;
		}
		else if (currentMode == stateShape) {
			styleMenuFive.startAnimation(hideAnim);
			styleMenuFive.setVisibility(View.INVISIBLE);
			subMenu.startAnimation(showAnim);
			subMenu.setVisibility(View.VISIBLE);
			currentMode = stateCrop;
		}
		else if (currentMode == stateBorder) {
			styleMenuSix.startAnimation(hideAnim);
			styleMenuSix.setVisibility(View.INVISIBLE);
			subMenu.startAnimation(showAnim);
			subMenu.setVisibility(View.VISIBLE);
			currentMode = stateCrop;
		}
		else if (currentMode == stateEffect) {
			styleMenuSeven.startAnimation(hideAnim);
			styleMenuSeven.setVisibility(View.INVISIBLE);
			subMenu.startAnimation(showAnim);
			subMenu.setVisibility(View.VISIBLE);
			currentMode = stateCrop;
		}
		else if (currentMode == stateBackground) {
			styleMenuEight.startAnimation(hideAnim);
			styleMenuEight.setVisibility(View.INVISIBLE);
			subMenu.startAnimation(showAnim);
			subMenu.setVisibility(View.VISIBLE);
			currentMode = stateCrop;
		}
		else if (currentMode == stateUndo) {
			styleMenuNine.startAnimation(hideAnim);
			styleMenuNine.setVisibility(View.INVISIBLE);
			subMenu.startAnimation(showAnim);
			subMenu.setVisibility(View.VISIBLE);
			currentMode = stateCrop;
		}
		else if (currentMode == stateRedo) {
			styleMenuTen.startAnimation(hideAnim);
			styleMenuTen.setVisibility(View.INVISIBLE);
			subMenu.startAnimation(showAnim);
			subMenu.setVisibility(View.VISIBLE);
			currentMode = stateCrop;
		}
		else {
			// For mode 0 or any value not listed, the static ShapeHolder settings go back to their
			// defaults before finishing. Being static, they would otherwise carry into the next
			// collage.
			ShapeHolder.selectedFrame = 0;
			ShapeHolder.cornerRadius=10;
			ShapeHolder.margin=1;
			ShapeHolder.backgroundColor=Color.WHITE;
			ShapeHolder.backgroundBitmap=null;

			finish();
		}
	}

	/**
	 * Does nothing when no sticker is current.
	 */
	public static void clearEditMode() {
		if (activeSticker != null) {
			activeSticker.setInEdit(false);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bg_color:
			new ColorPickerDialog(this, ShapeHolder.backgroundColor, false, new ColorPickerDialog.OnColorPickedListener() {

				@Override
				public void onColorPicked(ColorPickerDialog dialog, int color) {
					// A picked colour clears any background image, so the colour is what shows.
					// The division frames are then redrawn; frameCount outside 2 to 5 redraws
					// none.
					ShapeHolder.backgroundColor = color;
					ShapeHolder.backgroundBitmap = null;
					findViewById(R.id.linny).setBackgroundColor(ShapeHolder.backgroundColor);

					// Redraw the frame corners of every division with the new colour
					if (frameCount == 2) {
						// When createRoundedBitmap returns null, the corner view keeps its previous
						// image.
						currentBitmap = createRoundedBitmap(ShapeHolder.firstWidth, ShapeHolder.firstHeight, ShapeHolder.cornerRadius, ShapeHolder.margin);
						if (currentBitmap != null) {
							((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
						}
						currentBitmap = createRoundedBitmap(ShapeHolder.secondWidth, ShapeHolder.secondHeight, ShapeHolder.cornerRadius, ShapeHolder.margin);
						if (currentBitmap != null) {
							((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
						}
					} else if (frameCount == 3) {
						currentBitmap = createRoundedBitmap(ShapeHolder.firstWidth, ShapeHolder.firstHeight, ShapeHolder.cornerRadius, ShapeHolder.margin);
						if (currentBitmap != null) {
							((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
						}
						currentBitmap = createRoundedBitmap(ShapeHolder.secondWidth, ShapeHolder.secondHeight, ShapeHolder.cornerRadius, ShapeHolder.margin);
						if (currentBitmap != null) {
							((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
						}
						currentBitmap = createRoundedBitmap(ShapeHolder.thirdWidth, ShapeHolder.thirdHeight, ShapeHolder.cornerRadius, ShapeHolder.margin);
						if (currentBitmap != null) {
							((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
						}
					} else if (frameCount == 4) {
						currentBitmap = createRoundedBitmap(ShapeHolder.firstWidth, ShapeHolder.firstHeight, ShapeHolder.cornerRadius, ShapeHolder.margin);
						if (currentBitmap != null) {
							((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
						}
						currentBitmap = createRoundedBitmap(ShapeHolder.secondWidth, ShapeHolder.secondHeight, ShapeHolder.cornerRadius, ShapeHolder.margin);
						if (currentBitmap != null) {
							((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
						}
						currentBitmap = createRoundedBitmap(ShapeHolder.thirdWidth, ShapeHolder.thirdHeight, ShapeHolder.cornerRadius, ShapeHolder.margin);
						if (currentBitmap != null) {
							((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
						}
						currentBitmap = createRoundedBitmap(ShapeHolder.fourthWidth, ShapeHolder.fourthHeight, ShapeHolder.cornerRadius, ShapeHolder.margin);
						if (currentBitmap != null) {
							((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
						}
					} else if (frameCount == 5) {
						currentBitmap = createRoundedBitmap(ShapeHolder.firstWidth, ShapeHolder.firstHeight, ShapeHolder.cornerRadius, ShapeHolder.margin);
						if (currentBitmap != null) {
							((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
						}
						currentBitmap = createRoundedBitmap(ShapeHolder.secondWidth, ShapeHolder.secondHeight, ShapeHolder.cornerRadius, ShapeHolder.margin);
						if (currentBitmap != null) {
							((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
						}
						currentBitmap = createRoundedBitmap(ShapeHolder.thirdWidth, ShapeHolder.thirdHeight, ShapeHolder.cornerRadius, ShapeHolder.margin);
						if (currentBitmap != null) {
							((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
						}
						currentBitmap = createRoundedBitmap(ShapeHolder.fourthWidth, ShapeHolder.fourthHeight, ShapeHolder.cornerRadius, ShapeHolder.margin);
						if (currentBitmap != null) {
							((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
						}
						currentBitmap = createRoundedBitmap(ShapeHolder.fifthWidth, ShapeHolder.fifthHeight, ShapeHolder.cornerRadius, ShapeHolder.margin);
						if (currentBitmap != null) {
							((ImageView) findViewById(R.id.image_division2_secondframe_corner4)).setImageBitmap(currentBitmap);
						}
					}
				}
			}).show();
			break;
		default:
			break;
		}
	}







	/**
	 * Adapter over the PhotoState list. Its count and positions follow the list passed in, with no
	 * copy made here.
	 */
	public class ImageLoader extends BaseAdapter {

		ArrayList<PhotoState> items;

		public ImageLoader(ArrayList<PhotoState> list) {
			items = list;
		}

		@Override
		public int getCount() {
			return items.size();
		}



		@Override
		public Object getItem(int position) {
			return getImageItem(position);
		}

		public PhotoState getImageItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			ImageView image;
			TextView cornerLabel;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh view is inflated on every call, so the corner label never keeps the
			// visibility of an earlier item.
			final View view = getLayoutInflater().inflate(
					R.layout.image_adapter11, parent, false);
			final ViewHolder holder = new ViewHolder();

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			PhotoState img = getImageItem(position);

			holder.image = (ImageView) view.findViewById(R.id.imageView1);
			holder.image.setImageBitmap(img.getBitmap());
			int imageWidth;
			imageWidth = metrics.widthPixels ;



			// Shifts the gallery left by half the screen width, e.g. -540 px on a 1080 px wide
			// screen. It is reapplied on every call.
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gallery
					.getLayoutParams();
			mlp.setMargins(-imageWidth / 2, mlp.topMargin, mlp.rightMargin,
					mlp.bottomMargin);

			holder.cornerLabel = (TextView) view.findViewById(R.id.corner);
			view.setTag(holder);

			// The label is only ever made visible here; ready items keep the layout's default
			// visibility.
			if (!img.isReady()) {
				holder.cornerLabel.setVisibility(View.VISIBLE);
			}

			return view;
		}


	}




	@Override
	public void onAnimationEnd(Animation arg0) {
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationStart(Animation arg0) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}


	@Override
	public void onDestroy() {
		super.onDestroy();

		if (slideUpAnimation != null) slideUpAnimation.setAnimationListener(null);
		if (rotateAnimation != null) rotateAnimation.setAnimationListener(null);
		if (shakeAnimation != null) shakeAnimation.setAnimationListener(null);
		if (fadeOutAnimation != null) fadeOutAnimation.setAnimationListener(null);
		if (isOwnDialog(alertDialog)) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		if (isOwnDialog(dialog)) {
			dialog.dismiss();
			dialog = null;
			fontLayout = null;
			borderLayout = null;
			shadowLayout = null;
			opacityLayout = null;
		}
		if (activeSticker != null && (activeSticker.getContext() == this
				|| activeSticker.getParent() == canvasLayout)) {
			activeSticker = null;
		}

		// System.gc is only a request to the runtime.
		System.gc();
	}

	private boolean isOwnDialog(Dialog d) {
		return d != null && d.getContext() instanceof ContextWrapper
				&& ((ContextWrapper) d.getContext()).getBaseContext() == this;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Per-view touch handler that combines single-finger drag, double-tap and two-finger scale and
	 * rotate.
	 */
	class MultiTouchListener implements GestureDetector.OnGestureListener, View.OnTouchListener {

		View touchedView;
		int touchedViewId;
		boolean released;
		private float lastX, lastY;

		public boolean rotateEnabled = true;
		public boolean moveEnabled = true;
		public boolean scaleEnabled = true;
		/**
		 * These are the listener's own scale bounds, separate from the activity's minScaleFactor
		 * and maxScaleFactor.
		 */
		public float minScale = 0.1f;
		public float maxScale = 10.0f;

		/**
		 * -1 means no finger is tracked; it is set on up and cancel.
		 */
		private int pointerId = -1;

		private MultiTouchDetector multiTouchDetector = new MultiTouchDetector(
				new MultiTouchScaleRotateMoveListener());

		private GestureDetector singleTouchDetector = new GestureDetector(this);

		public MultiTouchListener() {
			singleTouchDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

				@Override
				public boolean onDoubleTap(MotionEvent e) {
					// alertDialog is static and must be assigned before the first double tap, or
					// this throws.
					alertDialog.show();
					return false;
				}

				@Override
				public boolean onDoubleTapEvent(MotionEvent e) {
					return false;
				}

				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					return true;
				}
			});
		}

		/**
		 * Only one wrap is applied, so results fall in [-180, 180] only for inputs between -540
		 * and 540; 190 becomes -170.
		 */
		private float normalizeAngle(float angle) {
			if (angle > 180.0f) {
				angle -= 360.0f;
			} else if (angle < -180.0f) {
				angle += 360.0f;
			}

			return angle;
		}

		/**
		 * The pivot is set before the move so the move is mapped through the matrix that already
		 * uses the new pivot. Both axes take the X scale, which keeps them equal.
		 */
		private void transformView(View view, TransformParams params) {
			touchedView = view;

			setPivot(view, params.pivotX, params.pivotY);
			moveView(view, params.deltaX, params.deltaY);

			float scale = view.getScaleX() * params.scale;
			// Clamp the accumulated scale, e.g. 9 × 1.5 = 13.5 becomes 10 with the default
			// maxScale.
			scale = Math.max(params.minScale, Math.min(params.maxScale, scale));

			view.setScaleX(scale);
			view.setScaleY(scale);
			view.setRotation(normalizeAngle(view.getRotation() + params.rotation));
		}

		/**
		 * The delta is in the view's own coordinates and is mapped through the view matrix into
		 * parent space. mapVectors ignores translation but applies scale and rotation, so a 10 px
		 * local drag at scale 2 moves the view 20 px.
		 */
		private void moveView(View view, float moveX, float moveY) {
			float[] moveVector = { moveX, moveY };

			Matrix matrix = view.getMatrix();
			matrix.mapVectors(moveVector);

			view.setTranslationX(view.getTranslationX() + moveVector[0]);
			view.setTranslationY(view.getTranslationY() + moveVector[1]);
		}

		/**
		 * Changing the pivot shifts where the scaled or rotated view is drawn, so the view origin
		 * is mapped before and after the change. For example, at scale 2 a pivot moving from x 0
		 * to x 100 maps the origin from tx to tx - 100, so translation gains 100 to cancel it.
		 * When the pivot is unchanged nothing is touched.
		 */
		private void setPivot(View view, float pivotX, float pivotY) {
			if (view.getPivotX() != pivotX || view.getPivotY() != pivotY) {
				float[] mappedPivotBefore = { 0.0f, 0.0f };
				view.getMatrix().mapPoints(mappedPivotBefore);

				view.setPivotX(pivotX);
				view.setPivotY(pivotY);

				float[] mappedPivotAfter = { 0.0f, 0.0f };
				view.getMatrix().mapPoints(mappedPivotAfter);

				// Compensate the translation so the view stays in place after the pivot moved
				float dx = mappedPivotAfter[0] - mappedPivotBefore[0];
				float dy = mappedPivotAfter[1] - mappedPivotBefore[1];

				view.setTranslationX(view.getTranslationX() - dx);
				view.setTranslationY(view.getTranslationY() - dy);
			}
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		/**
		 * A single-finger gesture is only looked for while no multi-touch gesture is in progress.
		 */
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			boolean handled = true;
			touchedView = view;
			boolean handledSingle = multiTouchDetector.isInProgress();
			touchedViewId = touchedView.getId();
			if (!handledSingle) {
				handledSingle = singleTouchDetector.onTouchEvent(event);
			}

			if (moveEnabled) {
				int action = event.getAction();

				switch (event.getActionMasked() & action) {

				case MotionEvent.ACTION_DOWN:
					selectedEffect = 0;
					// Removing and re-adding the view makes it the last child, so it draws above
					// the other pieces on the canvas.
					canvasLayout.removeView(touchedView);
					canvasLayout.addView(touchedView);
					lastX = event.getX();
					lastY = event.getY();
					pointerId = event.getPointerId(0);
					break;
				case MotionEvent.ACTION_UP:
					released = true;
					pointerId = -1;
					break;
				case MotionEvent.ACTION_MOVE: {
					// lastX and lastY are not updated here. Touch coordinates are local to the
					// view, which moves with the finger, so the offset from the grab point stays
					// the correct step. findPointerIndex returns -1 once pointerId is -1, which
					// skips the move.
					int pointerIndex = event.findPointerIndex(pointerId);

					if (pointerIndex != -1) {
						float x = event.getX(pointerIndex);
						float y = event.getY(pointerIndex);

						// While a pinch is in progress, translation comes only from the
						// multi-touch focus delta, so the drag is not applied twice.
						if (!multiTouchDetector.isInProgress()) {
							moveView(view, x - lastX, y - lastY);
						}
					}
					break;
				}
				case MotionEvent.ACTION_CANCEL:
					pointerId = -1;
					break;
				case MotionEvent.ACTION_POINTER_UP: {
					// The tracked finger was lifted: continue with the other one
					int pointerIndexLeft = event.getActionIndex();

					if (event.getPointerId(pointerIndexLeft) == pointerId) {
						// The replacement finger is always index 0 or 1. With three or more
						// fingers down, the tracked finger moves to the first of those that is not
						// leaving.
						int pointerIndexReload = pointerIndexLeft == 0 ? 1 : 0;
						lastX = event.getX(pointerIndexReload);
						lastY = event.getY(pointerIndexReload);
						pointerId = event.getPointerId(pointerIndexReload);
					}
					break;
				}
				default:
					break;
				}

				// When moveEnabled is false, handled stays true and the multi-touch detector never
				// sees the event, so pinch and rotate stop as well.
				handled = handledSingle
						|| multiTouchDetector.handleTouch(view, event) ? true : false;
			}

			return handled;
		}

		private class TransformParams {
			public float deltaX, deltaY;
			public float scale, rotation;
			public float pivotX, pivotY;
			public float minScale, maxScale;
		}

		/**
		 * Turns two-finger gestures into scale, rotate and move. Each part is neutral (1, 0, 0)
		 * when its flag is off.
		 */
		private class MultiTouchScaleRotateMoveListener extends MultiTouchDetector.MultiTouchAdapter {

			private float viewFocusX, viewFocusY;
			private PointVector scaleViewVector = new PointVector();

			@Override
			public boolean onStart(View view, MultiTouchDetector detector) {
				touchedView = view;

				// The focus at touch-down is the fixed reference for the move deltas and for the
				// pivot in every later move.
				viewFocusX = detector.getFocusX();
				viewFocusY = detector.getFocusY();

				scaleViewVector.set(detector.getDelta());
				return true;
			}

			@Override
			public boolean onScale(View view, MultiTouchDetector detector) {
				touchedView = view;

				TransformParams params = new TransformParams();

				if (scaleEnabled) {
					params.scale = detector.getScaleFactor();
				} else {
					params.scale = 1.0f;
				}

				if (rotateEnabled) {
					// Rotation is the angle from the finger vector captured at touch-down, not
					// from the previous move.
					params.rotation = PointVector.angleBetween(scaleViewVector, detector.getDelta());
				} else {
					params.rotation = 0.0f;
				}

				if (moveEnabled) {
					params.deltaX = detector.getFocusX() - viewFocusX;
					params.deltaY = detector.getFocusY() - viewFocusY;
				} else {
					params.deltaX = 0.0f;
					params.deltaY = 0.0f;
				}

				params.pivotX = viewFocusX;
				params.pivotY = viewFocusY;

				params.minScale = minScale;
				params.maxScale = maxScale;

				transformView(view, params);

				// Returns false after applying the transform.
				return false;
			}
		}
	}
}
