/*
 * Uploads a local file through the application-wide wantu media service and relays the upload
 * listener events to the Activity that created it, showing a progress dialog while the upload
 * runs. The constructor reads the user id that names the remote directory and keeps the Activity
 * as callback. upload() then starts the task with this object as its listener. The dialog is shown
 * on the first progress event and dismissed on failure or cancel, but not on completion.
 */
package com.garnorio.xiuxianba.util;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.alibaba.sdk.android.media.utils.StringUtils;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.widget.AligatorProgressDialog;

import java.io.File;

public class UploadeWantoUtil implements UploadListener {
	private UploadWantuCallBack uptowantu = null;
	private Activity actt;
	private AligatorProgressDialog progressDialog;
	private int uploadUserId;
	private String mTaskId;
	private static final String TAG = UploadeWantoUtil.class.getSimpleName();

	public UploadeWantoUtil(Activity pActivity) {
		this.actt = pActivity;
		// The listener methods below call uptowantu without a null check, so the Activity passed
		// in must implement UploadWantuCallBack.
		if (pActivity instanceof UploadWantuCallBack) {
			uptowantu = (UploadWantuCallBack) pActivity;
		}
		progressDialog = new AligatorProgressDialog(actt,
				R.style.aligator_progressDialog);
		// Read as an Integer; 0 is used when no user is saved, giving the directory /xiuxianba/0.
		uploadUserId = (Integer) FreebarSharedPreferences.getData(pActivity,
				"userId", 0);
	}

	public void upload(String fileName, String imageToken) {
		// A null or empty path does nothing and fires no callback.
		if (!TextUtils.isEmpty(fileName)) {
			// A random alias gives each upload its own name; e.g. user 42 uploads to /xiuxianba/42
			// as file_ followed by a UUID.
			String wName = "file_" + StringUtils.getUUID();
			File file = new File(fileName);
			UploadOptions options = new UploadOptions.Builder()
					.tag(String.valueOf(SystemClock.elapsedRealtime()))
					.dir("/xiuxianba/" + uploadUserId).aliases(wName).build();
			LogUtil.e("1122",
					String.valueOf(SystemClock.elapsedRealtime()));
			// Without a service the upload is only logged, no listener method runs, and the caller
			// is never notified.
			if (XXBApplication.wantuService != null) {
				mTaskId = XXBApplication.wantuService.upload(file, options,
						this, imageToken);
			} else {
				LogUtil.e("upload_mediaService","XXBApplication.mediaService==null");
			}
		}
	}
	@Override
	public void onUploading(UploadTask uploadTask) {
		// Recreated here because setProgressDialog may have cleared it.
		if(progressDialog==null){
			progressDialog = new AligatorProgressDialog(actt, R.style.aligator_progressDialog);
		}
		Log.e(TAG, "onUploading: ");
		// Progress events repeat, so the dialog is shown and set up only when it is not already
		// showing.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
			progressDialog.setupDialog();
		}
		uptowantu.wantuOnUploading(uploadTask);
	}

	@Override
	public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		uptowantu.wantuOnUploadFailed(uploadTask, failReason);
	}

	@Override
	public void onUploadComplete(UploadTask uploadTask) {
		// Completion does not dismiss the dialog; the callback can reach it through
		// getProgressDialog.
		uptowantu.wantuOnUploadComplete(uploadTask);

	}

	@Override
	public void onUploadCancelled(UploadTask uploadTask) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		uptowantu.wantuOnUploadCancelled(uploadTask);
	}

	public AligatorProgressDialog getProgressDialog() {
		return progressDialog;
	}

	public void setProgressDialog(AligatorProgressDialog progressDialog) {
		this.progressDialog = progressDialog;
	}

	public interface UploadWantuCallBack {
		void wantuOnUploading(UploadTask uploadTask);
		void wantuOnUploadFailed(UploadTask uploadTask, FailReason failReason);
		void wantuOnUploadComplete(UploadTask uploadTask);
		void wantuOnUploadCancelled(UploadTask mTask);
	}
}
