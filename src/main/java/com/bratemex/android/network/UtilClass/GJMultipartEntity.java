/*
 * Builds a multipart upload body and reports progress while writing it. writeTo wraps the target
 * stream in a GJOutputStream whose total comes from the superclass's computed content length.
 */
package com.bratemex.android.network.UtilClass;

import ch.boye.httpclientandroidlib.entity.mime.HttpMultipartMode;
import ch.boye.httpclientandroidlib.entity.mime.MultipartEntity;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * @description 文件上传
 */
public class GJMultipartEntity extends MultipartEntity {
    private final GJProgressListener listener;

	/**
	 * Uses the given mode with the superclass's default boundary and charset.
	 */
	public GJMultipartEntity(final HttpMultipartMode mode, GJProgressListener listener) {
		super(mode);
        this.listener = listener;
	}

	/**
	 * Passes an explicit boundary and charset to the superclass for encoding the parts.
	 */
	public GJMultipartEntity(final HttpMultipartMode mode, final String boundary, final Charset charset, GJProgressListener listener) {
		super(mode, boundary, charset);
        this.listener = listener;
	}
	
	/**
	 * Uses the superclass defaults for mode, boundary and charset.
	 */
	public GJMultipartEntity(GJProgressListener listener) {
		super();
		this.listener = listener;
	}

	/**
	 * getContentLength is read once, before any part is written, and the listener's sum stays at
	 * that value for the whole write.
	 */
	@Override
	public void writeTo(OutputStream out) throws IOException {
		super.writeTo(new GJOutputStream(out, this.listener, getContentLength()));
	}
}
