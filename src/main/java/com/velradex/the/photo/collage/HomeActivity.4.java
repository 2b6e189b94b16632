package com.velradex.the.photo.collage;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.velradex.the.photo.collage.model.PhotoState;
import java.util.ArrayList;

public class HomeActivity extends AppCompatActivity implements GestureDetector.OnGestureListener, View.OnClickListener, Animation.AnimationListener, SeekBar.OnSeekBarChangeListener, DashSpinner.DashSpinnerListener {
    /**
     * Read by applyEffect. 0 makes it prompt the user to pick a gallery image; 1 to 5 pick a frame
     * slot; any other value leaves every frame unchanged.
     */
    public static int selectedIndex;
    public static Animation animation;

    private Bitmap thumbBitmap;
    private ProgressDialog loadingDialog2;
    private Integer[] colorChoices;
    ImageLoader imageLoader;
    private int iconSize;
    private ArrayList<PhotoState> imageItems;
    static ArrayList<ImageButton> thumbnailButtons;
    public static Dialog loadingDialog;
    ImageView previewImage1, previewImage2, previewImage3, previewImage4, previewImage5, previewImage6, previewImage7, previewImage8, previewImage9, previewImage10, previewImage11, previewImage12, previewImage13, previewImage14, previewImage15, previewImage16, previewImage17, previewImage18, previewImage19, previewImage20, previewImage21;

    private void loadThumbnails() {
        // A resource that fails to decode is logged and skipped, so imageItems can end up shorter
        // than colorChoices. Its indices then no longer match colorChoices.
        for (int i = 0; i < this.colorChoices.length; i++) {
            try {
                PhotoState currentItem = new PhotoState();
                currentItem.setReadyIndex(true, colorChoices[i]);
                currentItem.setBitmap(decodeScaledResource(colorChoices[i], 0));
                imageItems.add(currentItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void refreshAdapter() {
        imageLoader.notifyDataSetChanged();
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
     * Runs applyFilter off the UI thread for the frame chosen by selectedIndex. It then shows
     * thumbBitmap in that frame and clears the colour filter on the preview chosen by iconSize.
     */
    private void applyEffect() {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(final String... arg0) {
                if (selectedIndex == 0) {
                    // Toast must be shown from the UI thread, and doInBackground runs on a worker
                    // thread.
                    HomeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "please select the gallery image to apply color effects", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (selectedIndex == 1) {
                    applyFilter(FrameImages.frameImage1);
                } else if (selectedIndex == 2) {
                    applyFilter(FrameImages.frameImage2);
                } else if (selectedIndex == 3) {
                    applyFilter(FrameImages.frameImage3);
                } else if (selectedIndex == 4) {
                    applyFilter(FrameImages.frameImage4);
                } else if (selectedIndex == 5) {
                    applyFilter(FrameImages.frameImage5);
                }
                return null;
            }

            protected void onPostExecute(final String resultText) {
                // Reads selectedIndex again rather than a value saved in doInBackground. For index
                // 0, no frame is updated, but the preview filter is still cleared.
                if (selectedIndex == 1) {
                    ((ImageView) findViewById(R.id.image_division2_firstframe_1)).setImageBitmap(thumbBitmap);
                    DataHolder.filterApplied1 = true;
                    // The same bitmap object is shown in the view and stored in FrameImages; it is
                    // not copied.
                    FrameImages.filteredBitmap1 = (thumbBitmap);

                } else if (selectedIndex == 2) {
                    ((ImageView) findViewById(R.id.image_division2_firstframe_2)).setImageBitmap(thumbBitmap);
                    DataHolder.filterApplied2 = true;
                    FrameImages.filteredBitmap2 = (thumbBitmap);

                } else if (selectedIndex == 3) {
                    ((ImageView) findViewById(R.id.image_division2_firstframe_3)).setImageBitmap(thumbBitmap);
                    DataHolder.filterApplied3 = true;
                    FrameImages.filteredBitmap3 = (thumbBitmap);

                } else if (selectedIndex == 4) {
                    ((ImageView) findViewById(R.id.image_division2_firstframe_4)).setImageBitmap(thumbBitmap);
                    DataHolder.filterApplied4 = true;
                    FrameImages.filteredBitmap4 = (thumbBitmap);

                } else if (selectedIndex == 5) {
                    ((ImageView) findViewById(R.id.image_division2_firstframe_5)).setImageBitmap(thumbBitmap);
                    DataHolder.filterApplied5 = true;
                    FrameImages.filteredBitmap5 = (thumbBitmap);

                }

                // iconSize 1 to 21 selects previewImage1 to previewImage21. Any other value leaves
                // all previews unchanged.
                try {
                    switch (iconSize) {

                        case 1:
                            // getDrawable() returns null when the view has no image. The catch
                            // below absorbs that so the dialog is still dismissed.
                            previewImage1.getDrawable().clearColorFilter();
                            previewImage1.invalidate();
                            break;
                        case 2:
                            previewImage2.getDrawable().clearColorFilter();
                            previewImage2.invalidate();
                            break;
                        case 3:
                            previewImage3.getDrawable().clearColorFilter();
                            previewImage3.invalidate();
                            break;

                        case 4:
                            previewImage4.getDrawable().clearColorFilter();
                            previewImage4.invalidate();
                            break;

                        case 5:
                            previewImage5.getDrawable().clearColorFilter();
                            previewImage5.invalidate();
                            break;

                        case 6:
                            previewImage6.getDrawable().clearColorFilter();
                            previewImage6.invalidate();
                            break;

                        case 7:
                            previewImage7.getDrawable().clearColorFilter();
                            previewImage7.invalidate();
                            break;

                        case 8:
                            previewImage8.getDrawable().clearColorFilter();
                            previewImage8.invalidate();
                            break;

                        case 9:
                            previewImage9.getDrawable().clearColorFilter();
                            previewImage9.invalidate();
                            break;

                        case 10:
                            previewImage10.getDrawable().clearColorFilter();
                            previewImage10.invalidate();
                            break;

                        case 11:
                            previewImage11.getDrawable().clearColorFilter();
                            previewImage11.invalidate();
                            break;

                        case 12:
                            previewImage12.getDrawable().clearColorFilter();
                            previewImage12.invalidate();
                            break;

                        case 13:
                            previewImage13.getDrawable().clearColorFilter();
                            previewImage13.invalidate();
                            break;

                        case 14:
                            previewImage14.getDrawable().clearColorFilter();
                            previewImage14.invalidate();
                            break;

                        case 15:
                            previewImage15.getDrawable().clearColorFilter();
                            previewImage15.invalidate();
                            break;
                        case 16:
                            previewImage16.getDrawable().clearColorFilter();
                            previewImage16.invalidate();
                            break;

                        case 17:
                            previewImage17.getDrawable().clearColorFilter();
                            previewImage17.invalidate();
                            break;
                        case 18:
                            previewImage18.getDrawable().clearColorFilter();
                            previewImage18.invalidate();
                            break;
                        case 19:
                            previewImage19.getDrawable().clearColorFilter();
                            previewImage19.invalidate();
                            break;
                        case 20:
                            previewImage20.getDrawable().clearColorFilter();
                            previewImage20.invalidate();
                            break;
                        case 21:
                            previewImage21.getDrawable().clearColorFilter();
                            previewImage21.invalidate();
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

}
