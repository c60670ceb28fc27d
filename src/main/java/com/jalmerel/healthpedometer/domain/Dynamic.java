package com.jalmerel.healthpedometer.domain;

import com.bratemex.android.network.exception.AbsException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态实体类
 * 
 */
public class Dynamic extends BaseDomain {

	private static final long serialVersionUID = -6601477413779641628L;
	public ArrayList<Comment> comments;
	public long createTime;
	public String headUrl;
	public int id;
	public int memberId;
	public String nickName;
	public SportInfo onceStep;
	public String onceStepNo;
	public String onceStepTrailImage;
	public String strCreateTime;
	public int countPraise;// 点赞数；
	public ArrayList<Praise> praises;

	/**
	 * Both lists start empty, so AddPraise and IsMePraised can run on an object that was not
	 * parsed.
	 */
	public Dynamic() {
		super();
		comments = new ArrayList<Comment>();
		praises = new ArrayList<Praise>();
	}

	/**
	 * 解析单条动态
	 */

	public static Dynamic createFromDynamicJson(JSONObject dynamicJson)
			throws AbsException {
		try {
			Dynamic newdynamic = new Dynamic();
			// commentList and praiseList are required; a missing array or one bad entry makes the
			// whole dynamic fail with AbsException.
			JSONArray cmtArray = dynamicJson.getJSONArray("commentList");
			for (int i = 0; i < cmtArray.length(); i++) {
				JSONObject cmtJson = cmtArray.getJSONObject(i);
				Comment newcmt = Comment.createFromCommentJson(cmtJson);
				newdynamic.comments.add(newcmt);
			}
			newdynamic.createTime = dynamicJson.getLong("createTime");
			newdynamic.headUrl = dynamicJson.getString("headImageUrl");
			newdynamic.id = dynamicJson.getInt("id");
			newdynamic.memberId = dynamicJson.getInt("memberId");
			newdynamic.nickName = dynamicJson.getString("nickName");
			newdynamic.onceStepNo = dynamicJson.getString("onceStepNo");
			// onceStepTrailImage and countPraise are optional, defaulting to "" and 0.
			newdynamic.onceStepTrailImage = dynamicJson
					.optString("onceStepTrailImage");
			newdynamic.countPraise = dynamicJson.optInt("countPraise");// 点赞数
			JSONArray praseArray = dynamicJson.getJSONArray("praiseList");
			for (int i = 0; i < praseArray.length(); i++) {
				JSONObject praseJson = praseArray.getJSONObject(i);
				Praise newPrase = Praise.createFromPraiseJson(praseJson);
				newdynamic.praises.add(newPrase);
			}
			newdynamic.strCreateTime = dynamicJson.getString("strCreateTime");

			// onceStep is optional; when absent the field stays null, so readers must check it.
			JSONObject onceStepJson = dynamicJson.optJSONObject("onceStep");
			if (onceStepJson != null) {
				newdynamic.onceStep = SportInfo
						.createFromOnceStepJson(onceStepJson);
			}
			return newdynamic;
		} catch (JSONException e) {
			throw new AbsException(e);
		}
	}

	/**
	 * 获取动态的实体类
	 */
	public static Dynamic createFromJson(JSONObject response)
			throws AbsException {
		try {

			// Non-200 responses throw with msg; on success only the first element of the result
			// array is parsed.
			if (response.getInt("code") == 200) {
				JSONObject result = response
						.getJSONArray("result")
						.getJSONObject(0);
				return createFromDynamicJson(result);
			} else
				throw new AbsException(response
						.getString("msg"));

		} catch (JSONException e) {
			throw new AbsException(e);
		}
	}

	// 增加赞
	public void AddPraise(boolean blnAdd) {
		Praise newpraise = null;
		Praise praised = IsMePraised();
		if (blnAdd) {
			if (praised == null) {
				UserInfo user = UserInfo.getInstance();
				newpraise = new Praise();
				newpraise.dynamicId = this.id;
				newpraise.memberId = user.memberId;
				newpraise.nickName = user.nickName;
				newpraise.headUrl = user.headUrl;
				this.praises.add(0, newpraise);
			}
		} else {
			if (praised != null)
				this.praises.remove(praised);
		}
	}

	/**
	 * 判断我是否已赞
	 * 
	 * @return 已赞的PRASE对象，未赞为NULL
	 */
	public Praise IsMePraised() {
		// Returns the first praise whose memberId equals the current user's, skipping null
		// entries. It returns null when there is no user or no match.
		UserInfo mUser = UserInfo.getInstance();

		if (mUser != null) {
			if (praises != null && praises.size() > 0) {
				for (Praise iter : praises) {
					if (iter != null && iter.memberId == mUser.memberId) {
						return iter;
					}
				}
			}
		}
		return null;
	}

}
