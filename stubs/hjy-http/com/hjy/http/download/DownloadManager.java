/*
 * Stand-in for com.hjy.http.download.DownloadManager (FileUploaderAndDownloader library), which is
 * not served here. Real work: a blocking GET into the given file with progress reports.
 */
package com.hjy.http.download;

import android.content.Context;

import com.hjy.http.download.listener.OnDownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager {

    private static DownloadManager sInstance;

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    /**
     * Downloads url into cacheFile. Progress is reported about once per percent (every 64 KB when
     * the length is unknown) and once at the end. Returns cacheFile, or null on failure, when no
     * partial file is left behind.
     */
    public File downloadFileSync(File cacheFile, String id, String url, OnDownloadProgressListener listener) {
        FileDownloadTask task = new FileDownloadTask(id, url, cacheFile);
        HttpURLConnection conn = null;
        boolean written = false;
        boolean done = false;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                return null;
            }
            long total = -1;
            String length = conn.getHeaderField("Content-Length");
            if (length != null) {
                try {
                    total = Long.parseLong(length.trim());
                } catch (NumberFormatException ignored) {
                    // unknown length
                }
            }
            long step = total > 0 ? Math.max(1, total / 100) : 64 * 1024;
            File dir = cacheFile.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(cacheFile);
            written = true;
            long current = 0;
            long reported = 0;
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    if (listener != null && current - reported >= step) {
                        reported = current;
                        listener.onProgressUpdate(task, current, total);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (total > 0 && current != total) {
                return null;
            }
            if (listener != null && (reported != current || current == 0)) {
                listener.onProgressUpdate(task, current, total);
            }
            done = true;
            return cacheFile;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (written && !done) {
                cacheFile.delete();
            }
        }
    }
}
