/*
 * General-purpose POST packet that can also be saved and restored as JSON through Gson. Callers
 * set mInterfaceUrl and fill mHttpParameters. When the connection asks getPostEntity for the body,
 * it gets either a UTF-8 multipart form with every key's first value and every registered file, or
 * a URL-encoded form of the first values. getPostParams returns the same parameters only when
 * mOAuthParams is set. getUrlParams always puts the common token and client fields in a separate
 * query-string object. httpResponse parses the reply into mJsonArray or mJsonObject.
 */
package com.jalmerel.healthpedometer.network;

import android.content.Context;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.entity.mime.HttpMultipartMode;
import ch.boye.httpclientandroidlib.entity.mime.content.FileBody;
import ch.boye.httpclientandroidlib.entity.mime.content.StringBody;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.bratemex.android.network.UtilClass.GJMultipartEntity;
import com.bratemex.android.network.UtilClass.GJProgressListener;
import com.bratemex.android.network.UtilClass.GJUrlEncodedFormEntity;
import com.bratemex.android.network.base.GJHttpBaseConnection;
import com.bratemex.android.network.exception.AbsException;
import com.google.gson.Gson;
import com.jalmerel.healthpedometer.util.LogUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import oauth.signpost.http.HttpParameters;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http Post请求
 */
public class HttpClientCommonPostPacket extends PostBasePacket {
    private final String TAG = HttpClientCommonPostPacket.class.getSimpleName();

    public boolean mMultipartEntity = false;
    /**
     * This initialiser is always overwritten by a constructor; the no-argument one leaves it
     * false.
     */
    public boolean mOAuthParams = true;
    public HttpParameters mHttpParameters = new HttpParameters();
    public JSONObject mJsonObject;
    public JSONArray mJsonArray;
    /** Not part of the stored upload JSON (toGSON): a java.io.File is not serializable by reflection on every runtime. */
    public transient File mCacheFile;

    public HttpClientCommonPostPacket() {
        // Defaults: body parameters are not returned by getPostParams, and the body is URL-encoded
        // rather than multipart.
        this(false, false);
    }

    public HttpClientCommonPostPacket(boolean oAuth) {
        this(oAuth, false);
    }

    public HttpClientCommonPostPacket(boolean oAuth, boolean multipartEntity) {
        mOAuthParams = oAuth;
        mMultipartEntity = multipartEntity;
    }

    @Override
    public File getCacheFile() {
        return this.mCacheFile;
    }

    @Override
    public String getBranchesInterface() {
        return mInterfaceUrl;
    }

    @Override
    public HttpEntity getPostEntity(Context context, HttpParameters httpParams, GJProgressListener progressListener) throws UnsupportedEncodingException {
        if (mMultipartEntity) {
            GJMultipartEntity multipartEntity = new GJMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null,
                    Charset.forName("utf-8"), progressListener);
            // Files are kept apart from the plain keys in the same HttpParameters, so the two
            // loops below read one object without overlapping.
            Hashtable<String, HttpParameters.FileParameter> files = mHttpParameters.getFiles();
            StringBody stringBody;
            Set<String> keySet = mHttpParameters.keySet();
            for (String key : keySet) {
                // Only the first value of each key is sent; a key holding two values posts just
                // one part.
                stringBody = new StringBody(mHttpParameters.getFirst(key), Charset.forName("utf-8"));
                multipartEntity.addPart(key, stringBody);
            }
            if (files != null) {
                keySet = files.keySet();
                FileBody fileBody;
                for (String key1 : keySet) {
                    HttpParameters.FileParameter fileParameter = files.get(key1);
                    // The uploaded file name falls back to the key when no name was given, so key
                    // "avatar" with a null name uploads as "avatar".
                    fileBody = new FileBody(new File(fileParameter.path), fileParameter.name == null ? fileParameter.key : fileParameter.name, fileParameter.fileType, "utf-8");
                    multipartEntity.addPart(fileParameter.key, fileBody);
                }
            }
            return multipartEntity;
        } else {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            Set<String> keySet = mHttpParameters.keySet();
            for (String key : keySet) {
                BasicNameValuePair basicNameValuePair = new BasicNameValuePair(key, mHttpParameters.getFirst(key));
                params.add(basicNameValuePair);
            }
            GJUrlEncodedFormEntity urlEncodedFormEntity = new GJUrlEncodedFormEntity(params, "utf-8", null);
            urlEncodedFormEntity.setContentEncoding("utf-8");
            return urlEncodedFormEntity;
        }
    }

    @Override
    public HttpParameters getPostParams() {
        // When mOAuthParams is false this returns null, but getPostEntity reads mHttpParameters
        // directly, so the body is sent either way.
        return mOAuthParams ? mHttpParameters : null;
    }

    @Override
    public void httpResponse(ByteBuffer responseBuffer, String encoding, GJHttpBaseConnection connection, Object tag) throws AbsException {
        try {
            String responseJson = new String(responseBuffer.array(), encoding);
            boolean isArray = responseJson.startsWith("[");
            if (isArray) {
                this.mJsonArray = new JSONArray(responseJson);
            } else {
                this.mJsonObject = new JSONObject(responseJson);
            }
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(TAG, "UnsupportedEncodingException:" + connection.getRequestUrl());
            throw new AbsException(e);
        } catch (JSONException e) {
            LogUtils.e(TAG, "JSONException:" + connection.getRequestUrl());
            throw new AbsException(e);
        }
    }

    @Override
    public HttpParameters getUrlParams() {
        // A new object on each call, unlike the GET packet, so the common fields never enter
        // mHttpParameters: they are not posted in the body and not stored by toGSON.
        HttpParameters urlParams = new HttpParameters();
        HttpPacketBuilder.addCommonHttpParameters(urlParams);
        return urlParams;
    }

    public static HttpClientCommonPostPacket fromGSON(String json) {
        Gson gson = new Gson();
        // Gson uses the no-argument constructor, so any field missing from the JSON keeps that
        // constructor's value (mOAuthParams and mMultipartEntity false, empty mHttpParameters).
        // Because mCacheFile is transient, it always comes back null.
        return gson.fromJson(json, HttpClientCommonPostPacket.class);
    }

    public String toGSON() {
        Gson gson = new Gson();
        // Serialises every non-static, non-transient field, including the host, port, branch and
        // interface fields declared in BaseHttpPacket.
        return gson.toJson(this);
    }

}
