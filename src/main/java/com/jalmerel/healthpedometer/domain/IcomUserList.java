/*
 * Parses a paged user list (fans, follows or untyped) from a server reply. The three public
 * factories differ only in the userType they preset before handing over to one private parser,
 * which checks the status code, copies the paging numbers and converts each list entry through
 * IcomUser.createFromuserJson.
 */
package com.jalmerel.healthpedometer.domain;

import com.bratemex.android.network.exception.AbsException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 粉丝列表和关注列表
 *
 */
public class IcomUserList extends BaseDomain {

    private static final long serialVersionUID = 3887073894774606818L;
    /**
     * Type tags count up from zero: unknown is 0, fans 1 and follows 2.
     */
    public static final int USER_TYPE_UNKNOW  = 0;
    public static final int USER_TYPE_FANS    = USER_TYPE_UNKNOW + 1;
    public static final int USER_TYPE_FOLLOWS = USER_TYPE_FANS + 1;

    public int              pn;
    public int              ps;
    public int              totalCount;
    public int              totalPage;
    public int              userType = USER_TYPE_UNKNOW;
    public ArrayList<IcomUser>  users    = new ArrayList<IcomUser>();

    public static IcomUserList createFromFansJson(JSONObject json) throws AbsException {
        final IcomUserList obj = new IcomUserList();
        obj.userType = USER_TYPE_FANS;
        return createFromJson(json, obj);
    }

    public static IcomUserList createFromFollowsJson(JSONObject json) throws AbsException {
        final IcomUserList obj = new IcomUserList();
        obj.userType = USER_TYPE_FOLLOWS;
        return createFromJson(json, obj);
    }

    public static IcomUserList createFromJson(JSONObject json) throws AbsException {
        return createFromJson(json, new IcomUserList());
    }

    /**
     * Any code other than 200 becomes an AbsException carrying the reply's msg. JSON errors,
     * including a missing required paging key, are wrapped the same way, so callers only have to
     * handle AbsException.
     */
    private static IcomUserList createFromJson(JSONObject json, IcomUserList obj) throws AbsException {
        try {
            final int code = json.getInt("code");
            if (code != 200) {
                throw new AbsException(json.getString("msg"));
            } else {
                final JSONObject result = json.getJSONObject("result");
                obj.pn = result.getInt("pn");
                obj.ps = result.getInt("ps");
                obj.totalCount = result.getInt("totalCount");
                obj.totalPage = result.getInt("totalPage");
                // A missing or non-array list is not an error: the object is returned with its
                // paging values filled in and an empty users list.
                final JSONArray _users = result.optJSONArray("list");
                if (_users == null)
                    return obj;
                final int size = _users.length();
                for (int i = 0; i < size; i++) {
                    final JSONObject json_user = _users.getJSONObject(i);
                    obj.users.add(IcomUser.createFromuserJson(json_user));
                }
                return obj;
            }
        } catch (JSONException e) {
            throw new AbsException(e);
        }
    }
}
