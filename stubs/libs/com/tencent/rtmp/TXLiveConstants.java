// Stand-in for Tencent LiteAV's TXLiveConstants (not served by Maven Central): event codes, Bundle
// keys and render options, with the SDK's values.
package com.tencent.rtmp;

public class TXLiveConstants {
    public static final int PLAY_EVT_PLAY_PROGRESS = 2005;
    public static final int PLAY_EVT_PLAY_END = 2006;
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;
    public static final int PLAY_ERR_FILE_NOT_FOUND = -2303;

    /** PLAY_EVT_PLAY_PROGRESS: position and duration in seconds. */
    public static final String EVT_PLAY_PROGRESS = "EVT_PLAY_PROGRESS";
    public static final String EVT_PLAY_DURATION = "EVT_PLAY_DURATION";

    /** Degrees the picture is turned by. */
    public static final int RENDER_ROTATION_PORTRAIT = 0;
    /** Fill the view, cutting off what lies outside (otherwise the whole picture is fitted in). */
    public static final int RENDER_MODE_FULL_FILL_SCREEN = 0;
}
