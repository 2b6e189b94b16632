/*
 * Callback interface with one success notification and one failure notification.
 */
package com.velradex.the.photo.collage.exitpage_new.listener;

public interface LoadListener {
    public void onSuccess();
    public void onFailure();
}
