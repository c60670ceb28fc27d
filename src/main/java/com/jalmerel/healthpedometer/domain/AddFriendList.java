/*
 * Parses the response for adding friends into three lists of IcomUser. A single createFromJson
 * call fills them from the result object's invite, guanzhu and friend arrays. Each entry is tagged
 * with an addfriendType and, for the two user arrays, a socialStatus, so later code can tell where
 * it came from.
 */
package com.jalmerel.healthpedometer.domain;

import com.bratemex.android.network.exception.AbsException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendList extends BaseDomain {

	private static final long serialVersionUID = 4142144023558953825L;
	public ArrayList<IcomUser> invitePhones;
	public ArrayList<IcomUser> friendUsers;
	public ArrayList<IcomUser> strangerUsers;

	/**
	 * The lists start empty, so callers can iterate them even when an array is missing from the
	 * response.
	 */
	public AddFriendList() {
		super();
		invitePhones = new ArrayList<IcomUser>();
		friendUsers = new ArrayList<IcomUser>();
		strangerUsers = new ArrayList<IcomUser>();
	}

	/**
	 * 获取好友列表，实体类
	 */
	public static AddFriendList createFromJson(JSONObject response)
			throws AbsException {
		try {
			// A non-200 code throws with the server's msg, and a missing code or msg throws a
			// JSONException that is rethrown as AbsException.
			if (response.getInt("code") != 200)
				throw new AbsException(response
						.getString("msg"));

			AddFriendList addFriendList = new AddFriendList();

			JSONObject result = response
					.getJSONObject("result");
			JSONArray arrInvite = result.optJSONArray("invite");
			if (arrInvite != null) {
				for (int i = 0; i < arrInvite.length(); i++) {
					IcomUser icomUser = new IcomUser();
					// Invite entries are plain strings split at the first "|". For example,
					// "123|Tom" gives phoneNumber "123" and nickName "Tom". A string with no "|"
					// makes indexOf return -1, and substring then throws
					// StringIndexOutOfBoundsException, which the JSONException catch does not
					// handle.
					String inviteStr = arrInvite.getString(i);
					icomUser.phoneNumber = inviteStr.substring(0,
							inviteStr.indexOf("|"));
					icomUser.nickName = inviteStr.substring(inviteStr
							.indexOf("|") + 1);
					icomUser.addfriendType = 2;
					addFriendList.invitePhones.add(icomUser);
				}
			}

			JSONArray arrGuanzhu = result.optJSONArray("guanzhu");
			if (arrGuanzhu != null) {
				for (int i = 0; i < arrGuanzhu.length(); i++) {
					IcomUser user = IcomUser.createFromuserJson(arrGuanzhu
							.getJSONObject(i));
					// Users from guanzhu go into strangerUsers with type 1 and status 2. Friends
					// get type 3 and status 0, and invites get type 2.
					user.addfriendType = 1;
					user.socialStatus = 2;
					addFriendList.strangerUsers.add(user);
				}
			}

			JSONArray arrFriend = result.optJSONArray("friend");
			if (arrFriend != null) {
				for (int i = 0; i < arrFriend.length(); i++) {
					IcomUser user = IcomUser.createFromuserJson(arrFriend
							.getJSONObject(i));
					user.addfriendType = 3;
					user.socialStatus = 0;
					addFriendList.friendUsers.add(user);
				}
			}
			return addFriendList;
		} catch (JSONException e) {
			throw new AbsException(e);
		}
	}

}
