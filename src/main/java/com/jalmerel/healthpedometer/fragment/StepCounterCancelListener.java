/*
 * Dialog click handler with an empty onClick. The click changes nothing in the fragment beyond the
 * dialog's own handling of it.
 */
package com.jalmerel.healthpedometer.fragment;

import android.content.DialogInterface;

class StepCounterCancelListener implements DialogInterface.OnClickListener {
        final StepCounterFragment stepCounterFragment;
        StepCounterCancelListener(StepCounterFragment stepCounterFragment) {
            this.stepCounterFragment = stepCounterFragment;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }
