/*
 * Holds one page of a friend's dynamics together with that friend's profile and paging data.
 * createFromJson takes the first object of the result array, parses each dynamicList entry through
 * Dynamic.createFromDynamicJson, then copies the member and paging fields.
 */
package com.jalmerel.healthpedometer.domain;

import com.bratemex.android.network.exception.AbsException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 好友动态列表展现的用户信息
 * ***/
public class FriendDynamicList extends BaseDomain {
	private static final long serialVersionUID = -5775486988697814909L;
	public ArrayList<Dynamic> dynamicLists;
	public int memberId;
	public int newDynamicCount;
	public int pageNo;
	public int pageSize;
	public int totalCount;
	public String nickName;
	public String talk;
	public int totalPage;
	public String headUrl;

	public FriendDynamicList() {
		super();
		dynamicLists = new ArrayList<Dynamic>();
	}

	public static FriendDynamicList createFromJson(JSONObject response)
			throws AbsException {
		try {
			FriendDynamicList newdynamicList = new FriendDynamicList();
			if (response.getInt("code") == 200) {
				JSONObject result = response
						.getJSONArray("result")
						.getJSONObject(0);

				// dynamicList may be absent, leaving the list empty, but a malformed entry inside
				// it aborts the whole parse.
				JSONArray dynamics = result.optJSONArray("dynamicList");
				if (dynamics != null) {
					for (int i = 0; i < dynamics.length(); i++) {
						JSONObject cmtJson = dynamics.getJSONObject(i);
						newdynamicList.dynamicLists.add(Dynamic
								.createFromDynamicJson(cmtJson));
					}
				}

				// memberId, newDynamicCount, nickName, talk, pageNo and pageSize are required.
				// totalCount, totalPage and headImageUrl default to 0 or "".
				newdynamicList.memberId = result.getInt("memberId");
				newdynamicList.newDynamicCount = result
						.getInt("newDynamicCount");
				newdynamicList.nickName = result.getString("nickName");
				newdynamicList.talk = result.getString("talk");
				newdynamicList.pageNo = result.getInt("pageNo");
				newdynamicList.pageSize = result.getInt("pageSize");
				newdynamicList.totalCount = result.optInt("totalCount");
				newdynamicList.totalPage = result.optInt("totalPage");
				newdynamicList.headUrl = result.optString("headImageUrl");
			} else
				throw new AbsException(response
						.getString("msg"));


			return newdynamicList;
		} catch (JSONException e) {
			throw new AbsException(e);
		}
	}
}
