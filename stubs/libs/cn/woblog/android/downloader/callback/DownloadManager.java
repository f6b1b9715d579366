// Stand-in for the woblog downloader's DownloadManager (served by no registry): looks a download up
// by its id (null when there is none).
package cn.woblog.android.downloader.callback;

import cn.woblog.android.downloader.domain.DownloadInfo;

public interface DownloadManager {

    DownloadInfo getDownloadById(int id);
}
