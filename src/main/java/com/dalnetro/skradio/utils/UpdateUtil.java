/*
 * Checks for, downloads and installs a newer APK of the app through the system DownloadManager. It
 * keeps the time of the last update check and the id of the last enqueued download in two private
 * SharedPreferences files. download() is the entry point: it installs a finished download whose
 * package is newer than the installed one, waits while a download is running, and otherwise
 * enqueues a fresh one and stores its id. The static newVersionName must hold the same value when
 * the download is enqueued and when startInstall() runs, because both build the APK file name from
 * it.
 */
package com.dalnetro.skradio.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.dalnetro.skradio.R;

import java.io.File;
import java.util.List;

public class UpdateUtil {

    public static int newVersionCode = 0;
    /**
     * Appended to the app name to form the APK file name, e.g. "2.1" gives "<app name>2.1.apk" in
     * the public Downloads folder.
     */
    public static String newVersionName = "";
    public static String newUrl= "";
    public static String newDesc = "";
    public static boolean isForce;

    /**
     * True when the current time is strictly later than the stored check time; with nothing stored
     * the stored value is 0, so the first check returns true.
     */
    public static boolean isNeedUpdate(Context context) {
        long lastTime = getLastTime(context);
        long currentTime = getCurrentTime();
        return (currentTime -lastTime > 0);
    }

    public static void setLastTime(Context context, long updateTime) {
        SharedPreferences sp = context.getSharedPreferences("update_sp", Context.MODE_PRIVATE);
        sp.edit().putLong("update_time", updateTime).apply();
    }

    /**
     * Records the current time as the last check, so later isNeedUpdate calls compare against this
     * moment.
     */
    public static void setLastTime(Context context) {
        setLastTime(context, getCurrentTime());
    }

    private static long getLastTime(Context context) {
        //获取上次检测更新的时间，默认为0
        SharedPreferences sp = context.getSharedPreferences("update_sp", Context.MODE_PRIVATE);
        long time = sp.getLong("update_time", 0);
        return time;
    }

    private static long getCurrentTime() {
        long currentTime = 0;
        try {
            // If this call throws, the method falls back to 0.
            currentTime = System.currentTimeMillis();
        } catch (Exception e) {
        }
        return currentTime;
    }

    public static final String TAG = UpdateUtil.class.getSimpleName();
    /**
     * Obtained once in the private constructor; every DownloadManager query, enqueue and remove in
     * this class goes through it.
     */
    private DownloadManager dm;
    private static UpdateUtil updateUtil;

    private UpdateUtil(Context context) {
        dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Lazily creates one shared instance; only the context passed on the first call is used to
     * fetch the DownloadManager, and later contexts are ignored.
     */
    public static UpdateUtil getInstance(Context context) {
        if (updateUtil == null) {
            updateUtil = new UpdateUtil(context);
        }
        return updateUtil;
    }

    /**
     * Chooses between installing, waiting and downloading, based on the id stored under
     * "download_id"; -1 means no download has been recorded.
     */
    public void download(Context context, String url) {
        SharedPreferences sp = context.getSharedPreferences("download_sp", Context.MODE_PRIVATE);
        long id = sp.getLong("download_id", -1);
        if (id != -1) {
            // getDownloadStatus returns -1 when the id no longer has a row, which reaches the
            // final else and starts a new download.
            int status = getDownloadStatus(id);
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                Uri downloadUri = dm.getUriForDownloadedFile(id);
                if (downloadUri != null) {
                    String localUri = getDownloadPath(id);
                    // A missing local URI gives a null PackageInfo, which compare() treats as not
                    // newer, so the old entry is removed and the APK is downloaded again.
                    PackageInfo packageInfo = localUri != null ? getApkInfo(context, Uri.parse(localUri).getPath()) : null;
                    boolean isNew = compare(packageInfo, context);
                    if (isNew) {
                        startInstall(context);
                    } else {
                        // The finished file is not this app's package or is not newer than the
                        // installed build, so its entry is removed before a fresh download is
                        // enqueued.
                        dm.remove(id);
                        start(context, url);
                    }
                } else {
                    start(context, url);
                }
            } else if (status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING) {
                // Nothing else happens here, so repeated calls while a download is pending or
                // running do not enqueue a duplicate.
                LogUtil.d(TAG, "apk download in progress " + id);
            } else {
                start(context, url);
            }
        } else {
            start(context, url);
        }
    }

