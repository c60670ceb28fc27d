/*
 * Handles the server's list of stored weekly reports for HealthAnalysisFag. Every reply clears
 * weekRequesting. A code 200 with at least one report merges each report and redraws the page for
 * startTime. Any other code, or an empty list, falls back to requestDayData for the same range,
 * whose reply HealthAllDataCallback turns into a report.
 */
package com.jalmerel.healthpedometer.fragment;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.domain.HealthReportList;
import com.jalmerel.healthpedometer.domain.HealthReportResult;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;

class HealthReportListCallback implements GJHttpCallBack<HttpClientCommonPostPacket> {
	final HealthAnalysisFag fragment;
	private final long startTime,endTime;
	HealthReportListCallback(HealthAnalysisFag f, long start, long end) {
		fragment = f;
		startTime = start;
		endTime = end;
	}

	@Override
	public void onFail(int taskId, HttpClientCommonPostPacket packet, AbsException exception) {
		fragment.weekRequesting = false;
	}

	@Override
	public void onSuccess(int taskId, HttpClientCommonPostPacket packet) {
		fragment.weekRequesting = false;
		try {
			if (packet.mJsonObject.getInt("code") == 200) {
				HealthReportList reportList = HealthReportList.createFromJson(packet.mJsonObject);
				if (reportList != null && reportList.mHealthReports != null && reportList.mHealthReports.size() > 0) {
					for (HealthReportResult result : reportList.mHealthReports) {
						fragment.addOrReplaceReport(result);
					}
					// loadedCount grows by the number of reports in this reply, while totalCount
					// is replaced by the server's figure. For example, 5 new reports after 10
					// already loaded gives a loadedCount of 15.
					fragment.loadedCount += reportList.mHealthReports.size();
					fragment.totalCount = reportList.totalCount;
					fragment.adapter.updateItemView(fragment.viewFlow, startTime, fragment.pageOffset);
					return;
				} else {
					fragment.requestDayData(startTime, endTime);
				}
			} else {
				fragment.requestDayData(startTime, endTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
