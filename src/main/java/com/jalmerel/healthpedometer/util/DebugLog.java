/*
 * Appends timestamped debug lines to three text files in FileUtil's cache directory: one for
 * auto-connect events, one for step-counter events and one for step-walk events. Each write
 * formats the key, the message and the current local time as "key:msg----time-----". It then
 * appends the line through FileUtil.writeFile, which syncs the file every time.
 */
package com.jalmerel.healthpedometer.util;

public class DebugLog {
	/**
	 * Built once when the class loads. Reading FileUtil.cacheDir triggers FileUtil's static init,
	 * which fills that field first.
	 */
	private final static String STEP_WALK_FILE = FileUtil.cacheDir
			+ "stepWalkDebug.txt";
	private final static String STEP_COUNTER_FILE = FileUtil.cacheDir
			+ "stepCounterDebug.txt";
	private final static String AUTO_CONNECT_FILE = FileUtil.cacheDir
			+ "autoConnectDebug.txt";

	/**
	 * Only the step-walk and step-counter logs are removed; the auto-connect log is kept.
	 */
	public static void clearDebug() {
		FileUtil.deleteFile(STEP_WALK_FILE);
		FileUtil.deleteFile(STEP_COUNTER_FILE);

	}

	public static void writeAutoConnectMessage(String key, String msg) {
		String value = String.format(
				"%s:%s----%s-----\n",
				key,
				msg,
				TimeUtil.getStringTime(System.currentTimeMillis(),
						"yyyy-MM-dd kk:mm:ss"));
		FileUtil.writeFile(AUTO_CONNECT_FILE, value, true);

	}

	public static void writeStepCounterMessage(String key, String msg) {

		String value = String.format(
				"%s:%s----%s-----\n",
				key,
				msg,
				TimeUtil.getStringTime(System.currentTimeMillis(),
						"yyyy-MM-dd kk:mm:ss"));
		FileUtil.writeFile(STEP_COUNTER_FILE, value, true);
	}

	public static void writeStepWalkMessage(String key, String msg) {
		String value = String.format(
				"%s:%s----%s-----\n",
				key,
				msg,
				TimeUtil.getStringTime(System.currentTimeMillis(),
						"yyyy-MM-dd kk:mm:ss"));
		FileUtil.writeFile(STEP_WALK_FILE, value, true);

	}

}
