/*
 * Picks a folder for cached images: "funny" under the public Pictures directory when external
 * storage is mounted, otherwise the app's internal cache directory. The constructor creates the
 * folder if it is missing.
 */
package com.velradex.the.photo.collage.imageloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DiskCache {

    private File cacheDir;

    public DiskCache(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "funny");
        } else {
            cacheDir = context.getCacheDir();
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }
}
