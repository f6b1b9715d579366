/*
 * Screen that records a short camera video with the TXUGCRecord recorder, then saves it to the
 * media library and opens a preview of it. onCreate binds the views and starts the camera preview.
 * Taps on the record button toggle between startRecord and stopRecord, and onRecordProgress drives
 * the progress bar and forces a stop at five minutes. When the recorder reports success in
 * onRecordComplete, the chain runs startEditor, then addMediaStore, then createThumbFile, whose
 * background task writes a cover JPEG and launches the preview with both paths. Shared state is
 * mRecording, the recorder instance, the start timestamp and the beauty levels fed from
 * BeautySettingPanel. Audio focus is requested when a take starts and given up when it stops or
 * the screen is destroyed.
 */
package com.evnora.record;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.opensource.lib.image.GlideCircleTransform;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.app.App;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.utils.ToastUtil;
import com.evnora.bean.BeautyParams;
import com.evnora.bean.VideoFileInfo;
import com.evnora.choose.VideoChooseActivity;
import com.evnora.preview.VideoPreviewActivity;
import com.taobao.accs.ACCSManager;
import com.tencent.rtmp.ugc.TXRecordCommon;
import com.tencent.rtmp.ugc.TXUGCRecord;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.rtmp.videoedit.TXVideoEditConstants;
import com.tencent.rtmp.videoedit.TXVideoInfoReader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import timber.log.Timber;

