/*
 * Completes an APK download that runs behind a progress dialog. Either outcome closes the dialog.
 * A failure runs the optional fallback runnable, and a success passes the downloaded file at
 * filePath to the system package installer through an ACTION_VIEW intent.
 */
package com.jalmerel.healthpedometer.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.dialog.ProgressDialog;
import com.jalmerel.healthpedometer.network.HttpDownloadPacket;

import java.io.File;

class ApkInstallCallback implements GJHttpCallBack<HttpDownloadPacket>{
	private final ProgressDialog dialog;
	private final Runnable failRunnable;
	private final String filePath;
	private final Activity activity;
	
	ApkInstallCallback(ProgressDialog dialog, Runnable failRunnable, String filePath, Activity activity){
		this.dialog = dialog;
		this.failRunnable = failRunnable;
		this.filePath = filePath;
		this.activity = activity;
	}
	@Override
	public void onFail(int handleId, HttpDownloadPacket packet, AbsException exception) {
		// The dialog is dismissed first on both paths, so it never stays on screen after the
		// request ends.
		dialog.dismiss();
		if(failRunnable != null){
			failRunnable.run();
		}
	}

	@Override
	public void onSuccess(int handleId, HttpDownloadPacket packet) {
		dialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		final File f = new File(filePath);
		// A file URI with the APK MIME type makes the view intent resolve to the package
		// installer.
		intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
		activity.startActivity(intent);
	}
}
