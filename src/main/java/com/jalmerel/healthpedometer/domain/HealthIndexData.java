/*
 * Holds one day of step data: hourly phone counts, per-shoe 96-byte hourly step blocks for offline
 * and real-time shoes, and the day totals. Shoe modules are created lazily and registered on first
 * lookup by id, so the getters add entries as a side effect. The put methods copy a 96-byte block
 * into the module, and getOfflineShoeStep and getRealTimeStep concatenate all modules in map order
 * for callers that need one buffer.
 */
package com.jalmerel.healthpedometer.domain;

import com.google.gson.Gson;
import com.jalmerel.healthpedometer.util.LogUtils;
import com.jalmerel.healthpedometer.util.TimeUtil;

import java.util.HashMap;

/**
 * 健康指数数据
 */
public class HealthIndexData extends BaseDomain {
	private static final long serialVersionUID = 5298681470087627829L;
	private static final String TAG = "HealthIndexData";
	// 数据格式:一天
	public static final int NUM_DAY_MODULE = 7;
	/**
	 * Four bytes per hour over 24 hours gives 96 bytes, the size of every ShoeModule block; the
	 * 7-day forms give 672 and 448.
	 */
	public static final int NUM_24HOUR_DATALEN = 24 * 4 * 1;// 每小时4字节
	public static final int NUM_16HOUR_DATALEN = 16 * 4 * 1;// 每小时4字节
	public static final int NUM_7DAY_24HOUR_DATALEN = NUM_24HOUR_DATALEN * NUM_DAY_MODULE;
	public static final int NUM_7DAY_16HOUR_DATALEN = NUM_16HOUR_DATALEN * NUM_DAY_MODULE;
	public static final int NUM_SHOE_HOUR = 24;
	public static final int NUM_PHONE_HOUR = 24;

	// 模式
	public static final int MODE_OFF_LINE = 1;// 离线
	public static final int MODE_REAL_TIME = 2;// 实时

	// 标记
	public static final int FLAG_PHONE = 0;// 手机
	public static final int FLAG_MODULE = 1;// 搓子模块

	public static final int TAG_VALUE_DEFAULT = 0;// 默认
	public static final int TAG_VALUE_UPLOAD = 1;
	/**
	 * TAG_VALUE_DEFAULT marks data for today; HealthAllData sets TAG_VALUE_UPLOAD for any other
	 * day.
	 */
	public int tag = TAG_VALUE_DEFAULT;

	public short[] combinaArray = new short[24];// 合并的数据
	public int[] stepMobileArray = new int[24];// 从服务器拉取的手机数据
	public short[] stepRunningArray = new short[24];// 从服务器拉取的运动数据
	public byte[] phoneOrshoeInEachHour = new byte[24];
	// 离线鞋数据
	public HashMap<String, ShoeModule> shoeModuleMap = new HashMap<String, ShoeModule>();
	// 实时鞋数据
	public HashMap<String, ShoeModule> realTimeShoeMap = new HashMap<String, ShoeModule>();

	public long time; // 时间戳
	public int healthIndex;// 健康指数
	public int targetStep;
	public int finishStep;
	public float calorie;// 卡路里

	public ShoeModule getOfflineShoe(String shoeId) {
		ShoeModule module = shoeModuleMap.get(shoeId);
		if (module == null) {
			module = new ShoeModule();
			module.id = shoeId;
			shoeModuleMap.put(shoeId, module);
		}
		return module;
	}

	public HashMap<String, ShoeModule> getOfflineShoeData() {
		return shoeModuleMap;
	}

	public int getOfflineShoeNum() {
		return shoeModuleMap.size();
	}

