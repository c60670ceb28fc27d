/*
 * Takes text commands from helper.sendQueue one at a time, makes each the pending command, sends
 * it in chunks of at most 20 bytes on notifyCharacteristic through the manager's write queue, and
 * arms a CommandRetryTask 6 s later. Setting running to false stops the loop after the current
 * poll returns.
 */
package com.jalmerel.healthpedometer.bluetoothle;

import android.text.TextUtils;

import com.jalmerel.healthpedometer.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

class CommandWriterThread extends Thread {
    public boolean running = false;
    final BluetoothLeHelper helper;

    CommandWriterThread(BluetoothLeHelper helper) {
        this.helper = helper;
    }

    public void run() {
        running = true;

        try {
            sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        while(running){

            if(helper.sendQueue == null){
                continue;
            }

            try {
                // The 60 s timeout lets the loop recheck running; a null result on timeout is
                // skipped by the isEmpty check.
                String command = helper.sendQueue.poll(60, TimeUnit.SECONDS);

                if(!TextUtils.isEmpty(command)){

                    // Held through the chunk writes and retry scheduling, so a CommandRetryTask
                    // cannot resend or swap pendingCommand midway.
                    synchronized (helper.lock){
                        helper.pendingCommand = new Command(helper,command);


                        byte[] bytes;
                        try{
                            // ISO-8859-1 gives one byte per char for codes 0 to 255; the platform
                            // charset is the fallback.
                            bytes = command.getBytes("ISO-8859-1");
                        }catch(UnsupportedEncodingException e){
                            bytes = command.getBytes();
                        }
                        // Written in chunks of up to 20 bytes; e.g. a 45-byte command sends three
                        // chunks of 20, 20 and 5 bytes.
                        for(int i=0;i<bytes.length;i+=20){
                            byte[] sm=Arrays.copyOfRange(bytes,i,Math.min(i+20,bytes.length));
                            if (helper.notifyCharacteristic.setValue(sm))
                                helper.gattClient.write(helper.notifyCharacteristic);
                        }

                        // Cancels the previous command's retry, so only the newest command is
                        // retried.
                        if(helper.stepTimeout != null)
                            helper.handler.removeCallbacks(helper.stepTimeout);
                        helper.stepTimeout = new CommandRetryTask(helper,helper.pendingCommand.uuid);
                        helper.handler.postDelayed(helper.stepTimeout, 6000);

                        // Resets the attempt count that CommandRetryTask increments, so each new
                        // command starts from 1.
                        helper.uuidMap.put(helper.pendingCommand.uuid, 1);
                        LogUtils.w("BluetoothLeHelper", "write cmd:" + command+"("+ Arrays.toString(bytes)+")");
                    }
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
