/*
 * Turns the server's message-list response into SystemMessage objects. createFromJson checks the
 * response code, takes the array nested at index 0 of result, and hands each element to
 * createFromSystemMessageJson, which copies its fields. Any JSON failure surfaces as AbsException.
 * The type and status constants give the meanings of the type and readStatus values.
 */
package com.jalmerel.healthpedometer.domain;

import com.bratemex.android.network.exception.AbsException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessage extends BaseDomain
{
	/** 消息类型*/
	public static final int SYSTEMMESSAGE_TYPE_SYSTEM = 1;// 系统消息
	public static final int SYSTEMMESSAGE_TYPE_PRIZE = 2;// 点赞
	public static final int SYSTEMMESSAGE_TYPE_FOLLOW = 3;// 加关注
	public static final int SYSTEMMESSAGE_STATUS_UNREAD = 0;// 未读
	public static final int SYSTEMMESSAGE_STATUS_READ = 1;// 已读

	private static final long serialVersionUID = 1396887720801831574L;
	/**
	 * 时间戳（服务器当前时间）
	 */
	public long createTime;
	
	/**
	 * 查询时间
	 */
	public String strCreateTime;

	/**
	 * 消息编号
	 */
	public int newId;

	/**
	 * 被推送消息用户编号
	 */
	public int memberId;

	/**
	 * 消息内容
	 */
	public String content;

	/**
	 * 消息类型 1:系统消息 2:有人点赞 3:有人加关注
	 */
	public int type;

	/**
	 * 消息标题
	 */
	public String title;

	/**
	 * 消息状态 未读0 已读1
	 */
	public int readStatus;

	/**
	 * 关联ID
	 */
	public int relationId;

	/**
	 * 消息URL
	 */
	public String relationUrl;

	/**
	 * 其他信息
	 */
	public Object obj;

	public static ArrayList<SystemMessage> createFromJson(JSONObject json)
			throws AbsException
	{
		try
		{
			ArrayList<SystemMessage> systemMessageArrayList = new ArrayList<SystemMessage>();
			if (json.getInt("code") == 200)
			{
				JSONArray array = json.getJSONArray("result");
				// An empty result array gives an empty list; otherwise only its first element is
				// read, and that element must itself be an array of message objects.
				if (array.length() > 0)
				{
					JSONArray systemMessageArray = array.getJSONArray(0);
					for (int i = 0; i < systemMessageArray.length(); i++)
					{
						JSONObject object = systemMessageArray.getJSONObject(i);
						SystemMessage systemMessage = createFromSystemMessageJson(object);
						systemMessageArrayList.add(systemMessage);
					}
				}
			}
			else
			{
				throw new AbsException(json.getString("msg"));
			}
			return systemMessageArrayList;
		}
		catch (JSONException e)
		{
			throw new AbsException(e);
		}

	}

	public static SystemMessage createFromSystemMessageJson(JSONObject json)
			throws AbsException
	{
		try
		{
			SystemMessage systemMessage = new SystemMessage();

			// Every field read here with a get method is required; if one is missing, this message
			// fails and, through createFromJson, the whole list fails too.
			systemMessage.createTime = json.getLong("createTime");
			systemMessage.newId = json.getInt("id");
			systemMessage.memberId = json.getInt("memberId");
			systemMessage.content = json.getString("newsContent");
			systemMessage.type = json.getInt("newsType");
			// The title holds the server's type-name text, not a separate title field.
			systemMessage.title = json.getString("strNewsType");
			systemMessage.readStatus = json.getInt("readStatus");
			systemMessage.relationId = json.getInt("relationId");
			systemMessage.relationUrl = json.optString("", "");
			// strCreateTime keeps the server's formatted time alongside the numeric createTime.
			systemMessage.strCreateTime = json.getString("strCreateTime");

			return systemMessage;
		}
		catch (JSONException e)
		{
			throw new AbsException(e);
		}
	}
}
