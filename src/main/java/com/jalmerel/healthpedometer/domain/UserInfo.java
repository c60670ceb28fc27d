/*
 * Holds the current user's profile as one process-wide instance, persisted as Gson JSON in shared
 * preferences. getInstance loads it lazily from storage or creates an empty visitor. The update
 * methods copy server responses into its fields and then call save. isLogining combines a login
 * flag with a valid member id. Linked third-party accounts live in a map keyed by account type, so
 * each type holds at most one entry.
 */
package com.jalmerel.healthpedometer.domain;

import android.text.TextUtils;

import com.bratemex.android.network.exception.AbsException;
import com.google.gson.Gson;
import com.jalmerel.base.HealthApplication;
import com.jalmerel.healthpedometer.storage.SharePreferenceHelper;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存储用户信息
 */

public class UserInfo extends BaseDomain implements Cloneable
{
	/**
	 * Preference key under which save stores, and getInstance reads back, the serialized profile.
	 */
	public static final String USERINFO_SHAREPREFENCE_KEY = "userinfo_shareprefence";
	public static final int MEMBERID_INVALID = 0;
	/**
	 * 女:1 男:0
	 */
	public static final int SEX_BOY = 0;
	public static final int SEX_GRIL = 1;
	public static final int USERINFO_SELLCLIENT_DEFAULT = 0;// 默认
	public static final int USERINFO_SELLCLIENT_JORDON = 1;// 乔丹
	public static final int USERINFO_SELLCLIENT_ANTA = 2;// 安踏
	public static final int USERINFO_SELLCLIENT_CAMEL = 3;// 骆驼
	public static final int USERINFO_STATUS_VISITOR = 0;// 游客
	public static final int USERINFO_STATUS_MEMBER = 1;// 会员

	/**
	 * 注册类型
	 */
	/** 未知渠道注册 */
	public static String REGISTER_TYPE_UNKNOWN_KEY = "unknown";
	/** 手机号码注册 */
	public static String REGISTER_TYPE_PHONE_KEY = "phone";
	/** QQ注册 */
	public static String REGISTER_TYPE_PART_QQ_KEY = "qq";
	/** 微博注册 */
	public static String REGISTER_TYPE_PART_SINA_KEY = "weibo";
	/** 微信注册 */
	public static String REGISTER_TYPE_PART_WEIXIN_KEY = "weixin";

	/**
	 * 第三方账户内容
	 */
	public static class ThirdPartData
	{
		public String thirdId;// 第三方id
		public String thirdType;// 第三方类型
		public String thirdName;// 第三方昵称
	}

	private static final long serialVersionUID = -6728222750416658787L;

	/**
	 * Cached singleton filled by getInstance; it is static, so Gson leaves it out of the saved
	 * JSON.
	 */
	public static UserInfo instance;
	
	/** 数据是否需要更新 */
	public boolean needUpdate = false;

	/**
	 * Although private, this flag is written by toGSON; getInstance replaces it on load with
	 * whether phone is non-empty.
	 */
	private boolean logining = false;
	/** 会员编号 */
	public int memberId = MEMBERID_INVALID;
	/** 状态 游客0 会员1 */
	public int status = USERINFO_STATUS_VISITOR;
	/** 会员姓名(昵称) */
	public String nickName;
	/** 手机号 */
	public String phone;
	/** 性别 男:0 女:1 */
	public int sex;
	/** 头像地址 */
	public String headUrl;
	/** 注册时间 */
	public long registerTime;
	/** 设备号 */
	public String imei;
	public String mark;
	/** 出生年*/
	public int yearBirth;
	/** 所在城市*/
	public String areaName;
	/** 关注 */
	public int follows;
	/** 粉丝 */
	public int fans;
	/** 分享 */
	public int share;
	/** 签名*/
	public String talk;
	/** 销售通道 默认为0， 乔丹1，安踏2，骆驼3， */
	public int sellClient;
	/** 用户分类 可扩展 */
	public int categoryId;
	/** 注册渠道*/
	public String registerType;
	/** 体重*/
	public int weight;
	/** 身高*/
	public int height;
	/** token*/
	public String token;

	/** 第三方id列表 */
	public HashMap<String, UserInfo.ThirdPartData> mThirdHashMap;

	/**
	 * Outside the class, instances come only from getInstance or clone. A new instance starts with
	 * an empty third-party map, the unknown register type and an empty token.
	 */
	private UserInfo()
	{
		mThirdHashMap = new HashMap<String, UserInfo.ThirdPartData>();
        registerType = REGISTER_TYPE_UNKNOWN_KEY;
        token = "";
	}

