package com.lorraro.program.global;

/**
 * 应用内的 AsyncTask：doInBackground 在工作线程，onPreExecute/onPostExecute 在主线程。
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
