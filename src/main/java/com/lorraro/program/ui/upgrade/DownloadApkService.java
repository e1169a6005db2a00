/*
 * Downloads an APK from the start intent's URL into a fixed cache file, shows progress in a custom
 * notification, and starts installation when done. onStart builds the notification. onHandleIntent
 * runs the blocking download and reports progress through publishProgress. All UI work goes
 * through mHandler as messages: progress updates, error toasts, install on success, and a delayed
 * cancel. Every notify and cancel call uses the R.string.app_name resource id as the notification
 * id.
 */
package com.lorraro.program.ui.upgrade;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.hjy.http.download.DownloadManager;
import com.hjy.http.download.FileDownloadTask;
import com.hjy.http.download.listener.OnDownloadProgressListener;
import com.lorraro.program.R;
import com.lorraro.program.global.AppConfig;
import com.lorraro.program.ui.launch.LaunchActivity;
import com.lorraro.program.utils.CommUtil;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.utils.StorageUtils;
import com.lorraro.program.utils.StringUtil;
import com.lorraro.program.utils.ToastUtil;

import java.io.File;

public class DownloadApkService extends IntentService {
	private static final String TAG = "DownloadApkService";
	
	private static final int MSG_CODE_PUBLISH_PROGRESS = 1;
	private static final int MSG_CODE_NETWORK_ERROR = 2;
	private static final int MSG_CODE_DOWNLOAD_FAIL = 3;
	private static final int MSG_CODE_CANCEL_NOTIFICATION = 4;
	private static final int MSG_CODE_SUCCESS = 5;
	
	/**
	 * Time of the last progress message sent, used to allow at most one notification update per
	 * 500 ms; set to the start time when a download begins.
	 */
	private long mTmpTime;

	private Notification mUpdateNotification;

	private NotificationManager mUpdateNotificationMgr;

