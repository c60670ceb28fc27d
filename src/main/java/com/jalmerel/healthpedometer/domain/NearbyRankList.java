/*
 * Parses a nearby ranking reply into a list of users, kept in the order the server sends them,
 * after checking that the status code is 200.
 */
package com.jalmerel.healthpedometer.domain;

import com.bratemex.android.network.exception.AbsException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyRankList extends BaseDomain {

    private static final long serialVersionUID = 6842099362174474186L;

    public ArrayList<IcomUser> nearbyRankUsers = new ArrayList<IcomUser>();

    public static NearbyRankList createFromJson(JSONObject json) throws AbsException {
        try {
            final NearbyRankList obj = new NearbyRankList();
            final int code = json.getInt("code");
            if (code != 200) {
                throw new AbsException(json.getString("msg"));
            } else {
                // Here result must be an array of user objects. An absent or differently typed
                // result raises JSONException, which surfaces as AbsException with no partial
                // list.
                final JSONArray array_result = json.getJSONArray("result");
                final int size = array_result.length();
                for (int i = 0; i < size; i++) {
                    obj.nearbyRankUsers.add(IcomUser.createFromuserJson(array_result.getJSONObject(i)));
                }
                return obj;
            }
        } catch (JSONException e) {
            throw new AbsException(e);
        }
    }
}
