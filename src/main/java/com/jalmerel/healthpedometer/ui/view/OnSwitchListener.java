/*
 * Callback told that a view switched, receiving the view, an index and a second integer.
 */
package com.jalmerel.healthpedometer.ui.view;

import android.view.View;

public interface OnSwitchListener {
	public abstract void onSwitched(View view, int index, int po);
}
