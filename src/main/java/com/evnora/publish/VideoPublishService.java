/*
 * Uploads one video per start request through TXUGCPublish, using the signature, paths, title and
 * duration that VideoPublishActivity sends as intent extras. It posts JumpToSquareEvent right
 * away, then progress percentages while uploading. On failure it keeps every parameter under
 * "publish_failed_*" Hawk keys and posts PublishFailedEvent; on success it posts
 * PublishSuccessEvent with the returned URLs and id and clears those keys. Each request stops
 * itself by its start id once done.
 */
package com.evnora.publish;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.orhanobut.hawk.Hawk;
import com.dalnetro.skradio.app.App;
import com.dalnetro.skradio.data.event.JumpToSquareEvent;
import com.tencent.rtmp.ugc.TXRecordCommon;
import com.tencent.rtmp.ugc.TXUGCPublish;

import org.greenrobot.eventbus.EventBus;

public class VideoPublishService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		// Started only; binding returns no interface.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A new publisher per start request, each with its own listener.
		TXUGCPublish mVideoPublish = new TXUGCPublish(App.getAppContext());
		TXRecordCommon.TXPublishParam param = new TXRecordCommon.TXPublishParam();

		String signature = intent.getStringExtra("signature");
		String videoPath = intent.getStringExtra("videoPath");
		String coverPath = intent.getStringExtra("coverPath");
		String title = intent.getStringExtra("title");
		// Defaults to 1 when the extra is missing.
		long duration = intent.getLongExtra("duration", 1);
		param.secretId = "YOUR_SECRET_ID";
		param.signature = signature;
		param.videoPath = videoPath;
		param.coverPath = coverPath;
		// Posted before the upload begins, not after it ends.
		EventBus.getDefault().post(new JumpToSquareEvent());
		mVideoPublish.setListener(new TXRecordCommon.ITXVideoPublishListener() {
			public void onPublishProgress(long uploadBytes, long totalBytes) {
				// Computed in float, then truncated: 512 of 2048 bytes gives 25.
				int progress = (int) (uploadBytes / (float) totalBytes * 100);
				EventBus.getDefault().post(new PublishProgressEvent(progress));
			}
			public void onPublishComplete(TXRecordCommon.TXPublishResult result) {
				if (result.retCode != 0) {
					// The parameters are stored in Hawk, so they remain after the service stops.
					Hawk.put("publish_failed_signature", signature);
					Hawk.put("publish_failed_videoPath", videoPath);
					Hawk.put("publish_failed_coverPath", coverPath);
					Hawk.put("publish_failed_title", title);
					Hawk.put("publish_failed_duration", duration);
					EventBus.getDefault().post(new PublishFailedEvent());
				} else {
					// The activity id is read when the upload completes, falling back to "0";
					// duration is sent as a string.
					EventBus.getDefault().post(new PublishSuccessEvent(Hawk.get("save_activity_id", "0"),title, result.coverURL, result.videoURL, result.videoId,duration+""));
					Hawk.delete("publish_failed_signature");
					Hawk.delete("publish_failed_videoPath");
					Hawk.delete("publish_failed_coverPath");
					Hawk.delete("publish_failed_title");
					Hawk.delete("publish_failed_duration");
				}
				// This start request is finished after either outcome.
				stopSelf(startId);
			}
		});
		mVideoPublish.publishVideo(param);
		// Not restarted if the process is killed.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
