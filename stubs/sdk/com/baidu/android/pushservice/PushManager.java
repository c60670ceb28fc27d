// Stand-in for the Baidu push SDK's PushManager (not the real SDK, no push service). startWork
// sets a started flag and answers, as the SDK does, with a bind-result broadcast
// (PushConstants.ACTION_RECEIVE, method METHOD_BIND, error 0, content
// {"request_id":..,"response_params":{"appid":..,"channel_id":..,"user_id":..}}); stopWork clears
// the flag. deliverMessage sends a pushed message as the ACTION_MESSAGE broadcast the app's push
// receiver listens for, but only while started, as a stopped service receives nothing. Broadcasts
// are limited to the app's own package.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushManager {
    private static boolean started;

    public static void startWork(Context context, int loginType, String apiKey) {
        started = true;
        String userId = String.valueOf(Math.abs((long) (context.getPackageName() + apiKey).hashCode()));
        JSONObject content = new JSONObject();
        try {
            JSONObject params = new JSONObject();
            params.put("appid", String.valueOf(Math.abs((long) String.valueOf(apiKey).hashCode())));
            params.put("channel_id", "3" + userId);
            params.put("user_id", userId);
            content.put("request_id", String.valueOf(System.currentTimeMillis()));
            content.put("response_params", params);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Intent intent = new Intent(PushConstants.ACTION_RECEIVE);
        intent.putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_BIND);
        intent.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
        intent.putExtra(PushConstants.EXTRA_CONTENT, content.toString().getBytes(Charset.forName("UTF-8")));
        send(context, intent);
    }

    public static void stopWork(Context context) {
        started = false;
    }

    public static boolean isPushEnabled(Context context) {
        return started;
    }

    /**
     * Delivers a pushed message (what the push server would send) to the app. Returns false, and
     * sends nothing, while push work is stopped.
     */
    public static boolean deliverMessage(Context context, String message, String customContent) {
        if (!started) return false;
        Intent intent = new Intent(PushConstants.ACTION_MESSAGE);
        intent.putExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING, message);
        if (customContent != null) intent.putExtra(PushConstants.EXTRA_EXTRA, customContent);
        send(context, intent);
        return true;
    }

    private static void send(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
