// Stand-in for Tencent LiteAV UGC's TXUGCRecord (not served by Maven Central). A device recorder, kept
// plain: there is no camera pipeline, so the preview, beauty filter and camera switch change
// nothing. startRecord() records the microphone with android.media.MediaRecorder into a new MP4
// file in the app's cache (as the SDK picks the file itself), reports the time recorded every 200 ms,
// and after stopRecord() hands the file to onRecordComplete (retCode 0), or retCode -1 with the
// reason when nothing could be written.
package com.tencent.rtmp.ugc;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;

public class TXUGCRecord {
    private static TXUGCRecord instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private TXRecordCommon.ITXVideoRecordListener listener;
    private MediaRecorder recorder;
    private File videoFile;
    private long startTime;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) return;
            if (listener != null) listener.onRecordProgress(SystemClock.elapsedRealtime() - startTime);
            main.postDelayed(this, 200);
        }
    };

    private TXUGCRecord(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (instance == null) instance = new TXUGCRecord(context);
        return instance;
    }

    public void startCameraSimplePreview(TXRecordCommon.TXUGCSimpleConfig config, TXCloudVideoView videoView) {
    }

    public void stopCameraPreview() {
    }

    public void setBeautyDepth(int beautyDepth, int whiteningDepth) {
    }

    public void switchCamera(boolean isFront) {
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        this.listener = listener;
    }

    /** 0 when recording has started; -1 while a recording is under way; -4 when the recorder fails. */
    public int startRecord() {
        if (recorder != null) return -1;
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        videoFile = new File(dir, "TXUGC_" + System.currentTimeMillis() + ".mp4");
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            r.setOutputFile(videoFile.getAbsolutePath());
            r.prepare();
            r.start();
        } catch (Exception e) {
            r.release();
            return -4;
        }
        recorder = r;
        startTime = SystemClock.elapsedRealtime();
        main.post(progressTask);
        return 0;
    }

    public int stopRecord() {
        if (recorder == null) return -1;
        main.removeCallbacks(progressTask);
        TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        try {
            recorder.stop();
            if (videoFile.length() > 0) {
                result.retCode = 0;
                result.descMsg = "record success";
                result.videoPath = videoFile.getAbsolutePath();
            } else {
                result.retCode = -1;
                result.descMsg = "录制文件为空";
            }
        } catch (RuntimeException e) {
            result.retCode = -1;
            result.descMsg = "录制失败：" + e.getMessage();
        } finally {
            recorder.release();
            recorder = null;
        }
        main.post(() -> {
            if (listener != null) listener.onRecordComplete(result);
        });
        return 0;
    }
}
