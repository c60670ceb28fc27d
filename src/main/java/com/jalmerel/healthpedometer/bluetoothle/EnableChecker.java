/*
 * Polls whether Bluetooth has come on after openBluetoothLe asked to enable it, re-posting itself
 * every 2 seconds.
 */
package com.jalmerel.healthpedometer.bluetoothle;

class EnableChecker implements Runnable{
    final BluetoothLeHelper helper;
    public int retries;
    public OnAbleListener listener;

    EnableChecker(BluetoothLeHelper helper){
        this.helper = helper;
        this.retries = 0;
    }

    @Override
    public void run() {

        if(helper.bluetoothHelper != null && helper.bluetoothHelper.isBluetoothOn()){
            if(listener != null){
                listener.onAble(true);
            }
        }
        else{
            // Each failed check adds one to retries, so five checks run, about 10 seconds, before
            // onAble(false) is reported.
            this.retries ++;
            if(this.retries < 5){
                helper.handler.postDelayed(this, 2000);
            }else{
                if(listener != null){
                    listener.onAble(false);
                }
            }
        }

    }
}
