/*
 * Stand-in for com.hjy.http.upload.FileUploadManager (FileUploaderAndDownloader library), which is
 * not served here. Real work: a blocking multipart/form-data POST of the form fields plus the file
 * as part "file"; the reply body goes through the parser given to init.
 */
package com.hjy.http.upload;

import com.hjy.http.HttpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class FileUploadManager {

    private static FileUploadManager sInstance;

    private FileUploadConfiguration mConfiguration;

    private FileUploadManager() {
    }

    public static synchronized FileUploadManager getInstance() {
        if (sInstance == null) {
            sInstance = new FileUploadManager();
        }
        return sInstance;
    }

    public void init(FileUploadConfiguration configuration) {
        mConfiguration = configuration;
    }

    /**
     * Uploads filePath with the form fields to url. Returns what the configured parser makes of
     * the reply body (the body itself with no parser), or null when the file is missing, the
     * request fails, the server answers other than 2xx or the parser throws. The id only names
     * the upload.
     */
    public Object uploadFileSync(Map<String, String> form, String id, String filePath, String mimeType,
                                 String url) {
        File file = filePath == null ? null : new File(filePath);
        if (file == null || !file.isFile()) {
            return null;
        }
        String boundary = "----upload" + System.currentTimeMillis();
        HttpURLConnection conn = null;
        String body;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setChunkedStreamingMode(8192);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = conn.getOutputStream();
            if (form != null) {
                for (Map.Entry<String, String> field : form.entrySet()) {
                    if (field.getValue() == null) {
                        continue;
                    }
                    write(out, "--" + boundary + "\r\n"
                            + "Content-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n"
                            + field.getValue() + "\r\n");
                }
            }
            write(out, "--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                    + "Content-Type: " + (mimeType != null ? mimeType : "application/octet-stream")
                    + "\r\n\r\n");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            write(out, "\r\n--" + boundary + "--\r\n");
            out.close();
            body = HttpUtil.readBody(conn);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (body == null) {
            return null;
        }
        if (mConfiguration == null || mConfiguration.getResponseParser() == null) {
            return body;
        }
        try {
            return mConfiguration.getResponseParser().parse(body);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }
}
