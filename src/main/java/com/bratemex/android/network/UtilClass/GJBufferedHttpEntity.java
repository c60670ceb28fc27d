/*
 * Holds a buffered copy of another entity and reports upload progress. writeTo routes the body
 * through a GJOutputStream, which passes cumulative bytes and getContentLength to the listener.
 */
package com.bratemex.android.network.UtilClass;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.entity.BufferedHttpEntity;

import java.io.IOException;
import java.io.OutputStream;

public class GJBufferedHttpEntity extends BufferedHttpEntity {

    private final GJProgressListener listener;

    public GJBufferedHttpEntity(HttpEntity entity, GJProgressListener listener)throws IOException {
        // The superclass constructor declares IOException, so this constructor passes it on to the
        // caller.
        super(entity);
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream out)throws IOException {
        super.writeTo(new GJOutputStream(out, this.listener, getContentLength()));
    }
}
