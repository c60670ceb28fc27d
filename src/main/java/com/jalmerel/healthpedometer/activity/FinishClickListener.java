/*
 * Dialog button handler that closes the step counter activity, whatever button index is passed.
 */
package com.jalmerel.healthpedometer.activity;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
	final StepCounterActivity activity;
	FinishClickListener(StepCounterActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
