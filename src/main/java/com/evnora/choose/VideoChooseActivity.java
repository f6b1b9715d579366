/*
 * Shows the device's videos in a four-column grid, lets the user confirm one, and opens a preview
 * screen for it along with a saved cover image. The list is read on a background HandlerThread
 * through VideoEditorMgr.getAllVideo and handed back to the UI thread via mMainHandler, which
 * pushes it into the adapter. Loading needs read-external-storage permission; when that is missing
 * on API 23 and up it is requested, and the result callback retries the load. On confirm, the
 * chosen file's video info is read and its cover image is written as a JPEG in an AsyncTask. The
 * preview activity is then started with the video path and cover path.
 */
package com.evnora.choose;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.evnora.bean.VideoFileInfo;
import com.evnora.preview.VideoPreviewActivity;
import com.tencent.rtmp.TXLog;
import com.tencent.rtmp.videoedit.TXVideoEditConstants;
import com.tencent.rtmp.videoedit.TXVideoInfoReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Module:   VideoChooseActivity
 * <p>
 * 列表选择视频
 */
public class VideoChooseActivity extends BaseActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String TAG = VideoChooseActivity.class.getSimpleName();

    private TextView mBackText;                 // 返回
    private RecyclerView mShortVideoRec;        // 视频列表
    private Button mOkButton;
    private TXVideoEditConstants.TXVideoInfo mTXVideoInfo;
    private VideoChooseGridAdapter mAdapter;
    private VideoEditorMgr mEditorMgr;
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private VideoFileInfo mTCVideoFileInfo;
    private TXVideoInfoReader mTXVideoInfoReader;

    /**
     * The no-title request only works before any content is set, so whoever calls this hook has to
     * apply the returned layout after it runs.
     */
    @Override
    public int returnContentId() {
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        //保持屏幕亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //不显示title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //布局文件
        return R.layout.activity_video_choose;
    }

    @Override
    public void find() {

    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        // Order matters here. mHandler must exist before loadVideoList posts to it, and mAdapter
        // must exist before a loaded list reaches mMainHandler.
        initData();
        initViews();
        loadVideoList();
    }

    private void initData() {
        mEditorMgr = VideoEditorMgr.getInstance(this);

        mHandlerThread = new HandlerThread("LoadList");
        mHandlerThread.start();
        // This Handler is bound to the background looper, so Runnables posted to it run off the UI
        // thread.
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    private void initViews() {
        mBackText = (TextView) findViewById(R.id.tv_back);
        mShortVideoRec = (RecyclerView) findViewById(R.id.rec_short_video);
        mOkButton = (Button) findViewById(R.id.btn_ok);
        mBackText.setOnClickListener(this);
        mOkButton.setOnClickListener(this);

        // The grid is four columns wide.
        mShortVideoRec.setLayoutManager(new GridLayoutManager(this, 4));
        mAdapter = new VideoChooseGridAdapter(this);
        mShortVideoRec.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_ok:
                doSelect();
                break;
        }
    }

    private void doSelect() {
        // This is null when nothing is selected; in that case the method only logs and stays on
        // this screen.
        mTCVideoFileInfo = mAdapter.getSingleSelected();

        if (mTCVideoFileInfo == null) {
            TXLog.d(TAG, "select file null");
        } else {
            mTXVideoInfoReader = TXVideoInfoReader.getInstance();
            // If the reader returns null info, createThumbFile does nothing and no preview is
            // opened.
            mTXVideoInfo = mTXVideoInfoReader.getVideoFileInfo(mTCVideoFileInfo.getFilePath());
            createThumbFile(mTXVideoInfo);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked because exactly one permission is requested, and
        // request code 1 is not compared. On denial the grid simply stays empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadVideoList();
        }
    }

    private void loadVideoList() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the background thread, so the media scan does not block the UI.
                    ArrayList<VideoFileInfo> fileInfoArrayList = mEditorMgr.getAllVideo();
                    // The message carries no what code, so mMainHandler treats every message it
                    // receives as a video list.
                    Message msg = new Message();
                    msg.obj = fileInfoArrayList;
                    mMainHandler.sendMessage(msg);
                }
            });
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Built with the no-argument constructor while the activity is being created, so it binds to
     * the main looper and setData runs on the UI thread.
     */
    private Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ArrayList<VideoFileInfo> fileInfoArrayList = (ArrayList<VideoFileInfo>) msg.obj;
            mAdapter.setData(fileInfoArrayList);
        }
    };


    @Override
    protected void onDestroy() {
        // Quitting the looper drops any queued load that has not started yet.
        mHandlerThread.getLooper().quit();
        mHandlerThread.quit();
        // Glide's disk cache clear has to run off the main thread, while clearMemory below has to
        // run on it. That is why the two are split.
        Thread thread = new Thread() {
            @Override
            public void run() {
                Glide.get(VideoChooseActivity.this).clearDiskCache();
            }
        };
        thread.start();
        Glide.get(this).clearMemory();//清理图片缓存
        super.onDestroy();
    }

    private void createThumbFile(TXVideoEditConstants.TXVideoInfo info) {
        if (info != null) {
            AsyncTask<TXVideoEditConstants.TXVideoInfo, String, String> task = new AsyncTask<TXVideoEditConstants.TXVideoInfo, String, String>() {
                @Override
                protected String doInBackground(TXVideoEditConstants.TXVideoInfo... params) {
                    // Example: name "clip.mp4" becomes "clip", giving the folder <external
                    // storage>/txrtmp/clip. With a null name and path "/sdcard/DCIM/a.mp4", the
                    // substring keeps the slash, giving "/a.mp4" and then "/a".
                    String fileName = mTCVideoFileInfo.getFileName();
                    TXLog.d(TAG, "fileName = " + fileName);
                    if (fileName == null) {
                        fileName = mTCVideoFileInfo.getFilePath().substring(mTCVideoFileInfo.getFilePath().lastIndexOf("/"));
                    }
                    if (fileName.lastIndexOf(".") != -1) {
                        fileName = fileName.substring(0, fileName.lastIndexOf("."));
                    }
                    String pathName = Environment.getExternalStorageDirectory() + File.separator + "txrtmp" + File.separator + fileName;
                    File appDir = new File(pathName);
                    if (!appDir.exists()) {
                        appDir.mkdirs();
                    }
                    // Every video uses the same file name, so each one's cover is kept apart only
                    // by its own folder.
                    fileName = "thumbnail.jpg";
                    File file = new File(appDir, fileName);
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(file);
                        // With no cover image the file is still created, but it stays empty.
                        if (params[0].coverImage != null) {
                            params[0].coverImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        }
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // An existing thumbnail path is kept, so in that case the preview gets the old
                    // path instead of the file just written.
                    if (mTCVideoFileInfo.getThumbPath() == null)
                        mTCVideoFileInfo.setThumbPath(file.getAbsolutePath());
                    return null;
                }
                @Override
                protected void onPostExecute(String s) {
                    // onPostExecute runs on the UI thread after doInBackground, so the preview
                    // starts only once the cover file has been written.
                    Intent it = new Intent(VideoChooseActivity.this, VideoPreviewActivity.class);
                    it.putExtra("path", mTCVideoFileInfo.getFilePath());
                    it.putExtra("coverpath", mTCVideoFileInfo.getThumbPath());
                    startActivity(it);
                }
            };
            task.execute(info);
        }
    }
}
