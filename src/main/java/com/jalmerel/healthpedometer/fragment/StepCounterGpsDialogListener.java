/*
 * Dialog click handler that calls the fragment's goSettingGpsAct. It ignores which button was
 * pressed, so any button given this listener acts the same.
 */
package com.jalmerel.healthpedometer.fragment;

import android.content.DialogInterface;

class StepCounterGpsDialogListener implements DialogInterface.OnClickListener {
        final StepCounterFragment stepCounterFragment;
        StepCounterGpsDialogListener(StepCounterFragment stepCounterFragment) {
            this.stepCounterFragment = stepCounterFragment;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            stepCounterFragment.goSettingGpsAct();
        }
    }
