/*
 * Asks the server for a newer app version and reports the result to an optional OnUpgradeListener.
 * checkAppUpdate stores a background flag that decides whether a progress dialog and toasts
 * appear. The network callback dismisses the dialog and compares the server's version code with
 * the installed one.
 */
package com.lorraro.program.ui.upgrade;

import android.app.Dialog;
import android.content.Context;

import com.lorraro.program.R;
import com.lorraro.program.api.CommonApi;
import com.lorraro.program.data.entity.common.VersionInfo;
import com.lorraro.program.data.entity.common.VersionResponse;
import com.lorraro.program.http.ErrorType;
import com.lorraro.program.http.OnResponseListener;
import com.lorraro.program.utils.CommUtil;
import com.lorraro.program.utils.DialogUtil;
import com.lorraro.program.utils.ToastUtil;

public class UpgradeManager {

	private Context mContext;
	private OnUpgradeListener mOnUpgradeListener;
	private Dialog mProgressDialog;
	/**
	 * When true, the check is silent: no dialog and no toasts, only listener callbacks.
	 */
	private boolean mIsBackground;

	public UpgradeManager(Context context) {
		mContext = context;
	}

	public void checkAppUpdate(boolean isBackground) {
		mIsBackground = isBackground;
		checkVersion();
	}

	public void setOnUpgradeListener(OnUpgradeListener onUpgradeListener) {
		mOnUpgradeListener = onUpgradeListener;
	}

	private void checkVersion() {
		if (!mIsBackground) {
			mProgressDialog = DialogUtil.showProgressDialog(mContext, 0, R.string.checking_version);
		}
		// The listener field is read when the response arrives, so it must be set before then to
		// receive any callback.
		CommonApi.checkVersion(new OnResponseListener<VersionResponse>() {

			@Override
			public void onSuccess(VersionResponse response) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				if (response.isSuccessfull()) {
					try {

						VersionInfo versionInfo = response.getData();
						int newVersionCode = versionInfo.getVersionCode();
						int oldVersionCode = CommUtil.getPackageVersionCode(mContext);
						// Only a strictly higher server code counts as an update; an equal or
						// lower code leads to onNoNewVersion.
						if (newVersionCode > oldVersionCode) {
							if (mOnUpgradeListener != null) {
								mOnUpgradeListener.onUpgrade(versionInfo, versionInfo.getVersionName());
							}
						} else if (newVersionCode <= oldVersionCode) {
							if (!mIsBackground) {
								ToastUtil.showToast(mContext, mContext.getString(R.string.newest_version));
							}
							if (mOnUpgradeListener != null) {
								mOnUpgradeListener.onNoNewVersion();
							}
						}
					}catch (NumberFormatException e){
						// A NumberFormatException while reading the version data is printed, and
						// no listener method is called.
						e.printStackTrace();
					}
				} else {
					// A server-side failure only shows the server's message, and only in the
					// foreground; as with onError, the listener is not called.
					if (!mIsBackground) {
						ToastUtil.showToast(mContext, response.getMessage());
					}
				}
			}

			@Override
			public void onError(ErrorType errorType, String errorMessage) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				if (!mIsBackground) {
					ToastUtil.showToast(mContext, R.string.network_err_info);
				}
			}
		});
	}

	public interface OnUpgradeListener {

		void onUpgrade(VersionInfo versionInfo, String versionName);

		void onNoNewVersion();
	}
}
