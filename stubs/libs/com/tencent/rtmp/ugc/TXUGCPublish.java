// Stand-in for Tencent LiteAV UGC's TXUGCPublish (not served by Maven Central). The SDK uploads a video
// and its cover to Tencent's VOD storage with the signature the app server gave. This stand-in
// uploads them with OkHttp to the server stand-in's video storage, System.getProperty("skradio.server")
// + "/vod/upload", which takes only a signature that the live interface gave: one multipart POST per
// file (part "file", plus the signature), answered {"resultCode":"200","data":{"fileUrl":...}}.
// Progress counts the bytes sent of both files; the result (on the main thread) carries both URLs and,
// as videoId, the video's stored name.
package com.tencent.rtmp.ugc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class TXUGCPublish {
    private static final OkHttpClient client = new OkHttpClient();

    private final Handler main = new Handler(Looper.getMainLooper());
    private TXRecordCommon.ITXVideoPublishListener listener;
    private long total;
    private long sent;

    public TXUGCPublish(Context context) {
    }

    public void setListener(TXRecordCommon.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    /** Starts the upload in the background; the listener hears progress and the result. */
    public void publishVideo(TXRecordCommon.TXPublishParam param) {
        new Thread(() -> {
            TXRecordCommon.TXPublishResult result = new TXRecordCommon.TXPublishResult();
            try {
                String server = System.getProperty("skradio.server");
                if (TextUtils.isEmpty(server)) throw new IOException("no upload server");
                File video = new File(param.videoPath);
                File cover = TextUtils.isEmpty(param.coverPath) ? null : new File(param.coverPath);
                if (!video.isFile()) throw new IOException("video file not found: " + param.videoPath);
                if (cover != null && !cover.isFile()) cover = null;
                total = video.length() + (cover == null ? 0 : cover.length());
                sent = 0;
                String url = server + "/vod/upload";
                result.videoURL = upload(url, video, param.signature);
                result.coverURL = cover == null ? "" : upload(url, cover, param.signature);
                result.videoId = result.videoURL.substring(result.videoURL.lastIndexOf('/') + 1);
                result.retCode = 0;
                result.descMsg = "publish success";
            } catch (Exception e) {
                result.retCode = -1;
                result.descMsg = e.getMessage();
            }
            main.post(() -> {
                if (listener != null) listener.onPublishComplete(result);
            });
        }).start();
    }

    /** POSTs one file and returns the URL the server stored it under. */
    private String upload(String url, File file, String signature) throws Exception {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        RequestBody body = new CountingFileBody(MediaType.parse(type != null ? type : "application/octet-stream"), file);
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), body);
        if (signature != null) form.addFormDataPart("signature", signature);
        Request request = new Request.Builder().url(url).post(form.build()).build();
        try (Response response = client.newCall(request).execute()) {
            String text = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + text);
            JSONObject json = new JSONObject(text);
            JSONObject data = json.optJSONObject("data");
            String fileUrl = data == null ? "" : data.optString("fileUrl");
            if (!"200".equals(json.optString("resultCode")) || fileUrl.isEmpty()) {
                throw new IOException(json.optString("resultMsg", text));
            }
            return fileUrl;
        }
    }

    private void progress(long bytes) {
        sent += bytes;
        long uploaded = sent;
        main.post(() -> {
            if (listener != null) listener.onPublishProgress(uploaded, total);
        });
    }

    /** A file body that reports each chunk it writes. */
    private class CountingFileBody extends RequestBody {
        private final MediaType type;
        private final File file;

        CountingFileBody(MediaType type, File file) {
            this.type = type;
            this.file = file;
        }

        @Override
        public MediaType contentType() {
            return type;
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            try (Source source = Okio.source(file)) {
                Buffer buffer = new Buffer();
                long read;
                while ((read = source.read(buffer, 8192)) != -1) {
                    sink.write(buffer, read);
                    progress(read);
                }
            }
        }
    }
}
