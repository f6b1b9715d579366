// Stand-in for Tencent LiteAV's TXLivePusher (camera capture and RTMP push, a device-and-streaming
// service that isn't here): no camera is opened and nothing is sent; it keeps the push URL it was given
// while "pushing", so the caller's states run.
package com.tencent.rtmp;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    private TXCloudVideoView previewView;
    private String pushUrl;

    public TXLivePusher(Context context) {
    }

    public void startCameraPreview(TXCloudVideoView view) {
        previewView = view;
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        previewView = null;
    }

    /** 0 when pushing to the URL started, -1 without a URL. */
    public int startPusher(String url) {
        if (TextUtils.isEmpty(url)) return -1;
        pushUrl = url;
        return 0;
    }

    public void stopPusher() {
        pushUrl = null;
    }
}
