/*
 * A dialog click listener bound to a HealthAnalysisFag whose onClick takes no action on any
 * button.
 */
package com.jalmerel.healthpedometer.fragment;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
	final HealthAnalysisFag fragment;
	EmptyClickListener(HealthAnalysisFag f) {
		fragment = f;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// do nothing
	}
}
