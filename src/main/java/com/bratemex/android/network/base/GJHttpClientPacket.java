/*
 * Base for packets sent through GJHttpClient, which calls initRequestHeaders with the live request
 * before sending and calls getPostEntity for POST bodies. The defaults add no headers and return
 * no entity, so subclasses override them as needed.
 */
package com.bratemex.android.network.base;

import android.content.Context;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.message.AbstractHttpMessage;

import com.bratemex.android.network.UtilClass.GJProgressListener;

import java.io.UnsupportedEncodingException;
import java.net.URL;

import oauth.signpost.http.HttpParameters;

public abstract class GJHttpClientPacket extends GJHttpBasePacket {

	public HttpEntity getPostEntity(Context context, HttpParameters parmater,
			GJProgressListener listener) throws UnsupportedEncodingException {
		return null;
	}

	/**
	 * 初始化Client 的HTTP头
	 * 
	 * @param requestUrl
	 * @param request
	 * @param isPost
	 */
	public void initRequestHeaders(URL requestUrl, AbstractHttpMessage request,
			boolean isPost) {

	}
}
