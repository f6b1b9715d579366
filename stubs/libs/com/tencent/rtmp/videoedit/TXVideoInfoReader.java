// Stand-in for Tencent LiteAV UGC's TXVideoInfoReader (not served by Maven Central): reads a video
// file's facts with android.media.MediaMetadataRetriever.
package com.tencent.rtmp.videoedit;

import android.media.MediaMetadataRetriever;

public class TXVideoInfoReader {
    private static final TXVideoInfoReader instance = new TXVideoInfoReader();

    private TXVideoInfoReader() {
    }

    public static TXVideoInfoReader getInstance() {
        return instance;
    }

    /** The file's info, or null when the file cannot be read as a video. */
    public TXVideoEditConstants.TXVideoInfo getVideoFileInfo(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            TXVideoEditConstants.TXVideoInfo info = new TXVideoEditConstants.TXVideoInfo();
            info.coverImage = retriever.getFrameAtTime(0);
            return info;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
