/*
 * Builds a HealthAllData holding one day's HealthIndexData from a server health response.
 * createFromJson(String) parses the text and createFromJson(JSONObject) checks the status code;
 * both then hand the "result" object to createFromHealthAllDataJson. createFromJsonAllDatas does
 * the same for every dated key in a multi-day result. createFromHealthAllDataJson fills hourly
 * phone steps and per-shoe packed byte arrays, then asks StepDetector for the day's step total,
 * health index and calorie. fromGSON and toGSON store and restore the whole object with Gson.
 */
package com.jalmerel.healthpedometer.domain;

import com.bratemex.android.network.exception.AbsException;
import com.google.gson.Gson;
import com.jalmerel.StepDetector;
import com.jalmerel.healthpedometer.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthAllData extends BaseDomain {
	private static final long serialVersionUID = 3605003418354707831L;
	public HealthIndexData mHealthIndexData;

	/**
	 * Read order matters: the hourly arrays and shoe modules must be filled before StepDetector is
	 * called at the end, because the final finishStep, healthIndex and calorie are computed from
	 * them. Any JSONException, such as a shoe entry without "type", comes back wrapped in
	 * AbsException.
	 */
	public static HealthAllData createFromHealthAllDataJson(JSONObject json, long dataTime) throws AbsException {
		try {
			HealthAllData healthAllData = new HealthAllData();
			StepDetector stepDetector = new StepDetector();
			JSONObject healthJson = json.optJSONObject("health");
			JSONArray mobileDataArray = json.optJSONArray("phone");
			JSONArray shoeDataArray = json.optJSONArray("shoe");
			JSONArray demoDataArray = json.optJSONArray("demo");
			HealthIndexData shangchuanHealthIndexData = new HealthIndexData();
			// Only a dataTime exactly equal to TimeUtil.getTodayTime() gets TAG_VALUE_DEFAULT;
			// every other day is tagged TAG_VALUE_UPLOAD.
			if (TimeUtil.getTodayTime() == dataTime) {
				shangchuanHealthIndexData.tag = HealthIndexData.TAG_VALUE_DEFAULT;
			} else {
				shangchuanHealthIndexData.tag = HealthIndexData.TAG_VALUE_UPLOAD;
			}
			healthAllData.mHealthIndexData = shangchuanHealthIndexData;
			shangchuanHealthIndexData.time = dataTime;
			shangchuanHealthIndexData.targetStep = stepDetector.calcGoalSteps(UserInfo.getInstance());
			// 步数
			if (healthJson != null) {
				// These values are provisional: finishStep and calorie are replaced after the shoe
				// data is merged, and healthIndex is kept only if it beats the computed one.
				shangchuanHealthIndexData.finishStep = healthJson.optInt("stepCount");
				shangchuanHealthIndexData.healthIndex = healthJson.optInt("healthIndex");
				shangchuanHealthIndexData.calorie = stepDetector.calcStepCalorie(shangchuanHealthIndexData.finishStep, UserInfo.getInstance(), 0);
			}

			// mobile
			JSONObject netJSONObject = null;
			// "phone" may come as an array, whose first element is used, or as a single object.
			// optJSONArray returns null for a non-array, which falls through to optJSONObject.
			if (mobileDataArray != null && mobileDataArray.length() > 0) {
				netJSONObject = mobileDataArray.getJSONObject(0);
			} else {
				netJSONObject = json.optJSONObject("phone");
			}
			if (netJSONObject != null) {
				for (int j = 0; j < shangchuanHealthIndexData.stepMobileArray.length; j++) {
					// Keys run "data0" to "data23", one per hour; a missing key gives 0.
					int value = netJSONObject.optInt(String.format("data%d", j));
					shangchuanHealthIndexData.stepMobileArray[j] = value;
				}
			}
			// 离线鞋数据
			if (shoeDataArray != null) {
				HashMap<String, JSONObject> shoeNormalMap = new HashMap<String, JSONObject>();
				HashMap<String, JSONObject> shoeDemoMap = new HashMap<String, JSONObject>();
				JSONObject dataJSONObject = null;
				for (int j = 0; j < shoeDataArray.length(); j++) {
					dataJSONObject = shoeDataArray.getJSONObject(j);
					// Entries without "shoeNo" are skipped. Type 0 is a normal-shoe record and any
					// other type a running-shoe record; a later entry with the same shoe and kind
					// replaces the earlier one.
					String shoeNo = dataJSONObject.optString("shoeNo", null);
					if (shoeNo != null) {
						if (dataJSONObject.getInt("type") == 0) {
							shoeNormalMap.put(shoeNo, dataJSONObject);
						} else {
							// 跑鞋数据
							shoeDemoMap.put(shoeNo, dataJSONObject);
						}
					}
				}
				// Union of shoe ids from both maps, each id once, so a shoe with only one kind of
				// record still gets a module, with the missing kind read as zeros.
				ArrayList<String> shoeKeys = new ArrayList<String>();
				for (String key : shoeNormalMap.keySet()) {
					if (!shoeKeys.contains(key)) {
						shoeKeys.add(key);
					}
				}
				for (String key : shoeDemoMap.keySet()) {
					if (!shoeKeys.contains(key)) {
						shoeKeys.add(key);
					}
				}
				// 到了这里,shoeKeys就是所有的鞋的id
				for (String shoeId : shoeKeys) {
					short[] normalShoeSteps = new short[HealthIndexData.NUM_SHOE_HOUR];
					JSONObject temp;
					temp = shoeNormalMap.get(shoeId);// 正常鞋
					// An empty object makes every optInt below fall back to 0.
					if (temp == null) {
						temp = new JSONObject();
					}
					for (int j = 0; j < normalShoeSteps.length; j++) {
						// The cast keeps the low 16 bits, so 70000 would become 4464.
						short value = (short) temp.optInt(String.format("data%d", j), 0);
						normalShoeSteps[j] = value;
					}

					temp = shoeDemoMap.get(shoeId);// 跑鞋
					if (temp == null) {
						temp = new JSONObject();
					}
					for (int j = 0; j < normalShoeSteps.length; j++) {
						short value = (short) temp.optInt(String.format("data%d", j), 0);
						// stepRunningArray is a shared field of the day object, so after the loop
						// it holds the running hours of the last shoe processed.
						shangchuanHealthIndexData.stepRunningArray[j] = value;
					}
					// 整合到模型中
					// 获取离线该鞋的数据
					HealthIndexData.ShoeModule offlineModule = shangchuanHealthIndexData.getOfflineShoe(shoeId);
					int j = 0;
					// Each hour takes 4 bytes, little-endian: normal steps in bytes 0-1, running
					// steps in bytes 2-3. For hour 5 with 300 normal steps (0x012C), byte 20 is
					// 0x2C and byte 21 is 0x01.
					for (int i = 0; i < offlineModule.stepShoeArray.length; i += 4) {
						offlineModule.stepShoeArray[i + 3] = (byte) ((shangchuanHealthIndexData.stepRunningArray[j] >> 8) & 0xFF);
						offlineModule.stepShoeArray[i + 2] = (byte) (shangchuanHealthIndexData.stepRunningArray[j] & 0xFF);

						offlineModule.stepShoeArray[i + 1] = (byte) ((normalShoeSteps[j] >> 8) & 0xFF);
						offlineModule.stepShoeArray[i + 0] = (byte) (normalShoeSteps[j] & 0xFF);
						j++;
					}
					shangchuanHealthIndexData.getOfflineShoeData().put(shoeId, offlineModule);
				}
			}
			// 实时鞋数据
			if (demoDataArray != null) {
				HashMap<String, JSONObject> shoeNormalMap = new HashMap<String, JSONObject>();
				HashMap<String, JSONObject> shoeDemoMap = new HashMap<String, JSONObject>();
				JSONObject dataJSONObject = null;
				for (int j = 0; j < demoDataArray.length(); j++) {
					dataJSONObject = demoDataArray.getJSONObject(j);
					String shoeNo = dataJSONObject.optString("shoeNo", null);
					if (shoeNo != null) {
						if (dataJSONObject.getInt("type") == 0) {
							shoeNormalMap.put(shoeNo, dataJSONObject);
						} else {
							// 跑鞋数据
							shoeDemoMap.put(shoeNo, dataJSONObject);
						}
					}
				}
				ArrayList<String> shoeKeys = new ArrayList<String>();
				for (String key : shoeNormalMap.keySet()) {
					if (!shoeKeys.contains(key)) {
						shoeKeys.add(key);
					}
				}
				for (String key : shoeDemoMap.keySet()) {
					if (!shoeKeys.contains(key)) {
						shoeKeys.add(key);
					}
				}
				// 到了这里,shoeKeys就是所有的鞋的id
				for (String shoeId : shoeKeys) {
					// Both arrays start at zero, so the += below gives the same result as plain
					// assignment.
					short[] runningShoeSteps = new short[HealthIndexData.NUM_SHOE_HOUR];
					short[] normalShoeSteps = new short[HealthIndexData.NUM_SHOE_HOUR];
					JSONObject temp;
					temp = shoeNormalMap.get(shoeId);// 正常鞋
					if (temp == null) {
						temp = new JSONObject();
					}
					// 整合到模型中
					for (int j = 0; j < normalShoeSteps.length; j++) {
						int value = temp.optInt(String.format("data%d", j));
						normalShoeSteps[j] += (short) value;
					}
					temp = shoeDemoMap.get(shoeId);// 跑鞋
					if (temp == null) {
						temp = new JSONObject();
					}
					for (int j = 0; j < normalShoeSteps.length; j++) {
						int value = temp.optInt(String.format("data%d", j));
						runningShoeSteps[j] += (short) value;
					}
					// 实时数据
					HealthIndexData.ShoeModule realTimeModule = shangchuanHealthIndexData.getRealTime(shoeId);
					int j = 0;
					// The real-time layout puts running steps in bytes 0-1 and normal steps in
					// bytes 2-3 of each hour, the opposite order from the offline modules above.
					for (int i = 0; i < realTimeModule.stepShoeArray.length; i += 4) {
						realTimeModule.stepShoeArray[i + 1] += (byte) ((runningShoeSteps[j] >> 8) & 0xFF);
						realTimeModule.stepShoeArray[i] += (byte) (runningShoeSteps[j] & 0xFF);

						realTimeModule.stepShoeArray[i + 3] += (byte) ((normalShoeSteps[j] >> 8) & 0xFF);
						realTimeModule.stepShoeArray[i + 2] += (byte) (normalShoeSteps[j] & 0xFF);
						j++;
					}
					// 整合
					shangchuanHealthIndexData.getRealTimeShoeData().put(shoeId, realTimeModule);
				}
			}
			// The step total comes from the phone hours plus all offline shoe modules concatenated
			// into 96-byte blocks; real-time modules are not passed in.
			shangchuanHealthIndexData.finishStep = stepDetector.synModuleStepData(shangchuanHealthIndexData.stepMobileArray, shangchuanHealthIndexData.getOfflineShoeStep(),
					86399, shangchuanHealthIndexData, 0);
			int nHealthIndex = stepDetector.getDayHealthIndex(shangchuanHealthIndexData, UserInfo.getInstance());
			// The larger index wins: a server value of 60 against a computed 72 gives 72.
			if (shangchuanHealthIndexData.healthIndex < nHealthIndex) {
				shangchuanHealthIndexData.healthIndex = nHealthIndex;
			}
			shangchuanHealthIndexData.calorie = stepDetector.calcStepCalorie(shangchuanHealthIndexData.finishStep, UserInfo.getInstance(), 0);
			return healthAllData;
		} catch (JSONException e) {
			throw new AbsException(e);
		}
	}

	public static HealthAllData createFromJson(String jsonStr,long dataTime) throws AbsException {
		try {
			JSONObject json = new JSONObject(jsonStr);
			return createFromJson(json,dataTime);
		} catch (JSONException e) {
			throw new AbsException(e);
		}
	}

	public static HealthAllData createFromJson(JSONObject json,long dataTime) throws AbsException {
		try {
			int code = json.getInt("code");
			if (code != 200) {
				throw new AbsException(json.getString("msg"));
			}
			JSONObject healthResJson = json.getJSONObject("result");
			return createFromHealthAllDataJson(healthResJson,dataTime);
		} catch (JSONException e) {
			throw new AbsException(e);
		}

	}
	
	/**
	 * Only result keys containing "-" are read, parsed with the pattern yyyy-MM-dd as that entry's
	 * day. The list follows the order of names() and is empty when result has no keys.
	 */
	public static ArrayList<HealthAllData> createFromJsonAllDatas(JSONObject json) throws AbsException {
		try {
			int code = json.getInt("code");
			if (code != 200) {
				throw new AbsException(json.getString("msg"));
			}
			ArrayList<HealthAllData> list = new ArrayList<HealthAllData>();
			JSONObject resultJson = json.getJSONObject("result");
			JSONArray array = resultJson.names();
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					String timeStr = array.getString(i);
					if(timeStr.contains("-")){
						list.add(createFromHealthAllDataJson(resultJson.getJSONObject(timeStr), TimeUtil.getLongTime(timeStr, "yyyy-MM-dd")));
					}
				}
			}
			return list;
		} catch (JSONException e) {
			throw new AbsException(e);
		}
		
	}
	
	public static HealthAllData fromGSON(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, HealthAllData.class);
	}
	
	public String toGSON() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
