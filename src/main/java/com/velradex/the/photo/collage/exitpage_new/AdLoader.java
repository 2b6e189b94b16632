/*
 * Runs the whole fetch on a new background thread, so start() returns at once and the listener is
 * called on that thread, not the UI thread. The main list is fetched before the exit list, and any
 * exception stops the load and calls onFailure once. Otherwise onSuccess follows after both lists
 * are stored. For each list, the icons are downloaded and written before the list file, so each
 * stored path names an icon already on disk.
 */
package com.velradex.the.photo.collage.exitpage_new;

import android.content.Context;
import android.os.Environment;

import com.velradex.the.photo.collage.R;
import com.velradex.the.photo.collage.exitpage_new.listener.LoadListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the promo-app lists (main_ads for the launcher, exit_ads for the exit page) from the
 * address in R.string.ads_server_url, stores them with their icons where LauncherActivity and
 * ExitActivity read them, and reports to the listener. The arrays below are shown when no list
 * has been stored.
 */
public class AdLoader {
    private static final String DEVELOPER_PAGE = "https://play.google.com/store/apps/developer?id=Sample%20Apps&hl=en";

    // exit page shows the first six, the launcher the last three
    public static String[] appNames = {"Sample App 1", "Sample App 2", "Sample App 3", "Sample App 4",
            "Sample App 5", "Sample App 6", "Sample App 7", "Sample App 8", "Sample App 9"};
    /**
     * Same length as appNames, and every entry is the same developer page.
     */
    public static String[] playStoreLinks = {DEVELOPER_PAGE, DEVELOPER_PAGE, DEVELOPER_PAGE, DEVELOPER_PAGE,
            DEVELOPER_PAGE, DEVELOPER_PAGE, DEVELOPER_PAGE, DEVELOPER_PAGE, DEVELOPER_PAGE};
    public static String[] defaultAppNames = {"Sample App 1", "Sample App 2", "Sample App 3", "Sample App 4",
            "Sample App 5", "Sample App 6"};
    public static String[] defaultPlayStoreLinks = {DEVELOPER_PAGE, DEVELOPER_PAGE, DEVELOPER_PAGE, DEVELOPER_PAGE,
            DEVELOPER_PAGE, DEVELOPER_PAGE};

    private Context context;
    private LoadListener listener;

    public AdLoader(Context context, LoadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void start() {
        // Read here, before the thread starts, so the background thread does not touch the
        // context.
        final String serverUrl = context.getString(R.string.ads_server_url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File root = Environment.getExternalStorageDirectory();
                    // Resolved against the server address: a base ending in "/ads/" gives
                    // ".../ads/main_ads.json", while a base without the trailing slash has its
                    // last segment replaced.
                    fetchAds(new URL(new URL(serverUrl), "main_ads.json"), "main_ads",
                            new File(root, ".SampleApps/scripts"), "vs_mainAds.txt");
                    // Reached only if the main list succeeded, so a failure here still leaves the
                    // main list written.
                    fetchAds(new URL(new URL(serverUrl), "exit_ads.json"), "exit_ads",
                            new File(root, ".Visu/scripts"), "vs_exitAds.txt");
                } catch (Exception e) {
                    e.printStackTrace();
                    // Also reached for malformed JSON, a missing key or a failed icon download.
                    listener.onFailure();
                    return;
                }
                listener.onSuccess();
            }
        }).start();
    }

    /** Downloads one list and its icons into folder; the list is written last, with each icon's local path. */
    private void fetchAds(URL listUrl, String key, File folder, String fileName) throws Exception {
        JSONObject list = new JSONObject(new String(download(listUrl), "UTF-8"));
        JSONArray ads = list.getJSONArray(key);
        // isDirectory is checked first because mkdirs returns false for a folder that already
        // exists.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            // For key "exit_ads" and i = 2 this is "exit_ads_icon_2.png", overwritten on each
            // fetch.
            File icon = new File(folder, key + "_icon_" + i + ".png");
            // Relative icon links resolve against the list's URL, and absolute ones are used as
            // they are.
            writeFile(icon, download(new URL(listUrl, ad.getString("app_icon_link"))));
            ad.put("local_path_for_app_icon", icon.getAbsolutePath());
        }
        writeFile(new File(folder, fileName), list.toString().getBytes("UTF-8"));
    }

    private byte[] download(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // A stalled server times out after 10 seconds, and the load ends in onFailure.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Any status other than 200 fails the whole load.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + ": HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Reads until end of stream, so the size need not be known in advance.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    private void writeFile(File file, byte[] data) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            // Closed in finally so that a failed write still releases the file.
            out.close();
        }
    }
}
