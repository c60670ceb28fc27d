/*
 * Base for POST requests: the method is fixed to POST. Subclasses must build the body in
 * getPostEntity and choose in getPostParams which parameters, if any, are returned alongside it.
 */
package com.jalmerel.healthpedometer.network;

import android.content.Context;

import ch.boye.httpclientandroidlib.HttpEntity;

import com.bratemex.android.network.UtilClass.GJProgressListener;
import com.bratemex.android.network.base.GJOutPacket.Method;

import java.io.UnsupportedEncodingException;

import oauth.signpost.http.HttpParameters;

/**
 * Http Post请求
 */
public abstract class PostBasePacket extends BaseHttpPacket {

	@Override
	public Method getMethod() {
		return Method.POST;
	}

	@Override
	public abstract HttpEntity getPostEntity(Context context, HttpParameters httpParams,GJProgressListener progressListener) throws UnsupportedEncodingException;

	@Override
	public abstract HttpParameters getPostParams();

}
