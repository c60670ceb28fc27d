/*
 * Passes bytes through to a wrapped stream and notifies the listener after each write with the
 * cumulative count and a fixed total.
 */
package com.bratemex.android.network.UtilClass;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class GJOutputStream extends FilterOutputStream {
	private final GJProgressListener listener;
	/**
	 * Running byte count since construction; it is never reset, so one instance should serve a
	 * single write of the body.
	 */
	private long transferred;
    private long sum;

	public GJOutputStream(OutputStream out, GJProgressListener listener, long sum) {
		super(out);
		this.listener = listener;
		this.transferred = 0;
        this.sum = sum;
	}

	@Override
	public void write(int b) throws IOException {
		out.write(b);
		this.transferred++;
		if (this.listener != null) {
			this.listener.transferred(this.transferred, sum);
		}
	}
	
	/**
	 * This override matters because FilterOutputStream's inherited array write goes byte by byte
	 * through write(int), which would call the listener once per byte.
	 */
	@Override
    public void write(byte[] buffer, int offset,int length) throws IOException {
		out.write(buffer, offset, length);
		this.transferred += length;
		if (this.listener != null) {
			this.listener.transferred(this.transferred, sum);
		}
    }
}
