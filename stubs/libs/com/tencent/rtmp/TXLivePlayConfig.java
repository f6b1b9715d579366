// Stand-in for Tencent LiteAV's TXLivePlayConfig (not served by Maven Central): the player's buffering
// options. The callers keep the SDK's defaults and set none.
package com.tencent.rtmp;

public class TXLivePlayConfig {
}
