/*
 * Reads the unread-message count from a response whose result array holds the count at index 0; a
 * non-200 code throws with the server's msg.
 */
package com.jalmerel.healthpedometer.domain;

import com.bratemex.android.network.exception.AbsException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取未读消息
 */

public class UnReadSMessage extends BaseDomain
{
	private static final long serialVersionUID = -6459684638345290840L;

	/** 未读数 */
	public int unRead;
	
	public static UnReadSMessage createFromJson(JSONObject json)
			throws AbsException
	{
		try
		{
			if (json.getInt("code") == 200)
			{
				JSONArray array = json.getJSONArray("result");
				UnReadSMessage unReadSMessage = new UnReadSMessage();
				// optInt gives 0 when the array is empty or its first element is not numeric.
				unReadSMessage.unRead = array.optInt(0);
				return unReadSMessage;
			}
			else
			{
				throw new AbsException(json.getString("msg"));
			}
		}
		catch (JSONException e)
		{
			throw new AbsException(e);
		}
	}

}
