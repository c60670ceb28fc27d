/*
 * Handles the step-detail query. Success parses the sport info, binds it to the screen and
 * schedules the route drawing, while failure shows a network tip. The loading view is hidden on
 * every path.
 */
package com.jalmerel.healthpedometer.activity;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.domain.SportInfo;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;

class SportInfoQueryCallback implements GJHttpCallBack<HttpClientCommonGetPacket> {
	final StepDetailsActivity activity;
	SportInfoQueryCallback(StepDetailsActivity activity){
		this.activity = activity;
	}
	@Override
	public void onFail(int handleId, HttpClientCommonGetPacket packet, AbsException exception) {
		activity.ShowLoading(false, null);
		activity.showTipsMsg("查询数据失败,请检查您的网络设置");
	}

	@Override
	public void onSuccess(int handleId, HttpClientCommonGetPacket packet) {
		try {
			activity.sportInfo = SportInfo.createFromNetStepJson(packet.jsonObject);
			// The location list is set before the route drawing is scheduled.
			activity.locationPackets = activity.sportInfo.getmLocationPackets();
			activity.bindSportInfo();
			activity.scheduleRouteDraw();
			
		} catch (AbsException e) {
			// A parse error shows its own message instead of the network tip, and the loading view
			// is still closed below.
			activity.showTipsMsg(e.getMessage());
		}
		activity.ShowLoading(false, null);
	}
}
