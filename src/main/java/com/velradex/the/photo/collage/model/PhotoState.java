/*
 * Holds one photo's bitmap, label and index along with a ready flag; the setters store the flag
 * together with the index or the label and reject a null bitmap or label.
 */
package com.velradex.the.photo.collage.model;

import android.graphics.Bitmap;

public class PhotoState {
    private Bitmap bitmap;
    private String label;
    private int index;

    /**
     * Package-private, so other classes in the model package can change it directly.
     */
    boolean ready = false;

    public boolean isReady() {
        return ready;
    }

    public void setReadyIndex(boolean ready, int index) {
        this.ready = ready;
        this.index = index;
    }

    public void setReadyLabel(boolean ready, String label) throws NullPointerException {
        // The flag is stored before the null check, so a null label still changes ready even
        // though the exception leaves label unchanged.
        this.ready = ready;
        if (label == null) {
            throw new NullPointerException();
        }
        this.label = label;
    }

    public void setBitmap(Bitmap bitmap) throws NullPointerException {
        if (bitmap == null) {
            throw new NullPointerException();
        }
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getLabel() {
        return label;
    }

    public int getIndex() {
        return index;
    }
}