public class VideoRecordActivity extends BaseActivity implements TXRecordCommon.ITXVideoRecordListener,
        BeautySettingPanel.IOnBeautyParamsChangeListener {

    private static final String TAG = "VideoRecordActivity";
    RelativeLayout mPlayRootLayout;
    TXCloudVideoView mVideoView;
    RelativeLayout mRecordBarLayout;
    ProgressBar mRecordBar;
    ImageView mLocalVideoImage;
    ImageView mRecordImage;
    ImageView mSwitchCameraImage;
    ImageView mBeautyImage;
    TextView mProgressTimeText;
    BeautySettingPanel mBeautyPanel;

    private boolean mRecording = false;                // 是否正在录制
    private TXUGCRecord mTXCameraRecord = null;
    private long mStartRecordTimeStamp = 0;         // 开始录制的时间戳
    private boolean mFront = true;                     // 是否是前置摄像头
    /**
     * The cover task writes this on its background thread, and onPostExecute reads it on the main
     * thread after doInBackground returns. It stays empty until the first cover is made.
     */
    private String coverPath = "";

    TXRecordCommon.TXRecordResult mTXRecordResult = null;          // 短视频录制的结果
    private TXVideoEditConstants.TXVideoInfo mTXVideoInfo;  // 视频信息
    private TXVideoInfoReader mTXVideoInfoReader;

    private AudioManager mAudioManager;
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusListener;

    /**
     * The two levels are always sent together, because setBeautyDepth takes both. These starting
     * values are applied as soon as the preview starts.
     */
    private int mBeautyLevel = 5;                       // 美颜等级
    private int mWhiteningLevel = 3;                    // 美白等级
    // 获取保存到相册的文件信息
    private final ContentResolver mContentResolver = App.getAppContext().getContentResolver();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setIsButterKnife(true);
        super.onCreate(savedInstanceState);
        //全屏并点亮屏幕
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_record);

        mPlayRootLayout = findViewById(R.id.rly_play_root);
        mVideoView = findViewById(R.id.view_video);
        mRecordBarLayout = findViewById(R.id.rly_record_bar);
        mRecordBar = findViewById(R.id.pgb_record);
        mLocalVideoImage = findViewById(R.id.img_local_video);
        mRecordImage = findViewById(R.id.img_record);
        mSwitchCameraImage = findViewById(R.id.img_switch_camera);
        mBeautyImage = findViewById(R.id.img_beauty);
        mProgressTimeText = findViewById(R.id.progress_time);
        mBeautyPanel = findViewById(R.id.beauty_pannel);

        // All five buttons and the root layout share one listener that dispatches by view id. The
        // root layout is included so that a tap on the video area can close the beauty panel.
        findViewById(R.id.ibtn_exit_record).setOnClickListener(noDoubleClickListener);
        findViewById(R.id.img_switch_camera).setOnClickListener(noDoubleClickListener);
        findViewById(R.id.img_record).setOnClickListener(noDoubleClickListener);
        findViewById(R.id.img_beauty).setOnClickListener(noDoubleClickListener);
        findViewById(R.id.img_local_video).setOnClickListener(noDoubleClickListener);
        findViewById(R.id.rly_play_root).setOnClickListener(noDoubleClickListener);


        // initView must follow the lookups above, because it uses mBeautyPanel and
        // mLocalVideoImage. initData then starts the camera preview inside mVideoView.
        initView();
        initData();
    }

    private void initView() {
        mBeautyPanel.setBeautyParamsChangeListener(this);

        // 设置封面
        if (getLatestFileInfo() != null) {
            // Shows the newest readable .mp4 from the media library as a circular thumbnail,
            // loaded straight from its file path.
            Glide.with(App.getAppContext())
                    .load(Uri.fromFile(new File(getLatestFileInfo().getFilePath())))
                    .transform(new GlideCircleTransform(App.getAppContext()))
                    .into(mLocalVideoImage);
        } else {
            // When the device has no usable video, a default drawable gets the same circular crop.
            Glide.with(App.getAppContext())
                    .load(R.drawable.ic_short_video_default)
                    .transform(new GlideCircleTransform(App.getAppContext()))
                    .into(mLocalVideoImage);
        }
    }

    public void initData() {
        mTXCameraRecord = TXUGCRecord.getInstance(App.getAppContext());
        if (mTXCameraRecord == null) { // 视频录制
            mTXCameraRecord = TXUGCRecord.getInstance(App.getAppContext());
        }
        mVideoView.enableHardwareDecode(true); // 启动硬解码

        // The preview opens on the front camera, because mFront starts as true. The current beauty
        // and whitening levels are applied right after the preview starts.
        TXRecordCommon.TXUGCSimpleConfig param = new TXRecordCommon.TXUGCSimpleConfig();
        param.videoQuality = 1;
        param.isFront = mFront;
        mTXCameraRecord.startCameraSimplePreview(param, mVideoView);
        mTXCameraRecord.setBeautyDepth(mBeautyLevel, mWhiteningLevel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the camera, detaches the listener so no recorder callback reaches a destroyed
        // activity, and then drops the reference. startRecord fetches a new instance if it finds
        // the field null.
        if (mTXCameraRecord != null) {
            mTXCameraRecord.stopCameraPreview();
            mTXCameraRecord.setVideoRecordListener(null);
            mTXCameraRecord = null;
        }
        // Releases focus in case a take still held it, for example after the exit button stopped a
        // recording without going through stopRecord.
        abandonAudioFocus();
    }

    @SuppressLint("NonConstantResourceId")
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            switch (v.getId()) {
                case R.id.ibtn_exit_record:
                    // Detaching the listener after stopping keeps later recorder callbacks from
                    // reaching the closing screen.
                    if (mRecording) {
                        if (mTXCameraRecord != null) {
                            mTXCameraRecord.stopRecord();
                            mTXCameraRecord.setVideoRecordListener(null);
                        }
                    }
                    // Each action here also logs a shoot_short_video analytics event, with an
                    // operation label and a value of 1.
                    HashMap<String, String> eventMap1 = new HashMap<>();
                    eventMap1.put("操作", "录制时退出");
                    MobclickAgent.onEventValue(ACCSManager.mContext, "shoot_short_video", eventMap1, 1);
                    finish();
                    break;
                case R.id.img_switch_camera:
                    // The flag is toggled first and then passed, so switchCamera receives the new
                    // side, where true means the front camera.
                    mFront = !mFront;
                    if (mTXCameraRecord != null) {
                        // 切换摄像头
                        mTXCameraRecord.switchCamera(mFront);
                    }

                    HashMap<String, String> eventMap2 = new HashMap<>();
                    eventMap2.put("操作", "切换摄像头");
                    MobclickAgent.onEventValue(ACCSManager.mContext, "shoot_short_video", eventMap2, 1);
                    break;
                case R.id.img_record:
                    switchRecord();
                    break;
                case R.id.img_beauty:
                    // The panel is opened here and closed only by a tap on the root layout,
                    // handled below.
                    mBeautyPanel.setVisibility(View.VISIBLE);

                    HashMap<String, String> eventMap3 = new HashMap<>();
                    eventMap3.put("操作", "点击美颜");
                    MobclickAgent.onEventValue(ACCSManager.mContext, "shoot_short_video", eventMap3, 1);
                    break;
                case R.id.img_local_video:
                    startActivity(new Intent(VideoRecordActivity.this, VideoChooseActivity.class));

                    HashMap<String, String> eventMap4 = new HashMap<>();
                    eventMap4.put("操作", "点击本地视频");
                    MobclickAgent.onEventValue(ACCSManager.mContext, "shoot_short_video", eventMap4, 1);
                    break;
                case R.id.rly_play_root:
                    // isShown is false when the panel or any of its ancestors is hidden, so a tap
                    // while the panel is closed does nothing.
                    if (mBeautyPanel.isShown()) {
                        mBeautyPanel.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * mRecording picks the direction. stopRecord(true) refuses to stop a take that is five seconds
     * old or less, and in that case mRecording stays true.
     */
    private void switchRecord() {
        if (mRecording) {
            stopRecord(true);
        } else {
            startRecord();
        }
    }

    private void startRecord() {
        // The recorder can be null after onDestroy cleared it, so a fresh instance is fetched
        // before use.
        if (mTXCameraRecord == null) {
            mTXCameraRecord = TXUGCRecord.getInstance(this.getApplicationContext());
        }
        // The listener is set before starting, so progress and completion callbacks reach this
        // activity. It is cleared again if the start fails.
        mTXCameraRecord.setVideoRecordListener(VideoRecordActivity.this);

        int result = mTXCameraRecord.startRecord();
        // A nonzero return means the recorder did not start. The code is shown to the user, and
        // the state stays as not recording.
        if (result != 0) {
            ToastUtil.showCenter(App.getAppContext(),"录制失败，错误码：" + result);
            mTXCameraRecord.setVideoRecordListener(null);
            mTXCameraRecord.stopRecord();
        } else {
            mRecording = true;
            if (mRecordImage != null) {
                mRecordImage.setBackgroundResource(R.drawable.ic_stop_record);
            }
            mStartRecordTimeStamp = System.currentTimeMillis(); // 防止过短的录制视频生成
            // Focus is taken only after a successful start. Losing it later stops the take through
            // the listener built in requestAudioFocus.
            requestAudioFocus();

            HashMap<String, String> eventMap5 = new HashMap<>();
            eventMap5.put("操作", "开始录制");
            MobclickAgent.onEventValue(ACCSManager.mContext, "shoot_short_video", eventMap5, 1);
        }
    }

    private void stopRecord(boolean isToast) {
        // Takes of five seconds or less are not kept. A user stop (isToast true) is refused with a
        // toast, and recording goes on. Any other stop detaches the listener first, so the short
        // take still stops but the recorder has no listener to report it to, and nothing is saved.
        // Example: a start at t and a stop at t+5000 ms gives 5000 ≤ 5000, so a button press at
        // that moment is ignored.
        if (System.currentTimeMillis() <= mStartRecordTimeStamp + 5000) {
            if (isToast) {
                ToastUtil.showCenter(App.getAppContext(),"录制时间要大于5s!");
                return;
            } else {
                if (mTXCameraRecord != null) {
                    mTXCameraRecord.setVideoRecordListener(null);
                }
            }
        }
        // From here the stop goes through. The UI returns to the start icon, an empty bar and
        // 00:00, and audio focus is released.
        if (mTXCameraRecord != null) {
            mTXCameraRecord.stopRecord();
        }

        if (mRecordImage != null) {
            mRecordImage.setBackgroundResource(R.drawable.start_record);
        }
        mRecording = false;
        if (mRecordBar != null) {
            mRecordBar.setProgress(0);
        }

        if (mProgressTimeText != null) {
            mProgressTimeText.setText(String.format(Locale.CHINA, "%s", "00:00"));
        }
        abandonAudioFocus();

        HashMap<String, String> eventMap5 = new HashMap<>();
        eventMap5.put("操作", "停止录制");
        MobclickAgent.onEventValue(ACCSManager.mContext, "shoot_short_video", eventMap5, 1);
    }

    private void requestAudioFocus() {
        // The manager and the focus listener are each created once and reused, so
        // abandonAudioFocus can pass the same listener instance that was registered.
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }

        if (mOnAudioFocusListener == null) {
            mOnAudioFocusListener = focusChange -> {
                try {
                    // Permanent and transient loss both end the take the same way, with the
                    // listener detached and no toast. Other focus changes, such as a request to
                    // duck, are ignored.
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        mTXCameraRecord.setVideoRecordListener(null);
                        stopRecord(false);
                    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                        mTXCameraRecord.setVideoRecordListener(null);
                        stopRecord(false);
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            };
        }

        try {
            // Asks for lasting focus on the music stream. A failure is only logged, and recording
            // carries on anyway.
            mAudioManager.requestAudioFocus(mOnAudioFocusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void abandonAudioFocus() {
        try {
            // Does nothing if focus was never requested, because both fields are created only in
            // requestAudioFocus.
            if (mAudioManager != null && mOnAudioFocusListener != null) {
                mAudioManager.abandonAudioFocus(mOnAudioFocusListener);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 启动编辑
     */
    private void startEditor() {
        // 将录制的视频保存到相册并生成封面
        addMediaStore();
    }

    /**
     * Moves the recorded file, registers it in MediaStore under its new path, then builds the
     * cover. The preview screen is opened only from the cover task. A missing source file, a failed
     * move or any exception here means no preview opens.
     */
    private void addMediaStore() {
        // onRecordComplete stores mTXRecordResult just before this chain runs, so videoPath is the
        // take that just finished.
        File file = new File(mTXRecordResult.videoPath);
        if (file.exists()) {
            try {
                // 保存视频到相册
                File saveFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + File.separator + file.getName());
                // A file with the same name already in the public Movies folder is not
                // overwritten. The video goes to this app's own DCIM folder under
                // getExternalFilesDir instead.
                if (saveFile.exists()) {
                    saveFile = new File(this.getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath() + File.separator + file.getName());
                }
                // 文件重命名
                if (!file.renameTo(saveFile)) {
                    return;
                }
                // The values are built from the moved file, so DATA and SIZE describe its new
                // location. DATE_TAKEN is stored in milliseconds, unlike the date columns set in
                // seconds by initCommonContentValues.
                ContentValues values = initCommonContentValues(saveFile);
                values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                // Registering the row lets getAllVideo find this take later as the most recently
                // added video.
                this.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                // 创建封面
                createThumbFile(saveFile.getAbsolutePath());
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    private ContentValues initCommonContentValues(File saveFile) {
        ContentValues values = new ContentValues();
        // date_modified 和 date_added 以秒为单位
        long current = System.currentTimeMillis() / 1000L;
        // current holds whole seconds. For example, 12345 ms becomes 12, with the fraction dropped
        // by integer division. TITLE and DISPLAY_NAME both take the bare file name.
        values.put(MediaStore.MediaColumns.TITLE, saveFile.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, saveFile.getName());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, current);
        values.put(MediaStore.MediaColumns.DATE_ADDED, current);
        values.put(MediaStore.MediaColumns.DATA, saveFile.getAbsolutePath());
        // length() is read at call time, so the file must already sit at saveFile's path, as it
        // does after the move.
        values.put(MediaStore.MediaColumns.SIZE, saveFile.length());

        return values;
    }

    /**
     * No recorder event is handled here. Progress and completion arrive through the two callbacks
     * below.
     */
    @Override
    public void onRecordEvent(int event, Bundle bundle) {
    }

    @Override
    public void onRecordProgress(long milliSecond) {
        if (mRecordBar != null) {
            // Progress is scaled against a 300000 ms (five minute) cap. For example, 90000 ms
            // gives 0.3, which the bar shows as 30. The label shows elapsed whole seconds,
            // formatted by Resolve.
            float progress = (float) milliSecond / 300000;
            mRecordBar.setProgress((int) (progress * 100));
            mProgressTimeText.setText(Resolve.formattedTime(milliSecond / 1000));
            // At the cap the take is stopped through the same path as a user press on the stop
            // button.
            if (milliSecond >= 300000) {
                stopRecord(true);
            }
        }
    }

    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult txRecordResult) {
        // The result is kept in a field because addMediaStore reads its videoPath later in this
        // same call chain.
        mTXRecordResult = txRecordResult;

        // retCode 为 0 表示录制成功
        if (mTXRecordResult.retCode != 0) {
            // On failure the UI returns to idle and the recorder's description is shown in a
            // toast. The save and preview chain does not run.
            if (mRecordImage != null) {
                mRecordImage.setBackgroundResource(R.drawable.start_record);
            }
            mRecording = false;
            if (mRecordBar != null) {
                mRecordBar.setProgress(0);
            }

            if (mProgressTimeText != null) {
                mProgressTimeText.setText(String.format(Locale.CHINA, "%s", "00:00"));
            }
            ToastUtil.showCenter(App.getAppContext(),"录制失败，原因：" + mTXRecordResult.descMsg);
        } else {
            // On success the progress row is reset, and then the chain of saving, cover creation
            // and preview starts.
            if (mRecordBarLayout != null) {
                mRecordBarLayout.setVisibility(View.VISIBLE);
            }
            if (mRecordBar != null) {
                mRecordBar.setProgress(0);
            }
            mProgressTimeText.setText(String.format(Locale.CHINA, "%s", "00:00"));
            startEditor();
        }
    }

    @Override
    public void onBeautyParamsChange(BeautyParams beautyParams, int key) {
        // The panel sends only the level that changed, so the other level comes from its stored
        // field and the pair is applied again. Example: moving whitening to 7 while beauty is at 5
        // calls setBeautyDepth(5, 7).
        switch (key) {
            case BeautySettingPanel.BEAUTY_PARAMS_BEAUTY:
                mBeautyLevel = beautyParams.getmBeautyLevel();
                if (mTXCameraRecord != null) {
                    mTXCameraRecord.setBeautyDepth(mBeautyLevel, mWhiteningLevel);
                }
                break;
            case BeautySettingPanel.BEAUTY_PARAMS_WHITE:
                mWhiteningLevel = beautyParams.getmWhiteLevel();
                if (mTXCameraRecord != null) {
                    mTXCameraRecord.setBeautyDepth(mBeautyLevel, mWhiteningLevel);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds an entry for a saved file, marked as selected, with id 0, no thumbnail and a duration
     * of 0, because nothing here is read from the media library.
     */
    private VideoFileInfo getVideoFileInfo(File saveFile) {
        Timber.i(TAG, saveFile.getAbsolutePath());
        VideoFileInfo videoFileInfo = new VideoFileInfo();
        videoFileInfo.setFileId(0);
        videoFileInfo.setFilePath(saveFile.getAbsolutePath());
        videoFileInfo.setFileName(saveFile.getName());
        videoFileInfo.setThumbPath(null);
        videoFileInfo.setSelected(true);
        videoFileInfo.setDuration(0L);
        return videoFileInfo;
    }

    /**
     * Returns the last kept video in cursor order, or null if there is none. The query sorts by
     * date added, so the last one is the latest.
     */
    private VideoFileInfo getLatestFileInfo() {
        ArrayList<VideoFileInfo> videos = getAllVideo();
        if (videos.size() == 0) {
            return null;
        }
        return videos.get(videos.size() - 1);
    }

    /**
     * Reads every video row in the external media library, oldest first, since a bare DATE_ADDED
     * sort order is ascending. It keeps rows whose file can be read, is not empty, and has a
     * display name ending in .mp4.
     */
    public ArrayList<VideoFileInfo> getAllVideo() {
        ArrayList<VideoFileInfo> upLoadFileList = new ArrayList<>();

        String[] mediaColumns = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION
        };
        Cursor cursor = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                mediaColumns, null, null, MediaStore.Video.Media.DATE_ADDED);
        if (cursor.moveToFirst()) {
            do {
                VideoFileInfo fileItem = new VideoFileInfo();
                fileItem.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                File file = new File(fileItem.getFilePath());
                boolean readable = file.canRead();
                long fileSize = file.length();
                // In a do-while, continue jumps to the moveToNext test. An unreadable or empty
                // file is therefore skipped without ending the loop, and its name and duration are
                // never read.
                if (!readable || fileSize == 0) {
                    continue;
                }
                fileItem.setFileName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)));
                fileItem.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
                // The extension test is case-sensitive, so a name ending in .MP4 is left out.
                // Every entry that passes the file check is logged, whether or not it is kept.
                if (fileItem.getFileName() != null && fileItem.getFileName().endsWith(".mp4")) {
                    upLoadFileList.add(fileItem);
                }
                Log.d("getAllVideo", "fileItem = " + fileItem.toString());
            } while (cursor.moveToNext());
        }
        cursor.close();
        return upLoadFileList;
    }

    private void createThumbFile(String filename) {
        // The background step grabs a frame and writes the cover JPEG, and the main-thread step
        // then opens the preview. Both read the captured filename rather than the execute
        // argument.
        @SuppressLint("StaticFieldLeak") AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... arg0) {
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                media.setDataSource(filename);
                // getFrameAtTime with no argument returns a frame the platform picks. It can
                // return null, and in that case an empty thumbnail file is still written.
                Bitmap bitmap = media.getFrameAtTime();
                try {
                    media.release();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                // The cover folder mirrors the video's absolute path, minus its extension, under a
                // txrtmp folder. Example: /a/Movies/v.mp4 gives <external
                // storage>/txrtmp//a/Movies/v, which then holds thumbnail.jpg.
                String mDirPath = filename.substring(0, filename.lastIndexOf("."));
                String dirPath = Environment.getExternalStorageDirectory() + File.separator + "txrtmp" + File.separator + mDirPath;
                File dirFile = new File(dirPath);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                String fileN = "thumbnail" + ".jpg";
                File file = new File(dirFile, fileN);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    if (bitmap != null) {
                        // 100 is the highest JPEG quality setting.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    }
                    fos.flush();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }
                // coverPath is set whatever happened above, so the preview gets this path even
                // when writing the image failed.
                coverPath = file.getAbsolutePath();
                return null;
            }

            @Override
            protected void onPostExecute(String callbackBundle) {
                // This runs on the main thread after doInBackground returns, so coverPath is
                // already set. The preview receives the moved video path as path and the cover as
                // coverpath.
                Intent it = new Intent(VideoRecordActivity.this, VideoPreviewActivity.class);
                it.putExtra("path", filename);
                it.putExtra("coverpath", coverPath);
                startActivity(it);
            }
        };

        task.execute(filename);
    }
}
