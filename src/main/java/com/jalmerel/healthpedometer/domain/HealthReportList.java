/*
 * Parses one page of weekly reports: the paging counters and each "reportList" entry, turned into
 * a HealthReportResult by HealthReport.createFromHealthReportJson. createFromJson checks the
 * response code and takes the first element of the "result" array. Missing counters read as 0, and
 * a missing list leaves mHealthReports empty.
 */
package com.jalmerel.healthpedometer.domain;

import com.bratemex.android.network.exception.AbsException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthReportList extends BaseDomain {

	private static final long serialVersionUID = -4079573961473042004L;
	public int pageNo;
	public int pageSize;
	public int totalCount;
	public int totalPage;

	public ArrayList<HealthReportResult> mHealthReports = new ArrayList<HealthReportResult>();

	public static HealthReportList createFromHealthReportJson(JSONObject json) throws AbsException {
		try {
			HealthReportList result = new HealthReportList();
			result.pageNo = json.optInt("pageNo");
			result.pageSize = json.optInt("pageSize");
			result.totalCount = json.optInt("totalCount");
			result.totalPage = json.optInt("totalPage");
			JSONArray some = json.optJSONArray("reportList");
			if (some != null) {
				for (int i = 0; i < some.length(); i++) {
					JSONObject temp = some.getJSONObject(i);
					result.mHealthReports.add(HealthReport.createFromHealthReportJson(temp));
				}
			}
			return result;
		} catch (JSONException e) {
			throw new AbsException(e);
		}

	}
	/**
	 * 获取所有周报信息
	 * */
	public static HealthReportList createFromJson(JSONObject json) throws AbsException {
		try {
			int code = json.getInt("code");
			if (code != 200) {
				throw new AbsException(json.getString("msg"));
			}
			return HealthReportList.createFromHealthReportJson(json.getJSONArray("result").getJSONObject(0));
		} catch (JSONException e) {
			throw new AbsException(e);
		}
	}

}
