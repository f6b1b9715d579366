package cn.woblog.android.downloader.callback;

import cn.woblog.android.downloader.domain.DownloadInfo;

/**
 * Stand-in for the woblog downloader's DownloadManager: looks a download up by its id (null when
 * there is none).
 */
public interface DownloadManager {

    DownloadInfo getDownloadById(int id);
}
