package com.jalmerel.healthpedometer.bluetoothle;

/**
 * Gets link readiness and replies; onDataRead runs on the helper's handler thread.
 */
public interface BleHelperListener {
    /**
     * 连接手环状态
     * @param connected
     *            true:连接成功
     */
    public void onConnected(boolean connected);

    /**
     * 连接手环发来的数据
     * @param cmd the type of the read data.
     * @param data
     *            the read data.
     */
    public void onDataRead(final int cmd, final byte[] data);
}
