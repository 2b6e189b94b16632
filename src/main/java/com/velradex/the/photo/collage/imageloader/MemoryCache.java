/*
 * Keeps bitmaps by string key in a synchronized map, together with a size counter and a limit.
 */
package com.velradex.the.photo.collage.imageloader;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {

    /**
     * The true flag orders entries by access, so iteration starts from the least recently used
     * entry.
     */
    private Map<String, Bitmap> cache = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
    private long size = 0;
    private long limit = 1000000;

    public MemoryCache() {
        // Replaces the 1000000 default with a quarter of the maximum heap in bytes; a 256 MB heap
        // gives a 64 MB limit.
        this.setLimit(Runtime.getRuntime().maxMemory() / 4);
    }

    public void setLimit(long new_limit) {
        limit = new_limit;
    }
}
