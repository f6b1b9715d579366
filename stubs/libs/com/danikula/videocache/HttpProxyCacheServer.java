// Stand-in for AndroidVideoCache (not served by Maven Central): getProxyUrl answers the cached copy
// of a media URL once it is fully cached, else the URL itself while a copy is fetched in the
// background into the app's cache folder.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpProxyCacheServer {
    private final File cacheDir;
    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService fetcher = Executors.newSingleThreadExecutor();
    private final Set<String> fetching = new HashSet<>();

    public HttpProxyCacheServer(Context context) {
        // The cache folder has no size cap in this stub, unlike the library, which by default
        // evicts least recently used files once the total passes 512 MB.
        cacheDir = new File(context.getCacheDir(), "video-cache");
        cacheDir.mkdirs();
    }

    public String getProxyUrl(String url) {
        if (url == null || !url.startsWith("http")) {
            return url;
        }
        File cached = new File(cacheDir, md5(url));
        if (cached.exists()) {
            return Uri.fromFile(cached).toString();
        }
        fetch(url, cached);
        return url;
    }

    private synchronized void fetch(String url, File target) {
        if (!fetching.add(url)) {
            return;
        }
        fetcher.execute(() -> {
            File part = new File(target.getPath() + ".download");
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    try (InputStream in = response.body().byteStream()) {
                        Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                    part.renameTo(target);
                }
            } catch (IOException e) {
                part.delete();
            } finally {
                synchronized (this) {
                    fetching.remove(url);
                }
            }
        });
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
