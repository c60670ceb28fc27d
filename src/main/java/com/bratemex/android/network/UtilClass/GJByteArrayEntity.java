/*
 * Sends a byte array as the entity body and reports progress while writing. writeTo wraps the
 * target stream in a GJOutputStream whose total is the array's content length.
 */
package com.bratemex.android.network.UtilClass;

import ch.boye.httpclientandroidlib.entity.ByteArrayEntity;

import java.io.IOException;
import java.io.OutputStream;

public class GJByteArrayEntity extends ByteArrayEntity {
    private final GJProgressListener listener;

	public GJByteArrayEntity(final byte[] b, GJProgressListener listener) {
		super(b);
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		super.writeTo(new GJOutputStream(out, this.listener, getContentLength()));
	}
}
