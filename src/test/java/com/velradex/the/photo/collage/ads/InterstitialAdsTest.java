/*
 * Checks that InterstitialAds.show still calls its close callback when no ad has loaded. The latch
 * waits up to five seconds for that call.
 */
package com.velradex.the.photo.collage.ads;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdsTest {

    @Test
    public void withNoAdLoadedTheCallbackStillRuns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InterstitialAds.load(app);
        CountDownLatch closed = new CountDownLatch(1);

        InterstitialAds.show(app, closed::countDown);

        assertTrue(closed.await(5, TimeUnit.SECONDS));
    }
}
