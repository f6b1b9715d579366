/*
 * Dialog that downloads a file over HTTP and shows its progress. doDownload runs the OkHttp call
 * on a new thread, writes the body to fileName.apk, and posts each progress update and the final
 * callback to the main thread through mHandler. mCall is shared with the cancel button, which
 * cancels it so the reading thread fails out of its loop. The AlertDialogClick callbacks run on
 * the main thread, and the dialog does not dismiss itself.
 */
package com.dalnetro.skradio.extend.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载新版本安装包的进度框：doDownload 开始下载并显示进度，完成时 isOk(文件路径)，失败时 Error，
 * 点“取消”停止下载并回调 Cancel
 */
public class ProgressBarDialog extends Dialog {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ProgressBar mProgressBar;
    private final TextView mPercentText;
    private AlertDialogClick mDialogClick;
    private Call mCall;

    public ProgressBarDialog(Context context, int theme) {
        super(context, theme);
        // Must come before setContentView, since a window feature can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText("正在下载新版本");
        root.addView(title);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        root.addView(mProgressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mPercentText = new TextView(context);
        mPercentText.setText("0%");
        root.addView(mPercentText);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCall != null) {
                    mCall.cancel();
                }
                if (mDialogClick != null) {
                    mDialogClick.Cancel();
                }
            }
        });
        root.addView(cancel);
        setContentView(root);
    }

    public void setDialogClick(AlertDialogClick dialogClick) {
        mDialogClick = dialogClick;
    }

    /** Downloads url into the app's files as fileName.apk, showing the progress. */
    public void doDownload(String url, String fileName) {
        // External app files directory, or the internal files directory when external storage is
        // unavailable.
        File dir = getContext().getExternalFilesDir(null);
        if (dir == null) {
            dir = getContext().getFilesDir();
        }
        final File file = new File(dir, fileName + ".apk");
        mCall = new OkHttpClient().newCall(new Request.Builder().url(url).build());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // execute blocks, hence the separate thread; try-with-resources closes the
                // response on every path.
                try (Response response = mCall.execute()) {
                    ResponseBody body = response.body();
                    // A non-2xx status or missing body goes through the same catch as a network
                    // error: the file is deleted and Error is reported.
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length; then no progress is
                    // shown until the final 100.
                    long total = body.contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                // Long arithmetic keeps done * 100 from overflowing: 500,000 of
                                // 2,000,000 bytes gives 25. Each read of up to 8 KB posts one
                                // update.
                                showProgress((int) (done * 100 / total));
                            }
                        }
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showProgress(100);
                            if (mDialogClick != null) {
                                mDialogClick.isOk(file.getAbsolutePath());
                            }
                        }
                    });
                } catch (IOException e) {
                    // A partial file is removed on every failure, including a cancel.
                    file.delete();
                    // A cancelled call ends silently here, since the cancel button has already
                    // called Cancel.
                    if (mCall.isCanceled()) {
                        return;
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mDialogClick != null) {
                                mDialogClick.Error();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Called from the download thread, so the views are touched only inside the posted Runnable.
     */
    private void showProgress(final int percent) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setProgress(percent);
                mPercentText.setText(percent + "%");
            }
        });
    }

    /**
     * Cancel is called from the button even when no download is running.
     */
    public interface AlertDialogClick {
        void Cancel();

        void isOk(String filePath);

        void Error();
    }
}
