package com.sollator.ui;

/**
 * The room player LiveLoginActivity opens (with the extras of TCLivePlayerActivity). Joining the
 * pusher's stream (link mic) is arranged over the IM service, which this build cannot reach, so
 * the room is watched as in TCLivePlayerActivity.
 */
public class TCLinkMicLivePlayActivity extends TCLivePlayerActivity {
}
