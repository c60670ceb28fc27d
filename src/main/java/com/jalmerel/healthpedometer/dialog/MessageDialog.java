/*
 * Prompt dialog with a title, a message and one or two buttons, built on BaseDialog's animated
 * content view. The constructor inflates the layout into contentView, wires both buttons to
 * onClick and hooks a pre-draw listener that centres one-line messages and left-aligns longer
 * ones. A press starts the animated dismissal and posts a ButtonClickRunnable on the base handler,
 * which later calls leftListener or rightListener. Buttons are set up either through setButton
 * with AlertDialog.BUTTON_NEGATIVE and BUTTON_POSITIVE or through the text and listener setters.
 */
package com.jalmerel.healthpedometer.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalmerel.healthpedometer.R;

public class MessageDialog extends BaseDialog {

	protected TextView messageView = null;
	protected TextView titleView = null;
	protected Button leftButton = null;
	protected Button rightButton = null;
	protected View dividerView;
	/**
	 * Kept so show() can re-apply it; only the constructor and setMessage set it.
	 */
	protected CharSequence message = null;
	protected DialogInterface.OnClickListener leftListener = null;
	protected DialogInterface.OnClickListener rightListener = null;

	/**
	 * False until adjustTextGravity has measured the current text; setMsgText clears it so the
	 * next draw measures again.
	 */
	protected  boolean textLaidOut = false;
	public MessageDialog(Context context, CharSequence message, boolean showRightButton) {
		super(context);
		this.message = message;

		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.dialog_prompt, null);
		messageView = (TextView) contentView.findViewById(R.id.text_view);
		titleView = (TextView) contentView.findViewById(R.id.text_title);
		messageView.getViewTreeObserver().addOnPreDrawListener(new MessagePreDrawListener(this));
		dividerView = contentView.findViewById(R.id.mid_dividing_line);
		leftButton = (Button) contentView.findViewById(R.id.left_btn);
		rightButton = (Button) contentView.findViewById(R.id.right_btn);
		// Alpha 100 out of 255 leaves both button backgrounds partly transparent.
		leftButton.getBackground().setAlpha(100);
		rightButton.getBackground().setAlpha(100);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		// The divider is shown and hidden together with the right button.
		if (showRightButton) {
			rightButton.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.VISIBLE);
		} else {
			rightButton.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
		}
		setMsgText(this.message);

		// BaseDialog.show() sets cancelable back to true because contentView is set, so this holds
		// only until the dialog is shown.
		setCancelable(false);
	}

	// 文字能在一行内显示时居中，否则左对齐
	protected void adjustTextGravity()
	{
		// Runs on every pre-draw but measures only once per text change.
		if(textLaidOut==false)
		{
			textLaidOut = true;
			Paint paint = new Paint();
			paint.setTextSize(messageView.getTextSize());
			// Example: a 600 px view with 20 px padding on each side leaves 560; a 400 px message
			// is centred, a 700 px one is left-aligned.
			int onePageWidth = messageView.getWidth() - messageView.getPaddingLeft() - messageView.getPaddingRight();
			int textWidth = (int)paint.measureText(messageView.getText().toString());
			if(textWidth<onePageWidth)
				messageView.setGravity(Gravity.CENTER);
			else
				messageView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		}
	}
	@Override
	public Button getButton(int which) {
		// Maps the AlertDialog button constants to the layout's own buttons; other values fall
		// back to the platform buttons.
		if (which == AlertDialog.BUTTON_NEGATIVE) {
			return leftButton;
		} else if (which == AlertDialog.BUTTON_POSITIVE) {
			return rightButton;
		} else {
			return super.getButton(which);
		}
	}

	public void onClick(View v) {
		// The first dismiss() clears contentView, so presses during the out-animation are ignored
		// and a listener fires only once.
		if (contentView != null) {
			dismiss();

			Runnable run = new ButtonClickRunnable(this, v);
			// The listener runs 310 ms after dismissal starts, on the handler's thread.
			handler.postDelayed(run, 310);
		}

	}

	/**
	 * Gives both buttons the btn_selector text colours.
	 */
	public void setBothFirst() {
		// 设置字体颜色
		ColorStateList csl = getContext().getResources().getColorStateList(R.drawable.btn_selector);
		rightButton.setTextColor(csl);

		ColorStateList csll = getContext().getResources().getColorStateList(R.drawable.btn_selector);
		leftButton.setTextColor(csll);

	}

	/**
	 * Unlike setRightBtnOnClickListener, this does not change the right button's visibility.
	 */
	public void setButton(int i, CharSequence text, DialogInterface.OnClickListener l) {
		if (i == AlertDialog.BUTTON_NEGATIVE) {
			leftButton.setText(text);
			leftListener = l;
		} else if (i == AlertDialog.BUTTON_POSITIVE) {
			rightButton.setText(text);
			rightListener = l;
		} else {
			super.setButton(i, text, l);
		}
	}

	public void setButtonText(String left, String right) {
		leftButton.setText(left);
		rightButton.setText(right);
	}

	public void setLeftBtnOnClickListener(DialogInterface.OnClickListener l) {
		leftListener = l;
	}

	@Override
	public void setMessage(CharSequence message) {
		this.message = message;
		messageView.setText(message);
	}

	/**
	 * Changes only the view; the stored message stays as it was and show() puts it back.
	 */
	public void setMsgText(CharSequence text) {
		textLaidOut = false;
		messageView.setText(text);
	}

	public void setRightBtnOnClickListener(DialogInterface.OnClickListener l) {
		rightListener = l;
		if (rightListener != null) {
			rightButton.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.VISIBLE);
		} else {
			rightButton.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
		}
	}

	/**
	 * The button named first gets the btn_selector colours, the other gets btn_cancel_selector.
	 */
	public void setRightFirst(boolean isRightFirst) {
		if (isRightFirst) {
			// 设置字体颜色
			ColorStateList csl = getContext().getResources().getColorStateList(R.drawable.btn_selector);
			rightButton.setTextColor(csl);

			ColorStateList csll = getContext().getResources().getColorStateList(R.drawable.btn_cancel_selector);
			leftButton.setTextColor(csll);

		} else {
			// 设置字体颜色
			ColorStateList csl = getContext().getResources().getColorStateList(R.drawable.btn_selector);
			leftButton.setTextColor(csl);

			ColorStateList csll = getContext().getResources().getColorStateList(R.drawable.btn_cancel_selector);
			rightButton.setTextColor(csll);
		}
	}

	public void setTitlText(String title){
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	/**
	 * 先调用父类的方法，再设置提示内容
	 */
	@Override
	public void show() {
		// Re-applying the stored message resets textLaidOut, so gravity is measured against the
		// laid-out view on the next draw.
		super.show();
		setMsgText(message);
	}
	
}
