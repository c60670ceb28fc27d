/*
 * Queries the current member's step list at page pageIndex + 1 with a page size of 10. It tags the
 * packet with that page number and passes the packet to the engine manager together with the
 * fragment.
 */
package com.jalmerel.healthpedometer.fragment;

import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;
import com.jalmerel.healthpedometer.network.request.StepPackets;

class StepListRequester implements Runnable {
	final SportInfoLoader fragment;
	StepListRequester(SportInfoLoader f) {
		fragment = f;
	}

	@Override
	public void run() {
		HttpClientCommonGetPacket packet = StepPackets.queryOnceStepList(UserInfo.getInstance().memberId, fragment.fragment.pageIndex + 1, 10);
		packet.setTag(fragment.fragment.pageIndex + 1);
		fragment.fragment.engineManager.putHttpEngine(packet, fragment.fragment.getActivity(),fragment.fragment);
	}
}