    private void start(Context context, String url) {
        // The new id is stored right after enqueuing so the next download() call finds and
        // inspects this download.
        long id = startDownload(context, url, context.getString(R.string.download_complete_open));
        SharedPreferences sp = context.getSharedPreferences("download_sp", Context.MODE_PRIVATE);
        sp.edit().putLong("download_id", id).apply();
        LogUtil.d(TAG, "apk start download " + id);

    }

    /**
     * Opens the system package installer for the APK at the same Downloads path that
     * startDownload() writes to.
     */
    public static void startInstall(Context context) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                context.getString(R.string.app_name) + newVersionName + ".apk");
        String type = "application/vnd.android.package-archive";
        Intent install = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {  //判读版本是否在7.0以上
            Uri contentUri = FileProvider.getUriForFile(context, "com.dalnetro.skradio.fileprovider", file);
            LogUtil.e(contentUri.toString());
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            install.setDataAndType(contentUri, type);
        } else {
            Uri uri = Uri.fromFile(file);
            LogUtil.e(uri.toString());
            install.setDataAndType(uri, type);
        }
        // Required because the context may not be an Activity, and starting an activity from a
        // non-Activity context needs a new task.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(install);
    }

    /**
     * 获取apk包的信息：版本号，名称，图标等
     *
     * @param path apk文件的全路径
     */
    public static PackageInfo getApkInfo(Context context, String path) {
        // Returns null when the file cannot be parsed as a package.
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            return info;
        }
        return null;
    }

    /**
     * True only when the archive has this app's package name and a strictly higher versionCode
     * than the installed build: archive 12 over installed 11 gives true, 11 over 11 gives false. A
     * null archive or a failed lookup gives false.
     */
    public static boolean compare(PackageInfo packageInfo, Context context) {
        boolean isNew = false;
        if (packageInfo != null) {
            String packageName = context.getPackageName();
            if (packageInfo.packageName.equals(packageName)) {  //包名相同
                try {
                    PackageInfo packageInfo1 = context.getPackageManager().getPackageInfo(packageName, 0);
                    if (packageInfo.versionCode > packageInfo1.versionCode) {
                        isNew = true;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return isNew;
    }

    private long startDownload(Context context, String uri, String description) {
        DownloadManager.Request req = new DownloadManager.Request(Uri.parse(uri));
        req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        // The notification is shown while the download runs and remains after it completes.
        req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // This file name must match the one startInstall() builds, so newVersionName must not
        // change between the two calls.
        req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, context.getString(R.string.app_name) + newVersionName + ".apk");
        req.setTitle(context.getString(R.string.app_name) + context.getString(R.string.new_version_download));
        req.setDescription(description);
        long id = dm.enqueue(req);
        return id;
    }

    /**
     * Returns the COLUMN_LOCAL_URI string, or null when the cursor is null or has no row; the
     * finally block closes any cursor that was returned.
     */
    public String getDownloadPath(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = dm.query(query);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                }
            } finally {
                c.close();
            }
        }
        return null;
    }

    /**
     * Returns a DownloadManager STATUS_* value, or -1 when the query yields no row, which
     * download() handles like a failed download.
     */
    public int getDownloadStatus(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = dm.query(query);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                }
            } finally {
                c.close();
            }
        }
        return -1;

    }

    /**
     * Reports whether the system download provider package is enabled; any of the three disabled
     * states, or an exception such as the package not being found, gives false.
     */
    public static boolean canDownloadState(Context context) {
        try {
            int state = context.getPackageManager().getApplicationEnabledSetting(
                    "com.android.providers.downloads");
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    /**
     * Opens the system app-details screen for the download provider only when some activity
     * resolves the intent; otherwise nothing happens.
     */
    public static void showDownloadSetting(Context context){
        String packageName = "com.android.providers.downloads";
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + packageName));
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if(resolveInfos.size()>0){
            context.startActivity(intent);
        }
    }
}
