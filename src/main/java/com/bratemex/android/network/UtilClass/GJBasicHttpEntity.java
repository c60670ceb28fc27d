/*
 * Sends this entity's body through a GJOutputStream, so the listener receives the running byte
 * count against getContentLength while the body is written.
 */
package com.bratemex.android.network.UtilClass;

import ch.boye.httpclientandroidlib.entity.BasicHttpEntity;

import java.io.IOException;
import java.io.OutputStream;

public class GJBasicHttpEntity extends BasicHttpEntity {
    private final GJProgressListener listener;

	public GJBasicHttpEntity(GJProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
        super.writeTo(new GJOutputStream(out, this.listener, getContentLength()));
	}
}