	/**
	 * Blocks are laid out in HashMap iteration order, so with two shoes the second shoe's 96 bytes
	 * start at offset 96; with no shoes the result is empty.
	 */
	public byte[] getOfflineShoeStep() {
		byte[] stepData = new byte[shoeModuleMap.size() * NUM_24HOUR_DATALEN];
		int i = 0;
		for (String key : shoeModuleMap.keySet()) {
			byte[] temp = shoeModuleMap.get(key).stepShoeArray;
			System.arraycopy(temp, 0, stepData, i * NUM_24HOUR_DATALEN, NUM_24HOUR_DATALEN);
			i++;
		}
		return stepData;
	}

	/**
	 * Returns the module's own array, so writing into it changes the stored data, and an unknown
	 * id registers a zero-filled module.
	 */
	public byte[] getOfflineShoeStep(String shoeId) {
		ShoeModule module = shoeModuleMap.get(shoeId);
		if (module == null) {
			module = new ShoeModule();
			module.id = shoeId;
			shoeModuleMap.put(shoeId, module);
		}
		return module.stepShoeArray;
	}

	public ShoeModule getRealTime(String shoeId) {
		ShoeModule module = realTimeShoeMap.get(shoeId);
		if (module == null) {
			module = new ShoeModule();
			module.id = shoeId;
			realTimeShoeMap.put(shoeId, module);
		}
		return module;
	}

	public HashMap<String, ShoeModule> getRealTimeShoeData() {
		return realTimeShoeMap;
	}

	public int getRealTimeShoeNum() {
		return realTimeShoeMap.size();
	}

	public byte[] getRealTimeStep() {
		byte[] stepData = new byte[realTimeShoeMap.size() * NUM_24HOUR_DATALEN];
		int i = 0;
		for (String key : realTimeShoeMap.keySet()) {
			byte[] temp = realTimeShoeMap.get(key).stepShoeArray;
			System.arraycopy(temp, 0, stepData, i * NUM_24HOUR_DATALEN, NUM_24HOUR_DATALEN);
			i++;
		}
		return stepData;
	}

	public byte[] getRealTimeStep(String shoeId) {
		ShoeModule module = realTimeShoeMap.get(shoeId);
		if (module == null) {
			module = new ShoeModule();
			module.id = shoeId;
			realTimeShoeMap.put(shoeId, module);
		}
		return module.stepShoeArray;
	}

	/**
	 * connectCnt counts only when this object's time is today. A null dataPackage leaves the bytes
	 * unchanged but still registers the module, and a non-null one needs at least start + 96
	 * bytes.
	 */
	public void putOfflineShoeModule(String id, byte[] dataPackage, int start) {
		ShoeModule module = shoeModuleMap.get(id);
		if (module == null) {
			module = new ShoeModule();
			module.id = id;
		}
		if(TimeUtil.getTodayTime() == time){
			module.connectCnt++;
		}
		LogUtils.d(TAG, "healthIndexData connectcnt:"+module.connectCnt);
		if (dataPackage != null) {
			System.arraycopy(dataPackage, start, module.stepShoeArray, 0, NUM_24HOUR_DATALEN);
		}
		shoeModuleMap.put(id, module);
	}

	/**
	 * Unlike the offline variant, this always counts a connection and always copies, so
	 * dataPackage must be non-null with at least 96 bytes.
	 */
	public void putRealTimeData(String id, byte[] dataPackage) {
		ShoeModule module = realTimeShoeMap.get(id);
		if (module == null) {
			module = new ShoeModule();
			module.id = id;
		}
		module.connectCnt++;
		System.arraycopy(dataPackage, 0, module.stepShoeArray, 0, NUM_24HOUR_DATALEN);
		realTimeShoeMap.put(id, module);
	}
	
	public String toGSON() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	public static HealthIndexData fromGSON(String jsonHealthIndexData) {
		Gson gson = new Gson();
		return gson.fromJson(jsonHealthIndexData, HealthIndexData.class);
	}

	/**
	 * 单双鞋
	 */
	public static class ShoeModule {
		public String id;
		public byte[] stepShoeArray = new byte[HealthIndexData.NUM_24HOUR_DATALEN]; // 一天24小时的计步
		public int connectCnt;// 连接次数
	}

}
