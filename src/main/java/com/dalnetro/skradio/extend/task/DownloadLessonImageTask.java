/*
 * Downloads the picture of each chapter in a list into a local folder on a background thread,
 * skipping files already on disk, and drives a progress bar by chapter count. doInBackground walks
 * the list in order and saves each image by re-encoding it as JPEG or PNG. It publishes the
 * 1-based index after each chapter. onProgressUpdate moves the bar, and onPostExecute passes the
 * overall true or false result to the callback held by the base class.
 */
package com.dalnetro.skradio.extend.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ProgressBar;

import com.dalnetro.skradio.bean.PictureBookLookAudio;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 下载听课图片
 */
public class DownloadLessonImageTask extends AsyncTaskEx {
    private List<PictureBookLookAudio> bookChapters;
    private String bookFilePath;
    private ProgressBar bar;

    public DownloadLessonImageTask(List<PictureBookLookAudio> bookChapters, String bookFilePath, ProgressBar bar) {
        this.bookChapters = bookChapters;
        this.bookFilePath = bookFilePath;
        this.bar = bar;
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            // Any exception stops the whole loop and makes the run return false. Chapters already
            // saved stay on disk.
            for (int i = 0; i < bookChapters.size(); i++) {
                String filePath = bookChapters.get(i).getPicture();
                if (filePath != null && !filePath.equals("")) {
                    String imageName = filePath.substring(filePath.lastIndexOf("/"), filePath.length());
                    String imageType = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
                    String imageFilePath = bookFilePath + imageName;
                    System.out.println(imageName + "---" + imageType + "--" + imageFilePath);
                    File dirFile = new File(bookFilePath);
                    if (!dirFile.exists()) {
                        dirFile.mkdirs();
                    }
                    File myCaptureFile = new File(imageFilePath);
                    // An existing file counts as already downloaded, so a rerun only fetches the
                    // pictures that are still missing.
                    if (myCaptureFile.exists()) {
                        System.out.println("已经存在，不需要下载");
                    } else {
                        URL url = new URL(filePath);
                        Log.v("iii", url.toString());
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        try {
                            // Only the connect timeout is set, at 5000 ms. A non-200 reply is
                            // printed and the chapter is skipped without failing the run.
                            conn.setConnectTimeout(5000);
                            conn.setRequestMethod("GET");
                            if (conn.getResponseCode() == 200) {
                                InputStream is = conn.getInputStream();
                                Bitmap bitmap;
                                try {
                                    bitmap = BitmapFactory.decodeStream(is);
                                } finally {
                                    is.close();
                                }
                                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
                                boolean saved = false;
                                try {
                                    boolean compressed = false;
                                    // Only "jpg" and "png" extensions are written, at quality 80,
                                    // which PNG ignores. Any other type leaves compressed false,
                                    // so the empty file is deleted below.
                                    if ("jpg".equals(imageType)) {
                                        compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                                    } else if ("png".equals(imageType)) {
                                        compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
                                    }
                                    bos.flush();
                                    saved = compressed;
                                } finally {
                                    try {
                                        bos.close();
                                    } finally {
                                        // Deleting the file when saved is false removes a partial
                                        // or empty file, so the exists check above won't treat it
                                        // as done next time.
                                        if (!saved) {
                                            myCaptureFile.delete();
                                        }
                                    }
                                }
                            } else {
                                System.out.println("下载出错了");
                            }
                        } finally {
                            conn.disconnect();
                        }
                    }
                }
                // Progress is published for every chapter, including ones with no picture or
                // already on disk. With 3 chapters the bar receives 1, 2 and 3, ending at the list
                // size.
                publishProgress(i + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // doInBackground returns only true or false, so this cast unboxes that Boolean.
        boolean bool = (boolean) result;
        if (bool) {
            excute.Success(result);
        } else {
            excute.Fail();
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        if (bar != null) {
            bar.setProgress((int) values[0]);
        }
    }
}
