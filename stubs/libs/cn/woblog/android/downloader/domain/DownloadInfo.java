// Stand-in for the woblog downloader's DownloadInfo (served by no registry): one download (the app
// only tests it for null).
package cn.woblog.android.downloader.domain;

public class DownloadInfo {
}
