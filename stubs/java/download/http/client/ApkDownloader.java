package download.http.client;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import b.a.a.f.c_2;
import lib.net.http.callback.HttpCallback;

/**
 * Stand-in for the HTTP client library's file downloader. A background thread GETs url into
 * target; with isResume and an existing target of N bytes it asks for "Range: bytes=N-" and appends
 * when the server answers 206 (a 200 rewrites the file from 0). The callback runs on the main
 * thread: onStart, onLoading(total, current) as data arrives and once more at the end with
 * current == total, then onSuccess(target). HTTP status >= 400 or an IOException gives
 * onFailure(exception, status or 0, message). After the handle's stop() no callback follows.
 */
public class ApkDownloader {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public c_2 download(String url, String target, HttpCallback<File> callback) {
        return download(url, target, false, callback);
    }

    public c_2 download(final String url, final String target, final boolean isResume,
            final HttpCallback<File> callback) {
        final c_2 handle = new c_2();
        post(handle, new Runnable() {
            public void run() {
                callback.onStart();
            }
        });
        Thread thread = new Thread(new Runnable() {
            public void run() {
                transfer(url, new File(target), isResume, callback, handle);
            }
        }, "ApkDownloader");
        thread.setDaemon(true);
        thread.start();
        return handle;
    }

    private void transfer(String url, final File file, boolean isResume, final HttpCallback<File> callback,
            c_2 handle) {
        int status = 0;
        HttpURLConnection conn = null;
        try {
            long start = isResume && file.isFile() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            status = conn.getResponseCode();
            if (status >= 400) {
                throw new IOException("HTTP " + status + " " + conn.getResponseMessage() + ": " + url);
            }
            if (status != HttpURLConnection.HTTP_PARTIAL) {
                start = 0;
            }
            long length = conn.getContentLengthLong();
            final long total = length < 0 ? -1 : start + length;
            long current = start;
            long lastReport = 0;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, start > 0);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (handle.isStopped()) {
                        return;
                    }
                    out.write(buffer, 0, read);
                    current += read;
                    long now = System.currentTimeMillis();
                    if (total > 0 && now - lastReport >= 100) {
                        lastReport = now;
                        final long done = current;
                        post(handle, new Runnable() {
                            public void run() {
                                callback.onLoading(total, done);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            final long size = current;
            post(handle, new Runnable() {
                public void run() {
                    callback.onLoading(size, size);
                    callback.onSuccess(file);
                }
            });
        } catch (final IOException e) {
            final int errorNo = status >= 400 ? status : 0;
            post(handle, new Runnable() {
                public void run() {
                    callback.onFailure(e, errorNo, e.getMessage());
                }
            });
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void post(final c_2 handle, final Runnable action) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (!handle.isStopped()) {
                    action.run();
                }
            }
        });
    }
}
