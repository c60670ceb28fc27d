/*
 * Holds a user profile parsed from a server response. createFromJson checks the status code and
 * passes "result" to createFromuserJson. The social and add-friend constants are codes for
 * socialStatus, addfriendType and inviteStatus, and getAge is worked out from the stored birth
 * year.
 */
package com.jalmerel.healthpedometer.domain;

import com.bratemex.android.network.exception.AbsException;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户数据
 */
public class IcomUser extends BaseDomain {

	public static final int SOCIALSTATUS_Guanzhu=0;//已关注(仅我关注对方)

	public static final int SOCIALSTATUS_FANSEACHE=1;//互相关注
    
    public static final int SOCIALSTATUS_INVALID=2;//还未关注
	private static final long serialVersionUID = -8124784164976416982L;
	
    public String account;
    public int categoryId;// 用户类型
    public int fans;
    public int follows;
    public int height;// 身高
    public int memberId;// 用户ID
    public long registerTime;
    public int sellChannel;
    public int sex;// 性别
    public int status;
    public int weight;// 体重
    /**
     * Starts as SOCIALSTATUS_INVALID, but createFromuserJson overwrites it, and a missing
     * "socialStatus" reads as 0, SOCIALSTATUS_Guanzhu.
     */
    public int socialStatus= SOCIALSTATUS_INVALID;//社交状态
    public String phoneNumber;
	public String nickName;
	public String talk;
	public String headUrl;
    private int birthdayYear;// 出生年
    public int stepCnt;
	public static final int KAddFriendType_Normal = 0;//正常的

	public static final int KAddFriendType_CanGunzhu = 1;//可关注的
    
	public static final int KAddFriendType_CanInvite = 2;//可邀请
	
	public static final int KAddFriendType_Friend = 3;//已关注
	
	public static final int KAddFriendType_Text = 4;//通讯录列表
	
	public int addfriendType = 0;
	public int inviteStatus = 2;//邀请状态
    public static IcomUser createFromJson(JSONObject json) throws AbsException {
        try {
            int code = json.getInt("code");
            if (code != 200) {
                throw new AbsException(json.getString("msg"));
            }
            return createFromuserJson(json.getJSONObject("result"));
        } catch (JSONException e) {
            throw new AbsException(e);
        }
    }

    /**
     * Only "id" is required; other missing keys give 0 or an empty string. Follower and following
     * counts come from the keys "fensi" and "guanzhu".
     */
    public static IcomUser createFromuserJson(JSONObject json) throws AbsException {
        try {
            IcomUser icomUser = new IcomUser();
            icomUser.account = json.optString("account");
            icomUser.setYearBirth(json.optInt("birthdayYear"));
            icomUser.categoryId = json.optInt("categoryId");
            icomUser.fans = json.optInt("fensi");
            icomUser.follows = json.optInt("guanzhu");
            icomUser.height = json.optInt("height");
            icomUser.memberId = json.getInt("id");
            icomUser.registerTime = json.optLong("registerTime");
            icomUser.sellChannel = json.optInt("sellChannel");
            icomUser.sex = json.optInt("sex");
            icomUser.status = json.optInt("status");
            icomUser.weight = json.optInt("weight");
            icomUser.socialStatus  = json.optInt("socialStatus");
            icomUser.phoneNumber = json.optString("phone");
            icomUser.nickName = json.optString("nickName");
            icomUser.talk = json.optString("talk");
		    icomUser.headUrl = json.optString("image");
		    icomUser.stepCnt = json.optInt("stepCnt");

            return icomUser;
        } catch (JSONException e) {
            throw new AbsException(e);
        }
    }

    /**
     * Uses the device's current calendar year, so birth year 1990 in year 2020 gives 30. An unset
     * birth year of 0 returns the whole current year.
     */
    public int getAge() {
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		return currentYear - birthdayYear;
	}

	public int getYearBirth() {
		return birthdayYear;
	}

	public void setYearBirth(int birthdayYear) {
		this.birthdayYear = birthdayYear;
	}
}
