/*
 * Models one comment on a dynamic. createFromCommentJson parses a single comment object, and
 * createFromJson applies it to every entry of a list response. Dynamic also calls
 * createFromCommentJson for its embedded comment lists.
 */
package com.jalmerel.healthpedometer.domain;

import com.bratemex.android.network.exception.AbsException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comment extends BaseDomain {

	private static final long serialVersionUID = 743166327315460467L;
	public String comment;
	public long createTime;
	public int dynamicId;
	public int id;
	public int memberId;
	public String nickName;
	public int passiveMemberId;
	public String passiveNickName;
	public String strCreateTime;
	
	/**
	 * Not filled by either parser; it stays null until SetParentDynamic is called.
	 */
	public Dynamic mParentDynamic;
	
	public void SetParentDynamic(Dynamic mParent)
	{
		mParentDynamic  = mParent;
	}
	
	
	/**
	 * 获取评论的实体类
	 */
	public static Comment createFromCommentJson(JSONObject cmtJson)
			throws AbsException {
		// Keys read with get* are required, so any missing one aborts with AbsException. nickName
		// and passiveNickName are optional and default to "".
		try {
			Comment newcmt = new Comment();
			newcmt.comment = cmtJson.getString("commentContent");
			newcmt.createTime = cmtJson.getLong("createTime");
			newcmt.dynamicId = cmtJson.getInt("dynamicId");
			newcmt.id = cmtJson.getInt("id");
			newcmt.memberId = cmtJson.getInt("memberId");
			newcmt.nickName = cmtJson.optString("nickName");
			newcmt.passiveMemberId = cmtJson.getInt("passiveMemberId");
			newcmt.strCreateTime = cmtJson.getString("strCreateTime");
			newcmt.passiveNickName = cmtJson.optString("passiveNickName");
			return newcmt;
		} catch (JSONException e) {
			throw new AbsException(e);
		}
	}

	/**
	 * 获取评论列表
	 */
	public static List<Comment> createFromJson(JSONObject response)
			throws AbsException {
		try {
			List<Comment> comments = new ArrayList<Comment>();
			if (response.getInt("code") == 200) {
				// The comments sit in the first inner array of a nested result, e.g.
				// {"code":200,"result":[[{...},{...}]]}; an empty outer array throws.
				JSONArray jsonArray = response
						.getJSONArray("result")
						.getJSONArray(0);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject cmtJson = jsonArray.getJSONObject(i);
					// A single malformed comment aborts the whole list rather than being skipped.
					comments.add(createFromCommentJson(cmtJson));
				}
			} else
				throw new AbsException(response
						.getString("msg"));

			return comments;
		} catch (JSONException e) {
			throw new AbsException(e);
		}
	}
}
