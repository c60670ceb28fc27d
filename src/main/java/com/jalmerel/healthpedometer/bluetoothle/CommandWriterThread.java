package com.jalmerel.healthpedometer.bluetoothle;

import android.text.TextUtils;

import com.jalmerel.healthpedometer.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Takes command strings from sendQueue, writes each one as the pending command and arms its retry
 * timeout.
 */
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
                // On timeout poll returns null, which isEmpty treats as empty, so the loop wakes
                // every 60 s and rechecks running.
                String command = helper.sendQueue.poll(60, TimeUnit.SECONDS);

                if(!TextUtils.isEmpty(command)){

                    // The retry task holds the same lock, so a resend never interleaves with a new
                    // command.
                    synchronized (helper.lock){
                        helper.pendingCommand = new Command(helper,command);


                        byte[] bytes;
                        try{
                            bytes = command.getBytes("ISO-8859-1");
                        }catch(UnsupportedEncodingException e){
                            bytes = command.getBytes();
                        }
                        // Only whole 20-byte chunks are written; e.g. a 45-byte command sends two
                        // chunks, 40 bytes.
                        for(int i=0;i<(bytes.length/20);i++){
                            byte[] sm=new byte[20];
                            System.arraycopy(bytes,i*20,sm,0,20);
                            if (helper.notifyCharacteristic.setValue(sm))
                                helper.gattClient.write(helper.notifyCharacteristic);
                        }

                        // Cancels the previous command's timeout before arming this one's.
                        if(helper.stepTimeout != null)
                            helper.handler.removeCallbacks(helper.stepTimeout);
                        helper.stepTimeout = new CommandRetryTask(helper,helper.pendingCommand.uuid);
                        helper.handler.postDelayed(helper.stepTimeout, 6000);

                        // Resets this command's retry count to 1.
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
