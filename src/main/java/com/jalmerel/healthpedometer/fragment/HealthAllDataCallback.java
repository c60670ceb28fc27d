/*
 * Turns the per-day health data the server returns for one range into a weekly report for
 * HealthAnalysisFag, then redraws that week's page. Both outcomes clear the fragment's
 * dayRequesting flag, so a new day request can start.
 */
package com.jalmerel.healthpedometer.fragment;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.domain.HealthAllData;
import com.jalmerel.healthpedometer.domain.HealthIndexData;
import com.jalmerel.healthpedometer.domain.HealthReportResult;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;

import java.util.ArrayList;

class HealthAllDataCallback implements GJHttpCallBack<HttpClientCommonPostPacket> {
	final HealthAnalysisFag fragment;
	private final long startTime,endTime;
	HealthAllDataCallback(HealthAnalysisFag f, long start, long end) {
		fragment = f;
		startTime = start;
		endTime = end;
	}

	@Override
	public void onFail(int taskId, HttpClientCommonPostPacket packet, AbsException exception) {
		fragment.dayRequesting = false;
	}

	@Override
	public void onSuccess(int taskId, HttpClientCommonPostPacket packet) {
		fragment.dayRequesting = false;
		try {
			if (packet.mJsonObject.getInt("code") == 200) {
				ArrayList<HealthAllData> allDatas = HealthAllData.createFromJsonAllDatas(packet.mJsonObject);
				long start = startTime;
				// When the range ends at this week's mondayTime, today's entry from the static day
				// cache is appended. The start is moved one day (86400000 ms) later before the
				// report is computed.
				if (endTime == fragment.mondayTime) {
					HealthAllData data = new HealthAllData();
					data.mHealthIndexData = HealthAnalysisFag.dayDataCache.get(fragment.todayTime);
					allDatas.add(data);
					start += 86400000L;
				}
				// The end time is passed before the start. A null result leaves both the reports
				// and the page unchanged.
				HealthReportResult result = fragment.computeWeekReportFromList(allDatas, endTime, start);
				if (result != null) {
					fragment.addOrReplaceReport(result);
					fragment.adapter.updateItemView(fragment.viewFlow, endTime, fragment.pageOffset);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
