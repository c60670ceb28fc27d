/*
 * SyncDataThread decodes the step payload from a type 1 read away from the caller's thread. It
 * then hands the payload to AutoConnector.saveSyncedData and asks the device to sync its time.
 */
package com.jalmerel.service;

class SyncDataThread extends Thread {
	final AutoConnector autoConnector;
	private final byte data[];

	SyncDataThread(AutoConnector syncService, byte[] stepData) {
		autoConnector = syncService;
		data = stepData;
	}

	@Override
	public void run() {
		// Payloads shorter than the 8-byte header plus 672 data bytes are dropped without saving
		// or syncing time.
		if (data == null || data.length < 8 + 672) {
			return;
		}
		byte[] stepDataBytes = new byte[672];
		System.arraycopy(data, 8, stepDataBytes, 0, 672);
		// each record is two little-endian 16-bit values; valid ones are doubled
		for (int byteSize = 0; byteSize < stepDataBytes.length; byteSize += 4) {
			short uint2 = (short) ((0xFF & stepDataBytes[byteSize]) | (0xFF00 & (stepDataBytes[(byteSize + 1)] << 8)));
			short uint2_2 = (short) ((0xFF & stepDataBytes[(byteSize + 2)]) | (0xFF00 & (stepDataBytes[(byteSize + 3)] << 8)));
			// A 4-byte record is left untouched only when both halves are 0xFFFF, which reads as
			// -1. If just one half is -1, that half is also doubled: for example, bytes 05 00 FF
			// FF become 0A 00 FE FF, that is 5 → 10 and -1 → -2.
			if (uint2 != -1 || uint2_2 != -1) {
				int step_qtycache = uint2 << 1;
				step_qtycache &= 0xffffffff;

				int step_qty_2cache = uint2_2 << 1;
				step_qty_2cache &= 0xffffffff;
				uint2 = (short) step_qtycache;
				uint2_2 = (short) step_qty_2cache;

				stepDataBytes[byteSize] = (byte) (uint2 & 0x00ff);
				stepDataBytes[byteSize + 1] = (byte) ((uint2 >> 8) & 0x00ff);
				stepDataBytes[byteSize + 2] = (byte) (uint2_2 & 0x00ff);
				stepDataBytes[byteSize + 3] = (byte) ((uint2_2 >> 8) & 0x00ff);
			}
		}
		// Saving comes before the time sync, and both run on this worker thread.
		autoConnector.saveSyncedData(stepDataBytes, 672);
		autoConnector.bleHelper.syncTime();
	}
}
