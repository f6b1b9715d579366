/*
 * Eight no-argument callbacks for playback state, completion, a stop-time event, errors and a
 * collection event.
 */
package com.dalnetro.skradio.extend.listen;

/**
 * 播放音乐，暂停音乐监听接口
 *
 */
public interface OnMediaChangeListener {
	abstract void onMediaPlay();

	abstract void onMediaPause();

	abstract void onMediaStop();

	abstract void onMediaStart();
	
	abstract void onMediaCompletion();
	
	abstract void onStopTime();
	
	abstract void onError();

	abstract void onCollection();
}
