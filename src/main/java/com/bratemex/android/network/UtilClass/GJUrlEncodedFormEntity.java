/*
 * Sends name/value pairs as a URL-encoded form body and reports progress through a GJOutputStream
 * whose total is the encoded length.
 */
package com.bratemex.android.network.UtilClass;

import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.OutputStream;
import java.util.List;

public class GJUrlEncodedFormEntity extends UrlEncodedFormEntity {
    private final GJProgressListener listener;

	/**
	 * Encodes the pairs with the superclass's default charset; the encoded length is fixed at
	 * construction.
	 */
	public GJUrlEncodedFormEntity(List<? extends NameValuePair> parameters, GJProgressListener listener) throws UnsupportedEncodingException {
		super(parameters);
        this.listener = listener;
	}

	/**
	 * Encodes the pairs with the named charset, which also determines the byte count that the
	 * listener receives as sum.
	 */
	public GJUrlEncodedFormEntity(List<? extends NameValuePair> parameters, String charset, GJProgressListener listener) throws UnsupportedEncodingException {
		super(parameters, charset);
        this.listener = listener;
	}

	/**
	 * The listener receives cumulative bytes of the already encoded form, not a count of
	 * parameters.
	 */
	@Override
	public void writeTo(OutputStream out) throws IOException {
		super.writeTo(new GJOutputStream(out, this.listener, getContentLength()));
	}
}
