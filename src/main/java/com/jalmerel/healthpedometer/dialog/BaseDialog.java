/*
 * Base for dialogs that replace the platform dialog look with their own view and animate it in and
 * out. A subclass assigns contentView before show(); show() then installs it at wrap-content size,
 * makes the dialog cancelable by back key and outside touch, and plays the in-animation. dismiss()
 * plays the out-animation and closes the window only when it ends. Subclasses that leave
 * contentView null get a plain show and dismiss.
 */
package com.jalmerel.healthpedometer.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jalmerel.healthpedometer.R;

public abstract class  BaseDialog extends AlertDialog implements View.OnClickListener {
	protected Context context;
	protected View contentView = null;
	/**
	 * Bound to the constructing thread's looper, so posted work runs there; MessageDialog uses it
	 * to deliver button clicks after dismissal has begun.
	 */
	protected Handler handler = new Handler();

	public BaseDialog(Context context) {
		// 替换Android自带的Theme.Dialog
		super(context,R.style.iwdialogStyle);
		getWindow().setGravity(Gravity.CENTER);
		this.context = context;
	}
	@Override
	public void dismiss() {
		if(contentView!=null)
		{
			Animation animOut = AnimationUtils.loadAnimation(context, R.anim.dialog_out);
			
			animOut.setAnimationListener(new Animation.AnimationListener(){
				public void onAnimationEnd(Animation animation) {
					BaseDialog.super.dismiss();
				}
				public void onAnimationRepeat(Animation animation) {													
				}
				public void onAnimationStart(Animation animation) {
				}
			});
			contentView.startAnimation(animOut);
			// Clearing contentView here makes a second dismiss() during the animation close at
			// once, and a later show() on this instance skips the content setup.
			contentView = null;
		}else{
			super.dismiss();
		}
		
	}
	/**
	 * Empty here; subclasses that register this as a click listener override it with their own
	 * handling.
	 */
	public void onClick(View v) {
		
	}
	@Override
	public void show() {
		super.show();
		if(contentView!=null)
		{
			DisplayMetrics dm = new DisplayMetrics();
			((WindowManager)context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);				
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			setContentView(contentView,params);
			setCancelable(true);
			setCanceledOnTouchOutside(true);
			contentView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_in));
		}
	}
}