	/**
	 * 通过历史记录获取用户资料
	 * 
	 * @param jsonString
	 * @return
	 */
	private static UserInfo fromGSON(String jsonString)
	{
		Gson gson = new Gson();
		return gson.fromJson(jsonString, UserInfo.class);
	}

	/**
	 * 根据生日年份计算年龄
	 * 
	 * @param yearBirth
	 * @return
	 */
	public static int getAge(int yearBirth)
	{
		int age = 0;
		// Subtracts the birth year from the current calendar year, ignoring month and day; with
		// the default yearBirth of 0, the result equals the current year.
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		age = year - yearBirth;

		return age;
	}

	public static UserInfo getInstance()
	{
		// Only the first call reads storage; later calls return the cached object, so a profile
		// saved elsewhere is not reloaded.
		if (instance == null)
		{
			String userinfojson = null;
			SharePreferenceHelper params = SharePreferenceHelper
					.getDefaultSharePrefenceHelper(HealthApplication
							.getAppContext());

			userinfojson = params.getString(USERINFO_SHAREPREFENCE_KEY, null);

			if (userinfojson == null)
			{
				instance = new UserInfo();
			}
			else
			{
				instance = fromGSON(userinfojson);
				// A restored profile counts as logged in only if it has a phone number, whatever
				// logining was when it was saved.
				instance.logining = !TextUtils.isEmpty(instance.phone);
			}
		}

		return instance;
	}

	/**
	 * 添加第三方登录渠道的id
	 * 
	 * @param thirdId
	 * @param thirdType
	 * @param thirdName
	 */
	public void AddThirdPartData(String thirdId, String thirdType,
			String thirdName)
	{
		// An already bound type is left unchanged, so a new id or name for that type is ignored
		// until CleanThirdPartData removes it.
		if (!hasBind(thirdType))
		{
			ThirdPartData thirdPartData = new ThirdPartData();
			thirdPartData.thirdId = thirdId;
			thirdPartData.thirdType = thirdType;
			thirdPartData.thirdName = thirdName;

			mThirdHashMap.put(thirdPartData.thirdType, thirdPartData);
		}
	}

	/**
	 * 清除指定类型的第三方信息
	 * 
	 * @param thirdType
	 */
	public void CleanThirdPartData(String thirdType)
	{
		if (hasBind(thirdType))
		{
			mThirdHashMap.remove(thirdType);
		}
	}

