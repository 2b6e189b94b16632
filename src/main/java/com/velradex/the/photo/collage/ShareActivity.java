/*
 * Shows a saved collage image, lets the user share it, set it as a live wallpaper or delete it,
 * and fills an ad slot with a native ad. onCreate reads the image path from the launching intent,
 * loads a preview with Glide and picks which action button to show from the "isFrom" extra. It
 * also wires every button. Each share button stores a target code in selectedTarget and starts the
 * shared bounce animation; that animation's end listener then reads the code and sends an
 * ACTION_SEND intent built from getShareUri. The delete path asks for confirmation, removes the
 * file and returns its position and path to the caller as the activity result.
 */
package com.velradex.the.photo.collage;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.velradex.the.photo.collage.ads.NetworkChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;

/**
 * Single screen holding all sharing, wallpaper, delete and ad-display logic; all state lives in
 * the fields below and is set up in onCreate.
 */
public class ShareActivity extends AppCompatActivity {

    /**
     * Share buttons; each one only records a target code and bounces, while the real share happens
     * in the shared animation listener.
     */
    ImageView facebookButton, whatsappButton, twitterButton, instagramButton, mailButton, moreButton;
    /**
     * Display size in pixels, read once in onCreate and used by scaleToScreen to size the
     * wallpaper bitmap.
     */
    int screenHeight, screenWidth;
    /**
     * Static, so it is shared by every instance of this activity; onCreate resets it to false each
     * time the screen is created.
     */
    public static boolean sharing = false;
    private Animation buttonAnimation, secondaryAnimation;
    /**
     * MIME type put on every share intent; set only when shareMode is 0, which it is here because
     * nothing in this class assigns shareMode.
     */
    private String mimeType;
    /**
     * selectedTarget holds the code of the last tapped share button (1 to 6) and goes back to 0
     * once that share has been handled, so a later animation end with no pending tap falls into
     * the default branch.
     */
    private int selectedTarget, shareMode;
    /**
     * Absolute path of the image passed in the "share_path" extra; the delete, share and result
     * logic all build File objects from it.
     */
    String sharePath = null;
    private boolean appInstalled;
    /**
     * One Animation object shared by all six share buttons, so a single listener serves every one
     * of them.
     */
    private Animation shareAnimation;
    /**
     * List position passed in the "pos" extra, read only in the isFrom branch and returned to the
     * caller after a delete.
     */
    private int itemPosition;
    public ImageView previewImage;
    private SharedPreferences preferences;
    /**
     * Confirmation dialog for deleting, built once in onCreate and shown when the delete button's
     * bounce ends.
     */
    private Dialog confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar so the preview uses the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share);

        FrameLayout nativeLayout = (FrameLayout) findViewById(R.id.popup_adplaceholder);
        // Ad loading starts before the rest of the setup; the loaded ad view later replaces
        // whatever the placeholder holds.
        loadNativeAds(nativeLayout);
        TextView loadingTextView = (TextView)findViewById(R.id.loadingText);
        // The loading text is shown only when a network is available, because otherwise no ad can
        // arrive to replace it.
        if(NetworkChecker.isOnline(this)) {
            loadingTextView.setVisibility(View.VISIBLE);
        }
        else{
            loadingTextView.setVisibility(View.GONE);
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(ShareActivity.this);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Pixel size of the current display, for example 1080 by 1920 on a portrait phone;
        // scaleToScreen depends on these values.
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        sharing = false;
        facebookButton = (ImageView) findViewById(R.id.facebook);
        whatsappButton = (ImageView) findViewById(R.id.whatsapp);
        twitterButton = (ImageView) findViewById(R.id.twitter);
        instagramButton = (ImageView) findViewById(R.id.instagram);
        mailButton = (ImageView) findViewById(R.id.mail);
        moreButton = (ImageView) findViewById(R.id.more);
        final LinearLayout deleteButton = (LinearLayout) findViewById(R.id.delete);
        LinearLayout setWallpaperButton = (LinearLayout) findViewById(R.id.setwallpaper_11);
        previewImage = (ImageView) findViewById(R.id.preview_image);

        buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // Both animations come from the same bounce resource but are separate objects, so they can
        // run and keep listeners on their own.
        secondaryAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);

        // The "share_path" extra is required; when it is missing the value is null and the
        // activity finishes below without wiring any button.
        sharePath = getIntent().getExtras().getString("share_path");
        System.out.println("AAAA path="+sharePath);
        File image = null;
        if (sharePath != null) {
            image = new File(sharePath);
        }
        // isFrom false means a freshly saved image: it gets a media scan and the wallpaper action.
        // True means an existing item whose list position comes with it: it gets the delete action
        // instead.
        boolean isFrom = getIntent().getExtras().getBoolean("isFrom", false);
        if (sharePath == null) {
            // Finishing here skips all setup in the else branch, so no listener ever touches a
            // null sharePath.
            finish();
        }
        else {
            if (!isFrom) {
                Uri uri = null;
                // API 23 and above use a FileProvider content URI under the authority in
                // R.string.provider; older versions use a plain file URI.
                if (Build.VERSION.SDK_INT > 22) {
                    uri = FileProvider.getUriForFile(ShareActivity.this, getString(R.string.provider),new File(sharePath));
                }
                else {
                    uri = Uri.fromFile(new File(sharePath));
                }
                // Asks the media scanner to index the new file so gallery apps can see it; this
                // broadcast takes a file URI whatever the API level.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(sharePath))));
                try {
                    // Preview loading is wrapped so that a Glide failure only prints a trace
                    // instead of stopping onCreate before the buttons are wired.
                    Glide.with(this).load(image).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(previewImage);

                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // A new image can be set as wallpaper but not deleted from this screen.
                deleteButton.setVisibility(View.GONE);
                setWallpaperButton.setVisibility(View.VISIBLE);
            } else {
                // An existing item shows delete and hides the wallpaper action, the reverse of the
                // branch above.
                deleteButton.setVisibility(View.VISIBLE);
                setWallpaperButton.setVisibility(View.GONE);
                itemPosition = getIntent().getExtras().getInt("pos");
                Glide.with(this).load(image).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(previewImage);
            }
            confirmDialog = null;
            // The dialog uses a custom slide style and no title bar; the alert_dialog layout
            // supplies its own yes and no buttons.
            confirmDialog = new Dialog(this, R.style.DialogSlideAnimationTopDown);
            confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layoutView = inflater.inflate(R.layout.alert_dialog, null);
            confirmDialog.setContentView(layoutView);
            // A cancelable dialog can also be dismissed by back or an outside tap, which acts the
            // same as pressing no.
            confirmDialog.setCancelable(true);
            if (confirmDialog.getWindow() != null) {
                // A color value of 0 is fully transparent, so only the inflated layout's own
                // background is drawn, centered on screen.
                confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                confirmDialog.getWindow().setGravity(Gravity.CENTER);
            }
            Button noButton = (Button) layoutView.findViewById(R.id.no);
            Button yesButton = (Button) layoutView.findViewById(R.id.yes);
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel only closes the dialog; the file and the activity result stay
                    // untouched.
                    confirmDialog.cancel();
                }
            });
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls the private File overload below, not the inherited deleteFile(String)
                    // that removes files from the app's private storage.
                    File deleteFile = new File(sharePath);
                    deleteFile(deleteFile);
                    // Rescanning the removed path lets the media store drop its entry, so
                    // galleries stop listing the deleted image; the callback only logs the path
                    // and URI.
                    MediaScannerConnection.scanFile(getApplicationContext(),
                            new String[] { deleteFile.getAbsolutePath() }, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("ExternalStorage", "Scanned " + path + ":");
                                    Log.i("ExternalStorage", "-> uri=" + uri);
                                }
                            });

                    // The caller receives the item's list position under "file" and the removed
                    // path under "deleted_path", with RESULT_OK, so it can update its own list.
                    Intent i = new Intent();
                    i.putExtra("file", itemPosition);
                    i.putExtra("deleted_path", sharePath);
                    setResult(RESULT_OK, i);
                    finish();
                    // The dialog is cancelled after finish(), so it does not stay attached to the
                    // closing window.
                    confirmDialog.cancel();
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // buttonAnimation is also used by the home button, and each click installs its
                    // own listener on it, so the end action is that of the last button tapped.
                    deleteButton.startAnimation(buttonAnimation);
                    buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {}
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            deleteButton.clearAnimation();
                            // The confirmation appears only after the bounce ends, so the tap
                            // feedback is seen first.
                            confirmDialog.show();
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {}
                    });
                }
            });

            setWallpaperButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println("AAAA greater than 1111");

                    // Scales CollageState.capturedBitmap to fill the screen height and stores the
                    // result in CollageState.savedBitmap, which the null check below then tests.
                    CollageState.savedBitmap = scaleToScreen(CollageState.capturedBitmap);
                    if (CollageState.savedBitmap == null) {
                        Toast.makeText(getApplicationContext(), "not Saved", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            SharedPreferences.Editor editor = preferences.edit();
                            // saveWallpaper writes the bitmap to a PNG and returns its absolute
                            // path, or null if writing failed; the path is kept under "imagePath"
                            // in the default preferences.
                            editor.putString("imagePath", saveWallpaper(CollageState.savedBitmap));
                            editor.apply();
                            Intent intent = new Intent();
                            // API 16 and above can open the live wallpaper preview straight on one
                            // component, here SunsetClock in this package; older versions can only
                            // open the general chooser.
                            if (Build.VERSION.SDK_INT > 15) {
                                System.out.println("AAAA greater than 2222");
                                intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                                String pkg = SunsetClock.class.getPackage().getName();
                                String cls = SunsetClock.class.getCanonicalName();
                                // The ComponentName is built from the class's package name and
                                // canonical name, which must match the service as the system knows
                                // it.
                                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(pkg, cls));
                            } else {
                                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                                LayoutInflater li = getLayoutInflater();
                                // Older devices get a custom toast inflated from my_toast and
                                // centered vertically, shown while the chooser opens.
                                View myView = li.inflate(R.layout.my_toast, (ViewGroup) findViewById(R.id.custom_toast_layout));
                                Toast toast = new Toast(getApplicationContext());
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setView(myView);
                                toast.show();
                            }
                            // Any failure in saving or starting the wallpaper intent is caught and
                            // printed, so the activity stays open.
                            startActivityForResult(intent, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            shareAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the target code is stored here; the shared listener reads it when this
                    // bounce ends and does the share.
                    facebookButton.startAnimation(shareAnimation);
                    selectedTarget = 1;
                }
            });
            whatsappButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    whatsappButton.startAnimation(shareAnimation);
                    selectedTarget = 2;
                }
            });
            twitterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    twitterButton.startAnimation(shareAnimation);
                    selectedTarget = 3;
                }
            });
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreButton.startAnimation(shareAnimation);
                    // Code 6 is the general chooser path, which needs no installed-app check.
                    selectedTarget = 6;
                }
            });
            instagramButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    instagramButton.startAnimation(shareAnimation);
                    selectedTarget = 4;
                }
            });
            mailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mailButton.startAnimation(shareAnimation);
                    selectedTarget = 5;
                }
            });
            // sharePath is never null inside this else branch, so this check always passes here.
            if (sharePath != null) {
                if (shareMode == 0) {
                    mimeType = "image/png";
                }

                // The share target chosen by the tapped button is handled once its bounce animation ends.
                shareAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Each case first resets selectedTarget to 0 and clears the bounce, so a
                        // later animation end does not repeat the same share.
                        switch (selectedTarget) {
                            case 1:
                                selectedTarget = 0;
                                facebookButton.clearAnimation();
                                // Sends the image straight to the package named in the call when
                                // isAppInstalled finds it, and shows a toast otherwise.
                                appInstalled = isAppInstalled("com.facebook.katana");
                                if (appInstalled) {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_SEND);
                                        // getShareUri is called when the tap is handled, so a file
                                        // removed since onCreate yields a null stream extra.
                                        intent.putExtra(Intent.EXTRA_STREAM, getShareUri());
                                        intent.putExtra(Intent.EXTRA_TEXT, "The Photo Collage");
                                        intent.setType(mimeType);
                                        intent.setPackage("com.facebook.katana");
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "Facebook is not currently installed on your phone",
                                            Toast.LENGTH_LONG).show();
                                }
                                break;
                            case 2:
                                selectedTarget = 0;
                                whatsappButton.clearAnimation();
                                // Same flow as case 1, plus FLAG_GRANT_READ_URI_PERMISSION so the
                                // receiving app can open a FileProvider content URI.
                                appInstalled = isAppInstalled("com.whatsapp");
                                if (appInstalled) {
                                    try {
                                        Uri uri = getShareUri();
                                        Intent openIntent = new Intent();
                                        openIntent.setAction(Intent.ACTION_SEND);
                                        openIntent.setPackage("com.whatsapp");
                                        openIntent.putExtra(Intent.EXTRA_TEXT, "The Photo Collage");
                                        openIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                        openIntent.setType(mimeType);
                                        openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        startActivity(openIntent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "WhatsApp is not currently installed on your phone",
                                            Toast.LENGTH_LONG).show();
                                }
                                break;
                            case 3:
                                selectedTarget = 0;
                                twitterButton.clearAnimation();
                                // Unlike cases 1, 2 and 4, this start has no try block, so an
                                // exception from startActivity is not caught here.
                                if (isAppInstalled("com.twitter.android")) {
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.putExtra(Intent.EXTRA_STREAM, getShareUri());
                                    intent.putExtra(Intent.EXTRA_TEXT, "The Photo Collage");
                                    intent.setType(mimeType);
                                    intent.setPackage("com.twitter.android");
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Twitter is not currently installed on your phone",
                                            Toast.LENGTH_LONG).show();
                                }
                                break;
                            case 4:
                                selectedTarget = 0;
                                instagramButton.clearAnimation();
                                // Same check-then-send flow for another package, with read
                                // permission granted on the stream URI.
                                appInstalled = isAppInstalled("com.instagram.android");
                                if (appInstalled) {
                                    try {
                                        Uri uri = getShareUri();
                                        Intent shareIntent = new Intent();
                                        shareIntent.setAction(Intent.ACTION_SEND);
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, "The Photo Collage");
                                        shareIntent.setPackage("com.instagram.android");
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                        shareIntent.setType(mimeType);
                                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        startActivity(shareIntent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "Instagram is not currently installed on your phone",
                                            Toast.LENGTH_LONG).show();
                                }
                                break;
                            case 5:
                                selectedTarget = 0;
                                mailButton.clearAnimation();
                                // Bound to the mail button but checks for and targets the package
                                // named in these calls; the toast explains when it is missing.
                                if (isAppInstalled("com.google.android.apps.plus")) {
                                    Uri uri = getShareUri();
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_SEND);
                                    intent.putExtra(Intent.EXTRA_TEXT, "The Photo Collage");
                                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                                    intent.setType(mimeType);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intent.setPackage("com.google.android.apps.plus");
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Google Plus is not installed on your phone",
                                            Toast.LENGTH_LONG).show();
                                }
                                break;
                            case 6:
                                selectedTarget = 0;
                                moreButton.clearAnimation();
                                // No package is set, so createChooser lets the user pick any app
                                // that accepts the MIME type.
                                Uri uri = getShareUri();
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.putExtra(Intent.EXTRA_TEXT, "The Photo Collage");
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                intent.setType(mimeType);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(Intent.createChooser(intent, "Sending email..."));
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                final AppCompatImageView homeButton = (AppCompatImageView) findViewById(R.id.home);
                homeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Shares buttonAnimation with the delete button, so a listener is set on
                        // every tap to make the end action go home.
                        homeButton.startAnimation(buttonAnimation);
                        buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                homeButton.clearAnimation();
                                Intent intent = new Intent(getApplicationContext(), LauncherActivity.class);
                                // CLEAR_TOP with SINGLE_TOP returns to an existing launcher
                                // instance and drops the screens above it instead of stacking a
                                // new one.
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    }
                });
            }
        }
    }
    /**
     * Plays the slide-out pair of animations; it must run right after finish or back so the system
     * uses it for that transition.
     */
    protected void applySlideTransition() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
    /**
     * Deletes only when the file exists and ignores the boolean result, so a failed delete goes
     * unreported and the caller still gets RESULT_OK.
     */
    private void deleteFile(File mFile) {
        if(mFile.exists()){
            try {
                mFile.delete();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Builds the share URI from sharePath. It gives a FileProvider content URI on API 23 and
     * above, a file URI below that, and null when the file no longer exists.
     */
    private Uri getShareUri() {
        Uri uri = null;
        File file = new File(sharePath);
        if (file.exists()) {
            if (Build.VERSION.SDK_INT > 22) {
                uri = FileProvider.getUriForFile(ShareActivity.this, getString(R.string.provider),file);
            }
            else {
                uri = Uri.fromFile(file);
            }
        }
        return uri;
    }
    /**
     * Despite the parameter's name, it takes a package name; getPackageInfo throws
     * NameNotFoundException for an absent package, which leaves the result false.
     */
    private boolean isAppInstalled(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return app_installed;
    }
    /**
     * Scales to the exact screen height and keeps the aspect ratio unless the width would be too
     * narrow. Example on a 1080 by 1920 screen: a 1000 by 1000 image gives factor 1.92 and width
     * 1920, so it becomes 1920 by 1920. A 500 by 2000 image gives factor 0.96 and width 480, which
     * is below 1080, so it is stretched to 1080 by 1920.
     */
    private Bitmap scaleToScreen(Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();
        float scaleToFit = (float) screenHeight / height;
        int scaleWidth = (int) (width * scaleToFit);
        // The false filter flag picks nearest-neighbour sampling, which is faster but rougher when
        // enlarging.
        return Bitmap.createScaledBitmap(image, scaleWidth < screenWidth ? screenWidth : scaleWidth, screenHeight, false);
    }
    /**
     * Writes the bitmap as a PNG into a "Photo Collage Creator" folder on external storage and
     * returns the absolute path, or null when any step throws.
     */
    protected String saveWallpaper(Bitmap finalBitmap) {
        String imagePath = null;
        try {
            File myDir = new File(Environment.getExternalStorageDirectory().toString() + "/Photo Collage Creator/");
            // mkdirs does nothing when the folder already exists, so this is safe to repeat on
            // every save.
            myDir.mkdirs();
            Random generator = new Random();
            int n = 10000;
            n = generator.nextInt(n);

            // The file name is fixed, so each save replaces the previous wallpaper image; the
            // existing file is deleted first.
            String fileName = "wallpaper" + ".png";
            File file = new File(myDir, fileName);
            if (file.exists())
                file.delete();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The quality value 100 has no effect for PNG, which is lossless.
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                // The path is set only after compress and flush succeed, so a failed write returns
                // null and the caller stores null under "imagePath".
                imagePath = file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imagePath;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the slide animations apply to the finish that back triggers.
        applySlideTransition();
    }
    /**
     * Binds an app-install native ad to its view. Each asset view is registered with the ad view
     * before its content is filled, and setNativeAd comes last, as the ads SDK expects.
     */
    private void populateAppInstallAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.popup_appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));

        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the resource's pixel size without allocating a bitmap, so
        // outWidth and outHeight are filled while decodeResource returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(),R.mipmap.photo_college_project_icon, options);

        // Set calculated dimensions as the layout parameters to apply.
        params.width = options.outWidth*1;
        params.height = options.outHeight*1;
        // The ad icon view is sized to the app icon's own pixel size, so ads display at a fixed
        // icon size whatever icon they supply.
        adView.findViewById(R.id.popup_appinstall_app_icon).setLayoutParams(params);

        ((TextView)adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        List<NativeAd.Image> images = nativeAppInstallAd.getImages();
        // The ad's first image is used when any are supplied; otherwise the image view keeps what
        // the layout gave it.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        // INVISIBLE rather than GONE keeps the space of the rating bar so the layout does not
        // shift when an ad has no rating.
        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        final RelativeLayout imageContainer = (RelativeLayout) adView.findViewById(R.id.nativeImage);
        // Posted so the code runs after layout, when the container's measured height is known; run
        // earlier, getMeasuredHeight could still return 0.
        imageContainer.post(new Runnable() {
            @Override
            public void run() {
                int height = imageContainer.getMeasuredHeight();
                final ImageView nativeImage = (ImageView) adView.getImageView();
                ViewGroup.LayoutParams params = nativeImage.getLayoutParams();
                params.height = height;
                nativeImage.setLayoutParams(params);
                // Sets both the layout height and the max height to the container's height, so the
                // ad image fits that height.
                nativeImage.setMaxHeight(height);
            }
        });
        adView.setNativeAd(nativeAppInstallAd);
    }
    /**
     * Requests one native ad that may arrive as either the app-install or the content format.
     * Whichever listener fires inflates its own layout, fills it and swaps it into the container.
     */
    private void loadNativeAds(final FrameLayout container) {
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {

            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                View view = getLayoutInflater().inflate(R.layout.native_wall_ad_app_install_popup, null);
                NativeAppInstallAdView adView = (NativeAppInstallAdView) view.findViewById(R.id.ad);
                populateAppInstallAd(ad, adView);
                // removeAllViews clears the placeholder and any earlier ad, so the container holds
                // only the newest ad view.
                container.removeAllViews();
                container.addView(view);
                container.invalidate();
            }
        });
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd ad) {
                View view = getLayoutInflater().inflate(R.layout.native_wall_content_ads, null);
                NativeContentAdView adView = (NativeContentAdView) view.findViewById(R.id.ad);
                populateContentAd(ad, adView);
                container.removeAllViews();
                container.addView(view);
                container.invalidate();
            }
        });
        // The test device ID from resources marks requests from that device as test traffic; other
        // devices get normal ads.
        builder.build().loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
    }
    /**
     * Binds a content native ad the same way as populateAppInstallAd, but with a logo in place of
     * the icon and with no star rating.
     */
    private void populateContentAd(NativeContentAd nad, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle));
        adView.setBodyView(adView.findViewById(R.id.contentAdsBody));
        adView.setImageView(adView.findViewById(R.id.contentAdsImage));
        adView.setCallToActionView(adView.findViewById(R.id.contentAction));
        adView.setLogoView(adView.findViewById(R.id.contentAdsLogo));

        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Measures only the bounds of the same app icon resource, so the content-ad logo matches
        // the app-install ad icon in size.
        BitmapFactory.decodeResource(getResources(),R.mipmap.photo_college_project_icon, options);

        // Set calculated dimensions as the layout parameters to apply.
        params.width = options.outWidth * 1;
        params.height = options.outHeight * 1;
        adView.findViewById(R.id.contentAdsLogo).setLayoutParams(params);

        ((TextView)adView.getHeadlineView()).setText(nad.getHeadline());
        ((TextView) adView.getBodyView()).setText(nad.getBody());

        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nad.getCallToAction());
        ((TextView) adView.getCallToActionView()).setText(nad.getCallToAction());

        NativeAd.Image logoImage = nad.getLogo();
        // A missing logo hides its view with GONE, which frees its space; a present logo is drawn
        // and made visible.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.GONE);
        }
        else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        // Only the first supplied image is shown; with none, the image view keeps its layout
        // default.
        if (nad.getImages().size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(nad.getImages().get(0).getDrawable());
        }
        final RelativeLayout imageContainer = (RelativeLayout) adView.findViewById(R.id.nativeImage);
        // Deferred until after layout for the same reason as in populateAppInstallAd, so the
        // measured height is real.
        imageContainer.post(new Runnable() {
            @Override
            public void run() {
                int height = imageContainer.getMeasuredHeight();
                final ImageView nativeImage = (ImageView) adView.getImageView();
                ViewGroup.LayoutParams params = nativeImage.getLayoutParams();
                params.height = height;
                nativeImage.setLayoutParams(params);
                nativeImage.setMaxHeight(height);
            }
        });
        // Registering the ad last makes the SDK track clicks and impressions on the asset views
        // set above.
        adView.setNativeAd(nad);
    }
}
