/*
 * Reads one advert message (id, content, memberId) from a server response, throwing AbsException
 * with the server's msg and code when code is not 200.
 */
package com.jalmerel.healthpedometer.domain;

import com.bratemex.android.network.exception.AbsException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertMessage extends BaseDomain {

	public int id = 0;// id
	public String content = "";// 内容
	public int memberId = 0;// memberId

	public static AdvertMessage createAdertMessage(JSONObject response)
			throws AbsException {
		int code = response.optInt("code");
		if (code != 200) {
			String msg = response.optString("msg");
			throw new AbsException(msg, code);
		}
		try {
			JSONArray jsonArray = response.getJSONArray("result");
			// Only the first element of result is used; an empty array makes getJSONObject throw,
			// which surfaces as AbsException.
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			AdvertMessage message = new AdvertMessage();
			// Missing keys fall back to 0 for the ints and "" for content.
			message.id = jsonObject.optInt("id");
			message.content = jsonObject.optString("content");
			message.memberId = jsonObject.optInt("memberId");
			return message;
		} catch (JSONException e) {
			throw new AbsException(e);
		}
	}

}
