package com.jalmerel.healthpedometer.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import com.jalmerel.healthpedometer.Styleable;

/**
 * The platform NumberPicker with a {@link ValueChangeListener}.
 * <p>
 * Unlike the platform picker, a value change made from code (setValue, or setMinValue /
 * setMaxValue clamping the value) is reported to the listener too, so a listener that mirrors the
 * value starts out with the value set from code.
 * <p>
 * Of the Styleable.NumberPicker attributes, solidColor and selectionDividerHeight (API 29+) are
 * applied; the platform picker has no public setter for the others.
 */
public class NumberPicker extends android.widget.NumberPicker {

	private ValueChangeListener valueChangeListener;
	private int solidColor = 0;

	public NumberPicker(Context context) {
		super(context);
		init(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.NumberPicker);
		solidColor = a.getColor(Styleable.NumberPicker_solidColor, 0);
		int dividerHeight = a.getDimensionPixelSize(Styleable.NumberPicker_selectionDividerHeight, -1);
		a.recycle();
		if (dividerHeight >= 0 && Build.VERSION.SDK_INT >= 29) {
			setSelectionDividerHeight(dividerHeight);
		}
		super.setOnValueChangedListener(new ValueForwarder());
	}

	@Override
	public int getSolidColor() {
		return solidColor != 0 ? solidColor : super.getSolidColor();
	}

	public void setOnValueChangedListener(ValueChangeListener listener) {
		valueChangeListener = listener;
	}

	@Override
	public void setValue(int value) {
		int oldValue = getValue();
		super.setValue(value);
		reportChange(oldValue);
	}

	@Override
	public void setMinValue(int minValue) {
		int oldValue = getValue();
		super.setMinValue(minValue);
		reportChange(oldValue);
	}

	@Override
	public void setMaxValue(int maxValue) {
		int oldValue = getValue();
		super.setMaxValue(maxValue);
		reportChange(oldValue);
	}

	private void reportChange(int oldValue) {
		int newValue = getValue();
		if (newValue != oldValue && valueChangeListener != null) {
			valueChangeListener.onValueChange(this, oldValue, newValue);
		}
	}

	/**
	 * Passes the platform picker's own change reports (user scrolling) on to the listener.
	 */
	private final class ValueForwarder implements android.widget.NumberPicker.OnValueChangeListener {
		@Override
		public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
			if (valueChangeListener != null) {
				valueChangeListener.onValueChange(NumberPicker.this, oldVal, newVal);
			}
		}
	}
}
