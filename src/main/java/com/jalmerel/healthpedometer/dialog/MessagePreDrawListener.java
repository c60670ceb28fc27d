/*
 * Runs MessageDialog.adjustTextGravity before each draw of the message view; returning true lets
 * every draw go ahead.
 */
package com.jalmerel.healthpedometer.dialog;

import android.view.ViewTreeObserver;

class MessagePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final MessageDialog dialog;

    MessagePreDrawListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    public boolean onPreDraw() {
        dialog.adjustTextGravity();
        return true;
    }
}
