/*
 * Parses one member's profile header and a page of their dynamics from a server reply whose result
 * array holds a single object. The dynamics are converted first through
 * Dynamic.createFromDynamicJson, and then the member and paging fields are copied.
 */
package com.jalmerel.healthpedometer.domain;

import com.bratemex.android.network.exception.AbsException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalDynamicList extends BaseDomain {

    public int pageNo;
    public int pageSize;
    public int memberId;
    public String nickName;
    public String talk;
    public ArrayList<Dynamic> dynamicLists = new ArrayList<Dynamic>();
    public int newDynamicCount;

    public int fans;
    public int follows;
    public String headUrl;

    public int totalCount;
    public int totalPage;
    public boolean attentionStatus;

    private static final long serialVersionUID = -2846059348053364682L;

    public static PersonalDynamicList createFromJson(JSONObject json) throws AbsException {
        try {
            final PersonalDynamicList out = new PersonalDynamicList();
            final int code = json.getInt("code");
            if (code != 200) {
                throw new AbsException(json.getString("msg"));
            } else {
                // Only element 0 of the result array is read; an empty array throws JSONException,
                // which is reported as AbsException.
                final JSONObject obj = json.getJSONArray("result").getJSONObject(0);
                final JSONArray arr = obj.optJSONArray("dynamicList");
                if (arr != null) {
                    final int size = arr.length();
                    for (int i = 0; i < size; i++) {
                        out.dynamicLists.add(Dynamic.createFromDynamicJson(arr.getJSONObject(i)));
                    }
                }
                // These keys are required. A missing one throws and discards the dynamics already
                // parsed, because the object is never returned.
                out.memberId = obj.getInt("memberId");
                out.newDynamicCount = obj.getInt("newDynamicCount");
                out.nickName = obj.getString("nickName");
                out.talk = obj.getString("talk");
                out.pageNo = obj.getInt("pageNo");
                out.pageSize = obj.getInt("pageSize");
                // The counts arrive under the keys fensi and guanzhu.
                out.fans = obj.getInt("fensi");
                out.follows = obj.getInt("guanzhu");
                // Optional keys default to 0, an empty string or false when absent.
                out.totalCount = obj.optInt("totalCount");
                out.totalPage = obj.optInt("totalPage");
                out.headUrl = obj.optString("headImageUrl");
                out.attentionStatus = obj.optBoolean("attentionStatus");
                return out;
            }
        } catch (JSONException e) {
            throw new AbsException(e);
        }
    }


}
