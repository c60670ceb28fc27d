/*
 * Armed 6 s after a command is written; if that same command is still pending and the link is
 * connected, it resends the command and arms another retry, up to a limit after which it
 * disconnects. Runs under helper.lock, which CommandWriterThread also holds while sending.
 */
package com.jalmerel.healthpedometer.bluetoothle;

import com.jalmerel.healthpedometer.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

class CommandRetryTask implements Runnable{
    private UUID deviceId;
    public boolean clearBuffer;
    final BluetoothLeHelper helper;

    public CommandRetryTask(BluetoothLeHelper helper,UUID uuid){
        this.helper = helper;
        this.clearBuffer = false;
        this.deviceId = uuid;
    }

    /**
     * Sends bytes.length/20 chunks of 20 bytes, e.g. 40 bytes as two writes at offsets 0 and 20,
     * each queued through the manager's write queue.
     */
    private void writeCommand(Command command) {
        byte[] bytes;
        try{
            bytes = helper.pendingCommand.text.getBytes("ISO-8859-1");
        }catch(UnsupportedEncodingException e){
            bytes = helper.pendingCommand.text.getBytes();
        }
        for(int i=0;i<(bytes.length/20);i++){
            byte[] sm=new byte[20];
            System.arraycopy(bytes,i*20,sm,0,20);

            if (helper.notifyCharacteristic.setValue(sm))
                helper.gattClient.write(helper.notifyCharacteristic);
        }

        //set retry async task with 6 sec timeout
        helper.stepTimeout = new CommandRetryTask(helper,helper.pendingCommand.uuid);
        helper.handler.postDelayed(helper.stepTimeout, 6000);
    }

    @Override
    public void run() {
        synchronized (helper.lock) {
            // A task armed for an earlier command does nothing once a newer command is pending.
            if(helper.pendingCommand != null && helper.pendingCommand.uuid.compareTo(deviceId) == 0
                    && helper.gattClient.getConnectionState() == BleConnectionState.BLE_CONNECTED) {

                Integer count = helper.uuidMap.get(helper.pendingCommand.uuid);

                if(clearBuffer){helper.receiveBuffer.clear();}

                // The writer stores 1 and each retry stores one more, so retries reading 1 to 8
                // resend, and the ninth, reading 9, clears all counts and disconnects.
                count = count==null?1:count;
                if(count > 8){
                    helper.uuidMap.clear();
                    helper.disconnect();
                    return;
                }
                helper.uuidMap.put(helper.pendingCommand.uuid, (count + 1));
                writeCommand(helper.pendingCommand);
                LogUtils.w("BluetoothLeHelper", "retry cmd:" + helper.pendingCommand.text);
            }
        }
    }

}
