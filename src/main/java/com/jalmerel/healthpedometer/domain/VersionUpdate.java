/*
 * Parses the update-check response into a VersionUpdate and returns it only when the server
 * reports a newer version. A non-200 code throws with the server's msg. A 200 reply whose update
 * flag is not 1 throws an already-latest message. Callers therefore see both failure and no-update
 * through AbsException.
 */
package com.jalmerel.healthpedometer.domain;

import com.bratemex.android.network.exception.AbsException;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionUpdate extends BaseDomain
{
	/**
	 * 更新类型 更新,强制更新
	 */
	public final static int VERSION_UPDATETYPE_NORMAL = 1;
	public final static int VERSION_UPDATETYPE_FORCE = 2;

	public final static int VERSION_UPDATE_NON = 0;// 不需要更新
	public final static int VERSION_UPDATE_NEW = 1;// 需要更新

	private static final long serialVersionUID = 2300171935951737742L;
	/**
	 * 编号(ID)
	 */
	public int id;

	/**
	 * 名称
	 */
	public String clientName;

	/**
	 * 旧版本
	 */
	public String oldVersion;

	/**
	 * 新版本
	 */
	public String newVersion;

	/**
	 * 渠道编号
	 */
	public int channelId;

	/**
	 * 状态
	 */
	public int state;

	/**
	 * 下一个版本下载HTTP地址
	 */
	public String downUrl;

	/**
	 * 功能描述
	 */
	public String description;

	/** 创建时间 */
	public long createTime;

	/**
	 * 更新类型 必须:2 建议1
	 */
	public int updateType = VERSION_UPDATETYPE_NORMAL;

	/** 是否更新 有新版本:1 无:0 */
	public boolean update;

	public static VersionUpdate createFromJson(JSONObject json)
			throws AbsException
	{
		try
		{
			VersionUpdate versionUpdate = new VersionUpdate();
			if (json.getInt("code") == 200)
			{
				JSONObject updateJsonObject = json.getJSONObject("result");
				// Every result field is read with an opt method, so missing keys give 0 or an
				// empty string; only result itself is required.
				versionUpdate.channelId = updateJsonObject
						.optInt("channelId");
				versionUpdate.clientName = updateJsonObject
						.optString("clientName");
				versionUpdate.downUrl = updateJsonObject.optString("httpClientUrl");
				versionUpdate.createTime = updateJsonObject
						.optLong("createTime");
				versionUpdate.description = updateJsonObject
						.optString("description");
				versionUpdate.id = updateJsonObject.optInt("id");
				versionUpdate.newVersion = updateJsonObject
						.optString("newVersion");
				versionUpdate.oldVersion = updateJsonObject
						.optString("oldVersion");
				versionUpdate.state = updateJsonObject
						.optInt("status");
				// Without updateType, the normal suggested update is assumed; 2 means a forced
				// update.
				versionUpdate.updateType = updateJsonObject.optInt("updateType",
						VersionUpdate.VERSION_UPDATETYPE_NORMAL);// 1建议,2强制
				
				int update = updateJsonObject.optInt("update", 0);					
				// Only exactly 1 counts; a missing key defaults to 0 and so counts as no update.
				versionUpdate.update = update == 1 ? true:false;
				
				if(!versionUpdate.update)
				{
					throw new AbsException("当前是最新版本");
				}
			}
			else
			{
				throw new AbsException(json.getString("msg"));
			}

			return versionUpdate;
		}
		catch (JSONException e)
		{
			throw new AbsException(e);
		}
	}

}