	@Override
	public UserInfo clone()
	{
		UserInfo o = null;
		try
		{
			// Object.clone makes a shallow copy, so the clone shares the same mThirdHashMap with
			// the original; o stays null only if cloning throws.
			o = (UserInfo) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return o;
	}

	public int getAge()
	{
		return getAge(yearBirth);
	}

	/**
	 * 根据第三方类型获取第三方数据
	 * 
	 * @param thirdType
	 * @return
	 */
	public ThirdPartData getThirdPartData(String thirdType)
	{
		return mThirdHashMap.get(thirdType);
	}

	public int getYearBirth()
	{
		return yearBirth;
	}

	public boolean hasBind(String thirdType)
	{
		return mThirdHashMap.containsKey(thirdType);
	}

	public boolean isLogining()
	{
		// Both checks are needed: updateVistorData sets a member id without touching the flag, and
		// a flag with member id 0 still reads as logged out.
		return logining && (memberId != MEMBERID_INVALID);
	}

	/**
	 * 存储用户数据到本地
	 */
	public void save()
	{
		// Serializes the whole object, including logining and needUpdate, and overwrites the
		// previous stored copy; savePutData is called after putString.
		String jsonString = toGSON();

		SharePreferenceHelper params = SharePreferenceHelper
				.getDefaultSharePrefenceHelper(HealthApplication
						.getAppContext());

		params.putString(USERINFO_SHAREPREFENCE_KEY, jsonString);
		params.savePutData();
	}

	public void setLogining(boolean logining)
	{
		this.logining = logining;
	}

	public void setYearBirth(int yearBirth)
	{
		this.yearBirth = yearBirth;
	}

	/**
	 * 转换成json字符串
	 * 
	 * @return
	 */
	public String toGSON()
	{
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * 更新头像地址
	 * 
	 * @param jsonObject
	 * @throws AbsException
	 */
	public void updateHeadUrl(JSONObject jsonObject) throws AbsException
	{
		int code = jsonObject.optInt("code");
		if (code == 200)
		{
			try
			{
				String headUrl = jsonObject.getString("result");
				this.headUrl = headUrl;

				save();
			}
			catch (JSONException e)
			{
				throw new AbsException(e);
			}
		}
		else
		{
			throw new AbsException(jsonObject.optString("msg", ""));
		}
	}

	/**
	 * 更新数据
	 * 
	 * @param jsonObject
	 * @throws AbsException
	 */
	public void updateLoginData(JSONObject jsonObject) throws AbsException
	{
		int code = jsonObject.optInt("code");
		if (code == 200)
		{
			// The result array is positional: index 0 holds the user object, index 1 the
			// third-party account list, and index 2, when present, the login type and token.
			JSONArray array = jsonObject.optJSONArray("result");
			if (array != null)
			{
				try
				{
					JSONObject userObject = array.getJSONObject(0);
						
					// Fields are assigned one by one, so a required key missing part way through
					// leaves the earlier fields changed in memory while save is skipped.
					memberId = userObject.getInt("id");
					phone = userObject.getString("phone");
					status = userObject.getInt("status");
					imei = userObject.getString("imei");
					sellClient = userObject.getInt("sellChannel");
					categoryId = userObject.getInt("categoryId");
					registerTime = userObject.getLong("registerTime");
					
					follows = userObject.optInt("guanzhu");
					fans = userObject.optInt("fensi");
					headUrl = userObject.optString("image");
					nickName = userObject.optString("nickName");
					talk = userObject.optString("talk");
					
					// optString gives an empty string for a missing key, so the length check keeps
					// the old sex, birth year, weight and height; a non-numeric string makes
					// Integer.valueOf throw NumberFormatException, which this catch does not
					// convert.
					String temp = userObject.optString("sex");
					if (temp != null && temp.length() > 0)
					{
						sex = Integer.valueOf(temp);
					}

					temp = userObject.optString("birthdayYear");
					if (temp != null && temp.length() > 0)
					{
						setYearBirth(Integer
								.valueOf(temp));
					}
					
					temp = userObject.optString("weight");
					if (temp != null && temp.length() > 0)
					{
						weight = Integer.valueOf(temp);
					}
					
					temp = userObject.optString("height");
					if (temp != null && temp.length() > 0)
					{
						height = Integer.valueOf(temp);
					}
					
					// 注册渠道
					if (array.length() > 2)
					{
						JSONObject object2 = array.getJSONObject(2);
						temp = object2.optString("loginType",
								null);
						if (temp != null)
						{
							registerType = temp;
						}
						
						temp = object2.optString("token",
								null);
						if (temp != null)
						{
							token = temp;
						}
					}
					
					// 获取第三方的登录信息
					JSONArray thirdDatasJsonArray = array.getJSONArray(1);

					// The map is rebuilt from scratch, so unbound accounts disappear; an entry
					// missing thirdId, thirdType or thirdAccount stops the loop with the map only
					// partly refilled.
					mThirdHashMap.clear();

					for (int i = 0; i < thirdDatasJsonArray.length(); i++)
					{
						JSONObject thirdDataJsonObject = thirdDatasJsonArray
								.getJSONObject(i);

						ThirdPartData thirdPartData = new ThirdPartData();

						thirdPartData.thirdId = thirdDataJsonObject
								.getString("thirdId");
						thirdPartData.thirdType = thirdDataJsonObject
								.getString("thirdType");
						thirdPartData.thirdName = thirdDataJsonObject
								.getString("thirdAccount");

						mThirdHashMap.put(
								thirdPartData.thirdType,
								thirdPartData);
					}

					save();
				}
				catch (JSONException e)
				{
					throw new AbsException(e);
				}
			}
			else
			{
				throw new AbsException(jsonObject.optString("msg",
						""));
			}
		}
		else
		{
			throw new AbsException(jsonObject.optString("msg", ""));
		}
	}

	public boolean updateVistorData(JSONObject jsonObject)
	{
		boolean rlt = false;
		int code = jsonObject.optInt("code");
		if (code == 200)
		{
			JSONObject userObject = jsonObject.optJSONObject("result");
			if (userObject != null)
			{
				try
				{
					memberId = userObject
							.getInt("id");

					sex = userObject
							.getInt("sex");
					
					imei = userObject
							.getString("imei");
					
					sellClient = userObject
					.getInt("sellChannel");
					
					categoryId = userObject
					.getInt("categoryId");
					
					registerTime = userObject
					.getLong("registerTime");

					save();
					rlt = true;
				}
				catch (JSONException e)
				{

				}
			}
		}

		// Returns true only after every field has been read and save has run. A non-200 code, a
		// missing result or a missing key returns false, and fields assigned before a missing key
		// keep their new values without being saved.
		return rlt;
	}
}
