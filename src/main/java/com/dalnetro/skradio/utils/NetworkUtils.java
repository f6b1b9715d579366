/*
 * Connectivity helpers built on the application context from App. They read the active network,
 * test whether it is usable, and open the system settings screen.
 */
package com.dalnetro.skradio.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.dalnetro.skradio.app.App;

public class NetworkUtils {

    public static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) App.getApp()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        // A null active network means no connection; otherwise the network must be both connected
        // and available.
        return info != null && info.isConnected() && info.isAvailable();
    }

    public static void openWirelessSettings() {
        // The activity starts from the application context, so FLAG_ACTIVITY_NEW_TASK is required.
        // API 10 and lower get the general settings screen.
        if (Build.VERSION.SDK_INT > 10) {
            App.getApp().startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            App.getApp().startActivity(new Intent(Settings.ACTION_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
