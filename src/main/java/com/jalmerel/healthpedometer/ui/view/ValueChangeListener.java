package com.jalmerel.healthpedometer.ui.view;

/**
 * Told when the value of a {@link NumberPicker} changes.
 */
public interface ValueChangeListener {
	public void onValueChange(NumberPicker picker, int oldVal, int newVal);
}
