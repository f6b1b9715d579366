package cn.woblog.android.downloader.domain;

/**
 * Stand-in for the woblog downloader's DownloadInfo: one download (the app only tests it for null).
 */
public class DownloadInfo {
}
