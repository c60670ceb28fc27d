/*
 * Streams an InputStream as the entity body and reports progress through a GJOutputStream that
 * counts the bytes as the superclass copies them.
 */
package com.bratemex.android.network.UtilClass;

import ch.boye.httpclientandroidlib.entity.InputStreamEntity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GJInputStreamEntity extends InputStreamEntity {
    private final GJProgressListener listener;

	/**
	 * length becomes the entity's content length, and through getContentLength it is also the sum
	 * given to the listener.
	 */
	public GJInputStreamEntity(InputStream instream, long length, GJProgressListener listener) {
		super(instream, length);
        this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		super.writeTo(new GJOutputStream(out, this.listener, getContentLength()));
	}
}
