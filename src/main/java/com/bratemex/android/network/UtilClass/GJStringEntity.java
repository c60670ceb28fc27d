/*
 * Sends a string as the entity body and reports progress through a GJOutputStream whose total is
 * the encoded content length.
 */
package com.bratemex.android.network.UtilClass;

import ch.boye.httpclientandroidlib.entity.StringEntity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.OutputStream;

public class GJStringEntity extends StringEntity {
    private final GJProgressListener listener;

	/**
	 * Encodes content with the superclass's default charset.
	 */
	public GJStringEntity(String content, GJProgressListener listener) throws UnsupportedEncodingException {
		super(content);
        this.listener = listener;
	}

	/**
	 * Encodes content with the named charset; an unsupported name throws
	 * UnsupportedEncodingException.
	 */
	public GJStringEntity(String content, String charset, GJProgressListener listener) throws UnsupportedEncodingException {
		super(content, charset);
        this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
        super.writeTo(new GJOutputStream(out, this.listener, getContentLength()));
	}
}
