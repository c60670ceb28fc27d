/*
 * Holds one activity entry and converts it between JSON forms. fromJsonStr reads a list of entries
 * from an org.json server response, mapping server keys such as giftName and giftId onto these
 * fields. fromGsonStr and toGson turn a single object into a Gson string and back, using the field
 * names themselves as keys.
 */
package com.jalmerel.healthpedometer.domain;

import com.bratemex.android.network.exception.AbsException;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityData extends BaseDomain {

	public int activityId;// 活动id
	public long createTime;// 创建时间
	public long finishTime;// 失效时间
	public String iconUrl;// 活动图片url
	public String title;// 活动标题
	public String sutitle;// 活动副标题
	public String desButton;// 介绍按钮文字
	public String content;// 活动内容
	public int userNum;// 参与人数
	public String commitUrl;// 提交URL





	/**
	 * Never throws. It returns an empty list when code is not 200 or result is absent. If a
	 * JSONException stops the loop partway, the entries parsed before it are still returned.
	 */
	public static ArrayList<ActivityData> fromJsonStr(JSONObject response) {
		ArrayList<ActivityData> activityDatas = new ArrayList<ActivityData>();
		// A missing code defaults to 0 and so takes the same path as any other non-200 value.
		int code = response.optInt("code", 0);
		if (code == 200) {
			try {
				JSONObject result = response.optJSONObject("result");
				if (result == null) {
					String msg = response.optString("msg");
					new AbsException(msg);
					return activityDatas;
				}
				// Unlike result, dataList is required; if it is missing, getJSONArray throws and
				// the method returns the empty list.
				JSONArray jsonArray = result.getJSONArray("dataList");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					ActivityData data = new ActivityData();
					data.iconUrl = obj.optString("httpYulanImg");
					data.createTime = obj.optLong("beginDateTime", 0);
					data.finishTime = obj.optLong("disableDateTime", 0);
					// Absent text fields become null here, while iconUrl falls back to the empty
					// string because optString is called without a default.
					data.title = obj.optString("giftName", null);
					data.sutitle = obj.optString("hintButtonName", null);
					data.desButton = obj.optString("joinButtonName", null);// 介绍按钮文字
					data.content = obj.optString("giftDesc", null);// 活动内容
					data.userNum = obj.optInt("joinMemberCnt", 0);// 参与人数
					data.activityId = obj.optInt("giftId", 0);// 活动id
					activityDatas.add(data);
				}
			} catch (JSONException e) {
				new AbsException(e);
			}
		}
		return activityDatas;
	}

	// gson字符串转为对象
	public static ActivityData fromGsonStr(String gsonStr) {
		Gson gson = new Gson();
		ActivityData activityData = gson.fromJson(gsonStr, ActivityData.class);
		return activityData;
	}
	/**
	 * 对象转gsonStr
	 * 
	 * @return 活动数据的gsonStr
	 */
	public String toGson() {
		Gson gson = new Gson();
		String gsonStr = gson.toJson(this);
		return gsonStr;
	}

}
