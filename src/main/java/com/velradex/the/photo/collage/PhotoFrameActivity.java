/*
 * Drives the frame editor. A frame overlay chosen from a horizontal gallery sits over up to four
 * photo slots, and the user adds picture stickers, styled text stickers and extra frames
 * downloaded from an online catalog, then saves the composed area as a JPEG and opens the share
 * screen. onCreate wires every panel, and the intent's frame type picks the frame set, the
 * download folder and the catalog key. After the first layout pass, applyFrameMargins positions
 * the slots for the selected frame. The static currentMode records which panel is open for
 * onBackPressed, and the static activeSticker marks the one sticker in edit mode.
 */
package com.velradex.the.photo.collage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.velradex.the.photo.collage.Progress_bar.LoadingDialogFragment;
import com.velradex.the.photo.collage.ads.InterstitialAds;
import com.velradex.the.photo.collage.imageloader.BaseCache;
import com.velradex.the.photo.collage.imageloader.ImageLoader;
import com.velradex.the.photo.collage.model.PhotoState;
import com.velradex.the.photo.collage.sticker.StickerView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Random;
import java.util.Scanner;

/**
 * Registered in onCreate as progressSpinner's download-intimation listener. The image that gets
 * saved is whatever midLayout draws when captureView runs after the option button's ad closes, so
 * anything meant to appear in the output has to be inside midLayout.
 */
public class PhotoFrameActivity extends AppCompatActivity implements DashSpinner.OnDownloadIntimationListener {

    /**
     * Loaded once in onCreate and reused for every slide in this screen and in the text dialog.
     * Opening a panel uses animSlideUp and closing one uses animSlideDown, so both must be loaded
     * before any panel handler can run.
     */
    public static  Animation animSlideUp;
    public static Animation animSlideDown;

    /**
     * Static navigation state that onBackPressed reads. 0 is the main bar, defaultMode (2) the
     * sticker category list, 3 to 7 the text dialog's tools, 14 to 23 a sticker category strip, 25
     * the frames panel and 26 the online catalog. Because it is static, it keeps its value when a
     * new instance of this activity is created.
     */
    public static int currentMode = 0;
    public static int modeText = 3;
    public static int modeFont = 4;
    public static int modeBorder = 5;
    public static int modeShadow = 6;
    public static int modeOpacity = 7;
    /**
     * Both dialogs are static and shared with other code. onDestroy dismisses and clears them only
     * when isOwnDialog shows they were built on the instance being destroyed, so a newer
     * instance's dialogs are left alone.
     */
    public static Dialog photoDialog;
    public static Dialog textDialog;
    /**
     * These are the text style values read by refreshText and by the bitmap drawing in textOk.
     * Each call to showTextDialog resets the stroke, shadow, width and opacity values. It does not
     * reset textColor or fontTypeface, so a new text starts with the colour and font of the
     * previous one.
     */
    public static Typeface fontTypeface;
    public static int textColor = Color.WHITE;
    public static int strokeColor = 0;
    public static int shadowColor = 0;
    public static int shadowOffset = 0;
    public static int strokeWidth = 1;
    public static float textOpacity = 1;
    /**
     * Assigned from the text dialog's layout in showTextDialog and set back to null in onDestroy.
     * The tool buttons toggle them so that at most one panel slides up at a time.
     */
    public static LinearLayout fontLayout, borderLayout, shadowLayout, opacityLayout;
    /**
     * Set to true when showTextDialog starts and back to false by the text dialog's dismiss
     * listener.
     */
    public static boolean textEditing = false;
    /**
     * The single sticker in edit mode. Every path that selects a sticker first takes edit mode off
     * the previous one. It is static so clearActiveSticker works without an instance, which is why
     * onDestroy drops it.
     */
    private static StickerView activeSticker = null;
    /**
     * Built in the stickers button handler by scaling the border resource to a square of
     * screenWidth / 6, for example 180 by 180 on a 1080-pixel-wide screen. The same drawable is
     * then set as the background of every category thumbnail.
     */
    Bitmap stickerBorderBitmap, scaledBorderBitmap;
    Drawable borderDrawable;
    /**
     * The last value of the border-size slider. Reopening the border panel applies it again, and 0
     * maps to a stroke width of 1, as it does in the slider itself.
     */
    int strokeProgress;

    /**
     * Adapter over the same list object as galleryItems, because the constructor keeps the
     * reference rather than copying it. Code that adds to galleryItems only needs refreshGallery
     * to show the change.
     */
    public class GalleryAdapter extends BaseAdapter {

