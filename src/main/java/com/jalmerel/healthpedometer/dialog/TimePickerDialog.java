package com.jalmerel.healthpedometer.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jalmerel.healthpedometer.R;

/**
 * Shows a TimePicker with a title and two buttons. The left button reports the picked time through
 * OnTimeSetListener, and the right button only closes the dialog.
 */
public class TimePickerDialog extends AlertDialog implements
		View.OnClickListener, TimePicker.OnTimeChangedListener {

	private Button leftButton = null;
	private Button rightButton = null;
	private final TimePicker timePicker;
	private final OnTimeSetListener timeSetListener;
	private View dialogView = null;
	private Context context;
	private int hour;
	private int minute;
	private OnClickListener leftListener = null;
	private OnClickListener rightListener = null;
	private boolean is24Hour;

	/**
	 * @param callBack
	 *            How the parent is notified that the time is set.
	 * @param hourOfDay
	 *            The initial hour.
	 * @param minute
	 *            The initial minute.
	 * @param tag
	 *            是否显示24小时
	 */
	public TimePickerDialog(Context context, String title,
			OnTimeSetListener callBack, int hourOfDay, int minute,
			boolean tag) {
		super(context,R.style.iwdialogStyle);
		this.context = context;
		this.timeSetListener = callBack;
		this.hour = hourOfDay;
		this.minute = minute;
		this.is24Hour = tag;

		// This view is attached in show(), not here, so button text and listeners can be set
		// before the dialog is shown.
		dialogView = LayoutInflater.from(this.context).inflate(
				R.layout.dialog_time, null);

		TextView titleText = (TextView) dialogView.findViewById(R.id.title_tv);
		titleText.setText(title);

		timePicker = (TimePicker) dialogView.findViewById(R.id.timepicker);

		timePicker.setIs24HourView(this.is24Hour);
		timePicker.setCurrentHour(this.hour);
		timePicker.setCurrentMinute(this.minute);
		timePicker.setOnTimeChangedListener(this);

		leftButton = (Button) dialogView.findViewById(R.id.left_btn);
		rightButton = (Button) dialogView.findViewById(R.id.right_btn);

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_btn:
			if (leftListener != null) {
				// The left listener runs before the time callback, and the dialog closes in every
				// case.
				leftListener.onClick(this, R.id.left_btn);
			}
			if (timeSetListener != null) {
				// Clearing focus commits any value still being edited in the picker before the
				// hour and minute are read.
				timePicker.clearFocus();
				timeSetListener.onTimeSet(timePicker,
						timePicker.getCurrentHour(),
						timePicker.getCurrentMinute());
			}
			dismiss();
			break;

		case R.id.right_btn:
			if (rightListener != null) {
				rightListener.onClick(this, R.id.right_btn);
			}
			dismiss();
			break;
		}
	}

	/**
	 * Initialize the state, if a previous state has been restored.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// These keys must match the ones written in onSaveInstanceState. A missing key reads as 0
		// or false.
		int hours = savedInstanceState.getInt("hour");
		int minutes = savedInstanceState.getInt("minute");
		timePicker.setCurrentHour(hours);
		timePicker.setCurrentMinute(minutes);
		timePicker.setIs24HourView(savedInstanceState.getBoolean("is24hour"));
		timePicker.setOnTimeChangedListener(this);
	}

	@Override
	public Bundle onSaveInstanceState() {
		Bundle state = super.onSaveInstanceState();
		state.putInt("hour", timePicker.getCurrentHour());
		state.putInt("minute", timePicker.getCurrentMinute());
		state.putBoolean("is24hour", timePicker.is24HourView());
		return state;

	}

	/**
	 * Left empty on purpose: the time is read from the picker only when the left button is
	 * pressed.
	 */
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

	}

	/**
	 * 按钮文本内容
	 */
	public void setButtonText(String left, String right) {
		leftButton.setText(left);
		rightButton.setText(right);
	}

	public void setLeftBtnOnClickListener(OnClickListener leftBtnOnClickListener) {
		this.leftListener = leftBtnOnClickListener;
	}

	/**
	 * A null listener hides the right button. Visibility changes only when this method is called.
	 */
	public void setRightBtnOnClickListener(
			OnClickListener rightBtnOnClickListener) {
		this.rightListener = rightBtnOnClickListener;
		if (this.rightListener != null) {
			rightButton.setVisibility(View.VISIBLE);
		} else {
			rightButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示对话框
	 */
	@Override
	public void show() {
		// The content view is set after super.show(), and again on every call to show().
		super.show();
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		display.getMetrics(dm);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The minimum width is five sixths of the screen width in integer pixels, e.g. 1080 px
		// gives 900 px.
		dialogView.setMinimumWidth(dm.widthPixels * 5 / 6);
		this.setContentView(dialogView, layoutParams);
		this.setCancelable(true);
	}

	public void updateTime(int hour, int minute) {
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
	}
}
