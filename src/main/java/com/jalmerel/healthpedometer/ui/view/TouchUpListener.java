/*
 * Callback for a touch-up event, receiving the MotionEvent and an integer index.
 */
package com.jalmerel.healthpedometer.ui.view;

import android.view.MotionEvent;

public interface TouchUpListener {
	
	public abstract void onTouchUp(MotionEvent event, int index);

}
