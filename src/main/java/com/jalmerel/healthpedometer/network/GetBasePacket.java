/*
 * Base for GET requests: the method is fixed to GET and the POST hooks are final and return null,
 * so every GET subclass can only send data through getUrlParams, which it must implement.
 */
package com.jalmerel.healthpedometer.network;

import android.content.Context;

import ch.boye.httpclientandroidlib.HttpEntity;

import com.bratemex.android.network.UtilClass.GJProgressListener;
import com.bratemex.android.network.base.GJOutPacket.Method;

import oauth.signpost.http.HttpParameters;

/**
 * Http Get请求
 */
public abstract class GetBasePacket extends BaseHttpPacket {

    @Override
    public Method getMethod() {
        return Method.GET;
    }

    @Override
    public final HttpParameters getPostParams() {
        return null;
    }

    @Override
    public final HttpEntity getPostEntity(Context context, HttpParameters httpParams, GJProgressListener progressListener) {
        return null;
    }

    @Override
    public abstract HttpParameters getUrlParams();

}
