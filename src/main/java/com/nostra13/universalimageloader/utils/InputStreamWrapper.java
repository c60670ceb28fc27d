/*
 * Buffered stream that counts the bytes its bulk read returns and reports the running total, and
 * its fraction of a known content length, to an optional listener. It also carries two static
 * helpers that encode a Bitmap as full-quality JPEG: one returns the bytes and the other wraps
 * them in an in-memory stream.
 */
package com.nostra13.universalimageloader.utils;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class InputStreamWrapper extends BufferedInputStream {

	protected InputStreamProgressListener mProgressListener;

	protected long mContentLen;

	protected long mBytesLoaded;

	public InputStreamWrapper(InputStream inputStream, int buffSize, long contentLength) {
		super(inputStream, buffSize);
		mContentLen = contentLength;
		mBytesLoaded = 0;
	}

	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	public static InputStream Bitmap2InputStream(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		InputStream is = new ByteArrayInputStream(baos.toByteArray());
		return is;
	}

	public long getContentLength() {
		return mContentLen;
	}

	@Override
	public synchronized int read(byte[] buffer, int offset, int length) throws IOException {
		int readBytes = super.read(buffer, offset, length);

		// End of stream returns -1, which is not added, so the count holds only the bytes actually
		// delivered.
		if (readBytes >= 0) {
			mBytesLoaded += readBytes;
		}
		// A non-positive content length turns reporting off and avoids dividing by zero; otherwise
		// 4096 of 16384 bytes reports 0.25. The call that hits end of stream also fires the
		// listener, with an unchanged total.
		if (mProgressListener != null && mContentLen > 0) {
			mProgressListener.onProgress(mBytesLoaded * 1f / mContentLen, mBytesLoaded, mContentLen);
		}
		return readBytes;
	}

	public void setProgressListener(InputStreamProgressListener progressListener) {
		mProgressListener = progressListener;
	}

	public interface InputStreamProgressListener {

		public void onProgress(float process, long downloadedBytes, long totalBytes);
	}
}
