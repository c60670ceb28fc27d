/*
 * Refreshes the adapter of the dialog that owns the DiscoveryReceiver, so the list rows redraw
 * after a device is appended.
 */
package com.jalmerel.healthpedometer.ui.view;

class NotifyDataChangedRunnable implements Runnable {
    final DiscoveryReceiver receiver;

    NotifyDataChangedRunnable(DiscoveryReceiver receiver){
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.dialog.adapter.notifyDataSetChanged();
    }

}
