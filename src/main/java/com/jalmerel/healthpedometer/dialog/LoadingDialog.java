/*
 * Non-cancelable loading dialog with a spinning icon and a message line. It keeps its own inflated
 * view instead of BaseDialog's contentView, so the base show and dismiss take their plain path.
 * show() puts the view into the window at four fifths of the screen width and starts the spin
 * animation; dismiss() stops it. Dismissal is skipped while the owning activity is finishing, and
 * any exception from it is swallowed.
 */
package com.jalmerel.healthpedometer.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmerel.healthpedometer.R;

public class LoadingDialog extends BaseDialog {

	private Context context2;
	private View contentView2 = null;
	public TextView messageView = null;
	private ImageView loadingIcon = null;

	public LoadingDialog(Context context, String message) {
		super(context);
		this.context2 = context;
		setMessage(message);

		LayoutInflater inflater = LayoutInflater.from(this.context2);
		contentView2 = inflater.inflate(R.layout.dialog_loading, null);
		messageView = (TextView) contentView2.findViewById(R.id.text_view);
		loadingIcon = (ImageView) contentView2.findViewById(R.id.loading_circle_iv);
		setMsgText(message);
		setCancelable(false);
	}

	public static LoadingDialog showLoadingDialog(Context context, String message) {
		LoadingDialog dialog = new LoadingDialog(context, message);
		// Builds and shows in one step; keep the returned instance to dismiss it later.
		dialog.show();
		return dialog;
	}

	@Override
	public void dismiss() {
		try {
			loadingIcon.clearAnimation();
			// For an Activity context a finishing activity keeps the window open; other contexts
			// close it directly.
			if (context2 != null && context2 instanceof Activity) {
				Activity activity = (Activity) context2;
				if (activity.isFinishing() == false) {// 页面未结束时才取消dialog
					super.dismiss();
				}
			} else {
				super.dismiss();
			}
		} catch (Exception e) {

		}
	}

	public void setMsgText(String message) {
		// messageView is null only when the layout lacks the text view id, and then the call is
		// ignored.
		if (messageView != null) {
			messageView.setText(message);
		}
	}

	@Override
	public void show() {
		super.show();
		WindowManager wm = (WindowManager) context2.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// e.g. 1080 * 4 / 5 = 864 pixels wide.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setContentView(contentView2, params);
		Animation loadingAnimation = AnimationUtils.loadAnimation(context2, R.anim.dialog_loading);
		loadingIcon.startAnimation(loadingAnimation);
	}
}
