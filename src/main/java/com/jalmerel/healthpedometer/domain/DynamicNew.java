/*
 * Models one notification entry about a dynamic, either a comment or a praise as told by type.
 * createFromJson reads a list response and calls createFromDynamicNewJson for each entry, throwing
 * AbsException instead of returning an empty list.
 */
package com.jalmerel.healthpedometer.domain;

import com.bratemex.android.network.exception.AbsException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicNew extends BaseDomain {

	/**
	 * Possible values of the type field.
	 */
	public static final int DYNAMICNEW_TYPE_UNKNOW = 0;
	public static final int DYNAMICNEW_TYPE_COMMENT = 1;
	public static final int DYNAMICNEW_TYPE_PRAISE = 2;

	private static final long serialVersionUID = 1396887720801831574L;
	public int commentPraseId;//评论id 
	public String headUrl;
	public long createTime;
	public int dynamicId;//动态id 
	public String content;//评论内容 
	public int memberId;
	public String nickName;
	public String strCreateTime;
	public int type;// 1：评论，2：点赞，0：未知

	public DynamicNew() {
		super();
	}

	/**
	 * 单个实体转换
	 */
	public static DynamicNew createFromDynamicNewJson(JSONObject dynamicNewJson)
			throws AbsException {
		try {
			DynamicNew newdynamic = new DynamicNew();
			// Every field except type is optional, falling back to 0 or "". A missing type throws,
			// and that surfaces as AbsException.
			newdynamic.commentPraseId = (dynamicNewJson
					.optInt("commentPraseId"));
			newdynamic.headUrl = dynamicNewJson.optString("headImageUrl");
			newdynamic.createTime = (dynamicNewJson.optLong("createTime"));
			newdynamic.dynamicId = (dynamicNewJson.optInt("dynamicId"));
			newdynamic.content = dynamicNewJson.optString("content");
			newdynamic.memberId = (dynamicNewJson.optInt("memberId"));
			newdynamic.nickName = dynamicNewJson.optString("nickName");
			newdynamic.strCreateTime = dynamicNewJson
					.optString("strCreateTime");
			newdynamic.type = dynamicNewJson.getInt("type");
			return newdynamic;
		} catch (JSONException e) {
			throw new AbsException(e);
		}
	}

	/**
	 * 多实体转换
	 */
	public static List<DynamicNew> createFromJson(JSONObject response)
			throws AbsException {
		try {
			List<DynamicNew> dynamicList = new ArrayList<DynamicNew>();
			int code = response.getInt("code");
			// msg is read with getString before the code check, so a 200 response without msg
			// still fails through the JSONException catch.
			String msg = response.getString("msg");
			if (code != 200)
				throw new AbsException(msg);

			// A missing result and an empty inner list both throw AbsException carrying msg, so
			// callers see "no entries" as an exception.
			JSONArray array = response.optJSONArray("result");
			if (array == null) {// 不能获取数组
				throw new AbsException(msg);
			}
			// Entries sit in the first inner array of a nested result, as with Comment lists.
			JSONArray dynamics = array.getJSONArray(0);
			if (dynamics.length() == 0) {// 没有动态
				throw new AbsException(msg);
			}
			for (int i = 0; i < dynamics.length(); i++) {
				JSONObject cmtJson = dynamics.getJSONObject(i);
				dynamicList.add(createFromDynamicNewJson(cmtJson));
				
			}
			return dynamicList;
		} catch (JSONException e) {
			throw new AbsException(e);
		}

	}
}
