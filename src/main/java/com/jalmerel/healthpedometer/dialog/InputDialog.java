/*
 * Input dialog with a title, a text field and two buttons, drawn in a custom layout. The
 * constructor inflates the layout, fills in title, text and hint, and wires both buttons to
 * onClick. show() then installs that view at five sixths of the screen width. A button press runs
 * its listener first and dismisses afterwards, so the listener can still read getInputText().
 */
package com.jalmerel.healthpedometer.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalmerel.healthpedometer.R;

public class InputDialog extends AlertDialog implements android.view.View.OnClickListener {
	private Context context;
	private View contentView = null;
	private TextView titleView = null;
	private EditText inputView = null;
	private Button leftButton = null;
	private Button rightButton = null;
	/** 提供调用代码获取数据的回调接口，默认为空 */
	private DialogInterface.OnClickListener leftListener = null;
	private DialogInterface.OnClickListener rightListener = null;

	public InputDialog(Context context,String title,String content,String hint) {
		// 替换Android自带的Theme.Dialog
		super(context, R.style.iwdialogStyle);
		this.context =  context;
		LayoutInflater inflater = LayoutInflater.from(this.context);		
		contentView = inflater.inflate(R.layout.dialog_input, null);
		titleView = (TextView)contentView.findViewById(R.id.title_tv);
		titleView.setText(title);
		
		inputView = (EditText)contentView.findViewById(R.id.edit);
		inputView.setText(content);
		inputView.setHint(hint);
		
		leftButton = (Button)contentView.findViewById(R.id.left_btn);
		rightButton = (Button)contentView.findViewById(R.id.right_btn);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		
		setView(inflater.inflate(R.layout.dialog_input, null));
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}

	public EditText getInputEdit(){
		return inputView;
	}
	
	/**
	 * Reads the field's current contents; an empty field yields an empty string.
	 */
	public String getInputText(){
		return inputView.getEditableText().toString();
	}
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.left_btn:
			// The listener gets the button's view id as which, not an AlertDialog.BUTTON_*
			// constant.
			if(leftListener!=null)
				leftListener.onClick(this, R.id.left_btn);
			dismiss();
			break;
		case R.id.right_btn:
			if(rightListener!=null)
				rightListener.onClick(this, R.id.right_btn);
			dismiss();
			break;
		}
	}
	public void setButtonText(String left,String right){
		leftButton.setText(left);
		rightButton.setText(right);
	}
	public void setLeftBtnOnClickListener(DialogInterface.OnClickListener l){
		leftListener = l;
	}
	/**
	 * Unlike the left setter, this also shows the right button for a non-null listener and hides
	 * it for null.
	 */
	public void setRightBtnOnClickListener(DialogInterface.OnClickListener l){
		rightListener = l;
		if(rightListener!=null)
		{
			rightButton.setVisibility(View.VISIBLE);
		}else{
			rightButton.setVisibility(View.GONE);
		}
	}
	@Override
	public void show() {
		super.show();
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);				
		// Five sixths of the display width in pixels, e.g. 1080 * 5 / 6 = 900; integer division
		// drops any remainder.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dm.widthPixels*5/6, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Must come after super.show(), which creates the window content that this call replaces.
		setContentView(contentView,params);
		setCancelable(true);
	}
}
