// Stand-in for Tencent LiteAV's ITXLivePlayListener (not served by Maven Central): player events
// (TXLiveConstants.PLAY_EVT_* / PLAY_ERR_*, with their values in the Bundle) and network statistics.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