	/**
	 * Created together with the service, so messages run on the looper of the thread that built
	 * it, not the download thread.
	 */
	private Handler mHandler = new Handler()
	{
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == MSG_CODE_PUBLISH_PROGRESS)
			{
				int progress = msg.arg1;

				Log.d(TAG, "update progress : " + progress);	

				// Example: an arg1 of 25 puts "25%" into the download_progress string and sets the
				// bar to 25 of 100.
				String pro = getString(R.string.download_progress, progress + "%");
				mUpdateNotification.contentView.setTextViewText(R.id.TextView_Download_Msg, pro);
				mUpdateNotification.contentView.setProgressBar(R.id.ProgressBar_Download,
						100, progress, false);

				mUpdateNotificationMgr.notify(R.string.app_name, mUpdateNotification);
			}
			else if (msg.what == MSG_CODE_NETWORK_ERROR)
			{
				ToastUtil.showToast(DownloadApkService.this, R.string.network_err_info);
			}
			else if (msg.what == MSG_CODE_DOWNLOAD_FAIL)
			{
				ToastUtil.showToast(DownloadApkService.this, R.string.download_fail);
			}
			else if (msg.what == MSG_CODE_CANCEL_NOTIFICATION)
			{
				// Queued progress updates are dropped first so none of them re-posts the
				// notification after it is cancelled.
				removeMessages(MSG_CODE_PUBLISH_PROGRESS);

				mUpdateNotificationMgr.cancel(R.string.app_name);
			}
			else if (msg.what == MSG_CODE_SUCCESS)
			{
				File cacheFile = (File) msg.obj;
				Logger.d(TAG, "cacheFile = " + cacheFile.getAbsolutePath());
				// 安装apk
				CommUtil.installApk(DownloadApkService.this, cacheFile);
			}
		}
	};

	public static final String EXTRA_KEY_URL = "download_url";

	public DownloadApkService()
	{
		super("DownloadApk");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);

		mUpdateNotificationMgr = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// A new notification for each start; the handler later updates its custom layout's text
		// and progress bar in place.
		mUpdateNotification = new Notification();
		mUpdateNotification.icon = R.mipmap.ic_launcher;
		mUpdateNotification.tickerText = getString(R.string.start_download);
		mUpdateNotification.when = System.currentTimeMillis();
		RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.apk_download_notification);
		mUpdateNotification.contentView = remoteView;
		mUpdateNotification.contentView.setTextViewText(R.id.TextView_Download_Msg,
				getString(R.string.downloading));
		mUpdateNotification.contentView.setProgressBar(R.id.ProgressBar_Download,
				100, 0, false);
		mUpdateNotification.flags = Notification.FLAG_AUTO_CANCEL;

		Intent i = new Intent(DownloadApkService.this, LaunchActivity.class);
		// The request code comes from the hash of the current time string, so it changes from one
		// start to the next.
		int reqCode = (System.currentTimeMillis() + "").hashCode();
		PendingIntent contentIntent = PendingIntent.getActivity(this, reqCode, i,
				PendingIntent.FLAG_UPDATE_CURRENT);

		mUpdateNotification.contentIntent = contentIntent;

		mUpdateNotificationMgr.notify(R.string.app_name, mUpdateNotification);

		mTmpTime = 0;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		mUpdateNotificationMgr.cancel(R.string.app_name);
	}

	// Will be called asynchronously by Android
	@Override
	protected void onHandleIntent(Intent intent)
	{
		String url = intent.getStringExtra(EXTRA_KEY_URL);
		Logger.d("Download", "apk url = " + url);
		// An empty or missing URL does nothing: no download and no cancel message.
		if (!StringUtil.isEmpty(url))
		{
			mTmpTime = System.currentTimeMillis();
			File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), AppConfig.CACHE_PATH);
			File cacheFile = new File(cacheDir, "tmp_zelu.apk");

			// Any earlier APK at this path is deleted so the download starts from an empty file.
			if (cacheFile.exists())
			{
				cacheFile.delete();
			}

			if (!cacheDir.exists())
			{
				cacheDir.mkdirs();
			}
			// Blocks until the download ends; the service's hashCode string is the task key.
			File file = DownloadManager.getInstance(getApplicationContext())
					.downloadFileSync(cacheFile, hashCode()+"", url, new OnDownloadProgressListener() {
						@Override
						public void onProgressUpdate(FileDownloadTask downloadInfo, long current, long totalSize) {
							// 更新下载进度
							publishProgress(current, totalSize);
						}
					});
			// A null result counts as failure; either way, a delayed message cancels the
			// notification 500 ms later.
			if (file != null)
			{
				Message msg = mHandler.obtainMessage(MSG_CODE_SUCCESS);
				msg.obj = file;
				mHandler.sendMessage(msg);
			}
			else
			{
				// 下载失败回调
				mHandler.sendEmptyMessage(MSG_CODE_DOWNLOAD_FAIL);
			}
			// 取消通知notification
			mHandler.sendEmptyMessageDelayed(MSG_CODE_CANCEL_NOTIFICATION, 500);
		}
	}

	/**
	 * Converts byte counts to a whole percent and posts it only when 500 ms have passed since the
	 * last post or progress has reached 100. Example: 512 of 2048 bytes gives 25. A total of 0 or
	 * less gives 0.
	 */
	public void publishProgress(long currLen, long totalLen)
	{
		Log.d(TAG, "currLen = " + currLen + ", totalLen = " + totalLen);
		int progress = 0;
		if (totalLen > 0)
		{
			progress = (int)((currLen + 0.0f) / totalLen * 100);
		}
		long now = System.currentTimeMillis();

		Log.d(TAG, "time interval : " + (mTmpTime - now));
		// Update notification every 500ms
		if ((now - mTmpTime) >= 500 || progress >= 100)
		{
			mTmpTime = now;

			Message msg = mHandler.obtainMessage(MSG_CODE_PUBLISH_PROGRESS);
			msg.arg1 = progress;
			mHandler.sendMessageDelayed(msg, 0);
		}
	}
}
