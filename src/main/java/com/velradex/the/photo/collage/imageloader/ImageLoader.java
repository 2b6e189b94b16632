/*
 * Builds the parts for loading images: a memory cache, a disk cache, a placeholder resource, a
 * Handler and a five-thread pool.
 */
package com.velradex.the.photo.collage.imageloader;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.velradex.the.photo.collage.R;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    MemoryCache memoryCache = new MemoryCache();
    /**
     * Weak keys let a view be collected once nothing else holds it. The synchronized wrapper
     * guards each single call.
     */
    private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    ExecutorService executor;
    final int placeholderRes = R.mipmap.photo_college_project_icon;
    DiskCache diskCache;
    /**
     * Bound to the Looper of the thread that constructs the loader.
     */
    Handler handler = new Handler();

    public ImageLoader(Context context) {
        diskCache = new DiskCache(context);
        executor = Executors.newFixedThreadPool(5);

    }
}
