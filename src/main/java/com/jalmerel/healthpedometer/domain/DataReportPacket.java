/*
 * Wraps a report record (time, tag and a JSON payload held as a string) and turns it into a Gson
 * string and back, so the payload is nested as text inside the outer JSON.
 */
package com.jalmerel.healthpedometer.domain;

import com.google.gson.Gson;

/**
 * 数据上报包
 * 
 */
public class DataReportPacket extends BaseDomain {

	private static final long serialVersionUID = -7140345808720352086L;
	public long time;// 时间
	public String tag;// 表单名称
	public String gsonStr;// json字符串

	/**
	 * 数据上报包json转字符串
	 */
	public String toGSON() {
		Gson gson = new Gson();
		String gsonStr = gson.toJson(this);
		return gsonStr;

	}

	public static DataReportPacket fromGSON(String jsonStr) {
		Gson gson = new Gson();
		DataReportPacket jsonPacket = gson.fromJson(jsonStr,
				DataReportPacket.class);
		return jsonPacket;
	}

}
