/*
 * Parses the users who praised a dynamic, either as a whole reply or one entry at a time;
 * createFromJson checks the status code and hands each entry to createFromPraiseJson.
 */
package com.jalmerel.healthpedometer.domain;

import com.bratemex.android.network.exception.AbsException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Praise extends BaseDomain {

    private static final long serialVersionUID = 2116041626663231245L;

    public long createTime;//点赞时间
    public int  dynamicId;//动态id
    public int  id;//点赞id
    public int  memberId;//点赞者id
    public String  nickName;//点赞者昵称
    public String strCreateTime;//点赞时间字符串
    public String headUrl;

    /**
     * One failing entry aborts the whole list rather than being skipped.
     */
    public static List<Praise> createFromJson(JSONObject json) throws AbsException {
        try {
            final ArrayList<Praise> out = new ArrayList<Praise>();
            final int code = json.getInt("code");
            if (code != 200) {
                throw new AbsException(json.getString("msg"));
            } else {
                // The list is nested: result is an array whose first element is itself the array
                // of praise objects.
                final JSONArray arr = json.getJSONArray("result").getJSONArray(0);
                final int size = arr.length();
                for (int i = 0; i < size; i++) {
                    out.add(Praise.createFromPraiseJson(arr.getJSONObject(i)));
                }
                return out;
            }
        } catch (JSONException e) {
            throw new AbsException(e);
        }
    }

    /**
     * Only memberId is required. The other keys fall back to 0 or an empty string, so a missing
     * memberId is the only key that makes an entry fail with AbsException.
     */
    public static Praise createFromPraiseJson(JSONObject json) throws AbsException {
        try {
            final Praise out = new Praise();
            out.headUrl = json.optString("headImageUrl");
            out.createTime = json.optLong("createTime");
            out.dynamicId = json.optInt("dynamicId");
            out.id = json.optInt("id");
            out.memberId = json.getInt("memberId");
            out.nickName = json.optString("nickName");
            out.strCreateTime = json.optString("strCreateTime");
            return out;
        } catch (JSONException e) {
            throw new AbsException(e);
        }
    }
}
