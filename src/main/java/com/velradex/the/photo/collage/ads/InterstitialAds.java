/*
 * Keeps one interstitial ad for the whole app and limits how often it appears. load builds the ad
 * request, the ad and a 60-second countdown. show either displays a loaded ad or calls the
 * callback right away. When an ad is closed, show counts it, restarts the countdown and reloads
 * the ad if the device is online. All state is static and shared by every caller, so load must run
 * before show can display anything.
 */
package com.velradex.the.photo.collage.ads;

import android.content.Context;
import android.os.CountDownTimer;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.velradex.the.photo.collage.R;

public class InterstitialAds {
    /**
     * Counts closed ads; show only checks whether this is zero or non-zero.
     */
    private static int shownCount = 0;

    /**
     * Only the timer's onFinish sets this to true, and each tick sets it back to false, so it
     * stays true from the end of one countdown until the timer starts again.
     */
    private static boolean inCooldown = false;
    private static InterstitialAd interstitial;
    private static AdRequest adRequest;

    private static CountDownTimer timer;

    public static void load(Context context) {
        // 60000 ms with 50 ms ticks gives about 1200 onTick calls before onFinish; only onAdClosed
        // starts it.
        timer = new CountDownTimer(60000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                inCooldown = false;
            }

            @Override
            public void onFinish() {
                inCooldown = true;
            }
        };

        adRequest = new AdRequest.Builder()
                .addTestDevice(context.getString(R.string.test_device))
                .build();

        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(context.getResources().getString(R.string.wall_id));
        interstitial.loadAd(adRequest);
    }

    public static void show(final Context context, final Callback callback) {

        // The first ad shows right away; later ones only once the timer has run out
        if ((!inCooldown && shownCount == 0) || (inCooldown && shownCount > 0)) {
            // If the ad is not loaded yet, load was never called, or reset cleared the ad, skip
            // the ad and still call back.
            if (interstitial != null && interstitial.isLoaded()) {
                interstitial.setAdListener(new AdListener() {
                    // Lets onAdFailedToLoad skip the callback once onAdClosed has already
                    // delivered it.
                    private boolean closed;

                    @Override
                    public void onAdClosed() {
                        closed = true;
                        shownCount++;
                        timer.start();

                        if (NetworkChecker.isOnline(context))
                            interstitial.loadAd(adRequest);

                        if (callback != null)
                            callback.onClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // This listener is set on a loaded ad, so a failure here comes from a reload
                        // after onAdClosed, which has already called back.
                        if (NetworkChecker.isOnline(context))
                            interstitial.loadAd(adRequest);

                        if (callback != null && !closed)
                            callback.onClosed();
                    }
                });
                interstitial.show();
            } else {
                if (callback != null) {
                    // Runs the callback on a new thread, not on the caller's thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onClosed();
                        }
                    }).start();
                }
            }
        } else {
            if (callback != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onClosed();
                    }
                }).start();
            }
        }
    }

    /**
     * After this, show finds no ad and only calls back until load runs again.
     */
    public static void reset() {
        if (timer != null) {
            timer.cancel();
        }

        interstitial = null;
        inCooldown = false;
        shownCount = 0;
    }

    public interface Callback {
        void onClosed();
    }
}