        public GalleryAdapter(ArrayList<PhotoState> itemList) {
            items = itemList;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getImageAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public PhotoState getImageAt(int position) {
            return items.get(position);
        }

        class ViewHolder {

            ImageView imageView;
            TextView cornerView;
        }

        /**
         * Inflates a new row on every call and ignores convertView, so a row never keeps an image
         * from an earlier position. The ViewHolder is only stored as the row's tag and is never
         * read back here.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = getLayoutInflater().inflate(
                    R.layout.image_adapter, parent, false);
            ViewHolder holder = new ViewHolder();
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            PhotoState ppi = getImageAt(position);
            holder.imageView = (ImageView) rowView.findViewById(R.id.imageView1);
            holder.imageView.setImageBitmap(ppi.getBitmap());
            // Every call sets the Gallery's own left margin to minus half the display width, for
            // example -540 on a 1080-pixel screen, and keeps its other three margins. Repeated
            // calls write the same value.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) gallery
                    .getLayoutParams();
            params.setMargins(-displaymetrics.widthPixels / 2,
                    params.topMargin, params.rightMargin, params.bottomMargin);
            holder.imageView = (ImageView) rowView.findViewById(R.id.imageView1);
            holder.cornerView = (TextView) rowView.findViewById(R.id.corner);
            rowView.setTag(holder);
            // Built-in frames come from loadImages with setReadyIndex(true, ...), and downloaded
            // frames from ImageDownloadTask with setReadyLabel(false, ...). The corner label is
            // shown only when isReady() is false, and rows are never reused, so the label needs no
            // reset.
            if (!ppi.isReady()) {
                holder.cornerView.setVisibility(View.VISIBLE);
            }
            return rowView;
        }

        ArrayList<PhotoState> items;

    }

    private BaseCache frameRepository;
    /**
     * Backing list of the frame gallery: built-in frames from loadImages first, then downloads
     * inserted by onDownloadFinished. A position in this list becomes selectedIndex when tapped,
     * and selectedIndex chooses the margin case in applyFrameMargins.
     */
    private ArrayList<PhotoState> galleryItems;
    private GalleryAdapter galleryAdapter;
    private Gallery gallery;
    private RelativeLayout onlineStickerLayout;
    private GridView gridView;
    private ImageLoader imageCache;
    private DashSpinner progressSpinner;
    LoadingDialogFragment progressTracker;
    private TextView allImagesText;
    /**
     * Fraction of the current file downloaded so far. It is written on the download task's worker
     * thread and read on the UI thread inside updateProgress.
     */
    private float progress;
    ImageButton optionButton;
    /**
     * The sticker category list's mode value. Opening the list sets it, and every category strip
     * returns to it on back.
     */
    int defaultMode = 2;
    private RelativeLayout loadingLayout;
    private Animation animHideRight;
    LinearLayout backgroundScroll;
    LinearLayout framesView;
    /**
     * The value of the "tell" intent extra. 1, 2 and 3 pick the single, double and triple sets in
     * onCreate, and any other nonzero value falls into the four-slot branch. applyFrameMargins
     * acts only for 1 to 4.
     */
    int frameType;
    ImageView frameView;
    Button framesButton, stickersButton, textButton, undoButton;
    RelativeLayout canvasLayout;
    private Animation animShowLeft;
    private Animation animHide;
    RelativeLayout midLayout;
    MyImageView frameImage1;
    MyImageView1 frameImage2;
    MyImageView2 frameImage3;
    MyImageView3 frameImage4;
    /**
     * Created in the first global-layout callback and given their margins only by
     * applyFrameMargins. That method must therefore not run before the callback, and each call
     * replaces every margin of the params it touches.
     */
    private RelativeLayout.LayoutParams frameParams1, frameParams2,
            frameParams3, frameParams4, fullParams;
    private RelativeLayout frameLayout1;
    private RelativeLayout frameLayout2;
    private RelativeLayout frameLayout3;
    private RelativeLayout frameLayout4;
    /**
     * Starts as the display height and is replaced in the layout callback by midLayout's measured
     * height, so vertical margin fractions are taken of the editing area. screenWidth stays the
     * full display width.
     */
    private int screenHeight;
    private int screenWidth;
    private DisplayMetrics displayMetrics;
    LinearLayout animalLayout, birthdayLayout, flowerLayout, friendLayout,
            fruitLayout, loveLayout, monsterLayout, smileyLayout,
            spectaclesLayout, tattooLayout;
    private ClassicView classicView;
    /**
     * Mode values for the sticker category strips, matched one by one in onBackPressed. They must
     * not collide with 0, 2, 3 to 7, 25 or 26, which mean other panels.
     */
    private int modeFrame = 8, modeAnimal = 14, modeBirthday = 15,
            modeFlower = 16, modeFriend = 17, modeFruit = 18, modeLove = 19,
            modeMonster = 20, modeSmiley = 21, modeSpectacles = 22,
            modeTattoo = 23;
    /**
     * The text the user typed, null until the edit dialog's OK is pressed. Most text-dialog
     * controls change nothing while it is null. An empty entry stores an empty string, which
     * textOk then rejects by length.
     */
    public String text = null;
    int selectedFont = -1;
    /**
     * Written by gallery taps and also by sticker thumbnail taps, which store the thumbnail's
     * index. applyFrameMargins reads it, so it holds whichever kind of tap came last.
     */
    private int selectedIndex;

    ImageView animalButton, birthdayButton, flowerButton,
            friendButton, fruitButton, loveButton, monsterButton, smileyButton,
            spectaclesButton, tattooButton;

    /**
     * Stickers removed by onDelete, newest last. Undo takes from the end, so removals are undone
     * in reverse order. A sticker stays in this list until it is restored.
     */
    ArrayList<StickerView> undoStack = new ArrayList<StickerView>();
    private int fontIndex;
    private int[] animalIds, birthdayIds, flowerIds, friendIds, fruitIds,
            loveIds, monsterIds, smileyIds, spectaclesIds, tattooIds;
    /**
     * The hidden folder under external storage where ImageDownloadTask writes frames. Set only in
     * the frame-type switch in onCreate.
     */
    private String folderPath = null;
    HorizontalScrollView stickersView, animalView, birthdayView,
            flowerView, friendView, fruitView, loveView, monsterView,
            smileyView, spectaclesView, tattooView;

    private String sharePath;

    /**
     * Builds the whole screen: it finds the views, loads animations and the sticker id tables,
     * picks the frame set from the intent, fills the gallery and attaches every listener. The
     * order matters, because frameIds must be set by the frame-type switch before loadImages runs,
     * and the slot margins can only be applied once the layout callback has created their params.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoframe);
        ScrapBookActivity.isActive = false;
        galleryItems = new ArrayList<PhotoState>();
        frameRepository = new BaseCache();
        // The adapter wraps galleryItems itself, so the items that loadImages adds later show up
        // after refreshGallery.
        galleryAdapter = new GalleryAdapter(galleryItems);
        gallery = (Gallery) findViewById(R.id.gallery);
        gallery.setAdapter(galleryAdapter);
        onlineStickerLayout = (RelativeLayout) findViewById(R.id.onlinesticker_typelayout);
        gridView = (GridView) findViewById(R.id.gridView1);
        imageCache = new ImageLoader(getApplicationContext());
        ImageButton stickerBackButton = (ImageButton) findViewById(R.id.sticker_back);
        ImageButton downloadButton = (ImageButton) findViewById(R.id.downloadimages);
        progressSpinner = (DashSpinner) findViewById(R.id.progress_spinner);
        progressSpinner.setOnDownloadIntimationListener(this);
        progressTracker = new LoadingDialogFragment();
        allImagesText = (TextView) findViewById(R.id.allimages);
        optionButton = (ImageButton) findViewById(R.id.option);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading);
        animHideRight = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_right_out);
        backgroundScroll = (LinearLayout) findViewById(R.id.background_scroll);
        framesView = (LinearLayout) findViewById(R.id.frames_view);
        canvasLayout = (RelativeLayout) findViewById(R.id.framelayout);

        animShowLeft = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_left_in);

        animHide = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_right_out);

        frameImage1 = (MyImageView) findViewById(R.id.img1);
        frameImage2 = (MyImageView1) findViewById(R.id.img2);
        frameImage3 = (MyImageView2) findViewById(R.id.img3);
        frameImage4 = (MyImageView3) findViewById(R.id.img4);
        frameLayout1 = (RelativeLayout) findViewById(R.id.img1_lay);
        frameLayout2 = (RelativeLayout) findViewById(R.id.img2_lay);
        frameLayout3 = (RelativeLayout) findViewById(R.id.img3_lay);
        frameLayout4 = (RelativeLayout) findViewById(R.id.img4_lay);
        stickersView = (HorizontalScrollView) findViewById(R.id.stickers_view);
        framesButton = (Button) findViewById(R.id.frames);
        stickersButton = (Button) findViewById(R.id.stickers);
        textButton = (Button) findViewById(R.id.text);
        undoButton = (Button) findViewById(R.id.undo);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        animSlideUp = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.slide_up);
        animSlideDown = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.slide_down);

        midLayout = (RelativeLayout) findViewById(R.id.midRelative);
        frameView = (ImageView) findViewById(R.id.frame);
        animalButton = (ImageView) findViewById(R.id.sticker_1);
        birthdayButton = (ImageView) findViewById(R.id.sticker_2);
        flowerButton = (ImageView) findViewById(R.id.sticker_3);
        friendButton = (ImageView) findViewById(R.id.sticker_4);
        fruitButton = (ImageView) findViewById(R.id.sticker_5);
        loveButton = (ImageView) findViewById(R.id.sticker_6);
        monsterButton = (ImageView) findViewById(R.id.sticker_7);
        smileyButton = (ImageView) findViewById(R.id.sticker_8);
        spectaclesButton = (ImageView) findViewById(R.id.sticker_9);
        tattooButton = (ImageView) findViewById(R.id.sticker_10);
        animalLayout = (LinearLayout) findViewById(R.id.animal_layout);
        birthdayLayout = (LinearLayout) findViewById(R.id.birthday_layout);
        flowerLayout = (LinearLayout) findViewById(R.id.flower_layout);
        friendLayout = (LinearLayout) findViewById(R.id.friend_layout);
        fruitLayout = (LinearLayout) findViewById(R.id.fruit_layout);
        loveLayout = (LinearLayout) findViewById(R.id.love_layout);
        monsterLayout = (LinearLayout) findViewById(R.id.monster_layout);
        smileyLayout = (LinearLayout) findViewById(R.id.smiley_layout);
        spectaclesLayout = (LinearLayout) findViewById(R.id.spectacles_layout);
        tattooLayout = (LinearLayout) findViewById(R.id.tatoo_layout);
        // Each id array is walked by its category's thumbnail loop, whose upper bound is the last
        // index written out, for example 10 for these 11 animals. Adding or removing a drawable
        // here means changing that loop bound as well.
        animalIds = new int[]{R.drawable.animal_1, R.drawable.animal_2,
                R.drawable.animal_3, R.drawable.animal_4, R.drawable.animal_5,
                R.drawable.animal_6, R.drawable.animal_7, R.drawable.animal_8,
                R.drawable.animal_9, R.drawable.animal_10, R.drawable.animal_11};
        birthdayIds = new int[]{R.drawable.birthday_1, R.drawable.birthday_2,
                R.drawable.birthday_3, R.drawable.birthday_4,
                R.drawable.birthday_5, R.drawable.birthday_6,
                R.drawable.birthday_7, R.drawable.birthday_8,
                R.drawable.birthday_9, R.drawable.birthday_10,
                R.drawable.birthday_11, R.drawable.birthday_12,
                R.drawable.birthday_13, R.drawable.birthday_14,
                R.drawable.birthday_15};
        flowerIds = new int[]{R.drawable.flower_1, R.drawable.flower_2,
                R.drawable.flower_3, R.drawable.flower_4, R.drawable.flower_5,
                R.drawable.flower_6, R.drawable.flower_7, R.drawable.flower_8,
                R.drawable.flower_9};
        friendIds = new int[]{R.drawable.friend_1, R.drawable.friend_2,
                R.drawable.friend_3, R.drawable.friend_4, R.drawable.friend_5,
                R.drawable.friend_6, R.drawable.friend_7, R.drawable.friend_8,
                R.drawable.friend_9, R.drawable.friend_10, R.drawable.friend_11};
        fruitIds = new int[]{R.drawable.fruit_1, R.drawable.fruit_2,
                R.drawable.fruit_3, R.drawable.fruit_4, R.drawable.fruit_5,
                R.drawable.fruit_6, R.drawable.fruit_7, R.drawable.fruit_8,
                R.drawable.fruit_9, R.drawable.fruit_10};
        loveIds = new int[]{R.drawable.love_1, R.drawable.love_2,
                R.drawable.love_3, R.drawable.love_4, R.drawable.love_5,
                R.drawable.love_6, R.drawable.love_7, R.drawable.love_8,
                R.drawable.love_9, R.drawable.love_10, R.drawable.love_11,
                R.drawable.love_12};
        monsterIds = new int[]{R.drawable.monster_1, R.drawable.monster_2,
                R.drawable.monster_3, R.drawable.monster_4, R.drawable.monster_5,
                R.drawable.monster_6, R.drawable.monster_7, R.drawable.monster_8,
                R.drawable.monster_9, R.drawable.monster_10};
        smileyIds = new int[]{R.drawable.smiley_1, R.drawable.smiley_2,
                R.drawable.smiley_3, R.drawable.smiley_4, R.drawable.smiley_5,
                R.drawable.smiley_6, R.drawable.smiley_7, R.drawable.smiley_8,
                R.drawable.smiley_9, R.drawable.smiley_10, R.drawable.smiley_11,
                R.drawable.smiley_12, R.drawable.smiley_13, R.drawable.smiley_14,
                R.drawable.smiley_15};
        spectaclesIds = new int[]{R.drawable.spectacles_1,
                R.drawable.spectacles_2, R.drawable.spectacles_3,
                R.drawable.spectacles_4, R.drawable.spectacles_5,
                R.drawable.spectacles_6, R.drawable.spectacles_7,
                R.drawable.spectacles_8};
        tattooIds = new int[]{R.drawable.tatoo_1, R.drawable.tatoo_2,
                R.drawable.tatoo_3, R.drawable.tatoo_4, R.drawable.tatoo_5,
                R.drawable.tatoo_6};

        // Only the birthday strip is found here. The other strips are found inside their category
        // handlers, and those handlers also set the mode that lets onBackPressed touch the strip,
        // so no back branch runs on an unassigned view.
        birthdayView = (HorizontalScrollView) findViewById(R.id.birthday_view);


        // getExtras() is used without a null check, so the launching intent must carry extras. A
        // type of 0 skips the switch and leaves frameIds, folderPath and frameName unassigned. The
        // default branch takes every value other than 1, 2 and 3.
        frameType = getIntent().getExtras().getInt("tell");
        if (frameType != 0) {
            switch (frameType) {
                case 1:
                    // Each case shows the set's first frame as the overlay and sets the drawable
                    // list for the gallery, the hidden download folder and frameName, the key
                    // loadCatalog looks up in the catalog.
                    frameView.setImageResource(R.drawable.singleframe_1);
                    frameIds = singleFrameIds;
                    folderPath = "/ThePhotoCollage/.single";
                    frameName = "single";
                    break;
                case 2:
                    frameView.setImageResource(R.drawable.doubleframe_1);
                    frameIds = doubleFrameIds;
                    folderPath = "/ThePhotoCollage/.double";

                    frameName = "double";
                    break;
                case 3:
                    frameView.setImageResource(R.drawable.tripleframe_1);
                    folderPath = "/ThePhotoCollage/.triple";
                    frameName = "triple";
                    frameIds = tripleFrameIds;
                    break;
                default:
                    frameView.setImageResource(R.drawable.fourthframe_1);
                    frameIds = fourthFrameIds;
                    folderPath = "/ThePhotoCollage/.four";
                    frameName = "four";
                    break;
            }
        }

        displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        ViewTreeObserver vto = midLayout.getViewTreeObserver();
        // Runs once after layout, when midLayout has a measured size. It rebuilds all slot params
        // at full width by measured height, plus a match-parent param for the images inside the
        // slots, then places the slots for the current selection.
        vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                screenHeight = midLayout.getMeasuredHeight();
                frameParams1 = new RelativeLayout.LayoutParams(screenWidth,
                        screenHeight);
                frameParams2 = new RelativeLayout.LayoutParams(screenWidth,
                        screenHeight);
                frameParams3 = new RelativeLayout.LayoutParams(screenWidth,
                        screenHeight);
                frameParams4 = new RelativeLayout.LayoutParams(screenWidth,
                        screenHeight);
                fullParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                // selectedIndex is still 0 here unless a tap came first, so the first frame's
                // margin case applies until the user picks another.
                applyFrameMargins(frameType);
                // removeOnGlobalLayoutListener exists only from API 16, so older versions use the
                // deprecated name. Removing the listener keeps later layout passes from rebuilding
                // the params and undoing margins set by gallery taps.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    midLayout.getViewTreeObserver().removeGlobalOnLayoutListener(
                            this);
                } else {
                    midLayout.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                }
            }
        });

        // A tap on the empty editing area takes edit mode off the active sticker. activeSticker
        // itself stays set, so the next selection still clears it first.
        midLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (activeSticker != null) {
                    activeSticker.setInEdit(false);
                }
            }

        });
        optionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // The capture and save wait until the interstitial's onClosed callback.
                // runOnUiThread keeps the view drawing and the activity start on the UI thread,
                // whichever thread makes that callback.
                InterstitialAds.show(PhotoFrameActivity.this, new InterstitialAds.Callback() {
                    @Override
                    public void onClosed() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The capture is also stored in the static
                                // CollageState.capturedBitmap, where other screens can read it.
                                // captureView takes edit mode off the active sticker before
                                // drawing.
                                CollageState.capturedBitmap = captureView(midLayout);
                                // sharePath is null when saving failed; the share screen is not
                                // opened then.
                                sharePath = saveBitmap(CollageState.capturedBitmap);
                                if (sharePath == null) {
                                    Toast.makeText(getApplicationContext(), "Could not save the image", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                Intent i = new Intent(getApplicationContext(),
                                        ShareActivity.class);
                                // ShareActivity receives the saved file's absolute path, and
                                // isFrom is set to false for this screen.
                                i.putExtra("share_path", sharePath);
                                i.putExtra("isFrom", false);
                                startActivity(i);
                            }
                        });
                    }
                });

            }
        });

        photoDialog = null;

        // A new dialog is built on every onCreate and replaces the static reference. onDestroy
        // releases it only when its base context is this instance.
        photoDialog = new Dialog(PhotoFrameActivity.this,
                R.style.DialogSlideAnimationTopDown);
        photoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.alert_dialog, null);
        photoDialog.setContentView(layout);
        photoDialog.setCancelable(true);
        // A transparent window background lets the alert_dialog layout draw its own shape without
        // the default dialog frame.
        photoDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        photoDialog.getWindow().setGravity(Gravity.CENTER);

        Button no = (Button) layout.findViewById(R.id.no);
        Button yes = (Button) layout.findViewById(R.id.yes);

        no.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                photoDialog.cancel();
            }
        });
        // Checks each slot class's static isDoubleTapped flag in order. The first flag found set
        // is cleared and opens the picker with a request code and a "from" extra equal to the slot
        // number, which onActivityResult matches. If no flag is set, the dialog only closes.
        yes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (MyImageView.isDoubleTapped) {
                    MyImageView.isDoubleTapped = false;
                    Intent intent = new Intent(getApplicationContext(),
                            PhotoFrameFolderActivity.class);
                    intent.putExtra("from", 1);
                    startActivityForResult(intent, 1);

                } else if (MyImageView1.isDoubleTapped) {
                    MyImageView1.isDoubleTapped = false;
                    Intent intent = new Intent(getApplicationContext(),
                            PhotoFrameFolderActivity.class);
                    intent.putExtra("from", 2);

                    startActivityForResult(intent, 2);

                } else if (MyImageView2.isDoubleTapped) {
                    MyImageView2.isDoubleTapped = false;
                    Intent intent = new Intent(getApplicationContext(),
                            PhotoFrameFolderActivity.class);
                    intent.putExtra("from", 3);

                    startActivityForResult(intent, 3);

                } else if (MyImageView3.isDoubleTapped) {
                    MyImageView3.isDoubleTapped = false;
                    Intent intent = new Intent(getApplicationContext(),
                            PhotoFrameFolderActivity.class);
                    intent.putExtra("from", 4);
                    startActivityForResult(intent, 4);

                }

                photoDialog.cancel();
            }
        });
        // Fills galleryItems from frameIds before the adapter is told to redraw. Because frameIds
        // is assigned in the switch above, this call has to stay after it.
        loadImages();
        refreshGallery();
        gallery.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                selectedIndex = position;
                Bitmap bitmap = null;

                // Built-in frames are decoded again at full resolution from their resource id, and
                // downloaded ones from their saved file path, instead of using the small thumbnail
                // stored in the item.
                PhotoState ppi = galleryItems.get(position);
                if (ppi.isReady()) {
                    bitmap = BitmapFactory.decodeResource(getResources(),
                            ppi.getIndex());
                } else {
                    try {
                        bitmap = BitmapFactory.decodeFile(ppi.getLabel());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // When decoding yields null, the overlay and slot margins stay as they were.
                // selectedIndex has already changed, though, so a later call to applyFrameMargins
                // uses the new position.
                if (bitmap != null) {
                    frameView.setImageBitmap(bitmap);
                    applyFrameMargins(frameType);
                }
            }
        });

        // Hides the online catalog and sets the mode to 25, so the next back press closes the
        // frames panel.
        stickerBackButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                onlineStickerLayout.setAnimation(animHide);
                onlineStickerLayout.setVisibility(View.INVISIBLE);
                allImagesText.setVisibility(View.INVISIBLE);
                currentMode = 25;
            }
        });

        // Collects the catalog entries whose selected flag the grid set. With none selected it
        // shows a message and returns before the mode changes. Otherwise it starts
        // ImageDownloadTask, which hides the catalog panel when it finishes.
        downloadButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                ArrayList<BackgroundInfo> images = new ArrayList<BackgroundInfo>();
                int total = downloadedItems.size();
                for (int i = 0; i < total; i++) {
                    BackgroundInfo item = downloadedItems.get(i);
                    if (item.isSelected()) {
                        images.add(item);
                    }
                }
                if (images.size() == 0) {
                    Toast.makeText(getApplicationContext(),
                            "Please select at least one image", Toast.LENGTH_LONG)
                            .show();
                    return;
                } else {
                    // execute receives an empty String[], and doInBackground casts its raw
                    // Object[] parameter back to String[]. That cast works only because of this
                    // argument type, so any other argument type would fail there.
                    new ImageDownloadTask(images).execute(new String[0]);
                }

                currentMode = 25;
            }
        });

        // Swaps the main bar for the frames panel, hides the option button so nothing can be saved
        // meanwhile, and sets the mode to 25 for onBackPressed.
        framesButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                currentMode = 25;
                optionButton.setVisibility(View.INVISIBLE);
                backgroundScroll.startAnimation(animSlideDown);
                backgroundScroll.setVisibility(View.INVISIBLE);
                framesView.startAnimation(animSlideUp);
                framesView.setVisibility(View.VISIBLE);
                currentMode = 25;
            }
        });

        // The frames panel opens the online panel, which lists the catalog's frames for this
        // frame type. A tap in the grid marks an entry for download.
        configUrl = getString(R.string.frames_catalog_url);
        // The adapter wraps downloadedItems itself, so the catalog thread changes that list's
        // contents and then notifies the adapter, without creating a new adapter.
        final ArrayAdapter<BackgroundInfo> onlineAdapter = new ArrayAdapter<BackgroundInfo>(this,
                android.R.layout.simple_list_item_multiple_choice, downloadedItems);
        gridView.setAdapter(onlineAdapter);
        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Copies the grid's checked state at that position into the entry's selected flag,
                // which the download button reads. A second tap unchecks the entry and clears the
                // flag.
                downloadedItems.get(position).setSelected(gridView.isItemChecked(position));
            }
        });
        // Opens the online catalog with mode 26 and loads the listing again on each open. The
        // panel is visible while the list is still empty or still holds the previous listing.
        findViewById(R.id.more_frames).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                currentMode = 26;
                onlineStickerLayout.startAnimation(animShowLeft);
                onlineStickerLayout.setVisibility(View.VISIBLE);
                allImagesText.setVisibility(View.VISIBLE);
                // The catalog is fetched on a plain background thread, and the list swap is posted
                // back to the UI thread, the only thread that touches the adapter. clearChoices
                // drops the old checks so that a check does not carry over to a different entry at
                // the same position.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final ArrayList<BackgroundInfo> items = loadCatalog();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                downloadedItems.clear();
                                downloadedItems.addAll(items);
                                gridView.clearChoices();
                                onlineAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }).start();
            }
        });

        // Opens the sticker category list with mode defaultMode. It also builds the shared border
        // drawable and attaches every category button's handler, so those buttons do nothing until
        // this button has been pressed once. Each press attaches them again.
        stickersButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                currentMode = defaultMode;
                optionButton.setVisibility(View.INVISIBLE);
                backgroundScroll.startAnimation(animSlideDown);
                backgroundScroll.setVisibility(View.INVISIBLE);
                stickersView.startAnimation(animSlideUp);
                stickersView.setVisibility(View.VISIBLE);
                stickerBorderBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.sticker_border);
                scaledBorderBitmap = Bitmap.createScaledBitmap(stickerBorderBitmap,
                        screenWidth / 6, screenWidth / 6, true);
                borderDrawable = new BitmapDrawable(getResources(),
                        scaledBorderBitmap);
                // Each category handler follows the same steps. It sets its mode for back
                // navigation, swaps the category list for its own strip and rebuilds that strip
                // from scratch. Each thumbnail button it creates adds the matching full drawable
                // as a new sticker.
                animalButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        currentMode = modeAnimal;
                        animalView = (HorizontalScrollView) findViewById(R.id.animal_view);
                        stickersView.startAnimation(animSlideDown);
                        stickersView.setVisibility(View.INVISIBLE);
                        animalView.startAnimation(animSlideUp);
                        animalView.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams iparam = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Clearing the strip first keeps repeated opens from stacking duplicate
                        // buttons, because the loop below creates every button again.
                        animalLayout.removeAllViews();
                        // The bound 10 is the last index of animalIds, which holds 11 entries.
                        for (int i = 0; i <= 10; i++) {
                            final int index;
                            ImageButton imgBut = new ImageButton(
                                    getApplicationContext());
                            // Each thumbnail is the full drawable scaled to a square of
                            // screenWidth / 6, for example 180 by 180 on a 1080-pixel screen, with
                            // 20 pixels of padding inside the border background.
                            imgBut.setImageBitmap(Bitmap.createScaledBitmap(
                                    BitmapFactory.decodeResource(getResources(),
                                            animalIds[i]), screenWidth / 6,
                                    screenWidth / 6, true));
                            imgBut.setPadding(20, 20, 20, 20);
                            imgBut.setLayoutParams(iparam);
                            // setBackground exists only from API 16, so older versions get the
                            // same drawable through the deprecated setBackgroundDrawable.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                imgBut.setBackground(borderDrawable);
                            } else {
                                imgBut.setBackgroundDrawable(borderDrawable);

                            }
                            imgBut.setScaleType(ScaleType.FIT_CENTER);
                            animalLayout.addView(imgBut);
                            // The listener captures a final copy of the loop index, because the
                            // loop variable itself cannot be used inside the anonymous class.
                            index = i;
                            imgBut.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // selectedIndex is the same field the gallery uses for
                                    // margins, so after this a gallery re-layout uses the
                                    // sticker's index.
                                    selectedIndex = index;
                                    addSticker(animalIds[selectedIndex]);
                                }
                            });
                        }
                    }
                });

                // Same steps as the animal handler, over birthdayIds, whose 15 entries are indices
                // 0 to 14. birthdayView was already found in onCreate, so only this handler does
                // not look it up.
                birthdayButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        currentMode = modeBirthday;
                        stickersView.startAnimation(animSlideDown);
                        stickersView.setVisibility(View.INVISIBLE);
                        birthdayView.startAnimation(animSlideUp);
                        birthdayView.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams iparam = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        birthdayLayout.removeAllViews();
                        for (int i = 0; i <= 14; i++) {
                            final int index;
                            ImageButton imgBut = new ImageButton(
                                    getApplicationContext());
                            imgBut.setImageBitmap(Bitmap.createScaledBitmap(
                                    BitmapFactory.decodeResource(getResources(),
                                            birthdayIds[i]), screenWidth / 6,
                                    screenWidth / 6, true));
                            imgBut.setPadding(20, 20, 20, 20);
                            imgBut.setLayoutParams(iparam);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                imgBut.setBackground(borderDrawable);
                            } else {
                                imgBut.setBackgroundDrawable(borderDrawable);

                            }
                            imgBut.setScaleType(ScaleType.FIT_CENTER);
                            birthdayLayout.addView(imgBut);
                            index = i;
                            imgBut.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    selectedIndex = index;
                                    addSticker(birthdayIds[selectedIndex]);

                                }
                            });
                        }
                    }
                });

                // Same steps over flowerIds: 9 entries, loop bound 8.
                flowerButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        currentMode = modeFlower;
                        flowerView = (HorizontalScrollView) findViewById(R.id.flower_view);
                        stickersView.startAnimation(animSlideDown);
                        stickersView.setVisibility(View.INVISIBLE);
                        flowerView.startAnimation(animSlideUp);
                        flowerView.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams iparam = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        flowerLayout.removeAllViews();
                        for (int i = 0; i <= 8; i++) {
                            final int index;
                            ImageButton imgBut = new ImageButton(
                                    getApplicationContext());
                            imgBut.setImageBitmap(Bitmap.createScaledBitmap(
                                    BitmapFactory.decodeResource(getResources(),
                                            flowerIds[i]), screenWidth / 6,
                                    screenWidth / 6, true));
                            imgBut.setPadding(20, 20, 20, 20);
                            imgBut.setLayoutParams(iparam);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                imgBut.setBackground(borderDrawable);
                            } else {
                                imgBut.setBackgroundDrawable(borderDrawable);

                            }
                            imgBut.setScaleType(ScaleType.FIT_CENTER);
                            flowerLayout.addView(imgBut);
                            index = i;
                            imgBut.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    selectedIndex = index;
                                    addSticker(flowerIds[selectedIndex]);
                                }
                            });
                        }
                    }
                });

                // Same steps over friendIds: 11 entries, loop bound 10.
                friendButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        currentMode = modeFriend;
                        friendView = (HorizontalScrollView) findViewById(R.id.friend_view);
                        stickersView.startAnimation(animSlideDown);
                        stickersView.setVisibility(View.INVISIBLE);
                        friendView.startAnimation(animSlideUp);
                        friendView.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams iparam = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        friendLayout.removeAllViews();
                        for (int i = 0; i <= 10; i++) {
                            final int index;
                            ImageButton imgBut = new ImageButton(
                                    getApplicationContext());
                            imgBut.setImageBitmap(Bitmap.createScaledBitmap(
                                    BitmapFactory.decodeResource(getResources(),
                                            friendIds[i]), screenWidth / 6,
                                    screenWidth / 6, true));
                            imgBut.setPadding(20, 20, 20, 20);
                            imgBut.setLayoutParams(iparam);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                imgBut.setBackground(borderDrawable);
                            } else {
                                imgBut.setBackgroundDrawable(borderDrawable);

                            }
                            imgBut.setScaleType(ScaleType.FIT_CENTER);
                            friendLayout.addView(imgBut);
                            index = i;
                            imgBut.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    selectedIndex = index;
                                    addSticker(friendIds[selectedIndex]);
                                }
                            });
                        }
                    }
                });
                // Same steps over fruitIds: 10 entries, loop bound 9.
                fruitButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        currentMode = modeFruit;
                        fruitView = (HorizontalScrollView) findViewById(R.id.fruit_view);
                        stickersView.startAnimation(animSlideDown);
                        stickersView.setVisibility(View.INVISIBLE);
                        fruitView.startAnimation(animSlideUp);
                        fruitView.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams iparam = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        fruitLayout.removeAllViews();
                        for (int i = 0; i <= 9; i++) {
                            final int index;
                            ImageButton imgBut = new ImageButton(
                                    getApplicationContext());
                            imgBut.setImageBitmap(Bitmap.createScaledBitmap(
                                    BitmapFactory.decodeResource(getResources(),
                                            fruitIds[i]), screenWidth / 6,
                                    screenWidth / 6, true));
                            imgBut.setPadding(20, 20, 20, 20);
                            imgBut.setLayoutParams(iparam);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                imgBut.setBackground(borderDrawable);
                            } else {
                                imgBut.setBackgroundDrawable(borderDrawable);

                            }
                            imgBut.setScaleType(ScaleType.FIT_CENTER);
                            fruitLayout.addView(imgBut);
                            index = i;
                            imgBut.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    selectedIndex = index;
                                    addSticker(fruitIds[selectedIndex]);
                                }
                            });
                        }
                    }
                });

                // Same steps over loveIds: 12 entries, loop bound 11.
                loveButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        currentMode = modeLove;
                        loveView = (HorizontalScrollView) findViewById(R.id.love_view);
                        stickersView.startAnimation(animSlideDown);
                        stickersView.setVisibility(View.INVISIBLE);
                        loveView.startAnimation(animSlideUp);
                        loveView.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams iparam = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        loveLayout.removeAllViews();
                        for (int i = 0; i <= 11; i++) {
                            final int index;
                            ImageButton imgBut = new ImageButton(
                                    getApplicationContext());
                            imgBut.setImageBitmap(Bitmap.createScaledBitmap(
                                    BitmapFactory.decodeResource(getResources(),
                                            loveIds[i]), screenWidth / 6,
                                    screenWidth / 6, true));
                            imgBut.setPadding(20, 20, 20, 20);
                            imgBut.setLayoutParams(iparam);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                imgBut.setBackground(borderDrawable);
                            } else {
                                imgBut.setBackgroundDrawable(borderDrawable);

                            }
                            imgBut.setScaleType(ScaleType.FIT_CENTER);
                            loveLayout.addView(imgBut);
                            index = i;
                            imgBut.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    selectedIndex = index;
                                    addSticker(loveIds[selectedIndex]);

                                }
                            });
                        }
                    }
                });
                // Same steps over monsterIds: 10 entries, loop bound 9.
                monsterButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        currentMode = modeMonster;
                        monsterView = (HorizontalScrollView) findViewById(R.id.monster_view);
                        stickersView.startAnimation(animSlideDown);
                        stickersView.setVisibility(View.INVISIBLE);
                        monsterView.startAnimation(animSlideUp);
                        monsterView.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams iparam = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        monsterLayout.removeAllViews();
                        for (int i = 0; i <= 9; i++) {
                            final int index;
                            ImageButton imgBut = new ImageButton(
                                    getApplicationContext());
                            imgBut.setImageBitmap(Bitmap.createScaledBitmap(
                                    BitmapFactory.decodeResource(getResources(),
                                            monsterIds[i]), screenWidth / 6,
                                    screenWidth / 6, true));
                            imgBut.setPadding(20, 20, 20, 20);
                            imgBut.setLayoutParams(iparam);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                imgBut.setBackground(borderDrawable);
                            } else {
                                imgBut.setBackgroundDrawable(borderDrawable);

                            }
                            imgBut.setScaleType(ScaleType.FIT_CENTER);
                            monsterLayout.addView(imgBut);
                            index = i;
                            imgBut.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    selectedIndex = index;
                                    addSticker(monsterIds[selectedIndex]);
                                }
                            });
                        }
                    }
                });
                // Same steps over smileyIds: 15 entries, loop bound 14.
                smileyButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        currentMode = modeSmiley;
                        smileyView = (HorizontalScrollView) findViewById(R.id.smiley_view);
                        stickersView.startAnimation(animSlideDown);
                        stickersView.setVisibility(View.INVISIBLE);
                        smileyView.startAnimation(animSlideUp);
                        smileyView.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams iparam = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        smileyLayout.removeAllViews();
                        for (int i = 0; i <= 14; i++) {
                            final int index;
                            ImageButton imgBut = new ImageButton(
                                    getApplicationContext());
                            imgBut.setImageBitmap(Bitmap.createScaledBitmap(
                                    BitmapFactory.decodeResource(getResources(),
                                            smileyIds[i]), screenWidth / 6,
                                    screenWidth / 6, true));
                            imgBut.setPadding(20, 20, 20, 20);
                            imgBut.setLayoutParams(iparam);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                imgBut.setBackground(borderDrawable);
                            } else {
                                imgBut.setBackgroundDrawable(borderDrawable);

                            }
                            imgBut.setScaleType(ScaleType.FIT_CENTER);
                            smileyLayout.addView(imgBut);
                            index = i;
                            imgBut.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    selectedIndex = index;
                                    addSticker(smileyIds[selectedIndex]);
                                }
                            });
                        }
                    }
                });
                // Same steps over spectaclesIds: 8 entries, loop bound 7.
                spectaclesButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        currentMode = modeSpectacles;
                        spectaclesView = (HorizontalScrollView) findViewById(R.id.spectacles_view);
                        stickersView.startAnimation(animSlideDown);
                        stickersView.setVisibility(View.INVISIBLE);
                        spectaclesView.startAnimation(animSlideUp);
                        spectaclesView.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams iparam = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        spectaclesLayout.removeAllViews();
                        for (int i = 0; i <= 7; i++) {
                            final int index;
                            ImageButton imgBut = new ImageButton(
                                    getApplicationContext());
                            imgBut.setImageBitmap(Bitmap.createScaledBitmap(
                                    BitmapFactory.decodeResource(getResources(),
                                            spectaclesIds[i]), screenWidth / 6,
                                    screenWidth / 6, true));
                            imgBut.setPadding(20, 20, 20, 20);
                            imgBut.setLayoutParams(iparam);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                imgBut.setBackground(borderDrawable);
                            } else {
                                imgBut.setBackgroundDrawable(borderDrawable);

                            }
                            imgBut.setScaleType(ScaleType.FIT_CENTER);
                            spectaclesLayout.addView(imgBut);
                            index = i;
                            imgBut.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    selectedIndex = index;
                                    addSticker(spectaclesIds[selectedIndex]);
                                }
                            });
                        }
                    }
                });
                // Same steps over tattooIds: 6 entries, loop bound 5. The strip's view and layout
                // ids are spelled tatoo.
                tattooButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        currentMode = modeTattoo;
                        tattooView = (HorizontalScrollView) findViewById(R.id.tatoo_view);
                        stickersView.startAnimation(animSlideDown);
                        stickersView.setVisibility(View.INVISIBLE);
                        tattooView.startAnimation(animSlideUp);
                        tattooView.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams iparam = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        tattooLayout.removeAllViews();
                        for (int i = 0; i <= 5; i++) {
                            final int index;
                            ImageButton imgBut = new ImageButton(
                                    getApplicationContext());
                            imgBut.setImageBitmap(Bitmap.createScaledBitmap(
                                    BitmapFactory.decodeResource(getResources(),
                                            tattooIds[i]), screenWidth / 6,
                                    screenWidth / 6, true));
                            imgBut.setPadding(20, 20, 20, 20);
                            imgBut.setLayoutParams(iparam);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                imgBut.setBackground(borderDrawable);
                            } else {
                                imgBut.setBackgroundDrawable(borderDrawable);

                            }
                            imgBut.setScaleType(ScaleType.FIT_CENTER);
                            tattooLayout.addView(imgBut);
                            index = i;
                            imgBut.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    selectedIndex = index;
                                    addSticker(tattooIds[selectedIndex]);

                                }
                            });

                        }

                    }
                });
            }
        });
        // Sets modeText and opens the text dialog, which resets most style values and then asks
        // for the text straight away.
        textButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                currentMode = modeText;

                showTextDialog();
            }
        });
        // Restores the most recently removed sticker, makes it the active one and disables the
        // button once nothing is left to restore.
        undoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (undoStack.size() > 0) {
                    StickerView stickerView = undoStack
                            .remove(undoStack.size() - 1);
                    // addView without params reuses the match-parent params the sticker kept after
                    // removal. The sticker is appended last, so it draws above the other stickers.
                    canvasLayout.addView(stickerView);
                    activeSticker.setInEdit(false);
                    activeSticker = stickerView;
                    activeSticker.setInEdit(true);
                }
                // This runs after the pop, so the button greys out as soon as the last removed
                // sticker is restored, and onDelete enables it again.
                if (undoStack.size() == 0) {
                    undoButton.setClickable(false);
                    undoButton.setAlpha(0.5f);
                }
            }
        });
        // Undo starts disabled because nothing has been removed yet; onDelete enables it.
        undoButton.setClickable(false);
        undoButton.setAlpha(0.5f);
    }

    /**
     * Adds one gallery item per built-in frame id, keeping the order of frameIds. Each bitmap is
     * decoded with size class 0, giving small thumbnails within 100 by 150. An item whose creation
     * throws is logged and skipped, which shifts the positions of the items after it.
     */
    private void loadImages() {
        for (Integer frameId : frameIds) {
            try {
                PhotoState item = new PhotoState();
                item.setReadyIndex(true, frameId);
                item.setBitmap(loadResourceBitmap(frameId, 0));
                galleryItems.add(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Posts the current progress value to the spinner on the UI thread, because the download loop
     * calls this from its worker thread.
     */
    private void updateProgress() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                progressSpinner
                        .setProgress(progress);
            }
        });
    }

    /**
     * Only notifies the adapter. The list it draws is galleryItems, which callers change directly.
     */
    private void refreshGallery() {
        galleryAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the catalog at configUrl on the calling (worker) thread: a JSON object whose key
     * frameName ("single", "double", "triple" or "four") lists the frames as {"name", "url"},
     * each url relative to the catalog's address. Returns an empty list when the catalog cannot
     * be read.
     */
    private ArrayList<BackgroundInfo> loadCatalog() {
        ArrayList<BackgroundInfo> items = new ArrayList<BackgroundInfo>();
        try {
            URL catalogUrl = new URL(configUrl);
            String json;
            try (InputStream input = catalogUrl.openStream()) {
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // stream as one token. An empty response makes next() throw, which the catch turns
                // into an empty list.
                json = new Scanner(input, "UTF-8").useDelimiter("\\A").next();
            }
            // A catalog without the frameName key throws here and returns an empty list. An entry
            // missing "name" or "url" stops the loop, but the entries already added are still
            // returned.
            JSONArray frames = new JSONObject(json).getJSONArray(frameName);
            for (int i = 0; i < frames.length(); i++) {
                JSONObject frame = frames.getJSONObject(i);
                items.add(new BackgroundInfo(frame.getString("name"),
                        new URL(catalogUrl, frame.getString("url")).toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Decodes a resource in two passes. The first pass reads only the bounds, calculateSampleSize
     * picks a sample size from them, and the second pass decodes with that size. type 0 aims at
     * thumbnails and any other value at larger images.
     */
    private Bitmap loadResourceBitmap(int index, int type) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), index, options);
        int sampleSize = calculateSampleSize(options.outWidth, options.outHeight,
                type);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), index,
                options);
        return bitmap;
    }

    /**
     * Halves both sides until each fits within its limit and adds 1 to the result for every
     * halving. For a 1000 by 1500 image with type 0 (100 by 150), the loop goes through 500 by
     * 750, 250 by 375, 125 by 187 and 62 by 93 and returns 5. With limits 512 by 800 it returns 2.
     * An image already within the limits gets 1.
     */
    private int calculateSampleSize(int imageWidth, int imageHeight,
                                    int requiredSizeIndex) {
        int widthLimit = 0;
        int heightLimit = 0;

        if (requiredSizeIndex == 0) {
            widthLimit = 100;
            heightLimit = 150;
        } else {
            widthLimit = 512;
            heightLimit = 800;

        }
        int sampleSize = 1;
        while ((imageWidth > widthLimit) || (imageHeight > heightLimit)) {
            imageWidth /= 2;
            imageHeight /= 2;
            sampleSize++;
        }
        return sampleSize;
    }

    /**
     * Decodes a file downsampled by a power of two for size 0 (100 by 150) or size 1 (512 by 800).
     * Any other size returns null without reading the file. A decode error or out-of-memory error
     * is logged and also yields null.
     */
    public static Bitmap decodeScaled(File jpgFile, int size) {

        Bitmap bitmap = null;
        if (size == 0) {
            try {
                // Decode image size
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                BitmapUtils.decodeFile(jpgFile.getPath(), o);

                int scale = 1;
                int widthLimit = 100;
                int heightLimit = 150;
                // Doubles scale only while one more halving keeps both sides at or above their
                // limits. For 1000 by 1500 at size 0 this gives 500 by 750, then 250 by 375, then
                // 125 by 187, and stops at scale 8, because 1000 / 8 / 2 is 62, which is below
                // 100.
                while (true) {
                    if ((o.outWidth / scale / 2 < widthLimit)
                            || (o.outHeight / scale / 2 < heightLimit)) {

                        break;
                    }
                    scale *= 2;
                }
                // Decode with inSampleSize
                BitmapFactory.Options o2 = new BitmapFactory.Options();
                o2.inSampleSize = scale;
                bitmap = BitmapUtils.decodeFile(jpgFile.getPath(), o2);
            } catch (OutOfMemoryError | Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
        } else if (size == 1) {
            try {
                // Decode image size
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                BitmapUtils.decodeFile(jpgFile.getPath(), o);

                // Same loop with the larger limits. For example, 2048 by 3200 stops at scale 4 and
                // decodes to 512 by 800, while 1000 by 1500 stops at scale 1 because 1000 / 2 is
                // 500, which is below 512.
                int scale = 1;
                int widthLimit = 512;
                int heightLimit = 800;
                while (true) {
                    if ((o.outWidth / scale / 2 < widthLimit)
                            || (o.outHeight / scale / 2 < heightLimit)) {

                        break;
                    }
                    scale *= 2;
                }
                // Decode with inSampleSize
                BitmapFactory.Options o2 = new BitmapFactory.Options();
                o2.inSampleSize = scale;
                bitmap = BitmapUtils.decodeFile(jpgFile.getPath(), o2);
            } catch (OutOfMemoryError | Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
        }

        return bitmap;
    }

    /**
     * Lets other screens take edit mode off the current sticker without holding this activity. The
     * sticker stays referenced.
     */
    public static void clearActiveSticker() {
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static dialogs and sticker would otherwise keep this activity after it is gone.
        if (isOwnDialog(photoDialog)) {
            photoDialog.dismiss();
            photoDialog = null;
        }
        if (isOwnDialog(textDialog)) {
            textDialog.dismiss();
            textDialog = null;
            fontLayout = null;
            borderLayout = null;
            shadowLayout = null;
            opacityLayout = null;
        }
        // addSticker builds stickers with this activity as their context, while textOk builds them
        // with the application context. Checking the parent as well covers text stickers that are
        // still on this screen's canvas.
        if (activeSticker != null && (activeSticker.getContext() == this
                || activeSticker.getParent() == canvasLayout)) {
            activeSticker = null;
        }
    }

    /**
     * A Dialog's context wraps the activity it was built on, so its base context is compared with
     * this instance, and other contexts do not count.
     */
    private boolean isOwnDialog(Dialog d) {
        return d != null && d.getContext() instanceof ContextWrapper
                && ((ContextWrapper) d.getContext()).getBaseContext() == this;
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into the "The Photo Collage" folder on external
     * storage. It returns the absolute path, or null when writing throws. A null bitmap from a
     * failed capture makes compress throw, so that also returns null.
     */
    private String saveBitmap(Bitmap sourceBitmap) {
        String path = null;
        File extStorage = new File(
                Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/The Photo Collage");
        if (!extStorage.exists()) {
            extStorage.mkdirs();
        }
        Random random = new Random();
        // nextInt(10000) gives 0 to 9999, so names run from frames-0.jpg to frames-9999.jpg. A
        // repeated number overwrites the earlier save after the delete below.
        String fileName = "frames-" + random.nextInt(10000) + ".jpg";
        File file = new File(extStorage, fileName);
        if (file.exists()) {
            file.delete();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            path = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Asks the media scanner to index the file so it appears in other apps. This request is
        // also made when the write failed, and the completion listener does nothing.
        MediaScannerConnection.scanFile(this, new String[]{file.toString()},
                null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String newPath, Uri uri) {
                    }
                });
        return path;
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size. The active sticker leaves
     * edit mode first, so it is drawn in its normal state. A null view returns null.
     */
    public Bitmap captureView(View view) {
        Bitmap screenShot = null;
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        if (view != null) {
            try {
                // A view with zero width or height makes createBitmap throw. The catch only logs
                // it, so null comes back, and saveBitmap then reports the failure.
                screenShot = Bitmap.createBitmap(view.getWidth(),
                        view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(screenShot);
                view.draw(c);
            } catch (Exception e) {
                Log.d("ScreenShotActivity",
                        "Failed to capture screenshot because:" + e.getMessage());
            }
        }
        System.gc();
        return screenShot;
    }

    /**
     * Request codes 1 to 4 are the slot numbers sent by the photo dialog. The picked image arrives
     * through the matching static CollageState field rather than the intent, and nothing changes
     * when that field is null or the result was not OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == RESULT_OK && CollageState.image1 != null) {
            frameImage1.setImageBitmap(CollageState.image1);
        }

        if (requestCode == 2 && resultCode == RESULT_OK && CollageState.image2 != null) {
            frameImage2.setImageBitmap(CollageState.image2);
        }
        if (requestCode == 3 && resultCode == RESULT_OK && CollageState.image3 != null) {
            frameImage3.setImageBitmap(CollageState.image3);
        }
        if (requestCode == 4 && resultCode == RESULT_OK && CollageState.image4 != null) {
            frameImage4.setImageBitmap(CollageState.image4);
        }
    }

    /**
     * Sets each slot's margins as fractions of screenWidth and the measured screenHeight for the
     * frame at selectedIndex, then puts each slot's CollageState image back and redraws. For type
     * 1, case 0, on 1080 by 1500, the margins are 93, 187, 98 and 333. Types other than 1 to 4
     * change nothing.
     */
    public void applyFrameMargins(int frameType) {
        if (frameType == 1) {
            // (int)(screenHeight / 8) divides two ints before the cast, so 1500 / 8 gives 187,
            // while the float divisors keep fractions until the cast truncates them. Cases 4 to 9
            // and default share one set of margins, so every position from 4 up, downloads
            // included, gets that layout.
            switch (selectedIndex) {
                case 0:
                    frameParams1.setMargins((int) (screenWidth / 11.5f),
                            (int) (screenHeight / 8), (int) (screenWidth / 11.0f),
                            (int) (screenHeight / 4.5f));
                    break;
                case 1:
                    frameParams1.setMargins((int) (screenWidth / 11.5f),
                            (int) (screenHeight / 12), (int) (screenWidth / 15.0f),
                            (int) (screenHeight / 8.5f));
                    break;
                case 2:
                    frameParams1.setMargins((int) (screenWidth / 12.8f),
                            (int) (screenHeight / 7), (int) (screenWidth / 15.5f),
                            (int) (screenHeight / 6.5f));
                    break;
                case 3:
                    frameParams1.setMargins((int) (screenWidth / 12.8f),
                            (int) (screenHeight / 7), (int) (screenWidth / 15.5f),
                            (int) (screenHeight / 6.5f));
                    break;
                case 4:
                    frameParams1.setMargins((int) (screenWidth / 12.8f),
                            (int) (screenHeight / 10.0f),
                            (int) (screenWidth / 15.5f),
                            (int) (screenHeight / 10.0f));
                    break;
                case 5:
                    frameParams1.setMargins((int) (screenWidth / 12.8f),
                            (int) (screenHeight / 10.0f),
                            (int) (screenWidth / 15.5f),
                            (int) (screenHeight / 10.0f));
                    break;
                case 6:
                    frameParams1.setMargins((int) (screenWidth / 12.8f),
                            (int) (screenHeight / 10.0f),
                            (int) (screenWidth / 15.5f),
                            (int) (screenHeight / 10.0f));
                    break;
                case 7:
                    frameParams1.setMargins((int) (screenWidth / 12.8f),
                            (int) (screenHeight / 10.0f),
                            (int) (screenWidth / 15.5f),
                            (int) (screenHeight / 10.0f));
                    break;
                case 8:
                    frameParams1.setMargins((int) (screenWidth / 12.8f),
                            (int) (screenHeight / 10.0f),
                            (int) (screenWidth / 15.5f),
                            (int) (screenHeight / 10.0f));
                    break;
                case 9:
                    frameParams1.setMargins((int) (screenWidth / 12.8f),
                            (int) (screenHeight / 10.0f),
                            (int) (screenWidth / 15.5f),
                            (int) (screenHeight / 10.0f));
                    break;

                default:
                    frameParams1.setMargins((int) (screenWidth / 12.8f),
                            (int) (screenHeight / 10.0f),
                            (int) (screenWidth / 15.5f),
                            (int) (screenHeight / 10.0f));
                    break;
            }

            frameLayout1.setLayoutParams(frameParams1);
            // The slot is refilled from CollageState.image1 every time, so changing the frame
            // keeps the picked photo, and a null image leaves the slot empty. imageSet is set and
            // the slot's click listener is removed on every call.
            frameImage1.setImageBitmap(CollageState.image1);
            frameImage1.imageSet = true;
            frameImage1.setOnClickListener(null);
            frameImage1.setLayoutParams(fullParams);
            frameLayout1.invalidate();
            midLayout.invalidate();
            System.gc();

        } else if (frameType == 2) {
            // Slot 1 takes the upper part and slot 2 the lower part. For case 0 on 1080 by 1500,
            // slot 1 gets 308, 62, 63 and 750, and slot 2 gets 84, 750, 216 and 75. Cases 2 to 6
            // repeat the same values.
            switch (selectedIndex) {
                case 0:
                    frameParams1.setMargins((int) (screenWidth / 3.5f),
                            (int) (screenHeight / 24.0f),
                            (int) (screenWidth / 17.0f),
                            (int) (screenHeight / 2.0f));
                    frameParams2.setMargins((int) (screenWidth / 12.8f),
                            (int) (screenHeight / 2.0f),
                            (int) (screenWidth / 5.0f),
                            (int) (screenHeight / 20.0f));
                    break;
                case 1:
                    frameParams1.setMargins((int) (screenWidth / 3.5f),
                            (int) (screenHeight / 24),
                            (int) (screenWidth / 17.0f),
                            (int) (screenHeight / 2.0f));
                    frameParams2.setMargins((int) (screenWidth / 12.8f),
                            (int) (screenHeight / 2),
                            (int) (screenWidth / 5.0f),
                            (int) (screenHeight / 18));
                    break;
                case 2:
                    frameParams1.setMargins((int) (screenWidth / 3.5f),
                            (int) (screenHeight / 33),
                            (int) (screenWidth / 35.0f),
                            (int) (screenHeight / 2.0f));
                    frameParams2.setMargins((int) (screenWidth / 24.0f),
                            (int) (screenHeight / 2.0f),
                            (int) (screenWidth / 5.0f),
                            (int) (screenHeight / 18.0f));
                    break;
                case 3:
                    frameParams1.setMargins((int) (screenWidth / 3.5f),
                            (int) (screenHeight / 33),
                            (int) (screenWidth / 35.0f),
                            (int) (screenHeight / 2.0f));
                    frameParams2.setMargins((int) (screenWidth / 24.0f),
                            (int) (screenHeight / 2.0f),
                            (int) (screenWidth / 5.0f),
                            (int) (screenHeight / 18.0f));
                    break;

                case 4:
                    frameParams1.setMargins((int) (screenWidth / 3.5f),
                            (int) (screenHeight / 33),
                            (int) (screenWidth / 35.0f),
                            (int) (screenHeight / 2.0f));
                    frameParams2.setMargins((int) (screenWidth / 24.0f),
                            (int) (screenHeight / 2.0f),
                            (int) (screenWidth / 5.0f),
                            (int) (screenHeight / 18.0f));
                    break;

                case 5:
                    frameParams1.setMargins((int) (screenWidth / 3.5f),
                            (int) (screenHeight / 33),
                            (int) (screenWidth / 35.0f),
                            (int) (screenHeight / 2.0f));
                    frameParams2.setMargins((int) (screenWidth / 24.0f),
                            (int) (screenHeight / 2.0f),
                            (int) (screenWidth / 5.0f),
                            (int) (screenHeight / 18.0f));
                    break;

                case 6:
                    frameParams1.setMargins((int) (screenWidth / 3.5f),
                            (int) (screenHeight / 33),
                            (int) (screenWidth / 35.0f),
                            (int) (screenHeight / 2.0f));
                    frameParams2.setMargins((int) (screenWidth / 24.0f),
                            (int) (screenHeight / 2.0f),
                            (int) (screenWidth / 5.0f),
                            (int) (screenHeight / 18.0f));
                    break;
                case 7:
                    frameParams1.setMargins((int) (screenWidth / 11.5f),
                            (int) (screenHeight / 33),
                            (int) (screenWidth / 35.0f),
                            (int) (screenHeight / 2.0f));
                    frameParams2.setMargins((int) (screenWidth / 24.0f),
                            (int) (screenHeight / 2.0f),
                            (int) (screenWidth / 10.0f),
                            (int) (screenHeight / 18.0f));
                    break;
                case 8:
                    frameParams1.setMargins((int) (screenWidth / 10.5f),
                            (int) (screenHeight / 33),
                            (int) (screenWidth / 35.0f),
                            (int) (screenHeight / 2.0f));
                    frameParams2.setMargins((int) (screenWidth / 24.0f),
                            (int) (screenHeight / 2.0f),
                            (int) (screenWidth / 10.0f),
                            (int) (screenHeight / 18.0f));
                    break;
                case 9:
                    frameParams1.setMargins((int) (screenWidth / 3.5f),
                            (int) (screenHeight / 33),
                            (int) (screenWidth / 35.0f),
                            (int) (screenHeight / 2.0f));
                    frameParams2.setMargins((int) (screenWidth / 24.0f),
                            (int) (screenHeight / 2.0f),
                            (int) (screenWidth / 5.0f),
                            (int) (screenHeight / 35.0f));
                    break;
                default:

                    // The default case has no left margin for slot 1 and no right margin for slot
                    // 2. It applies to positions 10 and up, which are downloaded frames or the
                    // item onDownloadFinished moves behind them.
                    frameParams1.setMargins(0, (int) (screenHeight / 33),
                            (int) (screenWidth / 35.0f),
                            (int) (screenHeight / 2.0f));
                    frameParams2.setMargins((int) (screenWidth / 24.0f),
                            (int) (screenHeight / 2.0f), 0,
                            (int) (screenHeight / 35.0f));
                    break;
            }
            frameLayout1.setLayoutParams(frameParams1);
            frameImage1.setImageBitmap(CollageState.image1);
            frameImage1.imageSet = true;
            frameImage1.setOnClickListener(null);
            frameImage1.setLayoutParams(fullParams);
            frameLayout1.invalidate();

            frameLayout2.setLayoutParams(frameParams2);
            frameImage2.setImageBitmap(CollageState.image2);
            frameImage2.imageSet = true;
            frameImage2.setOnClickListener(null);
            frameImage2.setLayoutParams(fullParams);
            frameLayout2.invalidate();

            midLayout.invalidate();
            System.gc();

        } else if (frameType == 3) {

            // The three-slot layouts set margins for frameParams1 to frameParams3 only. For the
            // default case on 1080 by 1500, slot 1 gets 540, 0, 0 and 789, taking the upper right
            // part.
            switch (selectedIndex) {
                case 0:
                    frameParams1.setMargins((int) (screenWidth / 2.2f), 0, 0,
                            (int) (screenHeight / 1.6f));
                    frameParams2.setMargins(0, (int) (screenHeight / 2.7f),
                            (int) (screenWidth / 2.5f),
                            (int) (screenHeight / 3.5f));
                    frameParams3.setMargins((int) (screenWidth / 2.0f),
                            (int) (screenHeight / 1.55f),
                            (int) (screenWidth / 20.0f), 0);
                    break;
                case 1:
                    frameParams1.setMargins((int) (screenWidth / 2.2f),
                            (int) (screenHeight / 24),
                            (int) (screenWidth / 17.0f),
                            (int) (screenHeight / 1.6f));
                    frameParams2.setMargins(0, (int) (screenHeight / 2.5f),
                            (int) (screenWidth / 5.0f), 0);
                    frameParams3.setMargins((int) (screenWidth / 2.0f),
                            (int) (screenHeight / 1.55f),
                            (int) (screenWidth / 20.0f), 0);
                    break;
                case 2:
                    frameParams1.setMargins((int) (screenWidth / 2.4f), 0, 0,
                            (int) (screenHeight / 1.6f));
                    frameParams2.setMargins((int) (screenWidth / 20.0f),
                            (int) (screenHeight / 2.7f),
                            (int) (screenWidth / 5.0f),
                            (int) (screenHeight / 3.0f));
                    frameParams3.setMargins((int) (screenWidth / 2.2f),
                            (int) (screenHeight / 1.55f),
                            (int) (screenWidth / 20.0f), 0);
                    break;
                case 3:
                    frameParams1.setMargins((int) (screenWidth / 2.2f),
                            (int) (screenHeight / 24),
                            (int) (screenWidth / 17.0f),
                            (int) (screenHeight / 1.6f));
                    frameParams2.setMargins((int) (screenWidth / 20.0f),
                            (int) (screenHeight / 2.7f),
                            (int) (screenWidth / 5.0f),
                            (int) (screenHeight / 3.5f));
                    frameParams3.setMargins((int) (screenWidth / 2.0f),
                            (int) (screenHeight / 1.55f),
                            (int) (screenWidth / 20.0f), 0);
                    break;
                case 4:
                    frameParams1.setMargins((int) (screenWidth / 2.2f), 0, 0,
                            (int) (screenHeight / 1.65f));
                    frameParams2.setMargins(0, (int) (screenHeight / 2.7f),
                            (int) (screenWidth / 2.0f),
                            (int) (screenHeight / 3.5f));
                    frameParams3.setMargins((int) (screenWidth / 2.2f),
                            (int) (screenHeight / 1.65f),
                            (int) (screenWidth / 20.0f), 0);
                    break;
                case 5:
                    frameParams1.setMargins((int) (screenWidth / 2.2f),
                            (int) (screenHeight / 24),
                            (int) (screenWidth / 17.0f),
                            (int) (screenHeight / 1.7f));
                    frameParams2.setMargins((int) (screenWidth / 15.0f),
                            (int) (screenHeight / 2.7f),
                            (int) (screenWidth / 2.1f),
                            (int) (screenHeight / 3.5f));
                    frameParams3.setMargins((int) (screenWidth / 2.2f),
                            (int) (screenHeight / 1.55f),
                            (int) (screenWidth / 20.0f), 0);
                    break;
                case 6:
                    frameParams1.setMargins((int) (screenWidth / 2.2f),
                            (int) (screenHeight / 24),
                            (int) (screenWidth / 17.0f),
                            (int) (screenHeight / 1.7f));
                    frameParams2.setMargins(0, (int) (screenHeight / 2.9f),
                            (int) (screenWidth / 2.2f),
                            (int) (screenHeight / 3.5f));
                    frameParams3.setMargins((int) (screenWidth / 2.2f),
                            (int) (screenHeight / 1.72f),
                            (int) (screenWidth / 20.0f), 0);
                    break;
                case 7:
                    frameParams1.setMargins((int) (screenWidth / 2.2f),
                            (int) (screenHeight / 24),
                            (int) (screenWidth / 17.0f),
                            (int) (screenHeight / 1.7f));
                    frameParams2.setMargins((int) (screenWidth / 15.0f),
                            (int) (screenHeight / 2.7f),
                            (int) (screenWidth / 2.1f),
                            (int) (screenHeight / 3.5f));
                    frameParams3.setMargins((int) (screenWidth / 2.2f),
                            (int) (screenHeight / 1.55f),
                            (int) (screenWidth / 20.0f), 0);
                    break;

                case 8:
                    frameParams1.setMargins((int) (screenWidth / 2.2f),
                            (int) (screenHeight / 24),
                            (int) (screenWidth / 17.0f),
                            (int) (screenHeight / 1.7f));
                    frameParams2.setMargins((int) (screenWidth / 15.0f),
                            (int) (screenHeight / 2.7f),
                            (int) (screenWidth / 2.1f),
                            (int) (screenHeight / 3.5f));
                    frameParams3.setMargins((int) (screenWidth / 2.2f),
                            (int) (screenHeight / 1.55f),
                            (int) (screenWidth / 20.0f), 0);
                    break;

                case 9:
                    frameParams1.setMargins((int) (screenWidth / 2.4f),
                            (int) (screenHeight / 24),
                            (int) (screenWidth / 17.0f),
                            (int) (screenHeight / 1.7f));
                    frameParams2.setMargins((int) (screenWidth / 15.0f),
                            (int) (screenHeight / 2.7f),
                            (int) (screenWidth / 2.1f),
                            (int) (screenHeight / 3.5f));
                    frameParams3.setMargins((int) (screenWidth / 2.2f),
                            (int) (screenHeight / 1.55f),
                            (int) (screenWidth / 20.0f), 0);
                    break;
                default:
                    frameParams1.setMargins((int) (screenWidth / 2), 0, 0,
                            (int) (screenHeight / 1.9f));
                    frameParams2.setMargins(0, (int) (screenHeight / 4.7f),
                            (int) (screenWidth / 1.99f),
                            (int) (screenHeight / 3.5f));
                    frameParams3.setMargins((int) (screenWidth / 2),
                            (int) (screenHeight / 1.99f),
                            (int) (screenWidth / 20.0f), 0);
                    break;
            }

            frameLayout1.setLayoutParams(frameParams1);
            frameImage1.setImageBitmap(CollageState.image1);
            frameImage1.imageSet = true;
            frameImage1.setOnClickListener(null);
            frameImage1.setLayoutParams(fullParams);
            frameLayout1.invalidate();

            frameLayout2.setLayoutParams(frameParams2);
            frameImage2.setImageBitmap(CollageState.image2);
            frameImage2.imageSet = true;
            frameImage2.setOnClickListener(null);
            frameImage2.setLayoutParams(fullParams);
            frameLayout2.invalidate();

            frameLayout3.setLayoutParams(frameParams3);
            frameImage3.setImageBitmap(CollageState.image3);
            frameImage3.imageSet = true;
            frameImage3.setOnClickListener(null);
            frameImage3.setLayoutParams(fullParams);
            frameLayout3.invalidate();

            midLayout.invalidate();
            System.gc();

        } else if (frameType == 4) {

            // The four-slot layouts set all four params. For case 0 on 1080 by 1500, slot 4 gets
            // 0, 909, 553 and 0, which keeps it low and on the left. Cases 0 and 1 are identical.
            switch (selectedIndex) {
                case 0:
                    frameParams1.setMargins((int) (screenWidth / 2.2f),
                            (int) (screenHeight / 24),
                            (int) (screenWidth / 17.0f),
                            (int) (screenHeight / 1.6f));
                    frameParams2.setMargins(0, (int) (screenHeight / 3.7f),
                            (int) (screenWidth / 2.0f),
                            (int) (screenHeight / 2.3f));
                    frameParams3.setMargins((int) (screenWidth / 2.0f),
                            (int) (screenHeight / 2.5f), 0,
                            (int) (screenHeight / 3.7f));
                    frameParams4.setMargins(0, (int) (screenHeight / 1.65f),
                            (int) (screenWidth / 1.95f), 0);
                    break;
                case 1:
                    frameParams1.setMargins((int) (screenWidth / 2.2f),
                            (int) (screenHeight / 24),
                            (int) (screenWidth / 17.0f),
                            (int) (screenHeight / 1.6f));
                    frameParams2.setMargins(0, (int) (screenHeight / 3.7f),
                            (int) (screenWidth / 2.0f),
                            (int) (screenHeight / 2.3f));
                    frameParams3.setMargins((int) (screenWidth / 2.0f),
                            (int) (screenHeight / 2.5f), 0,
                            (int) (screenHeight / 3.7f));
                    frameParams4.setMargins(0, (int) (screenHeight / 1.65f),
                            (int) (screenWidth / 1.95f), 0);
                    break;
                case 2:
                    frameParams1.setMargins((int) (screenWidth / 2.4f),
                            (int) (screenHeight / 25),
                            (int) (screenWidth / 17.0f),
                            (int) (screenHeight / 1.6f));
                    frameParams2.setMargins(0, (int) (screenHeight / 3.7f),
                            (int) (screenWidth / 2.0f),
                            (int) (screenHeight / 2.3f));
                    frameParams3.setMargins((int) (screenWidth / 2.0f),
                            (int) (screenHeight / 2.5f), 0,
                            (int) (screenHeight / 3.7f));
                    frameParams4.setMargins(0, (int) (screenHeight / 1.65f),
                            (int) (screenWidth / 2.2f), 0);
                    break;
                case 3:
                    frameParams1.setMargins((int) (screenWidth / 2.2f),
                            (int) (screenHeight / 24),
                            (int) (screenWidth / 17.0f),
                            (int) (screenHeight / 1.6f));
                    frameParams2.setMargins(0, (int) (screenHeight / 5.0f),
                            (int) (screenWidth / 2.0f),
                            (int) (screenHeight / 2.0f));
                    frameParams3.setMargins((int) (screenWidth / 2.0f),
                            (int) (screenHeight / 2.0f), 0,
                            (int) (screenHeight / 5.0f));
                    frameParams4.setMargins(0, (int) (screenHeight / 1.65f),
                            (int) (screenWidth / 1.95f), 0);
                    break;

                case 4:
                    frameParams1.setMargins((int) (screenWidth / 2.1f),
                            (int) (screenHeight / 24), 0,
                            (int) (screenHeight / 1.65f));
                    frameParams2.setMargins(0, (int) (screenHeight / 4.1f),
                            (int) (screenWidth / 2.0f),
                            (int) (screenHeight / 2.5f));
                    frameParams3.setMargins((int) (screenWidth / 2.0f),
                            (int) (screenHeight / 2.4f), 0,
                            (int) (screenHeight / 5.0f));
                    frameParams4.setMargins(0, (int) (screenHeight / 1.65f),
                            (int) (screenWidth / 2.0f), 0);
                    break;

                case 5:
                    frameParams1.setMargins((int) (screenWidth / 2.1f),
                            (int) (screenHeight / 24), 0,
                            (int) (screenHeight / 1.65f));
                    frameParams2.setMargins(0, (int) (screenHeight / 4.1f),
                            (int) (screenWidth / 2.0f),
                            (int) (screenHeight / 2.5f));
                    frameParams3.setMargins((int) (screenWidth / 1.95f),
                            (int) (screenHeight / 2.4f), 0,
                            (int) (screenHeight / 5.0f));
                    frameParams4.setMargins(0, (int) (screenHeight / 1.55f),
                            (int) (screenWidth / 2.1f), 0);
                    break;

                case 6:
                    frameParams1.setMargins((int) (screenWidth / 2.1f),
                            (int) (screenHeight / 24), 0,
                            (int) (screenHeight / 1.65f));
                    frameParams2.setMargins(0, (int) (screenHeight / 5.1f),
                            (int) (screenWidth / 2.0f),
                            (int) (screenHeight / 2.5f));
                    frameParams3.setMargins((int) (screenWidth / 2.0f),
                            (int) (screenHeight / 2.4f), 0,
                            (int) (screenHeight / 5.0f));
                    frameParams4.setMargins(0, (int) (screenHeight / 1.65f),
                            (int) (screenWidth / 2.0f), 0);
                    break;

                case 7:
                    frameParams1.setMargins((int) (screenWidth / 2.25f),
                            (int) (screenHeight / 24), 0,
                            (int) (screenHeight / 1.55f));
                    frameParams2.setMargins(0, (int) (screenHeight / 3.5f),
                            (int) (screenWidth / 2.0f),
                            (int) (screenHeight / 2.5f));
                    frameParams3.setMargins((int) (screenWidth / 1.9f),
                            (int) (screenHeight / 2.4f), 0,
                            (int) (screenHeight / 5.0f));
                    frameParams4.setMargins(0, (int) (screenHeight / 1.55f),
                            (int) (screenWidth / 2.1f), 0);
                    break;
                case 8:
                    frameParams1.setMargins((int) (screenWidth / 2.1f),
                            (int) (screenHeight / 24), 0,
                            (int) (screenHeight / 1.65f));
                    frameParams2.setMargins(0, (int) (screenHeight / 5.1f),
                            (int) (screenWidth / 2.0f),
                            (int) (screenHeight / 2.5f));
                    frameParams3.setMargins((int) (screenWidth / 2.0f),
                            (int) (screenHeight / 2.4f), 0,
                            (int) (screenHeight / 5.0f));
                    frameParams4.setMargins(0, (int) (screenHeight / 1.65f),
                            (int) (screenWidth / 2.0f), 0);
                    break;
                case 9:
                    frameParams1.setMargins((int) (screenWidth / 2.2f),
                            (int) (screenHeight / 24), 0,
                            (int) (screenHeight / 1.65f));
                    frameParams2.setMargins(0, (int) (screenHeight / 4),
                            (int) (screenWidth / 2.0f),
                            (int) (screenHeight / 2.5f));
                    frameParams3.setMargins((int) (screenWidth / 2.0f),
                            (int) (screenHeight / 2.4f), 0,
                            (int) (screenHeight / 4.0f));
                    frameParams4.setMargins(0, (int) (screenHeight / 1.65f),
                            (int) (screenWidth / 2.4f), 0);
                    break;

                default:
                    frameParams1.setMargins((int) (screenWidth / 1.9f),
                            (int) (screenHeight / 24), 0,
                            (int) (screenHeight / 1.9f));
                    frameParams2.setMargins(0, (int) (screenHeight / 9.0f),
                            (int) (screenWidth / 2.0f),
                            (int) (screenHeight / 1.9f));
                    frameParams3.setMargins((int) (screenWidth / 2.0f),
                            (int) (screenHeight / 2.4f), 0,
                            (int) (screenHeight / 9.0f));
                    frameParams4.setMargins(0, (int) (screenHeight / 1.9f),
                            (int) (screenWidth / 2.0f), 0);
                    break;
            }

            frameLayout1.setLayoutParams(frameParams1);
            frameImage1.setImageBitmap(CollageState.image1);
            frameImage1.imageSet = true;
            frameImage1.setOnClickListener(null);
            frameImage1.setLayoutParams(fullParams);
            frameLayout1.invalidate();

            frameLayout2.setLayoutParams(frameParams2);
            frameImage2.setImageBitmap(CollageState.image2);
            frameImage2.imageSet = true;
            frameImage2.setOnClickListener(null);
            frameImage2.setLayoutParams(fullParams);
            frameLayout2.invalidate();

            frameLayout3.setLayoutParams(frameParams3);
            frameImage3.setImageBitmap(CollageState.image3);
            frameImage3.imageSet = true;
            frameImage3.setOnClickListener(null);
            frameImage3.setLayoutParams(fullParams);
            frameLayout3.invalidate();

            frameLayout4.setLayoutParams(frameParams4);
            frameImage4.setImageBitmap(CollageState.image4);
            frameImage4.imageSet = true;
            frameImage4.setOnClickListener(null);
            frameImage4.setLayoutParams(fullParams);
            frameLayout4.invalidate();

            midLayout.invalidate();

        }
    }

    /**
     * Loads the typeface for index 0 to 13 and redraws the preview. The asset order must match the
     * preview loop in showTextDialog and the index each font label passes. While no text has been
     * entered, nothing changes, and an index outside 0 to 13 keeps the previous font.
     */
    private void applyFont(int index) {
        if (text != null) {
            switch (index) {
                case 0:
                    fontTypeface = Typeface.createFromAsset(getAssets(),
                            "fonts/Adler.ttf");
                    break;
                case 1:
                    fontTypeface = Typeface.createFromAsset(getAssets(),
                            "fonts/BLKCHCRY.TTF");
                    break;
                case 2:
                    fontTypeface = Typeface.createFromAsset(getAssets(),
                            "fonts/earwig factory rg.ttf");
                    break;
                case 3:
                    fontTypeface = Typeface.createFromAsset(getAssets(),
                            "fonts/good times rg.ttf");
                    break;
                case 4:
                    fontTypeface = Typeface.createFromAsset(getAssets(),
                            "fonts/HOMOARAK.TTF");
                    break;
                case 5:
                    fontTypeface = Typeface.createFromAsset(getAssets(),
                            "fonts/MetalMacabre.ttf");
                    break;
                case 6:
                    fontTypeface = Typeface.createFromAsset(getAssets(),
                            "fonts/njnaruto.ttf");
                    break;
                case 7:
                    fontTypeface = Typeface.createFromAsset(getAssets(),
                            "fonts/Precious.ttf");
                    break;
                case 8:
                    fontTypeface = Typeface.createFromAsset(getAssets(),
                            "fonts/Quikhand.ttf");
                    break;
                case 9:
                    fontTypeface = Typeface.createFromAsset(getAssets(),
                            "fonts/SCRIPALT.ttf");
                    break;
                case 10:
                    fontTypeface = Typeface.createFromAsset(getAssets(),
                            "fonts/SCRIPTIN.ttf");
                    break;
                case 11:
                    fontTypeface = Typeface.createFromAsset(getAssets(),
                            "fonts/sofachrome rg it.ttf");
                    break;
                case 12:
                    fontTypeface = Typeface.createFromAsset(getAssets(),
                            "fonts/sofachrome rg.ttf");
                    break;
                case 13:
                    fontTypeface = Typeface.createFromAsset(getAssets(),
                            "fonts/still time.ttf");
                    break;

                default:
                    break;
            }

            refreshText();
        }
    }

    /**
     * Resets the style state, builds the full-screen text dialog, wires its tools, shows it and
     * opens the text entry dialog on top. Every call builds a new dialog and replaces the static
     * textDialog and panel fields.
     */
    public void showTextDialog() {
        textEditing = true;
        text = null;
        // The old reference is dropped before a new dialog is built, and the old dialog is not
        // dismissed here.
        textDialog = null;
        selectedFont = -1;
        strokeColor = 0;
        shadowColor = 0;
        shadowOffset = 0;
        strokeWidth = 1;
        textOpacity = 1.0f;
        textDialog = new Dialog(PhotoFrameActivity.this,
                R.style.DialogSlideAnimationTopDown);
        textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_FULLSCREEN hides the status bar while the dialog is up, and the width below
        // stretches the window across the screen.
        textDialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View layout = getLayoutInflater().inflate(R.layout.text_dialog1, null);
        textDialog.setContentView(layout);
        textDialog.getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
        textDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        textDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the system back key does not close it. The back button, the dismiss
        // in textOk and onDestroy are what close it.
        textDialog.setCancelable(false);
        textDialog.setOnDismissListener(d -> textEditing = false);
        final ImageButton textEdit = (ImageButton) textDialog
                .findViewById(R.id.textedit);
        final ImageButton textType = (ImageButton) textDialog
                .findViewById(R.id.texttype);
        final ImageButton textBorder = (ImageButton) textDialog
                .findViewById(R.id.textboarder);
        final ImageButton textColorButton = (ImageButton) textDialog
                .findViewById(R.id.textcolor);
        final ImageButton textOk = (ImageButton) textDialog
                .findViewById(R.id.textok);
        final ImageButton textShadow = (ImageButton) textDialog
                .findViewById(R.id.textshadow);

        classicView = (ClassicView) textDialog.findViewById(R.id.textview);
        fontLayout = (LinearLayout) textDialog.findViewById(R.id.font_lay);
        ImageButton back = (ImageButton) textDialog.findViewById(R.id.back);
        ImageButton textBorderColor = (ImageButton) textDialog
                .findViewById(R.id.textboardercolor);
        SeekBar textBorderSize = (SeekBar) textDialog
                .findViewById(R.id.seekbar);
        borderLayout = (LinearLayout) textDialog
                .findViewById(R.id.textboarderlay);
        ImageButton textShadowColor = (ImageButton) textDialog
                .findViewById(R.id.textshadowcolor);
        SeekBar textShadowSize = (SeekBar) textDialog
                .findViewById(R.id.seekbarshadow);
        shadowLayout = (LinearLayout) textDialog
                .findViewById(R.id.textshadowlay);
        ImageButton textOpacityButton = (ImageButton) textDialog
                .findViewById(R.id.textopacity);
        SeekBar textOpacitySeek = (SeekBar) textDialog
                .findViewById(R.id.opacityseekbar);
        opacityLayout = (LinearLayout) textDialog
                .findViewById(R.id.textopacitylay);
        strokeWidth = 1;
        // The lines above have just set both colours to 0, so these checks always apply white as
        // the stroke and gray as the shadow.
        if (strokeColor == 0) {
            strokeColor = Color.WHITE;
        }
        if (shadowColor == 0) {
            shadowColor = Color.GRAY;
        }

        // text was set to null above, so this call draws nothing yet. The preview first shows text
        // after the edit dialog's OK.
        refreshText();
        final TextView font1, font2, font3, font4, font5, font6, font7, font8, font9, font10, font11, font12, font13, font14;
        font1 = (TextView) textDialog.findViewById(R.id.font_0);
        font2 = (TextView) textDialog.findViewById(R.id.font_1);
        font3 = (TextView) textDialog.findViewById(R.id.font_2);
        font4 = (TextView) textDialog.findViewById(R.id.font_3);
        font5 = (TextView) textDialog.findViewById(R.id.font_4);
        font6 = (TextView) textDialog.findViewById(R.id.font_5);
        font7 = (TextView) textDialog.findViewById(R.id.font_6);
        font8 = (TextView) textDialog.findViewById(R.id.font_7);
        font9 = (TextView) textDialog.findViewById(R.id.font_8);
        font10 = (TextView) textDialog.findViewById(R.id.font_9);
        font11 = (TextView) textDialog.findViewById(R.id.font_10);
        font12 = (TextView) textDialog.findViewById(R.id.font_11);
        font13 = (TextView) textDialog.findViewById(R.id.font_12);
        font14 = (TextView) textDialog.findViewById(R.id.font_13);
        // Gives each preview label its own face. Label i shows asset i, the same order applyFont
        // uses when that label is tapped.
        for (int i = 0; i <= 13; i++) {
            switch (i) {
                case 0:
                    font1.setTypeface(Typeface.createFromAsset(getAssets(),
                            "fonts/Adler.ttf"));
                    break;
                case 1:
                    font2.setTypeface(Typeface.createFromAsset(getAssets(),
                            "fonts/BLKCHCRY.TTF"));
                    break;
                case 2:
                    font3.setTypeface(Typeface.createFromAsset(getAssets(),
                            "fonts/earwig factory rg.ttf"));
                    break;
                case 3:
                    font4.setTypeface(Typeface.createFromAsset(getAssets(),
                            "fonts/good times rg.ttf"));
                    break;
                case 4:
                    font5.setTypeface(Typeface.createFromAsset(getAssets(),
                            "fonts/HOMOARAK.TTF"));
                    break;
                case 5:
                    font6.setTypeface(Typeface.createFromAsset(getAssets(),
                            "fonts/MetalMacabre.ttf"));
                    break;
                case 6:
                    font7.setTypeface(Typeface.createFromAsset(getAssets(),
                            "fonts/njnaruto.ttf"));
                    break;
                case 7:
                    font8.setTypeface(Typeface.createFromAsset(getAssets(),
                            "fonts/Precious.ttf"));
                    break;
                case 8:
                    font9.setTypeface(Typeface.createFromAsset(getAssets(),
                            "fonts/Quikhand.ttf"));
                    break;
                case 9:
                    font10.setTypeface(Typeface.createFromAsset(getAssets(),
                            "fonts/SCRIPALT.ttf"));
                    break;
                case 10:
                    font11.setTypeface(Typeface.createFromAsset(getAssets(),
                            "fonts/SCRIPTIN.ttf"));
                    break;
                case 11:
                    font12.setTypeface(Typeface.createFromAsset(getAssets(),
                            "fonts/sofachrome rg it.ttf"));
                    break;
                case 12:
                    font13.setTypeface(Typeface.createFromAsset(getAssets(),
                            "fonts/sofachrome rg.ttf"));
                    break;
                case 13:
                    font14.setTypeface(Typeface.createFromAsset(getAssets(),
                            "fonts/still time.ttf"));
                    break;
                default:
                    break;
            }

        }

        // Closes the dialog without adding a sticker. Style values stay as they are until the next
        // showTextDialog resets them.
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                textDialog.dismiss();
                System.gc();
            }
        });
        // Each preview label passes its own index to applyFont, from font1 with 0 to font14 with
        // 13. font14 is wired before font12 and font13, and that order has no effect.
        font1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                font1.invalidate();
                fontIndex = 0;
                applyFont(fontIndex);
                font1.invalidate();
            }

        });
        font2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                font2.invalidate();
                fontIndex = 1;
                applyFont(fontIndex);
                font2.invalidate();
            }

        });
        font3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                font3.invalidate();
                fontIndex = 2;
                applyFont(fontIndex);
                font3.invalidate();
            }

        });
        font4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                font4.invalidate();
                fontIndex = 3;
                applyFont(fontIndex);
                font4.invalidate();
            }

        });
        font5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                font5.invalidate();
                fontIndex = 4;
                applyFont(fontIndex);
                font5.invalidate();
            }

        });
        font6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                font6.invalidate();
                fontIndex = 5;
                applyFont(fontIndex);
                font6.invalidate();
            }

        });
        font7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                font7.invalidate();
                fontIndex = 6;
                applyFont(fontIndex);
                font7.invalidate();
            }

        });
        font8.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                font8.invalidate();
                fontIndex = 7;
                applyFont(fontIndex);
                font8.invalidate();
            }

        });
        font9.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                font9.invalidate();
                fontIndex = 8;
                applyFont(fontIndex);
                font9.invalidate();
            }

        });
        font10.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                font10.invalidate();
                fontIndex = 9;
                applyFont(fontIndex);
                font10.invalidate();
            }

        });
        font11.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                font11.invalidate();
                fontIndex = 10;
                applyFont(fontIndex);
                font11.invalidate();
            }

        });
        font14.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                font14.invalidate();
                fontIndex = 13;
                applyFont(fontIndex);
                font14.invalidate();
            }

        });
        font12.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                font12.invalidate();
                fontIndex = 11;
                applyFont(fontIndex);
                font12.invalidate();
            }

        });
        font13.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                font13.invalidate();
                fontIndex = 12;
                applyFont(fontIndex);
                font13.invalidate();
            }

        });
        // Closes any open tool panel and opens the text entry dialog again. The text only changes
        // if its OK is pressed.
        textEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (fontLayout.getVisibility() == View.VISIBLE) {
                    fontLayout.startAnimation(animSlideDown);
                    fontLayout.setVisibility(View.INVISIBLE);
                }
                if (borderLayout.getVisibility() == View.VISIBLE) {
                    borderLayout.startAnimation(animSlideDown);
                    borderLayout.setVisibility(View.INVISIBLE);
                }
                if (shadowLayout.getVisibility() == View.VISIBLE) {
                    shadowLayout.startAnimation(animSlideDown);
                    shadowLayout.setVisibility(View.INVISIBLE);
                }
                if (opacityLayout.getVisibility() == View.VISIBLE) {
                    opacityLayout.startAnimation(animSlideDown);
                    opacityLayout.setVisibility(View.INVISIBLE);

                }
                showEditTextDialog();
            }
        });
        // Toggles the font panel and closes the others, so only one panel is up at a time.
        textType.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                currentMode = modeFont;

                if (borderLayout.getVisibility() == View.VISIBLE) {
                    borderLayout.startAnimation(animSlideDown);
                    borderLayout.setVisibility(View.INVISIBLE);
                }
                if (fontLayout.getVisibility() == View.VISIBLE) {
                    fontLayout.startAnimation(animSlideDown);
                    fontLayout.setVisibility(View.INVISIBLE);
                } else {
                    fontLayout.startAnimation(animSlideUp);
                    fontLayout.setVisibility(View.VISIBLE);
                }
                if (shadowLayout.getVisibility() == View.VISIBLE) {
                    shadowLayout.startAnimation(animSlideDown);
                    shadowLayout.setVisibility(View.INVISIBLE);
                }
                if (opacityLayout.getVisibility() == View.VISIBLE) {
                    opacityLayout.startAnimation(animSlideDown);
                    opacityLayout.setVisibility(View.INVISIBLE);

                }
            }
        });

        // Toggles the border panel. Opening it while text exists applies the last slider value as
        // the stroke width, with 0 meaning 1, so the preview matches the slider's position.
        textBorder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                currentMode = modeBorder;
                if (fontLayout.getVisibility() == View.VISIBLE) {
                    fontLayout.startAnimation(animSlideDown);
                    fontLayout.setVisibility(View.INVISIBLE);
                }
                if (borderLayout.getVisibility() == View.VISIBLE) {
                    borderLayout.startAnimation(animSlideDown);
                    borderLayout.setVisibility(View.INVISIBLE);
                } else {
                    if (text != null) {
                        if (strokeProgress == 0) {

                            strokeWidth = 1;
                        } else {

                            strokeWidth = strokeProgress;
                        }
                        refreshText();
                    }
                    borderLayout.startAnimation(animSlideUp);
                    borderLayout.setVisibility(View.VISIBLE);
                }
                if (shadowLayout.getVisibility() == View.VISIBLE) {
                    shadowLayout.startAnimation(animSlideDown);
                    shadowLayout.setVisibility(View.INVISIBLE);
                }
                if (opacityLayout.getVisibility() == View.VISIBLE) {
                    opacityLayout.startAnimation(animSlideDown);
                    opacityLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        // The picked stroke colour is kept only when text exists, so a pick made before any text
        // is entered is dropped.
        textBorderColor.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                new ColorPickerDialog(PhotoFrameActivity.this,
                        strokeColor, false, new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(ColorPickerDialog dialog, int color) {

                        if (text != null) {

                            strokeColor = color;
                            refreshText();
                        }
                    }
                }).show();
            }
        });

        // A value of 0 becomes a stroke width of 1, so the outline never gets a width of 0. The
        // raw value is also stored in strokeProgress for the next time the panel opens. Nothing
        // changes while there is no text.
        textBorderSize.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int value,
                                          boolean arg2) {
                if (text != null) {
                    if (value == 0) {
                        strokeWidth = 1;
                    } else {
                        strokeWidth = value;
                    }
                    strokeProgress = value;
                    refreshText();
                }
            }
        });
        // Closes every tool panel before the colour picker opens. As with the other pickers, the
        // colour is kept only when text exists.
        textColorButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (fontLayout.getVisibility() == View.VISIBLE) {
                    fontLayout.startAnimation(animSlideDown);
                    fontLayout.setVisibility(View.INVISIBLE);
                }
                if (borderLayout.getVisibility() == View.VISIBLE) {
                    borderLayout.startAnimation(animSlideDown);
                    borderLayout.setVisibility(View.INVISIBLE);
                }
                if (shadowLayout.getVisibility() == View.VISIBLE) {
                    shadowLayout.startAnimation(animSlideDown);
                    shadowLayout.setVisibility(View.INVISIBLE);
                }
                if (opacityLayout.getVisibility() == View.VISIBLE) {
                    opacityLayout.startAnimation(animSlideDown);
                    opacityLayout.setVisibility(View.INVISIBLE);

                }

                new ColorPickerDialog(PhotoFrameActivity.this,
                        textColor, false, new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(ColorPickerDialog dialog, int color) {

                        if (text != null) {

                            textColor = color;
                            refreshText();
                        }
                    }
                }).show();
            }
        });

        // Turns the previewed text into a sticker. A measuring ClassicView gives the bitmap's
        // size, the fill and stroke are drawn into that bitmap, and a new StickerView showing it
        // is added to the canvas as the active sticker.
        textOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The preview's text length is checked first, so both an empty entry and no entry
                // at all show the message and keep the dialog open.
                if (classicView.text.length() == 0 || null == text) {

                    Toast.makeText(getApplicationContext(),
                            "Please Enter some Text..!", Toast.LENGTH_LONG)
                            .show();
                } else {
                    if (fontLayout.getVisibility() == View.VISIBLE) {
                        fontLayout.setVisibility(View.INVISIBLE);
                    }
                    if (borderLayout.getVisibility() == View.VISIBLE) {
                        borderLayout.setVisibility(View.INVISIBLE);
                    }
                    if (shadowLayout.getVisibility() == View.VISIBLE) {
                        shadowLayout.setVisibility(View.INVISIBLE);
                    }
                    if (opacityLayout.getVisibility() == View.VISIBLE) {
                        opacityLayout.setVisibility(View.INVISIBLE);
                    }
                    final ClassicView textSticker;
                    // The ClassicView is used only for its width and height, which size the
                    // bitmap below. It is never added to a layout.
                    textSticker = new ClassicView(getApplicationContext());
                    // Receives the same style values as the preview, so the bitmap below gets the
                    // preview's width and height.
                    textSticker.setText(text, fontTypeface, textColor,
                            shadowColor, strokeColor, strokeWidth, shadowOffset,
                            textOpacity);
                    RelativeLayout.LayoutParams modelParams = new RelativeLayout.LayoutParams(
                            textSticker.textWidth, textSticker.textHeight);
                    textSticker.setLayoutParams(modelParams);
                    canvasLayout.invalidate();
                    textDialog.dismiss();
                    System.gc();
                    // The bitmap is exactly the measured text size, so any stroke or shadow
                    // outside those bounds is cut off.
                    Bitmap bitmap = Bitmap.createBitmap(textSticker.textWidth,
                            textSticker.textHeight, Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(bitmap);

                    Paint textPaint = new Paint();
                    Paint stroke = new Paint();
                    textPaint.setTypeface(fontTypeface);
                    stroke.setTypeface(fontTypeface);
                    // Both paints draw at size 100 with centre alignment and the same typeface, so
                    // the stroke lines up exactly on the fill.
                    textPaint.setTextSize(100);
                    stroke.setTextSize(100);
                    textPaint.setAntiAlias(true);
                    stroke.setAntiAlias(true);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    stroke.setTextAlign(Paint.Align.CENTER);
                    textPaint.setColor(textColor);
                    // Opacity becomes an alpha from 0 to 255. For example 0.5 gives 128, and the
                    // slider's cap of 0.99 gives 252. The stroke receives the same alpha so both
                    // layers fade together.
                    textPaint.setAlpha(Math.round(textOpacity * 255));
                    textPaint.setTextSize(100);
                    // The shadow has a blur radius of 1.5 and is moved by shadowOffset on both
                    // axes, so an offset of 10 puts it 10 pixels right and 10 pixels down.
                    textPaint.setShadowLayer(1.5f, shadowOffset, shadowOffset,
                            shadowColor);
                    stroke.setStyle(Paint.Style.STROKE);
                    stroke.setStrokeWidth(strokeWidth);
                    stroke.setColor(strokeColor);
                    stroke.setAlpha(Math.round(textOpacity * 255));
                    // The fill is drawn first and the stroke second, so the outline sits on top.
                    // Align.CENTER makes x the horizontal centre. y is the baseline that centres the
                    // glyphs vertically.
                    float y = canvas.getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
                    canvas.drawText(text, canvas.getWidth() / 2, y, textPaint);
                    canvas.drawText(text, canvas.getWidth() / 2, y, stroke);
                    // This sticker is built with the application context, unlike the ones from
                    // addSticker. That is why onDestroy also checks the sticker's parent.
                    final StickerView sticker = new StickerView(
                            getApplicationContext());
                    sticker.setBitmap(bitmap);

                    sticker.setOperationListener(new StickerView.OperationListener() {
                        @Override
                        public void onDelete() {
                            canvasLayout.removeView(sticker);
                            undoStack.add(sticker);
                            if (undoStack.size() > 0) {
                                undoButton.setClickable(true);
                                undoButton.setAlpha(1.0f);
                            }

                        }

                        @Override
                        public void onSelect(StickerView sticker) {
                            activeSticker.setInEdit(false);
                            activeSticker = sticker;
                            activeSticker.setInEdit(true);

                        }

                        @Override
                        public void onDeselect(StickerView sticker) {
                            if (activeSticker != null) {
                                activeSticker.setInEdit(false);
                            }

                        }
                    });
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    canvasLayout.addView(sticker, params);
                    canvasLayout.invalidate();
                    sticker.invalidate();
                    // Clears edit mode on the previous sticker and puts the new text sticker into
                    // edit mode.
                    setActiveSticker(sticker);
                    textDialog.dismiss();
                }
            }
        });

        // The slider value is used directly as the shadow offset in pixels, and it has no effect
        // while there is no text.
        textShadowSize
                .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar arg0) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar arg0) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar arg0, int value,
                                                  boolean arg2) {
                        if (text != null) {

                            shadowOffset = value;
                            refreshText();
                        }
                    }
                });
        textShadowColor.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                new ColorPickerDialog(PhotoFrameActivity.this,
                        shadowColor, false, new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(ColorPickerDialog dialog, int color) {

                        if (text != null) {

                            shadowColor = color;
                            refreshText();
                        }
                    }
                }).show();
            }
        });
        // Toggles the shadow panel. Opening it while text exists sets the offset to 10 and the
        // colour to the gray resource, replacing any earlier choice.
        textShadow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                currentMode = modeShadow;

                if (fontLayout.getVisibility() == View.VISIBLE) {
                    fontLayout.startAnimation(animSlideDown);
                    fontLayout.setVisibility(View.INVISIBLE);
                }
                if (borderLayout.getVisibility() == View.VISIBLE) {
                    borderLayout.startAnimation(animSlideDown);
                    borderLayout.setVisibility(View.INVISIBLE);
                }
                if (opacityLayout.getVisibility() == View.VISIBLE) {
                    opacityLayout.startAnimation(animSlideDown);
                    opacityLayout.setVisibility(View.INVISIBLE);
                }
                if (shadowLayout.getVisibility() == View.VISIBLE) {
                    shadowLayout.startAnimation(animSlideDown);
                    shadowLayout.setVisibility(View.INVISIBLE);
                } else {
                    if (text != null) {
                        shadowOffset = 10;
                        shadowColor = ContextCompat.getColor(getApplicationContext(),
                                R.color.Gray);
                        refreshText();
                    }
                    shadowLayout.startAnimation(animSlideUp);
                    shadowLayout.setVisibility(View.VISIBLE);
                }

            }
        });

        // Toggles the opacity panel and closes the others. Unlike border and shadow, opening it
        // does not change the current value.
        textOpacityButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                currentMode = modeOpacity;
                if (fontLayout.getVisibility() == View.VISIBLE) {
                    fontLayout.startAnimation(animSlideDown);
                    fontLayout.setVisibility(View.INVISIBLE);
                }
                if (borderLayout.getVisibility() == View.VISIBLE) {
                    borderLayout.startAnimation(animSlideDown);
                    borderLayout.setVisibility(View.INVISIBLE);
                }
                if (shadowLayout.getVisibility() == View.VISIBLE) {
                    shadowLayout.startAnimation(animSlideDown);
                    shadowLayout.setVisibility(View.INVISIBLE);
                }
                if (opacityLayout.getVisibility() == View.VISIBLE) {
                    opacityLayout.startAnimation(animSlideDown);
                    opacityLayout.setVisibility(View.INVISIBLE);

                } else {
                    opacityLayout.startAnimation(animSlideUp);
                    opacityLayout.setVisibility(View.VISIBLE);

                }

            }
        });

        // Maps slider progress to opacity by dividing by 255, so 128 gives about 0.50. Values of
        // 0.99 or more are held at 0.99, so text from this slider never reaches full opacity.
        textOpacitySeek
                .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar arg0) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar arg0) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar arg0, int progress,
                                                  boolean arg2) {

                        if (text != null) {
                            textOpacity = ((float) progress / 255.0f);
                            if (textOpacity >= 0.99f) {
                                textOpacity = 0.99f;
                            }
                            refreshText();
                        }
                    }
                });
        // The text dialog is shown first, so the entry dialog shown next opens on top of it.
        textDialog.show();
        showEditTextDialog();

    }

    /**
     * Pushes the current style values to the preview view and redraws it. While no text exists it
     * does nothing, which is why most style controls check text first.
     */
    private void refreshText() {
        if (null != text) {
            classicView.setText(text, fontTypeface, textColor, shadowColor,
                    strokeColor, strokeWidth, shadowOffset, textOpacity);
            classicView.invalidate();
        }
    }

    /**
     * Builds a small entry dialog. OK stores the typed string, empty or not, and redraws the
     * preview. Close and a tap outside the dialog keep the previous text.
     */
    private void showEditTextDialog() {
        final Dialog dialog = new Dialog(PhotoFrameActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.edittext, null);
        dialog.setContentView(layout);
        dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        final EditText edit = (EditText) dialog.findViewById(R.id.edittext);
        final ImageButton ok = (ImageButton) dialog.findViewById(R.id.ok);
        ImageButton close = (ImageButton) dialog.findViewById(R.id.close);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                dialog.dismiss();
                text = edit.getText().toString();

                refreshText();
            }
        });

        close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Adds a picture sticker from a drawable resource over the whole canvas and makes it the only
     * sticker in edit mode. Deleting it puts it on the undo stack.
     */
    public void addSticker(int resId) {
        final StickerView sticker = new StickerView(PhotoFrameActivity.this);
        sticker.setImageResource(resId);

        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDelete() {
                canvasLayout.removeView(sticker);
                undoStack.add(sticker);
                if (undoStack.size() > 0) {
                    undoButton.setClickable(true);
                    undoButton.setAlpha(1.0f);
                }
            }

            @Override
            public void onSelect(StickerView sticker) {
                activeSticker.setInEdit(false);
                activeSticker = sticker;
                activeSticker.setInEdit(true);
            }

            @Override
            public void onDeselect(StickerView sticker) {
                if (activeSticker != null)
                    activeSticker.setInEdit(false);

            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        canvasLayout.addView(sticker, params);
        canvasLayout.invalidate();
        sticker.invalidate();
        setActiveSticker(sticker);
    }

    /**
     * Takes edit mode off the previous sticker before marking the new one, so at most one sticker
     * is in edit mode.
     */
    private void setActiveSticker(StickerView sticker) {
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        activeSticker = sticker;
        activeSticker.setInEdit(true);
    }

    @Override
    public void onBackPressed() {

        // currentMode drives back navigation. 25 is the frames panel, also set by the online
        // sticker buttons. 26 is the online sticker layout, which returns to the frames panel.
        // Each category mode returns to the sticker list, and defaultMode (2) returns from the
        // sticker list to the main bar. Any other value, including 0, modeFrame and the text
        // modes 3 to 7, finishes through super.
        if (currentMode == 25) {
            optionButton.setVisibility(View.VISIBLE);
            framesView.startAnimation(animSlideDown);
            framesView.setVisibility(View.INVISIBLE);
            backgroundScroll.startAnimation(animSlideUp);
            backgroundScroll.setVisibility(View.VISIBLE);
            currentMode = 0;
        } else if (currentMode == 26) {
            // Visibility 0 is View.VISIBLE. This branch only hides the catalog, so the frames
            // panel stays open and the next back press closes it.
            if (onlineStickerLayout.getVisibility() == 0) {
                onlineStickerLayout.setAnimation(animHide);
                onlineStickerLayout.setVisibility(View.INVISIBLE);
            }
            currentMode = 25;
        } else if (currentMode == modeAnimal) {
            animalView.startAnimation(animSlideDown);
            animalView.setVisibility(View.INVISIBLE);
            stickersView.startAnimation(animSlideUp);
            stickersView.setVisibility(View.VISIBLE);
            currentMode = defaultMode;
        } else if (currentMode == modeBirthday) {
            birthdayView.startAnimation(animSlideDown);
            birthdayView.setVisibility(View.INVISIBLE);
            stickersView.startAnimation(animSlideUp);
            stickersView.setVisibility(View.VISIBLE);
            currentMode = defaultMode;
        } else if (currentMode == modeFlower) {
            flowerView.startAnimation(animSlideDown);
            flowerView.setVisibility(View.INVISIBLE);
            stickersView.startAnimation(animSlideUp);
            stickersView.setVisibility(View.VISIBLE);
            currentMode = defaultMode;
        } else if (currentMode == modeFriend) {
            friendView.startAnimation(animSlideDown);
            friendView.setVisibility(View.INVISIBLE);
            stickersView.startAnimation(animSlideUp);
            stickersView.setVisibility(View.VISIBLE);
            currentMode = defaultMode;
        } else if (currentMode == modeFruit) {
            fruitView.startAnimation(animSlideDown);
            fruitView.setVisibility(View.INVISIBLE);
            stickersView.startAnimation(animSlideUp);
            stickersView.setVisibility(View.VISIBLE);
            currentMode = defaultMode;
        } else if (currentMode == modeLove) {
            loveView.startAnimation(animSlideDown);
            loveView.setVisibility(View.INVISIBLE);
            stickersView.startAnimation(animSlideUp);
            stickersView.setVisibility(View.VISIBLE);
            currentMode = defaultMode;
        } else if (currentMode == modeMonster) {
            monsterView.startAnimation(animSlideDown);
            monsterView.setVisibility(View.INVISIBLE);
            stickersView.startAnimation(animSlideUp);
            stickersView.setVisibility(View.VISIBLE);
            currentMode = defaultMode;
        } else if (currentMode == modeSmiley) {
            smileyView.startAnimation(animSlideDown);
            smileyView.setVisibility(View.INVISIBLE);
            stickersView.startAnimation(animSlideUp);
            stickersView.setVisibility(View.VISIBLE);
            currentMode = defaultMode;
        } else if (currentMode == modeSpectacles) {
            spectaclesView.startAnimation(animSlideDown);
            spectaclesView.setVisibility(View.INVISIBLE);
            stickersView.startAnimation(animSlideUp);
            stickersView.setVisibility(View.VISIBLE);
            currentMode = defaultMode;
        } else if (currentMode == modeTattoo) {
            tattooView.startAnimation(animSlideDown);
            tattooView.setVisibility(View.INVISIBLE);
            stickersView.startAnimation(animSlideUp);
            stickersView.setVisibility(View.VISIBLE);
            currentMode = defaultMode;
        } else if (currentMode == defaultMode) {
            optionButton.setVisibility(View.VISIBLE);
            stickersView.startAnimation(animSlideDown);
            stickersView.setVisibility(View.INVISIBLE);
            backgroundScroll.startAnimation(animSlideUp);
            backgroundScroll.setVisibility(View.VISIBLE);
            currentMode = 0;
        } else {
            // Any mode without a branch, 0 included, passes the key to the default handling, which
            // leaves the activity.
            super.onBackPressed();
        }
    }

    private SharedPreferences prefs;
    /**
     * Points at one of the four built-in lists below, chosen by frame type in onCreate. loadImages
     * walks it in order, so its positions become gallery positions 0 to 9.
     */
    private Integer[] frameIds;

    /**
     * Each built-in set has ten frames, which fill gallery positions 0 to 9 and line up with the
     * cases written out in applyFrameMargins.
     */
    private Integer[] singleFrameIds = {R.drawable.singleframe_1,
            R.drawable.singleframe_2, R.drawable.singleframe_3,
            R.drawable.singleframe_4, R.drawable.singleframe_5,
            R.drawable.singleframe_6, R.drawable.singleframe_7,
            R.drawable.singleframe_8, R.drawable.singleframe_9,
            R.drawable.singleframe_10};

    private Integer[] doubleFrameIds = {R.drawable.doubleframe_1,
            R.drawable.doubleframe_2, R.drawable.doubleframe_3,
            R.drawable.doubleframe_4, R.drawable.doubleframe_5,
            R.drawable.doubleframe_6, R.drawable.doubleframe_7,
            R.drawable.doubleframe_8, R.drawable.doubleframe_9,
            R.drawable.doubleframe_10};

    private Integer[] tripleFrameIds = {R.drawable.tripleframe_1,
            R.drawable.tripleframe_2, R.drawable.tripleframe_3,
            R.drawable.tripleframe_4, R.drawable.tripleframe_5,
            R.drawable.tripleframe_6, R.drawable.tripleframe_7,
            R.drawable.tripleframe_8, R.drawable.tripleframe_9,
            R.drawable.tripleframe_10};

    private Integer[] fourthFrameIds = {R.drawable.fourthframe_1,
            R.drawable.fourthframe_2, R.drawable.fourthframe_3,
            R.drawable.fourthframe_4, R.drawable.fourthframe_5,
            R.drawable.fourthframe_6, R.drawable.fourthframe_7,
            R.drawable.fourthframe_8, R.drawable.fourthframe_9,
            R.drawable.fourthframe_10,};
    /**
     * Catalog entries shown in the grid. The catalog thread replaces its contents on each open of
     * the catalog panel, and each entry's selected flag tells the download button what to fetch.
     */
    private ArrayList<BackgroundInfo> downloadedItems = new ArrayList<BackgroundInfo>();
    // The catalog address is the setting frames_catalog_url, read in onCreate.
    private String configUrl;
    /**
     * The catalog key for this frame type, one of single, double, triple or four, set in the
     * onCreate switch.
     */
    private String frameName;

    /**
     * Raw AsyncTask that downloads the chosen frames into folderPath, decodes new files as gallery
     * items and adds them when it finishes. It runs once per download click, and its fields belong
     * to that single run.
     */
    class ImageDownloadTask extends AsyncTask {

        /**
         * savedCount counts the files fully written and totalCount is the number of selected
         * entries. Both are set during doInBackground.
         */
        int savedCount;
        int totalCount;
        ArrayList<BackgroundInfo> items;
        /**
         * Filled on the worker thread and read only in onPostExecute on the UI thread, after the
         * background work has ended.
         */
        ArrayList<PhotoState> newItems = new ArrayList<PhotoState>();

        ImageDownloadTask(ArrayList<BackgroundInfo> items) {
            this.items = items;
        }

        /**
         * Shows the spinner and resets progress to 0 on the UI thread before any download starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressSpinner.setVisibility(View.VISIBLE);
            progress = 0;
            updateProgress();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadImages((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onDownloadFinished((String) result);
        }

        @SuppressLint("NewApi")
        protected String downloadImages(String... args) {
            totalCount = items.size();
            try {
                for (int i = 0; i < items.size(); i++) {
                    File sdCardDirectory = Environment.getExternalStorageDirectory();
                    File directory = new File(sdCardDirectory.getAbsolutePath()
                            + folderPath);
                    // mkdirs runs for every entry, so the folder is created on the first pass and
                    // the later calls find it already there.
                    directory.mkdirs();
                    String fileName = items.get(i).getName() + ".png";
                    File file1 = new File(directory, fileName);
                    // Entries whose name resolves outside the frame folder are skipped. A name
                    // such as ../x canonicalises to a file next to the folder, so it does not
                    // start with the folder path plus a separator. The separator also keeps a
                    // sibling folder such as .single2 from matching .single.
                    if (!isInsideDirectory(directory, file1)) {
                        continue;
                    }
                    boolean skipSaving = false;
                    // A file that already exists is deleted and downloaded again, but skipSaving
                    // keeps it from being added to the gallery a second time.
                    if (file1.exists()) {
                        file1.delete();
                        skipSaving = true;
                    }
                    // The content length comes from the first connection, and url.openStream opens
                    // a second one for the bytes, so each file makes two requests.
                    final URL url = new URL(items.get(i).getUrl());
                    final URLConnection con = url.openConnection();
                    con.connect();
                    final int lengthOfFile = con.getContentLength();
                    try (InputStream input = new BufferedInputStream(url.openStream(),
                            8192);
                         OutputStream output = new FileOutputStream(file1)) {
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // Progress is the fraction of the current file, for example 50000 of
                        // 200000 bytes gives 0.25. total restarts for every file, so the spinner
                        // starts over for each one.
                        progress = (float) ((total * 1.f) / lengthOfFile);
                        updateProgress();
                        output.write(data, 0, count);
                    }

                    output.flush();
                    savedCount++;
                    output.close();
                    input.close();
                    }

                    if (!skipSaving) {
                        try {
                            PhotoState item = new PhotoState();
                            // New downloads are decoded with size class 1, within 512 by 800, and
                            // labelled with their absolute path. A tap on the gallery decodes that
                            // path again at full size.
                            item.setBitmap(decodeScaled(file1, 1));
                            item.setReadyLabel(false, file1.getAbsolutePath());
                            newItems.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // doInBackground always returns null here, and onDownloadFinished ignores the value.
            return null;
        }

        /**
         * Compares canonical paths, which resolves .. segments and links. Building a canonical
         * path can throw IOException, which the loop's outer catch then receives.
         */
        private boolean isInsideDirectory(File directory, File file) throws IOException {
            String base = directory.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        }

        protected void onDownloadFinished(String unused) {
            // The current last gallery item is taken out and appended again after the new
            // entries, so new downloads land in front of it and it stays last. With the ten
            // built-in frames, downloads take positions 9 onward and the held item moves
            // behind them, which changes which margin case its position selects.
            if (galleryItems.size() > 0) {
                PhotoState lastItem = galleryItems.remove(galleryItems.size() - 1);
                galleryItems.addAll(newItems);
                galleryItems.add(lastItem);
            } else {
                galleryItems.addAll(newItems);
            }
            // Redraws the gallery with the new items, hides the spinner and slides the catalog
            // panel away. currentMode was already set to 25 when the download started.
            refreshGallery();
            progressSpinner.setVisibility(View.INVISIBLE);
            onlineStickerLayout.startAnimation(animHide);
            onlineStickerLayout.setVisibility(View.INVISIBLE);
        }
    }
}
