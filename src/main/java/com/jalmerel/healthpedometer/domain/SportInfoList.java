/*
 * Parses server step-record responses into a list of SportInfo entries, each built by
 * SportInfo.createFromOnceStepJson, and sorts them newest first by stepBeginTime.
 * createFromDayJson reads a bare result array for one day, while createFromJson reads a paged
 * result object and also copies its page counters. JSON errors from either method are rethrown as
 * AbsException.
 */
package com.jalmerel.healthpedometer.domain;

import com.bratemex.android.network.exception.AbsException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线获取运动列表实体类
 */

public class SportInfoList extends BaseDomain
{
	private static final long serialVersionUID = -2716673320967905684L;
	/**
	 * Only createFromJson fills the paging fields; after createFromDayJson they stay at 0.
	 */
	public int pageNo;// 当前页
	public int pageSize;// 每页记录数
	public int totalCount;// 总共条数
	public int totalPages;// 总共页数
	public ArrayList<SportInfo> sportInfos;

	public SportInfoList()
	{
		sportInfos = new ArrayList<SportInfo>();
	}

	/**
	 * 获取当天的具体分钟运动详情
	 * 
	 * @param json
	 * @return
	 * @throws AbsException
	 */
	public static SportInfoList createFromDayJson(JSONObject json)
			throws AbsException
	{
		try
		{
			SportInfoList infoList = new SportInfoList();
			int code = json.getInt("code");
			// Any code other than 200 throws with the server's msg; if msg is missing, getString
			// throws and the catch below wraps that as well.
			if (code == 200)
			{
				JSONArray array = json.optJSONArray("result");
				// A missing or non-array result gives an empty list rather than an error.
				if (array != null)
				{
					for (int i = 0; i < array.length(); i++)
					{
						JSONObject sportInfoJson = array.getJSONObject(i);
						SportInfo sportInfo = SportInfo
								.createFromOnceStepJson(sportInfoJson);
						infoList.sportInfos.add(sportInfo);
					}
				}
			}
			else
			{
				throw new AbsException(json.getString("msg"));
			}

			// Descending order: a record with a larger stepBeginTime sorts before one with a
			// smaller value.
			Collections.sort(infoList.sportInfos, new Comparator<SportInfo>()
			{
				@Override
				public int compare(SportInfo lhs, SportInfo rhs)
				{
					return (int) (rhs.stepBeginTime - lhs.stepBeginTime);
				}
			});

			return infoList;
		}
		catch (JSONException e)
		{
			throw new AbsException(e);
		}

	}

	public static SportInfoList createFromJson(JSONObject json)
			throws AbsException
	{
		try
		{
			SportInfoList infoList = new SportInfoList();

			int code = json.getInt("code");

			// Unlike createFromDayJson, a non-200 code does not throw here; it returns an empty
			// list with all paging counters at 0.
			if (code == 200)
			{
				JSONObject jsonObject = json.getJSONObject("result");
				JSONArray array = jsonObject.getJSONArray("dataList");
				for (int i = 0; i < array.length(); i++)
				{

					JSONObject sportInfoJson = array.getJSONObject(i);

					SportInfo sportInfo = SportInfo
							.createFromOnceStepJson(sportInfoJson);
					infoList.sportInfos.add(sportInfo);
				}

				Collections.sort(infoList.sportInfos, new Comparator<SportInfo>()
				{
					@Override
					public int compare(SportInfo lhs, SportInfo rhs)
					{
						return (int) (rhs.stepBeginTime - lhs.stepBeginTime);
					}
				});

				infoList.pageNo = jsonObject.getInt("pageNo");
				infoList.pageSize = jsonObject.getInt("pageSize");
				infoList.totalCount = jsonObject.getInt("totalCount");
				infoList.totalPages = jsonObject.getInt("totalPages");
			}
			return infoList;
		}
		catch (JSONException e)
		{
			throw new AbsException(e);
		}

	}
}
