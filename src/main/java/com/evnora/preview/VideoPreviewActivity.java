/*
 * Previews a just-recorded local video before the user edits, saves or discards it. The video path
 * and cover image path come from the launching intent; the cover is shown until playback starts,
 * and a TXLivePlayer renders into the TCVideoView on demand. Player events drive the seek bar and
 * the time text, and the end of the video starts playback again, so it loops. Three flags track
 * whether the player is running, paused by the user, or paused because the activity went to the
 * background, and onPause and onResume use them so a user pause is not undone. Saving moves the
 * file, registers it with MediaStore and hands it to the publish screen.
 */
package com.evnora.preview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.global.Resolve;
import com.evnora.bean.VideoFileInfo;
import com.evnora.editor.VideoEditorActivity;
import com.evnora.publish.VideoPublishActivity;
import com.evnora.record.TCVideoView;
import com.taobao.accs.ACCSManager;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import timber.log.Timber;

public class VideoPreviewActivity extends BaseActivity
        implements View.OnClickListener, ITXLivePlayListener {
    ImageView mCoverImage;
    ImageView mEditorVideoImage;
    ImageView mSaveVideoImage;
    ImageView mPreviewImage;
    SeekBar mPreviewTimeBar;
    TCVideoView mVideoView;
    TextView mProgressText;
    TextView mLastStepText;
    /**
     * mVideoPlay is true from a successful startPlay until stopPlay; mVideoPause marks a pause the
     * user chose; mAutoPause marks a pause made by onPause, so onResume knows to undo it.
     */
    boolean mVideoPlay = false;
    boolean mVideoPause = false;
    boolean mAutoPause = false;
    private String mVideoPath;
    private String mCoverImagePath;
    /**
     * Time in milliseconds of the last seek-bar release or accepted progress event; progress
     * events within 500 ms of it are dropped.
     */
    private long mTrackingTouchTS = 0;
    /**
     * True while the user drags the seek bar, so player progress events do not move the thumb
     * during the drag.
     */
    private boolean mStartSeek = false;
    private ErrorDialogFragment mErrDlgFragment;

    //短视频播放
    private TXLivePlayer mTXLivePlayer = null;
    private TXLivePlayConfig mTXPlayConfig = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setIsButterKnife(true);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //防止锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Android requires window features to be requested before setContentView, so this call
        // must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_preview);
        mVideoView = findViewById(R.id.view_video);
        mCoverImage = findViewById(R.id.img_cover);
        mPreviewImage = findViewById(R.id.img_record_preview);
        mEditorVideoImage = findViewById(R.id.img_video_editor);
        mSaveVideoImage = findViewById(R.id.img_video_save);
        mPreviewTimeBar = findViewById(R.id.sbar_preview_time);
        mProgressText = findViewById(R.id.tv_progress_time);
        mLastStepText = findViewById(R.id.tv_last);
        initData();
        initView();
    }

    private void initData() {
        mErrDlgFragment = new ErrorDialogFragment();
        // Both extras are expected: initView opens the cover path as a file, and a missing one
        // would fail there.
        mVideoPath = getIntent().getStringExtra("path");
        mCoverImagePath = getIntent().getStringExtra("coverpath");
        // Created once here and reused for every startPlay and stopPlay cycle until onDestroy.
        mTXLivePlayer = new TXLivePlayer(this);
        mTXPlayConfig = new TXLivePlayConfig();
    }

    private void initView() {
        Glide.with(this).load(Uri.fromFile(new File(mCoverImagePath)))
                .into(mCoverImage);
        mVideoView.disableLog(true);
        mPreviewTimeBar.setPadding(0, 0, 0, 0);
        mEditorVideoImage.setOnClickListener(this);
        mSaveVideoImage.setOnClickListener(this);
        mPreviewImage.setOnClickListener(this);
        mLastStepText.setOnClickListener(this);
        mPreviewTimeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean bFromUser) {
                // Progress and max are seconds, shown as mm:ss/mm:ss; e.g. progress 75 with max
                // 200 reads 01:15/03:20.
                if (mProgressText != null) {
                    mProgressText.setText(String.format(Locale.CHINA, "%02d:%02d/%02d:%02d",
                            progress / 60, progress % 60, seekBar.getMax() / 60, seekBar.getMax() % 60));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mStartSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mTXLivePlayer != null) {
                    // The seek is sent only on release, not on every drag step.
                    mTXLivePlayer.seek(seekBar.getProgress());
                }
                // Opens the 500 ms window in which onPlayEvent ignores progress events.
                mTrackingTouchTS = System.currentTimeMillis();
                mStartSeek = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_record_preview:
                previewVideo();
                break;
            case R.id.img_video_editor:
                editorVideo();
                break;
            case R.id.img_video_save:
                saveAndPublish();
                break;
            case R.id.tv_last:
                // Going back discards the recording: the file at mVideoPath is deleted before the
                // activity closes.
                Resolve.deleteFileByPath(mVideoPath);
                HashMap<String, String> eventMap1 = new HashMap<>();
                eventMap1.put("操作", "预览时点击上一步");
                MobclickAgent.onEventValue(ACCSManager.mContext,
                        "shoot_short_video", eventMap1, 1);
                finish();
                break;
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        if (mVideoView != null) {
            mVideoView.setLogText(null, param, event);
        }
        if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            if (mStartSeek) {
                return;
            }
            int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
            int duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION);
            long curTS = System.currentTimeMillis();

            // 避免滑动进度条松开的瞬间可能出现的回跳
            if (Math.abs(curTS - mTrackingTouchTS) < 500) {
                return;
            }
            // Also restamped after each accepted update, so the bar and text refresh at most about
            // once every 500 ms, not only after a seek.
            mTrackingTouchTS = curTS;
            if (mPreviewTimeBar != null) {
                mPreviewTimeBar.setProgress(progress);
            }
            if (mProgressText != null) {
                mProgressText.setText(String.format(Locale.CHINA, "%02d:%02d/%02d:%02d",
                        progress / 60, progress % 60, duration / 60, duration % 60));
            }
            if (mPreviewTimeBar != null) {
                // The max follows the reported duration in seconds, matching the mm:ss format used
                // by the seek listener.
                mPreviewTimeBar.setMax(duration);
            }
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            // Shows a blocking dialog whose button closes the activity.
            this.showErrorAndQuit("网络异常，请检查网络");
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            if (mProgressText != null) {
                mProgressText.setText(String.format(Locale.CHINA, "%s",
                        "00:00/00:00"));
            }
            if (mPreviewTimeBar != null) {
                mPreviewTimeBar.setProgress(0);
            }
            // At the end the bar and text are reset, playback stops keeping the last frame, and
            // then starts again, so the preview loops.
            stopPlay(false);
            startPlay();
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.onResume();
        // Resumes only a pause that onPause made; a pause the user chose leaves mAutoPause false
        // and stays paused.
        if (mVideoPlay && mAutoPause) {
            mTXLivePlayer.resume();
            mAutoPause = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.onPause();
        // A user pause is left alone here, so onResume will not resume it.
        if (mVideoPlay && !mVideoPause) {
            mTXLivePlayer.pause();
            mAutoPause = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoView.onDestroy();
        // true clears the last frame on top of removing the listener and stopping the player.
        stopPlay(true);
    }

    private void editorVideo() {
        Intent it = new Intent(this, VideoEditorActivity.class);
        File file = new File(mVideoPath);
        it.putExtra("single_video", getVideoFileInfo(file));
        // Request code 291 is matched in onActivityResult, which closes this preview when the
        // editor returns.
        startActivityForResult(it, 291);

        HashMap<String, String> eventMap1 = new HashMap<>();
        eventMap1.put("操作", "点击编辑视频");
        MobclickAgent.onEventValue(ACCSManager.mContext,
                "shoot_short_video", eventMap1, 1);
    }

    private void saveAndPublish() {
        File file = new File(mVideoPath);
        // Nothing happens if the recording no longer exists.
        if (file.exists()) {
            try {
                File newFile = new File(
                        Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_MOVIES).getAbsolutePath() +
                                File.separator + file.getName());
                // The public Movies path is kept only when a file of this name is already there;
                // otherwise the file goes to this app's external DCIM directory.
                if (!newFile.exists()) {
                    newFile = new File(
                            getExternalFilesDir(
                                    Environment.DIRECTORY_DCIM).getPath() +
                                    File.separator + file.getName()
                    );
                }
                // A failed move throws into the catch below, which shows a failure toast and
                // leaves the activity open.
                if (!file.renameTo(newFile)) {
                    throw new IOException("rename failed: " + newFile.getAbsolutePath());
                }
                ContentValues values = initCommonContentValues(newFile);
                // DATE_TAKEN is stored in milliseconds, unlike the second-based dates set in
                // initCommonContentValues.
                values.put(MediaStore.Video.Media.DATE_TAKEN,
                        System.currentTimeMillis());
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                // Adds a row for the moved file to MediaStore's external video table.
                getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        values);
                Intent it = new Intent(this, VideoPublishActivity.class);
                it.putExtra("Path", newFile.getAbsolutePath());
                it.putExtra("coverImage", mCoverImagePath);
                startActivity(it);
                HashMap<String, String> eventMap1 = new HashMap<>();
                eventMap1.put("操作", "保存发布");
                MobclickAgent.onEventValue(ACCSManager.mContext,
                        "shoot_short_video", eventMap1, 1);
                // The preview closes only after a successful save; the publish screen receives the
                // new path and the cover path.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "视频保存失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void previewVideo() {
        // A running player toggles between pause and resume, swapping the icon to match; otherwise
        // playback is started.
        if (mVideoPlay) {
            if (mVideoPause) {
                mTXLivePlayer.resume();
                mPreviewImage.setBackgroundResource(R.drawable.icon_record_pause);
                mVideoPause = false;
            } else {
                mTXLivePlayer.pause();
                mPreviewImage.setBackgroundResource(R.drawable.icon_record_start);
                mVideoPause = true;
            }
        } else {
            startPlay();
        }
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("操作", "视频预览点击");
        MobclickAgent.onEventValue(ACCSManager.mContext,
                "shoot_short_video", eventMap, 1);
    }

    private boolean startPlay() {
        int result;
        boolean bOK = true;
        // The pause icon is shown first and switched back to the start icon if the player refuses
        // to start.
        mPreviewImage.setBackgroundResource(R.drawable.icon_record_pause);
        // The view and listener are set on each start because stopPlay clears the listener.
        mTXLivePlayer.setPlayerView(mVideoView);
        mTXLivePlayer.setPlayListener(this);
        mTXLivePlayer.enableHardwareDecode(false);
        mTXLivePlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        mTXLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
        mTXLivePlayer.setConfig(mTXPlayConfig);

        // A non-zero result counts as failure: the cover stays visible and mVideoPlay stays false.
        result = mTXLivePlayer.startPlay(mVideoPath, TXLivePlayer.PLAY_TYPE_LOCAL_VIDEO);
        if (result != 0) {
            bOK = false;
            mPreviewImage.setBackgroundResource(R.drawable.icon_record_start);
        } else {
            mCoverImage.setVisibility(View.GONE);
            mVideoPlay = true;
        }

        return bOK;
    }

    protected void stopPlay(boolean clearLastFrame) {
        if (mTXLivePlayer != null) {
            // The listener is removed before stopping, and mVideoPlay is cleared so onPause and
            // onResume leave the player alone.
            mTXLivePlayer.setPlayListener(null);
            mTXLivePlayer.stopPlay(clearLastFrame);
            mVideoPlay = false;
        }
    }

    private static ContentValues initCommonContentValues(File saveFile) {
        ContentValues values = new ContentValues();

        // MediaStore keeps DATE_ADDED and DATE_MODIFIED in seconds, hence the division by 1000.
        long currentTimeInSeconds = System.currentTimeMillis() / 1000;

        values.put(MediaStore.MediaColumns.TITLE, saveFile.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, saveFile.getName());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, currentTimeInSeconds);
        values.put(MediaStore.MediaColumns.DATE_ADDED, currentTimeInSeconds);
        values.put(MediaStore.MediaColumns.DATA, saveFile.getAbsolutePath());
        // Read after the move, so it is the size of the file at its new path.
        values.put(MediaStore.MediaColumns.SIZE, saveFile.length());

        return values;
    }

    protected void showErrorAndQuit(String errorMsg) {
        // Skips when the dialog is already added or the activity is finishing, so repeated errors
        // add it only once.
        if (!mErrDlgFragment.isAdded() && !this.isFinishing()) {
            Bundle args = new Bundle();
            args.putString("errorMsg", errorMsg);
            mErrDlgFragment.setArguments(args);
            mErrDlgFragment.setCancelable(false);

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(mErrDlgFragment, "loading");
            // Allowing state loss lets the dialog be added even when the error arrives after the
            // activity state was saved.
            ft.commitAllowingStateLoss();
        }
    }

    private VideoFileInfo getVideoFileInfo(File saveFile) {
        Timber.i("VideoRecordActivity", saveFile.getAbsolutePath());
        VideoFileInfo localVideoFileInfo = new VideoFileInfo();
        // Id and duration are 0 and the item is preselected; the thumbnail is the cover passed to
        // this activity.
        localVideoFileInfo.setFileId(0);
        localVideoFileInfo.setFilePath(saveFile.getAbsolutePath());
        localVideoFileInfo.setFileName(saveFile.getName());
        localVideoFileInfo.setThumbPath(mCoverImagePath);
        localVideoFileInfo.setSelected(true);
        localVideoFileInfo.setDuration(0);
        return localVideoFileInfo;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either code being 291 closes the preview, whatever the editor returns.
        if (resultCode == 291 || requestCode == 291) {
            finish();
        }

    }

    /**
     * Static and public so the framework can recreate the fragment through its no-argument
     * constructor.
     */
    public static class ErrorDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setCancelable(true)
                    .setTitle(getArguments().getString("errorMsg"))
                    .setPositiveButton("确定", (dialog, which) -> {
                        dialog.dismiss();
                        getActivity().finish();
                    });
            AlertDialog ad = builder.create();
            // These later calls override the builder's setCancelable(true), so the dialog closes
            // only through its button, which also finishes the activity.
            ad.setCancelable(false);
            ad.setCanceledOnTouchOutside(false);
            return ad;
        }
    }
}
