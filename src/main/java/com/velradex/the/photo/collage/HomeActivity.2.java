package com.velradex.the.photo.collage;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import java.util.ArrayList;

/**
 * This activity is its own listener for gestures, clicks, animations, a seek bar and the
 * DashSpinner. The alpha and margin bars use the separate anonymous listeners below instead of the
 * activity's own seek bar callback.
 */
public class HomeActivity extends AppCompatActivity
        implements GestureDetector.OnGestureListener, View.OnClickListener, Animation.AnimationListener, SeekBar.OnSeekBarChangeListener, DashSpinner.DashSpinnerListener {

    /**
     * These animations are static, so they are shared by every instance of this activity and
     * outlive any single one.
     */
    public static Animation scaleAnimation, shakeAnimation, slideUpAnimation, fadeOutAnimation, rotateAnimation;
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
     * paint is static and therefore shared by all instances of this activity.
     */
    public static Paint paint;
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
    RelativeLayout collageLayout;
    /**
     * Picks the frame branch in the margin listener; only values 2 to 5 have one.
     */
    int frameCount;
    ImageView backgroundImage;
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
                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    // When createRoundedBitmap returns null, the view keeps its previous overlay,
                    // which still matches the old margin until a later call succeeds.
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    // currentBitmap is overwritten by each call. Only the last result stays in the
                    // field; earlier ones are held only by the ImageView they were set on.
                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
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

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.radius, CollageState.margin);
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

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.radius, CollageState.margin);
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

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fifthWidth, CollageState.fifthHeight, CollageState.radius, CollageState.margin);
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

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                } else if (frameCount == 3) {

                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(firstFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.radius, CollageState.margin);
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

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.radius, CollageState.margin);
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

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fifthWidth, CollageState.fifthHeight, CollageState.radius, CollageState.margin);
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

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    // The overlay for the inset frame is built with the same margin + 25, so its
                    // cutout lines up with the frame. Using the plain margin here would leave the
                    // overlay 25 pixels off on every side.
                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin + 25);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                } else if (frameCount == 3) {

                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(firstFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.radius, CollageState.margin);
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

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.radius, CollageState.margin);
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

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fifthWidth, CollageState.fifthHeight, CollageState.radius, CollageState.margin);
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
                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin + 25);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                } else if (frameCount == 3) {

                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(firstFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.radius, CollageState.margin);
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

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.radius, CollageState.margin);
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

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fifthWidth, CollageState.fifthHeight, CollageState.radius, CollageState.margin);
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

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    // The +25 here must stay equal to the offset in secondFrameParams above, or
                    // overlay and frame drift apart.
                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin + 25);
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

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.radius, CollageState.margin);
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

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.radius, CollageState.margin);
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

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fifthWidth, CollageState.fifthHeight, CollageState.radius, CollageState.margin);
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
                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin + 25);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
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

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.radius, CollageState.margin);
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

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }
                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.radius, CollageState.margin);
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

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fifthWidth, CollageState.fifthHeight, CollageState.radius, CollageState.margin);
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

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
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

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }
                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                } else if (frameCount == 4) {

                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_4).setLayoutParams(firstFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.radius, CollageState.margin);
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

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fifthWidth, CollageState.fifthHeight, CollageState.radius, CollageState.margin);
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

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                } else if (frameCount == 3) {

                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(firstFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }
                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.radius, CollageState.margin);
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

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.radius, CollageState.margin);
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

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fifthWidth, CollageState.fifthHeight, CollageState.radius, CollageState.margin);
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

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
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

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }
                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.radius, CollageState.margin);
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

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.radius, CollageState.margin);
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

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fifthWidth, CollageState.fifthHeight, CollageState.radius, CollageState.margin);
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

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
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

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }
                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.radius, CollageState.margin);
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

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.radius, CollageState.margin);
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

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fifthWidth, CollageState.fifthHeight, CollageState.radius, CollageState.margin);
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

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                } else if (frameCount == 3) {

                    firstFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    secondFrameParams.setMargins(CollageState.margin, CollageState.margin, CollageState.margin, CollageState.margin);
                    // Layout 10 with three frames matches layout 0: frame 1 on secondFrameParams,
                    // the rest on firstFrameParams.
                    findViewById(R.id.image_division2_firstframe_1).setLayoutParams(secondFrameParams);
                    findViewById(R.id.image_division2_firstframe_2).setLayoutParams(firstFrameParams);
                    findViewById(R.id.image_division2_firstframe_3).setLayoutParams(firstFrameParams);

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }
                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.radius, CollageState.margin);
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

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.radius, CollageState.margin);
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

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fifthWidth, CollageState.fifthHeight, CollageState.radius, CollageState.margin);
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

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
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

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }
                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.radius, CollageState.margin);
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

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.radius, CollageState.margin);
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

                    currentBitmap = createRoundedBitmap(CollageState.firstWidth, CollageState.firstHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.secondWidth, CollageState.secondHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.thirdWidth, CollageState.thirdHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fourthWidth, CollageState.fourthHeight, CollageState.radius, CollageState.margin);
                    if (currentBitmap != null) {
                        ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(currentBitmap);
                    }

                    currentBitmap = createRoundedBitmap(CollageState.fifthWidth, CollageState.fifthHeight, CollageState.radius, CollageState.margin);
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

}
