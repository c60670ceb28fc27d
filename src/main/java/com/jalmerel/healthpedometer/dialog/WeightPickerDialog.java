package com.jalmerel.healthpedometer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.ui.view.NumberPicker;
import com.jalmerel.healthpedometer.ui.view.ValueChangeListener;
import com.jalmerel.healthpedometer.util.TimeUtil;

/**
 * Dialog with an integer picker and a fraction picker. Confirm reports the values last received
 * through onValueChange.
 */
public class WeightPickerDialog extends Dialog implements android.view.View.OnClickListener,ValueChangeListener
{
	private OnWeightChangeListener weightChangeListener;
	private NumberPicker intPartPicker;
	private NumberPicker fractionPicker;
	private TextView cancelText,confirmText;
	private TextView titleText,unitText;
	private TextView dotText;
	
	/**
	 * Confirm reports these two fields. They change only in onValueChange.
	 */
	private int intPartValue = 10;
	private int fractionValue = 0;


	public WeightPickerDialog(Context context,boolean cancel) 
	{
		
		super(context, R.style.weight_dialog);
		// One flag controls both cancelling with the back key and cancelling by touching outside.
		setCancelable(cancel);
		setCanceledOnTouchOutside(cancel);
		Window window = getWindow();
		WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
		// Width is 95% of the screen width, e.g. 1080 px gives 1026 px.
		windowLayoutParams.width = (int)(context.getResources().getDisplayMetrics().widthPixels * 0.95);
		window.setAttributes(windowLayoutParams);
		initViews();
	}
	
	private void initViews()
	{
		setContentView(R.layout.weight_picker);
		
		intPartPicker = (NumberPicker)findViewById(R.id.int_part_picker);
		intPartPicker.setFocusable(true);
		intPartPicker.setFocusableInTouchMode(true);
		intPartPicker.setOnValueChangedListener(this);
		
		fractionPicker = (NumberPicker)findViewById(R.id.fraction_part_picker);
		fractionPicker.setFocusable(true);
		fractionPicker.setFocusableInTouchMode(true);
		fractionPicker.setOnValueChangedListener(this);
		
		cancelText = (TextView)findViewById(R.id.cancel_txt);
		cancelText.setOnClickListener(this);
		confirmText = (TextView)findViewById(R.id.confirm_txt);
		confirmText.setOnClickListener(this);
		
		titleText = (TextView)findViewById(R.id.title);
		unitText = (TextView)findViewById(R.id.unit);
		
		dotText = (TextView)findViewById(R.id.dot);
		
	}

	private void setTitleAndUnit(String title, String unit)
	{
		// A null title or unit leaves the existing text unchanged.
		if((title != null) && (titleText != null))
		{
			titleText.setText(title);
		}
		if((unit!= null) && (unitText != null))
		{
			unitText.setText(unit);
		}
	}
	/**
	 * 设置初始值
	 * @param tag 1-body weight 2-height 3-birthday
	 */
	public void SetCurrentValue(int tag,int current)
	{
		if(tag == 1)
		{
			setTitleAndUnit("选择体重", "kg");
			intPartPicker.setMaxValue(199);
			intPartPicker.setMinValue(10);
			fractionPicker.setMaxValue(9);
			fractionPicker.setMinValue(0);
			fractionPicker.setVisibility(View.GONE);
			dotText.setVisibility(View.GONE);
			if(current<=199 && current>=10)
			{
				intPartPicker.setValue(current);
			}else
			{			
				intPartPicker.setValue(60);
			}
		}else if(tag == 2)
		{
			setTitleAndUnit("选择身高", "cm");
			intPartPicker.setMaxValue(300);
			intPartPicker.setMinValue(50);
			fractionPicker.setVisibility(View.GONE);
			dotText.setVisibility(View.GONE);
			if(current<=300 && current>=50)
			{
				intPartPicker.setValue(current);
			}else
			{
				intPartPicker.setValue(165);
			}
		}else if(tag == 3)
		{
			setTitleAndUnit("选择出生", "年");
			// v[0] is the upper year bound, so accepted values run from 1930 up to v[0].
			int [] v = TimeUtil.getYearMonthDay(TimeUtil.getTodayTime());
			intPartPicker.setMaxValue(v[0]);
			intPartPicker.setMinValue(1930);
			fractionPicker.setVisibility(View.GONE);
			dotText.setVisibility(View.GONE);
			if(current<=v[0] && current>=1930)
			{
				intPartPicker.setValue(current);
			}else
			{
				intPartPicker.setValue(1992);
			}
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		case R.id.cancel_txt:
			dismiss();
			break;

		case R.id.confirm_txt:
			if(weightChangeListener != null)
			{
				weightChangeListener.onWeightChange(intPartValue, fractionValue);
			}
			dismiss();
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// Both pickers share this listener, so identity decides which field is updated.
		if(picker == intPartPicker)
		{
			intPartValue = newVal;
		}else if(picker == fractionPicker)
		{
			fractionValue = newVal;
		}
		
	}

	public void setOnWeightChangedListener(OnWeightChangeListener weightListener) {
		this.weightChangeListener = weightListener;
	}
}
