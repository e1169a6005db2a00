/*
 * Runs one HTTP exchange per execute() on a shared thread pool: it reads the login token on the
 * calling thread, sends the request with HttpURLConnection, parses the body with fastjson into the
 * class given to the constructor, and posts the outcome to the main thread through a Handler.
 * Subclasses supply only the method and the body, as GetRequest and FormRequest do. Failures map
 * to ErrorType: a non-200 status to SERVER, any other exception while sending or reading to
 * NETWORK, and an unparseable or null result to PARSE.
 */
package com.lorraro.program.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.BaseHttpResponse;
import com.lorraro.program.data.event.UserInvalidEvent;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.utils.Logger;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步请求基类：execute() 在工作线程发请求，fastjson 解析成 T，在主线程回调 listener。
 * 登录后每个请求都带 header "token"；服务器返回 code 401 时发送 UserInvalidEvent。
 */
public abstract class BaseRequest<T> {

    private static final String TAG = "HttpUtils";
    /**
     * Applied separately to connecting and to each read, so a slow response can take longer than
     * 15 s in total.
     */
    private static final int TIMEOUT = 15 * 1000;
    private static final int CODE_USER_INVALID = 401;

    /**
     * One cached pool for all requests: idle threads are reused, and a new thread is created
     * whenever all are busy.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    protected String mUrl;
    /**
     * The class fastjson parses into; an instance that is a BaseHttpResponse is also checked for
     * the 401 code.
     */
    protected Class<T> mClazz;
    /**
     * May be null, in which case the request still runs and its result is dropped.
     */
    protected OnResponseListener<T> mListener;

    public BaseRequest(String url, Class<T> clazz, OnResponseListener<T> listener) {
        mUrl = url;
        mClazz = clazz;
        mListener = listener;
    }

    /**
     * 请求方式：GET 或 POST
     */
    protected abstract String getMethod();

    /**
     * 请求体，GET 为 null
     */
    protected abstract byte[] getBody();

    /**
     * Starts the request asynchronously and returns at once.
     */
    public void execute() {
        final Map<String, String> headers = new HashMap<>();
        // Read on the calling thread when execute() runs, so a token stored after this call is not
        // sent with this request.
        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        if (userInfo != null && userInfo.getToken() != null) {
            headers.put("token", userInfo.getToken());
        }
        // Bound to the main looper, so the callbacks reach the main thread whichever thread called
        // execute().
        final Handler handler = new Handler(Looper.getMainLooper());
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                perform(headers, handler);
            }
        });
    }

    private void perform(Map<String, String> headers, Handler handler) {
        String respStr;
        try {
            Logger.d(TAG, "url:\n" + mUrl);
            respStr = request(headers);
            Logger.d(TAG, "resp:" + respStr);
        } catch (ServerException e) {
            postError(handler, ErrorType.SERVER, e.getMessage());
            return;
        } catch (Exception e) {
            Logger.d(TAG, "error:" + e);
            postError(handler, ErrorType.NETWORK, e.getMessage());
            return;
        }

        final T response;
        try {
            // fastjson maps JSON keys onto the properties of mClazz; text that is not valid JSON
            // throws here.
            response = JSON.parseObject(respStr, mClazz);
        } catch (Exception e) {
            postError(handler, ErrorType.PARSE, e.getMessage());
            return;
        }
        // fastjson returns null for an empty body, so that case is reported as PARSE instead of
        // reaching onSuccess.
        if (response == null) {
            postError(handler, ErrorType.PARSE, "empty response");
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The 401 here is the code field inside the body, not the HTTP status; an HTTP 401
                // never gets this far and arrives as a SERVER error. The listener still gets
                // onSuccess after the event is posted.
                if (response instanceof BaseHttpResponse
                        && ((BaseHttpResponse) response).getCode() == CODE_USER_INVALID) {
                    // 登录失效
                    EventBus.getDefault().post(new UserInvalidEvent());
                }
                if (mListener != null) {
                    mListener.onSuccess(response);
                }
            }
        });
    }

    private void postError(Handler handler, final ErrorType errorType, final String errorMsg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onError(errorType, errorMsg);
                }
            }
        });
    }

    private String request(Map<String, String> headers) throws IOException {
        // openConnection does not connect yet; the connection opens when the output stream or the
        // response code is first requested.
        HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(getMethod());
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
            byte[] body = getBody();
            // Only a null body skips output; FormRequest always returns an array, even an empty
            // one, so every POST sends the form content type.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream os = conn.getOutputStream();
                os.write(body);
                os.close();
            }
            int status = conn.getResponseCode();
            // Any status other than 200, including other 2xx codes such as 204, counts as a server
            // failure, and the body is not read.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new ServerException("http " + status);
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Collects the whole body before decoding, so a multi-byte UTF-8 character split
            // across two 4096-byte reads still decodes intact.
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            is.close();
            return bos.toString("UTF-8");
        } finally {
            // Runs on success and on every exception path alike, releasing the connection.
            conn.disconnect();
        }
    }

    private static class ServerException extends IOException {
        ServerException(String message) {
            super(message);
        }
    }
}
