/*
 * Starts installing a finished update when DownloadManager reports a completed download whose id
 * equals the one saved under "download_id" in the "download_sp" preferences; all other completed
 * downloads are ignored.
 */
package com.dalnetro.skradio.extend.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dalnetro.skradio.utils.UpdateUtil;

/**
 * @描述 下载完成监听器
 */
public class UpdateCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // extra_id是DownloadManager为此下载请求分配的id
        long DownloadId = intent.getLongExtra( DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        SharedPreferences sharedPreferences = context.getSharedPreferences("download_sp", Context.MODE_PRIVATE);
        // The two fallbacks differ (-1 for a missing extra, -99 for a missing stored id), so a
        // broadcast without an id never matches when nothing was stored.
        if(DownloadId==sharedPreferences.getLong("download_id",-99)){
            UpdateUtil.startInstall(context);
        }
    }
}
