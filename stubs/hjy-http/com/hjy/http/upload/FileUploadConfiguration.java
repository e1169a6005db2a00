/*
 * Part of the stand-in for com.hjy.http's upload manager (FileUploaderAndDownloader library, not
 * served here): the settings FileUploadManager.init takes, i.e. the reply parser.
 */
package com.hjy.http.upload;

public class FileUploadConfiguration {

    private final ResponseParser mResponseParser;

    public FileUploadConfiguration(ResponseParser responseParser) {
        mResponseParser = responseParser;
    }

    public ResponseParser getResponseParser() {
        return mResponseParser;
    }
}
