// Stand-in for Tencent LiteAV UGC's TXVideoEditConstants (not served by Maven Central): what
// TXVideoInfoReader tells about a video file.
package com.tencent.rtmp.videoedit;

import android.graphics.Bitmap;

public class TXVideoEditConstants {

    public static class TXVideoInfo {
        /** The video's first frame. */
        public Bitmap coverImage;
    }
}
