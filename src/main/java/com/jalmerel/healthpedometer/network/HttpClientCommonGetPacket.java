/*
 * General-purpose GET packet. A caller sets mInterfaceUrl, fills httpParameters and queues the
 * packet. getUrlParams adds the shared token and client fields, and httpResponse decodes the body
 * and parses it into jsonArray or jsonObject. The caller reads that field afterwards.
 */
package com.jalmerel.healthpedometer.network;

import com.bratemex.android.network.base.GJHttpBaseConnection;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.util.LogUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import oauth.signpost.http.HttpParameters;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientCommonGetPacket extends GetBasePacket {

    private final String tag = HttpClientCommonGetPacket.class.getSimpleName();

    public JSONObject jsonObject;
    public JSONArray jsonArray;
    public HttpParameters httpParameters = new HttpParameters();
    public File cacheFile;

    public HttpClientCommonGetPacket() {
    }

    @Override
    public String getBranchesInterface() {
        return this.mInterfaceUrl;
    }

    @Override
    public HttpParameters getUrlParams() {
        // The common fields are written into the caller's own httpParameters, not into a copy, so
        // they stay in that object after the request.
        HttpPacketBuilder.addCommonHttpParameters(httpParameters);
        return httpParameters;
    }

    @Override
    public void httpResponse(ByteBuffer responseBuffer, String encoding, GJHttpBaseConnection connection, Object tag) throws AbsException {
        try {
            String responseJson = new String(responseBuffer.array(), encoding);
            // Only the first character decides: "[1,2]" fills jsonArray and "{...}" fills
            // jsonObject. The other field is left as it was, so callers check the field that
            // matches the expected shape.
            boolean isArray = responseJson.startsWith("[");
            if (isArray) {
                this.jsonArray = new JSONArray(responseJson);
            } else {
                this.jsonObject = new JSONObject(responseJson);
            }
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(this.tag, "UnsupportedEncodingException:" + connection.getRequestUrl());
            // Both failures are logged with the request URL and rethrown as AbsException, so
            // callers of httpResponse see a single exception type.
            throw new AbsException(e);
        } catch (JSONException e) {
            LogUtils.e(this.tag, "JSONException:" + connection.getRequestUrl());
            throw new AbsException(e);
        }
    }

    @Override
    public File getCacheFile() {
        return cacheFile;
    }
}
