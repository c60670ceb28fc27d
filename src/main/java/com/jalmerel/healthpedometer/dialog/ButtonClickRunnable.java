/*
 * Delivers a MessageDialog button press to the matching listener once its delayed post runs. The
 * which argument is the button's view id, not an AlertDialog.BUTTON_* constant; a missing listener
 * or any other id does nothing.
 */
package com.jalmerel.healthpedometer.dialog;

import android.view.View;

import com.jalmerel.healthpedometer.R;

class ButtonClickRunnable implements Runnable {
	final MessageDialog dialog;
	private final View view;

	ButtonClickRunnable(MessageDialog dialog, View view) {
		this.dialog = dialog;
		this.view = view;
	}

	public void run() {
        switch (view.getId()) {
            case R.id.left_btn:
                if (dialog.leftListener != null)
                    dialog.leftListener.onClick(dialog, R.id.left_btn);
                break;
            case R.id.right_btn:
                if (dialog.rightListener != null)
                    dialog.rightListener.onClick(dialog, R.id.right_btn);
                break;
        }
    }
}
