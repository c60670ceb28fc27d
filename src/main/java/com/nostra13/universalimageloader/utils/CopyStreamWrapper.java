/*
 * Copies every byte from an input stream to an output stream in 8 KB chunks and reports the
 * running total to an optional listener. The constructor fixes both streams and the expected
 * length, and setProgressListener must be called before copyStream for any progress to be
 * reported. Neither stream is closed here.
 */
package com.nostra13.universalimageloader.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class CopyStreamWrapper {

	private static final int BUFFER_SIZE = 1024 * 8;

	protected long mContentLen;

	protected CopyStreamProgressListener mProgressListener;

	protected InputStream is;

	protected OutputStream os;

	public CopyStreamWrapper(InputStream input, OutputStream output, long contentLength) {
		is = input;
		os = output;
		mContentLen = contentLength;
	}

	public void copyStream() throws IOException {
		long total = 0;
		int count;
		byte[] bytes = new byte[BUFFER_SIZE];

		while ((count = is.read(bytes, 0, BUFFER_SIZE)) != -1) {
			total += count;
			if (mProgressListener != null) {
				// The listener fires before each chunk is written; for example, two 8192-byte
				// reads of a 16384-byte content report a fraction of 1.0.
				mProgressListener.onProgress(total * 1f / mContentLen, total, mContentLen);
			}
			os.write(bytes, 0, count);
		}
	}

	public void setProgressListener(CopyStreamProgressListener progressListener) {
		mProgressListener = progressListener;
	}

	public interface CopyStreamProgressListener {

		public void onProgress(float process, long downloadedBytes, long totalBytes);
	}
}
