/*
 * Base for packets sent over GJHttpURLConnection. It supplies the request headers through
 * initRequestProperty and keeps the cookie session that recInputData stores after a response, so
 * later requests with the same packet send it as Cookie.
 */
package com.bratemex.android.network.base;

import android.content.Context;

import com.bratemex.android.network.util.GJUtil;

import java.net.URL;

import oauth.signpost.http.HttpParameters;

/**
 * @Description: HttpURLConnection下layer的输出对象
 * 
 */
public abstract class GJHttpURLConnectionPacket extends GJHttpBasePacket {

    public static final String BOUNDARY = "------------------------7dc2fd5c0894";

    /**
     * Holds a name=value cookie and stays null until a response carries Set-Cookie.
     */
    private String session;

    /**
     * @Description: 获取请求的content type，子类可重载
     */
    public String getRequestContentType() {
        return "application/x-www-form-urlencoded";
    }

    /**
     * @Description: 对各URLConnection层数据内容进行设置
     */
    public HttpParameters getFinalPostParams(Context context, HttpParameters params) {
        return params;
    }

    public String getSession() {
        return session;
    }

    /**
     * @Description: 获取请求属性，准备好要设置到URLConnection里的应该设置的请求属性
     */
	public void initRequestProperty(URL requrl, GJHttpURLConnection gjConnection) {
        // In proxy mode the first segment returned by getUrlSegments is sent as X-Online-Host; a
        // null result skips the header.
        if (GJUtil.isProxy()) {
            String[] ipAndPort = GJUtil.getUrlSegments(requrl.toString());
            if (ipAndPort != null) {
                gjConnection.setRequestProperty("X-Online-Host", ipAndPort[0]);
            }
        }
        // 对保存session的数据进行处理,并设置到头里
        String session = getSession();
        if (session != null) {
            gjConnection.setRequestProperty("Cookie", session);
        }
        // Subclasses change this header by overriding getRequestContentType.
        gjConnection.setRequestProperty("Content-Type", getRequestContentType());
        gjConnection.setRequestProperty("Connection", "Keep-close");
        gjConnection.setRequestProperty("Charset", getRequestEncoding());
    }

    /**
     * @Description: 对session的值进行存储,待重新使用连接时重新用到
     */
    public void setSession(String session) {
        // A null never clears a stored session, and an equal value is ignored.
        if (session != null && !session.equals(this.session)) {
            this.session = session;
        }
    }

}
