// Stand-in for the danikula videocache library (not served): keeps videos in a cache directory.
// getProxyUrl answers the cached file when a url is cached, else starts caching it in the background
// (telling the url's listeners the percent cached) and answers the url itself; the cache keeps at
// most maxCacheFilesCount files and maxCacheSize bytes, dropping the least recently used.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {

    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "video cache");
        t.setDaemon(true);
        return t;
    });

    private final File cacheRoot;
    private final int maxFiles;
    private final long maxSize;
    private final Map<String, List<CacheListener>> listeners = new HashMap<>();
    private final Set<String> loading = new HashSet<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public HttpProxyCacheServer(Context context) {
        this(new File(context.getCacheDir(), "video-cache"), 0, 512L * 1024 * 1024);
    }

    private HttpProxyCacheServer(File cacheRoot, int maxFiles, long maxSize) {
        this.cacheRoot = cacheRoot;
        this.maxFiles = maxFiles;
        this.maxSize = maxSize;
        cacheRoot.mkdirs();
    }

    public static final class Builder {
        private File cacheRoot;
        private int maxFiles;
        private long maxSize = 512L * 1024 * 1024;

        public Builder(Context context) {
            cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) {
            cacheRoot = file;
            return this;
        }

        public Builder maxCacheFilesCount(int count) {
            maxFiles = count;
            maxSize = 0;
            return this;
        }

        public Builder maxCacheSize(long bytes) {
            maxSize = bytes;
            maxFiles = 0;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheRoot, maxFiles, maxSize);
        }
    }

    private File getCacheFile(String url) {
        String path = Uri.parse(url).getLastPathSegment();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        String extension = dot >= 0 && path.length() - dot <= 5 ? path.substring(dot) : "";
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) name.append(String.format("%02x", b));
            return new File(cacheRoot, name + extension);
        } catch (Exception e) {
            return new File(cacheRoot, String.valueOf(url.hashCode()) + extension);
        }
    }

    public boolean isCached(String url) {
        return getCacheFile(url).exists();
    }

    public String getProxyUrl(String url) {
        File file = getCacheFile(url);
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            notify(url, file, 100);
            return Uri.fromFile(file).toString();
        }
        // The library answers a local proxy url and fills the cache while the player reads through
        // it. This stub instead answers the source url itself and downloads the file separately in
        // the background.
        cache(url, file);
        return url;
    }

    public void registerCacheListener(CacheListener listener, String url) {
        synchronized (listeners) {
            List<CacheListener> list = listeners.get(url);
            if (list == null) listeners.put(url, list = new ArrayList<>());
            if (!list.contains(listener)) list.add(listener);
        }
    }

    public void unregisterCacheListener(CacheListener listener) {
        synchronized (listeners) {
            for (List<CacheListener> list : listeners.values()) list.remove(listener);
        }
    }

    private void notify(String url, File file, int percents) {
        List<CacheListener> list;
        synchronized (listeners) {
            list = listeners.containsKey(url) ? new ArrayList<>(listeners.get(url)) : new ArrayList<>();
        }
        for (CacheListener listener : list) {
            main.post(() -> listener.onCacheAvailable(file, url, percents));
        }
    }

    private void cache(String url, File file) {
        if (!url.startsWith("http")) return;
        synchronized (loading) {
            if (!loading.add(url)) return;
        }
        LOADER.execute(() -> {
            File partial = new File(file.getPath() + ".download");
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                long length = connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                    byte[] buffer = new byte[64 * 1024];
                    long done = 0;
                    int lastPercent = -1;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        int percent = length > 0 ? (int) (done * 100 / length) : 0;
                        if (percent != lastPercent && percent < 100) {
                            lastPercent = percent;
                            notify(url, partial, percent);
                        }
                    }
                }
                if (partial.renameTo(file)) {
                    notify(url, file, 100);
                    trim();
                }
            } catch (Exception e) {
                partial.delete();
            } finally {
                synchronized (loading) {
                    loading.remove(url);
                }
            }
        });
    }

    /** Drops the least recently used files beyond the count or size limit. */
    private void trim() {
        File[] files = cacheRoot.listFiles((dir, name) -> !name.endsWith(".download"));
        if (files == null) return;
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        long total = 0;
        for (int i = 0; i < files.length; i++) {
            total += files[i].length();
            boolean over = (maxFiles > 0 && i >= maxFiles) || (maxSize > 0 && total > maxSize);
            if (over) files[i].delete();
        }
    }
}
