/*
 * Reads this app's own version code and version name from the package manager, using the package
 * name of the App application object.
 */
package com.dalnetro.skradio.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dalnetro.skradio.app.App;

public class PackageUtils {

    public static int versionCode() {
        PackageManager packageManager = App.getApp().getPackageManager();
        PackageInfo packageInfo = null;
        // Stays 0 if the package lookup fails.
        int versionCode = 0;
        try {
            // Flags of 0 are enough, since only the version fields are read.
            packageInfo = packageManager.getPackageInfo(App.getApp().getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String versionName() {
        PackageManager packageManager = App.getApp().getPackageManager();
        PackageInfo packageInfo = null;
        // Stays null if the lookup fails, so callers must handle a null name.
        String versionName = null;
        try {
            packageInfo = packageManager.getPackageInfo(App.getApp().getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

}
