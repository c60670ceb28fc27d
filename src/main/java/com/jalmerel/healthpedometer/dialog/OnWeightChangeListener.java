package com.jalmerel.healthpedometer.dialog;

/**
 * Receives the integer and fraction picker values when confirm is pressed.
 */
public interface OnWeightChangeListener
{
	public void onWeightChange(int intPart,int fractionPart);
}
