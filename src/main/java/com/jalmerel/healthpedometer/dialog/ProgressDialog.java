/*
 * Non-cancelable dialog showing a percentage and a seek bar for a running task. Like
 * LoadingDialog, it keeps its own view outside BaseDialog's contentView, so the base class skips
 * its animations. show() installs the view at four fifths of the screen width. Callers update it
 * through setProgress; dismiss() does nothing while the owning activity is finishing and swallows
 * any exception.
 */
package com.jalmerel.healthpedometer.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalmerel.healthpedometer.R;

public class ProgressDialog extends BaseDialog {

	private Context context3;
	private View contentView3 = null;
	private TextView percentView = null;
	private SeekBar progressBar = null;

	public ProgressDialog(Context context) {
		super(context);
		this.context3 = context;
		setMessage(null);

		LayoutInflater inflater = LayoutInflater.from(this.context3);
		contentView3 = inflater.inflate(R.layout.dialog_progress, null);
		percentView = (TextView) contentView3.findViewById(R.id.dg_progress_textview);
		progressBar = (SeekBar) contentView3.findViewById(R.id.dg_progress_seekbar);
		setCancelable(false);
	}

	/**
	 * Builds and shows in one step; the returned dialog takes the setProgress calls and the final
	 * dismiss().
	 */
	public static ProgressDialog showLoadingDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.show();
		return dialog;
	}

	@Override
	public void dismiss() {
		try {
			if (context3 != null && context3 instanceof Activity) {
				Activity activity = (Activity) context3;
				if (activity.isFinishing() == false) {// 页面未结束时才取消dialog
					super.dismiss();
				}
			} else {
				super.dismiss();
			}
		} catch (Exception e) {

		}
	}

	public void setProgress(int value) {
		if (percentView != null) {
			// Clamps to 0..100: 150 becomes 100 and shows "100%", and -5 becomes 0.
			int val = Math.max(0, Math.min(100, value));
			percentView.setText(String.format("%d", val) + "%");
			progressBar.setProgress(val);
		}
	}

	@Override
	public void show() {
		super.show();
		WindowManager wm = (WindowManager) context3.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setContentView(contentView3, params);
	}
}
