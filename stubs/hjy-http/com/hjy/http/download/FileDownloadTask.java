/*
 * Stand-in for com.hjy.http.download.FileDownloadTask (FileUploaderAndDownloader library, not
 * served here): the download a progress report belongs to.
 */
package com.hjy.http.download;

import java.io.File;

public class FileDownloadTask {

    private final String mId;
    private final String mUrl;
    private final File mStoreFile;

    FileDownloadTask(String id, String url, File storeFile) {
        mId = id;
        mUrl = url;
        mStoreFile = storeFile;
    }

    @Override
    public String toString() {
        return "FileDownloadTask{" + mId + ", " + mUrl + " -> " + mStoreFile + "}";
    }
}
