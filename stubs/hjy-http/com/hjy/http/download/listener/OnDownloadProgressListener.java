/*
 * Stand-in for com.hjy.http.download.listener.OnDownloadProgressListener (FileUploaderAndDownloader
 * library, not served here): download progress, total -1 when the server names no length.
 */
package com.hjy.http.download.listener;

import com.hjy.http.download.FileDownloadTask;

public interface OnDownloadProgressListener {

    void onProgressUpdate(FileDownloadTask task, long current, long total);
}
