// Stand-in for the woblog Android downloader (cn.woblog.android:downloader), which no registry
// serves. Only the members the app calls: the app never starts a download through this library,
// so the one process-wide DownloadManager knows no download and answers null for every id.
package cn.woblog.android.downloader;

import android.content.Context;

import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.domain.DownloadInfo;

public class DownloadService {

    private static DownloadManager downloadManager;

    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (downloadManager == null) {
            downloadManager = new DownloadManager() {
                @Override
                public DownloadInfo getDownloadById(int id) {
                    return null;
                }
            };
        }
        return downloadManager;
    }
}
