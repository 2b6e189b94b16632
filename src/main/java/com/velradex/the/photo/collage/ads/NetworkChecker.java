/*
 * Reports whether a mobile, Wi-Fi or Bluetooth network is connected; the ad code uses it before
 * reloading an ad.
 */
package com.velradex.the.photo.collage.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // One connected type out of the three is enough; states such as CONNECTING count as
        // offline.
        return isConnected(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)) ||
                isConnected(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)) ||
                isConnected(cm.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH));
    }

    // getNetworkInfo returns null for network types the device does not support
    private static boolean isConnected(NetworkInfo info) {
        return info != null && info.getState() == NetworkInfo.State.CONNECTED;
    }
}
