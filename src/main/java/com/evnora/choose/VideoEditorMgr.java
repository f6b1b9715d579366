/*
 * Reads the device's video entries from the external media store, newest added first. Each row
 * that names a readable, non-empty file whose name ends in ".mp4" becomes a VideoFileInfo with id,
 * path, name and duration. One instance is kept per process, built from the application context so
 * that it holds no activity.
 */
package com.evnora.choose;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.evnora.bean.VideoFileInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * Finds the local videos a short video can be made from: the readable, non-empty .mp4 files of
 * the media store, newest first.
 */
public class VideoEditorMgr {

    /**
     * Created lazily by getInstance; that method is synchronized so two threads cannot each build
     * one.
     */
    private static VideoEditorMgr instance;

    private final ContentResolver contentResolver;

    private VideoEditorMgr(Context context) {
        contentResolver = context.getApplicationContext().getContentResolver();
    }

    public static synchronized VideoEditorMgr getInstance(Context context) {
        if (instance == null) {
            instance = new VideoEditorMgr(context);
        }
        return instance;
    }

    /**
     * Queries the media store; call it off the main thread.
     */
    public ArrayList<VideoFileInfo> getAllVideo() {
        ArrayList<VideoFileInfo> videos = new ArrayList<>();
        // Only the columns read below are requested; DATE_ADDED is used only for the sort order
        // and is never read.
        String[] columns = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION
        };
        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        // A null cursor yields an empty list rather than an exception.
        if (cursor == null) {
            return videos;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                // The extension test is case-sensitive, so a file named "clip.MP4" is skipped.
                if (path == null || name == null || !name.endsWith(".mp4")) {
                    continue;
                }
                File file = new File(path);
                // Leaves out entries whose file can no longer be read, for example because it was
                // deleted after indexing, and entries whose file is empty.
                if (!file.canRead() || file.length() == 0) {
                    continue;
                }
                VideoFileInfo info = new VideoFileInfo();
                info.setFileId(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
                info.setFilePath(path);
                info.setFileName(name);
                info.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
                info.setSelected(false);
                videos.add(info);
            }
        } finally {
            // Closing in finally means an exception from a column lookup cannot leak the cursor.
            cursor.close();
        }
        return videos;
    }
}
