/*
 * Holds one push notification's display texts, time and a read flag. Instances are saved and
 * restored as JSON through Gson, which includes hasRead, and fromJsonStr builds one from raw JSON
 * text.
 */
package com.jalmerel.healthpedometer.domain;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage extends BaseDomain {

    public String iconUrl;
    public long time;
    public String title;
    public String subTitle;
    public String content;
    public String commitUrl;
    public boolean hasRead = false;

    public String toGson() {
        return new Gson().toJson(this);
    }

    public static PushMessage fromGsonStr(String json) {
        return new Gson().fromJson(json, PushMessage.class);
    }

    /**
     * Any JSONException is printed and turned into a null result, so callers must check for null
     * rather than catch an exception.
     */
    public static PushMessage fromJsonStr(String json) {
        PushMessage pushmsg = null;
        try {
            JSONObject obj = new JSONObject(json);
            pushmsg = new PushMessage();
            pushmsg.iconUrl = obj.getString("");
            pushmsg.time = obj.getLong("");
            pushmsg.title = obj.getString("");
            pushmsg.subTitle = obj.getString("");
            pushmsg.content = obj.getString("");
            pushmsg.commitUrl = obj.getString("");
            return pushmsg;
        } catch (JSONException e) {
            e.printStackTrace();
            pushmsg = null;
        }
        return pushmsg;
    }

}
