/*
 * Shows one album's images in a grid and lets the user pick one for masking. onCreate reads the
 * album index from the intent, loads albums through FolderLoader and copies the album's image
 * paths into imagePaths; the adapter and both click handlers index that array. Tapping a grid item
 * decodes the image into ShapeHolder and shows a small copy on firstFrame. The select button shows
 * an interstitial, starts maskingActivity with the chosen path when the ad closes, and finishes
 * this activity.
 */
package com.velradex.the.photo.collage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velradex.the.photo.collage.gallery.Album;
import com.velradex.the.photo.collage.gallery.FolderLoader;
import com.velradex.the.photo.collage.ads.InterstitialAds;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class maskingPhotoGalleryActivity extends Activity implements Animation.AnimationListener, FolderLoader.FolderLoadListener {
    ImageButton firstFrame;
    private Bitmap selectedThumb;
    /**
     * Static copy of the application context, assigned in onCreate.
     */
    public static Context appContext;
    Bitmap thumbnail;
    LinearLayout bottomContainer;
    Bitmap frameImage;
    Bitmap sampleImage;
    Bitmap scaledFrame;
    Drawable frameDrawable;
    int folderIndex;
    Album selectedFolder;
    private String[] imagePaths;
    private int imageCount;
    private int selectedIndex;

    Animation zoomOutAnimation;
    Animation slideAnimation;

    View selectedView;
    boolean frameSelected;
    int screenWidth;
    int screenHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_gallery2);
        bottomContainer = (LinearLayout) findViewById(R.id.llBottomContainer);
        slideAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_left);
        slideAnimation.setAnimationListener(this);
        zoomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.zout);
        zoomOutAnimation.setAnimationListener(this);
        appContext = getApplicationContext();
        // Album position to show; defaults to 0 when the intent has no extra.
        folderIndex = getIntent().getIntExtra("folderLocation", 0);
        new FolderLoader().load(this, this);
        // selectedFolder must already be set by onAlbumsLoaded when load returns, because it is
        // read here.
        imageCount = selectedFolder.getImages().size();

        imagePaths = new String[imageCount];
        for (int i = 0; i < imageCount; i++) {
            imagePaths[i] = selectedFolder.getImages().get(i).getPath();
        }
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        sampleImage = BitmapFactory.decodeResource(getResources(), R.mipmap.sample_image);
        // The placeholder thumbnail is a square one eighth of the screen width, e.g. 135 px on a
        // 1080 px screen. The frame behind it is screenWidth / 9.6, e.g. 112 px.
        thumbnail = Bitmap.createScaledBitmap(sampleImage, screenWidth / 8, screenWidth / 8, true);
        frameImage = BitmapFactory.decodeResource(getResources(), R.mipmap.frame_image);
        scaledFrame = Bitmap.createScaledBitmap(frameImage, (int) (screenWidth / 9.6), (int) (screenWidth / 9.6), true);
        frameDrawable = new BitmapDrawable(getResources(), scaledFrame);
        int leastSpace = screenHeight / 8;
        bottomContainer.setMinimumHeight(leastSpace);
        ImageButton selectImage = (ImageButton) findViewById(R.id.btnSelect);
        firstFrame = (ImageButton) findViewById(R.id.first_frame);

        // setBackground exists from API 16; older versions use setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= 16)
            firstFrame.setBackground(frameDrawable);
        else
            firstFrame.setBackgroundDrawable(frameDrawable);
        firstFrame.setImageBitmap(thumbnail);
        setupGrid();
        firstFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // frameSelected is never cleared in this class, so every later grid tap restarts
                // the selection count at 1.
                frameSelected = true;
                firstFrame.setBackgroundResource(R.mipmap.frame_image);
            }
        });
        selectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grid handler always leaves selectionCount at 0 or 1, so a nonzero value here
                // means one image is chosen.
                if (selectionCount == 0) {
                    Toast.makeText(getApplicationContext(), "please select the image", Toast.LENGTH_SHORT).show();
                } else {
                    if (selectionCount == 1) {
                        InterstitialAds.show(maskingPhotoGalleryActivity.this, new InterstitialAds.Callback() {
                            @Override
                            public void onClosed() {
                                Intent maskingIntent = new Intent(maskingPhotoGalleryActivity.this, maskingActivity.class);
                                maskingIntent.putExtra("path", imagePaths[selectedIndex]);
                                maskingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(maskingIntent);
                            }
                        });
                    }
                    // finish runs right after the ad is requested, not after it closes.
                    finish();
                    System.gc();
                }
            }
        });
    }


    private void setupGrid() {
        // With no images, the grid gets no adapter or click handler, only a toast.
        if (imagePaths.length == 0) {
            Toast.makeText(getApplicationContext(), "No Images Found", Toast.LENGTH_SHORT).show();
        } else {
            final GridView photoGrid = (GridView) findViewById(R.id.grdImages);
            photoGrid.setAdapter(new ThumbAdapter());
            photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedView = view;
                    // The count acts as one slot. A first tap gives 1 and loads the image. A
                    // second tap without the frame flag gives 2, shows a warning and is capped
                    // back to 1, so the earlier choice stays.
                    if (frameSelected)
                        selectionCount = 0;
                    selectionCount++;
                    if (selectionCount == 1) {
                        // Besides returning the reduced bitmap, loadScaledBitmap stores the full
                        // decode in ShapeHolder.sourceBitmap.
                        ShapeHolder.maskBitmap = loadScaledBitmap(0, imagePaths[position]);
                        selectedIndex = position;
                        // On a failed decode, selectedThumb keeps its previous value, and that is
                        // what the button shows.
                        if (ShapeHolder.maskBitmap != null) {
                            selectedThumb = Bitmap.createScaledBitmap(ShapeHolder.maskBitmap, screenWidth / 8, screenWidth / 8, true);
                        }
                        firstFrame.setImageBitmap(selectedThumb);
                        firstFrame.setBackgroundColor(0x00000000);
                        FrameFlags.edited1 = false;
                    } else if (selectionCount == 2) {
                        Toast.makeText(getApplicationContext(), "select only one image for masking", Toast.LENGTH_SHORT).show();
                    }
                    if (selectionCount >= 2)
                        selectionCount = 1;
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Decodes in two passes: the first reads only the size, the second decodes with a sample size,
     * then a further reduced copy is made. Any index other than 0, a missing file or an
     * OutOfMemoryError yields null.
     */
    private Bitmap loadScaledBitmap(int index, String path) {
        String urlStr = path;
        int maxImageDimension = 1000;
        Bitmap bitmap = null;
        int sampleSize;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            // With inJustDecodeBounds set, the decoder fills outWidth and outHeight without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapUtils.decodeFile(urlStr, options);
            if (Math.max(options.outWidth, options.outHeight) > maxImageDimension) {
                // Integer division by 1000: a 4000x3000 image gives 4, and a 1999-pixel longest
                // side gives 1. BitmapFactory rounds inSampleSize down to a power of two.
                sampleSize = Math.max(options.outWidth, options.outHeight) / maxImageDimension;
            } else {
                sampleSize = 1;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            if (index == 0) {
                ShapeHolder.sourceBitmap = BitmapUtils.decodeFile(urlStr, options);
                if (ShapeHolder.sourceBitmap != null) {
                    // computeSampleSize returns a power-of-two divisor, not a pixel count; the
                    // divided sizes become the mask bitmap's dimensions.
                    int maxNumOfPixels = computeSampleSize(ShapeHolder.sourceBitmap.getWidth(), ShapeHolder.sourceBitmap.getHeight());
                    int w = ShapeHolder.sourceBitmap.getWidth() / maxNumOfPixels;
                    int h = ShapeHolder.sourceBitmap.getHeight() / maxNumOfPixels;
                    bitmap = Bitmap.createScaledBitmap(ShapeHolder.sourceBitmap, w, h, true);
                }
            }
        } catch (FileNotFoundException | OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Doubles the divisor while halving both sides once more would still leave each at least 70
     * px. Example: 1000x750 goes 1, 2, 4, 8 and stops because 1000/8/2 is 62, so the result is
     * 125x93. A side under 140 px gives 1.
     */
    private int computeSampleSize(int width, int height) {
        int minSideLength = 70;
        int initialSize = 1;
        while ((width / initialSize / 2 >= minSideLength) && (height / initialSize / 2 >= minSideLength)) {
            initialSize *= 2;
        }
        return initialSize;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the zoom-out animation needs cleanup, and it is cleared from the last tapped grid
        // item.
        if (animation == zoomOutAnimation) {
            selectedView.clearAnimation();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAlbumsLoaded(ArrayList<Album> albums) {
        // folderIndex must be a valid position in albums, or get throws.
        selectedFolder = albums.get(folderIndex);
    }

    @Override
    public void onPathsLoaded(ArrayList<String> paths) {
    }

    public class ThumbAdapter extends BaseAdapter {
        private LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            // imageCount equals imagePaths.length, so every position indexes that array.
            return imageCount;
        }

        @Override
        public Object getItem(int pos) {
            return pos;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int position, View v, ViewGroup container) {
            ThumbHolder image = new ThumbHolder();
            final View gridItem = inflater.inflate(R.layout.custom_gallery_item1, null);
            image.thumbView = (ImageView) gridItem.findViewById(R.id.imgThumb1);
            gridItem.setTag(image);
            image.thumbView.setId(position);
            try {
                // Universal Image Loader loads the file URI into the view. Any error is only
                // logged, so one bad item does not stop the rest of the grid.
                ImageLoader.getInstance().displayImage("file://" + imagePaths[position], image.thumbView);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            image.position = position;
            return gridItem;
        }
    }

    class ThumbHolder {
        ImageView thumbView;
        int position;
    }

    /**
     * Shared by the grid click handler and the select button.
     */
    int selectionCount = 0;// selection count to identify if it the first selected or not


}
