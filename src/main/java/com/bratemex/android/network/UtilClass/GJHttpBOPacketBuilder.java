/*
 * Declares one abstract hook that subclasses implement; it receives a BrateMexManager, a
 * GJHttpBasePacket and a BrateMex.
 */
package com.bratemex.android.network.UtilClass;

import com.bratemex.android.network.BrateMex;
import com.bratemex.android.network.BrateMexManager;
import com.bratemex.android.network.base.GJHttpBasePacket;

public abstract class GJHttpBOPacketBuilder {
	
	public abstract void BOPacketBuilder(BrateMexManager manager, GJHttpBasePacket packet, BrateMex logic );
}
