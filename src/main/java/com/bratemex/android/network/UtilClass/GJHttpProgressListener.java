/*
 * Callback that reports a count num out of sum, together with a type, an object and the packet
 * concerned.
 */
package com.bratemex.android.network.UtilClass;

import com.bratemex.android.network.base.GJHttpBasePacket;

public interface GJHttpProgressListener {
	public void transferred(int type, Object obj, GJHttpBasePacket packet, long num, long sum);
}
