/*
 * Dialog that sits at the bottom of the screen and spans its full width. onCreate applies the
 * bottom animation style, bottom gravity and display-wide width to the window captured at
 * construction. The public setters later adjust that same window's y offset, animation and
 * gravity. The first two constructors make the dialog cancelable by back key and outside touch;
 * the third leaves that to its arguments.
 */
package com.jalmerel.healthpedometer.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalmerel.healthpedometer.R;

public class BottomDialog extends AlertDialog {
	protected Context context;
	protected Window window = getWindow();
	public BottomDialog(Context context) {
		super(context);
		this.context = context;
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	public BottomDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	public BottomDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// window is already assigned at construction, so the setters below can be used before the
		// dialog is shown.
		window.setWindowAnimations(R.style.dialog_bottom);
		//底部弹出
		window.setGravity(Gravity.BOTTOM);
		WindowManager windowManager = window.getWindowManager();
		//设置显示层的属性
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		Display display = windowManager.getDefaultDisplay();
		// Pixel width of the default display, e.g. 1080 on a 1080-pixel-wide screen, so the dialog
		// fills the width with no side margins.
		layoutParams.width = display.getWidth();
		window.setAttributes(layoutParams);
	}
	
	public void setShowAtDownView(View v){
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// With bottom gravity the y offset raises the window from the bottom edge by the view's
		// height, e.g. 120 px for a 120-px-tall view; before layout getHeight() is 0 and the
		// window stays at the edge.
		layoutParams.y = v.getHeight();
		window.setAttributes(layoutParams);
	}
	public void setShowAtY(int y){
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.y = y;
		window.setAttributes(layoutParams);
	}
	public void setWindowAnimations(int animation){
		window.setWindowAnimations(animation);
	}
	public void setGravity(int g){
		window.setGravity(g);
	}
	
}
