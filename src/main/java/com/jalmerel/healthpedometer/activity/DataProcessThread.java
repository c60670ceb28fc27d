/*
 * Works on a raw sync packet off the UI thread. It copies 672 bytes starting at offset 8, doubles
 * the values, saves them, posts the battery icon update and then asks the device to sync its time.
 */
package com.jalmerel.healthpedometer.activity;

class DataProcessThread extends Thread {
	private final byte[] data;
	final BlueToothLEConnectTest connectTest;

	DataProcessThread(BlueToothLEConnectTest blueToothLEConnectTest, byte[] arg0) {
		connectTest=blueToothLEConnectTest;
		data = arg0;
	}

	@Override
	public void run() {

		byte[] cb = new byte[672];
		// data must hold at least 680 bytes, or arraycopy throws.
		System.arraycopy(data, 8, cb, 0, 672);
		short two = (short) 1;
		// double every little-endian 16-bit value pair unless both are 0xFFFF
		for (int i = 0; i < cb.length; i = i + 4) {
			short b2 = (short) ((cb[i] & 0xFF) | ((cb[i + 1] << 8) & 0xFF00));
			short b3 = (short) ((cb[i + 2] & 0xFF) | ((cb[i + 3] << 8) & 0xFF00));
			if (b2 != -1 || b3 != -1) {
				// Example: bytes 0x34 0x12 read as 0x1234, shift to 0x2468 and are written back as
				// 0x68 0x24; any bit shifted past 16 bits is lost.
				b2 = (short) (b2 << two);
				b3 = (short) (b3 << two);
				cb[i] = (byte) (b2 & 0xFF);
				cb[i + 1] = (byte) ((b2 >> 8) & 0xFF);
				cb[i + 2] = (byte) (b3 & 0xFF);
				cb[i + 3] = (byte) ((b3 >> 8) & 0xFF);
			}
		}
		connectTest.saveSyncData(cb, 672);
		connectTest.handler.post(new BatteryImageRunnable(this));
		connectTest.bluetoothLeHelper.syncTime();
	}
}
