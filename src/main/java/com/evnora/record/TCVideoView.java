/*
 * Cloud video view that lays a TCLogView over its whole area, hidden at the start, and routes the
 * base class's log calls for show/hide, clear and set text to that overlay.
 */
package com.evnora.record;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.sollator.ui.customviews.TCLogView;

public class TCVideoView extends TXCloudVideoView {

    private TCLogView mTXLogView;

    public TCVideoView(Context context) {
        this(context, null);
    }

    public TCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTXLogView = new TCLogView(context);
        // A width and height of -1 equal MATCH_PARENT, so the log covers the whole video.
        addView(mTXLogView,-1,-1);
        mTXLogView.setVisibility(GONE);

    }

    @Override
    public void disableLog(boolean disable) {
        if (disable){
            mTXLogView.setVisibility(GONE);
        }else {
            mTXLogView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void clearLog() {
        mTXLogView.clearLog();
    }

    @Override
    public void setLogText(Bundle status, Bundle event, int eventId) {
        mTXLogView.setLogText(status,event,eventId);
    }
}
