/*
 * Turns byte-transfer callbacks into a whole percentage on the progress dialog.
 */
package com.jalmerel.healthpedometer.activity;

import com.bratemex.android.network.UtilClass.GJHttpProgressListener;
import com.bratemex.android.network.base.GJHttpBasePacket;
import com.jalmerel.healthpedometer.dialog.ProgressDialog;

class DownloadProgressListener implements GJHttpProgressListener{
	private final ProgressDialog dialog;
	DownloadProgressListener(ProgressDialog dialog){
		this.dialog = dialog;
	}
	@Override
	public void transferred(int handleId, Object tag, GJHttpBasePacket packet,
			long transfered, long total) {
		// Multiplies by 100 as a long before dividing so the integer division keeps the
		// percentage, e.g. 512 of 2048 bytes gives 51200/2048 = 25.
		final int percentage = (int) (100L * transfered / total);
		dialog.setProgress(percentage);
	}
}
