package com.jalmerel;

import com.jalmerel.healthpedometer.util.FileUtil;
import com.jalmerel.healthpedometer.util.LogUtils;
import com.jalmerel.healthpedometer.util.TimeUtil;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes the raw accelerometer samples (x, y, z as the step counter takes them) to a text file in
 * the cache folder, one sample a line, while the debug "save data" mode is on.
 */
class DataWriter {
	private BufferedWriter writer;

	void initData() {
		String path = FileUtil.cacheDir + "stepData_"
				+ TimeUtil.getStringTime(System.currentTimeMillis(), "yyyyMMdd_HHmmss") + ".txt";
		try {
			FileUtil.createFile(path);
			writer = new BufferedWriter(new FileWriter(path));
		} catch (IOException e) {
			LogUtils.e("DataWriter", "open " + path + ": " + e);
		}
	}

	void writeData(int x, int y, int z) {
		if (writer == null) {
			return;
		}
		try {
			writer.write(x + "," + y + "," + z + "\n");
		} catch (IOException e) {
			LogUtils.e("DataWriter", "write: " + e);
		}
	}

	void close() {
		if (writer == null) {
			return;
		}
		try {
			writer.close();
		} catch (IOException e) {
			LogUtils.e("DataWriter", "close: " + e);
		}
		writer = null;
	}
}
