/*
 * Shows an exit screen with rate and exit buttons and six ad slots filled from a JSON file on
 * external storage. onCreate wires the buttons and slot holders, reads and parses the file, falls
 * back to six built-in entries from AdLoader when nothing parses, and binds the list to the slots.
 * It then checks LauncherActivity every two seconds. Once that flag is set, it rereads the file
 * after half a second and rebinds. The reload changes the shared ads list in place, and onDestroy
 * drops the pending checks queued on the field handler.
 */
package com.velradex.the.photo.collage.exitpage_new;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velradex.the.photo.collage.LauncherActivity;
import com.velradex.the.photo.collage.R;
import com.velradex.the.photo.collage.exitpage_new.model.AdInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends Activity {
    /**
     * Entries currently bound to the slots. It is created in onCreate before any read, so it is
     * not null afterward, and the reload clears and refills this same list.
     */
    private ArrayList<AdInfo> ads;

    /**
     * These five keys name the fields read from each element of the "exit_ads" array in parseAds.
     */
    String appNameKey = "app_name";
    String playStoreLinkKey = "app_play_store_link";
    String iconLinkKey = "app_icon_link";
    String versionKey = "version_number";
    String localIconPathKey = "local_path_for_app_icon";
    /**
     * adJson holds the raw file text read in onCreate. exitAdsPath is resolved once, when the
     * activity is constructed, from the external storage root.
     */
    String adJson,exitAdsPath = Environment.getExternalStorageDirectory() + "/.Visu/scripts/vs_exitAds.txt";
    /**
     * Created during construction on the main thread, so runnables posted to it run on the UI
     * thread. onDestroy empties its queue.
     */
    Handler handler = new Handler();


    /**
     * These are parallel arrays: slot i uses imageIds[i] and titleIds[i], so both must keep the
     * same length and order.
     */
    int[] imageIds = {R.id.app_image_1, R.id.app_image_2, R.id.app_image_3, R.id.app_image_4, R.id.app_image_5, R.id.app_image_6};
    int[] titleIds = {R.id.app_title_1, R.id.app_title_2, R.id.app_title_3, R.id.app_title_4, R.id.app_title_5, R.id.app_title_6};
    /**
     * Holds one holder per slot in layout order, and bindAds walks this list by position.
     */
    ArrayList<AdViewHolder> viewHolders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, because Android throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_exit_net);
        Animation startAnimation = AnimationUtils.loadAnimation(this, R.anim.exit_anim);
        // Overrides the duration from the resource. All six images share this one Animation
        // instance, so they animate together.
        startAnimation.setDuration(1700);

        Button mRatebutton = (Button) findViewById(R.id.rateus);
        Button mExitbutton = (Button) findViewById(R.id.exit);
        mRatebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store page address comes from the app_url string resource.
                Uri uri = Uri.parse(getString(R.string.app_url));
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);
            }
        });
        mExitbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        for (int i = 0; i < imageIds.length; i++) {
            AdViewHolder viewHolder = new AdViewHolder();
            viewHolder.image = (ImageView) findViewById(imageIds[i]);
            viewHolder.title = (TextView) findViewById(titleIds[i]);
            viewHolder.image.startAnimation(startAnimation);
            viewHolders.add(viewHolder);
        }

        // Starts empty so the isEmpty check below still works when reading or parsing fails.
        ads = new ArrayList<>();

        try {
            // readAdsFile returns an empty string rather than null when the file is absent, so the
            // check below needs both the null and the length test.
            adJson = readAdsFile();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(adJson != null && adJson.length() > 0){
            ads = parseAds(adJson);
        }
        // Fallback to six entries that have only a name and a link, taken from indexes 0 to 5 of
        // the AdLoader arrays. Those arrays need at least six elements. The entries have no local
        // path, so bindAds sets no image for them.
        if (ads.isEmpty()) {
            for (int i = 0; i < 6; i++) {
                AdInfo ad = new AdInfo();
                ad.setPlayStoreLink(AdLoader.defaultPlayStoreLinks[i]);
                ad.setAppName(AdLoader.defaultAppNames[i]);
                ads.add(ad);
            }
        }
        bindAds(ads);

        // Polls every 2 seconds until the launcher reports ready, then reloads the ads file
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The first check runs with zero delay. While the flag is false, this same
                    // Runnable reposts itself on the field handler, which is why onDestroy's
                    // removal ends the loop.
                    if (LauncherActivity.getAdsDismissed()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The reread is posted 500 ms later on a fresh Handler, not on the
                                // field handler.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        String updatedJson = null;
                                        try {
                                            updatedJson = readAdsFile();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        if(updatedJson != null && updatedJson.length() > 0) {
                                            ArrayList<AdInfo> updatedAds = parseAds(updatedJson);
                                            // The list is cleared only when the reread produced
                                            // entries; an empty parse leaves it as it was.
                                            // Example: if the file now lists 4 ads, the list
                                            // becomes those 4, and slots 5 and 6 keep their
                                            // previous binding.
                                            if(updatedAds.size() > 0){
                                                ads.clear();
                                            }
                                            ads.addAll(updatedAds);
                                            bindAds(ads);
                                        }
                                    }
                                }, 500);
                            }
                        });
                    } else {
                        handler.postDelayed(this, 2000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0);
    }

    /**
     * Fills slot i from entry i only while i is below both sizes. Slots past the end of the list
     * are left untouched and keep their earlier text, image and click handler. Example: with 6
     * slots and 4 ads, slots 0 to 3 are rebound and slots 4 and 5 stay as they were.
     */
    private void bindAds(final ArrayList<AdInfo> adList) {
        for (int i = 0; i < viewHolders.size(); i++) {
            AdViewHolder viewHolder = viewHolders.get(i);
            int index = i;

            if (index < adList.size()) {
                viewHolder.title.setText(adList.get(i).getAppName());
                try {
                    // A null local path makes new File throw NullPointerException, which the catch
                    // below absorbs. The title is already set, and the image stays as it was.
                    File file = new File(adList.get(i).getLocalPath());
                    if (file.exists()){
                        // API 23 and above use a FileProvider URI whose authority comes from the
                        // provider string resource; older versions use a plain file URI.
                        Uri uri = Build.VERSION.SDK_INT > 22 ? FileProvider.getUriForFile(this, getString(R.string.provider),file) : Uri.fromFile(file);
                        viewHolder.image.setImageURI(uri);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                viewHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // index is fixed per slot, but adList is read when the image is
                            // clicked. A later in-place change to the list therefore changes where
                            // the click leads.
                            Uri uri = Uri.parse(adList.get(index).getPlayStoreLink());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Joins all lines with no separators. It returns an empty string when the file is absent, or
     * after an IOException, because any partial text is deleted. It never returns null.
     */
    public String readAdsFile() {
        StringBuilder text = new StringBuilder();
        File file = new File(exitAdsPath);
        if (file.exists()){
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new FileReader(file));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    text.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (text.length() > 0){
                    text.delete(0, text.length());
                }
            }finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return text.toString();
    }

    /**
     * Expects an object holding an "exit_ads" array. A missing app name or icon link throws to the
     * outer catch, so the result keeps only the entries parsed before that element. A missing link
     * or version skips just that element. Invalid JSON, or a missing array, gives an empty list.
     */
    private ArrayList<AdInfo> parseAds(String adJson){
        ArrayList<AdInfo> ads = new ArrayList<>();
        try {
            JSONObject jsonAds = new JSONObject(adJson);
            if (jsonAds != JSONObject.NULL){
                JSONArray jsonArrayAds = jsonAds.getJSONArray("exit_ads");
                if (jsonArrayAds != null && jsonArrayAds.length() > 0){
                    for (int i = 0; i < jsonArrayAds.length(); i++) {
                        JSONObject jsonAd = jsonArrayAds.getJSONObject(i);
                        if (jsonAd != JSONObject.NULL){
                            AdInfo ad = new AdInfo();
                            ad.setAppName(jsonAd.getString(appNameKey));
                            ad.setIconLink(jsonAd.getString(iconLinkKey));
                            try {
                                // getString throws when the key is absent, so the local path stays
                                // null in that case.
                                String localPath = jsonAd.getString(localIconPathKey);
                                if (localPath != null){
                                    ad.setLocalPath(localPath);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            try {
                                ad.setPlayStoreLink(jsonAd.getString(playStoreLinkKey));
                                ad.setVersion(jsonAd.getInt(versionKey));
                                // An entry is added only after both the link and the integer
                                // version have parsed.
                                ads.add(ad);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ads;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null removes every pending callback and message on this handler, which stops
            // the polling loop.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Caches the image view and title view of one slot, looked up once in onCreate.
     */
    class AdViewHolder {
        ImageView image;
        TextView title;
    }
}
