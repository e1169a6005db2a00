/*
 * Part of the stand-in for com.hjy.http's upload manager (FileUploaderAndDownloader library, not
 * served here): turns an upload's reply body into the object uploadFileSync returns.
 */
package com.hjy.http.upload;

public interface ResponseParser {

    Object parse(String responseBody) throws Exception;
}
