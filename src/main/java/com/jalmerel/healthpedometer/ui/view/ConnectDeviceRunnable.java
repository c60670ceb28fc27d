/*
 * When run, passes a tapped device's address and name to the DeviceListDialog callback's
 * onConnectDevice; DeviceClickListener posts it only after checking that the callback is set.
 */
package com.jalmerel.healthpedometer.ui.view;

class ConnectDeviceRunnable implements Runnable {
    final DeviceClickListener listener;
    private final String address;
    private final String name;


    ConnectDeviceRunnable(DeviceClickListener listener, String address, String name){
        this.listener = listener;
        this.address = address;
        this.name = name;

    }

    @Override
    public void run() {
        listener.dialog.callback.onConnectDevice(address, name);
    }

}
