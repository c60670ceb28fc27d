/*
 * Callback that receives the bytes written so far (num) out of an expected total (sum).
 */
package com.bratemex.android.network.UtilClass;

public interface GJProgressListener {
	public void transferred(long num, long sum);
}
