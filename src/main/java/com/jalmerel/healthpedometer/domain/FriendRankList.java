/*
 * Holds a friend ranking as a list of IcomUser, parsed from a response whose result is a flat
 * array of user objects. createFromJson throws AbsException with the server's msg on a non-200
 * code.
 */
package com.jalmerel.healthpedometer.domain;

import com.bratemex.android.network.exception.AbsException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendRankList extends BaseDomain {

	private static final long serialVersionUID = -4090959196476929035L;
	public ArrayList<IcomUser> frendRankUsers;

	public FriendRankList() {
		super();
		frendRankUsers = new ArrayList<IcomUser>();
	}

	public static FriendRankList createFromJson(JSONObject response)
			throws AbsException {
		try {
			FriendRankList rankList = new FriendRankList();
			if (response.getInt("code") == 200) {
				// Users are added in the order the server sends them; one malformed entry aborts
				// the whole list.
				JSONArray arrFriend = response
						.getJSONArray("result");
				for (int i = 0; i < arrFriend.length(); i++) {
					JSONObject friendJson = arrFriend.getJSONObject(i);
					IcomUser user = IcomUser.createFromuserJson(friendJson);
					rankList.frendRankUsers.add(user);
				}
			} else
				throw new AbsException(response
						.getString("msg"));


			return rankList;
		} catch (JSONException e) {
			throw new AbsException(e);
		}
	}
}
