/*
 * An Activity base that forwards its pause, resume and destroy callbacks to registered listeners,
 * each time after the framework's super call, in order of registration.
 */
package com.velradex.the.photo.collage;

import android.app.Activity;

import java.util.ArrayList;

/**
 * An Activity that tells its listeners when it pauses, resumes and is destroyed.
 */
public class LifecycleHost extends Activity {

    private final ArrayList<LifecycleListener> listeners = new ArrayList<LifecycleListener>();

    /**
     * A concrete class with empty methods, so a listener overrides only the callbacks it needs.
     */
    public static class LifecycleListener {
        public void onPause(LifecycleHost host) {
        }

        public void onResume(LifecycleHost host) {
        }

        public void onDestroy(LifecycleHost host) {
        }
    }

    public void addListener(LifecycleListener listener) {
        // contains uses equals, so registering the same listener twice keeps one entry and it is
        // called once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Iterates over a copy, so a listener can remove itself or others during its callback
        // without a ConcurrentModificationException.
        for (LifecycleListener listener : new ArrayList<LifecycleListener>(listeners)) {
            listener.onPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (LifecycleListener listener : new ArrayList<LifecycleListener>(listeners)) {
            listener.onResume(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (LifecycleListener listener : new ArrayList<LifecycleListener>(listeners)) {
            listener.onDestroy(this);
        }
    }
}
